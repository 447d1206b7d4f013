package ralvobex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ralvobex.calc.EvaluationContext;
import ralvobex.calc.InvalidCodeException;
import ralvobex.calc.LispCodeExpressionParser;
import ralvobex.calc.Script;

/**
 * A single field from within a RalvoBexTable.  
 * 
*/
public class RalvoBexField implements Cloneable {
    
	/**
	 * Indexed by the TYPE_* constants below, so the order of these names must match their values.
	 */
	final static public String[] FIELD_TYPE_NAMES = {
		"string", "boolean", "integer", "date", "time", "note", "list", "link", "float", "calculated", "linked"
	};
	
	/**
	 * Each TYPE_* value is an index into FIELD_TYPE_NAMES, from 0 to 10.
	 */
	final static public int TYPE_STRING = 0;
	final static public int TYPE_BOOL = 1;
	final static public int TYPE_INTEGER = 2;
	final static public int TYPE_DATE = 3;
	final static public int TYPE_TIME = 4;
	final static public int TYPE_NOTE = 5;
	final static public int TYPE_LIST = 6;
	final static public int TYPE_LINK = 7;
	final static public int TYPE_FLOAT = 8;
	final static public int TYPE_CALCULATED = 9;
	final static public int TYPE_LINKED = 10;

	/**
	 * The schema
	 */
	RalvoBexSchema schema = null;
	
	/** Field type */
	int type = -1;
  
    String name = null;
	
    int integerDefaultValue = 0;
    short integerIncrement = 0;
    double doubleDefaultValue = 0;
    String stringDefaultValue;
    
    /**
     * Kept mutually exclusive with dateUseCurrent by the two setters: setting one clears the
     * other.
     */
    RalvoBexDate dateDefault;
    boolean dateUseCurrent;
	
    /**
     * Kept mutually exclusive with timeUseCurrent in the same way as the date pair.
     */
    RalvoBexTime timeDefault;
    boolean timeUseCurrent;

    String linkDbName = null;
    int linkFieldNum = -1;
    
    int linkedLinkFieldIndex=-1;
    int linkedTableColumnIndex=-1;

    Script script;
    short scriptVersion = 0x0020;
    short scriptAccessReq;
    short scriptReturnType;
    
    boolean valid = true;
    
    /**
     * Creates a string representation of this field.
     */
    public String toString() {
        // Needs type in 0..10; a field made with the no-argument constructor still has type -1,
        // and the array lookup throws.
        StringBuffer sb = new StringBuffer();
        sb.append("Field [");
        sb.append(" type =").append(FIELD_TYPE_NAMES[type]);
        sb.append(" name=").append(getName());
        sb.append("]");
		return sb.toString();
    }
    
    public short getScriptVersion() {
        return scriptVersion;
    }

	public short getScriptAccessRequirements() {
	    return scriptAccessReq;
	}
	
	public Script getScript() {
	    return script;
	}
	
	/**
	 * The script is replaced only if parsing succeeds. On InvalidCodeException the previous script
	 * is kept.
	 */
	public void setScript(String code) throws InvalidCodeException {
	    
	    LispCodeExpressionParser parser = new LispCodeExpressionParser();
		EvaluationContext ctx = new EvaluationContext();
		
	    script = parser.parse(ctx, code);
	    
	    System.out.println("Should set the return type right here.");
	}
	
  	public RalvoBexTime getDefaultTime() {
  	    return timeDefault;
  	}
  	
	public int getLinkedLinkFieldIndex() {
        return linkedLinkFieldIndex;
    }
    
/**
 * Method getLinkedTableColumnIndex.
 * @return int
 */
public int getLinkedTableColumnIndex() {
    return linkedTableColumnIndex;
}
	
	/**
	 * Returns the name of the table that
	 * is linked to this field.
	 */
	public String getLinkTable() {
	    return linkDbName;
	}
	
	/**
	 * Returns the number of the field in
	 * that table that if linked to this
	 * field
	 */
	public int getLinkColumnNumber() {
	    return linkFieldNum;
	}
	
	/**
	 * Gets the default string
	 * @return String
	 */
	public String getDefaultString() {
		return stringDefaultValue;
	}
	
	/**
	 * Gets the defaultInteger.
	 * @return integer
	 */
	public int getDefaultInteger() {
		return integerDefaultValue;
	}

	/**
	 * Returns the integer increment
	 * @return int
	 */
	public int getIncrement() {
		// The stored short is widened to int here; getIntegerIncrement returns the same value as a
		// short.
		return integerIncrement;
	}

