package ralvobex.tools.simplecreator.filemp3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.farng.mp3.MP3File;
import org.farng.mp3.TagConstant;

import syleno.SyleNoException;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.tools.AbstractPlugin;

/**
 * Create a database from directory listing
 */
public class Plugin
extends AbstractPlugin {

	/**
	 * Used as the creator id in makeDb; no option changes it.
	 */
	private String creator = "DBOS";
	private String databaseName = "Imported";
	private RalvoBexDatabase db;
	
	private File[] directories;
	/**
	 * Holds a regular expression once setFileFilter has run, and configure always calls it.
	 */
	private String fileFilter = "*.*";
	
	/**
	 * Each flag enabled adds one column. makeDb, createRecord and createDirRecord must all walk
	 * the flags in the same order so the values line up with the schema.
	 */
	private boolean importFileName;
	private boolean importFileExt;
	private boolean importFileSize;
	private boolean importFileLastModified;
	private boolean importTitle;
	private boolean importArtist;
	private boolean importAlbum;
	private boolean importYear;
	private boolean importComment;
	private boolean importGenre;
	
	private boolean includeSubdirectories;

	private File pdbFile;
	private String databasePath = null;

	public Plugin()
	{
		super();
	}

	/**
	 * Configure the plugin with the command line options
	 * 
	 * @param config the command line options used for this session
	 */
	public void configure(
			CommandLine config)
	{

		String filter = config.getOptionValue("f");
		this.setFileFilter(filter);

		String pdbPath = config.getOptionValue("o");
		// With no output option, the file is written to out.pdb in the working directory.
		if (pdbPath == null || pdbPath.equals("")) pdbPath = "out.pdb";
		this.setDatabasePath(pdbPath);

		String name = config.getOptionValue("n");
		// With no title, a millisecond suffix is added so each run gets a distinct name.
		databaseName = name == null ? "Imported-" + System.currentTimeMillis() : name;

		String cols = config.getOptionValue("c");
		
		// The default "nxzm" gives name, extension, size and last modified. Letters are matched
		// anywhere in the string, so order and repeats make no difference, and unknown letters are
		// ignored.
		if (cols == null || cols.length() == 0) cols = "nxzm";

		importFileName = cols.indexOf("n") > -1;
		importFileExt = cols.indexOf("x") > -1;
		importFileSize = cols.indexOf("z") > -1;
		importFileLastModified = cols.indexOf("m") > -1;
		importTitle = cols.indexOf("t") > -1;
		importArtist = cols.indexOf("r") > -1;
		importAlbum = cols.indexOf("l") > -1;
		importYear = cols.indexOf("y") > -1;
		importComment = cols.indexOf("c") > -1;
		importGenre = cols.indexOf("g") > -1;
		
		String recursive = config.getOptionValue("r");
		// This is true only for "true" in any case; null or any other text gives false.
		includeSubdirectories = new Boolean(recursive).booleanValue();

		String[] dirs = config.getOptionValues("d");
		// With no directories given, the current directory is used.
		if (dirs == null || dirs.length == 0) dirs = new String[] {"."};

		File[] fs = new File[dirs.length];
		for (int i = 0; i < dirs.length; i++)
		{
			File f = new File(dirs[i]);
			// A bad directory leaves a null slot in fs and records an error, which makes isReady
			// return false.
			if (f.isDirectory() && f.canRead())
			{
				fs[i] = f;
			} else
			{
				addError("Invalid Directory : {0}", 
				         new Object[] {f.getAbsolutePath()});
			}
		}
		this.setDirectories(fs);
	}

	/**
	 * create a record for a directory object
	 * 
	 * @param file the directory object
	 * @throws IOException iff there is a problem reading the directory
	 * @throws SyleNoException iff there is a problem creating the record
	 */
	private void createDirRecord(
			File file,
			RalvoBexDatabase db)
			throws IOException,
			SyleNoException
	{
		RalvoBexRecord record = db.createRecord();
		int currentColumn = 0;

		if (importFileName)
		{
			record.setString(currentColumn++, file.getName());
		}
		if (importFileExt)
		{
			record.setString(currentColumn++, "<dir>");
		}
		if (importFileSize)
		{
			currentColumn++;
		}
		if (importFileLastModified)
		{
			record.setString(currentColumn++, 
			                 new Date(file.lastModified()).toString());
		}
	}

	/**
	 * create a record for a file, reading the mp3 tag if requested
	 * 
	 * @param file the file object
	 * @throws IOException iff there is a problem reading the file
	 * @throws SyleNoException iff there is a problem creating the record
	 */
	private void createRecord(
			File file,
			RalvoBexDatabase db)
			throws IOException,
			SyleNoException
	{
		RalvoBexRecord record = db.createRecord();
		int currentColumn = 0;

		if (importFileName)
		{
			// A name that starts with "." or has no "." is kept whole. Otherwise the part after
			// the last dot is cut off, so "song.live.mp3" gives "song.live".
			if (file.getName().startsWith("."))
			{
				record.setString(currentColumn++, file.getName());
			} else if (file.getName().indexOf(".") == -1)
			{
				record.setString(currentColumn++, file.getName());
			} else
			{
				record.setString(currentColumn++, 
				                 file.getName().substring(0, 
				                                          file.getName().lastIndexOf(".")));
			}
		}
		if (importFileExt)
		{
			// The same cases get a null extension; "song.live.mp3" gives "mp3".
			if (file.getName().startsWith("."))
			{
				record.setString(currentColumn++, null);
			} else if (file.getName().indexOf(".") == -1)
			{
				record.setString(currentColumn++, null);
			} else
			{
				record.setString(currentColumn++, 
				                 file.getName().substring(
				                                          file.getName().lastIndexOf(".") + 1, 
				                                          file.getName().length()));
			}
		}
		if (importFileSize)
		{
			// The length is narrowed to int, so files larger than 2,147,483,647 bytes wrap.
			record.setInteger(currentColumn++, (int) file.length());
		}
		if (importFileLastModified)
		{
			record.setString(currentColumn++, 
			                 new Date(file.lastModified()).toString());
		}
		if (importTitle 
				|| importArtist 
				|| importAlbum 
				|| importYear
				|| importGenre
				|| importComment)
		{
			// Any failure while reading the tag is swallowed, so files that are not mp3s still
			// keep their file columns. Without an ID3v1 tag, the tag columns stay empty.
			try
			{
				MP3File mp3 = new MP3File(file);
				if (mp3.hasID3v1Tag())
				{
					if (importTitle)
					{
						record.setString(currentColumn++, 
						                 mp3.getID3v1Tag().getTitle());
					}
					if (importArtist)
					{
						record.setString(currentColumn++, 
						                 mp3.getID3v1Tag().getArtist());
					}
					if (importAlbum)
					{
						record.setString(currentColumn++, 
						                 mp3.getID3v1Tag().getAlbum());
					}
					String year = mp3.getID3v1Tag().getYear();
					if (importYear)
					{
						// An empty year still advances the index, so the later columns stay
						// aligned.
						if (year != null && !year.equals(""))
						{
							record.setString(currentColumn++, year);
						} else {
							currentColumn++;
						}
					}
					// The genre map is keyed by the unsigned genre byte as a Long. An id with no
					// entry leaves the column blank.
					byte genreKey = mp3.getID3v1Tag().getGenre();
					String genre = (String) TagConstant.genreIdToString.get(new Long(genreKey & 0xFF));
					if (importGenre)
					{
						if (genre == null || genre.equals(""))
						{
							currentColumn++;
						} else {
							record.setString(currentColumn++, genre);
						}
					}
					if (importComment)
					{
						record.setNote(currentColumn++, mp3.getID3v1Tag().getComment());
					}
				}
			} catch (Exception e)
			{
				// ignore
			}
		}
	}

	/**
	 * done() runs on both paths; the exception is rethrown after its stack trace is printed.
	 */
	public void execute()
		throws Exception {
		this.start();
		
		try {
			this.makeDb();
			this.setMessage("Created DB File : " + this.getPdbFile().getAbsolutePath());
		} catch (Exception e) {
			this.done();
			e.printStackTrace();
			throw e;
		}
		
		this.done();
	}

	/**
	 * @see ralvobex.tools.Plugin#getDb()
	 */
	public RalvoBexDatabase getDb()
	{
		return db;
	}

	/**
	 * @see ralvobex.tools.AbstractPlugin#getOptions()
	 */
	public Options getOptions()
	{
		// A new Options object is built on every call.
		Options opts = new Options();

		OptionBuilder.hasArg();
		OptionBuilder.withArgName("filter");
		OptionBuilder.withDescription("the file filter to use (*.mp3)");
		OptionBuilder.withLongOpt("file-filter");
		Option fOption = OptionBuilder.create("f");

		OptionBuilder.hasArg();
		OptionBuilder.withArgName("filename");
		OptionBuilder.withDescription("the pdb output file");
		OptionBuilder.withLongOpt("output-file");
		Option oOption = OptionBuilder.create("o");

		OptionBuilder.hasArg();
		OptionBuilder.withArgName("title");
		OptionBuilder.withDescription("the database title");
		OptionBuilder.withLongOpt("title");
		Option nOption = OptionBuilder.create("n");

		OptionBuilder.hasArg();
		OptionBuilder.withArgName("columns");
		OptionBuilder.withDescription("the database columns to create");
		OptionBuilder.withLongOpt("columns");
		Option cOption = OptionBuilder.create("c");

		OptionBuilder.hasArg();
		OptionBuilder.withArgName("recursive");
		OptionBuilder.withDescription("include subdirectories");
		OptionBuilder.withLongOpt("include-subs");
		Option rOption = OptionBuilder.create("r");

		// hasArgs lets -d take several directory names.
		OptionBuilder.hasArgs();
		OptionBuilder.withArgName("dirs");
		OptionBuilder.withDescription("directory names");
		OptionBuilder.withLongOpt("directories");
		Option dOption = OptionBuilder.create("d");

		opts.addOption(fOption);
		opts.addOption(oOption);
		opts.addOption(nOption);
		opts.addOption(rOption);
		opts.addOption(cOption);
		opts.addOption(dOption);

		return opts;
	}
	
	/**
	 * Get the pdb filename to write to
	 * 
	 * @return the pdb file path to create
	 */
	public File getPdbFile()
	{
		return pdbFile;
	}

	/**
	 * Ready only once directories and a pdb file are set and no error has been recorded, including
	 * errors from configure and setPdbFile.
	 */
	public boolean isReady()
	{
		if (
		    (this.directories != null)
		    && (this.getPdbFile() != null)
		    && !this.hasErrors()
		) 
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Builds the names and types in the same flag order as createRecord, so column i gets cols[i]
	 * and types[i]. The default "nxzm" gives Name, Ext, Size and Last Modified, with types 0, 0,
	 * 2, 0.
	 */
	private void makeDb() 
	throws Exception
	{
		this.setMessage("making db");
		
		// count the columns to create
		int columnCount = 0;
		columnCount += importFileName ? 1 : 0;
		columnCount += importFileExt ? 1 : 0;
		columnCount += importFileSize ? 1 : 0;
		columnCount += importFileLastModified ? 1 : 0;
		columnCount += importTitle ? 1 : 0;
		columnCount += importArtist ? 1 : 0;
		columnCount += importAlbum ? 1 : 0;
		columnCount += importYear ? 1 : 0;
		columnCount += importGenre ? 1 : 0;
		columnCount += importComment ? 1 : 0;

		String[] cols = new String[columnCount];
		int currentColumn = 0;
		if (importFileName)
		{
			cols[currentColumn++] = "Name";
		}
		if (importFileExt)
		{
			cols[currentColumn++] = "Ext";
		}
		if (importFileSize)
		{
			cols[currentColumn++] = "Size";
		}
		if (importFileLastModified)
		{
			cols[currentColumn++] = "Last Modified";
		}
		if (importTitle)
		{
			cols[currentColumn++] = "Title";
		}
		if (importArtist)
		{
			cols[currentColumn++] = "Artist";
		}
		if (importAlbum)
		{
			cols[currentColumn++] = "Album";
		}
		if (importYear)
		{
			cols[currentColumn++] = "Year";
		}
		if (importGenre)
		{
			cols[currentColumn++] = "Genre";
		}
		if (importComment)
		{
			cols[currentColumn++] = "Comment";
		}

		// The codes match the setters in createRecord: 2 for the setInteger size column, 5 for the
		// setNote comment column, and 0 for the setString columns.
		short[] types = new short[columnCount];
		currentColumn = 0;
		if (importFileName)
		{
			types[currentColumn++] = RalvoBexField.TYPE_STRING;
		}
		if (importFileExt)
		{
			types[currentColumn++] = RalvoBexField.TYPE_STRING;
		}
		if (importFileSize)
		{
			types[currentColumn++] = RalvoBexField.TYPE_INTEGER;
		}
		if (importFileLastModified)
		{
			types[currentColumn++] = RalvoBexField.TYPE_STRING;
		}
		if (importTitle)
		{
			types[currentColumn++] = RalvoBexField.TYPE_STRING;
		}
		if (importArtist)
		{
			types[currentColumn++] = RalvoBexField.TYPE_STRING;
		}
		if (importAlbum)
		{
			types[currentColumn++] = RalvoBexField.TYPE_STRING;
		}
		if (importYear)
		{
			types[currentColumn++] = RalvoBexField.TYPE_STRING;
		}
		if (importGenre)
		{
			types[currentColumn++] = RalvoBexField.TYPE_STRING;
		}
		if (importComment)
		{
			types[currentColumn++] = RalvoBexField.TYPE_NOTE;
		}

		RalvoBexSchema schema = new RalvoBexSchema();
		for (int i = 0; i < cols.length; i++)
		{
			schema.addField(new RalvoBexField(types[i], cols[i]));
		}
		this.db = new RalvoBexDatabase(databaseName, "DB00", creator, schema);
		db.setTitle(databaseName);

		this.readDirectories(db);

		FileOutputStream fos = new FileOutputStream(
		                                            this.getPdbFile());
		this.db.write(fos);
		
		fos.flush();
		fos.close();
	}

	private void readDirectories(
			RalvoBexDatabase db)
			throws IOException,
			SyleNoException
	{
		for (int i = 0; directories != null && i < directories.length; i++)
		{
			File dir = directories[i];
			this.readDirectory(dir, db);
		}
	}

	/**
	 * Recurses into every subdirectory it finds when subdirectories are included. A directory whose name matches the filter gets
	 * its own record before its contents are read.
	 */
	private void readDirectory(
			File dir,
			RalvoBexDatabase db)
			throws IOException,
			SyleNoException
	{
		File[] f = dir.listFiles();
		// A directory that cannot be read has no list and is passed over.
		if (f == null)
		{
			return;
		}
		int steps = f.length;
		
		for (int i = 0; i < f.length; i++)
		{
			File file = f[i];
			if (file.isDirectory())
			{
				if (file.getName().matches(fileFilter))
				{
					this.createDirRecord(file, db);
				}
				if (includeSubdirectories)
				{
					this.readDirectory(f[i], db);
				}
			} else
			{
				// Progress counts entries in the current directory only, so it restarts whenever
				// the recursion enters or leaves a directory.
				setSteps(steps);
				setStep(i + 1);
				setMessage(file.getName());
				if (file.getName().matches(fileFilter))
				{
					this.createRecord(file, db);
				}
			}
		}
	}

	/**
	 * Set the name of the database to create
	 * 
	 * @param databaseName the database name
	 */
	public void setDatabaseName(
			String databaseName)
	{
		this.databaseName = databaseName;
	}

	/**
	 * Set the list of root directories to create records from
	 * 
	 * @param directories a list of root directories to look at
	 */
	public void setDirectories(
			File[] directories)
	{
		this.directories = directories;
	}

	/**
	 * Set the filter to match files and directories against
	 * 
	 * @param fileFilter the file and directory filter to match
	 */
	public void setFileFilter(
			String fileFilter)
	{
		// Turns a glob into the regex used by matches. Dots are escaped first; if this were done
		// after "*" became ".+", those dots would be escaped too. So "*.mp3" becomes ".+\.mp3",
		// and an empty filter becomes ".+", which matches any non-empty name.
		if (fileFilter == null 
				|| fileFilter.equals(""))
		{
			fileFilter = "*";
		}
		
		this.fileFilter = fileFilter;
		this.fileFilter = this.fileFilter.replaceAll("\\.", "\\\\.");
		this.fileFilter = this.fileFilter.replaceAll("\\*", "\\.\\+");
	}

	/**
	 * Indicate whether to import album name from mp3 comment if it exists
	 * 
	 * @param importAlbum true iff the album name should be saved in the 
	 * database
	 */
	public void setImportAlbum(
			boolean importAlbum)
	{
		this.importAlbum = importAlbum;
	}

	/**
	 * Indicate whether to import artist name from mp3 comment if it exists
	 * 
	 * @param importArtist true iff the artist name should be saved in the 
	 * database
	 */
	public void setImportArtist(
			boolean importArtist)
	{
		this.importArtist = importArtist;
	}

	/**
	 * Indicate whether to import the comment from the mp3 tag if it exists
	 * 
	 * @param importComment true iff the comment should be saved in the 
	 * database
	 */
	public void setImportComment(
			boolean importComment)
	{
		this.importComment = importComment;
	}

	/**
	 * Indicate whether to import the file extension in to the database
	 * 
	 * @param importFileExt true iff the file extensions should be saved in the 
	 * database
	 */
	public void setImportFileExt(
			boolean importFileExt)
	{
		this.importFileExt = importFileExt;
	}
	/**
	 * Indicate whether to import the file last-modified date into the pdb file
	 * 
	 * @param importFileLastModified true iff the last modified date should be 
	 * saved to the pdb
	 */
	public void setImportFileLastModified(
			boolean importFileLastModified)
	{
		this.importFileLastModified = importFileLastModified;
	}

	/**
	 * Indicate whether to import the file name into the pdb
	 * 
	 * @param importFileName true if the name of the file should be saved into the pdb
	 */
	public void setImportFileName(
			boolean importFileName)
	{
		this.importFileName = importFileName;
	}

	/**
	 * Indicate whether to import the file size into the pdb
	 * 
	 * @param importFileSize if the file size should be saved to the pdb
	 */
	public void setImportFileSize(
			boolean importFileSize)
	{
		this.importFileSize = importFileSize;
	}

	/**
	 * Indicate whether to import the genre data if present from the mp3 comment
	 * 
	 * @param importGenre if the genre should be imported from the mp3 comment
	 */
	public void setImportGenre(
			boolean importGenre)
	{
		this.importGenre = importGenre;
	}

	/**
	 * True if to import the title from the mp3 comment
	 * 
	 * @param importTitle true if to save the title from the mp3 comment
	 */
	public void setImportTitle(
			boolean importTitle)
	{
		this.importTitle = importTitle;
	}

	/**
	 * True if the year should be copied from the mp3 comment if present
	 * 
	 * @param importYear true if the year should be copied from the mp3 comment
	 */
	public void setImportYear(
			boolean importYear)
	{
		this.importYear = importYear;
	}

	/**
	 * True to recurse down directories
	 * 
	 * @param includeSubdirectories true to read subdirectories
	 */
	public void setIncludeSubdirectories(
			boolean includeSubdirectories)
	{
		this.includeSubdirectories = includeSubdirectories;
	}

	/**
	 * Set the pdb file to write to; records an error if it is not writable
	 */
	public void setPdbFile(File pdbFile)
	{
		// The file is stored even when it is not writable; the recorded error keeps isReady false.
		if (pdbFile.exists() && !pdbFile.canWrite()) {
			this.addError("{0} exists but is not writable", new Object[] {pdbFile.getAbsolutePath()});
		}
		this.pdbFile = pdbFile;
	}
	
	public String getDatabasePath()
	{
		return databasePath;
	}
	
	/**
	 * Set the pdb path to write to
	 */
	public void setDatabasePath(String databasePath)
	{
		// Also sets pdbFile, which is the file makeDb writes to.
		this.databasePath = databasePath;
		
		File f = new File(databasePath);
		this.setPdbFile(f);
	}
}
