/*
 * Shows one boolean field of a record as a checkbox on a fixed-size panel, and switches between
 * read-only and editable by enabling or disabling the box. display and cancelEditing reload the
 * stored value with the box disabled. startEditing reloads it with the box enabled. stopEditing
 * writes the checked state back to the record, then disables the box. The value is always reported
 * as valid.
 */
package ralvobex.ui.recordsetview;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.images.Images;

public class BooleanEditor
	extends JPanel
	implements EditorComponent{

	JCheckBox check = new JCheckBox();
	Icon checkboxCheckedIcon = Images.CHECKBOX_CHECKED_ICON;
	Icon checkboxNotCheckedIcon = Images.CHECKBOX_UNCHECKED_ICON;

	public BooleanEditor(){
		check.setSelectedIcon(checkboxCheckedIcon);
		check.setIcon(checkboxNotCheckedIcon);
		// A null layout keeps the checkbox at the bounds set next; the 25-pixel preferred height
		// leaves 5 pixels under the 20-pixel box.
		setLayout(null);
		check.setBounds(0,0,150, 20);
		add(check);
		setPreferredSize(new Dimension(150,25));
	}

	/**
	 * Hands back the whole panel rather than the checkbox inside it.
	 */
	public Component getEditorComponent() {
		return this;
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.recordsetview.EditorComponent#setBridge(ralvobex.ui.Application)
	 */
	public void setBridge(Application bridge) {
	}
	public boolean isValueValid()
	{
		return true;
	}
	public String getInvalidReason()
	{
		return null;
	}
	public void display(final RalvoBexRecord record, final int fieldIndex) throws Exception{
		check.setEnabled(false);
		boolean b = record.getBoolean(fieldIndex);
		check.setSelected(b);
	}
	public void stopEditing(final RalvoBexRecord record, final int fieldIndex) throws Exception {
		// The write happens before the box is disabled, so if setBoolean throws, the box stays
		// enabled.
		boolean b = check.isSelected();
		record.setBoolean(fieldIndex, b);
		check.setEnabled(false);
	}
	public void startEditing(final RalvoBexRecord record, final int fieldIndex) throws Exception{
		check.setEnabled(true);
		boolean b = record.getBoolean(fieldIndex);
		check.setSelected(b);
	}
	public void cancelEditing(final RalvoBexRecord record, final int fieldIndex) throws Exception{
		check.setEnabled(false);
		boolean b = record.getBoolean(fieldIndex);
		check.setSelected(b);
	}
}