	/**
	 * Gets the defaultDouble.
	 * @return double
	 */
	public double getDefaultDouble() {
		return doubleDefaultValue;
	}

	/**
	 * Gets the default date
	 * @return RalvoBexDate
	 */
	public RalvoBexDate getDefaultDate() {
		return dateDefault;
	}
	
	// ================================================
	// List Choices
	
	List listChoices = new LinkedList();

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/** 
	 * Gets the name of the list choice at the specified index
	 * @param idx Index of list item
	 * @return Name of list choice
	 */
	public String getListChoice(int idx) {
		// -1 is what getListChoiceIndex returns for an absent choice, so it maps to an empty
		// string. Any other out-of-range index throws.
		if (idx==-1)
			return "";
		return listChoices.get(idx).toString();
	}

	/** 
	 * Returns the number of list choices
	 * @return Number of list choices
	 */
	public int getListChoiceCount() {
		return listChoices.size();
	}
	
	/** 
	 * Add the specified list choice to end of the list
	 * @param choice List choice to add
	 */
	public void addListChoice(String choice) {
		// Duplicates are not rejected. getListChoiceIndex then finds only the first match.
		listChoices.add(choice);
	}
	
	/**
	 * Gets the index of the list choice passed in
	 * @param choice List choice that we need index for
	 * @return Index into list choice list of the selected item
	 */
	public int getListChoiceIndex(String choice) {
		// Matches by equals, returning the first match or -1 if absent.
		return listChoices.indexOf(choice);
	}

    /**
	 * Returns the type.
	 * @return int
	 */
	public int getType() {
		return type;
	}

    /**
     * Leaves type at -1 until setType is called.
     */
    public RalvoBexField() {}

	public RalvoBexField(int type, String name) {
	    this.type = type;
	    this.name = name;
	}
	
	/**
	 * Returns the dateDefault.
	 * @return RalvoBexDate
	 */
	public RalvoBexDate getDateDefault() {
		return dateDefault;
	}

	/**
	 * Returns the doubleDefaultValue.
	 * @return double
	 */
	public double getDoubleDefaultValue() {
		return doubleDefaultValue;
	}

	/**
	 * Returns the integerDefaultValue.
	 * @return int
	 */
	public int getIntegerDefaultValue() {
		return integerDefaultValue;
	}

	/**
	 * Returns the integerIncrement.
	 * @return short
	 */
	public short getIntegerIncrement() {
		return integerIncrement;
	}

	/**
	 * Returns the linkDbName.
	 * @return String
	 */
	public String getLinkDbName() {
		return linkDbName;
	}

	/**
	 * Returns the linkFieldNum.
	 * @return int
	 */
	public int getLinkFieldNum() {
		return linkFieldNum;
	}

	/**
	 * Returns the listChoices.
	 * @return List
	 */
	public List getListChoices() {
		// Returns the live list, so changes made through it change this field's choices.
		return listChoices;
	}

	/**
	 * Returns the stringDefaultValue.
	 * @return String
	 */
	public String getStringDefaultValue() {
		return stringDefaultValue;
	}

	/**
	 * Returns the timeDefault.
	 * @return RalvoBexTime
	 */
	public RalvoBexTime getTimeDefault() {
		return timeDefault;
	}

	/**
	 * Sets the dateDefault.
	 * @param dateDefault The dateDefault to set
	 */
	public void setDateDefault(RalvoBexDate dateDefault) {
		this.dateDefault = dateDefault;
		// A non-null date default switches off "use current date". A null default leaves the flag
		// as it was.
		if (dateDefault!=null)
		    dateUseCurrent=false;
	}

	/**
	 * Sets the doubleDefaultValue.
	 * @param doubleDefaultValue The doubleDefaultValue to set
	 */
	public void setDoubleDefaultValue(double doubleDefaultValue) {
		this.doubleDefaultValue = doubleDefaultValue;
	}

	/**
	 * Sets the integerDefaultValue.
	 * @param integerDefaultValue The integerDefaultValue to set
	 */
	public void setIntegerDefaultValue(int integerDefaultValue) {
		this.integerDefaultValue = integerDefaultValue;
	}

	/**
	 * Sets the integerIncrement.
	 * @param integerIncrement The integerIncrement to set
	 */
	public void setIntegerIncrement(short integerIncrement) {
		this.integerIncrement = integerIncrement;
	}

	/**
	 * Sets the linkDbName.
	 * @param linkDbName The linkDbName to set
	 */
	public void setLinkDbName(String linkDbName) {
		this.linkDbName = linkDbName;
	}

