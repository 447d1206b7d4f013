/*
 * Shows a calculated field's text in an underlined label that the user never edits. display,
 * startEditing and cancelEditing only refresh the label from the record's calculated text.
 * stopEditing asks the record to recompute the field, using an evaluation context that holds the
 * record and its database. It does not refresh the label, so the new value appears on the next
 * display call.
 */
package ralvobex.ui.recordsetview;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.calc.EvaluationContext;
import ralvobex.ui.Application;
import ralvobex.ui.util.UnderlineLabel;

public class CalculatedEditor
	extends JPanel
	implements EditorComponent
{

	UnderlineLabel jl = new UnderlineLabel();

	public CalculatedEditor()
	{
		// A null layout keeps the label at its fixed 225 by 20 bounds.
		setLayout(null);
		jl.setBounds(0, 0,225, 20);
		jl.setDrawLineFullWidth(true);
		add(jl);
		setPreferredSize(new Dimension(225, 20));
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.recordsetview.EditorComponent#setBridge(ralvobex.ui.Application)
	 */
	public void setBridge(Application bridge)
	{
	}
	public boolean isValueValid()
	{
		return true;
	}

	public Component getEditorComponent()
	{
		return this;
	}
	public String getInvalidReason()
	{
		return null;
	}
	public void display(RalvoBexRecord record, int fieldIndex) throws Exception{
		String val = record.getCalculatedText(fieldIndex);
		jl.setText(val);
	}
	public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception{
		// A fresh context is built on each call, and it carries only the database and the record.
		EvaluationContext ctx = new EvaluationContext();

		// The cast throws ClassCastException unless the record's database is a RalvoBexDatabase.
		RalvoBexDatabase db =(RalvoBexDatabase) record.getDatabase();
		ctx.setDatabase(db);
		ctx.setRecord(record);
		// Recomputes the field from the context; the label is left showing the old text.
		record.updateCalculated(fieldIndex,ctx);
	}
	public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception{
		String val = record.getCalculatedText(fieldIndex);
		jl.setText(val);
	}

	public void cancelEditing(RalvoBexRecord record, int fieldIndex){
		String string = record.getCalculatedText(fieldIndex);
		jl.setText(string);
	}
}
