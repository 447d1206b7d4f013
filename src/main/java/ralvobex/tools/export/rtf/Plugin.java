/*
 * Exports a loaded database as an RTF document on a landscape letter page. The output has a title
 * paragraph, a header row of field names, and one table row per record. Options o and p supply the
 * output and input paths, and setPdbPath parses the input into the database, reporting problems
 * through addError. Column widths come from widths(), which turns each field's longest text or
 * header length into a truncated percentage. Progress runs from start, through one setStep per
 * record, to done.
 */
package ralvobex.tools.export.rtf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.tools.AbstractPlugin;

public class Plugin extends AbstractPlugin {

    /**
     * Path of the RTF output, set from option o.
     */
    private String outputRtfPath;

    /**
     * Input path as given. It is kept even if parsing fails.
     */
    private String pdbPath;

    /**
     * Source data from setPdbPath or setDatabase. execute requires it to be non-null.
     */
    private RalvoBexDatabase database = null;

    /**
     * Both options take one argument and are required. Each run of OptionBuilder calls builds
     * static state that the following create consumes and resets.
     */
    public Options getOptions() {
        Options options = new Options();
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("output-rtf");
        OptionBuilder.withDescription("the rtf output file");
        OptionBuilder.isRequired();
        OptionBuilder.withLongOpt("output-rtf");
        Option o = OptionBuilder.create("o");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("input");
        OptionBuilder.withDescription("the pdb file");
        OptionBuilder.isRequired();
        OptionBuilder.withLongOpt("input-file"); // should be no-spaces
        Option p = OptionBuilder.create("p");
        options.addOption(o);
        options.addOption(p);
        return options;
    }

    /**
     * Separate try blocks let the input path be processed even if setting the output path fails.
     * Messages go to addError.
     */
    public void configure(CommandLine line) {
        try {
            setOutputRtfPath(line.getOptionValue("o"));
        } 
        catch (Exception e) {
            addError(e.getMessage(), new Object[0]);
        }
        try {
            setPdbPath(line.getOptionValue("p"));
        } 
        catch (Exception e) {
            addError(e.getMessage(), new Object[0]);
        }
    }

    /**
     * Checks only that both paths were supplied, not that the database loaded.
     */
    public boolean isReady() {
        if (outputRtfPath == null || pdbPath == null)
            return false;
        return true;
    }

    /**
     * Throws before start if no database is set. Otherwise done runs in the finally even when
     * writing fails.
     */
    public void execute() throws Exception {
        if (database == null)
            throw new Exception("Database is not set");
        start();
        setSteps(database.getRecordCount());
        try {
            // Landscape US Letter. Unlike the PDF export, the page size does not depend on the
            // data.
            Document document = new Document(PageSize.LETTER.rotate());
            try {
                // The writer must be attached before open so that it receives the document's
                // content.
                RtfWriter.getInstance(document, new FileOutputStream(
                        getOutputRtfPath()));
                document.open(); // Start Document
                Paragraph p = new Paragraph(database.getTitle());
                document.add(p);
                int recordcount = database.getRecordCount();
                Table table;
                RalvoBexSchema schema = database.getSchema();
                // One column per field. widths() returns one entry per field in schema order.
                table = new Table(schema.getFieldCount());

                table.setWidths(widths());
                table.setPadding(3);
                table.setBorderWidth(2);
                table.setAlignment(Element.ALIGN_CENTER);

                for(int i=0;i<schema.getFieldCount();i++)
                    table.addCell(schema.getField(i).getName());

                for (int i = 0; i < recordcount; i++){
                    RalvoBexRecord rec = (RalvoBexRecord) database.getRecord(i);   
                    setStep(i + 1,new StringBuffer("Constructing Table Row ").append(i + 1).toString());
                    for (int j = 0; j < schema.getFieldCount(); j++) {
                        // For odd-indexed rows, the gray fill is set before each cell and set back
                        // to 0 after it.
                        if(i%2 == 1)
                            table.setGrayFill(0.9f);
                        table.addCell(text(rec.getObject(j)));
                        if(i%2 == 1)
                            table.setGrayFill(0);
                        // Yields once per cell in rows 0, 50, 100 and so on.
                        if (i % 50 == 0)
                            Thread.yield(); 
                    }
                }
                document.add(table);
            } 
            catch(DocumentException de) {
                // Both handlers print the message and swallow the exception. execute then returns
                // normally and document.close still runs.
                System.err.println(de.getMessage());
            } 
            catch(IOException ioe) {
                System.err.println(ioe.getMessage());
            }
            document.close();		
        }
        finally {
            done();
        }
    }

    private String quoted(String in){
        return "\"".concat(in).concat("\"");
    }
    /**
     * @param string the selected pdb path
     */
    public void setPdbPath(String string) {
        // The path is stored before validation, so isReady may be true even when the parse below
        // fails.
        pdbPath = string;
        File f = new File(pdbPath);
        // A missing or unreadable file is reported through addError, and database is left as it
        // was.
        if (f.exists() && f.canRead()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                database = new RalvoBexDatabase(fis);
            } 
            catch (Exception e) {
                addError("{0} is not a valid Pilot-DB",new Object[]{pdbPath});
            } 
            finally {
                // The empty catch also absorbs the NullPointerException raised when the stream was
                // never opened and fis is null.
                try {fis.close();} 
                catch (Exception e) {}
            }
        } 
        else
            addError("{0} does not exists or is not readable",new Object[]{pdbPath});
    }

    /**
     * Bypasses path handling and leaves pdbPath unchanged.
     */
    public void setDatabase(RalvoBexDatabase selectedDb) {
        this.database = selectedDb;
    }

    public RalvoBexDatabase getDatabase(){
        return database;
    }
    /**
     * @return the output rtf path
     */
    public String getOutputRtfPath() {
        return outputRtfPath;
    }
    /**
     * @return the input pdb path
     */
    public String getPdbPath() {
        return pdbPath;
    }
    /**
     * @param string the out put rtf path
     */
    public void setOutputRtfPath(String string) {
        outputRtfPath = string;
    }

    /**
     * Per field, takes the longest value or header length in characters, with a null value
     * counting as "null". Each length is scaled to a truncated percentage of the total with no
     * rounding up. Counts 30 and 10 give 75 and 25. Three equal counts give 33 each, summing to
     * 99. A field under 1% of the total gets 0.
     */
    private int[] widths(){
        int rcount = database.getRecordCount();
        int[] characterCount = new int[database.getSchema().getFieldCount()];
        for(int f=0;f<database.getSchema().getFieldCount();f++){

            for(int r = 0;r<rcount;r++){
                RalvoBexRecord rec = (RalvoBexRecord)database.getRecord(r);
                try{
                    characterCount[f] = Math.max(characterCount[f],String.valueOf(rec.getObject(f)).length());
                } catch(Exception e) {
                    // A failing field read is printed, and the field keeps its maximum so far.
                    e.printStackTrace();
                }
            }
        }

        //now get width of headers

        for(int f = 0;f<database.getSchema().getFieldCount();f++)
            characterCount[f] = Math.max(characterCount[f],String.valueOf(database.getSchema().getField(f).getName()).length());

        int totalCharWidth = 0;
        for(int i=0;i< characterCount.length;i++)
            totalCharWidth += characterCount[i];

        int[] w = new int[characterCount.length];
        for(int i=0;i<characterCount.length;i++){
            w[i]=(int)(((float)characterCount[i]/(float)totalCharWidth)*100);
        }
        return w;
    }
}
