/*
 * Holds a combo box of field names and an Ascending checkbox, which the sort dialog reads when ok
 * is pressed. setDatabase refills the combo from the schema in field order, so a selected position
 * is also the schema field index.
 */
package ralvobex.ui.sortdialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexSchema;

/** Panel for choosing the sort field and the sort order.
 *
 */
public class SortPanel extends JPanel{

  public static final int ACTION_OK = 0;
  public static final int ACTION_CANCEL = 1;

  JComboBox jcb = null;
  JCheckBox jchk = null;
  Vector actionlisteners = new Vector();
  
  //---
  
  RalvoBexDatabase database = null;
  
  //---
  
  public SortPanel(){
    // init creates the combo box, so it must run before setDatabase, which replaces the combo's
    // model.
    init();
  }

	//-----------

  public void setDatabase(RalvoBexDatabase db){
    database = db;

    // A null database leaves an empty model, so getFieldIndex returns -1 and getFieldName returns
    // null.
    Object []objs = new Object[0];
    if(db != null){
      RalvoBexSchema schema = db.getSchema();

      objs = new String[schema.getFieldCount()];
      for(int i = 0; i < objs.length; i++)
        objs[i] = schema.getField(i).getName();
    }

    // A new model replaces any old names, and DefaultComboBoxModel selects the first item when the
    // array is not empty.
    DefaultComboBoxModel dcbm = new DefaultComboBoxModel(objs);
    jcb.setModel(dcbm);
  }

  //---

  private void init(){
    jcb = new JComboBox();
    jchk = new JCheckBox("Ascending", true);

    setLayout(new FlowLayout(FlowLayout.LEFT));

    add(jcb);
    add(jchk);

    setPreferredSize(new Dimension(250, 40));
  }
  
	//-----------

  public int getFieldIndex(){
    return jcb.getSelectedIndex();
  }

  //---

  public String getFieldName(){
    return (String)jcb.getSelectedItem();
  }

  //---

  public boolean isAscending(){
    return jchk.isSelected();
  }

}
