package ralvobex.ui.recordsetview;

import java.awt.Component;
import java.awt.Dimension;

import ralvobex.RalvoBexRecord;
import ralvobex.ui.Application;

/**
 * Per-field editor driven by DynamicFormPanel; fieldIndex is the field's position in the record
 * schema. The form calls isValueValid on every editor before any stopEditing call.
 */
public interface EditorComponent {
    public void setBridge(Application bridge);

    public void setName(String name);

    public void startEditing(RalvoBexRecord record, int fieldIndex) throws Exception;

    public void cancelEditing(RalvoBexRecord record, int fieldIndex) throws Exception;

    public void stopEditing(RalvoBexRecord record, int fieldIndex) throws Exception;

    public void display(RalvoBexRecord record, int fieldIndex) throws Exception;

    public String getInvalidReason();

    public boolean isValueValid();

    public void setBounds(int x, int y, int width, int height);

    public Dimension getPreferredSize();

    public Component getEditorComponent();
}
