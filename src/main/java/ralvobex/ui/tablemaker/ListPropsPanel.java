/*
 * Edits the choice list of one list field in a small Swing panel with absolute layout. The panel
 * holds a JList over a DefaultListModel, buttons to add, remove and move entries, and a text box
 * for new entries. setTableField copies the field's choices into the model, and every button edit
 * changes only the model. stopEditing writes the model back into the field's own choice list,
 * while cancelEditing reloads it from the field and drops the edits. All four buttons share one
 * listener, actionPerformed, which dispatches on the event source.
 */
package ralvobex.ui.tablemaker;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import ralvobex.RalvoBexField;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;

public class ListPropsPanel extends JPanel implements PropsEditor, ActionListener {
    /**
     * Set by setTableField; while it is null, stopEditing and cancelEditing do nothing.
     */
    RalvoBexField field;

    JLabel jlOptions = new JLabel("Options");
    /**
     * Working copy of the choices; the field sees changes only when stopEditing runs.
     */
    DefaultListModel dlm = new DefaultListModel();
    JList jlist = new JList(dlm);
    JScrollPane jsp = new JScrollPane(jlist);
    JButton jbAdd = new FlatJButton(Images.GENERIC_ADD_ICON);
    JButton jbRemove = new FlatJButton(Images.GENERIC_DELETE_ICON);
    JButton jbUp = new FlatJButton(Images.ARROW_UP_ICON);
    JButton jbDown = new FlatJButton(Images.ARROW_DOWN_ICON);
    JTextField jtfNewOption = new JTextField();

    public ListPropsPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if(source == jbUp) {
            onUp();
        } else if(source == jbDown) {
            onDown();
        } else if(source == jbAdd) {
            onAdd();
        } else if(source == jbRemove) {
            onRemove();
        }
    }

    private void onDown() {
        int fromIdx = jlist.getSelectedIndex();
        if(fromIdx == -1) {
            return;
        }

        if(fromIdx == dlm.getSize() - 1) {
            return;
        }

        // Removing first shifts the later items left, so inserting at fromIdx + 1 swaps the item
        // with the next one. For example, [a, b, c] with b selected becomes [a, c, b], and b stays
        // selected.
        int toIdx = fromIdx + 1;
        Object obj = dlm.remove(fromIdx);
        dlm.add(toIdx, obj);
        jlist.setSelectedIndex(toIdx);
    }

    private void onUp() {
        int fromIdx = jlist.getSelectedIndex();
        // The first item and no selection (-1) both leave the list as it is.
        if(fromIdx == 0) {
            return;
        }
        if(fromIdx == -1) {
            return;
        }
        int toIdx = fromIdx - 1;
        Object obj = dlm.remove(fromIdx);
        dlm.add(toIdx, obj);
        jlist.setSelectedIndex(toIdx);
    }

    private void onAdd() {
        String s = jtfNewOption.getText();
        // Blank or whitespace-only input is dropped, but the box is cleared either way; duplicate
        // entries are not checked.
        s = s.trim();
        if(s.length() > 0) {
            dlm.addElement(s);
        }
        jtfNewOption.setText("");
    }

    private void onRemove() {
        System.out.println("remove");
        int index = jlist.getSelectedIndex();
        if(index != -1) {
            dlm.remove(index);
        }

        // Selects the item that slid into the removed slot, or the new last item when the last one
        // was removed. Removing index 2 of three selects index 1, and emptying the list gives -1.
        int newIndex = index;
        int listSize = dlm.getSize();
        if(newIndex == listSize) {
            newIndex = listSize - 1;
        } else if(listSize == 0) {
            newIndex = -1;
        }

        jlist.setSelectedIndex(newIndex);
    }

    public void setTableField(RalvoBexField field) {
        this.field = field;

        // Clears first so that a reload from cancelEditing replaces the entries rather than
        // appending to them; field must not be null.
        dlm.clear();
        int choiceCount = field.getListChoices().size();
        for(int i = 0; i < choiceCount; i++) {
            dlm.add(i, field.getListChoices().get(i));
        }
    }

    public void startEditing() {
    }

    public void stopEditing() {
        if(field != null) {
            int size = dlm.getSize();
            LinkedList choices = new LinkedList();
            for(int i = 0; i < size; i++) {
                choices.add(i, dlm.get(i));
            }

            // Empties and refills the field's existing list instead of replacing it, so the field
            // keeps the same list object.
            field.getListChoices().clear();
            field.getListChoices().addAll(choices);
            return;
        }
    }

    public void cancelEditing() {
        if(field != null) {
            setTableField(field);
        }
    }

    public String getInvalidReason() {
        return null;
    }

    public boolean validateData() {
        return true;
    }
    private void jbInit() throws Exception {
        // With a null layout, each component's position and size come only from the setBounds
        // calls below.
        setLayout(null);
        jlOptions.setBounds(10, 5, 130, 20);
        jsp.setBounds(10, 20, 100, 60);
        jbAdd.setBounds(10, 85, 20, 20);
        jbRemove.setBounds(90, 85, 20, 20);
        jbUp.setBounds(120, 30, 20, 20);
        jbDown.setBounds(120, 50, 20, 20);
        jtfNewOption.setBounds(10, 110, 130, 20);

        jtfNewOption.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        add(jlOptions);
        add(jsp);
        add(jbAdd);
        add(jbRemove);
        add(jbUp);
        add(jbDown);
        add(jtfNewOption);
        // Only the four buttons are wired, so pressing Enter in the text box does not add an
        // entry.
        jbAdd.addActionListener(this);
        jbDown.addActionListener(this);
        jbUp.addActionListener(this);
        jbRemove.addActionListener(this);
    }

}
