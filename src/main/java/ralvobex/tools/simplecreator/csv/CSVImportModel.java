/*
 * Holds the settings for building a RalvoBex database from a CSV file, and turns them into, and
 * back from, a line-based text of directives. A model is filled in one of three ways: from an
 * existing RalvoBexDatabase (title, creator, flags, schema fields and views), by read, or through
 * the setters and add/remove methods. write emits the directives that read parses, each on its own
 * line. Fields and views live in two ordered lists, and view fields refer to table fields only by
 * name. The stored %-style date and time patterns become SimpleDateFormat objects on demand, and
 * isComplete reports whether enough is set to build a database.
 */
package ralvobex.tools.simplecreator.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import ralvobex.RalvoBexAppInfo;
import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexSchema;
import ralvobex.util.StringUtils;

public class CSVImportModel {

	/**
	 * These are the same type words that write emits and handleFieldDirective accepts.
	 */
	public static final String[] SUPPORTED_TYPES = {"string", "integer", "float", "date", "time", "boolean"};
	// RalvoBex field type codes, in the same order as SUPPORTED_TYPES
	public static final int[] SUPPORTED_TYPES_INT = {RalvoBexField.TYPE_STRING, RalvoBexField.TYPE_INTEGER,
		RalvoBexField.TYPE_FLOAT, RalvoBexField.TYPE_DATE, RalvoBexField.TYPE_TIME, RalvoBexField.TYPE_BOOL};
	
	private String databaseTitle;	
	private String databasePath;
	private String csvPath;
	/**
	 * Four-character creator code; setCreatorId keeps it at exactly four characters.
	 */
	private String creatorId = "DBOS";	
	/**
	 * Patterns use %-codes and are converted to SimpleDateFormat letters only by getJavaDateFormat
	 * and getJavaTimeFormat.
	 */
	private String timeFormat = "%H:%M";	
	private String dateFormat = "%Y/%m/%d";
	/**
	 * Written as one character after the separator keyword; read keeps only the first character of
	 * its token.
	 */
	private char separator = ',';	
	private boolean globalFind;
	private boolean readOnly;
	private boolean protectedDb;
	private boolean backup;
	private boolean copyPrevention;
	private boolean extendedCsvFormat = true;

	/**
	 * Raw lists of View and TableField, cast on access; list order is the order in which write
	 * emits them.
	 */
	private List views = new LinkedList();
	private List tableFields = new LinkedList();

	public static class TableField {
		public String name;
		public int type;
		/**
		 * Default value as text, or null for none; write quotes it only for string fields.
		 */
		public String def;
	}

	public static class View {
		public String name;
		public List fields = new LinkedList();
		/**
		 * Looks up a view field by its position in the view.
		 */
		public ViewField getViewField(int j) {
			return (ViewField)fields.get(j);
		}
		/**
		 * Case-sensitive linear search that returns the first field with that name, or null if
		 * none matches.
		 */
		public ViewField getViewField(String fieldName) {
			for (int i = 0; i < fields.size(); i++) {
				if (getViewField(i).name.equals(fieldName)) {
					return getViewField(i);
				}
			} 
			return null;
		}
	}

	public static class ViewField {
		public String name;
		/**
		 * Column width, written after the field name on a view line.
		 */
		public int width;
	}
	
