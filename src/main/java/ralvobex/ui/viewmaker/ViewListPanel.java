/*
 * Lists the view names of one database with New, Edit, Delete and Done buttons. New and Edit post
 * a "cmd-show-view-maker-gui" command to the application, Edit with the selected view, while
 * Delete removes the view from the database, marks it dirty and posts a deleted-view message. The
 * list model reads the database live, and a daemon thread asks it for its size every 500 ms on the
 * event thread so added or removed views show up. Done stops that polling and sends a "done"
 * action to each registered listener; setDatabase must be called before the list has a model.
 */
package ralvobex.ui.viewmaker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexView;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.MessageNames;

public class ViewListPanel extends JPanel implements ActionListener {
    Thread viewWatchingThread = null;
    /**
     * Shared stop flag for every poller this panel has started; once Done clears it nothing sets
     * it back to true.
     */
    boolean viewWatcherKeepRunning = true;
    /**
     * Replaced by a fresh copy on each add or remove, so a notification loop holding the old
     * Vector sees a fixed set of listeners.
     */
    Vector actionListeners = new Vector();
    JList jlViews = null;
    JScrollPane jspViews = null;
    JButton jbDone = null;
    JPanel jpOkCancel = null;
    JButton jbEdit = null;
    JButton jbDelete = null;
    JButton jbNew = null;
    RalvoBexDatabase db = null;
    ViewListModel listModel = null;

    Application application = null;

