/*
 * Exports a pdb database file to XML, with one element per record under a root element and one
 * child element per exported field. configure sets the output, optional config and input paths,
 * the last loading the database at once. setUp must follow, since it creates the column
 * collections and fills them from the config file when one was given, or else from every schema
 * field. dbColumns fixes which fields are written and in what order, while xmlColumnElementNames
 * maps each to its element name. execute walks both for every record and writes the DOM to the
 * output file.
 */
package ralvobex.tools.export.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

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
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.tools.AbstractPlugin;

public class Plugin extends AbstractPlugin {

	private String outputXmlPath;
	private String configPath;
	private String pdbPath;
	/**
	 * Set only by setConfigPath; setUp reads it to choose between the config file and the schema
	 * fields.
	 */
	private boolean useConfigPath = false;
	private File outputXmlFile;

	private RalvoBexDatabase database = null;

	String xmlDbElementName;
	String xmlRowElementName;
	/**
	 * Keys are database field names; values are the element names as adjusted by
	 * addXmlColumnElementName.
	 */
	Map xmlColumnElementNames;
	/**
	 * Field names in export order; a name added twice stays twice and is exported twice.
	 */
	List dbColumns;

	/**
	 * Determine if this plugin is ready to run.
	 */
	public boolean isReady() {
		// The collections are created in setUp, so setUp must run first; a config file lacking a
		// dbelement or recordelement line leaves that name null and the plugin not ready.
		if (outputXmlFile == null || database == null || xmlDbElementName == null || xmlRowElementName == null
				|| xmlColumnElementNames.size() <= 0 || dbColumns.size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Assign options to class members.
	 * 
	 * @param line
	 *            org.apache.commons.cli.CommandLine
	 */
	public void configure(final CommandLine line) {
		try {
			setOutputXmlPath(line.getOptionValue("o"));
		} catch (final Exception e) {
			addError(e.getMessage(), new Object[0]);
		}
		// The config option is optional, so the config file mode is switched on only when -c was
		// given.
		final String p = line.getOptionValue("c");
		if (p != null) {
			try {
				setConfigPath(line.getOptionValue("c"));
			} catch (final Exception e) {
				addError(e.getMessage(), new Object[0]);
			}
		}
		try {
			setPdbPath(line.getOptionValue("p"));
		} catch (final Exception e) {
			addError(e.getMessage(), new Object[0]);
		}
	}

	/**
	 * dbColumns, configPath and useConfigPath are kept; setUp replaces both collections on the
	 * next run.
	 */
	public void tearDown() {
		super.tearDown();
		this.database = null;
		this.xmlColumnElementNames = null;
		this.xmlDbElementName = null;
		this.xmlRowElementName = null;
		this.outputXmlFile = null;
		this.outputXmlPath = null;
	}

	public void setUp() {
		super.setUp();
		xmlColumnElementNames = new HashMap();
		dbColumns = new LinkedList();
		if (useConfigPath) {
			try {
				readConfiguration(configPath);
			} catch (final Exception e) {
				addError("An error occured reading the configuration file {0}", new Object[] { e });
			}
		} else {
			// Without a config file every schema field is exported, each under an element named
			// after the field. With no database, configure has recorded the error already.
			setXmlDbElementName("database");
			setXmlRowElementName("record");
			if (database != null)
				readFieldsFromDatabase();
		}
	}

	private void readFieldsFromDatabase() {
		for (int i = 0; i < database.getSchema().getFieldCount(); i++) {
			final RalvoBexField field = database.getSchema().getField(i);
			addXmlColumnElementName(field.getName(), field.getName());
		}
	}

	/**
	 * Lines are split on whitespace and matched by keyword prefix; for example "columnelement
	 * Title book_title" maps field Title to element book_title. Lines with too few tokens or any
	 * other start are skipped, and extra tokens are ignored.
	 */
	private void readConfiguration(final String configPath) throws IOException {
		final BufferedReader reader = new BufferedReader(new FileReader(configPath));
		String s;
		while ((s = reader.readLine()) != null) {
			if (s.startsWith("dbelement")) {
				final StringTokenizer st = new StringTokenizer(s);
				if (st.countTokens() >= 2) {
					st.nextToken();
					setXmlDbElementName(st.nextToken());
				}
			} else if (s.startsWith("recordelement")) {
				final StringTokenizer st = new StringTokenizer(s);
				if (st.countTokens() >= 2) {
					st.nextToken();
					setXmlRowElementName(st.nextToken());
				}
			} else if (s.startsWith("columnelement")) {
				final StringTokenizer st = new StringTokenizer(s);
				if (st.countTokens() >= 3) {
					// skip the keyword "columnelement"
					st.nextToken();

					final String columnName = st.nextToken();
					final String columnElement = st.nextToken();
					addXmlColumnElementName(columnName, columnElement);
				}
			}
		}
		reader.close();
	}

	/**
	 * Run this plugin.
	 */
	public void execute() throws Exception {
		// start, setSteps, setStep and done track progress one step per record, and done runs in
		// the finally block even when building or writing fails.
		try {
			start();
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final Document document = builder.newDocument();

			final Element rootElement = document.createElement(getXmlDbElementName());
			document.appendChild(rootElement);

			final int recordCount = database.getRecordCount();

			setSteps(recordCount);

			for (int i = 0; i < recordCount; i++) {
				// Steps are numbered from 1, so with 5 records they run from 1 to 5.
				setStep(i + 1, new StringBuffer("Exporting Record ").append(i + 1).toString());
				// get the record
				final RalvoBexRecord record = (RalvoBexRecord) database.getRecord(i);

				// create row element
				final Element rElement = document.createElement(getXmlRowElementName());
				rootElement.appendChild(rElement);

				final int dbColumnCount = getDbColumnCount();
				for (int c = 0; c < dbColumnCount; c++) {
					final String dbColumnName = getDbColumnName(c);
					// Values are looked up by field name, so the order of a row's child elements
					// follows dbColumns, not the schema.
					final Object value = record.getObject(dbColumnName);

					// Every name in dbColumns was put into the map in the same call, so this
					// lookup always finds an element name.
					final String elementName = getXmlElementNameForDbColumn(dbColumnName);
					// create col element
					final Element celement = document.createElement(elementName);
					// A null value is written empty.
					final Text telement = document.createTextNode(text(value));
					celement.appendChild(telement);
					rElement.appendChild(celement);

				}
			}

			// A transformer made without a stylesheet copies the DOM unchanged into the output
			// stream.
			final TransformerFactory tfactory = TransformerFactory.newInstance();
			final Transformer transformer = tfactory.newTransformer();
			final Source domSource = new DOMSource(document);
			final File out = new File(getOutputXmlPath());

			// create file overwrite if necessary
			final FileOutputStream outstream = new FileOutputStream(out);
			final StreamResult streamResult = new StreamResult(outstream);
			transformer.transform(domSource, streamResult);
			outstream.close();
		} finally {
			done();
		}
	}

	/**
	 * @return RalvoBexDatabase
	 */
	public RalvoBexDatabase getDatabase() {
		return database;
	}

	/**
	 * @param database
	 */
	public void setDatabase(final RalvoBexDatabase database) {
		this.database = database;
	}

	/**
	 * @return String
	 */
	public String getConfigPath() {
		return configPath;
	}

	/**
	 * @return String
	 */
	public String getOutputXmlPath() {
		return outputXmlPath;
	}

	/**
	 * @return String
	 */
	public String getPdbPath() {
		return pdbPath;
	}

	/**
	 * @param configPath
	 */
	public void setConfigPath(final String configPath) throws Exception {
		this.configPath = configPath;
		useConfigPath = true;
	}

	/**
	 * @param outputXmlPath
	 */
	public void setOutputXmlPath(final String outputXmlPath) throws Exception {
		this.outputXmlPath = outputXmlPath;
		this.outputXmlFile = new File(outputXmlPath);
		// A missing file passes; only an existing file that cannot be written is reported, and the
		// path is kept either way.
		if (outputXmlFile.exists() && !outputXmlFile.canWrite()) {
			addError("{0} is not writable", new Object[] { outputXmlPath });
		}
	}

	/**
	 * Letters, digits, '_' and ':' are kept; a leading '-' or '.' gets a '_' prefix; any other
	 * character is replaced everywhere by '_', with a warning on standard error. For example "my
	 * field" becomes "my_field" and "-id" becomes "_-id".
	 */
	public void addXmlColumnElementName(final String dbColumnName, final String xmlElementName) {

		final MessageFormat warning = new MessageFormat("Warning: Field name \"{0}\" {1} ''{2}'' -- {3}");
		String newElementName = xmlElementName;

		// The loop scans the unchanged name, so a repeated character is warned about once per
		// occurrence, though the first replace already changed all of them.
		final char[] chars = xmlElementName.toCharArray();
		for (int i = 0; i < chars.length; i++) {

			if (!Character.isLetterOrDigit(chars[i]) && chars[i] != '_' && chars[i] != ':') {
				// '-' and '.' are only a problem at the start of a name
				if (chars[i] == '-' || chars[i] == '.') {
					if (i == 0) {
						System.err.println(warning.format(new Object[] { xmlElementName, "begins with",
								new Character(chars[i]), "prefixing with '_'" }));
						newElementName = "_".concat(newElementName);
					}
				} else {
					System.err.println(warning.format(new Object[] { xmlElementName, "contains", new Character(chars[i]),
							"replacing with '_'" }));
					newElementName = newElementName.replace(chars[i], '_');
				}
			}
		}
		// A later call with the same field name replaces the element name but still appends the
		// field to dbColumns again.
		this.xmlColumnElementNames.put(dbColumnName, newElementName);
		dbColumns.add(dbColumnName);
	}

	/**
	 * @param pdbPath
	 */
	public void setPdbPath(final String pdbPath) {
		this.pdbPath = pdbPath;
		File f = new File(pdbPath);
		if (f.exists() && f.canRead()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				this.database = new RalvoBexDatabase(fis);
			} catch (Exception e) {
				addError("{0} is not a valid Pilot-DB", new Object[] { pdbPath });
			} finally {
				// Close errors are ignored, including when the stream never opened and fis is
				// still null.
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		} else {
			addError("{0} does not exists or is not readable", new Object[] { pdbPath });
		}
	}

	/**
	 * @return String
	 */
	public String getXmlDbElementName() {
		return xmlDbElementName;
	}

	/**
	 * @return String
	 */
	public String getXmlRowElementName() {
		return xmlRowElementName;
	}

	/**
	 * @param xmlDbElementName
	 */
	public void setXmlDbElementName(final String xmlDbElementName) {
		// Each character that is not a Java identifier part is reported through addError, but the
		// name is stored anyway.
		final char[] chars = xmlDbElementName.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			if (!Character.isJavaIdentifierPart(chars[i])) {
				addError("{0} is not a valid character in an xml element name",
						new Object[] { new Character(chars[i]) });
			}
		}
		this.xmlDbElementName = xmlDbElementName;
	}

	/**
	 * @param xmlRowElementName
	 */
	public void setXmlRowElementName(final String xmlRowElementName) {

		this.xmlRowElementName = xmlRowElementName;
		final char[] chars = xmlRowElementName.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!Character.isJavaIdentifierPart(chars[i])) {
				addError("{0} is not a valid character in an xml element name",
						new Object[] { new Character(chars[i]) });
			}
		}
	}

	public int getDbColumnCount() {
		return dbColumns.size();
	}

	/**
	 * index must lie between 0 and getDbColumnCount() - 1.
	 */
	public String getDbColumnName(final int index) {
		return dbColumns.get(index).toString();
	}

	public String getXmlElementNameForDbColumn(final String columnName) {
		return String.valueOf(this.xmlColumnElementNames.get(columnName));
	}

	/**
	 * Only -o and -p are required; -c may be left out.
	 */
	public Options getOptions() {
		final Options options = new Options();
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("output");
		OptionBuilder.withDescription("the output file");
		OptionBuilder.isRequired();
		OptionBuilder.withLongOpt("output-file");
		final Option o = OptionBuilder.create("o");
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("config");
		OptionBuilder.withDescription("the config file");
		OptionBuilder.withLongOpt("config-file");
		final Option c = OptionBuilder.create("c");
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("input");
		OptionBuilder.withDescription("the pdb file");
		OptionBuilder.isRequired();
		OptionBuilder.withLongOpt("input-file");
		final Option p = OptionBuilder.create("p");
		options.addOption(o);
		options.addOption(c);
		options.addOption(p);
		return options;
	}

}
