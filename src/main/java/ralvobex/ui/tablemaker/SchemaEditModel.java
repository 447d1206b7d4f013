/*
 * Holds an editable schema and name for a database, either empty or cloned from an existing
 * database, and reports as readable strings what keeps the schema from being valid.
 * originalPositions records each loaded field object at its starting index, so callers can map
 * edited fields back to where they began. Each operation that shifts field positions (insert at a
 * row, delete, move up or down) first snapshots, with getLinkFields, the fields that each linked
 * field and each calculated script refer to. It then changes the schema and calls relink to
 * rewrite those references to the fields' new positions.
 */
package ralvobex.ui.tablemaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexSchema;
import ralvobex.calc.InvalidCodeException;

public class SchemaEditModel {
    /**
     * Group 1 is the signed number after a percent sign; for example, "%3 + %10" yields 3 and 10,
     * and "%-1" yields -1.
     */
    public static final Pattern FIELD_NUMBER = Pattern.compile("%(-?\\d+)");

    /**
     * Stays null when the model was built empty with the no-argument constructor.
     */
    RalvoBexDatabase originalDatabase = null;
    String name = null;
    RalvoBexSchema schema = null;

    // fields of the loaded schema, indexed by their original position
    RalvoBexField[] originalPositions = null;

    public SchemaEditModel() {
        schema = new RalvoBexSchema();
    }

    /**
     * Works on the clone returned from the database's schema, not on that schema object itself;
     * originalPositions holds the clone's field objects.
     */
    public SchemaEditModel(RalvoBexDatabase db) {
        originalDatabase = db;
        name = db.getTitle();
        schema = (RalvoBexSchema)db.getSchema().clone();

        originalPositions = new RalvoBexField[schema.getFieldCount()];
        for(int i= 0; i<schema.getFieldCount(); i++) {
            RalvoBexField f = schema.getField(i);
            originalPositions[i] = f;
        }
    }

    /**
     * Compares by identity and returns -1 for fields added since loading. It needs the database
     * constructor, because originalPositions is null otherwise.
     */
    public int getOriginalPosition(RalvoBexField field) {
        for(int i=0; i<originalPositions.length; i++) {
            if(originalPositions[i] == field) {
                return i;
            }
        }
        return -1;
    }

    public int indexOf(RalvoBexField tableField) {
        return schema.indexOfField(tableField.getName());
    }

    public boolean isValidSchema() {
	    if(getValidationErrors().length == 0) {
    	    return true;
	    }
        return false;
    }

