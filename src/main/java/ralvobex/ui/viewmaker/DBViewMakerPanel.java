/*
 * A panel for naming a view and ordering its fields: a banner and title field on top, the field
 * table with Up and Down buttons in the middle, and OK and Cancel at the bottom. All four buttons
 * report to actionPerformed. Up and Down move a row through DBViewMakerTableModel and keep it
 * selected. OK copies the title into the model and, like Cancel, passes a new ActionEvent to every
 * registered listener.
 */
package ralvobex.ui.viewmaker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;
import ralvobex.ui.util.FlatTableCellRenderer;
import ralvobex.ui.util.UIBanner;

public class DBViewMakerPanel extends JPanel implements ActionListener{

  /**
   * Used as the ActionEvent id together with the command "ok"; RESPONSE_CANCEL goes with "cancel".
   */
  public static final int RESPONSE_OK = 0;

  public static final int RESPONSE_CANCEL = 1;

  /**
   * Each add or remove replaces this with a modified clone rather than changing it in place. Being
   * transient, it is not serialized with the panel.
   */
  private transient Vector actionListeners;

  DBViewMakerModel model = new DBViewMakerModel();
  DBViewMakerTableModel tableModel = new DBViewMakerTableModel();
  JScrollPane jsp;
  JTable jtblFieldView;
  JTextField jtfViewName;
  JButton jbOk, jbCancel, jbMoveUp, jbMoveDown;

  public DBViewMakerPanel(){
    uiInit();
  }

  public DBViewMakerModel getModel(){
    return model;
  }

  /**
   * The table model gets the new model before row 0 is selected, so the selection refers to the
   * new rows. A model with no fields makes setRowSelectionInterval throw.
   */
  public void setModel(DBViewMakerModel model){
    this.model = model;
    tableModel.setModel(model);
    jtfViewName.setText(model.getName());
    jtblFieldView.setRowSelectionInterval(0, 0);
  }
  
  private void uiInit(){
    jbOk = new FlatJButton("OK", Images.OK_ICON);
    jbCancel = new FlatJButton("Cancel", Images.CANCEL_ICON);
    jbMoveUp = new FlatJButton("Up", Images.ARROW_UP_ICON);
    jbMoveDown = new FlatJButton("Down", Images.ARROW_DOWN_ICON);

    // 20 columns keep the field on the title row of the 365 pixel wide frame.
    jtfViewName = new JTextField(20);
    jtfViewName.setBorder(BorderFactory.createLineBorder(Color.lightGray));


    tableModel.setModel(model);
    jtblFieldView = new JTable(tableModel);
    FlatTableCellRenderer ftcr = new FlatTableCellRenderer();
    ftcr.setBackground(Color.black);
    ftcr.setForeground(Color.white);
    ftcr.setHorizontalAlignment(SwingConstants.LEFT);
    jtblFieldView.getTableHeader().setDefaultRenderer(ftcr);
    jsp = new JScrollPane(jtblFieldView);
    jsp.setBorder(BorderFactory.createLineBorder(Color.lightGray));

    this.setLayout(new BorderLayout(10, 10));

    FlowLayout fl = new FlowLayout(FlowLayout.LEFT, 10, 10);

    
    UIBanner banner = new UIBanner("Create a View", 410, null);

    JPanel tmp = new JPanel(new BorderLayout());
    tmp.add(banner, BorderLayout.NORTH);

    JPanel tmp2 = new JPanel(fl);
    JLabel tmplabel = new JLabel("View Title : ");

    tmp2.add(tmplabel);
    tmp2.add(jtfViewName);

    tmp.add(tmp2, BorderLayout.CENTER);

    this.add(tmp, BorderLayout.NORTH);


    // A null layout gives no preferred size of its own, so 400 by 175 is set to reserve room for
    // the table at 10,10 and the buttons to its right.
    tmp = new JPanel(null);
    tmp.setSize(400, 175);
    tmp.setPreferredSize(new Dimension(400, 175));

    jsp.setBounds(10, 10, 250, 150);
    jbMoveUp.setBounds(270, 55, 75, 25);
    tmp.add(jbMoveUp);
    jbMoveDown.setBounds(270, 90, 75, 25);    
    tmp.add(jbMoveDown);

    tmp.add(jsp);

    this.add(tmp, BorderLayout.CENTER);

    tmp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    tmp.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    jbOk.setPreferredSize(new Dimension(75, 25));
    jbCancel.setPreferredSize(new Dimension(75, 25));
    tmp.add(jbOk);
    tmp.add(jbCancel);
    this.add(tmp, BorderLayout.SOUTH);

    jbOk.addActionListener(this);
    jbCancel.addActionListener(this);
    jbMoveDown.addActionListener(this);
    jbMoveUp.addActionListener(this);

    // The default model has three fields, so row 0 exists here.
    jtblFieldView.setRowSelectionInterval(0, 0);
    jtblFieldView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jtblFieldView.setGridColor(new Color(0x99, 0x99, 0x99));
    jtblFieldView.setSelectionBackground(SystemColor.textHighlight);
    jtblFieldView.setSelectionForeground(SystemColor.textHighlightText);

    if (model != null){
      jtfViewName.setText(model.getName());
    }

  }

