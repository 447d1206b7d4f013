/*
 * Exports a loaded database as a PDF table. The output has a centred title, a bold header row
 * naming each field, then one row per record with every second row shaded gray. Options o and p
 * give the output and input paths. configure stores both, and setPdbPath parses the input into the
 * database, reporting problems through addError instead of throwing. Before writing, execute scans
 * every record twice: once for character counts that become relative column shares, and once for
 * widths in points. It sizes the page width from both. Progress runs from start, through one
 * setStep per record, to done.
 */
package ralvobex.tools.export.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.tools.AbstractPlugin;

public class Plugin extends AbstractPlugin {

    /**
     * Path the PDF is written to. It is set from option o by setOutputRtfPath and read when
     * execute opens the output stream.
     */
    private String outputRtfPath;

    /**
     * Input path as given. It is kept even when the file could not be read or parsed, so a
     * non-null value does not mean database was loaded.
     */
    private String pdbPath;

    /**
     * Source data, set by setPdbPath on a successful parse or directly by setDatabase. execute
     * requires it to be non-null.
     */
    private RalvoBexDatabase database = null;

    /**
     * Both options take one argument and are required, so Commons CLI parsing rejects a command
     * line that lacks either.
     */
    public Options getOptions() {
        Options options = new Options();

        // OptionBuilder keeps its settings in static state that the following create call consumes
        // and resets, so each group of calls must come directly before its own create.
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
     * Each option is handled in its own try, so a failure on the output path still lets the input
     * path be read and parsed. Exception messages go to addError and are not propagated.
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
     * Checks only that both paths were supplied, not that the input parsed. execute does the
     * separate database check.
     */
    public boolean isReady() {
        if (outputRtfPath == null || pdbPath == null)
            return false;
        return true;
    }

    public void setExportProperties(ExportProperties props) {

    }

    /**
     * Throws before start when no database is loaded, so done is not reached in that case. After
     * start, the finally makes done run whether writing succeeds or fails.
     */
    public void execute() throws Exception {
        if (database == null)
            throw new Exception("Database is not set");
        start();
        // One progress step per record, matched by setStep(i + 1) for each row below.
        setSteps(database.getRecordCount());
        float fontSize = 10;
        // Widths in points are measured in bold Helvetica at the same 10 pt size used for the
        // header and body cells.
        float[] charWidths = actualCharWidths(BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, BaseFont.NOT_EMBEDDED), fontSize);

        try {
            // Each column's share of the table (95% of the page less its 15 pt margins) must hold
            // its widest text, the cell padding and the borders.
            int[] shares = widthPercentages();
            int total = 0;
            for (int i=0;i<shares.length;i++)
                total += shares[i];
            // Example: character counts 30 and 10 give shares 76 and 26, a total of 102. With
            // point widths 150 and 50, the columns need 160*102/76≈214.7 and 60*102/26≈235.4. The
            // table takes the larger, 235.4 pt, because the tightest column decides the width.
            float tableWidth = 0;
            for (int i=0;i<charWidths.length;i++)
                tableWidth = Math.max(tableWidth, (charWidths[i] + 10) * total / shares[i]);
            // page width grows with the widest content of all columns
            Rectangle r = new Rectangle(tableWidth / 0.95f + 30,612);
            // These 10 pt margins are replaced by setMargins before open, and margins take effect
            // at open.
            Document document = new Document(r, 10, 10, 10, 10);
            document.addCreationDate();
            document.addSubject(database.getTitle());
            document.addTitle(database.getTitle());
            try {
                // The writer must be attached before open so that it receives everything added to
                // the document.
                PdfWriter.getInstance(document, new FileOutputStream(getOutputRtfPath()));
                document.setMargins(15, 15, 15, 15);
                document.open(); // Start Document

                // construct a title
                Paragraph p = new Paragraph(database.getTitle());
                p.setAlignment(com.lowagie.text.Paragraph.ALIGN_CENTER);
                document.add(p);

                Font headerFont = new Font(Font.HELVETICA,fontSize,Font.BOLD);
                Font cellFont = new Font(Font.HELVETICA,fontSize,Font.NORMAL);

                // read recordcount and schema
                int recordcount = database.getRecordCount();
                RalvoBexSchema schema = database.getSchema();
                // One column per schema field. setWidths treats the shares as relative weights, so
                // a sum above 100 is acceptable.
                PdfPTable table = new PdfPTable(schema.getFieldCount());
                table.setWidths(shares);
                table.setWidthPercentage(95);
                // Cells copy the default cell's settings when they are added. These settings
                // therefore apply to the header cells added next, and later changes affect only
                // cells added after them.
                table.getDefaultCell().setPadding(3);
                table.getDefaultCell().setBorderWidth(2);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

                for (int i = 0; i < schema.getFieldCount(); i++){  
                    Chunk c = new Chunk(schema.getField(i).getName());
                    c.setFont(headerFont);
                    table.addCell(new Phrase(c));
                }
                // Marks the first row as the header, which PdfPTable repeats at the top of each
                // page the table spans.
                table.setHeaderRows(1);

                // Body cells get a 1 pt border, thinner than the 2 pt header border.
                table.getDefaultCell().setBorderWidth(1);
                for (int i = 0; i < recordcount; i++){
                    // Odd indexes (the second, fourth and later records) get a light gray fill.
                    // The fill is cleared after the row so that the following even row stays
                    // unshaded.
                    if(i%2 == 1)
                        table.getDefaultCell().setGrayFill(0.9f);
                    RalvoBexRecord rec = (RalvoBexRecord) database.getRecord(i);
                    setStep(i + 1,new StringBuffer("Constructing Table Row ").append(i + 1).toString());
                    for (int j = 0; j < schema.getFieldCount(); j++) {
                        Object value = rec.getObject(j);
                        // A null field is written empty.
                        Chunk c = new Chunk(text(value));
                        c.setFont(cellFont);
                        table.addCell(new Phrase(c));
                    }
                    if(i%2 == 1)
                        table.getDefaultCell().setBackgroundColor(null);
                    // Yields at rows 0, 50, 100 and so on so that other threads can run during
                    // long exports.
                    if (i % 50 == 0)
                        Thread.yield(); 
                }
                document.add(table);
            } 
            catch(DocumentException de) {
                // Both handlers print the message and rethrow. document.close below is then
                // skipped, while done still runs in the outer finally.
                System.err.println(de.getMessage());
                throw de;
            } 
            catch(IOException ioe) {
                System.err.println(ioe.getMessage());
                throw ioe;
            }
            setMessage("Closing File");
            Thread.yield();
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
        // The path is stored before it is validated, so isReady can report true even when the
        // parse below failed.
        pdbPath = string;
        File f = new File(pdbPath);
        // A missing or unreadable file is reported through addError and leaves database unchanged.
        if (f.exists() && f.canRead()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                database = new RalvoBexDatabase(fis);
            } 
            catch (Exception e) {
                // Any parse failure becomes an error naming the path, and database keeps its
                // previous value.
                addError("{0} is not a valid Pilot-DB",new Object[]{pdbPath});
            } 
            finally {
                // The empty catch also absorbs the NullPointerException raised when the stream
                // constructor failed and fis is still null.
                try {fis.close();} catch (Exception e) {}
            }
        } 
        else
            addError("{0} does not exists or is not readable",new Object[]{pdbPath});
    }

