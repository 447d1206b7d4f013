/*
 * Table model that lists ten fixed properties of one database as name and value rows, and lets
 * three of them be edited. Column 0 holds the property names. Column 1 reads each value from the
 * database on every call, so the table shows its current state. The three flag rows write back
 * through the database's app info and mark the database dirty. With no database set the model
 * reports zero rows, which keeps the table from asking for values.
 */
package ralvobex.ui.databaselist;

import javax.swing.table.AbstractTableModel;

import ralvobex.RalvoBexAppInfo;
import ralvobex.RalvoBexDatabase;

public class DbPropertiesModel extends AbstractTableModel
{
    private RalvoBexDatabase database;
    private String[] columnNames=new String[] {"property","value"};
    /**
     * Row order here must match the cases in getValueAt and the row numbers 7 to 9 checked in
     * isCellEditable and setValueAt.
     */
    private String[] propertyNames=new String[] {"title",
                                                 "version",
                                                 "created",
                                                 "last modification",
                                                 "last backup",
                                                 "type",
                                                 "creator",
                                                 "global find enabled",
                                                 "read only",
                                                 "protected by password"};

    public Object getValueAt(int row, int col)
    {
        if (col==0) return propertyNames[row];
        switch(row)
        {
        case 0: return database.getTitle();
        // The version is turned into a String; rows 2 to 4 return whatever toDate gives.
        case 1: return String.valueOf(database.getVersion());
        case 2: return database.getCreationDate().toDate();
        case 3: return database.getLastModificationDate().toDate();
        case 4: return database.getLastBackupDate().toDate();
        case 5: return database.getType();
        case 6: return database.getCreator();
        // Assumes the app info is a RalvoBexAppInfo; any other type throws ClassCastException.
        case 7: return new Boolean(((RalvoBexAppInfo)database.getAppInfo()).isGlobalFindEnable());
        case 8: return new Boolean(((RalvoBexAppInfo)database.getAppInfo()).isReadOnly());
        case 9: return new Boolean(((RalvoBexAppInfo)database.getAppInfo()).isProtected());
        // Rows past 9 land here; getRowCount never reports more than ten.
        default: throw new RuntimeException("invalid row");
        }
    }

    public int getColumnCount()
    {
        return 2;
    }

    public int getRowCount()
    {
        if (database==null) return 0;
        return propertyNames.length;
    }

    public RalvoBexDatabase getDatabase()
    {
        return database;
    }

    public void setDatabase(RalvoBexDatabase db)
    {
        database=db;
        fireTableDataChanged();
    }

    public boolean isCellEditable(int row, int column)
    {
        if (column==0) return false;
        // Only the three flag rows can be edited; the other seven are read-only.
        if (row==7 || row==8 || row==9)
            return true;
        else
            return false;
    }

    public void setValueAt(Object value, int row, int column)
    {
        if (column==0) return;
        if (row==7)
        {
            // getColumnClass is not overridden, so the table treats the column as Object and its
            // default editor returns text. String.valueOf then Boolean.valueOf map "true" in any
            // case to true and anything else, such as "yes", to false.
            Boolean globalFind=Boolean.valueOf(String.valueOf(value));
            ((RalvoBexAppInfo)database.getAppInfo()).setGlobalFindEnable(globalFind);
        }
        else if (row==8)
        {
            Boolean readOnly=Boolean.valueOf(String.valueOf(value));
            ((RalvoBexAppInfo)database.getAppInfo()).setReadOnly(readOnly);
        }
        else if (row==9)
        {
            Boolean prot=Boolean.valueOf(String.valueOf(value));
            ((RalvoBexAppInfo)database.getAppInfo()).setProtected(prot);
        }
        // Runs for every call on column 1, including rows 0 to 6 where nothing was written.
        database.markAsDirty();
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }
}
