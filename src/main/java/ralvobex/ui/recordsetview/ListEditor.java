/*
 * Edits a list field as a choice among the field's named options. In display mode an underlined
 * label shows the record's current choice text. startEditing fills a combo box from the field's
 * choices and selects the stored index. stopEditing stores the selected index back, so combo
 * positions must match the field's choice indices.
 */
package ralvobex.ui.recordsetview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.util.UnderlineLabel;

public class ListEditor extends JPanel implements EditorComponent {
    
    /**
     * Holds the field's choices in the field's own order, so a combo index is also a choice index
     * for setList and getList.
     */
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    JComboBox jcb = new JComboBox(model);
    UnderlineLabel jl = new UnderlineLabel();
    
    public ListEditor() {
        
        jcb.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        
        setLayout(null);
        
        jcb.setBounds(0,0,150,20);
        jl.setBounds(0,0,150,20);
        jl.setDrawLineFullWidth(true);
        add(jcb);
        add(jl);
        
        // The preferred height of 25 is taller than the 20-pixel component bounds.
        setPreferredSize(new Dimension(150,25));
        
    }

    public boolean isValueValid() {
        return true;
    }

    public Component getEditorComponent() {
        return this;
    }
    
    public String getInvalidReason() {
        return null;
    }

    public void display(RalvoBexRecord record, int fieldIndex) throws Exception {
        jcb.setEnabled(false);
        jl.setVisible(true);
        jcb.setVisible(false);
        jl.setText(record.getListChoice(fieldIndex));
    }

    public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        // A combo box with no selection reports -1, and that value is what gets stored.
        record.setList(fieldIndex, jcb.getSelectedIndex());
        jcb.setEnabled(false);
    }

    public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        RalvoBexField field = record.getSchema().getField(fieldIndex);
        // Clearing first stops choices from piling up each time editing restarts.
        model.removeAllElements();
        for(int i=0;i<field.getListChoiceCount();i++) {
            model.addElement(field.getListChoice(i));
        }
        jcb.setVisible(true);
        jl.setVisible(false);
        jcb.setEnabled(true);
        // Swing accepts only -1 up to the choice count minus one here. For example, with three
        // choices a stored value of 3 makes JComboBox throw.
        jcb.setSelectedIndex(record.getList(fieldIndex));
    }

    public void cancelEditing(RalvoBexRecord record, int fieldIndex)
            throws Exception {
        // Only the label text is refreshed; the combo box stays visible until display runs again.
        jcb.setEnabled(false);
        jl.setText(record.getListChoice(fieldIndex));
    }
    
    public void setBridge(Application bridge) {
    }

}
