/*
 * Shows a modal dialog that sorts a database by one column. The constructor puts a SortPanel in
 * the centre and an ok/cancel row below, packs the dialog and centres it on the screen.
 * setDatabase must run before ok is pressed, because ok reads the panel's column and direction and
 * passes them to database.sort. Either button then hides and disposes the dialog.
 */
package ralvobex.ui.sortdialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;

/** This is the sort dialog class.
 *
 */
public class SortDialog extends JDialog implements ActionListener{

	JButton jbOk;
	JButton jbCancel;
  SortPanel ppanel;
  
  //---
  
  RalvoBexDatabase database = null;
  
  //---
  
  public SortDialog(Application app){
    super(app.getMainWindow(), "sort", true);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    ppanel = new SortPanel();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(ppanel, BorderLayout.CENTER);

    jbOk = new FlatJButton("ok", Images.OK_ICON);
    jbCancel = new FlatJButton("cancel", Images.CANCEL_ICON);

    jbOk.setPreferredSize(new Dimension(60, 30));
    jbCancel.setPreferredSize(new Dimension(60, 30));

    JPanel jp = new JPanel();
    
    jp.setLayout(new FlowLayout(FlowLayout.RIGHT));
    jp.add(jbOk);
    jp.add(jbCancel);
    
    jbOk.addActionListener(this);
    jbCancel.addActionListener(this);
    
		getContentPane().add(jp, BorderLayout.SOUTH);
    pack();
    // The dialog is centred using the packed size, so pack must come first; a 1920x1080 screen and
    // a 250x70 dialog give a location of (835, 505).
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = getSize();
    setLocation((d.width - size.width) / 2, (d.height - size.height) / 2);
  }

	//-----------

  public void setDatabase(RalvoBexDatabase db){
    database = db;
    // The panel is filled from the same database, so the panel's index matches the field order
    // that sort receives.
    ppanel.setDatabase(db);
  }

  //-----------

  public void actionPerformed(ActionEvent ae){
    if(ae.getSource() == jbOk){
      int findex = ppanel.getFieldIndex();
      boolean asc = ppanel.isAscending();
      // The second argument is the negation of the checkbox, so a checked Ascending box passes
      // false; an empty combo gives a findex of -1.
      database.sort(findex, !asc);
    }
    // Events from both buttons reach this method, so cancel only closes the dialog.
    setVisible(false);
    dispose();
  }
  
}