	/**
	 * Load the model from a RalvoBex database
	 */
	public CSVImportModel(RalvoBexDatabase database) {
		
		// model is only an alias for this; every assignment below fills the new instance.
		CSVImportModel model = this;

		// databasePath and csvPath are not touched here and stay null, so isComplete is false
		// until both are set.
		model.databaseTitle = database.getTitle();
		// Goes through setCreatorId, so a creator code that is null or shorter than four
		// characters becomes DBOS, and a longer one is cut to four.
		model.setCreatorId(database.getCreator());
		RalvoBexAppInfo info = (RalvoBexAppInfo) database.getAppInfo();
		model.globalFind = info.isGlobalFindEnable();
		model.readOnly = info.isReadOnly();
		model.protectedDb = info.isProtected();
		// Backup and copy prevention are single bits of the attribute word, tested by masking;
		// other bits are not kept.
		model.backup = (database.getAttributes() & RalvoBexDatabase.ATTR_BACKUP) != 0;
		model.copyPrevention = (database.getAttributes() & RalvoBexDatabase.ATTR_COPY_PREVENTION) != 0;
				
		int viewCount = database.getViewCount();
		for (int i = 0; i < viewCount; i++) {
			CSVImportModel.View v = new CSVImportModel.View();
			v.name = database.getView(i).getName();		
			int fieldCount = database.getView(i).getColumnCount();
			for (int j = 0; j < fieldCount; j++) {
				
				// Columns point at schema fields by number, but the model stores the schema
				// field's name, so from here on a view field matches a table field only by name.
				int tableFieldIndex = database.getView(i).getColumn(j).getFieldNumber();
		
				CSVImportModel.ViewField vf = new CSVImportModel.ViewField();				
				vf.name = database.getSchema().getField(tableFieldIndex).getName();
				vf.width = database.getView(i).getColumn(j).getFieldWidth();
				v.fields.add(vf);
			}
			model.views.add(v);
		}
						
		// Fields are copied in schema order, with each field's default kept as a string; write
		// later emits field lines in this same order.
		RalvoBexSchema s = database.getSchema();
		for (int i = 0; i < s.getFieldCount(); i++) {
			RalvoBexField field = s.getField(i);
			CSVImportModel.TableField tf = new CSVImportModel.TableField();
			tf.def = field.getDefaultString();
			tf.name = field.getName();
			tf.type = field.getType();
			model.tableFields.add(tf);				
		}
	}
	
	/**
	 * Starts from the field initialisers: no title, no fields or views, creator DBOS, comma
	 * separator and extended format on.
	 */
	public CSVImportModel() {
	}

	/**
	 * Linear search that returns the first view whose name equals the argument exactly, or null.
	 */
	public View getView(String name) {
		for (int i = 0; i < views.size(); i++) {
			View v = (View)views.get(i);
			if (v.name.equals(name)) return v;
		}
		return null;
	}
	
