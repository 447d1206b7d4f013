/*
 * Edits a floating-point field's default in a single text box. setTableField shows the stored
 * value, stopEditing parses the text back into the field, and cancelEditing discards the typed
 * text by showing the stored value again.
 */
package ralvobex.ui.tablemaker;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ralvobex.RalvoBexField;

public class FloatPropsPanel extends JPanel implements PropsEditor{
  RalvoBexField field;
  JLabel jLabel1;
  JTextField jtfDefault;

  public FloatPropsPanel(){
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
    // String.valueOf prints doubles in Java form, so a zero default shows as "0.0".
    jtfDefault.setText(String.valueOf(field.getDefaultDouble()));
  }

  public void startEditing(){
  }

  public void stopEditing(){
    if(field != null){
      try{
        // A parse failure on empty or non-numeric text, such as "1,5", stores 0.0 and not the
        // previous value.
        field.setDoubleDefaultValue(Double.parseDouble(jtfDefault.getText()));
      }catch(Exception e){ field.setDoubleDefaultValue(0.0); }
    }
  }

  public void cancelEditing(){
    if(field != null)
      jtfDefault.setText(String.valueOf(field.getDefaultDouble()));
  }
  /**
   * jbInit
   *
   * @throws Exception
   */
  private void jbInit() throws Exception {
    jLabel1 = new JLabel();
    jtfDefault = new JTextField();
    this.setLayout(null);
    jLabel1.setText("Default Value : ");
    jtfDefault.setText("");
    jLabel1.setBounds(new Rectangle(10, 10, 130, 21));
    jtfDefault.setBounds(new Rectangle(10, 31, 130, 21));
    jtfDefault.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    this.add(jLabel1, null);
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
    // Always returns true; bad text is handled by the 0.0 fallback in stopEditing.
    return true;
  }

}
