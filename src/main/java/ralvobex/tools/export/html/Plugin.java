/*
 * Exports a record database as one HTML table, with a header row of field names and one row per
 * record, and writes a stylesheet file beside the output. configure passes command line values to
 * the setters: setPdbPath loads the database at once and setOutputHtmlPath checks that an existing
 * file is writable, both recording problems through addError. setUp must run before the column
 * accessors are used, because it creates the map and list they read. execute builds a DOM document
 * in memory, writes the stylesheet, then serializes the document to the output path with an
 * identity transformer.
 */
package ralvobex.tools.export.html;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.tools.AbstractPlugin;
import ralvobex.ui.util.Style;
import ralvobex.ui.util.StyleSheet;

public class Plugin  
    extends AbstractPlugin
{
    private String outputHtmlPath;
    private String configPath;
    private String pdbPath;
    private boolean useConfigPath = false;
    
    /**
     * Created from the output path when that path is set; isReady tests this object, not the
     * string.
     */
    private File outputHtmlFile;
    private RalvoBexDatabase database = null;
    String xmlDbElementName;
    String xmlRowElementName;
    Map xmlColumnElementNames;
    List dbColumns;
    
    /**
     * Ready with an output file and a database; the table's elements are fixed HTML names.
     */
    public boolean isReady() 
    {
        if ( this.outputHtmlFile == null ) return false;
        if ( this.database == null ) return false;
        return true;
    }

    /**
     * Each setter runs in its own try block, so one failure does not skip the rest, and its
     * message goes to addError. setConfigPath is called only when -c has a value.
     */
    public void configure(CommandLine line)
    {
        try {
            setOutputHtmlPath( line.getOptionValue("o") );
        } catch ( Exception e ) {
            addError( e.getMessage(), new Object[0] );
        }
        String p = line.getOptionValue("c");
        if ( p != null ) {
            try {
                setConfigPath( line.getOptionValue("c") );
            } catch ( Exception e ) {
                addError( e.getMessage(), new Object[0] );
            }
        }
        try {
            setPdbPath( line.getOptionValue("p") );
        } catch ( Exception e ) {
            addError(e.getMessage(), new Object[0]);
        }
    }
    
    /**
     * Calls the parent first, then drops the database, output path and element names; dbColumns
     * and configPath keep their values.
     */
    public void tearDown()
    {
        super.tearDown();
        this.database = null;
        this.xmlColumnElementNames = null;
        this.xmlDbElementName = null;
        this.xmlRowElementName = null;
        this.outputHtmlFile = null;
        this.outputHtmlPath = null;
    }

    /**
     * Starts with empty collections, so getDbColumnCount returns 0 until entries are added.
     */
    public void setUp()
    {
        super.setUp();
        this.xmlColumnElementNames = new HashMap();
        this.dbColumns = new LinkedList();
    }
    
    /**
     * No database check is made here, so a missing database is caught only by isReady. start is
     * called first, and the finally block calls done however the export ends.
     */
    public void execute() throws Exception
    {
        try {
            this.start();
            
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            
            Element rootElement = document.createElement("html");
            document.appendChild(rootElement);
            
            Element bodyElement = document.createElement("body");
            rootElement.appendChild(bodyElement);
                
            Element headElement = document.createElement("head");
            rootElement.appendChild(headElement);
                
            // The link names export.css relatively, which matches the file written into the
            // output's directory below.
            Element linkElement = document.createElement("link");
            linkElement.setAttribute("rel","stylesheet");
            linkElement.setAttribute("href","export.css");
            headElement.appendChild(linkElement);

            // Three styles keyed th, td and table: bold 10pt Verdana headers, normal 8pt Verdana
            // cells, and a one pixel solid black border on the table.
            StyleSheet ss = new StyleSheet();
            Style s = new Style();
            s.setId("th");
            s.addValue("font-family","Verdana");
            s.addValue("font-weight","bold");
            s.addValue("font-size", "10pt");
            ss.registerStyle(s);
            s = new Style();
            s.setId("td");
            s.addValue("font-family","Verdana");
            s.addValue("font-weight","normal");
            s.addValue("font-size", "8pt");
            ss.registerStyle(s);
            s = new Style();
            s.setId("table");
            s.addValue("border","solid 1px black");
            ss.registerStyle(s);
                
            File outputHtml = new File(this.getOutputHtmlPath());
            // For a bare name such as out.html getParentFile is null, and File(null, "export.css")
            // then resolves against the current directory, where the relative output also goes.
            File dir = outputHtml.getParentFile();
            File cssFile = new File(dir,"export.css");
            // Any existing export.css in that directory is overwritten.
            FileOutputStream fos = new FileOutputStream(cssFile);
            ss.write(fos);
            fos.close();
                
            Element tableElement = document.createElement("table");
            bodyElement.appendChild(tableElement);
            
            // Progress counts records only; the header row is not a step.
            int recordCount = this.database.getRecordCount();
            int fieldCount = this.database.getSchema().getFieldCount();
            this.setSteps(recordCount);
            
            // The header row has one th cell per schema field. String.valueOf turns a null name
            // into the text null.
            Element tr = document.createElement("tr");
            tableElement.appendChild(tr);
            
            for ( int i = 0 ; i < fieldCount ; i++ ) {
                Element td = document.createElement("th");
                tr.appendChild(td);
                Text txt = document.createTextNode(String.valueOf(this.database.getSchema().getField(i).getName()));
                td.appendChild(txt);
            }
                
            for ( int i = 0 ; i < recordCount ; i++ ) {
            
                this.setStep(i+1, new StringBuffer("Exporting Record ").append(i+1).toString() );
            
                tr = document.createElement("tr");
                tableElement.appendChild(tr);

                RalvoBexRecord record = (RalvoBexRecord)this.database.getRecord(i);
                // Every row gets exactly fieldCount cells, so its cells line up with the header
                // columns.
                int dbColumnCount = fieldCount;
                
                for ( int c = 0 ; c < dbColumnCount ; c++ ) {
                    Element td = document.createElement("td");
                    tr.appendChild(td);
                    Object value = record.getObject(c);
                    // Values are text nodes, so the serializer escapes characters such as < and &.
                    // A null value is written empty.
                    Text txt = document.createTextNode(text(value));
                    td.appendChild(txt);
                }
            }
            
            TransformerFactory tfactory = TransformerFactory.newInstance();
            Transformer transformer = tfactory.newTransformer();
            Source domSource = new DOMSource(document);
            // Built from a File, the result lets the transformer open and close the file itself;
            // getOutputStream then returns null, so the close below only runs when a stream was
            // supplied.
            StreamResult streamResult = new StreamResult( new File(this.getOutputHtmlPath()) );
            transformer.transform(domSource,streamResult);
            OutputStream os = streamResult.getOutputStream();
            if (os != null) os.close();
                
        } finally {
            this.done();
        }
    }
 
    /**
     * Declares only -o/--output-file and -p/--input-file, both required with one argument each.
     * Each option's OptionBuilder calls must end in create before the next option begins, since
     * the builder keeps static state.
     */
    public Options getOptions() 
    {
        Options options = new Options();

        OptionBuilder.hasArg();
        OptionBuilder.withArgName("output");
        OptionBuilder.withDescription("the output file");
        OptionBuilder.isRequired();
        OptionBuilder.withLongOpt("output-file");
        Option o = OptionBuilder.create("o");
       
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("input");
        OptionBuilder.withDescription("the pdb file");
        OptionBuilder.isRequired();
        OptionBuilder.withLongOpt("input-file");
        Option p = OptionBuilder.create("p");
        
        options.addOption(o);
        options.addOption(p);
        
        return options;
    }

    public RalvoBexDatabase getDatabase() {
        return this.database;
    }

    public void setDatabase(RalvoBexDatabase database) {
        this.database = database;
    }

    public String getConfigPath() 
    {
        return configPath;
    }

    public String getOutputHtmlPath() 
    {
        return outputHtmlPath;
    }

    public String getPdbPath() {
        return pdbPath;
    }

    /**
     * Stores the path and sets useConfigPath; the file is neither opened nor checked.
     */
    public void setConfigPath(String configPath)
        throws Exception 
    {
        this.configPath = configPath;
        this.useConfigPath = true;
    }

    /**
     * A path that does not exist yet passes without error, since the file is created on export; an
     * existing file must be writable. outputHtmlFile is set in both cases, which is what isReady
     * tests.
     */
    public void setOutputHtmlPath(String outputHtmlPath)
        throws Exception 
    {
        this.outputHtmlPath = outputHtmlPath;
        this.outputHtmlFile = new File( outputHtmlPath );
        if ( this.outputHtmlFile.exists() ) {
            if ( ! this.outputHtmlFile.canWrite() ) {
                addError("{0} is not writable", new Object[]{outputHtmlPath});
            }
        }
    }

    /**
     * Loads the database at once when the file exists and is readable. A parse failure or an
     * unreadable file is recorded with addError and leaves database unchanged.
     */
    public void setPdbPath(String pdbPath) 
    {
        this.pdbPath = pdbPath;
        File f = new File(this.pdbPath);
        if ( f.exists() && f.canRead() ) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                this.database = new RalvoBexDatabase(fis);
            } catch ( Exception e ) {
                addError("{0} is not a valid Pilot-DB", new Object[]{pdbPath});
            } finally {
                try {
                    // Any exception from closing is ignored, so it cannot replace the result of
                    // the load.
                    fis.close();
                } catch ( Exception e ) { }
            }
        } else {
            addError("{0} does not exists or is not readable", new Object[]{pdbPath});
        }
    }
    
    public String getHtmlDbElementName() {
        return xmlDbElementName;
    }

    public String getHtmlRowElementName() {
        return xmlRowElementName;
    }

    public int getDbColumnCount() {
        return this.dbColumns.size();
    }

    /**
     * Valid indexes are 0 to getDbColumnCount()-1; LinkedList.get throws IndexOutOfBoundsException
     * outside that range. The entry's toString is returned.
     */
    public String getDbColumnName(int index) {
        return this.dbColumns.get(index).toString();
    }

    /**
     * An unknown column gives the four-letter string null, not a null reference, because
     * String.valueOf turns the missing map entry into text.
     */
    public String getHtmlElementNameForDbColumn(String columnName) {
        return String.valueOf( this.xmlColumnElementNames.get(columnName) );
    }
}
