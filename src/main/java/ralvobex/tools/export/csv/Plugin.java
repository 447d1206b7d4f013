/*
 * Exports a record database to a CSV file, one line per record, and can also write the import
 * configuration that describes that file. getOptions declares the command line, and configure
 * passes each option value to a setter. setPdbPath loads the database from the named file at once;
 * setDatabase can supply one directly instead. execute builds a CSVImportModel from the loaded
 * database and uses it for the configuration file and for the date, time and quoting formats of
 * every value. Problems found while configuring are recorded through addError instead of being
 * thrown.
 */
package ralvobex.tools.export.csv;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.RalvoBexTime;
import ralvobex.tools.AbstractPlugin;
import ralvobex.tools.simplecreator.csv.CSVImportModel;

public class Plugin  
	extends AbstractPlugin
{
	/**
	 * These paths are stored as given and not checked; only the database path is opened when it is
	 * set.
	 */
	private String outputCsvPath;
	private String outputIfoPath;
	private String pdbPath;
	/**
	 * Set by setPdbPath when the file parses, or by setDatabase; execute refuses to run while it
	 * is null.
	 */
	private RalvoBexDatabase database = null;
	
	/**
	 * Declares -o/--output-csv and -p/--input-file as required and -c/--output-ifo as optional,
	 * each taking one argument. OptionBuilder keeps its settings in static state until create is
	 * called, so each group of calls must end with create before the next group starts.
	 */
	public Options getOptions()
	{
		Options options = new Options();

		OptionBuilder.hasArg();
		OptionBuilder.withArgName("output-csv");
		OptionBuilder.withDescription("the csv output file");
		OptionBuilder.isRequired();
		OptionBuilder.withLongOpt("output-csv");
		Option o = OptionBuilder.create("o");

		OptionBuilder.hasArg();
		OptionBuilder.withArgName("output-ifo");
		OptionBuilder.withDescription("the ifo output file");
		OptionBuilder.withLongOpt("output-ifo");
		Option c = OptionBuilder.create("c");

		OptionBuilder.hasArg();
		OptionBuilder.withArgName("input");
		OptionBuilder.withDescription("the pdb file");
		OptionBuilder.isRequired();
		OptionBuilder.withLongOpt("input-file");
		Option p = OptionBuilder.create("p");

		options.addOption(o);
		options.addOption(c);
		options.addOption(p);
                
		return options;
	}

        /**
         * Each setter runs in its own try block, so an exception from one does not skip the
         * others, and its message goes to addError. setOutputIfoPath is called only when -c has a
         * value, so outputIfoPath otherwise stays null.
         */
        public void configure( CommandLine line )
        {
            try {
                setOutputCsvPath( line.getOptionValue("o") );
            } catch ( Exception e ) {
                addError(e.getMessage(), new Object[0]);
            }
            String p = line.getOptionValue("c");
            if ( p != null ) {
                try {
                    setOutputIfoPath( line.getOptionValue("c") );
                } catch ( Exception e ) {
                    addError(e.getMessage(), new Object[0]);
                }
            }
            try {
                setPdbPath( line.getOptionValue("p") );
            } catch ( Exception e ) {
                addError(e.getMessage(), new Object[0]);
            }
        }
        
	/**
	 * Needs all three paths, the ifo path included, and does not look at the database.
	 */
	public boolean isReady()
	{
            if ( this.outputCsvPath != null && this.outputIfoPath != null && this.pdbPath != null ) return true;
            return false;
	}

	/**
	 * The database check comes before start, so a missing database throws without a matching done;
	 * after start, the finally block calls done whether the export succeeds or throws.
	 */
	public void execute() 
            throws Exception 
	{
		if (this.database == null) 
			throw new Exception("Database is not set");
		
                try {
                    this.start();
                    
                    CSVImportModel model = new CSVImportModel( this.database  );
                    FileWriter writer;
                    // The import config is written only when -c names it.
                    if ( this.outputIfoPath != null ) {
                        writer = new FileWriter( new File( this.outputIfoPath ) );
                        model.write( writer );
                        writer.close();
                    }
                    
                    File csvFile = new File( this.outputCsvPath );
                    writer = new FileWriter( csvFile );
                    BufferedWriter bw = new BufferedWriter( writer );
                    
                    // Progress runs in recordcount steps numbered 1 to recordcount; with zero
                    // records the CSV file is still created, empty.
                    int recordcount = this.database.getRecordCount();
                    this.setSteps(recordcount);
                    RalvoBexSchema schema = this.database.getSchema();
                    
                    for ( int i = 0 ; i < recordcount ; i++ ) {
                        this.setStep(i+1, new StringBuffer("Exporting Record ").append(i+1).toString() );
                        RalvoBexRecord rec = (RalvoBexRecord)this.database.getRecord(i);
                        StringBuffer sb = new StringBuffer();
                        // Every record gets one quoted value per schema field. A null value is
                        // written empty.
                        for ( int j = 0 ; j < schema.getFieldCount() ; j++ ) {
                            // The comma goes before every field but the first, so three fields
                            // give "a","b","c" with no trailing comma.
                            if ( j > 0 ) sb.append(","); 
                            Object value = rec.getObject(j);
                            // Dates and times are written in the formats the import config names.
                            if ( value instanceof RalvoBexDate ) {
                                // After this step a date or time is a String, so the quoting below
                                // treats it like any other text.
                                value = model.getJavaDateFormat().format( ((RalvoBexDate)value).toDate() );
                            } else if ( value instanceof RalvoBexTime ) {
                                value = model.getJavaTimeFormat().format( ((RalvoBexTime)value).toDate() );
                            }
                            sb.append( quoted( text(value), model.isExtendedCsvFormat() ) );
                        }
                        // newLine writes the platform line separator, so line endings differ
                        // between systems.
                        bw.write( sb.toString() );
                        bw.newLine();
                    }
                    
                    // Closing the BufferedWriter flushes its buffer and closes the FileWriter
                    // under it.
                    bw.close();
                } finally {
                    this.done();
                }
	}

	/**
	 * Example: abc becomes "abc". A quote inside is escaped as the import reads it: \" (with \\,
	 * \n and \r) in the extended format, a doubled quote otherwise.
	 */
	private String quoted( String in, boolean extended )
	{
		StringBuffer sb = new StringBuffer("\"");
		// Any escape is appended before the character itself, so each input character is visited
		// once and still reaches the output.
		for ( int i = 0 ; i < in.length() ; i++ ) {
			char c = in.charAt(i);
			if ( c == '"' ) {
				// Example: a"b becomes "a\"b" in the extended format and "a""b" otherwise.
				sb.append( extended ? '\\' : '"' );
			} else if ( extended && ( c == '\\' || c == '\n' || c == '\r' ) ) {
				sb.append( '\\' );
				// A backslash stays itself after its escape, giving two backslashes; a line break
				// becomes a backslash and the letter n. In the plain format the raw line break
				// stays inside the quotes.
				c = c == '\n' ? 'n' : c == '\r' ? 'r' : c;
			}
			sb.append( c );
		}
		return sb.append('"').toString();
	}
	
        public String getOutputCsvPath()
        {
            return this.outputCsvPath;
        }
        
        public String getOutputIfoPath()
        {
            return this.outputIfoPath;
        }
        

        public String getPdbPath()
        {
            return this.pdbPath;
        }
        
        public void setOutputCsvPath( String string )
        {
                this.outputCsvPath = string;
        }
        
        public void setOutputIfoPath( String string )
        {
                this.outputIfoPath = string;
        }
        
        /**
         * Loads the database right away when the file exists and is readable. A parse failure or
         * an unreadable file is recorded with addError and leaves database as it was.
         */
        public void setPdbPath( String string )
        {
                this.pdbPath = string;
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
                            // Any exception from closing is ignored, so it cannot replace the
                            // outcome of the load.
                            fis.close();
                        } catch ( Exception e ) { }
                    }
                } else {
                        addError("{0} does not exists or is not readable", new Object[]{pdbPath});
                }
        }	
        
        /**
         * Lets a caller supply an already loaded database instead of a path; execute uses
         * whichever was set last.
         */
        public void setDatabase( RalvoBexDatabase selectedDb ) 
        {
            this.database = selectedDb;
        }
}
