/*
 * Tests the table maker, the schema editor and views through the frames that commands open on the
 * desktop. addDatabases adds two databases. Items has a calculated total. Tasks has a linked field
 * that reads through a link into People. The tests edit fields in the SchemaEditModel or press
 * frame buttons by their text, click ok, and then check the database's schema, records, views and
 * open record list. frame finds the first visible internal frame of a class, and fieldAfterLabel
 * finds a text field by the label in front of it.
 */
package ralvobex.ui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.RalvoBexView;
import ralvobex.calc.EvaluationContext;
import ralvobex.ui.recordsetview.RecordsetList;
import ralvobex.ui.tablemaker.SchemaEditModel;
import ralvobex.ui.tablemaker.SchemaEditorPanel;
import ralvobex.ui.tablemaker.ScriptPropsPanel;
import ralvobex.ui.tablemaker.TableMakerInternalFrame;
import ralvobex.ui.viewmaker.ViewListInternalFrame;
import ralvobex.ui.viewmaker.ViewMakerInternalFrame;

/**
 * New tables, schema editing and views, driven through the command chain and the frames' buttons.
 */
public class TableAndViewTest extends GuiTestCase {

    /**
     * Items: a note, a price, a done flag and a calculated total of done times price.
     */
    protected void addDatabases() throws Exception {
        RalvoBexSchema schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "note"));
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_INTEGER, "price"));
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_BOOL, "done"));
        RalvoBexField total = new RalvoBexField(RalvoBexField.TYPE_CALCULATED, "total");
        // Script fields are numbered from 0, so %2 is done and %1 is price.
        total.setScript("(* %2 %1)");
        schema.addField(total);
        RalvoBexDatabase items = new RalvoBexDatabase("Items", "DB00", "DBOS", schema);
        RalvoBexRecord r = items.createRecord();
        r.setInteger(1, 5);
        r.setBoolean(2, true);
        EvaluationContext ctx = new EvaluationContext();
        ctx.setDatabase(items);
        // Computes total for the single record before it is written. With done true and price 5,
        // the later scripts below rely on done counting as 1.
        r.updateCalculated(3, ctx);
        write(items, "items.pdb");

        schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "note"));
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_LINK, "person"));
        // person links to field 0 of People, which is name.
        schema.getField(1).setLinkDbName("People");
        schema.getField(1).setLinkFieldNum(0);
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_LINKED, "age"));
        // age follows link field 1 (person) and shows column 1 of People, which is age.
        schema.getField(2).setLinkedLinkFieldIndex(1);
        schema.getField(2).setLinkedTableColumnIndex(1);
        // Tasks is written with no records.
        write(new RalvoBexDatabase("Tasks", "DB00", "DBOS", schema), "tasks.pdb");
    }

    private JInternalFrame frame(Class type) {
        JInternalFrame[] jifs = app.getMainWindow().getDesktop().getAllFrames();
        for (int i = 0; i < jifs.length; i++) {
            if (type.isInstance(jifs[i]) && jifs[i].isVisible()) {
                return jifs[i];
            }
        }
        return null;
    }

    private static JTextField fieldAfterLabel(Container c, String label) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JLabel && label.equals(((JLabel) cs[i]).getText())) {
                // Returns the sibling right after the matching label and casts it, so the form
                // must place a text field directly after that label.
                return (JTextField) cs[i + 1];
            }
            if (cs[i] instanceof Container) {
                JTextField f = fieldAfterLabel((Container) cs[i], label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Does not flush, because the click that follows flushes.
     */
    private void selectRow(final JTable table, final int row) throws Exception {
        edt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(row, row);
            }
        });
    }

    public void testNewTable() throws Exception {
        post("mnu-show-tablemakergui", null);
        final JInternalFrame tm = frame(TableMakerInternalFrame.class);
        final SchemaEditModel model = ((SchemaEditorPanel) find(tm, SchemaEditorPanel.class)).getModel();
        edt(new Runnable() {
            public void run() {
                // The label text must match exactly, including the spaces and the colon.
                fieldAfterLabel(tm, "Database Name : ").setText("Books");
                model.getField(0).setType(RalvoBexField.TYPE_STRING);
                model.getField(0).setName("title");
                // The new table's model must already hold at least three fields for index 2 to
                // exist.
                model.getField(2).setType(RalvoBexField.TYPE_BOOL);
            }
        });
        click(tm, "ok");
        RalvoBexDatabase books = database("Books");
        assertNotNull(books);
        // The file is named from the database name as typed, which gives Books.pdb.
        assertTrue(new File(home, "Books.pdb").exists());
        assertEquals("title", books.getSchema().getField(0).getName());
        assertEquals(RalvoBexField.TYPE_BOOL, books.getSchema().getField(2).getType());
        JTable list = (JTable) find(app.getMainWindow().getDatabaseListFrame(), JTable.class);
        // There are five rows: People, Pets, Items, Tasks and the new Books.
        assertEquals(5, list.getRowCount());
    }

    /**
     * Rename, add, remove and reorder fields: the records keep their values and the view keeps
     * the fields that remain.
     */
    public void testEditSchema() throws Exception {
        RalvoBexDatabase people = database("People");
        RalvoBexView view = people.createView("both");
        // The view lists age before name, so renumbering the fields must drop age and move name.
        view.addColumn("age", (short) 30);
        view.addColumn("name", (short) 60);
        post("cmd-open-database", people);
        post("msg-selected-database", people);
        post("mnu-show-editschema", null);
        final JInternalFrame tm = frame(TableMakerInternalFrame.class);
        final SchemaEditModel model = ((SchemaEditorPanel) find(tm, SchemaEditorPanel.class)).getModel();
        final JTable fields = (JTable) find(tm, JTable.class);
        edt(new Runnable() {
            public void run() {
                model.getField(0).setName("person");
            }
        });
        // The fields start as person and age. Adding after row 1 gives person, age and a new
        // field. Removing row 1 leaves person and the new field. Moving row 1 up gives the new
        // field and then person.
        selectRow(fields, 1);
        click(tm, "add after");
        selectRow(fields, 1);
        click(tm, "remove field");
        selectRow(fields, 1);
        click(tm, "move up");
        click(tm, "ok");

        // Two fields remain, with person now at index 1.
        assertEquals(2, people.getSchema().getFieldCount());
        assertEquals("person", people.getSchema().getField(1).getName());
        RalvoBexRecord r = (RalvoBexRecord) people.getRecord(1);
        assertEquals("Ann", r.getString(1));
        // Ann's name moves to field 1, and the new field at index 0 holds 0.
        assertEquals(0, r.getInteger(0));
        assertTrue(people.isDirty());
        RalvoBexView kept = people.getView("both");
        assertEquals(1, kept.getColumnCount());
        // Only the name column survives in the view, and it now points at field 1.
        assertEquals(1, kept.getColumn(0).getFieldNumber());
        JTable records = (JTable) find(frame(RecordsetList.class), JTable.class);
        // The record list's column 1 shows the renamed field.
        assertEquals("person", records.getColumnName(1));
    }

    /**
     * Removing a field before a calculated one and moving the calculated one renumber its script
     * in its box; a script typed there counts the fields as the list shows them, and its values
     * are computed anew. Commit right after writes the edited database.
     */
    public void testEditSchemaKeepsScripts() throws Exception {
        RalvoBexDatabase items = database("Items");
        post("msg-selected-database", items);
        post("mnu-show-editschema", null);
        JInternalFrame tm = frame(TableMakerInternalFrame.class);
        JTable fields = (JTable) find(tm, JTable.class);
        // Removing note shifts price to 0, done to 1 and total to 2. Moving total up gives price,
        // total and done, so the script's done becomes %2 and its price becomes %0.
        selectRow(fields, 0);
        click(tm, "remove field");
        selectRow(fields, 2);
        click(tm, "move up");
        final JTextArea script = (JTextArea) find((Container) find(tm, ScriptPropsPanel.class), JTextArea.class);
        assertEquals("(* %2 %0)", script.getText());
        edt(new Runnable() {
            public void run() {
                // The new script subtracts done from price, counted in the list's order.
                script.setText("(- %0 %2)");
            }
        });
        click(tm, "ok");

        assertEquals("(- %0 %2)", items.getSchema().getField(1).getScript().toString());
        // 5 - 1 = 4 for the single record, which has price 5 and done true.
        assertEquals("4", ((RalvoBexRecord) items.getRecord(0)).getCalculatedText(1));
        post("mnu-commit-database", null);
        assertFalse(items.isDirty());
        java.io.FileInputStream fis = new java.io.FileInputStream(new File(home, "items.pdb"));
        RalvoBexDatabase written = new RalvoBexDatabase(fis);
        fis.close();
        // The written file has three fields because note was removed.
        assertEquals(3, written.getSchema().getFieldCount());
        assertEquals("4", ((RalvoBexRecord) written.getRecord(0)).getCalculatedText(1));
    }

    /**
     * A script that uses a removed field is refused, and the schema stays.
     */
    public void testEditSchemaRefusesRemovedScriptField() throws Exception {
        RalvoBexDatabase items = database("Items");
        post("msg-selected-database", items);
        post("mnu-show-editschema", null);
        JInternalFrame tm = frame(TableMakerInternalFrame.class);
        // Row 2 is done, which the total script uses as %2.
        selectRow((JTable) find(tm, JTable.class), 2);
        click(tm, "remove field");
        click(tm, "ok");

        JDialog error = waitForDialog(JOptionPane.class);
        assertEquals("The script of total uses a removed field",
            ((JOptionPane) find(error, JOptionPane.class)).getMessage());
        // All four fields remain, because OK was refused.
        assertEquals(4, items.getSchema().getFieldCount());
    }

    /**
     * Removing the field before a link field keeps the linked field on that link field, in its
     * editor and after OK.
     */
    public void testEditSchemaKeepsLinks() throws Exception {
        RalvoBexDatabase tasks = database("Tasks");
        post("msg-selected-database", tasks);
        post("mnu-show-editschema", null);
        JInternalFrame tm = frame(TableMakerInternalFrame.class);
        JTable fields = (JTable) find(tm, JTable.class);
        selectRow(fields, 0);
        click(tm, "remove field");
        // After the removal, row 1 is the linked age field. Selecting it and then row 0 passes
        // that field through its editor before OK.
        selectRow(fields, 1);
        selectRow(fields, 0);
        click(tm, "ok");

        assertEquals(2, tasks.getSchema().getFieldCount());
        // person moved from index 1 to 0, and the linked field now points at 0.
        assertEquals(0, tasks.getSchema().getField(1).getLinkedLinkFieldIndex());
    }

    /**
     * A script that does not parse keeps the editor open with its error, and the old script.
     */
    public void testEditSchemaRefusesBadScript() throws Exception {
        RalvoBexDatabase items = database("Items");
        post("msg-selected-database", items);
        post("mnu-show-editschema", null);
        JInternalFrame tm = frame(TableMakerInternalFrame.class);
        selectRow((JTable) find(tm, JTable.class), 3);
        final JTextArea script = (JTextArea) find((Container) find(tm, ScriptPropsPanel.class), JTextArea.class);
        edt(new Runnable() {
            public void run() {
                // The script lacks its closing parenthesis, so it does not parse.
                script.setText("(* %2");
            }
        });
        click(tm, "ok");
        // The editor is still visible, because OK did not close it.
        assertTrue(tm.isVisible());
        assertEquals("(* %2 %1)", items.getSchema().getField(3).getScript().toString());
    }

    /**
     * A linked field whose link index is past the last field is reported, not thrown.
     */
    public void testLinkIndexPastFieldsReported() throws Exception {
        RalvoBexDatabase tasks = database("Tasks");
        // Index 5 is past the three fields of Tasks.
        tasks.getSchema().getField(2).setLinkedLinkFieldIndex(5);
        // The model is built straight from the database, without opening the editor frame.
        String[] errors = new SchemaEditModel(tasks).getValidationErrors();
        assertTrue(errors[errors.length - 1].endsWith("Linked field is not configured properly"));
    }

    /**
     * A view made from the record list, shown there, then edited and deleted in the view list.
     */
    public void testViews() throws Exception {
        RalvoBexDatabase people = database("People");
        post("cmd-open-database", people);
        post("msg-selected-database", people);
        final JComboBox views = (JComboBox) find(frame(RecordsetList.class), JComboBox.class);
        edt(new Runnable() {
            public void run() {
                // The last item of the views combo is picked to start a new view in the view
                // maker.
                views.setSelectedIndex(views.getModel().getSize() - 1);
            }
        });
        flush();
        final JInternalFrame vm = frame(ViewMakerInternalFrame.class);
        final JTable columns = (JTable) find(vm, JTable.class);
        edt(new Runnable() {
            public void run() {
                ((JTextField) find(vm, JTextField.class)).setText("names");
                // Unticks column 2 of row 1 (age), which leaves name as the only column of the new
                // view.
                columns.setValueAt(Boolean.FALSE, 1, 2);
            }
        });
        click(vm, "OK");
        assertEquals(1, people.getView("names").getColumnCount());

        edt(new Runnable() {
            public void run() {
                views.setSelectedItem("names");
            }
        });
        flush();
        final JTable records = (JTable) find(frame(RecordsetList.class), JTable.class);
        assertEquals(1, records.getColumnCount());
        assertEquals("name", records.getColumnName(0));

        post("mnu-showviewlistgui", null);
        JInternalFrame vl = frame(ViewListInternalFrame.class);
        final JList list = (JList) find(vl, JList.class);
        edt(new Runnable() {
            public void run() {
                list.setSelectedValue("names", false);
            }
        });
        // Edit opens the view maker again for the view selected in the list.
        click(vl, "Edit");
        final JInternalFrame edit = frame(ViewMakerInternalFrame.class);
        edt(new Runnable() {
            public void run() {
                ((JTable) find(edit, JTable.class)).setValueAt(Boolean.TRUE, 1, 2);
            }
        });
        click(edit, "OK");
        flush();
        assertEquals(2, people.getView("names").getColumnCount());
        assertEquals(2, records.getColumnCount());
        assertEquals("names", views.getSelectedItem());
        // The record list's column width must equal the width stored in the view.
        assertEquals(people.getView("names").getColumn(1).getFieldWidth(),
                records.getColumnModel().getColumn(1).getPreferredWidth());
        // Deleting the shown view sets the combo back to index 0, and the list shows every field
        // again, with age in column 1.
        click(vl, "Delete");
        flush();
        assertNull(people.getView("names"));
        assertEquals(0, people.getViewCount());
        assertEquals(0, views.getSelectedIndex());
        assertEquals("age", records.getColumnName(1));

        // picking a view keeps its widths
        RalvoBexView widths = people.createView("widths");
        widths.addColumn("name", (short) 60);
        widths.addColumn("age", (short) 120);
        post("cmd-open-database", people);
        edt(new Runnable() {
            public void run() {
                // The combo gets a fresh model, so the new view can be picked by name.
                views.setModel(new javax.swing.DefaultComboBoxModel(new Object[] {"all", "widths", "new"}));
                views.setSelectedItem("widths");
            }
        });
        flush();
        // The extra pause lets column layout settle before the view's stored widths of 60 and 120
        // are checked.
        Thread.sleep(300);
        assertEquals(60, widths.getColumn(0).getFieldWidth());
        assertEquals(120, widths.getColumn(1).getFieldWidth());
    }

    public void testMoviesSample() throws Exception {
        // Runs the record table model's main. The last frame in the list is taken as the frame it
        // shows, and that frame must hold a six-row table starting with Metropolis.
        ralvobex.ui.recordsetview.RecordsetTableModel.main(new String[0]);
        flush();
        java.awt.Frame[] frames = java.awt.Frame.getFrames();
        JTable movies = (JTable) find((Container) frames[frames.length - 1], JTable.class);
        assertEquals(6, movies.getRowCount());
        assertEquals("Metropolis", movies.getValueAt(0, 0));
    }
}
