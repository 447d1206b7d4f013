/*
 * Contract for editing one field's properties: load with setTableField, check with validateData,
 * then commit or revert.
 */
package ralvobex.ui.tablemaker;

import ralvobex.RalvoBexField;

public interface PropsEditor {
    public void setTableField(RalvoBexField field);

    public void startEditing();

    public boolean validateData();

    public String getInvalidReason();

    public void stopEditing();

    public void cancelEditing();
}
