/*
 * Exports People through each File menu command. Each export answers the file chooser with a file
 * in the home folder and checks the file that was written. The csv export also asks for an .ifo
 * file, which must describe the name field. Text formats must contain a record value, and the PDF
 * must load with a first page of positive width.
 */
package ralvobex.ui;

import java.io.File;
import java.io.FileInputStream;


import ralvobex.ui.command.Command;

/**
 * The File menu's six exports of the selected database.
 */
public class ExportTest extends GuiTestCase {

    /**
     * Reads the whole file as ISO-8859-1, one char per byte, so that its bytes can be searched as
     * text.
     */
    private static String text(File f) throws Exception {
        byte[] b = new byte[(int) f.length()];
        FileInputStream fis = new FileInputStream(f);
        fis.read(b);
        fis.close();
        return new String(b, "ISO-8859-1");
    }

    public void testExports() throws Exception {
        post("msg-selected-database", database("People"));
        String[] types = {"csv", "xml", "html", "xls", "pdf", "rtf"};
        for (int i = 0; i < types.length; i++) {
            File out = new File(home, "people." + types[i]);
            app.postEvent(new Command(this, "mnu-export-" + types[i], null));
            choose(out);
            if (types[i].equals("csv")) {
                // The second chooser shown by the csv export takes the .ifo description file.
                choose(new File(home, "people.ifo"));
                assertTrue(text(new File(home, "people.ifo")).indexOf("field \"name\" string") >= 0);
            }
            assertTrue(types[i], out.length() > 0);
            if (!types[i].equals("pdf") && !types[i].equals("xls")) {
                assertTrue(types[i], text(out).indexOf("Ann") >= 0);
            }
        }
        assertTrue(new File(home, "export.css").exists());
        assertTrue(new com.lowagie.text.pdf.PdfReader(new File(home, "people.pdf").getAbsolutePath())
            .getPageSize(1).width() > 0);
    }
}
