/*
 * Tests for the CSV import plugin and its import model. testCsv1 and testBbc copy a CSV file and a
 * config file from the classpath to temp files. They set the config, CSV path and pdb path in that
 * order, the same order configure uses, then run execute. Each then reads the written pdb back
 * into a RalvoBexDatabase and checks its field count, record count, title and one value from the
 * first record.
 */
package ralvobex.tools.simplecreator.csv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;

public class Test1
extends TestCase {
	public Test1(String n) {
		super(n);
	}
	
	public static Test suite() {
		return new TestSuite(Test1.class);
	}
	
	/**
	 * Runs testCsv1 directly, without a JUnit runner.
	 */
	public static void main(String[] args)
			throws Exception {
		Test1 t1 = new Test1("test 1");
		t1.testCsv1();
	}
	
	/**
	 * Copies the resource byte by byte into a new temp file, because the plugin opens its inputs
	 * through file paths rather than URLs.
	 */
	private File copyToTemp(URL u)
	throws IOException {
		File tmp = File.createTempFile("junit", "tmp");

		InputStream is = u.openStream();
		FileOutputStream fos = new FileOutputStream(tmp);
		int b;
		while ((b = is.read()) != -1) {
			fos.write(b);
		}
		fos.close();
		is.close();
		return tmp;
	}
	
	public void testCsv1()
	throws Exception {
		final File csv = copyToTemp(this.getClass().getResource("csv1.csv"));
		final File config = copyToTemp(this.getClass().getResource("csv1.cfg"));
		
		File f = File.createTempFile("junit", "tmp");
		
		Plugin plugin = new Plugin();
		plugin.setConfigPath(config.getAbsolutePath());
		plugin.setCsvPath(csv.getAbsolutePath());
		plugin.setPdbPath(f.getAbsolutePath());
		plugin.execute();
		final RalvoBexDatabase db = new RalvoBexDatabase(new FileInputStream(f));
		
		assertEquals("Field Count", 5, db.getSchema().getFieldCount());
		// execute makes one record per CSV line and deletes it again if any value fails to
		// convert, so this count is the number of lines that imported without error.
		assertEquals("Row Count", 2, db.getRecordCount());
		
		f.delete();
		
		assertEquals("Title", db.getTitle(), "OS People");
		
		RalvoBexRecord rec = (RalvoBexRecord) db.getRecord(0);
		assertEquals("Name", rec.getString(0), "Alden");
	}
	
	/**
	 * A view with no fields yet is written and read back.
	 */
	public void testEmptyViewReadsBack() throws Exception {
		CSVImportModel model = new CSVImportModel();
		model.addView("Empty");
		java.io.StringWriter sw = new java.io.StringWriter();
		// Writes the model with a view that has no fields, then reads it back, to check that the
		// view survives the round trip.
		model.write(sw);
		CSVImportModel back = new CSVImportModel();
		back.read(new java.io.BufferedReader(new java.io.StringReader(sw.toString())));
		assertEquals(1, back.getViewCount());
	}

	public void testBbc()
	throws Exception {
		final File csv = copyToTemp(this.getClass().getResource("bbc.csv"));
		final File config = copyToTemp(this.getClass().getResource("bbc.cfg"));
		
		File f = File.createTempFile("junit", "tmp");
		
		Plugin plugin = new Plugin();
		plugin.setConfigPath(config.getAbsolutePath());
		plugin.setCsvPath(csv.getAbsolutePath());
		plugin.setPdbPath(f.getAbsolutePath());
		plugin.execute();
		final RalvoBexDatabase db = new RalvoBexDatabase(new FileInputStream(f));
		
		assertEquals("Field Count", 9, db.getSchema().getFieldCount());
		assertEquals("Row Count", 99, db.getRecordCount());
		
		f.delete();
		
		assertEquals("Title", "BBC Program Schedule", db.getTitle());
		
		RalvoBexRecord rec = (RalvoBexRecord) db.getRecord(0);
		assertEquals("Monday", "World News", rec.getString(2));
	}
}
