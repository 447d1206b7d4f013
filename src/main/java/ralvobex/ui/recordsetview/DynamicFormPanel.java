/*
 * Builds a form that shows one record at a time, with a label and a type-specific editor for each
 * schema field, and pages through the record's database with four navigation buttons. setRecord
 * rebuilds the editors from the record's schema, and then display shows the values read-only.
 * Edit, save, undo, copy and delete drive the editors through startEditing, stopEditing,
 * cancelEditing and display, all indexed by field position. The editing flag is shared state:
 * navigation is disabled while it is true, the public copy and delete act only when it is false,
 * and save and undo act only when it is true. Results and errors go out through the Application
 * bridge as Command events, and a request to close the window goes to the registered action
 * listeners.
 */
package ralvobex.ui.recordsetview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;
import ralvobex.ui.Application;
import ralvobex.ui.Messages;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.CommandHandlerSupport;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;
import ralvobex.ui.util.UIBanner;

public class DynamicFormPanel extends JPanel {
    Icon saveIcon = Images.SAVE_ICON;
    Icon undoIcon = Images.UNDO_ICON;

    /**
     * Field initializers, including jpRecordOf declared further down, run before this body, so
     * jbInit can use every component; a failure during layout is printed, not thrown.
     */
    public DynamicFormPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every editor from the current record into its editable state, in schema order, then
     * disables navigation because editing is now true.
     */
    @SuppressWarnings("rawtypes")
    private void startEditing() throws Exception {
        editing = true;

        for (int i = 0; i < editorComponents.length; i++) {
            editorComponents[i].startEditing(record, i);
        }

        updateNavigationButtons();
    }

    /**
     * Navigation is locked while editing; otherwise first and previous need a record before this
     * one, and next and last need one after it. With 3 records and the current one at index 2,
     * first and previous are enabled while next and last are disabled.
     */
    private void updateNavigationButtons() {
        int pos = record.getDatabase().indexOf(record);
        int count = record.getDatabase().getRecordCount();
        jbFirst.setEnabled(editing ? false : pos > 0);
        jbPrevious.setEnabled(editing ? false : pos > 0);
        jbNext.setEnabled(editing ? false : pos < count - 1);
        jbLast.setEnabled(editing ? false : pos < count - 1);
    }

    /**
     * Validation runs over every editor before any value is written, so no field is stored unless
     * all of them pass.
     */
    private boolean stopEditing() throws Exception {
        boolean valid = true;
        List errors = new LinkedList();

        // Each invalid editor requests focus and adds its reason, and the loop keeps going so
        // every problem is reported together.
        for (int i = 0; i < editorComponents.length; i++) {
            if (! editorComponents[i].isValueValid()) {
                editorComponents[i].getEditorComponent().requestFocus();
                errors.add(editorComponents[i].getInvalidReason());
                valid = false;
            }
        }

        // The message is the localized prefix followed by one reason per line, so two bad fields
        // give three lines; it is posted as "cmd-show-error", and editing stays true so the user
        // can correct the values.
        if (! valid) {
            String unable = Messages.getString("DynamicFormPanel.UnableToSaveRecordDueTo"); //$NON-NLS-1$
            for (int i = 0; i < errors.size(); i++) {
                unable = unable + '\n' + errors.get(i);
            }

            Command errorCommand = new Command(this, "cmd-show-error", unable); //$NON-NLS-1$
            getBridge().postEvent(errorCommand);
            return false;
        }

        // Cleared before the editors write back, so updateNavigationButtons below re-enables
        // navigation.
        editing = false;

        for (int i = 0; i < editorComponents.length; i++) {
            editorComponents[i].stopEditing(record, i);
        }

        updateNavigationButtons();
        return true;
    }

    /**
     * Shows the current record read-only in every editor and clears the editing flag, which
     * unlocks navigation.
     */
    private void display() throws Exception {
        editing = false;
        for (int i = 0; i < editorComponents.length; i++) {
            editorComponents[i].display(record, i);
        }
        updateNavigationButtons();
    }

    /**
     * One editor per schema field, at the same index as its field; rebuilt by buildDynamic and
     * null until the first setRecord.
     */
    EditorComponent[] editorComponents = null;

