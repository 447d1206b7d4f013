/*
 * Checks the HTML table plugin from end to end. Each test points a Plugin at an HTML page and
 * picks a table by its index. It then runs setUp and execute, which write a database to a
 * temporary path, and reads that file back with RalvoBexDatabase to check its fields, records and
 * title. The first three tests load their pages from the classpath. The last one writes its own
 * small page to a temporary file, so it can check exact cell values and field names.
 */
package ralvobex.tools.simplecreator.htmltable;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;

public class Test1 extends TestCase {

    public Test1(String n) {
        super(n);
    }

    /**
     * Holds the class after the first suite() call, so later calls skip the Class.forName lookup.
     */
    static Class suiteClass;

    /**
     * The class object is cached in a static field after the first lookup.
     */
    public static Test suite() {
        Class c = suiteClass;

        if (c == null) {
            try {
                c = Class.forName("ralvobex.tools.simplecreator.htmltable.Test1");
            } catch (ClassNotFoundException e) {
                // Turns the checked lookup failure into an Error, so suite() needs no throws
                // clause.
                throw new NoClassDefFoundError(e.getMessage());
            }

            suiteClass = c;
        }

        // JUnit's TestSuite collects each public method of the class whose name starts with test,
        // so all four tests run from this one suite.
        TestSuite suite = new TestSuite(c);

        return suite;
    }

    public void testUrl1() throws Exception {

        // Only this empty temporary file's path is used, and the plugin writes the database to
        // that path.
        File f = File.createTempFile("junit", "tmp");
        // Test pages are loaded from the classpath root.
        URL u = this.getClass().getResource("/capitals.html");
        Plugin plugin = new Plugin();
        // Each test makes its settings first, then calls setUp, then execute, in that order.
        plugin.setTableSourceUrl(u);
        plugin.setTableNumber(0);
        plugin.setHasTableHeaderRow(true);
        plugin.setPdbPath(f.getAbsolutePath());
        plugin.setUp();
        plugin.execute();
        // Errors are checked after execute, because setters record problems instead of throwing.
        assertTrue(!plugin.hasErrors());
        // Reading the written file back checks that it parses as a database with at least one
        // field and one record.
        FileInputStream fis = new FileInputStream(f);
        RalvoBexDatabase db = new RalvoBexDatabase(fis);
        fis.close();
        assertTrue("Field Count", db.getSchema().getFieldCount() > 0);
        assertTrue("Row Count", db.getRecordCount() > 0);
        f.delete();
    }

    public void testUrl2() throws Exception {

        File f = File.createTempFile("junit", "tmp");
        URL u = this.getClass().getResource("/area.html");
        Plugin plugin = new Plugin();
        plugin.setTableSourceUrl(u);
        plugin.setTableNumber(0);
        plugin.setHasTableHeaderRow(true);
        // The title set here is later compared with the title read back from the written file.
        plugin.setTitle("Area Codes");
        plugin.setPdbPath(f.getAbsolutePath());
        plugin.setUp();
        plugin.execute();
        assertTrue(!plugin.hasErrors());
        // The file must parse as a database, with at least one field and one record, before the
        // title is checked.
        RalvoBexDatabase db = new RalvoBexDatabase(new FileInputStream(f));
        assertTrue("Field Count", db.getSchema().getFieldCount() > 0);
        assertTrue("Row Count", db.getRecordCount() > 0);
        assertEquals("Title", db.getTitle(), "Area Codes");

        f.delete();
    }

    public void testUrl3() throws Exception {

        File f = File.createTempFile("junit", "tmp");
        URL u = this.getClass().getResource("/test_htmltable1.html");
        Plugin plugin = new Plugin();
        plugin.setTableSourceUrl(u);
        // Index 1 selects the second table start tag in the file, counting nested tables.
        plugin.setTableNumber(1);
        plugin.setHasTableHeaderRow(true);
        plugin.setTitle("Nested Test");
        plugin.setPdbPath(f.getAbsolutePath());
        plugin.setUp();
        plugin.execute();
        assertTrue(!plugin.hasErrors());
        RalvoBexDatabase db = new RalvoBexDatabase(new FileInputStream(f));
        assertTrue("Field Count", db.getSchema().getFieldCount() > 0);
        assertTrue("Row Count", db.getRecordCount() > 0);
        assertEquals("Title", db.getTitle(), "Nested Test");

        f.delete();
    }

    /**
     * A '/' outside a tag is cell text; a longer header row and a shorter row are taken in.
     */
    public void testSlashInCellText() throws Exception {
        File html = File.createTempFile("slash", ".html");
        java.io.FileWriter fw = new java.io.FileWriter(html);
        // The header row has three cells, a, b and c. The first data row has two cells and the
        // last row has one. The br tag inside the second cell should not reach the stored text, so
        // that cell reads 1/2.
        fw.write("<table><tr><th>a</th><th>b</th><th>c</th></tr><tr><td>AC/DC</td><td>1/2<br/></td></tr>"
            + "<tr><td>x</td></tr></table>");
        fw.close();
        File f = File.createTempFile("junit", "tmp");
        Plugin plugin = new Plugin();
        plugin.setTableSourceUrl(html.toURI().toURL());
        plugin.setTableNumber(0);
        // No header-row setting is made here, yet the checks below expect the th cells to name the
        // fields.
        plugin.setPdbPath(f.getAbsolutePath());
        plugin.setUp();
        plugin.execute();
        RalvoBexDatabase db = new RalvoBexDatabase(new FileInputStream(f));
        // Field 1 is named from the second header cell, b.
        assertEquals("b", db.getSchema().getField(1).getName());
        // There are two records, because the header row is not counted as data.
        assertEquals(2, db.getRecordCount());
        RalvoBexRecord r = (RalvoBexRecord) db.getRecord(0);
        // The slash in AC/DC stays in the text and does not end the cell.
        assertEquals("AC/DC", r.getString(0));
        assertEquals("1/2", r.getString(1));
        f.delete();
        html.delete();
    }
}
