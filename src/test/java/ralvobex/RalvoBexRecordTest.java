/*
 * JUnit 3 tests for reading and writing record values. A record test builds its own two-field
 * schema and wraps it in a RalvoBexDatabase. It gets a record from createRecord, writes values
 * through the typed setters and reads them back through the matching getters. Writing the second
 * field as well would show a write to one field spilling into the other. String overloads of the
 * setters are run next to the typed ones, one test expects schema defaults to show up in a new
 * record, and out-of-range date and time text is expected to throw DateTimeFormatException.
 */
package ralvobex;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/**
 * A unit test for RalvoBexRecord.
 *
 * @see ralvobex.RalvoBexRecord
 */
public class RalvoBexRecordTest extends TestCase { 

    /**
     *  Class constructor.
     */
    public RalvoBexRecordTest(String name) { 
	super(name); 
    }

    /**
     *  Builds the test suite.
     */
    public static TestSuite suite() {
        TestSuite ts = new TestSuite( 
	    "Pilot-DB Record Test" 
	);
	// addTestSuite collects the public methods whose names begin with test, by reflection.
	ts.addTestSuite(RalvoBexRecordTest.class);
	return ts;
    }

    /**
     *  Entry point for stand-alone Swing test application.
     */
    public static void main(String[] args) {
        // Runs this class in the Swing test runner instead of a text runner.
        TestRunner.run(RalvoBexRecordTest.class);
    }

    /**
     * Script called to setup unit test
     */
    protected void setUp() throws Exception { 
	// No shared fixture is set up; each test makes its own schema and database.
	super.setUp();
    }

    /**
     * Script called to tear down unit test
     */
    protected void tearDown() throws Exception {
	super.tearDown();
    }

    /**
     * Test method testGetCalculatedText
     */
    public void testGetCalculatedText() {
    }

    /**
     * Test method testGetSetList
     */
    public void testGetSetList() {
    }

    /**
     * Test method testGetListChoice
     */
    public void testGetListChoice() {
    }

    /**
     * Test method testGetSetNote
     */
    public void testGetSetNote() throws Exception { 

	// Field type codes here come from RalvoBexField; each test puts the type under test at index 0
	// and a second field at index 1.
	RalvoBexSchema schema = new RalvoBexSchema();
	RalvoBexField importantField = new RalvoBexField(RalvoBexField.TYPE_NOTE,
						       "test1");
	schema.addField(importantField);

	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_STRING, 
					      "test2");
	field.setStringDefaultValue("shick");
	schema.addField(field);

	// The database is built around the schema, and the record from createRecord is read and
	// written by field index in that schema.
	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	RalvoBexRecord rec = database.createRecord();

	// Note body and note title are set separately on the same field at index 0.
	rec.setNote(0, "my note");
	rec.setNoteTitle(0, "Title");
	rec.setString(1, "trever");

	assertEquals("Note Value",  "my note", rec.getNote(0));
	assertEquals("Note Title",  "Title", rec.getNoteTitle(0));
	assertEquals("String Value", "trever", rec.getString(1));

	// The title is set before the body here, the reverse of the first pass, and the asserts expect
	// each part to keep its own value.
	rec.setNoteTitle(0, "new note title");
	rec.setNote(0, "new note");
	
