/*
 * Imports a folder holding one MP3 file and one text file through the File menu's file import
 * dialog, after first checking that a folder picked in the chooser and then cancelled adds nothing
 * to the list. The folder is then put straight into the panel's list with an *.mp3 filter. The
 * resulting database, Imported, is expected to hold one record with the file name and the tag's
 * title.
 */
package ralvobex.ui.simplecreator.filemp3;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JDialog;
import javax.swing.JTable;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.GuiTestCase;

/**
 * A folder of files with an MP3 imported through the File menu's dialog; a folder picked and then
 * cancelled is not listed.
 */
public class ImportFilesTest extends GuiTestCase {

    public void testImportFolder() throws Exception {
        final File music = new File(home, "music");
        music.mkdir();
        // A 128-byte block that starts with "TAG" and holds the title is written last; it supplies
        // the MP3 title read back as "Song Title".
        byte[] tag = new byte[128];
        System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
        System.arraycopy("Song Title".getBytes(), 0, tag, 3, 10);
        // The file is 4 header bytes plus 413 zero bytes plus the 128-byte tag, 545 bytes in all.
        FileOutputStream fos = new FileOutputStream(new File(music, "song.mp3"));
        fos.write(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64});
        fos.write(new byte[413]);
        fos.write(tag);
        fos.close();
        new FileOutputStream(new File(music, "notes.txt")).close();

        JDialog d = postModal("mnu-import-mp3", null, FileImportPanel.class);
        final FileImportPanel panel = (FileImportPanel) find(d, FileImportPanel.class);
        // The click is queued so that the chooser opened by Add can be found while it shows.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.getAddButton().doClick();
            }
        });
        final javax.swing.JFileChooser jfc = (javax.swing.JFileChooser) find(waitForDialog(javax.swing.JFileChooser.class),
            javax.swing.JFileChooser.class);
        edt(new Runnable() {
            public void run() {
                jfc.setSelectedFiles(new File[] {music});
                jfc.cancelSelection();
            }
        });
        flush();
        assertEquals(0, panel.listModel.size());
        edt(new Runnable() {
            public void run() {
                panel.listModel.addElement(music);
                // The filter keeps notes.txt out, so song.mp3 becomes the only record.
                panel.getJtfFilter().setText("*.mp3");
                panel.getJchkPFileName().setSelected(true);
                panel.getJchkMp3Title().setSelected(true);
            }
        });
        click(d, "OK");
        // Waits up to 50 times 100 ms for the dialog to close once the import is done.
        for (int i = 0; i < 50 && d.isShowing(); i++) {
            Thread.sleep(100);
            flush();
        }
        assertFalse(d.isShowing());
        RalvoBexDatabase db = database("Imported");
        assertEquals(1, db.getRecordCount());
        RalvoBexRecord r = (RalvoBexRecord) db.getRecord(0);
        // Field 0 holds the file name without its extension.
        assertEquals("song", r.getString(0));
        assertEquals("Song Title", r.getObject("Title"));
        JTable list = (JTable) find(app.getMainWindow().getDatabaseListFrame(), JTable.class);
        assertEquals(3, list.getRowCount());
    }
}
