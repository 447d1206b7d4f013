/*
 * Edits a floating-point field with a text field and an underlined read-only label stacked at the
 * same 150x20 bounds, with one of them shown at a time. display fills and shows the label, while
 * startEditing shows the text field loaded from the record. isValueValid checks the text, and
 * stopEditing writes it back as a double.
 */
package ralvobex.ui.recordsetview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.Messages;
import ralvobex.ui.util.UnderlineLabel;

public class FloatEditor extends JPanel implements EditorComponent {
    JTextField jtf = new JTextField();
    UnderlineLabel jl = new UnderlineLabel();

    public FloatEditor() {
        jtf.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        this.setLayout(null);
        jl.setDrawLineFullWidth(true);
        jtf.setBounds(0, 0, 150, 20);
        jl.setBounds(0, 0, 150, 20);
        this.add(jtf);
        this.add(jl);
        this.setPreferredSize(new Dimension(150, 25));
    }

    public Component getEditorComponent() {
        return jtf;
    }

    /**
     * Valid text turns black and invalid text red, so "3.5" passes while "" or "abc" fail;
     * Float.parseFloat is the check, but stopEditing parses with Double.parseDouble, so the stored
     * value keeps double precision.
     */
    public boolean isValueValid() {
        try {
            Float.parseFloat(jtf.getText());
            jtf.setForeground(Color.black);
            return true;
        }
        catch (Exception e) {
            jtf.setForeground(Color.red);
        }
        return false;
    }

    /**
     * Localized prefix followed directly by the field name that the form set on this editor.
     */
    public String getInvalidReason() {
        return Messages.getString("FloatEditor.InvalidFloatValue") + getName(); //$NON-NLS-1$
    }

    public void display(RalvoBexRecord record, int fieldIndex) throws Exception {
        double f = record.getFloat(fieldIndex);
        jl.setText(String.valueOf(f));

        jtf.setVisible(false);
        jl.setVisible(true);
    }

    public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        jtf.setEnabled(false);
        String s = jtf.getText();
        record.setFloat(fieldIndex, Double.parseDouble(s));
    }

    public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        jl.setVisible(false);
        jtf.setEnabled(true);
        jtf.setVisible(true);
        double d = record.getFloat(fieldIndex);
        jtf.setText(String.valueOf(d));
    }

    /**
     * Leaves the text field visible; the form's following display call hides it and shows the
     * label.
     */
    public void cancelEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        jtf.setEnabled(false);
        double d = record.getFloat(fieldIndex);
        jtf.setText(String.valueOf(d));
    }

    /**
     * This editor does not use the bridge.
     */
    public void setBridge(Application bridge) {
    }
}
