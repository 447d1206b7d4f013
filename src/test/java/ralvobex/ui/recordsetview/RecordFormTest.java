/*
 * Builds a database "All" with eleven fields, one for each editor type, and drives its record form
 * and record list through posted commands, button clicks and direct changes to editor components
 * inside edt blocks. Each test opens or edits a record, changes the editors, then checks the
 * stored record, the form's "Record n of m" label or the record list. The helpers locate the form,
 * an editor by field index and the desktop's record list. The form is found as the selected
 * internal frame, so the tests read it only after a command has made it the selected frame.
 */
package ralvobex.ui.recordsetview;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import syleno.PalmPreferences;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.RalvoBexTime;
import ralvobex.ui.GuiTestCase;

/**
 * The record form on a database with a field of every type, driven through the command chain.
 */
public class RecordFormTest extends GuiTestCase {

    /**
     * Fields are numbered by their position in names, so field i is what editor(i) and the record
     * getters address below; the two records hold only a string in field 0, "first" and "second".
     */
    protected void addDatabases() throws Exception {
        RalvoBexSchema s = new RalvoBexSchema();
        String[] names = {"s", "b", "i", "d", "t", "n", "l", "k", "f", "c", "ld"};
        for (int i = 0; i < names.length; i++) {
            s.addField(new RalvoBexField(i, names[i]));
        }
        // Field 6 gets the choices its ListEditor offers; "blue" is picked later.
        s.getField(6).addListChoice("red");
        s.getField(6).addListChoice("blue");
        // Field 7 links to field 0 of a database titled People; the selector in testAddFillAndSave
        // lists that database's records.
        s.getField(7).setLinkDbName("People");
        s.getField(7).setLinkFieldNum(0);
        // The script adds fields 2 and 8: with 7 and 2.5 entered later, the calculated text is
        // expected to be "9.5".
        s.getField(9).setScript("(+ %2 %8)");
        // Field 10 takes column 1 of the record reached through link field 7.
        s.getField(10).setLinkedLinkFieldIndex(7);
        s.getField(10).setLinkedTableColumnIndex(1);
        RalvoBexDatabase db = new RalvoBexDatabase("All", "DB00", "DBOS", s);
        db.createRecord().setString(0, "first");
        db.createRecord().setString(0, "second");
        write(db, "all.pdb");
    }

    /**
     * Casts whatever internal frame is selected, so the cast holds only after a show, edit or add
     * command has made the form the selected frame.
     */
    private DynamicForm form() {
        return (DynamicForm) selectedFrame();
    }

    /**
     * Editors are indexed like the schema's fields, so editor(6) is the list editor for field 6.
     */
    private EditorComponent editor(int i) {
        return form().dynamicFormPanel.editorComponents[i];
    }

    private RalvoBexDatabase all() {
        return database("All");
    }

    public void testShowRecordReadOnly() throws Exception {
        post("cmd-open-database", all());
        // Record index 1 is the second record; the label counts from one, hence "Record 2 of 2".
        post("cmd-show-record", all().getRecord(1));
        assertSame(all().getRecord(1), form().getRecord());
        assertFalse(form().isEditing());
        assertEquals("Record 2 of 2", form().dynamicFormPanel.jlRecordOf.getText());
    }

