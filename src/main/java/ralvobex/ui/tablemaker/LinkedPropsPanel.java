/*
 * Edits a field that reads through one of its own schema's link fields. The user picks a link
 * field, then a column of the database that link targets. setTableField must come before any
 * selection, because both fill methods read the edited field's schema. stopEditing saves the link
 * field's schema index and the column position, or -1 for both when either list has no selection.
 * The link-field list holds only link fields, so its positions differ from schema positions.
 */
package ralvobex.ui.tablemaker;

import java.awt.Rectangle;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexEnvironment;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexSchema;

public class LinkedPropsPanel extends JPanel implements PropsEditor{
  RalvoBexField field;
  JLabel jLabel1;
  JLabel jLabel2;

  DefaultListModel dlmLinkFields = new DefaultListModel();
  JList jlLinkFields = new JList(dlmLinkFields);
	JScrollPane jspLinkFields = new JScrollPane(jlLinkFields);

  DefaultListModel dlmFields = new DefaultListModel();
  JList jlField = new JList(dlmFields);
	JScrollPane jspField = new JScrollPane(jlField);

  //---

  RalvoBexEnvironment env;
  
  //---
  
  public LinkedPropsPanel(RalvoBexEnvironment env){
    this.env = env;
    
    try{
      jbInit();
    }catch(Exception e){
      e.printStackTrace();
    }
  }

	//-----------

  // lists the link-type fields (type 7) of the edited field's own schema
  private void fillLinkFieldsList(){
    RalvoBexSchema schema = field.getSchema();
    int fc = schema.getFieldCount();
    for(int i = 0; i < fc; i++){
      // This local shadows the member field, so the test reads each schema field and not the
      // edited one.
      RalvoBexField field = schema.getField(i);
      if(field.getType() == RalvoBexField.TYPE_LINK)
        dlmLinkFields.addElement(field.getName());
    }
  }

  //---

  private void fillFieldList(){
    dlmFields.removeAllElements();

    String selectedLinkFieldName = jlLinkFields.getSelectedValue().toString();
    // The selected name is resolved back to the field through the schema, since the list holds
    // names only.
    RalvoBexField selectedLinkField = field.getSchema().getField(selectedLinkFieldName);
    
    // The link field keeps its target as a database title, so the target is looked up by title
    // here.
    RalvoBexDatabase db = env.getDatabaseByTitle(selectedLinkField.getLinkDbName());
    // A link field with no target database yet leaves the list empty.
    if(db == null)
      return;

    RalvoBexSchema schema = db.getSchema();

    int c = schema.getFieldCount();
    for(int i = 0; i < c; i++){
      RalvoBexField field = schema.getField(i);
      dlmFields.add(i, field.getName());
    }
  }
  
	//-----------

  /**
   *
   * @param field RalvoBexField
   */
  public void setTableField(RalvoBexField field){
    this.field = field;

    fillLinkFieldsList();

    if(field.getLinkedLinkFieldIndex() != -1){
      int linkFieldIndex = field.getLinkedLinkFieldIndex();
      // The stored index is a schema index and is turned into a name for selection. With a schema
      // of [name, owner(link), date, dept(link)], index 3 becomes "dept", which is list position
      // 1.
      jlLinkFields.setSelectedValue(field.getSchema().getField(linkFieldIndex).getName(), true);
      // Rebuilds the column list for the chosen link before the stored column is selected.
      fillFieldList();
      if(field.getLinkedTableColumnIndex() != -1)
        jlField.setSelectedIndex(field.getLinkedTableColumnIndex());
    }
  }

  public void startEditing(){
  }

  public void stopEditing(){
    if(field != null){
      // Both indexes are reset first, so the field keeps a link only when a link field and a
      // column are both selected.
      field.setLinkedLinkFieldIndex(-1);
      field.setLinkedTableColumnIndex(-1);

      if(jlLinkFields.getSelectedIndex() != -1 &&
         jlField.getSelectedIndex() != -1){

        // The reverse of the lookup in setTableField: the selected name is turned back into its
        // schema index with indexOfField.
        field.setLinkedLinkFieldIndex(field.getSchema().indexOfField(jlLinkFields.getSelectedValue().toString()));
        // The position is saved directly, since fillFieldList adds the target's fields in schema
        // order.
        field.setLinkedTableColumnIndex(jlField.getSelectedIndex());
      }
    }
  }

  public void cancelEditing(){
    RalvoBexField field = this.field;
  }
  /**
   * jbInit
   *
   * @throws Exception
   */
  private void jbInit() throws Exception {
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    this.setLayout(null);
    jLabel1.setText("Database");
    jLabel2.setText("Field");
    jLabel1.setBounds(new Rectangle(10, 0, 130, 20));
    jspLinkFields.setBounds(new Rectangle(10, 20, 130, 50));
    jspLinkFields.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jLabel2.setBounds(new Rectangle(10, 70, 130, 20));
    jspField.setBounds(new Rectangle(10, 90, 130, 50));
    jspField.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    this.add(jLabel1, null);
    this.add(jLabel2, null);
    this.add(jspLinkFields, null);
    this.add(jspField, null);

    jlLinkFields.addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent lse){
        // Only a settled selection rebuilds the column list, so intermediate adjusting events are
        // skipped.
        if(!lse.getValueIsAdjusting())
          fillFieldList();
      }
    });
  }

  //-----------

  // interface implementation
  
  /**
   *
   * @return String
   */
  public String getInvalidReason(){
    return null;
  }
  /**
   *
   * @return boolean
   */
  public boolean validateData(){
    return true;
  }

}
