/*
 * Reads an HTML page from a URL, picks one table by its zero-based position, and writes that
 * table's rows as string fields into a new RalvoBex database file. configure turns command-line
 * options into settings and records problems through addError, and isReady then decides whether
 * execute may run. execute scans the page character by character with a small state machine that
 * calls startElement, characters and endElement. Those three share the in-table, in-row and
 * in-cell flags and build the rows and headers vectors. Once the whole page is read, makeDb
 * derives column names and writes each collected row as a record.
 */
package ralvobex.tools.simplecreator.htmltable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.xml.sax.SAXException;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.tools.AbstractPlugin;

public class Plugin extends AbstractPlugin {
    private String tableSourceHref;
    /**
     * Zero-based position among all <table> start tags in the page; 0 selects the first.
     */
    private int tableNumber = 0;
    /**
     * Set by -d or by any closing </th>; decides whether the first non-blank row becomes the
     * column names.
     */
    private boolean hasTableHeaderRow = false;
    private String pdbPath;
    private URL tableSourceUrl;
    private File pdbFile;
    private String title = "Imported";
    private String creator = "DBOS";
    /**
     * Text gathered for the cell being read; null until the cell gets text, and cleared when the
     * cell ends.
     */
    StringBuffer curString;
    /**
     * Starts at -1 and is raised on each <table>, so the first table gets 0 and can match
     * tableNumber.
     */
    int currentTableNumber = -1;
    /**
     * Cell strings of the row taken as column names; stays null until such a row is captured.
     */
    Vector headers;
    boolean intr;
    boolean intd;
    boolean intable;
    boolean inth;

    /**
     * Parser states for execute. In IN_TAG the tag name is complete and attribute text piles up in
     * buf until '>' discards it; TAG_END is also the state for plain text after a tag.
     */
    final byte IN_TAG = 8;
    final byte TAG_START = 0;
    final byte TAG_NAME = 1;
    final byte TAG_ATTR_NAME = 2;
    final byte TAG_ATTR_EQ = 3;
    final byte TAG_ATTR_VALUE = 4;
    final byte TAG_CHAR = 5;
    final byte TAG_END = 6;
    final byte IN_DELIM_STRING = 7;
    final byte CLOSING_TAG_NAME = 9;
    final byte CLOSING_TAG_START = 10;
    
    
    /**
     * -1 matches no state constant and, like TAG_END, means text is being read.
     */
    byte parseState = -1;
    String parseTagName = null;
    /**
     * The token in progress: a tag name while in TAG_NAME or CLOSING_TAG_NAME, otherwise text
     * waiting to be handed to characters at the next '<'.
     */
    String buf = null;
    String content = null;
    /**
     * Kept rows, each a Vector of trimmed cell strings in document order.
     */
    Vector rows = new Vector();
    Vector curRow;

    /**
     * commons-cli's OptionBuilder holds static settings that each create() consumes, so every
     * hasArg or withX call must come right before the create it belongs to. -u, -o and -n are
     * required, and -d takes no argument.
     */
    public Options getOptions() {
        Options opts = new Options();
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("index");
        OptionBuilder.withDescription("the index of the table");
        OptionBuilder.withLongOpt("table-index");
        Option tOption = OptionBuilder.create("x");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("url");
        OptionBuilder.withDescription("the url of the html");
        OptionBuilder.withLongOpt("url");
        OptionBuilder.isRequired();
        Option uOption = OptionBuilder.create("u");
        OptionBuilder.withDescription("the table has a header row");
        OptionBuilder.withLongOpt("headers");
        Option hOption = OptionBuilder.create("d");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("filename");
        OptionBuilder.withDescription("the pdb output file");
        OptionBuilder.withLongOpt("output-file");
        OptionBuilder.isRequired();
        Option oOption = OptionBuilder.create("o");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("title");
        OptionBuilder.withDescription("the database title");
        OptionBuilder.withLongOpt("title");
        OptionBuilder.isRequired();
        Option nOption = OptionBuilder.create("n");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("id");
        OptionBuilder.withDescription("the creator id to use - default (DBOS)");
        OptionBuilder.withLongOpt("creator-id");
        Option creatorOption = OptionBuilder.create("c");
        
        opts.addOption(tOption);
        opts.addOption(uOption);
        opts.addOption(hOption);
        opts.addOption(oOption);
        opts.addOption(nOption);
        opts.addOption(creatorOption);
        return opts;
    }

