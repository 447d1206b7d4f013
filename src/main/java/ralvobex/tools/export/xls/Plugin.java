/*
 * Exports a pdb database file to an XLS spreadsheet through Apache POI. getOptions declares the
 * required -o output and -p input options, and configure passes them to the setters. setPdbPath
 * reads the input into the database field at once, so load errors are recorded during
 * configuration. execute then writes one sheet named after the database title, with a header row
 * of schema field names followed by one row per record, cells in schema field order.
 */
package ralvobex.tools.export.xls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.tools.AbstractPlugin;

public class Plugin extends AbstractPlugin {

	private String outputCsvPath;
	private String pdbPath;

	/**
	 * Loaded by setPdbPath or given through setDatabase; execute throws while it is still null.
	 */
	private RalvoBexDatabase database = null;

	/**
	 * Determine required parameters for this plugin.
	 * 
	 * @return Options
	 */
	public Options getOptions() {
		final Options options = new Options();
		// OptionBuilder keeps its settings in static state until create is called, so each group
		// of calls must run directly before its own create call.
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("output-xls");
		OptionBuilder.withDescription("the xls output file");
		OptionBuilder.isRequired();
		OptionBuilder.withLongOpt("output-xls");
		final Option o = OptionBuilder.create("o");
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("input");
		OptionBuilder.withDescription("the pdb file");
		OptionBuilder.isRequired();
		OptionBuilder.withLongOpt("input-file");
		final Option p = OptionBuilder.create("p");
		options.addOption(o);
		options.addOption(p);
		return options;
	}

	/**
	 * Assign options to class members.
	 * 
	 * @param line
	 *            org.apache.commons.cli.CommandLine
	 */
	public void configure(final CommandLine line) {
		// Each option is set in its own try block, so a failure on one is recorded and the other
		// is still applied.
		try {
			setOutputCsvPath(line.getOptionValue("o"));
		} catch (final Exception e) {
			addError(e.getMessage(), new Object[0]);
		}
		try {
			setPdbPath(line.getOptionValue("p"));
		} catch (final Exception e) {
			addError(e.getMessage(), new Object[0]);
		}
	}

	/**
	 * Determine if this plugin is ready to run.
	 */
	public boolean isReady() {
		// Only the two paths are checked; a pdb file that failed to load leaves database null,
		// which execute reports instead.
		if (outputCsvPath == null || pdbPath == null) {
			return false;
		}
		return true;
	}

	/**
	 * Run this plugin.
	 */
	public void execute() throws Exception {
		if (database == null) {
			throw new Exception("Database is not set");
		}
		// Opening the stream creates or truncates the file before any record is read, and the
		// finally block closes it even when building the workbook fails.
		final FileOutputStream fileOut = new FileOutputStream(outputCsvPath);
		try {
			final HSSFWorkbook wb = new HSSFWorkbook();
			final HSSFSheet sheet = wb.createSheet(database.getTitle());

			final RalvoBexSchema schema = database.getSchema();

			// Row 0 holds the headers, so record i lands on row i + 1; with three records the
			// sheet has rows 0 to 3.
			HSSFRow row = sheet.createRow((short) 0);
			for (int c = 0; c < schema.getFieldCount(); c++) {
				row.createCell((short) c).setCellValue(schema.getField(c).getName());
			}

			for (int i = 0; i < database.getRecordCount(); i++) {
				final RalvoBexRecord rec = (RalvoBexRecord) database.getRecord(i);
				row = sheet.createRow((short) i + 1);
				for (int c = 0; c < schema.getFieldCount(); c++) {
					// A null field value is written empty.
					row.createCell((short) c).setCellValue(text(rec.getObject(c)));
				}
			}

			wb.write(fileOut);
		} finally {
			fileOut.close();
		}
	}

	private String quoted(final String text) {
		return "\"".concat(text).concat("\"");
	}

	/**
	 * @return String
	 */
	public String getOutputCsvPath() {
		return outputCsvPath;
	}

	/**
	 * @return String
	 */
	public String getPdbPath() {
		return pdbPath;
	}

	/**
	 * @param outputCsvPath
	 */
	public void setOutputCsvPath(String outputCsvPath) {
		this.outputCsvPath = outputCsvPath;
	}

	/**
	 * @param pdbPath
	 */
	public void setPdbPath(String pdbPath) {
		// The path is stored even when it cannot be read, so isReady can still return true; the
		// problem is only recorded through addError.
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
				// Errors on close are ignored, including the case where the stream never opened
				// and fis is still null.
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
	 * @param selectedDb
	 */
	public void setDatabase(RalvoBexDatabase selectedDb) {
		this.database = selectedDb;
	}

}
