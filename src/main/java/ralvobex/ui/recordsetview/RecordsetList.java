/*
 * Shows a database's records in an internal frame that wraps a RecordsetViewPanel. The constructor
 * adds the frame to the main window's desktop and makes it visible. setDatabase names and titles
 * the frame and passes the database to the panel. Each time the frame is activated it posts
 * commands through the Application so other parts of the interface can follow the active window
 * and database. Record selection, deletion, refreshing and column sizing are handed to the panel.
 */
package ralvobex.ui.recordsetview;

import java.io.File;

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

public class RecordsetList extends JInternalFrame {
    
    Application bridge;
    RalvoBexDatabase database;
    
    /**
     * The panel receives the same Application as this frame, both in the constructor and in
     * setBridge.
     */
    RecordsetViewPanel recordsetViewPanel = new RecordsetViewPanel();
    
    /**
     * The bridge must already have a main window with a desktop, because the constructor adds
     * itself there.
     */
    public RecordsetList(Application bridge) {
        super(Messages.getString("RecordsetList.RecordList")); //$NON-NLS-1$
        setIconifiable(true);
        setMaximizable(true);
        setClosable(true);
        setResizable(true);
        setFrameIcon(Images.RECORDSET_VIEW_ICON);
        this.bridge = bridge;
        this.recordsetViewPanel.setApplication(this.bridge);
        // Closing disposes the frame instead of hiding it.
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        getContentPane().add(this.recordsetViewPanel);
        pack();
        setLocation(40,40);
        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameOpened(InternalFrameEvent event) {}
            public void internalFrameClosing(InternalFrameEvent event) {}
            public void internalFrameClosed(InternalFrameEvent event) {}
            public void internalFrameIconified(InternalFrameEvent event) {}
            public void internalFrameDeiconified(InternalFrameEvent event) {}
            public void internalFrameActivated(InternalFrameEvent event) {
                onActivate();
            }
            public void internalFrameDeactivated(InternalFrameEvent event) {}
        });
        
        // Building this object is enough to open the window; the caller does not add or show it.
        bridge.getMainWindow().getDesktop().add(this);
        setVisible(true);
    }
    
    /**
     * Posts a debug log command first. If a database is set, it then posts it as the selected
     * database. After that it always posts window-activated and window-state-changed commands with
     * this frame as the payload. Before setDatabase, only the log and the two window commands are
     * sent.
     */
    private void onActivate() {
        Command ce = new Command(this,"cmd-log-debug","dynamic form activated"); //$NON-NLS-1$ //$NON-NLS-2$
        bridge.postEvent(ce);
        if(database != null) {
            // set the "selected" database for menu
            Command c = new Command(this,MessageNames.MSG_SELECTED_DATABASE,database);
            bridge.postEvent(c);
        }
        // announce which window is active whenever the internal frame activates
        Command c = new Command(this,MessageNames.MSG_WINDOWACTIVATED,this);
        bridge.postEvent(c);
        c = new Command(this,MessageNames.MSG_WINDOWSTATECHANGED,this);
        bridge.postEvent(c);
    }
    
    public Application getBridge() {
        return this.bridge;
    }
    
    public RalvoBexDatabase getDatabase() {
        return this.database;
    }
    
    public void setBridge(Application bridge) {
        this.bridge = bridge;
        recordsetViewPanel.setApplication(bridge);
    }
    
    /**
     * Needs a bridge and a non-null database, since it calls getTitle and asks the current
     * environment for the file. The component name becomes the file's name, while the title uses
     * the database title followed by the localized "Records" text.
     */
    public void setDatabase(RalvoBexDatabase database) {
        this.database = database;
        File f = this.bridge.getCurrentEnvironment().getFile(database);
        setName(f.getName());
        setTitle(database.getTitle()+" "+Messages.getString("RecordsetList.Records")); //$NON-NLS-1$ //$NON-NLS-2$
        recordsetViewPanel.setDatabase(database);
    }
    
    public RalvoBexRecord getSelectedRecord() {
        return recordsetViewPanel.getSelectedRecord();
    }
    
    public void delete() {
        recordsetViewPanel.delete();
    }
    
    public void refreshTableData() {
        recordsetViewPanel.refreshTableData();
    }
    
    /** Sizes the table columns. */
    public void sizeColumns() {
        recordsetViewPanel.sizeColumns();
    }
    
}
