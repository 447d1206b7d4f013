/*
 * Puts an internal frame on the application's desktop around a DynamicFormPanel that shows one
 * record. Edit, save, undo, copy and delete pass straight to the panel. The constructor sets up
 * the frame, adds it to the desktop, links the panel to the Application bridge, listens for the
 * panel's actions, and shows the frame last. Each activation posts commands through the bridge: a
 * debug log, the selected database when a record is loaded, then window-activated and
 * window-state-changed. The record and the editing state live only in the panel.
 */
package ralvobex.ui.recordsetview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.Messages;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.images.Images;

public class DynamicForm extends JInternalFrame implements ActionListener {
	DynamicFormPanel dynamicFormPanel = new DynamicFormPanel();

	Application bridge;

	public DynamicForm(Application bridge) {
		super(Messages.getString("DynamicForm.EditRecord")); //$NON-NLS-1$
		this.setIconifiable(true);
		this.setMaximizable(true);
		this.setClosable(true);
		this.setResizable(true);
		this.setFrameIcon(Images.DYNAMIC_FORM_ICON);
		getContentPane().add(dynamicFormPanel);
		setLocation(10, 10);
		setSize(350, 275);
		// Closing with the frame's close button disposes it, while the panel's close action in
		// actionPerformed only hides the frame and removes it.
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		this.bridge = bridge;
		bridge.getMainWindow().getDesktop().add(this);
		dynamicFormPanel.setBridge(bridge);
		dynamicFormPanel.addActionListener(this);
		// Only activation is acted on; the other callbacks are empty.
		addInternalFrameListener(new InternalFrameListener() {
			public void internalFrameOpened(InternalFrameEvent arg0) {
			}
			public void internalFrameClosing(InternalFrameEvent arg0) {
			}
			public void internalFrameClosed(InternalFrameEvent arg0) {
			}
			public void internalFrameIconified(InternalFrameEvent arg0) {
			}
			public void internalFrameDeiconified(InternalFrameEvent arg0) {
			}
			public void internalFrameActivated(InternalFrameEvent arg0) {
				onActivated();
			}
			public void internalFrameDeactivated(InternalFrameEvent arg0) {
			}

		});
		setVisible(true);
	}
	public void onActivated() {
		Command ce =
			new Command(this, "cmd-log-debug", "dynamic form activated");
		bridge.postEvent(ce);

		// Before setRecord is called the panel holds no record, so no selected-database message is
		// posted.
		if (getRecord() != null) {
			RalvoBexDatabase db =
				(RalvoBexDatabase) getRecord().getDatabase();
			Command c = new Command(this, MessageNames.MSG_SELECTED_DATABASE, db);
			bridge.postEvent(c);

		}
		// These two messages are posted whether or not a record is loaded.
		Command c = new Command(this, MessageNames.MSG_WINDOWACTIVATED, this);
		bridge.postEvent(c);
		c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);

		bridge.postEvent(c);
	}

	public void setRecord(RalvoBexRecord record) {
		dynamicFormPanel.setRecord(record);
		// The title is the database title followed by a localized suffix; a null record reaches
		// the panel first and then throws NullPointerException here.
		setTitle(
			record.getDatabase().getTitle()
				+ Messages.getString("DynamicForm.Form")); //$NON-NLS-1$
	}
	public RalvoBexRecord getRecord() {
		return dynamicFormPanel.getRecord();
	}
	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals("cmd-close-window")) { //$NON-NLS-1$
			setVisible(false);
			bridge.getMainWindow().getDesktop().remove(this);
		}

	}
	public boolean isEditing() {
		return dynamicFormPanel.isEditing();
	}
	public void edit() {
		dynamicFormPanel.edit();
	}
	public void save() {
		dynamicFormPanel.save();
	}
	public void undo() {
		dynamicFormPanel.undo();
	}
	public void copy() {
		dynamicFormPanel.copy();
	}
	public void delete() {
		dynamicFormPanel.delete();
	}
}
