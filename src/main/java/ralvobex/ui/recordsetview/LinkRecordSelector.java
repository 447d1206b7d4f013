/*
 * Shows a RecordsetViewPanel for the application's database in a modal dialog with OK and Cancel.
 * Both buttons hide the dialog, but only OK copies the panel's current selection into
 * selectedRecord. The caller sets the database and calls setVisible(true), which blocks until the
 * dialog is hidden, then reads getSelectedRecord.
 */
package ralvobex.ui.recordsetview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;

/**
 * Modal dialog in which the user picks the record a link field points to. setVisible(true) blocks
 * until OK or Cancel; getSelectedRecord then gives the record, or null.
 */
public class LinkRecordSelector extends JDialog implements ActionListener {
	RecordsetViewPanel recordsetViewPanel = new RecordsetViewPanel();
	JButton jbOk = new FlatJButton("OK", Images.OK_ICON);
	JButton jbCancel = new FlatJButton("Cancel", Images.CANCEL_ICON);
	RalvoBexRecord selectedRecord;

	public LinkRecordSelector(Application bridge) {
		// The main window must be a JFrame, or this cast throws ClassCastException; true makes the
		// dialog modal.
		super((JFrame) bridge.getMainWindow(), "Select Record", true);
		recordsetViewPanel.setApplication(bridge);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(jbOk);
		buttons.add(jbCancel);
		jbOk.addActionListener(this);
		jbCancel.addActionListener(this);
		getContentPane().add(recordsetViewPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(500, 350);
		setLocationRelativeTo(bridge.getMainWindow());
	}

	public void setDatabase(RalvoBexDatabase db) {
		recordsetViewPanel.setDatabase(db);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Clearing this on every opening means Cancel or the window's close button leave null
			// rather than the previous pick.
			selectedRecord = null;
		}
		super.setVisible(visible);
	}

	public RalvoBexRecord getSelectedRecord() {
		return selectedRecord;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jbOk) {
			selectedRecord = recordsetViewPanel.getSelectedRecord();
		}
		setVisible(false);
	}
}