    public ViewListPanel(Application app) {
        super();
        application = app;
        init();
    }
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Polling stops first; listeners such as ViewListInternalFrame then take the panel off the
        // desktop, and a running poller would keep reading the database.
        if(source==getJbDone()) {
            viewWatcherKeepRunning = false; // stop view thread

            Vector listeners = actionListeners;
            if(listeners!=null) {
                synchronized(listeners) {
                    for(int i=0; i<listeners.size(); i++) {
                        ActionListener al = (ActionListener)
                            listeners.get(i);
                        ActionEvent ae = new ActionEvent(this, 0, "done");
                        al.actionPerformed(ae);
                    }
                }
            }
        } else if(source==getJbNew()) {
			// New and Edit post the same command; New carries null where Edit carries the selected
			// view.
			Command c = new Command(this, "cmd-show-view-maker-gui", null);
            application.postEvent(c);
        } else if(source==getJbEdit()) {
            // The list holds view names, so the selection is looked up by name to get the view
            // object; with nothing selected nothing happens.
            String selectedViewName = (String) jlViews.getSelectedValue();
			if(selectedViewName!=null) {
				RalvoBexView view = db.getView(selectedViewName);
    			Command c = new Command(this, "cmd-show-view-maker-gui", view);
	            application.postEvent(c);
			}
        } else if(source==getJbDelete()) {
            String selectedViewName = (String) jlViews.getSelectedValue();
			if(selectedViewName!=null) {
				// No list event is fired here; the poller sees the lower count within 500 ms and
				// refreshes the list. The open record lists are told, so they leave the view.
				RalvoBexView view = db.getView(selectedViewName);
				db.removeView(selectedViewName);
                db.markAsDirty();
                application.postEvent(new Command(this, MessageNames.MSG_DELETED_VIEW, view));
			}
        }
    }
    /**
     * Each call builds a new ViewListModel, which starts its own polling thread; all of them stop
     * together when Done clears the shared flag.
     */
    public void setDatabase(RalvoBexDatabase db) {
        this.db = db;
        listModel = new ViewListModel(this.db);
        getJlViews().setModel(listModel);
    }
    /**
     * The list fills column 1 over rows 1 to 4, New, Edit and Delete stack in column 2 rows 1 to
     * 3, a stretchable filler in row 4 takes spare height so the buttons stay at the top, and the
     * Done bar spans both columns in row 5.
     */
    public void init() {
        setLayout(new GridBagLayout());

        // One constraints object is reused for every component, so a setting carries over to the
        // next add unless it is reset.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5,5,5,5);

        // LIST
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridheight = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(getJspViews(), gbc);
        // BUTTONS
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // TOP BUTTON
        gbc.weighty = 0.0;
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        add(getJbNew(), gbc);
        // SECOND BUTTON
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        add(getJbEdit(), gbc);
        // THIRD BUTTON
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        add(getJbDelete(), gbc);
        // FILLER
        gbc.gridx = 2;
        gbc.gridy = 4;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(new Box.Filler(new Dimension(1, 1), 
            new Dimension(1, 1), new Dimension(1000,1000)), gbc);
        // OK/CANCEL BUTTONS
        gbc.weighty = 0.0;
        gbc.weightx = 1.0;
        gbc.gridy = 5;
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(getJpOkCancel(), gbc);
    }
    /**
     * Each button getter creates its control once and registers this panel as its listener;
     * actionPerformed relies on getting that same instance back when it compares the event source.
     */
    public JButton getJbDone() {
        if(jbDone==null) {
            jbDone = new ralvobex.ui.util.FlatJButton("Done", 
				ralvobex.ui.images.Images.OK_ICON);
            jbDone.addActionListener(this);
        }
        return jbDone;
    }
    public JButton getJbDelete() {
        if(jbDelete==null) {
            jbDelete = new ralvobex.ui.util.FlatJButton("Delete", 
				ralvobex.ui.images.Images.GENERIC_DELETE_ICON);
            jbDelete.addActionListener(this);
        }
        return jbDelete;
    }
    public JButton getJbEdit() {
        if(jbEdit==null) {
            jbEdit = new ralvobex.ui.util.FlatJButton("Edit", 
				ralvobex.ui.images.Images.EDIT_ICON);
            jbEdit.addActionListener(this);
        }
        return jbEdit;
    }
    public JButton getJbNew() {
        if(jbNew==null) {
            jbNew = new ralvobex.ui.util.FlatJButton("New", 
				ralvobex.ui.images.Images.ADD_VIEW_ICON);
            jbNew.addActionListener(this);
        }
        return jbNew;
    }
    public JList getJlViews() {
        if(jlViews==null) {
            jlViews = new JList();
        }
        return jlViews;
    }
    public JPanel getJpOkCancel() {
        if(jpOkCancel==null) {
            jpOkCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            jpOkCancel.add(getJbDone());
            jpOkCancel.setBorder(
                BorderFactory.createLineBorder(Color.lightGray));
        }
        return jpOkCancel;
    }
    public JScrollPane getJspViews() {
        if(jspViews==null) {
            jspViews = new JScrollPane(getJlViews());
            jspViews.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        }
        return jspViews;
    }
    public synchronized void removeActionListener(ActionListener l) {
        Vector v = actionListeners;
        if(v!=null&&v.contains(l)) {
            v = (Vector) actionListeners.clone();
            v.removeElement(l);
            actionListeners = v;
        }
    }
    public synchronized void addActionListener(ActionListener l) {
        // If we have no listeners, construct a new listener vector and list
        // to it... otherwise clone the listeners vector, and if the element
        // is not already in the vector, add it, etc.
        Vector v = actionListeners==null?
            new Vector(2):(Vector)actionListeners.clone();
        if(!v.contains(l)) {
            v.addElement(l);
            actionListeners = v;
        }
    }

    /**
     * Keeps no copy of the views: size and elements are read from the database on each call, and
     * viewCount only remembers the last count seen so a change can be announced.
     */
    class ViewListModel implements ListModel {
        RalvoBexDatabase db = null;
        Object selected = null;
        List ldls = new LinkedList();
        int viewCount = 0;

        public ViewListModel(RalvoBexDatabase db) {
            this.db = db;
            // The starting count is recorded so the first poll fires no event unless views were
            // added or removed since.
            viewCount = db.getViewCount();

            // poll the view count so listeners see added or removed views
            Runnable r = new Runnable() {
                public void run() {
                    while(viewWatcherKeepRunning==true) {
                        // Called only for its side effect: it fires contentsChanged when the count
                        // has changed, on the event thread where the list reads the model.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                getSize();
                            }
                        });
                        try {
                            // Wakes about twice a second; an interrupt only cuts the sleep short
                            // and the loop checks the flag again.
                            Thread.currentThread().sleep(500);
                        } catch (InterruptedException ie) { }
                    }
                    System.out.println("OK, view wather stopping");
                } 
            };
            viewWatchingThread = new Thread(r);
            // As a daemon thread, a poller that was never stopped does not keep the JVM running at
            // exit.
            viewWatchingThread.setDaemon(true);
            viewWatchingThread.start();
        }
        /**
         * Sends each registered listener a change event with a fixed 0 to 0 range rather than the
         * rows affected.
         */
        public void fireEvent() {
            for(int i=0; i<ldls.size(); i++) {
                ListDataListener l = (ListDataListener) ldls.get(i);
                l.contentsChanged(new ListDataEvent(this, 
                    ListDataEvent.CONTENTS_CHANGED, 0, 0));
            }
        }
        public void addListDataListener(ListDataListener listener) {
            ldls.add(listener);
        }
        public Object getElementAt(int index) {
            // Same count check as getSize, so a change noticed while an element is read is also
            // announced.
            int newCount = db.getViewCount();
            if(newCount != viewCount) {
                viewCount = newCount;
                fireEvent();
            }
            RalvoBexView v = db.getView(index);
            return v.getName();
        }
        public int getSize() {
            // With viewCount 3, deleting a view makes the next poll read 2, store it and fire
            // contentsChanged, then return 2 by asking the database again; a later call with the
            // count still 2 fires nothing, and changes that keep the count equal fire no event.
            int newCount = db.getViewCount();
            if(newCount != viewCount) {
                viewCount = newCount;
                fireEvent();
            }
            return db.getViewCount(); 
        }
        public void removeListDataListener(ListDataListener listener) {
            ldls.remove(listener);
        }
    }
}