	/**
	 * Emits the model as directives, each preceded by a newline, so the text begins with an empty
	 * line. Titles, names, string defaults and the CSV path are wrapped in double quotes; other
	 * defaults, widths, the creator and the formats are written bare. For the sample this yields
	 * lines such as field "Name" string "no name" and view "Small View" "Id Number" 15 "Name" 15.
	 */
	public void write(Writer fw) throws IOException {
		newline(fw);
		fw.write("title");
		space(fw);
		quoted(fw, databaseTitle);
		for (int i = 0; i < tableFields.size(); i++) {
			newline(fw);
			CSVImportModel.TableField tf = (CSVImportModel.TableField)tableFields.get(i); 
			fw.write("field");
			space(fw);
			quoted(fw, tf.name);
			space(fw);
			// A type code outside the six listed is written as unknownfield followed by the
			// unquoted field name.
			switch (tf.type) {				
				case RalvoBexField.TYPE_STRING:
					fw.write("string");
					if (tf.def != null) {
						space(fw);
						quoted(fw, tf.def);
					}
					break;
				case RalvoBexField.TYPE_BOOL:
					fw.write("boolean");
					if (tf.def != null) {
						space(fw);
						fw.write(tf.def);							
					}
					break;
				case RalvoBexField.TYPE_DATE:
					fw.write("date");
					if (tf.def != null) {
						space(fw);
						fw.write(tf.def);
					}
					break;
				case RalvoBexField.TYPE_FLOAT:
					fw.write("float");
					if (tf.def != null) {
						space(fw);
						fw.write(tf.def);							
					}
					break;
				case RalvoBexField.TYPE_INTEGER:
					fw.write("integer");
					if (tf.def != null) {
						space(fw);
						fw.write(tf.def);							
					}
					break;							
				case RalvoBexField.TYPE_TIME:
					fw.write("time");
					if (tf.def != null) {
						space(fw);
						fw.write(tf.def);							
					}
					break;							
				default:
					fw.write("unknownfield");
					space(fw);
					fw.write(tf.name);
					break;								
			} 
		}
		
		for (int i = 0; i < views.size(); i++) {
			newline(fw);
			CSVImportModel.View view = (CSVImportModel.View)views.get(i);
			fw.write("view");
			space(fw);
			quoted(fw, view.name);
			for (int f = 0; f < view.fields.size(); f++) {
				CSVImportModel.ViewField vf = (CSVImportModel.ViewField)view.fields.get(f);
				space(fw);
				quoted(fw, vf.name);
				space(fw);
				fw.write(String.valueOf(vf.width));				
			}
		}
		// All five options are always written, as on or off, so the text states every flag
		// explicitly.
		option(fw, "backup", backup);
		option(fw, "copy-prevention", copyPrevention);
		option(fw, "find", globalFind);
		option(fw, "read-only", readOnly);
		option(fw, "systemPWD", protectedDb);
		
		newline(fw);
		fw.write("creator");
		space(fw);
		fw.write(creatorId);

		// Leaves an empty line between the creator line and the format lines.
		newline(fw);
		
		// A format is null only if a setter put null there; its line is then left out, and read
		// falls back to the default pattern.
		if (dateFormat != null) {
			newline(fw);
			fw.write("format");
			space(fw);
			fw.write("date");
			space(fw);
			fw.write(dateFormat);
		}
		
		if (timeFormat != null) {
			newline(fw);
			fw.write("format");
			space(fw);
			fw.write("time");
			space(fw);
			fw.write(timeFormat);
		}
		
		newline(fw);
		fw.write("extended");
		space(fw);
		if (extendedCsvFormat) {
			fw.write("on");
		} else {
			fw.write("off");
		}
		newline(fw);
		fw.write("separator");
		space(fw);
		// Writer.write(int) writes the separator as a single character, not as its numeric code.
		fw.write(separator);
		// The csvfile line is written only once a CSV path is known.
		if (csvPath != null) {
			newline(fw);
			fw.write("csvfile");
			space(fw);
			quoted(fw, csvPath);
		}
		newline(fw);
	}
	
	/**
	 * Resets each setting to its default before parsing, so a read replaces the model instead of
	 * merging into it. The creator code is not reset and keeps its current value unless a creator
	 * line appears. Lines are split on spaces, directives are matched by their first token, and
	 * unknown directives are ignored.
	 */
	public void read(BufferedReader reader) throws IOException {
		views.clear();
		csvPath = null;
		backup = false;
		copyPrevention = false;
		databasePath = null;
		databaseTitle = null;
		extendedCsvFormat = true;
		globalFind = false;
		protectedDb = false;
		readOnly = false;
		separator = ',';
		tableFields.clear();
		timeFormat = "%H:%M";
		dateFormat = "%Y/%m/%d";
		
		String s = null;
		while ((s = reader.readLine()) != null) {			
			String[] tokens = StringUtils.breakStringApart(s, ' ');	
			if (tokens.length == 0) continue;
			String directive = tokens[0];
			// A later title line overwrites an earlier one, whereas field and view lines append,
			// so their order in the text becomes list order.
			if (directive.equals("title")) {
				if (tokens.length < 2) {
					throw new IOException("Invalid File Format, title directive format is title <title>");
				}
				databaseTitle = tokens[1];
			} else if (directive.equals("field")) {
				handleFieldDirective(tokens);
			} else if (directive.equals("view")) {
				handleViewDirective(tokens);
			} else if (directive.equals("option")) {
				handleOptionDirective(tokens);
			} else if (directive.equals("extended")) {
				// Any value other than exactly on turns the extended format off.
				extendedCsvFormat = valueOfSetting(tokens[1]);
			} else if (directive.equals("separator")) {
				separator = tokens[1].charAt(0);
			} else if (directive.equals("csvfile")) {
				csvPath = tokens[1];
			} else if (directive.equals("format")) {
				handleFormatDirective(tokens);
			} else if (directive.equals("creator")) {
				handleCreatorDirective(tokens);
			}
		}
	}

