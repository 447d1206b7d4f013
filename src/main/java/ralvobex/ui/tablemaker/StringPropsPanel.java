/*
 * Edits a field's default string value in a single text box. setTableField and cancelEditing copy
 * the field's default into the box, and stopEditing copies the box back. The panel never rejects
 * anything: validateData always returns true and there is never an invalid reason.
 */
package ralvobex.ui.tablemaker;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ralvobex.RalvoBexField;

public class StringPropsPanel extends JPanel implements PropsEditor{

   RalvoBexField field;
   JLabel jLabel1;
   JTextField jtfDefault;
   
   public StringPropsPanel(){
      try{
         jbInit();
      }
      catch(Exception e){ e.printStackTrace(); }
   }
   public void setTableField(RalvoBexField field){
      this.field = field;
      // Fills the box as soon as the field is set, so startEditing has nothing left to load.
      jtfDefault.setText(field.getStringDefaultValue());
   }
   public void startEditing(){
   }
   public void stopEditing(){
      if(field != null){
         // Copies the text with no checks, so any text, including an empty one, becomes the
         // default.
         field.setStringDefaultValue(jtfDefault.getText());
      }
   }
   public void cancelEditing(){
      if(field != null){
         jtfDefault.setText(field.getStringDefaultValue());
      }
   }
   private void jbInit() throws Exception{
      jLabel1 = new JLabel();
      jtfDefault = new JTextField();
      jtfDefault.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      
      setLayout(null);
      jLabel1.setText("Default Value : ");
      jLabel1.setBounds(new Rectangle(10, 13, 130, 17));
      // This initial text shows only until setTableField replaces it with the field's default.
      jtfDefault.setText("jTextField1");
      jtfDefault.setBounds(new Rectangle(10, 40, 130, 21));
      jtfDefault.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      add(jLabel1, null);
      add(jtfDefault, null);
   }
   public String getInvalidReason(){
      return null;
   }
   public boolean validateData(){
      return true;
   }
}
