/*
 * Edits a record's link field by letting the user pick a record from the linked database. In
 * display mode an underlined label shows the stored link text. In edit mode a flat button in the
 * same bounds shows that text, and clicking it opens a record selector over the linked database.
 * The chosen record's link-column value becomes the button text. stopEditing stores that text with
 * setLink. Every display, start, stop and cancel call records the current record and field index,
 * because the click handler reads them later.
 */
package ralvobex.ui.recordsetview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexEnvironment;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.util.FlatJButton;
import ralvobex.ui.util.UnderlineLabel;

public class LinkEditor extends JPanel implements EditorComponent {

	/**
	 * Created on the first click and then reused. The linked database and linkColumn are fixed
	 * from the field seen at that first click and are not looked up again for later records.
	 */
	LinkRecordSelector recordSelector;
	int linkColumn = -1;
	
	Application bridge;
	
	RalvoBexRecord record;
	int fieldIndex = -1;
	
	UnderlineLabel jl = new UnderlineLabel();
	JButton jb = new FlatJButton();
	
	/**
	 * The label and the button share the same 225x20 bounds, so only one of them is made visible
	 * at a time.
	 */
	public LinkEditor() {
		
		setLayout(null);
		
		jl.setBounds(0,0,225,20);
		add(jl);
		jl.setDrawLineFullWidth(true);
		
		jb.setBounds(0,0,225,20);
		jb.setHorizontalAlignment(SwingConstants.LEFT);
		add(jb);
		
		setPreferredSize(new Dimension(225,20));
		
		jb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				onButtonClick();
			}
		});
		
	}
	
	public void setBridge(Application bridge) {
        this.bridge = bridge;
    }
	
	/**
	 * Finds the linked database by its title in the environment of the current record's database.
	 * The selected record is then read as soon as setVisible returns. If no record is chosen, the
	 * method returns early and the button text is unchanged. Any exception is printed and also
	 * leaves the button unchanged.
	 */
	private void onButtonClick() {
		try {
			if(recordSelector == null) {
				recordSelector = new LinkRecordSelector(bridge);
				RalvoBexField thisField = this.record.getSchema().getField(fieldIndex);
				String linkDbName = thisField.getLinkDbName();
				linkColumn = thisField.getLinkColumnNumber();
				RalvoBexEnvironment env = RalvoBexEnvironment.getEnvironment(
				        (RalvoBexDatabase)this.record.getDatabase());
				RalvoBexDatabase linkDb = env.getDatabaseByTitle(linkDbName);
				recordSelector.setDatabase(linkDb);
			}
			recordSelector.setVisible(true);
			RalvoBexRecord rec = recordSelector.getSelectedRecord();
			if(rec == null) return;
			// String.valueOf turns the link column's value into the button text, and stopEditing
			// later stores it.
			jb.setText(String.valueOf(rec.getObject(linkColumn)));
		} catch(Exception e) {
			e.printStackTrace();
		}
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
		this.record = record;
		this.fieldIndex = fieldIndex;
		String val = record.getLinkText(fieldIndex);
		// No link text shows as empty text.
		if(val == null) val = "";
		jl.setText(val);
		// Display mode hides the button, so clicks cannot open the selector.
		jb.setVisible(false);
		jl.setVisible(true);
	}

	public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
		this.record = record;
		this.fieldIndex = fieldIndex;
	    jb.setEnabled(false);
		// Whatever the button shows at this point is what gets stored as the link; no text stores
		// nothing.
		String s = jb.getText();
		// An empty button text skips setLink, so the link already stored stays in place.
		if (s.length() > 0)
			record.setLink(fieldIndex, s);
	}

	public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
		this.record = record;
		this.fieldIndex = fieldIndex;
	    jl.setVisible(false);
	    jb.setEnabled(true);
	    jb.setVisible(true);
		String val = record.getLinkText(fieldIndex);
		if(val == null) val = "";
		jb.setText(val);
	}

	/**
	 * Resets the button text to the stored link text, discarding any pick. If reading the link
	 * text fails, the exception is dropped and the button keeps its current text. Visibility is
	 * not changed here.
	 */
	public void cancelEditing(RalvoBexRecord record, int fieldIndex) {
		this.record = record;
		this.fieldIndex = fieldIndex;
	    jb.setEnabled(false);
		try {
			String string = record.getLinkText(fieldIndex);
			if(string == null) string = "";
			jb.setText(string);
		} catch(Exception e) {}
	}

}
