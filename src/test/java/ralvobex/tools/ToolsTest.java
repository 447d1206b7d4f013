/*
 * Drives the command-line Tools.main through imports and exports on files in a fresh temp folder
 * per test. setUp imports the csv1 resource into people.pdb, which the export cases read; export
 * runs one export type into out.<type> and returns the text. The CSV cases import, export with a
 * config and import that export again to compare records; other cases open XLS and PDF output with
 * POI and iText, build an MP3 folder for the file import, capture SimpleDBInfo's printed summary,
 * and run Tools in a child JVM to check exit status and error text.
 */
package ralvobex.tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import com.lowagie.text.pdf.PdfReader;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexRecord;

/**
 * The command-line imports and exports, run through Tools.main as the README shows them.
 */
public class ToolsTest extends TestCase {
    File dir;
    File people;

    protected void setUp() throws Exception {
        dir = File.createTempFile("tools", "");
        dir.delete();
        dir.mkdir();
        people = new File(dir, "people.pdb");
        // A relative path, so the tests must run from the project root where the resources sit.
        String res = new File("src/test/resources/ralvobex/tools/simplecreator/csv/").getAbsolutePath();
        // Imports the csv1 data with its config into people.pdb, which the export cases read; -C
        // gives the creator asserted as "ABCD" later.
        Tools.main(new String[] {"-i", "-t", "csv", "-c", res + "/csv1.cfg", "-f", res + "/csv1.csv",
            "-p", people.getAbsolutePath(), "-C", "ABCD"});
    }