    /**
     * Field numbers in the messages are 1-based (i + 1), so the first field reads "Field 1[name] -
     * ...". An empty result is what isValidSchema treats as valid.
     */
    public String[] getValidationErrors() {
        LinkedList errors = new LinkedList();

        if(!validName(name)) {
            errors.add("Database - The database name must be 1 or more characters");
        }

        //each field name must be unique
        LinkedList names = new LinkedList();

        // The first note field is allowed, and each later one adds its own error.
        int noteCount = 0;
        if(schema.getFieldCount() == 0) {
            errors.add("Database - There must be at least one field defined");
        }
        for(int i=0; i<schema.getFieldCount(); i++) {
            RalvoBexField f = schema.getField(i);
            if(!validName(f.getName())) {
                errors.add(new StringBuffer()
                    .append("Field ").append(i+1).append("[")
                    .append(f.getName())
                    .append("] - Field names must be 1 or more characters")
                    .toString());
            } else {
                // Only valid names are collected, so the second and later uses of a name are
                // reported: if fields 1 and 4 are both named cost, the error names Field 4.
                if(names.contains(f.getName())) {
                    errors.add(new StringBuffer()
                        .append("Field ").append(i+1).append("[")
                        .append(f.getName())
                        .append("] - Field name must be unique")
                        .toString());
                }
                names.add(f.getName());
            }

            // note field
            if(f.getType() == RalvoBexField.TYPE_NOTE) {
                noteCount++;
                if(noteCount > 1) {
                    errors.add(new StringBuffer()
                        .append("Field ").append(i+1)
                        .append(" - Databases are limited to one note field")
                        .toString());
                }
            }

            // link field
            if(f.getType() == RalvoBexField.TYPE_LINK) {
                // A link field needs both a column number and a database name.
                if(f.getLinkColumnNumber() == -1 ||
                   f.getLinkDbName() == null) {
                    errors.add(new StringBuffer()
                        .append("Field ").append(i+1).append("[")
                        .append(f.getName())
                        .append("] - Link field is not configured")
                        .toString());
                }
            }

            // calculated field: its script box failed to parse
            if(f.getType() == RalvoBexField.TYPE_CALCULATED && !f.isValid()) {
                errors.add(new StringBuffer()
                    .append("Field ").append(i+1).append("[")
                    .append(f.getName())
                    .append("] - The script is not valid")
                    .toString());
            }

            // linked field
            if(f.getType() == RalvoBexField.TYPE_LINKED) {
                // Both indexes must be set before the link field itself is checked.
                if(f.getLinkedTableColumnIndex() == -1 ||
                   f.getLinkedLinkFieldIndex() == -1) {
                    errors.add(new StringBuffer()
                        .append("Field ").append(i+1).append("[")
                        .append(f.getName())
                        .append("] - Linked fields must be configured")
                        .toString());
                } else {
                    // The index must point at a field of type 7, the same type checked above as a
                    // link field; an index past the last field points at none.
                    int linkedFieldIdx = f.getLinkedLinkFieldIndex();
                    RalvoBexField linkField = linkedFieldIdx < getFieldCount() ? getField(linkedFieldIdx) : null;
                    if(linkField == null || linkField.getType() != RalvoBexField.TYPE_LINK) {
                        errors.add(new StringBuffer()
                            .append("Field ").append(i+1).append("[")
                            .append(f.getName())
                            .append("] - Linked field is not configured properly")
                            .toString());
                    }
                }
            }

        }
        return (String[]) errors.toArray(new String[0]);
    }