    /**
     * Discards the old editors and panel and lays out a fresh panel with a null layout. Each row
     * puts a right-aligned label of width maxWidth at x=10 and the editor at x=20+maxWidth, and
     * the next row starts below the editor's height plus 20. If the widest name is 60 pixels,
     * maxWidth is 70 and editors start at x=90, and a 25-high editor at top 10 moves the next row
     * to 55.
     */
    private void buildDynamic() {
        RalvoBexSchema schema = record.getSchema();
        editorComponents = new EditorComponent[schema.getFieldCount()];

        jpDynamic.removeAll();
        jScrollPane1.getViewport().remove(jpDynamic);
        jpDynamic = new JPanel();

        jpDynamic.setLayout(null);

        FontMetrics fm = getFontMetrics(getFont());
        int maxWidth = getMaxFieldNameLength(schema, fm);
        maxWidth = maxWidth + 10;
        int leftMargin = 10;
        int top = 10;
        int widestComponent = 0;
        for (int i = 0; i < schema.getFieldCount(); i++) {
            RalvoBexField field = schema.getField(i);
            JLabel jl = new JLabel(field.getName() + " :"); //$NON-NLS-1$

            jl.setHorizontalAlignment(SwingConstants.RIGHT);
            editorComponents[i] = createComponentForField(field);
            editorComponents[i].setBridge(bridge);
            editorComponents[i].setName(field.getName());
            Dimension d = editorComponents[i].getPreferredSize();
            jl.setBounds(leftMargin, top, maxWidth, 20);
            editorComponents[i].setBounds(leftMargin * 2 + maxWidth, top, d.width, d.height);
            widestComponent = Math.max(widestComponent, d.width);
            top = top + d.height + 20;
            jpDynamic.add((JComponent) editorComponents[i]);
            jpDynamic.add(jl);
        }

        jpDynamic.setVisible(true);
        // The preferred size spans the label column, three margins and the widest editor, and its
        // height is where the next row would start, so the scroll pane can reach every field; with
        // maxWidth 70 and a 150-wide editor the width is 250.
        Dimension d = new Dimension(maxWidth + leftMargin * 3 + widestComponent, top);
        jpDynamic.setPreferredSize(d);
        jpDynamic.setSize(d);
        jScrollPane1.getViewport().add(jpDynamic);
    }

    /**
     * Widest field name in pixels under the given font metrics; 0 when the schema has no fields.
     */
    public int getMaxFieldNameLength(RalvoBexSchema schema, FontMetrics fm) {
        int width = 0;
        for (int i = 0; i < schema.getFieldCount(); i++) {
            width = Math.max(width, fm.stringWidth(schema.getField(i).getName()));
        }

        return width;
    }

    /**
     * Picks the editor class from the field's type constant; a type not listed here yields null.
     */
    private EditorComponent createComponentForField(RalvoBexField field) {
        switch (field.getType()) {
        case RalvoBexField.TYPE_STRING:
            return new StringEditor();

        case RalvoBexField.TYPE_BOOL:
            return new BooleanEditor();

        case RalvoBexField.TYPE_INTEGER:
            return new IntegerEditor();

        case RalvoBexField.TYPE_DATE:
            return new DateEditor();

        case RalvoBexField.TYPE_TIME:
            return new TimeEditor();

        case RalvoBexField.TYPE_NOTE:
            return new NoteTitleEditor();

        case RalvoBexField.TYPE_LIST:
            return new ListEditor();

        case RalvoBexField.TYPE_LINK:
            return new LinkEditor();

        case RalvoBexField.TYPE_FLOAT:
            return new FloatEditor();

        case RalvoBexField.TYPE_CALCULATED:
            return new CalculatedEditor();

        case RalvoBexField.TYPE_LINKED:
            return new LinkedEditor();

        }
        return null;
    }

    /**
     * Record being shown or edited; navigation, counting and updates all reach the database
     * through it, and delete sets it to null when the only record is removed.
     */
    RalvoBexRecord record;

