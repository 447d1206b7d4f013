/*
 * Holds an ordered list of view fields, each with a name, a visibility flag and a width, plus the
 * view's name and the name it had before editing. The list order is the column order. moveUp and
 * moveDown shift one entry, and updateFrom copies an existing view's columns onto the list.
 */
package ralvobex.ui.viewmaker;

import java.util.Vector;

import ralvobex.RalvoBexSchema;
import ralvobex.RalvoBexView;

public class DBViewMakerModel {

  /**
   * Field names for the no-argument constructor; all instances share this Vector but only read it.
   */
  private static final Vector DEFAULT_FIELDS = new Vector();
  static {
    DEFAULT_FIELDS.add("test1");
    DEFAULT_FIELDS.add("test2");
    DEFAULT_FIELDS.add("test3");
  }
  /**
   * Name of the view being edited, set by updateFrom; it stays null when updateFrom is never
   * called.
   */
  String oldName = null;

  public String getOldName() {
    return oldName;
  }

  public void setOldName(String oldName) {
    this.oldName = oldName;
  }

  public static class ViewField{
  String name;
  boolean visible;
  int width;
  
  ViewField(String name, boolean visible, int width){
    this.name = name;
    this.visible = visible;
    this.width = width;
  }
}

  String name = "unknown";
  Vector viewFields = null;

  public DBViewMakerModel() {
    this(DEFAULT_FIELDS);
  }
  
  /**
   * Each element's toString becomes a visible field 140 wide, kept in the given order.
   */
  public DBViewMakerModel(Vector availableFieldNames){
    viewFields = new Vector();
    for (int i = 0; i < availableFieldNames.size(); i++){
      String fieldname = availableFieldNames.get(i).toString();
      boolean visible = true;
      int width = 140;
      viewFields.add(new ViewField(fieldname, visible, width));      
    }
  }

  /**
   * The given ViewField objects are added as they are, not copied, so the model and the caller's
   * array share them.
   */
  public DBViewMakerModel(ViewField[] aViewFields) {
    viewFields = new Vector();
    int i = 0;
    while (i < aViewFields.length){
      viewFields.add(aViewFields[i++]);
    }
  }

  public String getName(){
    return name;
  }
  public void setName(String n){
    name = n;
  }


  public int getFieldCount(){
    return viewFields.size();
  }

  public void moveUp(int idx){
    if (idx == 0){
      return;
    }
    Object obj = viewFields.remove(idx);
    viewFields.add(idx - 1, obj);
  }
  
  public void moveDown(int idx) {
        if (idx == viewFields.size() - 1) {
          return;
        }
        Object obj = viewFields.remove(idx);
        viewFields.add(idx + 1, obj);
	}
  
  public ViewField getViewField(int idx){
    return (ViewField)viewFields.get(idx);
  }
  /**
   * Linear search that returns the first field with that name, or null.
   */
  public ViewField getViewField(String fieldName){
    for (int i = 0; i < viewFields.size(); i++){
      if (this.getViewField(i).name.equals(fieldName)){
        return getViewField(i);
      }
    }
    return null;
  }
  public boolean isFieldVisible(int idx){
    return getViewField(idx).visible;
  }
  public int getFieldWidth(int idx){
    return getViewField(idx).width;
  }
  public String getFieldName(int idx){
    return getViewField(idx).name;
  }

  public void updateFrom(RalvoBexView viewToEdit) {
    oldName = viewToEdit.getName();
    name = oldName;
    RalvoBexSchema schema = viewToEdit.getDatabase().getSchema();
       
    int viewColumnCount = viewToEdit.getColumnCount();
    // Every field is hidden first, so only the view's own columns end up visible.
    for (int i = 0; i < this.getFieldCount(); i++){
      this.getViewField(i).visible = false;
    }

    for (int i = 0; i < viewColumnCount; i++){
      int fieldIdxInSchema = viewToEdit.getColumn(i).getFieldNumber();
      String fieldName = schema.getField(fieldIdxInSchema).getName();
      // Each column's field name must already be in the list; otherwise this is null and the next
      // line throws.
      ViewField vf = getViewField(fieldName);
      vf.width = viewToEdit.getColumn(i).getFieldWidth();
      vf.visible = true;
      // Moving each column's field to index i puts the view's columns first, in the view's order,
      // with hidden fields after them in their earlier order. Fields a, b, c and columns c, a give
      // c, a, b, with b hidden.
      viewFields.remove(vf);
      viewFields.add(i, vf);
    }
    
  }
}