	/**
	 * Requires a creator id token, then normalises it through setCreatorId.
	 */
	private void handleCreatorDirective(String[] tokens) throws IOException {
		if (tokens.length < 2) {
			throw new IOException("Invalid creator directive, must be creator {creatorid}");			
		}
		String creatorId = tokens[1];
		setCreatorId(creatorId);
	}

	/**
	 * The pattern token is stored as is and is interpreted only when converted for
	 * SimpleDateFormat.
	 */
	private void handleFormatDirective(String[] tokens) throws IOException {
		if (tokens.length < 3) {
			throw new IOException("Invalid File Format, format directive format is 'format (date|time) <format>'");					
		}
		String pattern = tokens[2];
		if (tokens[1].equals("date")) {
			dateFormat = pattern;
		} else if (tokens[1].equals("time")){ 
			timeFormat = pattern;
		} else {
			throw new IOException("Invalid format type : " + tokens[1]);			
		}
	}

	/**
	 * Needs at least a name and a type keyword. A default is taken only when the line has exactly
	 * four tokens; otherwise def stays null and write omits it.
	 */
	private void handleFieldDirective(String[] tokens) throws IOException {
		if (tokens.length < 3) {
			throw new IOException("Invalid File Format, field directive format is field <name> <type> <size> <default>");
		}
		CSVImportModel.TableField field = new CSVImportModel.TableField();
		field.name = tokens[1];
		String type = tokens[2];
		if (type.equals("integer")) {
			field.type = RalvoBexField.TYPE_INTEGER;
		} else if (type.equals("float")) {
			field.type = RalvoBexField.TYPE_FLOAT;
		} else if (type.equals("string")) {
			field.type = RalvoBexField.TYPE_STRING;
		} else if (type.equals("date")) {
			field.type = RalvoBexField.TYPE_DATE;
		} else if (type.equals("time")) {
			field.type = RalvoBexField.TYPE_TIME;
		} else if (type.equals("boolean")) {
			field.type = RalvoBexField.TYPE_BOOL;
		} else {
			throw new IOException("invalid field type:" + type);
		}
		String def = null;
		if (tokens.length == 4) {
			def = tokens[3];
		}
		if (def != null) field.def = def;
		tableFields.add(field);
	}

	/**
	 * Tokens after the view name are read in pairs of field name and width. For example, view
	 * Small Id 15 Name 15 gives two view fields, each of width 15.
	 */
	private void handleViewDirective(String[] tokens) throws IOException {
		if (tokens.length < 2) {
			throw new IOException("Invalid File Format, view directive format is view <name> (<fieldname> <size>)*");
		}
		CSVImportModel.View view = new CSVImportModel.View();
		view.name =  tokens[1];
		for (int i = 2; i < tokens.length; i+=2) {
			CSVImportModel.ViewField vf = new CSVImportModel.ViewField();
			vf.name = tokens[i];
			vf.width = Integer.parseInt(tokens[i+1]);					
			view.fields.add(vf);
		}
		views.add(view);
	}

	/**
	 * Once a line has three tokens, unknown option names are accepted and do nothing; the value is
	 * on only for exactly on.
	 */
	private void handleOptionDirective(String[] tokens) throws IOException {
		if (tokens.length < 3) {
			throw new IOException("Invalid file format, option directive is 'option <option-name> <on|off>'");
		}
		String subdirect = tokens[1];
		boolean setting = valueOfSetting(tokens[2]);
		if (subdirect.equals("backup")) {
			backup = setting;
		} else if (subdirect.equals("copy-prevention")) {
			copyPrevention = setting;
		} else if (subdirect.equals("find")) {
			globalFind = setting;
		} else if (subdirect.equals("read-only")) {
			readOnly = setting;
		} else if (subdirect.equals("systemPWD")) {
			protectedDb = setting;
		}				
	}

