/*
 * Adapts a SchemaEditModel to a Swing table of three columns: field name, field type name and
 * validity. Each row is the field the model returns for that index. Deletes, moves, inserts and
 * cell edits go to the model first, and then the matching table event is fired so listeners
 * re-read the affected rows. With no model set, getRowCount gives zero, getValueAt gives null, and
 * the row operations return without doing anything.
 */
package ralvobex.ui.tablemaker;

import javax.swing.table.AbstractTableModel;

import ralvobex.RalvoBexField;

public class SchemaTableModel extends AbstractTableModel {
   
   /**
    * The header names; their count is the column count, so a new name also needs a case in
    * getValueAt.
    */
   String COLUMN_NAMES[] = {
      "Field Name","Field Type","Valid"
   };
   SchemaEditModel model;

   public void setModel(SchemaEditModel model){
      this.model = model;
      // Tells listeners that everything changed, so the row count and every cell are read again
      // from the new model.
      fireTableDataChanged();
   }
   public SchemaEditModel getModel(){
      return model;
   }
   /**
    * Only name and type can be edited; setValueAt has no case for column 2.
    */
   public boolean isCellEditable(int rowIndex,int columnIndex){
      if(columnIndex < 2) return true;
      return false;
   }
   public void deleteRow(int idx){
      if(model == null) return;
      model.deleteRow(idx);
      fireTableRowsDeleted(idx,idx);
   }
   public int getColumnCount(){
      return COLUMN_NAMES.length;
   }
   public String getColumnName(int column){
      return COLUMN_NAMES[column];
   }
   public void moveDown(int idx){
      if(model == null) return;
      model.moveDown(idx);
      // A move changes the contents of row idx and of the row below it, so both rows are reported.
      fireTableRowsUpdated(idx,idx + 1);
   }
   public void moveUp(int idx){
      if(model == null) return;
      model.moveUp(idx);
      // The moved row and the row above it both change, so rows idx - 1 to idx are reported.
      fireTableRowsUpdated(idx - 1,idx);
   }

   public Object getValueAt(int row,int col){
      if(model == null) return null;
      RalvoBexField field = model.getTableField(row);
      switch(col){
         case 0 : return field.getName();
         // The field stores its type as an index into FIELD_TYPE_NAMES, and the table shows the
         // name at that index.
         case 1 : return RalvoBexField.FIELD_TYPE_NAMES[field.getType()];
         case 2 : return String.valueOf(field.isValid());
      }
      return null;
   }

   public void setValueAt(Object aValue,int rowIndex,int columnIndex){
      RalvoBexField field = model.getTableField(rowIndex);
      switch(columnIndex){
         case 0 : field.setName(aValue.toString());
                  break;
         // The editor hands back a type name, and the loop scans FIELD_TYPE_NAMES to turn it back
         // into an index; a name that matches no entry leaves the type as it was.
         case 1 : String typeName = aValue.toString();
                  for(int i=0;i<RalvoBexField.FIELD_TYPE_NAMES.length;i++){
                     if(RalvoBexField.FIELD_TYPE_NAMES[i].equals(typeName)){
                        field.setType(i);
                     }
                  }
                  break;
      }
      // This event is fired for any column, even one where nothing was set.
      fireTableCellUpdated(rowIndex,columnIndex);
   }
   public int getRowCount(){
      if(model == null) return 0;
      return model.getFieldCount();
   }
   /**
    * These Class objects are shared by all instances and are loaded the first time getColumnClass
    * asks for them.
    */
   static Class stringClass,integerClass;
   /**
    * Column 1 reports Integer; columns 0 and 2, and any other index, report String.
    */
   public Class getColumnClass(int columnIndex) {
      switch(columnIndex){
         case 0 :
            return (stringClass != null) ? stringClass :
            (stringClass = loadClass("java.lang.String"));
         case 1 :
            return (integerClass != null) ? integerClass :
            (integerClass = loadClass("java.lang.Integer"));
         case 2 :
            return (stringClass != null) ? stringClass :
            (stringClass = loadClass("java.lang.String"));
         default :
            return (stringClass != null) ? stringClass :
            (stringClass = loadClass("java.lang.String"));
      }
   }
   /**
    * A ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so callers need
    * no try block.
    */
   static Class loadClass(String s) {
      try { return(Class.forName(s)); }
      catch(ClassNotFoundException classnotfoundexception) {
         throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
   }
   /**
    * The model creates the field, and the row reported and returned is the index indexOf gives for
    * it. Returns -1 when no model is set.
    */
   public int createDefaultRow(int row){
      if(model == null) return -1;
      RalvoBexField field = model.createDefaultField(row);
      row = model.indexOf(field);
      fireTableRowsInserted(row,row);
      return row;
   }
}