    /**
     * Ready only when the URL parsed, the output file passed its write check, and no error was
     * recorded by configure or the setters.
     */
    public boolean isReady() {
        if (this.getTableSourceUrl() != null &&
                this.getPdbFile() != null && !this.hasErrors()) {
            return true;
        } else {
            return false;
        }
    }
    

    public void configure(CommandLine config) {
    	if (config.hasOption("x")) {
    		try {
    			// A non-numeric index is recorded as an error and the table number stays 0.
    			setTableNumber(Integer.parseInt(config.getOptionValue("x")));
    		} catch (Exception e) {
    			addError(e.getMessage(), new Object[0]);
    		}
    	}
    	try {
    		setTableSourceHref(config.getOptionValue("u"));
    	} catch (Exception e) {
    		addError(e.getMessage(), new Object[0]);
    	}
    	setHasTableHeaderRow(config.hasOption("d"));
    	try {
    		setPdbPath(config.getOptionValue("o"));
    	} catch (Exception e) {
    		addError(e.getMessage(), new Object[0]);
    	}
    	try {
    		// setTitle maps a missing title to "no title"; any exception here is ignored.
    		setTitle(config.getOptionValue("n"));
    	} catch (Exception e) {

    	}
    	try {
    		// The creator id stays "DBOS" unless -c gives one.
    		String cid = config.getOptionValue('c');
    		if (cid != null) {
    			this.creator = cid;
    		}
    	} catch (Exception e) {

    	}
    }
    
    public void execute() throws Exception {
    	start();
    	try {
    		// getContentLength gives -1 when the length is unknown; the value only feeds setSteps,
    		// so reading goes on either way.
    		URLConnection conn = getTableSourceUrl().openConnection();
    		int len = conn.getContentLength();
    		this.setSteps(len + 20); //+20 for various non-thead steps. 
    		int step = 0;
    		InputStream is = conn.getInputStream();
    		Reader r = new InputStreamReader(is);
    		int ch = -1;
    		//For now we don't really concern ourselves with encoding. 
            while ((ch = r.read()) != -1) {
            		// step counts characters read, and progress is reported on every 100th one.
            		if (step++ % 100 == 0) {
                        setStep(step, 
                                step + " bytes read");
                    }
            		// For "<td>AC/DC</td>": '<' enters TAG_START, "td" builds the name, '>' calls
            		// startElement("td"), the text gathers in buf, the next '<' hands "AC/DC" to
            		// characters, and "/td>" passes through CLOSING_TAG_START and CLOSING_TAG_NAME
            		// to endElement("td").
            		switch (ch) {
            		// In TAG_START this begins an end tag. In TAG_NAME it ends the name, as in
            		// "<br/>". Outside a tag the '/' is text, as in "AC/DC".
            		case '/' :
            			if (parseState == TAG_START) {
            				parseState = CLOSING_TAG_START;           				
            			} else if (parseState == TAG_NAME) {
                 			parseTagName = buf;
                 			buf = null;
                 			parseState = IN_TAG;
                 		} else if (parseState != IN_TAG) {
                 			buf = buf == null ? "/" : buf + '/';
                 		}
            			break;
             		case '<':            			            		
                 		// Text before a tag is flushed to characters first, so a cell's text
                 		// arrives before its end tag is handled.
                 		if (buf != null) {
                 			characters(buf.toCharArray(), 0, buf.length());
                 			buf = null;
                 			parseState = TAG_START;
                 		} else {
                 			parseState = TAG_START;
                 		}            			
            			break;
            		case '>' :            			
            			// In IN_TAG the name was already stored when a space or '/' ended it, so
            			// attribute text left in buf is dropped here.
            			if (parseState == TAG_NAME) {
                 			parseTagName = buf;
                 			buf = null;
                 			startElement(parseTagName);
            			} else if (parseState == IN_TAG) {
            				startElement(parseTagName);
            				buf = null;
            			} else if (parseState == CLOSING_TAG_NAME) {
            				parseTagName = buf;
                 			endElement(parseTagName);
                 			buf = null;
            			}
            			parseState = TAG_END;
            			break;
            		
            		case  ' ' : //white space add to buffer.           		    
                		// A space ends a tag name; elsewhere it is kept as text. Tabs and newlines
                		// fall to the default branch instead.
                		if (parseState == TAG_NAME) {
                 			parseTagName = buf;
                 			buf = null;
                 			parseState = IN_TAG;
                 		} else if (parseState == CLOSING_TAG_NAME) {
                 			parseTagName = buf;
                 			buf = null;
                 			parseState = IN_TAG;
                 		} else if (buf == null) {
                 			buf = String.valueOf((char) ch);
                 		} else {
                 			buf = buf + (char) ch;
                 		}            		
                 		break;     
            		default:
            			// The first character after '<' or '</' starts a name and later ones
            			// extend it; any other character is text or attribute content added to
            			// buf.
            			if (parseState == TAG_START) {
            				parseState = TAG_NAME;
                 			buf = String.valueOf((char) ch);
            			} else if (parseState == CLOSING_TAG_START) {
            				parseState = CLOSING_TAG_NAME;
                 			buf = String.valueOf((char) ch);
            			} else if (parseState == TAG_NAME || parseState == CLOSING_TAG_NAME) {           			
                 			buf = buf + (char) ch;
            			} else if (buf == null) {
                 			buf = String.valueOf((char) ch);
                 		} else {
                 			buf = buf + (char) ch;
                 		}            		
                 		break;            			
            		}
            }
            this.setMessage("parsed html");
            // makeDb runs only after the whole page is read, since rows and headers are complete
            // only then.
            this.makeDb();
            this.setMessage("Created DB File : " + this.getPdbPath());
    	} catch (Exception e) {
    		// done() is called on both paths so progress ends even when reading or writing fails;
    		// the exception is then rethrown.
    		this.done();
    		e.printStackTrace();
    		throw e;
    	}    	
    	this.done();    	
    }
    
