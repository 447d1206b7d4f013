/*
 * Works like FloatEditor but for int fields: a label for viewing and a text field for editing,
 * both at 150x20 inside a 150x25 panel. Integer.parseInt decides validity and also converts the
 * text in stopEditing.
 */
package ralvobex.ui.recordsetview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.Messages;
import ralvobex.ui.util.UnderlineLabel;

public class IntegerEditor extends JPanel implements EditorComponent {
    JTextField jtf = new JTextField();
    UnderlineLabel jl = new UnderlineLabel();

    public IntegerEditor() {
        jtf.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        this.setLayout(null);
        jl.setHorizontalAlignment(SwingConstants.LEFT);
        jtf.setBounds(0, 0, 150, 20);
        jl.setBounds(0, 0, 150, 20);
        this.add(jtf);
        this.add(jl);
        jl.setDrawLineFullWidth(true);
        this.setPreferredSize(new Dimension(150, 25));
    }

    /**
     * Accepts only text that parses as a 32-bit int: "42" and "-7" pass, while "4.0", " 42" with
     * its leading space, and "2147483648" fail and are shown in red.
     */
    public boolean isValueValid() {
        try {
            Integer.parseInt(jtf.getText());
            jtf.setForeground(Color.black);
            return true;
        }
        catch (Exception e) {
            jtf.setForeground(Color.red);
        }
        return false;
    }

    public Component getEditorComponent() {
        return jtf;
    }

    public String getInvalidReason() {
        return Messages.getString("IntegerEditor.InvalidIntegerValue") + getName(); //$NON-NLS-1$
    }

    /**
     * Shows the stored value in the label and hides the text field, so the value reads as plain
     * text outside edit mode.
     */
    public void display(RalvoBexRecord record, int fieldIndex) throws Exception {
        int val = record.getInteger(fieldIndex);
        jl.setText(String.valueOf(val));

        jtf.setVisible(false);
        jl.setVisible(true);
    }

    /**
     * Relies on isValueValid having passed, since both use the same parse.
     */
    public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        jtf.setEnabled(false);
        String s = jtf.getText();
        record.setInteger(fieldIndex, Integer.parseInt(s));
    }

    /**
     * Loads the record's current value into the text field, replacing any text left from an
     * earlier edit.
     */
    public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        jl.setVisible(false);
        jtf.setEnabled(true);
        jtf.setVisible(true);
        int i = record.getInteger(fieldIndex);
        jtf.setText(String.valueOf(i));
    }

    /**
     * Resets the text to the stored value and disables input; the text field stays visible until
     * the form's display call hides it.
     */
    public void cancelEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        jtf.setEnabled(false);
        int i = record.getInteger(fieldIndex);
        jtf.setText(String.valueOf(i));
    }

    /**
     * This editor has no use for the bridge.
     */
    public void setBridge(Application bridge) {
    }
}
