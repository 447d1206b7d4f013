/*
 * Edits a field's script as plain text and marks the field valid or invalid depending on whether
 * that text parses. startEditing renders the field's script to text through an EvaluationContext
 * bound to the field's schema and records that text. stopEditing writes the text back only if it
 * differs from the recorded text, and cancelEditing renders the stored script again. setTableField
 * must be called before the editing methods, because they all use the field.
 */
package ralvobex.ui.tablemaker;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import ralvobex.RalvoBexField;
import ralvobex.calc.EvaluationContext;
import ralvobex.calc.InvalidCodeException;
import ralvobex.calc.LispCodeExpressionParser;

public class ScriptPropsPanel extends JPanel implements PropsEditor{

   RalvoBexField field;
   JLabel jLabel1;
   JTextArea jta;
   /**
    * Message of the last InvalidCodeException caught in validateData.
    */
   String error = null;
   // the text last loaded from or stored into the field
   String stored = null;
   
   public ScriptPropsPanel(){
      try{
         jbInit();
      }
      catch(Exception e){ e.printStackTrace(); }
   }
   public void setTableField(RalvoBexField field){
      this.field = field;
      // Validates whatever text is already in the area; the field's own script is put there only
      // by startEditing.
      validateData();
   }
   public void startEditing(){
      EvaluationContext ctx = new EvaluationContext();
      ctx.setSchema(field.getSchema());
      StringBuffer sb = new StringBuffer();
      if(field.getScript() != null){
         field.getScript().toScript(ctx,sb);
      }
      jta.setText(sb.toString());
      // Recorded so that stopEditing can tell whether the user changed the text.
      stored = jta.getText();
      validateData();
   }
   /**
    * Only a changed text is stored, so a box left behind by a move does not undo the new
    * numbering of the field's script.
    */
   public void stopEditing(){
      if(field != null && !jta.getText().equals(stored)){
         String script = jta.getText();
         try{
            // If setScript throws, stored keeps its old value, so the next stopEditing tries the
            // same text again.
            field.setScript(script);
            stored = script;
         }
         catch(Exception e){}
      }
   }
   public void cancelEditing(){
      if(field != null){
         EvaluationContext ctx = new EvaluationContext();
         ctx.setSchema(field.getSchema());
         StringBuffer sb = new StringBuffer();
         if(field.getScript() != null){
            field.getScript().toScript(ctx,sb);
         }
         jta.setText(sb.toString());
      }
   }
   private void jbInit() throws Exception{
      jLabel1 = new JLabel();
      jta = new JTextArea();
      jta.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      
      setLayout(null);
      jLabel1.setText("Script ");
      jLabel1.setBounds(new Rectangle(10, 13, 130, 17));
      jta.setBounds(new Rectangle(10, 40, 130, 70));
      jta.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      add(jLabel1, null);
      add(jta, null);
   }
   public String getInvalidReason(){
      return null;
   }
   public boolean validateData(){
      String scriptText = jta.getText();
      try{
         LispCodeExpressionParser parser = new LispCodeExpressionParser();
         // The parse result is thrown away; all that matters here is whether InvalidCodeException
         // is thrown.
         parser.parse(null,scriptText);
         field.setValid(true);
         jta.setForeground(Color.black);
         return true;
      }
      catch (InvalidCodeException ice) {
         error = ice.getMessage();
         field.setValid(false);
         jta.setForeground(Color.red);
         return false;
      }
   }
}