    /**
     * Reads a text file line by line, ending every line with \n, so callers see one line end
     * whatever the file used.
     */
    private static String read(File f) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new FileReader(f));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append('\n');
        }
        br.close();
        return sb.toString();
    }

    /**
     * Exports people.pdb as the given type into out.<type>, asserts the file is not empty and
     * returns its text.
     */
    private String export(String type) throws Exception {
        File out = new File(dir, "out." + type);
        Tools.main(new String[] {"-e", "-t", type, "-p", people.getAbsolutePath(), "-o", out.getAbsolutePath()});
        assertTrue(out.length() > 0);
        return read(out);
    }

    /**
     * The CSV import reads its options, then the export writes a CSV and a config that import
     * back to the same records.
     */
    public void testCsvExportImportsBack() throws Exception {
        RalvoBexDatabase db = new RalvoBexDatabase(new FileInputStream(people));
        assertEquals("ABCD", db.getCreator());
        // Passing -c to an export names where the config is written; the import below reads it
        // back together with the CSV.
        File csv = new File(dir, "out.csv");
        File ifo = new File(dir, "out.ifo");
        Tools.main(new String[] {"-e", "-t", "csv", "-p", people.getAbsolutePath(), "-o", csv.getAbsolutePath(),
            "-c", ifo.getAbsolutePath()});
        // Values are quoted and comma-separated, with the date as 2003/10/10 and the boolean as
        // true.
        assertTrue(read(csv).startsWith("\"Alden\",\"Linux\",\"42\",\"2003/10/10\",\"true\""));
        File again = new File(dir, "again.pdb");
        Tools.main(new String[] {"-i", "-t", "csv", "-c", ifo.getAbsolutePath(), "-f", csv.getAbsolutePath(),
            "-p", again.getAbsolutePath()});
        RalvoBexDatabase back = new RalvoBexDatabase(new FileInputStream(again));
        assertEquals("OS People", back.getTitle());
        assertEquals(1, back.getViewCount());
        RalvoBexRecord r = (RalvoBexRecord) back.getRecord(0);
        assertEquals(new RalvoBexDate(2003, 10, 10), r.getDate(3));
        assertEquals(42, r.getInteger(2));
    }

    /**
     * The config's defaults and the command line's options reach the database; empty cells of a
     * plain CSV keep their place; empty values and quotes export and import back.
     */
    public void testCsvRoundTripKeepsDefaultsOptionsAndEmptyValues() throws Exception {
        File cfg = new File(dir, "crew.ifo");
        FileOutputStream fos = new FileOutputStream(cfg);
        // The config gives the title, four fields with defaults "Nowhere" for City and 7 for Age,
        // copy prevention, creator WXYZ, extended off and a comma separator.
        fos.write(("title \"Crew\"\nfield \"Name\" string\nfield \"City\" string \"Nowhere\"\n"
            + "field \"Met\" date\nfield \"Age\" integer 7\noption copy-prevention on\ncreator WXYZ\n"
            + "extended off\nseparator ,\n").getBytes());
        fos.close();
        File csv = new File(dir, "crew.csv");
        fos = new FileOutputStream(csv);
        // Ann's City cell is empty between commas; Bob's name holds doubled quotes, and his Met
        // and Age cells are empty.
        fos.write("\"Ann\",,2003/10/10,5\n\"Bob \"\"B\"\" Smith\",\"Oslo\",,\n".getBytes());
        fos.close();
        // -C ABCD is given as well as creator WXYZ in the config; the database read back at the
        // end has ABCD.
        File crew = new File(dir, "crew.pdb");
        Tools.main(new String[] {"-i", "-t", "csv", "-c", cfg.getAbsolutePath(), "-f", csv.getAbsolutePath(),
            "-p", crew.getAbsolutePath(), "-C", "ABCD", "-b"});

        File out = new File(dir, "crewout.csv");
        File ifo = new File(dir, "crewout.ifo");
        // Without -c the export writes no config, which the next line checks.
        Tools.main(new String[] {"-e", "-t", "csv", "-p", crew.getAbsolutePath(), "-o", out.getAbsolutePath()});
        assertFalse(ifo.exists());
        Tools.main(new String[] {"-e", "-t", "csv", "-p", crew.getAbsolutePath(), "-o", out.getAbsolutePath(),
            "-c", ifo.getAbsolutePath()});
        // Empty cells must export as empty values, never as the text null.
        assertTrue(read(out).indexOf("null") < 0);
        File again = new File(dir, "again.pdb");
        Tools.main(new String[] {"-i", "-t", "csv", "-c", ifo.getAbsolutePath(), "-f", out.getAbsolutePath(),
            "-p", again.getAbsolutePath()});
        RalvoBexDatabase back = new RalvoBexDatabase(new FileInputStream(again));
        assertEquals("ABCD", back.getCreator());
        // Every bit of the mask must be set, not just one.
        assertEquals(0x0048, back.getAttributes() & 0x0048);
        assertEquals(2, back.getRecordCount());
        RalvoBexRecord ann = (RalvoBexRecord) back.getRecord(0);
        // Ann's empty City cell took the config default "Nowhere".
        assertEquals("Nowhere", ann.getString(1));
        assertEquals(new RalvoBexDate(2003, 10, 10), ann.getDate(2));
        RalvoBexRecord bob = (RalvoBexRecord) back.getRecord(1);
        // The doubled quotes come back as single ones; the empty date stays null while the empty
        // integer takes the default 7.
        assertEquals("Bob \"B\" Smith", bob.getString(0));
        assertNull(bob.getDate(2));
        assertEquals(7, bob.getInteger(3));
    }

    public void testXmlExport() throws Exception {
        assertTrue(export("xml").indexOf("<Name>Alden</Name>") > 0);
    }

    public void testHtmlExport() throws Exception {
        // After setUp and both paths are set the plugin reports ready; the later run through Tools
        // also writes export.css into the same folder.
        ralvobex.tools.export.html.Plugin html = new ralvobex.tools.export.html.Plugin();
        html.setUp();
        html.setOutputHtmlPath(new File(dir, "out.html").getAbsolutePath());
        html.setPdbPath(people.getAbsolutePath());
        assertTrue(html.isReady());
        assertTrue(export("html").indexOf("<td>Brenda</td>") > 0);
        assertTrue(read(new File(dir, "export.css")).indexOf("td {") >= 0);
    }

    public void testRtfExport() throws Exception {
        assertTrue(export("rtf").indexOf("Palm OS") > 0);
    }

    public void testXlsExport() throws Exception {
        export("xls");
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(new File(dir, "out.xls"))).getSheetAt(0);
        StringBuffer cells = new StringBuffer();
        for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
            // Reads only the first five columns; absent rows and cells are skipped and each
            // present cell is followed by |.
            for (short c = 0; c < 5; c++) {
                if (sheet.getRow(r) != null && sheet.getRow(r).getCell(c) != null) {
                    cells.append(sheet.getRow(r).getCell(c).toString()).append('|');
                }
            }
        }
        assertTrue(cells.toString(), cells.toString().indexOf("Alden|Linux|") >= 0);
    }

    /**
     * A small database still gets a page as wide as its columns, each value on one line.
     */
    public void testPdfExport() throws Exception {
        export("pdf");
        PdfReader reader = new PdfReader(new File(dir, "out.pdf").getAbsolutePath());
        // A width over 100 points shows the page is sized to the columns even for a two-record
        // database.
        assertTrue(reader.getPageSize(1).width() > 100);
        // Decoded as ISO-8859-1 so PDF string literals such as (Palm OS) and (false) can be
        // searched as text.
        String page = new String(reader.getPageContent(1), "ISO-8859-1");
        assertTrue(page, page.indexOf("(Palm OS)") > 0 && page.indexOf("(false)") > 0);
    }

    public void testFilesAndMp3Import() throws Exception {
        File music = new File(dir, "music");
        // mkdirs also creates the music folder itself.
        new File(music, "sub").mkdirs();
        // Two copies of this 417-byte block, starting with the four bytes set below, are written
        // before the tag.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        // A 128-byte trailer opening with TAG, with the title at offset 3, the artist at 33 and
        // the year at 93; title and artist reach fields 3 and 4.
        byte[] tag = new byte[128];
        System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
        System.arraycopy("Song Title".getBytes(), 0, tag, 3, 10);
        System.arraycopy("The Artist".getBytes(), 0, tag, 33, 10);
        System.arraycopy("1999".getBytes(), 0, tag, 93, 4);
        tag[127] = 17;
        FileOutputStream fos = new FileOutputStream(new File(music, "song.mp3"));
        fos.write(frame);
        fos.write(frame);
        fos.write(tag);
        fos.close();
        new FileOutputStream(new File(music, "sub/deep.mp3")).close();
        new FileOutputStream(new File(music, "notes.txt")).close();

        File out = new File(dir, "music.pdb");
        // -n Music becomes the database title checked below.
        Tools.main(new String[] {"-i", "-t", "filemp3", "-d", music.getAbsolutePath(), "-f", "*.mp3",
            "-c", "nxztrlyg", "-n", "Music", "-o", out.getAbsolutePath(), "-r", "false"});
        RalvoBexDatabase db = new RalvoBexDatabase(new FileInputStream(out));
        assertEquals("Music", db.getTitle());
        // Of song.mp3, the empty sub/deep.mp3 and notes.txt, only one record results, named after
        // song.mp3 without its extension.
        assertEquals(1, db.getRecordCount());
        RalvoBexRecord r = (RalvoBexRecord) db.getRecord(0);
        assertEquals("song", r.getString(0));
        assertEquals("Song Title", r.getString(3));
        assertEquals("The Artist", r.getString(4));
        assertEquals("Rock", r.getString(7));
    }

    public void testSimpleDBInfo() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bos));
        try {
            SimpleDBInfo.main(new String[] {people.getAbsolutePath()});
        }
        finally {
            System.setOut(out);
        }
        String info = bos.toString();
        assertTrue(info.indexOf("Name: OS People") >= 0);
        assertTrue(info.indexOf("Record Count: 2") >= 0);
    }

    /**
     * Starts Tools in a child JVM with the same java and classpath, so its exit status can be
     * checked; stderr is read to its end before waitFor and returned.
     */
    private static String run(String[] args, int status) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = Tools.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = Runtime.getRuntime().exec(cmd);
        BufferedReader br = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append('\n');
        }
        assertEquals(status, p.waitFor());
        return sb.toString();
    }

    /**
     * The plugin's own error is printed and the run ends with status 1; -? ends with 0.
     */
    public void testErrorsAndHelp() throws Exception {
        // The csv and xml plugins must both print their missing-file error and end with status 1.
        String err = run(new String[] {"-e", "-t", "csv", "-p", "missing.pdb", "-o", "x.csv"}, 1);
        assertTrue(err, err.indexOf("missing.pdb does not exists") >= 0);
        err = run(new String[] {"-e", "-t", "xml", "-p", "missing.pdb", "-o", "x.xml"}, 1);
        assertTrue(err, err.indexOf("missing.pdb does not exists") >= 0);
        run(new String[] {"-?"}, 0);
    }
}
