/*
 * Edits a field's default time through three radio buttons in one group: use the current time, no
 * default, or a custom hour and minute typed into two boxes. setTableField selects the button that
 * matches the field and fills the boxes for a custom time. stopEditing clears both time settings
 * on the field and then sets only what the selected button stands for. The item listeners enable
 * the two boxes only while the custom button is selected. cancelEditing reloads from the field,
 * and validation always passes.
 */
package ralvobex.ui.tablemaker;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ralvobex.RalvoBexField;
import ralvobex.RalvoBexTime;

public class TimePropsPanel extends JPanel implements PropsEditor{

   RalvoBexField field;
   JRadioButton jrbCurrent = new JRadioButton("Use Current Time");
   JRadioButton jrbNone = new JRadioButton("None");
   JRadioButton jrbCustom = new JRadioButton("(hh:mm - 24 hour)");
   JTextField jtfH = new JTextField();
   JTextField jtfM = new JTextField();
   JLabel jlColon = new JLabel(":");
   
   public TimePropsPanel(){
      try{
         jbInit();
      }
      catch(Exception e){ e.printStackTrace(); }
   }
   public void setTableField(RalvoBexField field){
      this.field = field;
      // The current-time flag is checked before the stored default time. When current or none is
      // selected, the boxes keep whatever text they held before.
      if(field.isTimeUseCurrent()){
         jrbCurrent.setSelected(true);
      }
      else if(field.getTimeDefault() != null){
         jrbCustom.setSelected(true);
         jtfH.setText(String.valueOf(field.getTimeDefault().getHour()));
         jtfM.setText(String.valueOf(field.getTimeDefault().getMinute()));
      }
      else{
         jrbNone.setSelected(true);
      }
   }
   public void startEditing(){
   }
   public void stopEditing(){
      if(field != null){
         // Both settings are cleared first, so only the selected option ends up on the field.
         field.setTimeUseCurrent(false);
         field.setTimeDefault(null);
         if(jrbCurrent.isSelected()) field.setTimeUseCurrent(true);
         else if(jrbNone.isSelected()){
            // no default time
         }
         else{
            try{
               int hour = Integer.parseInt(jtfH.getText());
               int minute = Integer.parseInt(jtfM.getText());
               // Hours must be 0 to 23 and minutes 0 to 59; for example, 24:00 or 7:60 is
               // rejected. Text that is not a number throws NumberFormatException instead. In both
               // cases the error is printed and the field is left with no default time, because it
               // was cleared above.
               if(hour < 0 || hour > 23 || minute < 0 || minute > 59){
                  throw new Exception("Invalid time values");
               }
               else{
                  field.setTimeDefault(new RalvoBexTime(hour,minute));
               }
            }
            catch(Exception e){
               e.printStackTrace();
            }
         }
      }
   }
   public void cancelEditing(){
      if(field != null){
         // Reuses setTableField to put the panel back to the field's stored state.
         setTableField(field);
      }
   }
   private void jbInit() throws Exception{
      setLayout(null);
      jrbCurrent.setBounds(10,10,130,20);
      jrbNone.setBounds(10,30,130,20);
      jrbCustom.setBounds(10,50,130,20);
      
      int x = 10;
      // x steps along the row: hour box at 10 (45 wide), colon at 60, minute box at 65 (30 wide).
      jtfH.setBounds(x,70,45,25);
      x += 45;
      jlColon.setBounds(x + 5,70,10,25);
      x += 10;
      jtfM.setBounds(x,70,30,25);
      x += 30;
      
      jtfH.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      jtfM.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      
      add(jrbCurrent,null);
      add(jrbNone,null);
      add(jrbCustom,null);
      // The group makes the buttons exclusive: selecting one deselects the previous one, which
      // fires DESELECTED for it and SELECTED for the new one.
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(jrbCurrent);
      buttonGroup.add(jrbNone);
      buttonGroup.add(jrbCustom);
      
      add(jtfH,null);
      add(jtfM,null);
      add(jlColon,null);
      
      jrbCurrent.addItemListener(new ItemListener(){
         public void itemStateChanged(ItemEvent ie){
            switch(ie.getStateChange()){
               case ItemEvent.SELECTED :
                  onCurrent(true);break;
               case ItemEvent.DESELECTED :
                  onCurrent(false);break;
            }
         }
      });
      jrbNone.addItemListener(new ItemListener(){
         public void itemStateChanged(ItemEvent ie){
            switch(ie.getStateChange()){
               case ItemEvent.SELECTED :
                  onNone(true);break;
               case ItemEvent.DESELECTED :
                  onNone(false);break;
            }
         }
      });
      jrbCustom.addItemListener(new ItemListener(){
         public void itemStateChanged(ItemEvent ie){
            switch(ie.getStateChange()){
               case ItemEvent.SELECTED :
                  onCustom(true);break;
               case ItemEvent.DESELECTED :
                  onCustom(false);break;
            }
         }
      });
      
      // The listeners are already registered, so this selection runs onNone and the boxes start
      // out disabled.
      jrbNone.setSelected(true);
   }
   /**
    * Deselection does nothing here; the handler of the newly selected button decides whether the
    * boxes are enabled.
    */
   void onCurrent(boolean selected){
      if(selected){
         jtfH.setEnabled(false);
         jtfM.setEnabled(false);
      }
   }
   void onNone(boolean selected){
      if(selected){
         jtfH.setEnabled(false);
         jtfM.setEnabled(false);
      }
   }
   void onCustom(boolean selected){
      if(selected){
         jtfH.setEnabled(true);
         jtfM.setEnabled(true);
      }
   }
   public String getInvalidReason(){
      return null;
   }
   public boolean validateData(){
      return true;
   }
}
