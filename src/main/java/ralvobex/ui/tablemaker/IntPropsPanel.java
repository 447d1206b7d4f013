/*
 * Edits an integer field's default value and increment in two text boxes. setTableField shows both
 * stored numbers and stopEditing parses both back into the field. cancelEditing does nothing, so
 * typed text stays in the boxes until setTableField runs again.
 */
package ralvobex.ui.tablemaker;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ralvobex.RalvoBexField;

public class IntPropsPanel extends JPanel implements PropsEditor{
  RalvoBexField field;
  JLabel jLabel1;
  JTextField jtfDefault;
  JLabel jLabel2;
  JTextField jtfIncrement;

  public IntPropsPanel(){
    try{
      jbInit();
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }
  /**
   *
   * @param field RalvoBexField
   */
  public void setTableField(RalvoBexField field){
    this.field = field;
    jtfDefault.setText(String.valueOf(field.getIntegerDefaultValue()));
    jtfIncrement.setText(String.valueOf(field.getIntegerIncrement()));
  }

  public void startEditing(){
  }

  public void stopEditing(){
    if(field != null){
      try{
        // The two values are parsed in separate try blocks, so a bad default, stored as 0, does
        // not stop the increment from being saved.
        field.setIntegerDefaultValue(Integer.parseInt(jtfDefault.getText()));
      }catch(Exception e){ field.setIntegerDefaultValue(0); }
      try{
        // The increment is parsed as a short, range -32768 to 32767; "40000" throws
        // NumberFormatException and stores 0.
        field.setIntegerIncrement(Short.parseShort(jtfIncrement.getText()));
      }catch(Exception e){ field.setIntegerIncrement((short)0); }
    }
  }

  /**
   * The field changes only in stopEditing, so leaving this empty keeps the field unchanged, but
   * the boxes still hold what was typed.
   */
  public void cancelEditing(){
  }
  /**
   * jbInit
   *
   * @throws Exception
   */
  private void jbInit() throws Exception {
    jLabel1 = new JLabel();
    jtfDefault = new JTextField();
    jLabel2 = new JLabel();
    jtfIncrement = new JTextField();
    // Absolute layout; the default pair sits at y 10/31 and the increment pair at y 72/93.
    this.setLayout(null);
    jLabel1.setText("Default Value : ");
    jLabel2.setText("Increment Value : ");
    jtfDefault.setText("");
    jLabel1.setBounds(new Rectangle(10, 10, 130, 21));
    jtfDefault.setBounds(new Rectangle(10, 31, 130, 21));
    jtfIncrement.setText("");
    jLabel2.setBounds(new Rectangle(10, 72, 130, 21));
    jtfIncrement.setBounds(new Rectangle(10, 93, 130, 21));
    jtfDefault.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    jtfIncrement.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    this.add(jLabel1, null);
    this.add(jLabel2, null);
    this.add(jtfIncrement, null);
    this.add(jtfDefault, null);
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
