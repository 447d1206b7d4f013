/*
 * Adapts a DBViewMakerModel to a three-column Swing table of field name, width and visible flag,
 * one row per view field. Reads go straight to the model's ViewField objects and edits write back
 * into them, so the table and the model share the same field state. setModel must be called before
 * rows appear; until then the table reports zero rows and null cells. moveUp and moveDown hand
 * reordering to the model and then repaint the pair of rows involved.
 */
package ralvobex.ui.viewmaker;

import javax.swing.table.AbstractTableModel;

public class DBViewMakerTableModel extends AbstractTableModel {

    String COLUMN_NAMES[] = { "Field Name", "Width", "Visible" };

    DBViewMakerModel model;

    public void setModel(DBViewMakerModel model) {
        this.model = model;
        fireTableDataChanged();
    }
    public DBViewMakerModel getModel() {
        return this.model;
    }
    /**
     * Column 0, the field name, is read-only; width and visible can be edited.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(columnIndex>0) return true;
        return false;
    }
    public int getColumnCount() { return COLUMN_NAMES.length; }
    public String getColumnName(int column) { return COLUMN_NAMES[column]; }
    /**
     * Column 0 gives the name, 1 the width boxed as Integer and 2 the visible flag as Boolean,
     * matching getColumnClass so JTable uses a numeric editor and a checkbox.
     */
    public Object getValueAt(int row, int col) {
        if(model==null) return null;
        DBViewMakerModel.ViewField vf = model.getViewField(row);
        switch(col) {
            case 0:
                return vf.name;
            case 1:
                return new Integer(vf.width);
            case 2:
                return new Boolean(vf.visible);
            default:
                return null;
        }
    }
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // AbstractTableModel's setValueAt does nothing, so all storing happens below.
        super.setValueAt(aValue, rowIndex, columnIndex);
        // validate Input
        DBViewMakerModel.ViewField vf = model.getViewField(rowIndex);
        switch(columnIndex) {
            case 1:
                Integer i= (Integer) aValue;
                // Widths outside 1 to 140 are dropped with no update event: entering 0 or 141
                // leaves the old width in place, while 1 or 140 is stored.
                if(i.intValue()>=1&&i.intValue()<=140) {
                    vf.width = i;
                    fireTableCellUpdated(rowIndex, columnIndex);
                }
                break;
            case 2:
                Boolean b = (Boolean) aValue;
                vf.visible = b;
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            default:
                break;
        }
    }
    public int getRowCount() {
        if(model==null) return 0;
        return model.getFieldCount();
    }
    public void moveDown(int idx) {
        if(model==null) return;
        model.moveDown(idx);
        // Repaints rows idx and idx+1 so both positions redraw after the move.
        fireTableRowsUpdated(idx, idx+1);
    }
    public void moveUp(int idx) {
        if(model==null) return;
        model.moveUp(idx);
        // Mirrors moveDown, repainting rows idx-1 and idx.
        fireTableRowsUpdated(idx-1, idx);
    }

    static Class stringClass, integerClass, booleanClass;
    /**
     * Each class is resolved by name once and cached in the shared static fields; any column index
     * other than 0, 1 or 2 falls back to String.
     */
    public Class getColumnClass(int columnIndex)
    {
        switch(columnIndex) {
            case 0:
                if(stringClass==null) {
                    try {
                        stringClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage()); 
                    }
                }
                return stringClass;
            case 1:
                if(integerClass==null) {
                    try {
                        integerClass = Class.forName("java.lang.Integer");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage()); 
                    }
                }
                return integerClass;
            case 2:
                if(booleanClass==null) {
                    try {
                        booleanClass = Class.forName("java.lang.Boolean");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage()); 
                    }
                }
                return booleanClass;
        }
        if(stringClass==null) {
            try {
                stringClass = Class.forName("java.lang.String");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage()); 
            }
        }
        return stringClass;
    }
}