	/**
	 * Sets the linkFieldNum.
	 * @param linkFieldNum The linkFieldNum to set
	 */
	public void setLinkFieldNum(int linkFieldNum) {
		this.linkFieldNum = linkFieldNum;
	}

	/**
	 * Sets the listChoices.
	 * @param listChoices The listChoices to set
	 */
	public void setListChoices(List listChoices) {
		// Keeps the caller's list as given. A null list makes the list-choice methods throw.
		this.listChoices = listChoices;
	}

	/**
	 * Sets the stringDefaultValue.
	 * @param stringDefaultValue The stringDefaultValue to set
	 */
	public void setStringDefaultValue(String stringDefaultValue) {
		this.stringDefaultValue = stringDefaultValue;
	}

	/**
	 * Sets the timeDefault.
	 * @param timeDefault The timeDefault to set
	 */
	public void setTimeDefault(RalvoBexTime timeDefault) {
		this.timeDefault = timeDefault;
		if (timeDefault!=null)
		    this.timeUseCurrent=false;
	}
	
	/**
	 * Returns the dateUseCurrent.
	 * @return boolean
	 */
	public boolean isDateUseCurrent() {
		return dateUseCurrent;
	}

	/**
	 * Returns the timeUseCurrent.
	 * @return boolean
	 */
	public boolean isTimeUseCurrent() {
		return timeUseCurrent;
	}

	/**
	 * Sets the dateUseCurrent.
	 * @param dateUseCurrent The dateUseCurrent to set
	 */
	public void setDateUseCurrent(boolean dateUseCurrent) {
		this.dateUseCurrent = dateUseCurrent;
		// Turning on "use current date" drops any fixed default. Turning it off restores nothing.
		if (dateUseCurrent)
		    this.dateDefault=null;
	}

	/**
	 * Sets the timeUseCurrent.
	 * @param timeUseCurrent The timeUseCurrent to set
	 */
	public void setTimeUseCurrent(boolean timeUseCurrent) {
		this.timeUseCurrent = timeUseCurrent;
		// Same rule as the date setter: "use current time" and a fixed time default never hold
		// together.
		if (timeUseCurrent)
		    this.timeDefault=null;
	}

	/**
	 * Method setLinkedLinkFieldIndex.
	 * @param i
	 */
	public void setLinkedLinkFieldIndex(int i) {
		linkedLinkFieldIndex = i;
	}

	/**
	 * Method setLinkedTableColumnIndex.
	 * @param i
	 */
	public void setLinkedTableColumnIndex(int i) {
	    linkedTableColumnIndex = i;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Dates and times are cloned and the choices are copied, but the script is shared. Schema
		// is not copied, and valid starts over as true.
		RalvoBexField clone = new RalvoBexField();
		clone.type = this.type;
		clone.name = this.name;
		clone.integerDefaultValue =this.integerDefaultValue ;
		clone.integerIncrement =this.integerIncrement ;
		clone.doubleDefaultValue =this.doubleDefaultValue ;
		clone.stringDefaultValue =this.stringDefaultValue ;
		if (this.dateDefault != null)
			clone.dateDefault = (RalvoBexDate) this.dateDefault.clone();
		clone.dateUseCurrent =this.dateUseCurrent ;
		if (this.timeDefault != null)
			clone.timeDefault = (RalvoBexTime) this.timeDefault.clone();
		clone.timeUseCurrent =this.timeUseCurrent ;
		clone.linkDbName =this.linkDbName ;
		clone.linkFieldNum =this.linkFieldNum ;
		clone.linkedLinkFieldIndex =this.linkedLinkFieldIndex ;
		clone.linkedTableColumnIndex =this.linkedTableColumnIndex ;
	    clone.script = this.script;
	    clone.scriptVersion = this.scriptVersion ;
	    clone.scriptAccessReq = this.scriptAccessReq;
	    clone.scriptReturnType = this.scriptReturnType;

		// The copy is an ArrayList rather than a LinkedList. When the source list is null, the
		// clone keeps its own empty list.
		if (this.listChoices != null)
			clone.listChoices = new ArrayList(this.listChoices);
		
		return clone;
	}

	/**
	 * Sets the name.
	 * @param string The name to set
	 */
	public void setName(String string) {
		name = string;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param schema
	 */
	public void setSchema(RalvoBexSchema schema) {
		this.schema=schema;
	}
	
	/**
	 * Returns the schema to which this field belongs
	 * @return schema parent
	 */
	public RalvoBexSchema getSchema() {
		return schema;
	}

	/**
	 * Returns whether or not this field is valid
	 * @return
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @param value
	 */
	public void setValid(boolean value) {
		this.valid = value;
	}

}
