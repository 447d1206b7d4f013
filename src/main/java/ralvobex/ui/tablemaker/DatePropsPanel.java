/*
 * Edits a date field's default: no default, the current date, or a custom year/month/day.
 * setTableField loads the field into three grouped radio buttons and three text boxes. stopEditing
 * writes the choice back. cancelEditing reloads the panel from the field. Item listeners enable
 * the text boxes only while the custom button is selected, and every part is placed by absolute
 * bounds.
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

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexField;

public class DatePropsPanel extends JPanel implements PropsEditor{

  RalvoBexField field;
  
  JRadioButton jrbCurrent = new JRadioButton("Use Current Date");
  JRadioButton jrbNone = new JRadioButton("None");
  JRadioButton jrbCustom = new JRadioButton("(yyyy/mm/dd)");

  JTextField jtfY = new JTextField();
  JTextField jtfM = new JTextField();
  JTextField jtfD = new JTextField();

  JLabel jlSlashAfterYear = new JLabel("/");
  JLabel jlSlashAfterMonth = new JLabel("/");
 
  //---
  
  public DatePropsPanel(){
    try{
      jbInit();
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  /**
   *
   * @param field RalvoBexField
   */
  public void setTableField(RalvoBexField field){
    this.field = field;

    // Use-current is tested first, so it wins over any stored default date.
    if(field.isDateUseCurrent()){
      jrbCurrent.setSelected(true);
    }
    else if(field.getDateDefault() != null){
      jrbCustom.setSelected(true);
      jtfY.setText(String.valueOf(field.getDateDefault().getYear()));
      jtfM.setText(String.valueOf(field.getDateDefault().getMonth()));
      jtfD.setText(String.valueOf(field.getDateDefault().getDate()));
    }
    else
      jrbNone.setSelected(true);
  }

  public void startEditing(){
  }

  public void stopEditing(){
    if(field != null){

      // Both settings are cleared before the selected choice is applied, so the field ends in one
      // state only; a failed custom parse leaves it with no default.
      field.setDateUseCurrent(false);
      field.setDateDefault(null);
      
      if(jrbCurrent.isSelected()){
        field.setDateUseCurrent(true);
      }
      else if(!jrbNone.isSelected()){
        try{
          // Empty or non-numeric text throws NumberFormatException, which is caught below, leaving
          // the field without a default.
          int year = Integer.parseInt(jtfY.getText());
          int month = Integer.parseInt(jtfM.getText());
          int date = Integer.parseInt(jtfD.getText());
          
          // Each part is checked on its own range: day 1–31, month 1–12, year 0–9999; for example
          // 2024/13/01 fails on the month and stores nothing.
          if(date < 1 || date > 31 || month < 1 || month > 12 || year < 0 || year > 9999)
            throw new Exception("Invalid date values");
          
          field.setDateDefault(new RalvoBexDate(year, month, date));
        }catch(Exception e){ e.printStackTrace(); }
      }
    }
  }

  public void cancelEditing(){
    if(field != null)
      setTableField(field);
  }
  /**
   *
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // With no layout manager, each component shows only where its setBounds places it.
    this.setLayout(null);

    jrbCurrent.setBounds(10, 10, 130, 20);
    jrbNone.setBounds(10, 30, 130, 20);

    jrbCustom.setBounds(10, 50, 130, 20);
    
    // x advances along the date row: year at 10 (width 45), first slash at 60, month at 65 (width
    // 30), second slash at 100, day at 105.
    int x = 10;
    jtfY.setBounds(x, 70, 45, 25);
    x += 45;
    jtfY.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    jlSlashAfterYear.setBounds(x + 5, 70, 10, 25);
    x += 10;
    jtfM.setBounds(x, 70, 30, 25);
    jtfM.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    x += 30;

    jlSlashAfterMonth.setBounds(x + 5, 70, 10, 25);
    x += 10;
    jtfD.setBounds(x, 70, 30, 25);
    jtfD.setBorder(BorderFactory.createLineBorder(Color.lightGray));

    this.add(jrbCurrent, null);
    this.add(jrbNone, null);
    this.add(jrbCustom, null);

    // The group makes the three buttons mutually exclusive, so a selection sends DESELECTED to the
    // old button and SELECTED to the new one.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(jrbCurrent);
    buttonGroup.add(jrbNone);
    buttonGroup.add(jrbCustom);

    this.add(jtfY, null);
    this.add(jtfM, null);
    this.add(jtfD, null);
    this.add(jlSlashAfterYear, null);
    this.add(jlSlashAfterMonth, null);

    jrbCurrent.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent ie){
        switch(ie.getStateChange()){
          case ItemEvent.SELECTED:
            onCurrent(true);
            break;
          case ItemEvent.DESELECTED:
            onCurrent(false);
            break;
        }
      }
    });
    jrbNone.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent ie){
        switch(ie.getStateChange()){
          case ItemEvent.SELECTED:
            onNone(true);
            break;
          case ItemEvent.DESELECTED:
            onNone(false);
            break;
        }
      }
    });
    jrbCustom.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent ie){
        switch(ie.getStateChange()){
          case ItemEvent.SELECTED:
            onCustom(true);
            break;
          case ItemEvent.DESELECTED:
            onCustom(false);
            break;
        }
      }
    });
    
    // None is selected after the listeners are attached, so onNone runs and the text boxes start
    // disabled.
    jrbNone.setSelected(true);
  }

  //-----------

  void onCurrent(boolean selected){
    // Only the SELECTED call acts; DESELECTED calls do nothing, because the next button's SELECTED
    // call sets the text boxes.
    if(selected){
      jtfY.setEnabled(false);
      jtfM.setEnabled(false);
      jtfD.setEnabled(false);
    }
  }

  //---

  void onNone(boolean selected){
    if(selected){
      jtfY.setEnabled(false);
      jtfM.setEnabled(false);
      jtfD.setEnabled(false);
    }
  }

  //---

  void onCustom(boolean selected){
    if(selected){
      jtfY.setEnabled(true);
      jtfM.setEnabled(true);
      jtfD.setEnabled(true);
    }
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
    // Always returns true, so any range failure shows up only as a missing default after
    // stopEditing.
    return true;
  }

}
