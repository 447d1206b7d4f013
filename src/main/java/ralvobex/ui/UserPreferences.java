/*
 * Holds the user's settings in memory and copies them to and from a StyleSheet, where each group
 * of settings is a Style found by id. loadFrom reads the font, look-and-feel, install settings,
 * four window rectangles, working directory, last path, logging, date and time formats,
 * per-database column layouts and feedback contact fields, and saveTo writes the same groups back.
 * Date and time formats are not kept in fields here; both methods read or set them on the shared
 * PalmPreferences singleton. Column layouts sit in a map keyed by database name, with DbPrefs and
 * Column as plain holders.
 */
package ralvobex.ui;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import syleno.PalmPreferences;

import ralvobex.ui.util.Style;
import ralvobex.ui.util.StyleSheet;

public class UserPreferences {

	/**
	 * Only set and returned here; neither loadFrom nor saveTo reads or writes it.
	 */
	private File preferencesFile = null;
	/**
	 * Style 0 is Font.PLAIN, so this matches the name and size defaults readFont uses when the
	 * stylesheet lacks them.
	 */
	private java.awt.Font defaultFont = new java.awt.Font("Dialog", 0, 11);
	private File defaultWorkingDirectory = new File(System.getProperty("user.home"));
	private String logLevel = "debug";
	private String logType = "file";
	private String logFile = null;
	private String lastPath = null;
	private String lookAndFeelClassName = "javax.swing.plaf.metal.MetalLookAndFeel";
	private String installArgs = null;
	/**
	 * Maps a database name to its DbPrefs; an entry with the same name replaces the earlier one.
	 */
	private Map dbprefs = new HashMap();
	private String feedbackFirstName;
	private String feedbackLastName;
	private String feedbackEmail;
	
	
	
	/**
	 * @return feedbackEmail
	 */
	public String getFeedbackEmail() {
		return feedbackEmail;
	}

	/**
	 * @param feedbackEmail
	 */
	public void setFeedbackEmail(String feedbackEmail) {
		this.feedbackEmail = feedbackEmail;
	}

	/**
	 * @return feedbackFirstName
	 */
	public String getFeedbackFirstName() {
		return feedbackFirstName;
	}

	/**
	 * @param feedbackFirstName
	 */
	public void setFeedbackFirstName(String feedbackFirstName) {
		this.feedbackFirstName = feedbackFirstName;
	}

	/**
	 * @return feedbackLastName
	 */
	public String getFeedbackLastName() {
		return feedbackLastName;
	}

	/**
	 * @param feedbackLastName
	 */
	public void setFeedbackLastName(String feedbackLastName) {
		this.feedbackLastName = feedbackLastName;
	}

	/**
	 * @return installArgs
	 */
	public String getInstallArgs() {
		return installArgs;
	}

	/**
	 * @param installArgs
	 */
	public void setInstallArgs(String installArgs) {
		this.installArgs = installArgs;
	}

	private String installExecutablePath = null;
	private boolean installOnCommit = false;
	private Rectangle applicationWindowLocation = null;
	private Rectangle databaseListLocation = null;
	private Rectangle recordsListLocation = null;
	private Rectangle dynamicFormLocation = null;
	/**
	 * Lists the expected values, but loadFrom copies whatever string the stylesheet holds without
	 * comparing it to these arrays.
	 */
	public static final String [] LOG_TYPES = { "file", "console" };
	public static final String [] LOG_LEVELS = { "debug", "info", "warn" };
	/**
	 * Sets logFile so getLogFile is non-null before any load; loadFrom builds the same path as its
	 * default when the log group exists.
	 */
	public UserPreferences() {
		File userHome = new File(System.getProperty("user.home"));
		File logF = new File(userHome, "pilot-db.log");
		logFile = logF.getAbsolutePath();
	}
	