	assertEquals("Note Value",  "new note", rec.getNote(0));
	assertEquals("Note Title",  "new note title", rec.getNoteTitle(0));
    }

    /**
     * Test method testGetSetString
     */
    public void testGetSetString() throws Exception {

	RalvoBexSchema schema = new RalvoBexSchema();
	RalvoBexField importantField = new RalvoBexField(RalvoBexField.TYPE_STRING, 
						       "test1");
	// This default is replaced by the setString call below, so the assert checks the written value
	// and not the default.
	importantField.setStringDefaultValue("trever");
	schema.addField(importantField);

	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_STRING, 
					      "test2");
	field.setStringDefaultValue("shick");
	schema.addField(field);

	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	RalvoBexRecord rec = database.createRecord();

	rec.setString(0, "test_string_1");
	rec.setString(1, "test_string_2");

	assertEquals("String Value",  "test_string_1", rec.getString(0));
	assertEquals("String Value",  "test_string_2", rec.getString(1));
    }
 
    /**
     * Test method testGetLinked
     */
    public void testGetLinked() {
    }

    /**
     * Test method testGetLinkText
     */
    public void testGetLinkText() {
    }

    /**
     * Test method testGetSetDate
     */
    public void testGetSetDate() throws Exception {

	RalvoBexSchema schema = new RalvoBexSchema();
	RalvoBexField importantField = new RalvoBexField(RalvoBexField.TYPE_DATE,
						       "test1");
	schema.addField(importantField);

	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_STRING, 
					      "test2");
	field.setStringDefaultValue("shick");
	schema.addField(field);

	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	RalvoBexRecord rec = database.createRecord();

	// The expected value depends on how the date string is parsed; the assert requires "03/10/10"
	// to equal RalvoBexDate(2003, 10, 10).
	rec.setDate(0, "03/10/10");
	rec.setString(1, "trever");

	// Compared with RalvoBexDate.equals, so the parsed string and the constructed date must agree
	// in every component that equals checks.
	assertEquals("Time Value",  
		     new RalvoBexDate(2003, 10, 10), 
		     rec.getDate(0));
	assertEquals("String Value", "trever", rec.getString(1));

	// Exercises the overload that takes a RalvoBexDate object instead of text.
	rec.setDate(0, new RalvoBexDate(2003, 10, 11));

	assertEquals("Date Value", 
		     new RalvoBexDate(2003, 10, 11), 
		     rec.getDate(0));
    }

    /**
     * Test method testGetSetBoolean
     */
    public void testGetSetBoolean() throws Exception {

	RalvoBexSchema schema = new RalvoBexSchema();
	RalvoBexField importantField = new RalvoBexField(RalvoBexField.TYPE_BOOL, 
						       "test1");
	schema.addField(importantField);

	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_STRING, 
					      "test2");
	field.setStringDefaultValue("shick");
	schema.addField(field);

	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	RalvoBexRecord rec = database.createRecord();

	rec.setBoolean(0, true);
	rec.setString(1, "trever");

	assertEquals("Bool Value", true, rec.getBoolean(0));
	assertEquals("String Value", "trever", rec.getString(1));

	// Setting false first means the string overload must turn the value back to true for the
	// assert to pass; if it did nothing, the field would still hold false.
	rec.setBoolean(0, false);
	rec.setBoolean(0, "true");
	
	assertEquals("Bool Value", true, rec.getBoolean(0));
    }

    /**
     * Test method testGetSetObject
     */
    public void testGetSetObject() {
    }

    /**
     * Test method testGetSetFloat
     */
    public void testGetSetFloat() throws Exception {

	RalvoBexSchema schema = new RalvoBexSchema();
	// In this test the float field is at index 0 and the integer field at index 1, which is never
	// written.
	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_FLOAT, 
					      "test2");
	schema.addField(field);

	RalvoBexField importantField = new RalvoBexField(RalvoBexField.TYPE_INTEGER, 
						       "test1");
	schema.addField(importantField);

	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	RalvoBexRecord rec = database.createRecord();

	rec.setFloat(0, 1.414);

	// The last argument lets the value read back differ from 1.414 by up to 0.0001.
	assertEquals("Double Value", 
		     1.414, 
		     rec.getFloat(0),
		     0.0001);

	// The text is parsed by the String overload and read back through getFloat.
	rec.setFloat(0, "3.14529");

	assertEquals("Float Value", 
		     3.14529, 
		     rec.getFloat(0),
		     0.0001);
    }

    /**
     * Test method testGetSetInteger
     */
    public void testGetSetInteger() throws Exception {

	RalvoBexSchema schema = new RalvoBexSchema();
	// Here the string field is at index 0 and the integer under test at index 1.
	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_STRING, 
					      "test2");
	field.setStringDefaultValue("shick");
	schema.addField(field);

	RalvoBexField importantField = new RalvoBexField(RalvoBexField.TYPE_INTEGER, 
						       "test1");
	schema.addField(importantField);

	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	RalvoBexRecord rec = database.createRecord();

	rec.setString(0, "trever");
	rec.setInteger(1, 103);

	assertEquals("String Value", "trever", rec.getString(0));
	assertEquals("Int Value", 103, rec.getInteger(1));

	// The String overload must parse "105" to the int 105.
	rec.setInteger(1, "105");

	assertEquals("Int Value", 105, rec.getInteger(1));
    }

    /**
     * Test method testSetDelimitedNote
     */
    public void testSetDelimitedNote() throws Exception {

	final String title = "This is a Title";
	// The note is "This is a Title", a newline, then "This is a note". The asserts expect the
	// title to be the text before the newline and getNote to return the whole string, title line
	// included.
	final String note = title + "\n" + "This is a note";

	RalvoBexSchema schema = new RalvoBexSchema();
	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_NOTE, 
					      "test2");
	field.setStringDefaultValue("shick");
	schema.addField(field);

	RalvoBexField importantField = new RalvoBexField(RalvoBexField.TYPE_INTEGER, 
						       "test1");
	schema.addField(importantField);

	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	RalvoBexRecord rec = database.createRecord();

	rec.setDelimitedNote(0, note);
	rec.setInteger(1, 107);

	assertEquals("Note Title", title, rec.getNoteTitle(0));
	assertEquals("Note", note, rec.getNote(0));
    }

    /**
     * Test method testGetSetTime
     */
    public void testGetSetTime() throws Exception {

	RalvoBexSchema schema = new RalvoBexSchema();
	RalvoBexField importantField = 
	    new RalvoBexField(RalvoBexField.TYPE_TIME,
			     "test1");
	schema.addField(importantField);

	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_STRING, 
					      "test2");
	field.setStringDefaultValue("shick");
	schema.addField(field);

	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	RalvoBexRecord rec = database.createRecord();

	// For the assert to hold, "10:10" must come back as hour 10, minute 10.
	rec.setTime(0, "10:10");
	rec.setString(1, "trever");

	assertEquals("Time Value",  
		     new RalvoBexTime(10, 10), 
		     rec.getTime(0));
	assertEquals("String Value", "trever", rec.getString(1));

	rec.setTime(0, new RalvoBexTime(10, 11));

	assertEquals("Time Value", 
		     new RalvoBexTime(10, 11), 
		     rec.getTime(0));
	// HashSet lookup uses RalvoBexTime.hashCode, hour * 60 + minute, which is 10 * 60 + 11 = 671
	// for both objects, and then equals compares hour and minute.
	assertTrue(new java.util.HashSet(java.util.Collections.singleton(rec.getTime(0)))
		   .contains(new RalvoBexTime(10, 11)));
    }

    /**
     * An impossible date or time is refused, not rolled over.
     */
    public void testImpossibleDateAndTimeRefused() throws Exception {
	try {
	    // fail is reached only if the constructor returns normally; the expected exception is
	    // caught and ignored.
	    new RalvoBexDate("2024/13/45");
	    fail("month 13");
	} catch (DateTimeFormatException e) {
	}
	try {
	    // RalvoBexTime(String) throws when parsing fails, or when the parsed hour is outside 0-23
	    // or the minute outside 0-59.
	    new RalvoBexTime("25:70");
	    fail("hour 25");
	} catch (DateTimeFormatException e) {
	}
    }

    /**
     * Test method testSetObject
     */
    public void testSetObject() {
    }

    /**
     * Test method testSetGetNoteString
     */
    public void testSetGetNoteString() throws Exception {

	RalvoBexSchema schema = new RalvoBexSchema();
	RalvoBexField importantField = new RalvoBexField(RalvoBexField.TYPE_STRING, 
						       "test1");
	importantField.setStringDefaultValue("trever");
	schema.addField(importantField);

	RalvoBexField field = new RalvoBexField(RalvoBexField.TYPE_STRING, 
					      "test2");
	field.setStringDefaultValue("shick");
	schema.addField(field);


	RalvoBexDatabase database = new RalvoBexDatabase("test1", 
						       "DB00", 
						       "DBOS", 
						       schema);

	// Neither field is written before the checks, so both values must come from the defaults set
	// on the schema fields.
	RalvoBexRecord rec = database.createRecord();
	assertEquals("String Value", "trever", rec.getString(0));
	assertEquals("String Value", "shick", rec.getString(1));
    }

    /**
     * Test method testGetSchema
     */
    public void testGetSchema() {
    }
}
