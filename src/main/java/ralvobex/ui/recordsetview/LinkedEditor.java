/*
 * Shows a field's linked value as read-only underlined text. display, startEditing and
 * cancelEditing all read getLinked and show empty text for null. stopEditing writes nothing back,
 * so the field's value is never changed from this editor.
 */
package ralvobex.ui.recordsetview;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.util.UnderlineLabel;

public class LinkedEditor extends JPanel implements EditorComponent {
	
	UnderlineLabel jl = new UnderlineLabel();
	
	public LinkedEditor() {
		
		setLayout(null);
		
		jl.setBounds(0,0,225,20);
		jl.setDrawLineFullWidth(true);
		add(jl);
		
		setPreferredSize(new Dimension(225,20));
		
	}

	/**
	 * No bridge is needed because this editor opens no dialogs.
	 */
	public void setBridge(Application bridge) {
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
		String val = record.getLinked(fieldIndex);
		// A null value shows as empty text.
		if(val == null) val = "";
		jl.setText(val);
	}

	/**
	 * Nothing is written because the label offers no way to change the value.
	 */
	public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
		
	}

	public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
		String val = record.getLinked(fieldIndex);
		if(val == null) val = "";
		jl.setText(val);
	}

	public void cancelEditing(RalvoBexRecord record, int fieldIndex) {
		try {
			String string = record.getLinked(fieldIndex);
			if(string == null) string = "";
			jl.setText(string);
		} catch(Exception e) {}
	}

}
