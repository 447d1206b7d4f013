package ralvobex.ui.recordsetview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import syleno.PalmPreferences;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.Messages;
import ralvobex.ui.util.UnderlineLabel;

/**
 * Separate year, month and day fields share their space with a label that shows the date while not
 * editing.
 */
public class DateEditor
	extends JPanel implements EditorComponent {
	JTextField jtfYear = new JTextField();
	JTextField jtfMonth = new JTextField();
	JTextField jtfDate = new JTextField();
	UnderlineLabel jlDate = new UnderlineLabel();

	public DateEditor() {
		jtfYear.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jtfMonth.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jtfDate.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		setLayout(null);
		// Fields span 0-60, 65-105 and 110-150 with 5-pixel gaps, covering the same 150 pixels as
		// the label over them; visibility decides which shows.
		jtfYear.setBounds(0, 0, 60, 20);
		jtfMonth.setBounds(65, 0, 40, 20);
		jtfDate.setBounds(110, 0, 40, 20);
		jlDate.setBounds(0, 0, 150, 20);
		jlDate.setDrawLineFullWidth(true);
		add(jtfYear);
		add(jtfMonth);
		add(jtfDate);
		add(jlDate);

		setPreferredSize(new Dimension(150, 25));
	}

	/**
	 * Returns the year field, not the panel holding all three.
	 */
	public Component getEditorComponent() {
		return jtfYear;
	}

	/* (non-Javadoc)
	 * @see ralvobex.ui.recordsetview.EditorComponent#setBridge(ralvobex.ui.Application)
	 */
	public void setBridge(Application bridge) {
	}

	/**
	 * Method isValueValid.
	 * @return boolean
	 */
	public boolean isValueValid() {
		try {
			String year = jtfYear.getText();
			String month = jtfMonth.getText();
			String date = jtfDate.getText();
			// Empty fields store no value.
			if ((year + month + date).length() == 0)
				return true;

			// Fields "a", "b", "c" are joined as "a/b/c" and read in the Y/M/D format, whatever the
			// preference; any exception marks the input invalid and turns all three fields red.
			RalvoBexDate theDate = new RalvoBexDate(
				PalmPreferences.PALM_DATE_FORMATS[4].getJavaDateFormat().parse(year + "/" + month + "/" + date));
			jtfYear.setForeground(Color.black);
			jtfMonth.setForeground(Color.black);
			jtfDate.setForeground(Color.black);
			return true;
		} catch (Exception e) {
			jtfYear.setForeground(Color.red);
			jtfMonth.setForeground(Color.red);
			jtfDate.setForeground(Color.red);
			return false;
		}
	}

	/**
	 * Method getInvalidReason.
	 * @return String
	 */
	public String getInvalidReason() {
		return Messages.getString("DateEditor.InvalidDateValue") + getName(); //$NON-NLS-1$

	}

	/**
	 * Method display.
	 * @param record
	 * @param fieldIndex
	 * @throws Exception
	 */
	public void display(final RalvoBexRecord record, final int fieldIndex)
		throws Exception {
		RalvoBexDate theDate = record.getDate(fieldIndex);

		// A null date shows an empty label.
		jlDate.setText(theDate == null ? "" : theDate.toString());

		jtfYear.setVisible(false);
		jtfMonth.setVisible(false);
		jtfDate.setVisible(false);
		jlDate.setVisible(true);
	}

	/**
	 * Method stopEditing.
	 * @param record
	 * @param fieldIndex
	 * @throws Exception
	 */
	public void stopEditing(final RalvoBexRecord record, final int fieldIndex)

	throws Exception {
		// Fields are disabled before parsing, so if the parse throws, they stay disabled and
		// the record keeps its old date.
		jtfYear.setEnabled(false);
		jtfMonth.setEnabled(false);
		jtfDate.setEnabled(false);

		String year = jtfYear.getText();
		String month = jtfMonth.getText();
		String date = jtfDate.getText();
		if ((year + month + date).length() == 0)
			return;

		RalvoBexDate newDate = new RalvoBexDate(
			PalmPreferences.PALM_DATE_FORMATS[4].getJavaDateFormat().parse(year + "/" + month + "/" + date));
		record.setDate(fieldIndex, newDate);

	}

	/**
	 * Method startEditing.
	 * @param record
	 * @param fieldIndex
	 * @throws Exception
	 */
	public void startEditing(final RalvoBexRecord record, final int fieldIndex)
		throws Exception {
		jlDate.setVisible(false);

		jtfYear.setEnabled(true);
		jtfMonth.setEnabled(true);
		jtfDate.setEnabled(true);

		jtfYear.setVisible(true);
		jtfMonth.setVisible(true);
		jtfDate.setVisible(true);

		RalvoBexDate theDate = record.getDate(fieldIndex);
		// On a null date the fields are shown and enabled, and empty.
		jtfYear.setText(theDate == null ? "" : String.valueOf(theDate.getYear()));
		jtfMonth.setText(theDate == null ? "" : String.valueOf(theDate.getMonth()));
		jtfDate.setText(theDate == null ? "" : String.valueOf(theDate.getDate()));
	}

	/**
	 * Method cancelEditing.
	 * @param record
	 * @param fieldIndex
	 */
	public void cancelEditing(final RalvoBexRecord record, final int fieldIndex) {
		jtfYear.setEnabled(false);
		jtfMonth.setEnabled(false);
		jtfDate.setEnabled(false);
		try {
			RalvoBexDate theDate = record.getDate(fieldIndex);

			jtfYear.setText(theDate == null ? "" : String.valueOf(theDate.getYear()));
			jtfMonth.setText(theDate == null ? "" : String.valueOf(theDate.getMonth()));
			jtfDate.setText(theDate == null ? "" : String.valueOf(theDate.getDate()));
		} catch (Exception e) {
		}
	}

}