    /**
     * Rejects null and blank text, and any character that is neither a Java identifier part nor a
     * space character. For example, "unit price" passes, while "cost-2" fails on the hyphen.
     */
    private boolean validName(String text) {
        //empty string is not legal
        if(text == null) {
            return false;
        }

        if(text.trim().length() == 0) {
            return false;
        }

        for(int i=0; i<text.length(); i++) {
            char c = text.charAt(i);
            if(!Character.isJavaIdentifierPart(c) &&
               !Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Named after the current count, so with three fields it is named field3. Appending shifts no
     * existing index, so no relink is needed; a clashing name is caught by the uniqueness check.
     */
    public RalvoBexField createDefaultField() {
        RalvoBexField field = new RalvoBexField();
        field.setName(new StringBuffer().append("field").append(schema.getFieldCount()).toString());
        field.setType(RalvoBexField.TYPE_INTEGER);
        schema.addField(field);
        return field;
    }

    /**
     * Snapshot before removal, relink after, so references follow their fields to the shifted
     * indexes.
     */
    public void deleteRow(int idx) {
        Map links = getLinkFields();
        schema.removeField(idx);
        relink(links);
    }

    /**
     * Maps each linked field to the link field its index names, and each calculated field to the
     * fields its script numbers (%n) name, taken before the fields move, so relink can point them
     * at the same fields in the new order.
     */
    private Map getLinkFields() {
        Map links = new HashMap();
        for(int i=0; i<schema.getFieldCount(); i++) {
            RalvoBexField f = schema.getField(i);
            if(f.getType() == RalvoBexField.TYPE_LINKED && f.getLinkedLinkFieldIndex() >= 0 &&
               f.getLinkedLinkFieldIndex() < schema.getFieldCount()) {
                // A linked field maps to a single field object, while a calculated field maps to a
                // List; relink tells the two apart by this.
                links.put(f, schema.getField(f.getLinkedLinkFieldIndex()));
            }
            if(f.getType() == RalvoBexField.TYPE_CALCULATED && f.getScript() != null) {
                List used = new ArrayList();
                Matcher m = FIELD_NUMBER.matcher(f.getScript().toString());
                while(m.find()) {
                    int n = Integer.parseInt(m.group(1));
                    // A null placeholder for an out-of-range number keeps the list in step with
                    // the matches, so relink pairs each %n with its own entry.
                    used.add(n >= 0 && n < schema.getFieldCount() ? schema.getField(n) : null);
                }
                links.put(f, used);
            }
        }
        return links;
    }

    // A removed link field leaves -1, so the linked field must be configured again; a removed
    // field in a script becomes %-1, which the schema change refuses.
    private void relink(Map links) {
        for(int i=0; i<schema.getFieldCount(); i++) {
            RalvoBexField f = schema.getField(i);
            // The List check must come first, because a calculated field is also a key.
            if(links.get(f) instanceof List) {
                Iterator used = ((List) links.get(f)).iterator();
                // This re-scans the same script text that was scanned in getLinkFields, so there
                // is one list entry per match, in the same order.
                Matcher m = FIELD_NUMBER.matcher(f.getScript().toString());
                StringBuffer sb = new StringBuffer();
                while(m.find()) {
                    // For example, with script "%2*%0", moving field 2 up makes it field 1, so the
                    // script becomes "%1*%0"; a field that is no longer present gives -1.
                    m.appendReplacement(sb, "%" + positionOf(used.next()));
                }
                m.appendTail(sb);
                try {
                    f.setScript(sb.toString());
                } catch(InvalidCodeException e) {}
            } else if(links.containsKey(f)) {
                f.setLinkedLinkFieldIndex(positionOf(links.get(f)));
            }
        }
    }

    /**
     * Searches by identity and returns -1 when the field is absent or null.
     */
    private int positionOf(Object field) {
        for(int j=0; j<schema.getFieldCount(); j++) {
            if(schema.getField(j) == field) {
                return j;
            }
        }
        return -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    public int getFieldCount() {
        return schema.getFieldCount();
    }

    /**
     * Removing and reinserting at idx - 1 swaps the field with the one above; index 0 is ignored.
     */
    public void moveUp(int idx) {
        if(idx == 0) {
            return;
        }

        Map links = getLinkFields();
        RalvoBexField field = schema.removeField(idx);
        schema.addField(idx-1, field);
        relink(links);
    }

    /**
     * The last index is ignored; otherwise the field swaps with the one below.
     */
    public void moveDown(int idx) {
        if(idx == schema.getFieldCount() - 1) {
            return;
        }

        Map links = getLinkFields();
        RalvoBexField field = schema.removeField(idx);
        schema.addField(idx+1, field);
        relink(links);
    }

    public RalvoBexField getTableField(int idx) {
        return schema.getField(idx);
    }

    public String getFieldName(int idx) {
        return getTableField(idx).getName();
    }

    public int getFieldType(int idx) {
        return getTableField(idx).getType();
    }

    /**
     * Same lookup as getTableField.
     */
    public RalvoBexField getField(int idx) {
        return schema.getField(idx);
    }

    public RalvoBexField getFieldByName(String fieldName) {
        return schema.getField(fieldName);
    }

    public int getIndexOfFieldName(String fieldName) {
        return schema.indexOfField(fieldName);
    }

    /**
     * Unlike the appending version, this insertion shifts every field from row on, so references
     * must be relinked; the name uses the count before insertion.
     */
    public RalvoBexField createDefaultField(int row) {
        RalvoBexField field = new RalvoBexField();
        field.setName(new StringBuffer().append("field").append(schema.getFieldCount()).toString());
        field.setType(RalvoBexField.TYPE_INTEGER);
        Map links = getLinkFields();
        schema.addField(row, field);
        relink(links);
        return field;
    }

    /**
     * Returns the live working schema, so changes through it affect this model.
     */
    public RalvoBexSchema getSchema() {
        return schema;
    }

    /**
     * Null when the model was built empty.
     */
    public RalvoBexDatabase getOriginalDatabase() {
        return originalDatabase;
    }
}
