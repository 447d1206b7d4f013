/*
 * Shows a modal dialog with a text pane for a note, a "use first line for title" check box and a
 * Done button. The caller sets the note and editability, then calls setVisible(true), which blocks
 * until Done hides the dialog. After that the caller reads getNote and getUseFirstLineForTitle.
 */
package ralvobex.ui.recordsetview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import ralvobex.ui.Application;
import ralvobex.ui.Messages;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;

public class NoteEditor extends JDialog {
    
    JTextPane jtp = new JTextPane();
    JScrollPane jsp = new JScrollPane(jtp);
    JCheckBox jcb = new JCheckBox();
    JPanel jp = new JPanel();
    JButton jb = new FlatJButton();
    
    public NoteEditor(Application bridge) {
        
        // The true argument makes the dialog modal, so setVisible(true) does not return until the
        // dialog is hidden.
        super(bridge.getMainWindow(), Messages.getString("NoteEditor.Note"), true); //$NON-NLS-1$
        
        jsp.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        jsp.setBounds(5,5,150,150);
        jcb.setBounds(5,160,150,20);
        jb.setBounds(5,185,75,20);
        jcb.setText(Messages.getString("NoteEditor.UseFirstLineForTitle")); //$NON-NLS-1$
        jcb.setSelectedIcon(Images.CHECKBOX_CHECKED_ICON);
        jcb.setIcon(Images.CHECKBOX_UNCHECKED_ICON);
        jb.setText(Messages.getString("NoteEditor.Done")); //$NON-NLS-1$
        jp.setLayout(null);
        jp.add(jsp);
        jp.add(jcb);
        jp.add(jb);
        setResizable(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jp, BorderLayout.CENTER);
        // With no layout manager, the 165x210 preferred size is what pack uses. The Done button
        // ends at y=205.
        jp.setPreferredSize(new Dimension(165,210));
        pack();
        
        // Done only hides the dialog, so the same instance can be shown again with its components
        // intact.
        jb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                setVisible(false);
            }
        });
        
    }
    
    public boolean getUseFirstLineForTitle() {
        return jcb.isSelected();
    }
    
    /**
     * The Done button stays enabled so that a read-only dialog can still be closed.
     */
    public void setEditable(boolean val) {
        jcb.setEnabled(val);
        jtp.setEnabled(val);
    }
    
    public void setNote(String note) {
        jtp.setText(note);
    }
    
    public String getNote() {
        return jtp.getText();
    }
    
}