    /**
     * A new record is filled through each field's editor, saved, and shown in the record list.
     */
    public void testAddFillAndSave() throws Exception {
        post("cmd-open-database", all());
        post("msg-selected-database", all());
        // Adding puts the form straight into editing, with a new record that the save below makes
        // the third, index 2.
        post("mnu-add-record", null);
        assertTrue(form().isEditing());
        // Text boxes, the check box and the list box are set directly; fields 5 and 7 are filled
        // afterwards through their own dialogs.
        edt(new Runnable() {
            public void run() {
                ((StringEditor) editor(0)).jtf.setText("Zed");
                ((BooleanEditor) editor(1)).check.setSelected(true);
                ((IntegerEditor) editor(2)).jtf.setText("7");
                ((DateEditor) editor(3)).jtfYear.setText("2004");
                ((DateEditor) editor(3)).jtfMonth.setText("3");
                ((DateEditor) editor(3)).jtfDate.setText("15");
                ((TimeEditor) editor(4)).jtfHour.setText("9");
                ((TimeEditor) editor(4)).jtfMinute.setText("30");
                ((ListEditor) editor(6)).jcb.setSelectedItem("blue");
                ((FloatEditor) editor(8)).jtf.setText("2.5");
            }
        });
        // The note field opens a dialog with a text pane; the first line of the text becomes the
        // note title, as the assertions on field 5 show.
        click((NoteTitleEditor) editor(5), "");
        final NoteEditor note = (NoteEditor) waitForDialog(javax.swing.JTextPane.class);
        edt(new Runnable() {
            public void run() {
                note.jtp.setText("Title line\nbody");
                note.jcb.setSelected(true);
            }
        });
        click(note, "Done");
        // The link field opens a selector dialog holding a record table; row 1 is picked, and its
        // link text is expected to read "Ann".
        click((LinkEditor) editor(7), "");
        JDialog selector = waitForDialog(RecordsetViewPanel.class);
        final JTable table = (JTable) find(selector, JTable.class);
        edt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(1, 1);
            }
        });
        click(selector, "OK");
        post("mnu-save-record", null);
        assertFalse(form().isEditing());

        // Records 0 and 1 are the two written in addDatabases, so the new one is at index 2.
        RalvoBexRecord r = (RalvoBexRecord) all().getRecord(2);
        assertEquals("Zed", r.getString(0));
        assertTrue(r.getBoolean(1));
        assertEquals(7, r.getInteger(2));
        assertEquals(new RalvoBexDate(2004, 3, 15), r.getDate(3));
        assertEquals(new RalvoBexTime(9, 30), r.getTime(4));
        assertEquals("Title line", r.getNoteTitle(5));
        assertEquals("Title line\nbody", r.getNote(5));
        assertEquals("blue", r.getListChoice(6));
        assertEquals("Ann", r.getLinkText(7));
        assertEquals(2.5, r.getFloat(8), 0);
        // 7 from field 2 plus 2.5 from field 8 gives 9.5.
        assertEquals("9.5", r.getCalculatedText(9));
        assertEquals("21", r.getLinked(10));
        // The list gains a third row, and it shows the new record at index 2.
        JTable list = (JTable) find(recordList(), JTable.class);
        assertEquals(3, list.getRowCount());
        assertEquals("Zed", list.getValueAt(2, 0));
    }

    /**
     * Returns the first RecordsetList among the desktop's internal frames, or null when none is
     * open.
     */
    private RecordsetList recordList() {
        javax.swing.JInternalFrame[] jifs = app.getMainWindow().getDesktop().getAllFrames();
        for (int i = 0; i < jifs.length; i++) {
            if (jifs[i] instanceof RecordsetList) {
                return (RecordsetList) jifs[i];
            }
        }
        return null;
    }

    /**
     * Edit and undo, copy and delete from the form, and delete from the record list; the form's
     * buttons move through the records. Undo drops what was typed into an empty date and time.
     */
    public void testRecordCommands() throws Exception {
        post("cmd-open-database", all());
        // Editing starts on record 0, "first".
        post("cmd-edit-record", all().getRecord(0));
        edt(new Runnable() {
            public void run() {
                ((StringEditor) editor(0)).jtf.setText("changed");
                ((DateEditor) editor(3)).jtfYear.setText("2004");
                ((TimeEditor) editor(4)).jtfHour.setText("9");
            }
        });
        // Undo restores the stored string. Because the date and time were empty before the edit,
        // it also clears the typed year and hour and hides those boxes again.
        post("mnu-undo-record", null);
        assertEquals("first", ((RalvoBexRecord) all().getRecord(0)).getString(0));
        assertEquals("", ((DateEditor) editor(3)).jtfYear.getText());
        assertFalse(((DateEditor) editor(3)).jtfYear.isVisible());
        assertEquals("", ((TimeEditor) editor(4)).jtfHour.getText());
        assertFalse(((TimeEditor) editor(4)).jtfHour.isVisible());

        // The copy is posted directly; its message dialog is then awaited and dismissed before the
        // checks run.
        app.postEvent(new ralvobex.ui.command.Command(this, "mnu-copy-record", null));
        click(waitForDialog(JOptionPane.class), "OK");
        // The copy is appended: two records plus one makes three, and the form moves to it,
        // "Record 3 of 3".
        assertEquals(3, all().getRecordCount());
        assertEquals("first", ((RalvoBexRecord) all().getRecord(2)).getString(0));
        assertEquals("Record 3 of 3", form().dynamicFormPanel.jlRecordOf.getText());
        post("mnu-save-record", null);

        // Deleting from the form needs a Yes in the confirm dialog; the copy at index 2 is removed
        // and the form shows the last of the two that remain.
        JDialog confirm = postModal("mnu-delete-record", null, JOptionPane.class);
        click(confirm, "Yes");
        assertEquals(2, all().getRecordCount());
        assertEquals("Record 2 of 2", form().dynamicFormPanel.jlRecordOf.getText());

        // "<<" jumps to the first record and ">" steps one forward.
        click(form(), "<<");
        assertSame(all().getRecord(0), form().getRecord());
        click(form(), ">");
        assertSame(all().getRecord(1), form().getRecord());

        // Selecting the list's frame and its row 0 makes the next delete act on the list's
        // selection rather than on the form.
        final RecordsetList list = recordList();
        edt(new Runnable() {
            public void run() {
                try {
                    list.setSelected(true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                ((JTable) find(list, JTable.class)).setRowSelectionInterval(0, 0);
            }
        });
        // Deleting from the list raises no dialog here; "first" is removed and "second" remains at
        // index 0.
        post("mnu-delete-record", null);
        assertEquals(1, all().getRecordCount());
        assertEquals("second", ((RalvoBexRecord) all().getRecord(0)).getString(0));
    }

    /**
     * Letters in an integer field are refused with the form's message.
     */
    public void testInvalidValueRefused() throws Exception {
        // No database is opened first; the edit command alone brings up the form for record 0.
        post("cmd-edit-record", all().getRecord(0));
        edt(new Runnable() {
            public void run() {
                ((IntegerEditor) editor(2)).jtf.setText("abc");
            }
        });
        // The save is posted without waiting, because its error dialog has to be found and read
        // afterwards.
        app.postEvent(new ralvobex.ui.command.Command(this, "mnu-save-record", null));
        JDialog error = waitForDialog(JOptionPane.class);
        String message = String.valueOf(((JOptionPane) find(error, JOptionPane.class)).getMessage());
        // The message names the field, "i", that holds the bad value.
        assertTrue(message, message.startsWith("Unable to save the record:\nInvalid integer value: i"));
        // The refused save leaves the form in editing mode.
        assertTrue(form().isEditing());
    }

    /**
     * The date and time boxes are year, month, day and hour, minute whatever the display formats;
     * an impossible date is refused.
     */
    public void testDateAndTimeBoxesWithOtherFormats() throws Exception {
        // The display formats are changed for this test only and set back in the finally block, so
        // other tests see year-first dates and 24-hour times.
        PalmPreferences.getInstance().setPalmDateFormat("M/D/Y");
        PalmPreferences.getInstance().setPalmTimeFormat("HH:MM am/pm");
        try {
            post("cmd-edit-record", all().getRecord(0));
            edt(new Runnable() {
                public void run() {
                    ((DateEditor) editor(3)).jtfYear.setText("2024");
                    ((DateEditor) editor(3)).jtfMonth.setText("2");
                    ((DateEditor) editor(3)).jtfDate.setText("30");
                    ((TimeEditor) editor(4)).jtfHour.setText("14");
                    ((TimeEditor) editor(4)).jtfMinute.setText("5");
                    // February 30 of 2024 is invalid; the day is then set to 29, which 2024 allows
                    // as a leap year.
                    assertFalse(editor(3).isValueValid());
                    ((DateEditor) editor(3)).jtfDate.setText("29");
                }
            });
            post("mnu-save-record", null);
            RalvoBexRecord r = (RalvoBexRecord) all().getRecord(0);
            // The boxes are read as year, month, day and hour, minute, so the M/D/Y and am/pm
            // formats change nothing that is stored: hour 14 stays 14.
            assertEquals(new RalvoBexDate(2024, 2, 29), r.getDate(3));
            assertEquals(new RalvoBexTime(14, 5), r.getTime(4));
        } finally {
            PalmPreferences.getInstance().setPalmDateFormat("Y/M/D");
            PalmPreferences.getInstance().setPalmTimeFormat("HH:MM");
        }
    }

    /**
     * A right-click on a selected row opens the list's popup on the table; its Delete removes
     * the record.
     */
    public void testListPopup() throws Exception {
        post("cmd-open-database", all());
        final JTable table = (JTable) find(recordList(), JTable.class);
        edt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(0, 0);
                // A right-button press at a point inside row 0, flagged as a popup trigger, is
                // sent straight to the table.
                table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, 10, 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
            }
        });
        // flush lets the queued popup handling run before the popup's state is read.
        flush();
        javax.swing.JPopupMenu popup = recordList().recordsetViewPanel.jpm;
        assertTrue(popup.isVisible());
        assertSame(table, popup.getInvoker());
        // The Delete item removes the selected row's record, leaving one of the two.
        recordList().recordsetViewPanel.jmiDeleteRow.doClick();
        flush();
        assertEquals(1, all().getRecordCount());
    }
}
