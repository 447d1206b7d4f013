/*
 * Edits one string field of a record with a text field and an underlined label stacked at the same
 * 225 by 20 bounds in a panel with no layout manager. display shows the label and hides the field,
 * while startEditing hides the label and shows the field loaded from the record. stopEditing
 * writes the field's text back into the record and cancelEditing reloads it, both leaving the
 * field visible but disabled. Every value is accepted as valid.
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
import ralvobex.ui.util.UnderlineLabel;

public class StringEditor extends JPanel implements EditorComponent
{
	JTextField jtf = new JTextField();
	UnderlineLabel jl = new UnderlineLabel();

	public StringEditor()
	{
		jtf.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		setLayout(null);
		jtf.setBounds(0,0,225,20);
		jl.setBounds(0,0,225,20);
		jl.setDrawLineFullWidth(true);
		add(jtf);
		add(jl);
		setPreferredSize(new Dimension(225,20));
	}

	public boolean isValueValid()
	{
		return true;
	}

	public String getInvalidReason()
	{
		return null;
	}

	public Component getEditorComponent()
	{
		return this;
	}

	public void display(RalvoBexRecord record, int fieldIndex) throws Exception
	{
		String val = record.getString(fieldIndex);
		// A null value shows as empty text.
		if(val == null)
			val = "";

		jl.setText(val);
		jtf.setVisible(false);
		jl.setVisible(true);
	}

	public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception
	{
		// The field is disabled before its text is read, and stays visible.
		jtf.setEnabled(false);
		String s = jtf.getText();
		record.setString(fieldIndex, s);
	}

	public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception
	{
		jl.setVisible(false);
		jtf.setEnabled(true);
		jtf.setVisible(true);
		String val = record.getString(fieldIndex);
		if(val == null)
			val = "";

		jtf.setText(val);
	}

	public void cancelEditing(RalvoBexRecord record, int fieldIndex)
	{
		jtf.setEnabled(false);
		try
		{
			String string = record.getString(fieldIndex);
			if(string == null)
				string = "";
			jtf.setText(string);
		}
		catch(Exception ioe){}
	}

	/**
	 * Does nothing; this editor does not use the application.
	 * @param bridge The application.
	 */
	public void setBridge(Application bridge)
	{
	}

}
