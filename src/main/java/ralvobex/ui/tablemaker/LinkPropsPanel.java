/*
 * Edits a link field by choosing a target database from the environment and one of its columns.
 * The database list is filled once at construction. Selecting a database rebuilds the column list
 * through a selection listener. setTableField selects the stored database title and column.
 * stopEditing saves the title and column position, or clears both when either list has no
 * selection.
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

public class LinkPropsPanel extends JPanel implements PropsEditor{
  RalvoBexField field;
  JLabel jLabel1;
  JLabel jLabel2;

  DefaultListModel dlmDatabase = new DefaultListModel();
  JList jlDatabase = new JList(dlmDatabase);
	JScrollPane jspDatabase = new JScrollPane(jlDatabase);

  DefaultListModel dlmFields = new DefaultListModel();
  JList jlField = new JList(dlmFields);
	JScrollPane jspField = new JScrollPane(jlField);

  //---

  RalvoBexEnvironment env;
  
  //---
  
  public LinkPropsPanel(RalvoBexEnvironment env){
    // env is assigned before jbInit, because jbInit fills the database list from it.
    this.env = env;
    
    try{
      jbInit();
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  
	//-----------

  private void fillDatabaseList(){
    // Titles are added in environment order, so a list position is also the index given to
    // env.getDatabase in fillFieldList.
    int count = env.getDatabaseCount();

    for(int i = 0; i < count; i++)
      dlmDatabase.add(i, env.getDatabase(i).getTitle());
  }

  //---

  private void fillFieldList(){
    // The column list is cleared first, so switching databases never mixes columns from two
    // schemas.
    dlmFields.removeAllElements();
    int selectedDbIndex = jlDatabase.getSelectedIndex();
    // A stored title that is no longer in the list selects nothing, and the column list stays
    // empty.
    if(selectedDbIndex == -1)
      return;
    RalvoBexDatabase db = env.getDatabase(selectedDbIndex);
    RalvoBexSchema schema = db.getSchema();

    int c = schema.getFieldCount();
    for(int i = 0; i < c; i++){
      RalvoBexField field = schema.getField(i);
      // Names are added in schema order, so a selected position in the column list is the column
      // number saved by stopEditing.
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

    if(field.getLinkDbName() != null){
      // Matching is by equals on the title; the selection also fires the listener. The explicit
      // fillFieldList then rebuilds the column list before the stored column is selected.
      jlDatabase.setSelectedValue(field.getLinkDbName(), true);
      fillFieldList();
      if(field.getLinkColumnNumber() != -1)
        jlField.setSelectedIndex(field.getLinkColumnNumber());
    }
  }

  public void startEditing(){
  }

  public void stopEditing(){
    if(field != null){
      // Both values are reset first and set again only when a database and a column are both
      // selected; a database with no column clears the link.
      field.setLinkDbName(null);
      field.setLinkFieldNum(-1);

      if(jlDatabase.getSelectedIndex() != -1 &&
         jlField.getSelectedIndex() != -1){
        // The title is stored, not the list position, and setTableField later matches it by value.
        field.setLinkDbName(jlDatabase.getSelectedValue().toString());
        field.setLinkFieldNum(jlField.getSelectedIndex());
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
    fillDatabaseList();
    
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    this.setLayout(null);
    jLabel1.setText("Database");
    jLabel2.setText("Field");
    jLabel1.setBounds(new Rectangle(10, 0, 130, 20));
    jspDatabase.setBounds(new Rectangle(10, 20, 130, 50));
    jspDatabase.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jLabel2.setBounds(new Rectangle(10, 70, 130, 20));
    jspField.setBounds(new Rectangle(10, 90, 130, 50));
    jspField.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.add(jLabel1, null);
    this.add(jLabel2, null);
    this.add(jspDatabase, null);
    this.add(jspField, null);

    jlDatabase.addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent lse){
        // Only the final event of a selection gesture rebuilds the column list, so a drag does not
        // refill it at each step.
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