  public void actionPerformed(ActionEvent ae) {
        
    Object source = ae.getSource();

    if (source == jbCancel) {
      onCancel(ae);
    }else if (source == jbOk){
      onOk(ae);
    }else if (source == jbMoveDown){
      onMoveDown(ae);
    }else if (source == jbMoveUp){
      onMoveUp(ae);
    }
  }
  
  void onCancel(ActionEvent evt){
    if (actionListeners != null) {
      synchronized (actionListeners) {
        for (int i = 0; i < actionListeners.size(); i++) {
          ActionListener al = (ActionListener) actionListeners.get(i);
          ActionEvent ae = new ActionEvent(this, RESPONSE_CANCEL, "cancel");
          al.actionPerformed(ae);
        }
      }
    }
  }
  
  void onOk(ActionEvent evt){
    // The title is stored before listeners run, so they can read it through getModel.
    model.setName(jtfViewName.getText());

    if (actionListeners != null) {
      synchronized (actionListeners) {
        for (int i = 0; i < actionListeners.size(); i++) {
          ActionListener al = (ActionListener)actionListeners.get(i);
          ActionEvent ae = new ActionEvent(this,
                                           RESPONSE_OK, "ok");
          al.actionPerformed(ae);
        }
      }
    }

    
  }

        
  void onMoveDown(ActionEvent evt){
    int selectedRowIndex = jtblFieldView.getSelectedRow();
    // Nothing selected (-1) or the last row selected leaves nothing to move down.
    if (selectedRowIndex == -1 || selectedRowIndex >= jtblFieldView.getRowCount() - 1) {
      return;
    }

    tableModel.moveDown(selectedRowIndex);
    // The selection follows the moved row, so repeated clicks keep moving the same field: with row
    // 1 of 3 selected, the field moves to row 2 and row 2 becomes selected.
    jtblFieldView.setRowSelectionInterval(selectedRowIndex + 1, selectedRowIndex + 1);

  }
  
  void onMoveUp(ActionEvent evt){
    int selectedRowIndex = jtblFieldView.getSelectedRow();
    // Covers both no selection (-1) and the first row.
    if (selectedRowIndex <= 0) {
      return;
    }

    tableModel.moveUp(selectedRowIndex);
    jtblFieldView.setRowSelectionInterval(selectedRowIndex - 1, selectedRowIndex - 1);

  }

  public synchronized void removeActionListener(ActionListener l) {
    if (actionListeners != null && actionListeners.contains(l)) {
      Vector v = (Vector) actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }

  public synchronized void addActionListener(ActionListener l) {
    // Duplicates are ignored: adding a listener already present leaves the current Vector in
    // place.
    Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      actionListeners = v;
    }
  }

}
