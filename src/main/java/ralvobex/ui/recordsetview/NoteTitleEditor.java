/*
 * Edits a note field, shown as a title line with a button that opens the full note in a NoteEditor
 * dialog. display, startEditing and cancelEditing load the stored note into the note field. The
 * editing flag decides whether text changed in the dialog is kept. stopEditing saves the title
 * from the text field, then saves the note. If no note was ever loaded, the title is saved as the
 * note.
 */
package ralvobex.ui.recordsetview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;
import ralvobex.ui.util.UnderlineLabel;

public class NoteTitleEditor extends JPanel implements EditorComponent {
    
    JTextField jtf = new JTextField();
    UnderlineLabel jl = new UnderlineLabel();
    JButton jb = new FlatJButton();
    /**
     * The dialog is built on the first showNote and reused; it needs the bridge set before then.
     */
    NoteEditor noteEditor = null;
    Application bridge = null;
    /**
     * Set true only by startEditing; display, stopEditing and cancelEditing reset it to false.
     */
    boolean editing = false;
    /**
     * The note text kept between loading and saving. Dialog edits land here and are not written to
     * the record until stopEditing runs.
     */
    String note = null;
    
    public NoteTitleEditor() {
        
        jtf.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        
        setLayout(null);
        
        jl.setDrawLineFullWidth(true);
        jtf.setBounds(0,0,150,20);
        jl.setBounds(0,0,150,20);
        jb.setBounds(150,0,20,20);
        jb.setIcon(Images.NOTE_ICON);
        jb.setBorder(null);
        add(jtf);
        add(jl);
        add(jb);
        
        setPreferredSize(new Dimension(170,20));
        
        jb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                showNote();
            }
        });
        
    }
    
    public void showNote() {
        if(noteEditor==null) {
            noteEditor = new NoteEditor(bridge);
        }
        // Outside editing the dialog only shows the note, and anything typed is not taken back.
        noteEditor.setEditable(editing);
        noteEditor.setNote(note);
        noteEditor.setVisible(true);
        // Runs after the modal dialog closes, so getNote returns the user's final text.
        if(editing) {
            note = noteEditor.getNote();
            if(noteEditor.getUseFirstLineForTitle()) {
                // make title be first line of note
                String note = noteEditor.getNote();
                int idx = note.indexOf("\n"); //$NON-NLS-1$
                // Uses the first line only if it is at most 31 characters. "Hello\nWorld" has idx
                // 5, giving the title "Hello". A first newline at position 40, or no newline,
                // falls back to the first 31 characters. An empty note gives an empty title.
                if((idx>=0) && (idx<=31)) {
                    jtf.setText(note.substring(0,idx));
                } else {
                    int titleLen = Math.min(31,note.length());
                    String title = note.substring(0,titleLen);
                    jtf.setText(title);
                }
            }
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
        editing = false;
        note = record.getNote(fieldIndex);
        String val = record.getNoteTitle(fieldIndex);
        // A null title shows as empty text.
        if(val == null) val = "";
        jl.setText(val);
        jtf.setVisible(false);
        jl.setVisible(true);
    }

    public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        editing = false;
        jtf.setEnabled(false);
        String s = jtf.getText();
        record.setNoteTitle(fieldIndex, s);
        // If the note was null, the title is saved as the note as well.
        if(note==null) note = s;
        record.setNote(fieldIndex, note);
    }

    public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        editing = true;
        // Reloads the stored note so the dialog starts from the record's current text.
        note = record.getNote(fieldIndex);
        jl.setVisible(false);
        jtf.setEnabled(true);
        jtf.setVisible(true);
        String val = record.getNoteTitle(fieldIndex);
        if(val == null) val = "";
        jtf.setText(val);
    }

    public void cancelEditing(RalvoBexRecord record, int fieldIndex) throws Exception {
        editing = false;
        // Reloading the note drops any dialog edits made since startEditing.
        note = record.getNote(fieldIndex);
        jtf.setEnabled(false);
        String string = record.getNoteTitle(fieldIndex);
        if(string == null) string = "";
        jtf.setText(string);
    }

    public void setBridge(Application bridge) {
        this.bridge = bridge;
    }

}