	private boolean valueOfSetting(String setting) {
		if (setting.equals("on")) return true;
		return false;
	}

	/**
	 * Builds a new SimpleDateFormat on each call; the default %Y/%m/%d converts to yyyy/MM/dd.
	 */
	public DateFormat getJavaDateFormat() {
		return new SimpleDateFormat(convertIfoFormatToSDFFormat(dateFormat));
	}

	/**
	 * The default %H:%M converts to HH:mm.
	 */
	public DateFormat getJavaTimeFormat() {
		return new SimpleDateFormat(convertIfoFormatToSDFFormat(timeFormat));
	}
	
	/**
	 * Swaps each %-code for its SimpleDateFormat letters. Matching is case-sensitive, so %m (MM)
	 * and %M (mm), and %y and %Y, stay apart. No replacement contains a percent sign, so a later
	 * step cannot match text produced by an earlier one.
	 */
	private String convertIfoFormatToSDFFormat(String in) {		
		String[][] translation = {
				{"%d", "dd"},
				{"%m", "MM"},
				{"%y", "yy"},
				{"%Y", "yyyy"},
				{"%H", "HH"},
				{"%M", "mm"}};
		for (int i = 0; i < translation.length; i++) {
			String from = translation[i][0];
			String to = translation[i][1];
			in = replace(in, from, to);					
		}
		return in;
	}

	/**
	 * Replaces every occurrence by rescanning from the start after each change; this ends because
	 * none of the replacements above contains the text searched for.
	 */
	private String replace(String in, String replace, String replaceWith) {
		int idx = -1;
		while ((idx = in.indexOf(replace)) > -1) {
			in = in.substring(0, idx) + replaceWith + in.substring(idx + replace.length(), in.length());
		}
		return in;
	}

	/**
	 * Prints the sample model in directive form through toString.
	 */
	public static void main(String[] in) {
		System.out.println(CSVImportModel.sample());
	}

	public boolean isBackup() {
		return backup;
	}

	public boolean isCopyPrevention() {
		return copyPrevention;
	}

	public String getCsvPath() {
		return csvPath;
	}

	public String getDatabasePath() {
		return databasePath;
	}

