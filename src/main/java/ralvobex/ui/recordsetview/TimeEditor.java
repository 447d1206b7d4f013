package ralvobex.ui.recordsetview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import syleno.PalmPreferences;

import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexTime;
import ralvobex.ui.Application;
import ralvobex.ui.Messages;
import ralvobex.ui.util.UnderlineLabel;

/**
 * Shows a time as an underlined label, or as separate hour and minute fields while editing. All
 * three share the same area, and only one mode is visible at a time.
 */
public class TimeEditor extends JPanel implements EditorComponent {

	JTextField jtfHour = new JTextField();

	JTextField jtfMinute = new JTextField();

	UnderlineLabel jlTime = new UnderlineLabel();

	public TimeEditor() {
		jtfHour.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		jtfMinute.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		// With no layout manager, the setBounds calls below are the only positioning. The label
		// spans both fields: hour 0-40, minute 45-85.
		setLayout(null);

		jlTime.setHorizontalAlignment(SwingConstants.LEFT);

		jtfHour.setBounds(0, 0, 40, 20);
		jtfMinute.setBounds(45, 0, 40, 20);
		jlTime.setBounds(0, 0, 85, 20);

		jlTime.setDrawLineFullWidth(true);

		add(jtfHour);
		add(jtfMinute);
		add(jlTime);
		setPreferredSize(new Dimension(150, 25));
	}

	/**
	 * The hour field is the one handed out as the focus target.
	 */
	@Override public Component getEditorComponent() {
		return jtfHour;
	}

	/**
	 * A time is valid when "hour:minute" reads in the HH:MM format, whatever the preference. Any
	 * exception counts as invalid. As a side effect, both fields turn red or black.
	 */
	@Override public boolean isValueValid() {
		try {
			String hour = jtfHour.getText();
			String minute = jtfMinute.getText();
			// Empty fields store no value.
			if ((hour + minute).length() > 0)
				PalmPreferences.PALM_TIME_FORMATS[1].getJavaTimeFormat().parse(hour + ":" + minute);
			jtfHour.setForeground(Color.black);
			jtfMinute.setForeground(Color.black);
			return true;
		} catch (Exception e) {
			jtfHour.setForeground(Color.red);
			jtfMinute.setForeground(Color.red);
			return false;
		}
	}

	@Override public void setBridge(Application bridge) {
	}

	@Override public String getInvalidReason() {
		return Messages.getString("TimeEditor.InvalidTimeValue") + getName(); //$NON-NLS-1$
	}
	/**
	 * With no time stored, the label is empty.
	 */
	@Override public void display(RalvoBexRecord record, int fieldIndex) throws Exception {
		RalvoBexTime theTime = record.getTime(fieldIndex);
		jlTime.setText(theTime == null ? "" : theTime.toString());
		jtfHour.setVisible(false);
		jtfMinute.setVisible(false);
		jlTime.setVisible(true);
	}

	@Override public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
		// The fields are disabled before parsing. If the parse throws, they stay disabled and the
		// record is not changed.
		jtfHour.setEnabled(false);
		jtfMinute.setEnabled(false);
		String hour = jtfHour.getText();
		String minute = jtfMinute.getText();
		if ((hour + minute).length() == 0)
			return;
		RalvoBexTime newTime = new RalvoBexTime(
			PalmPreferences.PALM_TIME_FORMATS[1].getJavaTimeFormat().parse(hour + ":" + minute)); //$NON-NLS-1$
		record.setTime(fieldIndex, newTime);
	}
	/**
	 * The fields are shown even when the record holds no time. In that case they are empty.
	 */
	@Override public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
		jlTime.setVisible(false);
		jtfHour.setEnabled(true);
		jtfMinute.setEnabled(true);
		jtfHour.setVisible(true);
		jtfMinute.setVisible(true);
		RalvoBexTime theTime = record.getTime(fieldIndex);
		jtfHour.setText(theTime == null ? "" : String.valueOf(theTime.getHour()));
		jtfMinute.setText(theTime == null ? "" : String.valueOf(theTime.getMinute()));
	}

	/**
	 * Puts the stored time back into the fields. Read errors are ignored, and a null time empties
	 * them.
	 */
	@Override public void cancelEditing(RalvoBexRecord record, int fieldIndex) {
		jtfHour.setEnabled(false);
		jtfMinute.setEnabled(false);
		try {
			RalvoBexTime theTime = record.getTime(fieldIndex);
			jtfHour.setText(theTime == null ? "" : String.valueOf(theTime.getHour()));
			jtfMinute.setText(theTime == null ? "" : String.valueOf(theTime.getMinute()));
		} catch (Exception e) {
		}
	}

}