    /**
     * The column count comes from the first kept row, so an empty row list makes get(0) throw.
     * Cells and header names past that count are ignored, and a shorter row leaves its last fields
     * empty. Default names run "Column 0", "Column 1", and so on.
     */
    private void makeDb() throws Exception {
    	this.setMessage("making db");
    	int columnCount = ((Vector)rows.get(0)).size();
    	String[] cols = new String[columnCount];    	
    	for (int i=0; i<cols.length; i++) {
    		cols[i] = "Column " + i;
    	}
    	// The header names overwrite the defaults from index 0, so a header with fewer cells keeps
    	// the remaining default names.
    	for (int i=0; this.hasTableHeaderRow() && i<cols.length && i<headers.size(); i++) {
    		cols[i] = (String) headers.get(i);
    	}
    	RalvoBexSchema schema = new RalvoBexSchema();
    	for (int i=0; i<cols.length; i++) {
    		schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, cols[i]));
    	}
    		
    	// The database gets the title, type "DB00", the creator id and the schema.
    	RalvoBexDatabase db = new RalvoBexDatabase(this.title, "DB00", this.creator, schema);        
    	// The step count is reset to one per record for this phase.
    	this.setSteps(rows.size());
        for (int row=0; row < rows.size(); row++) {
        	this.setStep(row, (row+1) + " records created");
        	Vector rec = (Vector) rows.get(row);
        	RalvoBexRecord record = db.createRecord();
        	for (int col = 0; col < cols.length && col < rec.size(); col++) {
        		// Each cell goes, as a string, to the field at the same index.
        		String value =  rec.get(col).toString();
        		record.setString(col, value);
        	}
        }
    	FileOutputStream fos = new FileOutputStream(this.getPdbFile());
        db.write(fos);
        fos.flush();
        fos.close();
    }

    
    /**
     * Appends only while inside a td or th, so text split by inline tags such as <b> joins into
     * one cell value; text outside cells is dropped.
     */
    public void characters(char[] text, int start, int length) throws SAXException {
    	if (intd) {
            if (curString == null) {
                curString = new StringBuffer();
            }
            curString.append(text, start, length);
        }
    }

    /**
     * Tags match case-insensitively. A row starts only inside the chosen table and a cell only
     * inside a started row, so rows of tables before it are not collected; with tableNumber 1, the
     * second <table> sets intable.
     */
    public void startElement(String localname) {
        if (localname.equalsIgnoreCase("table")) {
            currentTableNumber++;
            if (currentTableNumber == this.tableNumber)
                intable = true;
        } else if (localname.equalsIgnoreCase("tr") && intable) {
            curRow = new Vector();
            this.intr = true;
        } else if (localname.equalsIgnoreCase("td") && this.intr) {
            this.intd = true;
        } else if (localname.equalsIgnoreCase("th") && this.intr) {
            this.intd = true;
        }
    }
        
    public void endElement(String localname) {
    	if (localname == null) {
    		return;
    	}
        if (localname.equalsIgnoreCase("table")) {
        	if (this.intable) {
                this.intable = false;
        	}             
        } else if (localname.equalsIgnoreCase("tr") && this.intr) {
        	int len = 0;
        	// Sums the trimmed lengths of the row's cells; a row of blank cells such as "" and " "
        	// gives 0 and is dropped.
        	for (int i=0; i<this.curRow.size(); i++) {
        		len += this.curRow.get(i).toString().trim().length();
        	}
        	// The first non-blank row becomes the header only while no data row has been kept and
        	// no header exists yet.
        	if (this.hasTableHeaderRow() && len > 0 && rows.size() == 0 && headers == null) {        		
        		headers = curRow;
        	} else if (len > 0) {
        		rows.add(curRow);
        	}
        	// Clearing the flags makes stray cell tags between rows do nothing until the next
        	// <tr>.
        	this.intr = false;
        	this.inth = false;
        	this.intd = false;
            curRow = null; 
            return;
        } else if (localname.equalsIgnoreCase("td") && this.intd) {
            this.intd = false;
            if (curString != null) {
                curRow.add(this.curString.toString().trim());
            } else {
            	// A cell that got no text still adds "" so the later cells keep their column
            	// positions.
            	curRow.add("");
            }
            curString = null;
        } else if (localname.equalsIgnoreCase("th") && this.intd) {
            // A closing </th> turns on header handling even without -d.
            this.setHasTableHeaderRow(true);
            this.intd = false;
            if (curString != null) {
                curRow.add(this.curString.toString().trim());
            } else {
            	curRow.add("");
            }
            curString = null;
        }        
    }




	public int getTableNumber() {
		return tableNumber;
	}

	public void setTableNumber(int tableNumber) {
		// A negative number records an error but is still stored; it then matches no table, since
		// counting starts at 0.
		if (tableNumber < 0) {
			addError("table number must be greater than 0", new Object[0]);
		}
		this.tableNumber = tableNumber;
	}

	public String getTableSourceHref() {
		return tableSourceHref;
	}

	public URL getTableSourceUrl() {
		return tableSourceUrl;
	}

	public void setTableSourceHref(String tableSourceHref) {
		this.tableSourceHref = tableSourceHref;
		try {
			// On a malformed href the error is recorded and tableSourceUrl keeps its earlier
			// value; the error keeps isReady false.
			tableSourceUrl = new URL(tableSourceHref);
		} catch (MalformedURLException mue) {
			addError("Invalid HREF {0}", new Object[]{tableSourceHref});
		}		
	}

	public void setTableSourceUrl(URL tableSourceUrl) {
		if (tableSourceUrl == null) {
			addError("tableSourceUrl cannot be null", new Object[0]);
		} else {
			this.tableSourceUrl = tableSourceUrl;
			// The href is kept in step with the URL.
			this.tableSourceHref = tableSourceUrl.toExternalForm();
		}
	}

	public boolean hasTableHeaderRow() {
		return hasTableHeaderRow;
	}

	public void setHasTableHeaderRow(boolean hasTableHeaderRow) {
		this.hasTableHeaderRow = hasTableHeaderRow;
	}

	public String getPdbPath() {
		return pdbPath;
	}

	public String getTitle() {
		return title;
	}
	
	public void setPdbPath(String pdbPath) {
		this.pdbPath = pdbPath;
		// pdbFile is left unset on a null or unwritable path, and the recorded error stops
		// isReady.
		if (pdbPath == null) {
			addError("pdb path cannot be null", new Object[0]);
			return;
		}
		File f = new File(pdbPath);
		if (f.exists() && !f.canWrite()) {
			addError("{0} exists and is not writable", new Object[]{pdbPath});
			return;
		}
		this.pdbFile = f;
	}

	public void setTitle(String title) {
		if (title == null) {
			title = "no title";
		} 
		this.title = title;
	}
	
	public File getPdbFile() {
		return pdbFile;
	}

	public void setPdbFile(File pdbFile) {
		// Unlike setPdbPath, the file is stored even when unwritable; the recorded error still
		// blocks isReady.
		if (pdbFile.exists() && !pdbFile.canWrite()) {
			addError("{0} exists but is not writable", new Object[]{pdbFile.getAbsolutePath()});
		}
		this.pdbFile = pdbFile;
		this.pdbPath = pdbFile.getAbsolutePath();
	}
}