    /**
     * Bypasses path handling. pdbPath stays as it was, so isReady still depends on it.
     */
    public void setDatabase(RalvoBexDatabase selectedDb) {
        this.database = selectedDb;
    }

    public RalvoBexDatabase getDatabase(){
        return database;
    }
    /**
     * @return the output file path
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
     * @param string the output file path
     */
    public void setOutputRtfPath(String string) {
        outputRtfPath = string;
    }

    /**
     * Per field, the width in points of the longest value text or header name in that font. A
     * null value counts as "null". A field that fails to read is recorded and skipped for that
     * record.
     */
    private float[] actualCharWidths(BaseFont font, float size){
        // Each record is fetched once per field, so the scan makes fields × records getRecord
        // calls.
        int rcount = database.getRecordCount();
        float[] chars = new float[database.getSchema().getFieldCount()];
        for(int f=0;f<database.getSchema().getFieldCount();f++){
            for(int r = 0;r<rcount;r++){
                RalvoBexRecord rec = (RalvoBexRecord)database.getRecord(r);
                try {
                    chars[f] = Math.max(chars[f],font.getWidthPoint(String.valueOf(rec.getObject(f)), size));
                }
                catch(RalvoBexException pde){
                    addError(new StringBuffer("Error : ").append(pde.getMessage()).toString(), new Object[0]);
                }
            }
        }
        //now get width of headers
        for(int f = 0;f<database.getSchema().getFieldCount();f++)
            chars[f] = Math.max(chars[f],font.getWidthPoint(database.getSchema().getField(f).getName(), size));
        return chars;
    }

    /**
     * Per field, takes the longest value or header length in characters, with null counting as the
     * four letters of "null". Each length becomes a truncated percentage of the total plus one.
     * The plus one keeps every share at least 1, and execute divides by these shares. Even an
     * all-zero total yields NaN, which casts to 0 and then becomes 1.
     */
    private int[] widthPercentages() {
        int rcount = database.getRecordCount();
        int[] chars = new int[database.getSchema().getFieldCount()];
        for(int f=0;f<database.getSchema().getFieldCount();f++){
            for(int r = 0;r<rcount;r++){
                RalvoBexRecord rec = (RalvoBexRecord)database.getRecord(r);
                try {
                    chars[f] = Math.max(chars[f],String.valueOf(rec.getObject(f)).length());
                } 
                catch(Exception e){
                    addError(new StringBuffer("Error:").append(e.getMessage()).toString(), new Object[0]);
                }
            }
        }
        //now get width of headers
        for(int f = 0;f<database.getSchema().getFieldCount();f++)
            chars[f] = Math.max(chars[f],String.valueOf(database.getSchema().getField(f).getName()).length());
        int totalCharWidth = 0;
        for(int i=0;i<chars.length;i++)
            totalCharWidth += chars[i];
        int[] w = new int[chars.length];
        for(int i=0;i<chars.length;i++){
            // Example: counts 30 and 10 give a total of 40, so the shares are 75+1=76 and 25+1=26.
            w[i]=(int)(((float)chars[i]/(float)totalCharWidth)*100)+1;
        }
        return w;
    }

}
