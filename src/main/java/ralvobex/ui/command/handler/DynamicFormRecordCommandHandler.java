package ralvobex.ui.command.handler;

import javax.swing.JInternalFrame;

import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.recordsetview.DynamicForm;
import ralvobex.ui.recordsetview.RecordsetList;

/**
 * Carries the record commands of the toolbar and the Record menu to the selected form, or to the
 * selected record list: there delete removes its selected records and copy opens a form on a copy
 * of its selected record.
 */
public class DynamicFormRecordCommandHandler extends AbstractCommandHandler {
    public DynamicFormRecordCommandHandler(Application bridge) {
        super(bridge);
    }

    public void handle(Command evt) {
        JInternalFrame jif = getBridge().getMainWindow().getDesktop().getSelectedFrame();

        if (jif instanceof DynamicForm) {
            DynamicForm form = (DynamicForm) jif;

            if (evt.equals("cmd-save-record")) {
                form.save();
            } else if (evt.equals("cmd-undo-record")) {
                form.undo();
            } else if (evt.equals("cmd-copy-record")) {
                form.copy();
            } else if (evt.equals("cmd-delete-record")) {
                form.delete();
            }
        } else if (jif instanceof RecordsetList) {
            RecordsetList list = (RecordsetList) jif;

            if (evt.equals("cmd-delete-record")) {
                list.delete();
            } else if (evt.equals("cmd-copy-record") && (list.getSelectedRecord() != null)) {
                RalvoBexRecord record = list.getSelectedRecord();
                DynamicForm form = new DynamicForm(getBridge());
                form.setRecord(record);
                form.copy();
            }
        }

        super.handle(evt);
    }
}
