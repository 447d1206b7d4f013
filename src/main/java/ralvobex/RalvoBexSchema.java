package ralvobex;

import java.util.LinkedList;
import java.util.List;

/**
 * RalvoBexSchema represents the organization of one or more records
 * in a particular Pilot Database (i.e. RalvoBexDatabase).  The 
 * schema contains one or more fields (i.e. <code>RalvoBexField</code>).  
 * Schemas are lightweight objects and may be shared among records.
 */
public class RalvoBexSchema implements Cloneable
{
    List fields = new LinkedList();

    /**
     * Create a new RalvoBexSchema.
     */
    public RalvoBexSchema()
    {

    }

    /**
     *  Gets a field by position.
     */
    public RalvoBexField getField(int idx)
    {
	return (RalvoBexField) fields.get(idx);
    }

    public int getFieldCount()
    {
	return fields.size();
    }

    /**
     * Add a field to this schema.
     */
    public void addField(RalvoBexField field)
    {
        // The field's back-reference is set before it is added, so the field always points at the
        // schema that holds it.
        field.setSchema(this);
        fields.add(field);
    }

    /**
     * Get a field from this schema based on name.  If no field is
     * found with the specified name, then NULL is returned.
     */
    public RalvoBexField getField(String s)
    {
	RalvoBexField fld;

	for (int i=0; i<fields.size(); i++) {
	    fld = getField(i);
	    if (fld.name.equals(s))
		return fld;
	}

	return null;
    }

    /**
     * Get the index of the field with the specified name.
     */
    public int getFieldIndex(String s)
    {
	RalvoBexField fld;
	
	for (int i=0; i<fields.size(); i++) {
	    fld = getField(i);
	    if (fld.name.equals(s))
		return i;
	}

	return -1;
    }

    /**
     * Each field is cloned and added through addField, so the copies point at the new schema and
     * not at this one.
     */
    public Object clone()
    {
	RalvoBexSchema schema = new RalvoBexSchema();
	for (int i=0;i<fields.size();i++) {
	    schema.addField((RalvoBexField) ((RalvoBexField)fields.get(i)).clone());
	}
	return schema;
    }

    public RalvoBexField removeField(int idx)
    {
	// An index out of range throws here, before the list is changed.
	getField(idx).setSchema(null);
	return (RalvoBexField) fields.remove(idx);
    }

    /**
     *  Add a field at a specified position.
     */
    public void addField(int idx, RalvoBexField field)
    {
        field.setSchema(this);
        fields.add(idx, field);
    }

    /**
     * Same search as getFieldIndex, but through getName(); returns -1 when no field has that name.
     */
    public int indexOfField(String string) {
	for (int i=0;i<fields.size();i++) {
	    RalvoBexField f = (RalvoBexField) fields.get(i);
	    if (f.getName().equals(string))
		return i;
	}
	
	return -1;
    }

}
