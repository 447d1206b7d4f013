package ralvobex.ui.recordsetview;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexView;
import ralvobex.ui.Messages;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.CommandConduit;
import ralvobex.ui.command.handler.MessageNames;

/**
 * This class represents a JTable wrapper around a
 * RalvoBexDatabase.
 */
public class RecordsetTableModel extends AbstractTableModel {
    
    /**
     * Receives a changed-record command after each successful setValueAt; it may stay null, in
     * which case edits are applied without notice.
     */
    private CommandConduit commandConduit;
    
    public CommandConduit getCommandConduit() {
        return commandConduit;
    }
    
    public void setCommandConduit(CommandConduit conduit) {
        this.commandConduit = conduit;
    }

    /**
     * Row index passes straight to the database record index, since a view picks columns only,
     * never rows.
     */
    public RalvoBexRecord getRecord(int idx) {
        return (RalvoBexRecord)this.database.getRecord(idx);
    }
    
    /**
     * Set the database shown by this model.
     */
    public void setDatabase(RalvoBexDatabase pdb) {
        this.database = pdb;
        // Column count, names and classes all depend on the database, so the table must rebuild
        // its columns, not just repaint rows.
        this.fireTableStructureChanged();
    }

    public RalvoBexDatabase getDatabase() {
        return this.database;
    }
    
    public void setViewName(String viewName) {
        this.viewName = viewName;
        // A new view can change which fields appear and in what order, so the column structure is
        // rebuilt here too.
        fireTableStructureChanged();
    }
    
    public String getViewName() {
        return this.viewName;
    }
    
    /**
     * Maps a displayed column to a schema field number; with a view whose column 0 holds field 3,
     * getActualColumn(0) returns 3, and without a view the index is used unchanged. Every header,
     * class and cell lookup goes through this mapping.
     */
    public int getActualColumn(int columnIndex) {
        RalvoBexView view = getView();
        if (view==null)  {
            return columnIndex;
        } else {
            return view.getColumn(columnIndex).getFieldNumber();
        }
    }

    /**
     * The view shown, or null for all fields; a deleted view falls back to all fields.
     */
    private RalvoBexView getView() {
        return viewName==null ? null : database.getView(viewName);
    }
    
    /**
     * Return the editablity of the cell at [rowIndex, columnIndex].
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every branch returns false, so JTable never starts an edit and setValueAt runs only when
        // called directly.
        int schemaType = database.getSchema().getField(getActualColumn(columnIndex)).getType();
        switch (schemaType) {
            case RalvoBexField.TYPE_NOTE:
                return false;
            case RalvoBexField.TYPE_CALCULATED:
                return false;    // for NOW
            default:
                return false;
        }
    }
    
    /**
     * Get the column count.
     */
    public int getColumnCount() {
        // With no database the table shows zero columns and, through getRowCount, zero rows.
        if (database==null) return 0;
        RalvoBexView view = getView();
        if (view==null)
            return database.getSchema().getFieldCount();
        else
            return view.getColumnCount();
    }
    
    public String getColumnName(int columnIndex) {
        // Returning null before a database is set keeps getColumnName from dereferencing the
        // missing schema.
        if (database==null) return null;
        return database.getSchema().getField(getActualColumn(columnIndex)).getName();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (database==null) return null;
        Object result = null;
        RalvoBexRecord record = (RalvoBexRecord)database.getRecord(rowIndex);
        // Any failure in the field lookup or value read is printed and swallowed, leaving result
        // null so the cell shows the placeholder below.
        try {
            RalvoBexField f = record.getSchema().getField(getActualColumn(columnIndex));
            // note fields show their title
            if (f.getType() == RalvoBexField.TYPE_NOTE) {
                result = record.getNoteTitle(getActualColumn(columnIndex));
            } else {
                result = record.getObject(getActualColumn(columnIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null values and failed reads both render as the localized not-available string, even in
        // Boolean or numeric columns.
        if (result==null) return Messages.getString("RecordsetTableModel.NA"); //$NON-NLS-1$
        return result;
    }
    
    public void setValueAt(Object o, int rowIndex, int columnIndex) {
        // Unlike the readers, this method does not guard against a null database.
        RalvoBexRecord record = (RalvoBexRecord)database.getRecord(rowIndex);
        try {
            // If setObject throws, the catch skips both the repaint and the command, so neither
            // reports a change that did not happen.
            record.setObject(getActualColumn(columnIndex), o);
            // The cell is repainted before the change is announced, and the changed-record
            // message is posted only when a conduit has been set.
            this.fireTableCellUpdated(rowIndex, columnIndex);
            if (commandConduit!=null) {
                Command ce = new Command(this, MessageNames.MSG_CHANGED_RECORD, record); //$NON-NLS-1$
                commandConduit.postEvent(ce);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRowCount() {
        if (database==null) return 0;
        // The row count is the full record count whatever view is set.
        return this.database.getRecordCount();
    }
    
    public Class getColumnClass(int columnIndex) {
        if (database==null) return null;
        // JTable picks its default renderer from this class, so a TYPE_BOOL field gets a check box
        // and TYPE_INTEGER or TYPE_FLOAT a number renderer.
        RalvoBexField field = this.database.getSchema().getField(getActualColumn(columnIndex));

        switch (field.getType()) {
            case RalvoBexField.TYPE_STRING:
                return String.class;
            case RalvoBexField.TYPE_BOOL:
                return Boolean.class;
            case RalvoBexField.TYPE_INTEGER:
                return Integer.class;
            case RalvoBexField.TYPE_DATE:
            case RalvoBexField.TYPE_TIME:
            case RalvoBexField.TYPE_NOTE:
            case RalvoBexField.TYPE_LIST:
            case RalvoBexField.TYPE_LINK:
                return String.class;
            case RalvoBexField.TYPE_FLOAT:
                return Float.class;
            case RalvoBexField.TYPE_CALCULATED:
            case RalvoBexField.TYPE_LINKED:
                return String.class;
            default:
                // A field type not listed here makes column setup throw instead of guessing a
                // class.
                throw new RuntimeException("Not Yet Implemented"); //$NON-NLS-1$
        }
    }

    /**
     * Test harness for this class.
     */
    public static final void main(String[] arg) throws Exception {
        // The sample database is read from the classpath root, so the resource must be packaged
        // with the classes.
        RalvoBexDatabase database = new RalvoBexDatabase(RecordsetTableModel.class.getResourceAsStream("/movies.pdb")); //$NON-NLS-1$
        RecordsetTableModel ttm = new RecordsetTableModel();

        ttm.setDatabase(database);

        JTable jt = new JTable(ttm);
        JScrollPane jsp = new JScrollPane(jt);
        JFrame jf = new JFrame();
        // Closing the window ends the whole JVM, which suits a standalone harness.
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.getContentPane().add(jsp, BorderLayout.CENTER);
        jf.setSize(640, 480);
        jf.setVisible(true);
    }

    /**
     * Null until setDatabase is called; the read-only table methods check for that.
     */
    protected RalvoBexDatabase database;
    /**
     * Null means every schema field is shown, in schema order.
     */
    protected String viewName = null;
}