	public String getDatabaseTitle() {
		return databaseTitle;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public boolean isExtendedCsvFormat() {
		return extendedCsvFormat;
	}

	public boolean isGlobalFind() {
		return globalFind;
	}

	public boolean isProtectedDb() {
		return protectedDb;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public char getSeparator() {
		return separator;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setBackup(boolean backup) {
		this.backup = backup;
	}

	public void setCopyPrevention(boolean copyPrevention) {
		this.copyPrevention = copyPrevention;
	}

	public void setCsvPath(String csvPath) {
		this.csvPath = csvPath;
	}

	public void setDatabasePath(String databasePath) {
		this.databasePath = databasePath;
	}

	/**
	 * A blank or all-space title is stored as null, so isComplete counts it as missing.
	 */
	public void setDatabaseTitle(String databaseTitle) {
		if (databaseTitle !=null && databaseTitle.trim().length() == 0) {
			databaseTitle = null;
		}
		this.databaseTitle = databaseTitle;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setExtendedCsvFormat(boolean extendedCsvFormat) {
		this.extendedCsvFormat = extendedCsvFormat;
	}

	public void setGlobalFind(boolean globalFind) {
		this.globalFind = globalFind;
	}

	public void setProtectedDb(boolean protectedDb) {
		this.protectedDb = protectedDb;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setSeparator(char separator) {
		this.separator = separator;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	private void space(Writer fw) throws IOException {
		fw.write(" ");
	}
	private void quoted(Writer fw, String s) throws IOException {
		fw.write("\"");
		fw.write(s);
		fw.write("\"");
	}
	
	private void newline(Writer fw) throws IOException {
		fw.write("\n");
	}

	private void option(Writer fw, String name, boolean setting) throws IOException {
		newline(fw);
		fw.write("option");
		space(fw);
		fw.write(name);
		space(fw);
		if (setting) {
			fw.write("on");
		} else {
			fw.write("off");
		}
	}

	/**
	 * Builds a fixed model with two fields, two views and a title but no CSV or database path, so
	 * isComplete returns false for it.
	 */
	public static CSVImportModel sample() {
		CSVImportModel sample = new CSVImportModel();
		
		TableField tf1 = new TableField();
		tf1.name = "Id Number";
		tf1.type = RalvoBexField.TYPE_INTEGER;
		
		TableField tf2 = new TableField();
		tf2.name = "Name";
		tf2.type = RalvoBexField.TYPE_STRING;
		tf2.def = "no name";
		
		sample.tableFields.add(tf1);
		sample.tableFields.add(tf2);		

		View view = new View();
		view.name = "Just Names";
		
		ViewField vf = new ViewField();
		vf.name = tf2.name;
		vf.width = 150;
		view.fields.add(vf);
		sample.views.add(view);

		view = new View();
		view.name = "Small View";

		vf = new ViewField();
		vf.name = tf1.name;
		vf.width = 15;
		view.fields.add(vf);
		
		vf = new ViewField();
		vf.name = tf2.name;
		vf.width = 15;
		view.fields.add(vf);
		sample.views.add(view);
		
		sample.databaseTitle = "Sample Database";
		
		return sample;
	}

	/**
	 * If write throws, the exception's text is returned in place of the directives.
	 */
	public String toString() {
		StringWriter sw = new StringWriter();
		try {
			write(sw);
		} catch (Exception e) {
			return e.toString();
		}
		return sw.toString();
	}

	/**
	 * Views are not required. A model is complete only with a non-empty title, at least one field,
	 * and non-empty CSV and database paths.
	 */
	public boolean isComplete() {
		boolean complete = true;
		
		if (databaseTitle == null || databaseTitle.length() == 0) {
			complete = false;
		}
		
		if (tableFields.size() == 0) {
			complete = false;
		}
		
		if (csvPath == null || csvPath.length() == 0) {
			complete = false;
		}
		
		if (databasePath == null || databasePath.length() == 0) {
			complete = false;
		}
		
		return complete;
	}

	/**
	 * Name and type are not checked; def may be null, meaning no default.
	 */
	public void addField(String name, int type, String def) {
		CSVImportModel.TableField tf = new CSVImportModel.TableField();
		tf.name = name;
		tf.type = type;
		tf.def = def;
		tableFields.add(tf);
	}

	/**
	 * Removes by list position; views that name this field keep their entries.
	 */
	public void removeField(int selectedRow) {
		tableFields.remove(selectedRow);		
	}

	public View addView(String name) {
		View v = new View();
		v.name = name;
		views.add(v);
		
		return v;
	}

	public void removeView(int selectedRow) {
		views.remove(selectedRow);		
	}

	public int getViewCount() {
		return views.size();		
	}

	public int getFieldCount() {
		return tableFields.size();		
	}
	
	public View getView(int i) {
		return (CSVImportModel.View)views.get(i);
	}
	
	public TableField getField(int i) {
		return (CSVImportModel.TableField)tableFields.get(i);
	}

	/**
	 * Examples: "ABCDEF" becomes "ABCD", "AB" or null becomes "DBOS", and a four-character code is
	 * kept unchanged.
	 */
	public void setCreatorId(String string) {
		if (string == null || string.length() < 4) {
			this.creatorId = "DBOS";
		} else {
			if (string.length() > 4) {
				this.creatorId = string.substring(0, 4);
			} else {
				this.creatorId = string;
			}
		}
	}

	public String getCreatorId() {
		return creatorId;
	}

}
