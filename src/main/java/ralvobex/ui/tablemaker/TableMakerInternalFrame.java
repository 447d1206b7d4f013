/*
 * Shows a SchemaEditorPanel in an internal frame on the main window's desktop. With no database it
 * works in create mode; with a database it works in edit mode. The frame listens to the panel. An
 * "ok" action posts a command carrying the panel's model and waits on it; then, for any action,
 * the frame is hidden and removed from the desktop.
 */
package ralvobex.ui.tablemaker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

import ralvobex.RalvoBexDatabase;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;

public class TableMakerInternalFrame extends JInternalFrame implements ActionListener {

   SchemaEditorPanel dbtablemakerpanel;
   RalvoBexDatabase db = null;
   Application bridge;
   
   public TableMakerInternalFrame(Application bridge){
      // The flags are resizable, closable, maximizable and iconifiable, in that order. The frame
      // cannot be closed, so it leaves only through the panel's actions.
      super("Create Table",false,false,false,true);
      setResizable(true);
      this.bridge = bridge;
      dbtablemakerpanel = new SchemaEditorPanel(this.bridge);   
      dbtablemakerpanel.addActionListener(this);
      
      getContentPane().add(dbtablemakerpanel);
      setLocation(40,40);
      pack();
      this.bridge.getMainWindow().getDesktop().add(this);
   }
   public TableMakerInternalFrame(Application bridge,RalvoBexDatabase db){
      // setResizable is not called here, so the edit frame keeps the resizable flag false.
      super("Edit Table",false,false,false,true);
      this.bridge = bridge;
      this.db = db;
      dbtablemakerpanel = new SchemaEditorPanel(this.bridge,db);   
      dbtablemakerpanel.addActionListener(this);
      
      getContentPane().add(dbtablemakerpanel);
      setLocation(40,40);
      pack();
      this.bridge.getMainWindow().getDesktop().add(this);
   }

   public void actionPerformed(ActionEvent ae){
      if(ae.getActionCommand().equals("ok")){
         Command ce;
         // A null db means create mode, which picks the create command; otherwise the edit command
         // is posted.
         if(db == null){
            ce = new Command(this,"cmd-create-tablefrommodel",
                             dbtablemakerpanel.getModel());
                             // This call finishes before the frame is hidden and removed below.
                             this.bridge.postEventAndWait(ce);
         }
         else{
            ce = new Command(this,"cmd-create-tablefromedited",
                             dbtablemakerpanel.getModel());
                             this.bridge.postEventAndWait(ce);
         }
      }
      // Runs for every action command, so any action other than "ok" closes the frame without
      // posting a command.
      setVisible(false);
      bridge.getMainWindow().getDesktop().remove(this);
   }
}