    /**
     * True from the start of an edit until a successful save or an undo; read by isEditing and
     * updateNavigationButtons.
     */
    boolean editing = false;

    /**
     * The editors must be rebuilt before display, since the new record's schema may differ from
     * the previous one; a display failure is posted as "cmd-log-exception", and the counter and
     * buttons are still updated.
     */
    public void setRecord(RalvoBexRecord record) {
        this.record = record;
        uibanner.setText(record.getDatabase().getTitle());
        buildDynamic();

        try {
            display();
        }
        catch (Exception e) {
            bridge.postEvent(new Command(this, "cmd-log-exception", e)); //$NON-NLS-1$
        }

        updateRecordOf();
        updateNavigationButtons();
    }

    public RalvoBexRecord getRecord() {
        return record;
    }

    CommandHandlerSupport support = new CommandHandlerSupport();
    Application bridge = null;

    /**
     * Also hands the bridge to the table model; editors receive whichever bridge is set when
     * setRecord rebuilds them.
     */
    public void setBridge(Application bridge) {
        this.bridge = bridge;
        tableModel.setCommandConduit(bridge);

    }

    public Application getBridge() {
        return bridge;
    }

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    RecordsetTableModel tableModel = new RecordsetTableModel();
    /**
     * Copy-on-write lists: add and remove replace the Vector rather than changing it, so a fire
     * loop holding the old reference is not disturbed by registration changes.
     */
    private transient Vector actionListeners;
    private transient Vector propertyChangeListeners;
    JPanel jPanel1 = new JPanel();
    UIBanner uibanner = new UIBanner(Messages.getString("DynamicFormPanel.TableData"), 500, null); //$NON-NLS-1$
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jpDynamic = new JPanel();
    JLabel jlRecordOf = new JLabel();
    FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 0, 0);
    JButton jbFirst = new FlatJButton();
    JButton jbLast = new FlatJButton();
    JButton jbNext = new FlatJButton();
    JButton jbPrevious = new FlatJButton();

    /**
     * indexOf is zero-based, so the first of five records reads "Record 1 of 5".
     */
    private void updateRecordOf() {
        jlRecordOf.setText("Record " + //$NON-NLS-1$
            (1 + record.getDatabase().indexOf(record)) + //$NON-NLS-1$
            " of " + //$NON-NLS-1$
            record.getDatabase().getRecordCount());
    }

    /**
     * Builds the fixed frame, with the banner at the top, the scrolling form in the centre and the
     * navigation strip at the bottom; each button replaces the shown record through setRecord.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);

        jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        jPanel1.setLayout(borderLayout2);
        this.setPreferredSize(new Dimension(400, 350));
        jbFirst.setBounds(0, 40, 25, 25);
        jbFirst.setText("<<"); //$NON-NLS-1$
        jpRecordOf.add(jbFirst);
        jbPrevious.setBounds(25, 40, 25, 25);
        jbPrevious.setText("<"); //$NON-NLS-1$
        jpRecordOf.add(jbPrevious);
        jlRecordOf.setBounds(50, 40, 100, 25);
        jpRecordOf.add(jlRecordOf);
        jbNext.setBounds(150, 40, 25, 25);
        jbNext.setText(">"); //$NON-NLS-1$
        jpRecordOf.add(jbNext);
        jbLast.setBounds(175, 40, 25, 25);
        jbLast.setText(">>"); //$NON-NLS-1$
        jpRecordOf.add(jbLast);
        this.add(jpRecordOf, BorderLayout.SOUTH);

        jbNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RalvoBexRecord next = next();
                // next returns null on the final record, so the click then does nothing.
                if (next == null) {
                    return;
                }
                setRecord(next);
            }
        });
        jbPrevious.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RalvoBexRecord previous = previous();
                if (previous == null) {
                    return;
                }
                setRecord(previous);
            }
        });
        jbFirst.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RalvoBexRecord first = first();
                if (first == null) {
                    return;
                }
                setRecord(first);
            }
        });
        jbLast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RalvoBexRecord last = last();
                if (last == null) {
                    return;
                }
                setRecord(last);
            }
        });

        this.add(uibanner, BorderLayout.NORTH);
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jpDynamic, null);
    }

    /**
     * Returns null when the current record is the final one; otherwise returns the record at the
     * following index.
     */
    public RalvoBexRecord next() {
        int position = record.getDatabase().indexOf(record);
        if (position == record.getDatabase().getRecordCount() - 1) {
            return null;
        }
        return (RalvoBexRecord) record.getDatabase().getRecord(position + 1);
    }

    /**
     * No end check here: on the final record this returns that same record, which setRecord then
     * reloads.
     */
    public RalvoBexRecord last() {
        return (RalvoBexRecord) record.getDatabase().getRecord(record.getDatabase().getRecordCount() - 1);
    }

    public RalvoBexRecord first() {
        return (RalvoBexRecord) record.getDatabase().getRecord(0);
    }

    /**
     * Mirror of next: null on the first record, otherwise the record at the preceding index.
     */
    public RalvoBexRecord previous() {
        int position = record.getDatabase().indexOf(record);
        if (position == 0) {
            return null;
        }
        return (RalvoBexRecord) record.getDatabase().getRecord(position - 1);
    }

    /**
     * Makes a copy only when the listener is present, leaving the list untouched otherwise.
     */
    public synchronized void removeActionListener(ActionListener l) {
        if (actionListeners != null && actionListeners.contains(l)) {
            Vector v = (Vector) actionListeners.clone();
            v.removeElement(l);
            actionListeners = v;
        }
    }

    /**
     * Creates a Vector of capacity 2 on the first add; a listener already present is not added
     * twice, and the field is swapped only when something changes.
     */
    public synchronized void addActionListener(ActionListener l) {
        Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
        if (! v.contains(l)) {
            v.addElement(l);
            actionListeners = v;
        }
    }

    /**
     * Reads the field once into a local reference, so an add or remove that swaps the field does
     * not affect this pass; delete uses it to send "cmd-close-window".
     */
    protected void fireActionPerformed(ActionEvent e) {
        if (actionListeners != null) {
            Vector listeners = actionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
            }
        }
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        super.removePropertyChangeListener(l);

        if (propertyChangeListeners != null && propertyChangeListeners.contains(l)) {
            Vector v = (Vector) propertyChangeListeners.clone();
            v.removeElement(l);
            propertyChangeListeners = v;
        }
    }

    /**
     * Registers with JComponent's own support as well as the local list, so the superclass's bound
     * property changes also reach the listener, while firePropertyChange(PropertyChangeEvent)
     * below notifies only the local list.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        super.addPropertyChangeListener(l);

        Vector v = propertyChangeListeners == null ? new Vector(2) : (Vector) propertyChangeListeners.clone();
        if (! v.contains(l)) {
            v.addElement(l);
            propertyChangeListeners = v;
        }
    }

    protected void firePropertyChange(PropertyChangeEvent e) {
        if (propertyChangeListeners != null) {
            Vector listeners = propertyChangeListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((java.beans.PropertyChangeListener) listeners.elementAt(i)).propertyChange(e);
            }
        }
    }

    /**
     * Reverts the editors to the record's stored values, then display switches them back to
     * read-only; failures are posted as "cmd-log-exception".
     */
    void jbUndo_actionPerformed(ActionEvent e) {
        try {
            cancelEditing();
            display();
        }
        catch (Exception ex) {
            bridge.postEvent(new Command(this, "cmd-log-exception", ex)); //$NON-NLS-1$
        }
    }

    /**
     * Each editor reloads its value from the record and stops taking input; navigation unlocks
     * because editing is false.
     */
    private void cancelEditing() throws Exception {
        editing = false;

        for (int i = 0; i < editorComponents.length; i++) {
            editorComponents[i].cancelEditing(record, i);
        }

        updateNavigationButtons();
    }

    /**
     * After a confirmed delete, the form shows the record that now occupies the deleted index, or
     * the new final record when the final one was deleted.
     */
    void jbDelete_actionPerformed(ActionEvent e) {
        int response = JOptionPane
            .showConfirmDialog(this, Messages.getString("DynamicFormPanel.DeleteThisRecordConfirm"), Messages.getString("DynamicFormPanel.DeleteRecord"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$ //$NON-NLS-2$
        if (response != JOptionPane.YES_OPTION) {
            return;
        }

        RalvoBexDatabase db = record.getDb();
        int idx = db.indexOf(record);
        int cnt = db.getRecordCount();

        db.deleteRecord(record);

        Command c = new Command(this, MessageNames.MSG_DELETED_RECORD, record);
        getBridge().postEvent(c);

        // With 5 records, deleting index 4 shows index 3, while deleting index 2 shows index 2,
        // which now holds the former fourth record; when only one record existed, record becomes
        // null and listeners get "cmd-close-window".
        if (cnt > 1) {
            if (idx == cnt - 1) {
                idx = cnt - 2;
            }
            try {
                record = (RalvoBexRecord) db.getRecord(idx);
                display();
                updateRecordOf();
            }
            catch (Exception ioe) {
                bridge.postEvent(new Command(this, "cmd-log-exception", ioe)); //$NON-NLS-1$
                fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "cmd-close-window")); //$NON-NLS-1$
            }
        }
        else {
            record = null;
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "cmd-close-window")); //$NON-NLS-1$
        }
        editing = false;
    }

    /**
     * The form is redisplayed and MSG_CHANGED_RECORD is posted only after validation passes and
     * the values are written; on failure the error has already been posted and the form stays in
     * edit mode.
     */
    void jbSave_actionPerformed(ActionEvent e) {
        try {
            if (stopEditing()) {
                editing = false;
                display();
                Command c = new Command(this, MessageNames.MSG_CHANGED_RECORD, record);
                getBridge().postEvent(c);
            }
        }
        catch (Exception ex) {
            bridge.postEvent(new Command(this, "cmd-log-exception", ex)); //$NON-NLS-1$
        }
    }

    /**
     * Enters edit mode, then posts MSG_WINDOWSTATECHANGED so the application can react to the new
     * editing state.
     */
    public void edit() {
        jbEdit_actionPerformed(null);

        Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
        getBridge().postEvent(c);
    }

    /**
     * Focus goes to the first editor when there is at least one field; exceptions are only
     * printed.
     */
    void jbEdit_actionPerformed(ActionEvent e) {
        editing = true;
        try {
            startEditing();
            if (editorComponents.length > 0) {
                ((JComponent) editorComponents[0]).requestFocus();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    JPanel jpRecordOf = new JPanel();

    /**
     * Copies by loading the editors with the current record, then switching record to the newly
     * created one and writing the editors' values into it through stopEditing; the order matters,
     * since stopEditing writes into whatever record holds.
     */
    void jbCopy_actionPerformed(ActionEvent e) {
        try {
            RalvoBexRecord newRecord = ((RalvoBexDatabase) record.getDatabase()).createRecord();

            startEditing();
            record = newRecord;
            stopEditing();
            updateRecordOf();

            Command c = new Command(this, MessageNames.MSG_ADDED_RECORD, record);
            getBridge().postEvent(c);

            // The copy is left in edit mode so it can be changed before it is saved.
            startEditing();
          JOptionPane.showMessageDialog(this, Messages.getString("DynamicFormPanel.RecordCopiedClickOK")); //$NON-NLS-1$
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each public action checks the editing flag before acting but posts MSG_WINDOWSTATECHANGED
     * either way.
     */
    public void copy() {
        if (! isEditing()) {
            jbCopy_actionPerformed(null);
        }
        Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
        getBridge().postEvent(c);
    }

    public void delete() {
        if (! isEditing()) {
            jbDelete_actionPerformed(null);
        }
        Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
        getBridge().postEvent(c);
    }

    /**
     * Save and undo act only during an edit, while copy and delete act only outside one.
     */
    public void save() {
        if (isEditing()) {
            jbSave_actionPerformed(null);
        }
        Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
        getBridge().postEvent(c);
    }

    public void undo() {
        if (isEditing()) {
            jbUndo_actionPerformed(null);
        }
        Command c = new Command(this, MessageNames.MSG_WINDOWSTATECHANGED, this);
        getBridge().postEvent(c);
    }
}
