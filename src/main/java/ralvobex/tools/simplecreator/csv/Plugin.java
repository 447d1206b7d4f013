package ralvobex.tools.simplecreator.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Date;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

import ralvobex.RalvoBexAppInfo;
import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.RalvoBexTime;
import ralvobex.RalvoBexView;
import ralvobex.tools.AbstractPlugin;
import ralvobex.util.StringUtils;

/**
 * An implementation of pilot-plugins for converting a csv file to a pdb
 * file.<br>
 * 
 * This class is one way to create a pdb.  You must specify a few settings 
 * in order to use this.<br>
 * <ol>
 * <li>The import model.   This class takes a {@link CSVImportModel} for its model data.
 * <li>the csv file path
 * <li>the pdb file path
 * </ol>
 */
public class Plugin
extends AbstractPlugin {
	/**
	 * Starts as an empty model that configure and the set*Path methods fill in. setImportModel
	 * replaces it whole, so any paths set before that call are lost.
	 */
	private CSVImportModel model = new CSVImportModel();
	/**
	 * Stays null until execute builds the database, so getDb returns null before then.
	 */
	private RalvoBexDatabase db = null;
	private Options options = null;

	/**
	 * The options are built on the first call and cached, so later calls return the same instance.
	 */
	public Options getOptions() {
		if (options == null) {
			options = new Options();
			
			OptionBuilder.withArgName( "file" );
			OptionBuilder.hasArg();
			OptionBuilder.withDescription(  "Read the info FILE for the metadata." );
			OptionBuilder.isRequired();
			OptionBuilder.withLongOpt("config-file");
			Option configFile     = OptionBuilder.create( "c" );
			
			OptionBuilder.withDescription("set the backup bit");
			OptionBuilder.withLongOpt("backup");
			Option backupOption = OptionBuilder.create("b");
			
			OptionBuilder.withDescription("use extended csv mode");
			OptionBuilder.withLongOpt("extended");
			Option extendedOption = OptionBuilder.create("e");
			
			OptionBuilder.withArgName("file");
			OptionBuilder.hasArg();
			OptionBuilder.withDescription("The csv file to be imported");
			OptionBuilder.isRequired();
			OptionBuilder.withLongOpt("input-file");
			Option dataFileOption = OptionBuilder.create("f");
			
			OptionBuilder.withArgName("file");
			OptionBuilder.hasArg();
			OptionBuilder.withDescription("the pdb file to create");
			OptionBuilder.isRequired();
			OptionBuilder.withLongOpt("output-file");
			Option outputFileOption = OptionBuilder.create("p");
			
			OptionBuilder.withDescription("see this help information");
			OptionBuilder.withLongOpt("help");
			Option helpOption = OptionBuilder.create("h");
			
			OptionBuilder.withArgName("id");
			OptionBuilder.hasArg();
			OptionBuilder.withDescription("the creator id to use - default (DBOS)");
			OptionBuilder.withLongOpt("creator-id");
			Option creatorOption = OptionBuilder.create("C");
			
			options.addOption(helpOption);			
			options.addOption(configFile);
			options.addOption(backupOption);
			options.addOption(extendedOption);
			options.addOption(dataFileOption);
			options.addOption(outputFileOption);
			options.addOption(creatorOption);
			
			return options;
		} else {
			return options;
		}
	}
	
	
	public boolean isReady() {
		return model.isComplete();
	}
	

	/**
	 * The steps run in a fixed order: the schema from the model fields, then the database from
	 * that schema, then the views, then one record per csv line, and finally the write. The
	 * progress step count restarts for each phase.
	 */
	public void execute()
			throws Exception {
		this.start();
		
		setSteps(model.getFieldCount());
		RalvoBexSchema schema = new RalvoBexSchema();
		
		for (int i = 0; i < model.getFieldCount(); i++) {
			CSVImportModel.TableField f = model.getField(i);
			RalvoBexField field = new RalvoBexField(f.type,
			                                      f.name);
			if (f.def != null) {
				setDefault(field, f.def);
			}
			schema.addField(field);
			
			setStep(i, "Creating Field " + (i+1));
		}
		
		db = new RalvoBexDatabase(model.getDatabaseTitle(),
		                         "DB00",
		                         model.getCreatorId(),
		                         schema);
		
		RalvoBexAppInfo appInfo = (RalvoBexAppInfo) db.getAppInfo();
		appInfo.setProtected(model.isProtectedDb());
		appInfo.setReadOnly(model.isReadOnly());
		appInfo.setGlobalFindEnable(model.isGlobalFind());
		db.setAttributes((short) ((model.isBackup() ? RalvoBexDatabase.ATTR_BACKUP : 0)
			| (model.isCopyPrevention() ? RalvoBexDatabase.ATTR_COPY_PREVENTION : 0)));
		
		
		setSteps(model.getViewCount());
		
		for (int i = 0; i < model.getViewCount(); i++) {
			CSVImportModel.View v = model.getView(i);
			RalvoBexView view = db.createView(v.name);
			
			for (int j = 0; j < v.fields.size(); j++) {
				CSVImportModel.ViewField vf = v.getViewField(j);
				view.addColumn(vf.name,
				               (short) vf.width);
			}
			
			setStep(i, "Creating View " + (i+1));
		}
		
		File csvFile = new File(model.getCsvPath());
		long fileSize = csvFile.length();
		BufferedReader reader = new BufferedReader(new FileReader(csvFile));
		// Progress is counted in kilobytes, so a 250,000 byte file gives 250 steps. The count
		// below adds line lengths without line terminators, so it runs a little behind the byte
		// count.
		setSteps((int) fileSize / 1000);
		
		String s = null;
		// Starts at 1 so error messages give the line number as it appears in the file.
		int lineNumber = 1;
		int step = 0;
		while ((s = reader.readLine()) != null) {
			step += s.length();
			setStep(step/1000, "Read " + (step/1000) + " kb");
			
			RalvoBexRecord newRecord = db.createRecord();
			
			String[] vals;
			if (model.isExtendedCsvFormat()) {
				vals = StringUtils.breakStringApartExtended(s, model.getSeparator());
			} else {
				vals = StringUtils.breakStringApart(s, model.getSeparator());
			}
			
			// If any value fails, the whole record is deleted, including fields already set, and
			// the line number is logged. The import then goes on with the next line.
			try {
				// Value i goes into schema field i, and each value is trimmed before it is stored.
				for (int i = 0; i < vals.length; i++) {
					setObjectAt(vals[i].trim(),
				                newRecord,
				                i);
				}
			} catch (Exception e) {
				db.deleteRecord(newRecord);
				this.addError("error importing line {0} : {1}", new Object[] {new Integer(lineNumber), e});
			}
			
			lineNumber++;
		}
		
		FileOutputStream fos = new FileOutputStream(model.getDatabasePath());
		db.write(fos);
		
		fos.close();
		
		done();
	}
	
	/**
	 * Sets the config's default by the field's type: dates and times in the config's formats. A
	 * boolean field has no default.
	 */
	private void setDefault(RalvoBexField field, String def) throws Exception {
		switch (field.getType()) {
			case RalvoBexField.TYPE_STRING :
				field.setStringDefaultValue(def);
				break;
			case RalvoBexField.TYPE_INTEGER :
				field.setIntegerDefaultValue(Integer.parseInt(def));
				break;
			case RalvoBexField.TYPE_FLOAT :
				field.setDoubleDefaultValue(Double.parseDouble(def));
				break;
			case RalvoBexField.TYPE_DATE :
				field.setDateDefault(new RalvoBexDate(model.getJavaDateFormat().parse(def)));
				break;
			case RalvoBexField.TYPE_TIME :
				field.setTimeDefault(new RalvoBexTime(model.getJavaTimeFormat().parse(def)));
				break;
		}
	}

	/**
	 * Stores one csv value into field i, using the setter chosen by that field's schema type. A
	 * null or empty value leaves the field unset. A date or time that fails to parse throws back
	 * into execute, which drops the record.
	 */
	private void setObjectAt(String value,
	                         RalvoBexRecord newRecord,
	                         int i)
	throws Exception{
		if (value == null) {
			return;
		}
		if (value.equals("")) {
			return;
		} 
		final int type = db.getSchema().getField(i).getType();
		switch (type) {
			case RalvoBexField.TYPE_INTEGER:
				newRecord.setInteger(i, value);
				break;
			case RalvoBexField.TYPE_BOOL:
				newRecord.setBoolean(i, value);
				break;
			case RalvoBexField.TYPE_FLOAT :
				newRecord.setFloat(i, value);
				break;
			case RalvoBexField.TYPE_STRING :
				newRecord.setString(i, value);
				break;
			case RalvoBexField.TYPE_DATE :
				final Date d = model.getJavaDateFormat().parse(value);
				newRecord.setDate(i, new RalvoBexDate(d));
				break;
			case RalvoBexField.TYPE_TIME:
				final Date time = model.getJavaTimeFormat().parse(value);
				newRecord.setTime(i, new RalvoBexTime(time));
				break;
			default:
				// An unknown type is logged but not thrown, so the record is kept with this field
				// unset.
				this.addError("Invalid Type {0}", new Object[] {new Integer(type)});
				break;
		}
	}
	/**
	 * @see ralvobex.tools.Plugin#getDBPath()
	 */
	public String getDBPath() {
		return null;
	}

	/**
	 * Read the import model from the given config file.
	 * 
	 * @param configPath the config file path
	 * @throws Exception indicates the config could not be read
	 */
	public void setConfigPath(String configPath)
			throws Exception {
		// Fills the current model from the config file; the model's read method decides which
		// values it overwrites.
		BufferedReader reader = new BufferedReader(new FileReader(configPath));
		model.read(reader);
	}

	
	/**
	 * Set the path to the csv file.  The file must be the default separator 
	 * defined in the import model.  
	 * 
	 * @param csvPath the csv file path to import from
	 * @throws Exception indicates the file could not be read
	 */
	public void setCsvPath(String csvPath)
			throws Exception {
		model.setCsvPath(csvPath);
	}

	/**
	 * Set the pdb file to write to.
	 * 
	 * @param pdbPath the output file
	 */
	public void setPdbPath(String pdbPath) {
		model.setDatabasePath(pdbPath);
	}

	/**
	 * Set the model for this import plugin
	 * 
	 * @param model the model data for the importer
	 */
	public void setImportModel(CSVImportModel model) {
		this.model = model;
	}

	public RalvoBexDatabase getDb() {
		return db;
	}


	/**
	 * Failures here are collected with addError instead of thrown, so callers must check for
	 * errors before executing.
	 */
	public void configure(CommandLine line) {
		String configPath = line.getOptionValue("config-file");
		String pdbPath = line.getOptionValue("output-file");
		String csvPath = line.getOptionValue("input-file");
		
		// The config is read first, so the command line's options win over it.
		try {
			this.setConfigPath(configPath);
		} catch (Exception e) {
			this.addError(e.getMessage(), new Object[] {e});
		}
				
		if (line.hasOption("extended")) {
			model.setExtendedCsvFormat(true);
		}
		
		if (line.hasOption("backup")) {
			model.setBackup(true);
		}
		
		try {
			// Any failure while setting the creator id is ignored, and the model keeps its
			// previous value.
			String cid = line.getOptionValue("creator-id"); 
			if (cid != null) {
				model.setCreatorId(cid);
			}
		} catch (Exception e) {
			// ignore;
		}
		
		try {
			this.setCsvPath(csvPath);
		} catch (Exception e) {
			this.addError(e.getMessage(), new Object[] {e});
		}
		
		try {
			this.setPdbPath(pdbPath);
		} catch (Exception e) {
			this.addError(e.getMessage(), new Object[] {e});
		}
	}
}