	/**
	 * Each missing key comes back as -1, so a style holding only x=10 and y=20 gives Rectangle(10,
	 * 20, -1, -1). The style is used directly, so it must not be null.
	 */
	private Rectangle readRectangle(Style style) {
		int x = style.getValue("x", -1);
		int y = style.getValue("y", -1);
		int height = style.getValue("height", -1);
		int width = style.getValue("width", -1);
		return new Rectangle(x, y, width, height);
	}
	/**
	 * Writes under the same four keys readRectangle reads, so a saved rectangle loads back
	 * unchanged.
	 */
	private void writeRectangle(Style style, Rectangle r) {
		style.addValue("x", r.x);
		style.addValue("y", r.y);
		style.addValue("width", r.width);
		style.addValue("height", r.height);
	
	}
	private Font readFont(Style style) {
		String name = style.getValue("name", "Dialog");
		int size = style.getValue("size", 11);
		String [] choices = { "normal", "bold" };
		int [] values = { Font.PLAIN, Font.BOLD };
		// The lookup returns a position in choices that indexes values: "bold" gives 1 and
		// Font.BOLD, and a missing entry gives the default 0 and Font.PLAIN.
		int fontStyle = values[style.getValue("style", choices, 0)];
		return new java.awt.Font(name, fontStyle, size);
	}
	public void setDefaultWorkingDirectory(File f) {
		// A directory that does not exist or cannot be read is ignored and the previous value is
		// kept; f itself must be non-null.
		if (f.exists()&& f.canRead()) {
			this.defaultWorkingDirectory = f;
		}
	}
	public File getDefaultWorkingDirectory() {
		return defaultWorkingDirectory;
	}
	/**
	 * The font, look-and-feel, executables, four window-location and basic groups are used without
	 * a null check and must be present. The log, formats, dbpref.names and feedback groups are
	 * optional, and their fields keep their current values when the group is absent.
	 */
	public void loadFrom(StyleSheet ss) {
		Style style = ss.getStyleById("defaultFont");
		setDefaultFont(readFont(style));
		Style laf = ss.getStyleById("lookandfeel");
		// The current class name is the default, so a missing entry leaves the look-and-feel
		// unchanged.
		this.setLookAndFeelClassName(laf.getValue("classname", lookAndFeelClassName));
		Style executables = ss.getStyleById("executables");
		installExecutablePath = executables.getValue("install-executable-path", null);
		installArgs = executables.getValue("install-args", "{0}");
		installOnCommit = executables.getValue("install-on-commit", false);
		Style rect = ss.getStyleById("app-window-location");
		applicationWindowLocation = readRectangle(rect);
		rect = ss.getStyleById("db-window-location");
		databaseListLocation = readRectangle(rect);
		rect = ss.getStyleById("record-window-location");
		recordsListLocation = readRectangle(rect);
		rect = ss.getStyleById("dynamic-window-location");
		dynamicFormLocation = readRectangle(rect);
		Style basic_prefs = ss.getStyleById("basic");
		
		// The working directory must be set before lastPath, because lastPath defaults to it. If
		// the stored directory is rejected, lastPath falls back to the directory held before this
		// load.
		setDefaultWorkingDirectory(new File(basic_prefs.getValue("defaultWorkingDirectory", new File(System.getProperty("user.home")).getAbsolutePath())));
		setLastPath(basic_prefs.getValue("lastPath", defaultWorkingDirectory.getAbsolutePath()));
		Style logStyle = ss.getStyleById("log");
		if (logStyle != null) {
			this.logLevel = logStyle.getValue("level", "debug");
			this.logType = logStyle.getValue("type", "file");
			File userHome = new File(System.getProperty("user.home"));
			File logF = new File(userHome, "pilot-db.log");
			logFile = logStyle.getValue("file", logF.getAbsolutePath());
		}
		
		Style formats = ss.getStyleById("formats");
		if (formats != null) {
			// Each format reads the singleton's current value as the default and then writes back
			// the stored one, so a missing key leaves that format as it was.
			PalmPreferences pp = PalmPreferences.getInstance();
			String defaultPalmDateFormat = pp.getPalmDateFormat().getPalmDateFormat();
			String palmDateFormat = formats.getValue("date", defaultPalmDateFormat);
			PalmPreferences.getInstance().setPalmDateFormat(palmDateFormat);
			String defaultPalmTimeFormat = pp.getPalmTimeFormat().getPalmTimeFormat();
			String palmTimeFormat = formats.getValue("time", defaultPalmTimeFormat);
			PalmPreferences.getInstance().setPalmTimeFormat(palmTimeFormat);
		}
		// The names are comma separated, and StringTokenizer skips empty tokens, so "" yields no
		// databases while "a,b" looks up styles "a.prefs" and "b.prefs".
		Style s = ss.getStyleById("dbpref.names");
		if (s != null) {
			String names = s.getValue("names", "");
			StringTokenizer st = new StringTokenizer(names, ",");
			while (st.hasMoreTokens()) {
				String name = st.nextToken();
				DbPrefs pref = new DbPrefs();
				pref.dbname = name;
				Style dbprefstyle = ss.getStyleById(name+".prefs");
				// A name without its .prefs style is skipped and never added to the map.
				if (dbprefstyle == null)
					continue;
				int count = dbprefstyle.getValue("column-count", 0);
				for (int i = 0; i < count; i++) {
					Column c = new Column();
					// Missing entries give a column named "__DEFAULT__" with width 100; a missing
					// column-count gives no columns.
					c.name = dbprefstyle.getValue("column"+i+"name", "__DEFAULT__");
					c.width = dbprefstyle.getValue("column"+i+"width", 100);
					pref.addColumn(c);
				}
				setDatabasePrefs(pref);
			}
		}
		Style feedback = ss.getStyleById("feedback");
		if (feedback != null) {
			this.feedbackFirstName = feedback.getValue("first-name", null);
			this.feedbackLastName = feedback.getValue("last-name", null);
			this.feedbackEmail = feedback.getValue("email", null);
		}
	}
	/**
	 * Builds a new Style for each group and registers it on the sheet. The four window groups are
	 * written only when their rectangle is set.
	 */
	public void saveTo(StyleSheet ss) {
		
		Style s = new Style();
		s.setId("defaultFont");
		s.addValue("name", defaultFont.getName());
		s.addValue("size", String.valueOf(defaultFont.getSize()));
		int fontStyle = defaultFont.getStyle();
		// Only a style exactly equal to Font.BOLD is saved as "bold", so any other style,
		// bold-italic included, is saved as "normal" and loads back as PLAIN.
		s.addValue("style", fontStyle == Font.BOLD ? "bold" : "normal");
		
		ss.registerStyle(s);
		s = new Style();
		s.setId("executables");
		s.addValue("install-executable-path", installExecutablePath);
		s.addValue("install-args", installArgs);
		s.addValue("install-on-commit", installOnCommit);
		ss.registerStyle(s);
		s = new Style();
		s.setId("lookandfeel");
		s.addValue("classname", lookAndFeelClassName);
		ss.registerStyle(s);
		
		s = new Style();
		s.setId("log");
		s.addValue("level", this.logLevel);
		s.addValue("type", this.logType);
		s.addValue("file", this.logFile);
		ss.registerStyle(s);
		s = new Style();
		s.setId("feedback");
		s.addValue("first-name", feedbackFirstName);
		s.addValue("last-name", feedbackLastName);
		s.addValue("email", this.feedbackEmail);
		ss.registerStyle(s);
		s = new Style();
		s.setId("basic");
		s.addValue("defaultWorkingDirectory", defaultWorkingDirectory.getAbsolutePath());
		s.addValue("lastPath", this.lastPath);
		ss.registerStyle(s);
		if (applicationWindowLocation != null) {
			s = new Style();
			s.setId("app-window-location");
			writeRectangle(s, applicationWindowLocation);
			ss.registerStyle(s);
		}
		if (this.databaseListLocation != null) {
			s = new Style();
			s.setId("db-window-location");
			writeRectangle(s, databaseListLocation);
			ss.registerStyle(s);
		}
		if (this.recordsListLocation != null) {
			s = new Style();
			s.setId("record-window-location");
			writeRectangle(s, recordsListLocation);
			ss.registerStyle(s);
		}
		if (this.dynamicFormLocation != null) {
			s = new Style();
			s.setId("dynamic-window-location");
			writeRectangle(s, dynamicFormLocation);
			ss.registerStyle(s);
		}
		// The formats group is always written, taken from the singleton at save time rather than
		// from fields here.
		PalmPreferences pp = PalmPreferences.getInstance();
		s = new Style();
		s.setId("formats");
		s.addValue("date", pp.getPalmDateFormat().getPalmDateFormat());
		s.addValue("time", pp.getPalmTimeFormat().getPalmTimeFormat());
		ss.registerStyle(s);

		
		// Keys are joined with commas in the map's iteration order, for example "a,b", which
		// loadFrom splits again. Each database's own style is found by name, so the order does not
		// need to match the loop below.
		Iterator dbprefkeys = dbprefs.keySet().iterator();
		
		s = new Style();
		s.setId("dbpref.names");
		StringBuffer sb = new StringBuffer();
		while (dbprefkeys.hasNext()) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(dbprefkeys.next());
		}
		s.addValue("names", sb.toString());
		ss.registerStyle(s);
		Iterator dbprefss = dbprefs.values().iterator();
		while (dbprefss.hasNext()) {
			DbPrefs dbp = (DbPrefs)dbprefss.next();
			s = new Style();
			s.setId(dbp.dbname + ".prefs");
			
			// Column i goes under "column" + i + "name" and "column" + i + "width", such as
			// column0name, the keys loadFrom reads for i from 0 to column-count minus 1.
			s.addValue("column-count", dbp.cols.size());
			for (int i = 0; i < dbp.cols.size(); i++) {
				s.addValue("column"+i+"name", ((Column)dbp.cols.get(i)).name);
				s.addValue("column"+i+"width", ((Column)dbp.cols.get(i)).width);
			}
			ss.registerStyle(s);
			
		}
		
		
	}
	public java.awt.Font getDefaultFont() {
		return defaultFont;
	}

	
	public void setDefaultFont(Font defaultFont) {
		this.defaultFont = defaultFont;
	}
	public File getPreferencesFile() {
		return preferencesFile;
	}
	public void setPreferencesFile(File preferencesFile) {
		this.preferencesFile = preferencesFile;
	}
	
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	public String getLogLevel() {
		return this.logLevel;
	}
	public String getLogType() {
		return this.logType;
	}
	public String getLogFile() {
		return this.logFile;
	}
	


	/**
	 * @param logFile the logFile to set
	 */
	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	/**
	 * @param logType the logType to set
	 */
	public void setLogType(String logType) {
		this.logType = logType;
	}

	/**
	 * @return lastPath
	 */
	public String getLastPath() {
		return lastPath;
	}

	/**
	 * @param lastPath
	 */
	public void setLastPath(String lastPath) {
		this.lastPath = lastPath;
	}

	/**
	 * @return lookAndFeelClassName
	 */
	public String getLookAndFeelClassName() {
		return lookAndFeelClassName;
	}

	/**
	 * @param lookAndFeelClassName
	 */
	public void setLookAndFeelClassName(String lookAndFeelClassName) {
		this.lookAndFeelClassName = lookAndFeelClassName;
	}

	/**
	 * @return applicationWindowLocation
	 */
	public Rectangle getApplicationWindowLocation() {
		return applicationWindowLocation;
	}

	/**
	 * @return databaseListLocation
	 */
	public Rectangle getDatabaseListLocation() {
		return databaseListLocation;
	}

	/**
	 * @return dynamicFormLocation
	 */
	public Rectangle getDynamicFormLocation() {
		return dynamicFormLocation;
	}

	/**
	 * @return recordsListLocation
	 */
	public Rectangle getRecordsListLocation() {
		return recordsListLocation;
	}

	/**
	 * @param rectangle
	 */
	public void setApplicationWindowLocation(Rectangle rectangle) {
		applicationWindowLocation = rectangle;
	}

	/**
	 * @param rectangle
	 */
	public void setDatabaseListLocation(Rectangle rectangle) {
		databaseListLocation = rectangle;
	}

	/**
	 * @param rectangle
	 */
	public void setDynamicFormLocation(Rectangle rectangle) {
		dynamicFormLocation = rectangle;
	}

	/**
	 * @param rectangle
	 */
	public void setRecordsListLocation(Rectangle rectangle) {
		recordsListLocation = rectangle;
	}

	/**
	 * @return installExecutablePath
	 */
	public String getInstallExecutablePath() {
		return installExecutablePath;
	}

	/**
	 * @param installExecutablePath
	 */
	public void setInstallExecutablePath(String installExecutablePath) {
		this.installExecutablePath = installExecutablePath;
	}

	/**
	 * @return installOnCommit
	 */
	public boolean isInstallOnCommit() {
		return installOnCommit;
	}

	/**
	 * @param installOnCommit
	 */
	public void setInstallOnCommit(boolean installOnCommit) {
		this.installOnCommit = installOnCommit;
	}
	
	/**
	 * Holds one database's columns in insertion order; saveTo writes them in that order and
	 * loadFrom rebuilds them the same way.
	 */
	public static class DbPrefs {
		public String dbname;
		List cols = new LinkedList();
		public void addColumn(Column c) {
			cols.add(c);
		}
		/**
		 * Scans the columns in order and returns the first whose name equals the argument, or null
		 * when none does.
		 */
		public Column getColumn(String name) {
			for (int i= 0; i < cols.size(); i++) {
				Column c = (Column)cols.get(i);
				if (c.name.equals(name))
					return c;
			}
			return null;
		}
	}
	public static class Column {
		public String name;
		public int width;

	}
	/**
	 * Stores under db.dbname, replacing any entry already kept for that name.
	 */
	public void setDatabasePrefs(DbPrefs db) {
		this.dbprefs.put(db.dbname, db);
	}
	public DbPrefs getDatabasePrefs(String name) {
		return (DbPrefs)this.dbprefs.get(name);
	}
}
