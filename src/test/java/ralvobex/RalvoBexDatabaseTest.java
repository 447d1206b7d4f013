/*
 * Builds RalvoBex databases in memory from schemas of typed fields, fills records, and checks
 * values, schema settings, views and flags after a write and read back. readBack serializes
 * through a byte array and asserts the write clears the dirty flag; context binds an evaluation
 * context to a database so updateCalculated can run a field's script against its record. Other
 * cases cover title truncation, note bodies shifting as earlier data grows, scripts over several
 * field types, numeric versus text sorting of calculated values, and link fields resolved through
 * an environment built from a temp folder.
 */
package ralvobex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import junit.framework.TestCase;

import ralvobex.calc.EvaluationContext;

public class RalvoBexDatabaseTest extends TestCase {

    /**
     * Writes the database to memory, asserts the write cleared its dirty flag, then parses the
     * bytes into a new database, so callers check only what survived serialization.
     */
    private static RalvoBexDatabase readBack(RalvoBexDatabase db) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        db.write(bos);
        assertFalse(db.isDirty());
        return new RalvoBexDatabase(new ByteArrayInputStream(bos.toByteArray()));
    }

    /**
     * Binds an evaluation context to the database; updateCalculated takes it to evaluate a field's
     * script.
     */
    private static EvaluationContext context(RalvoBexDatabase db) {
        EvaluationContext ctx = new EvaluationContext();
        ctx.setDatabase(db);
        return ctx;
    }

    /**
     * A field of every type but the links, a view, flags and two records survive a write and a
     * read.
     */
    public void testEveryFieldTypeRoundTrip() throws Exception {
        // One field of each type but the links, at the indices read back later: 0 name, 1 done, 2
        // count, 3 day, 4 colour, 5 at, 6 memo, 7 price, 8 total.
        RalvoBexSchema schema = new RalvoBexSchema();
        RalvoBexField f = new RalvoBexField(RalvoBexField.TYPE_STRING, "name");
        f.setStringDefaultValue("none");
        schema.addField(f);
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_BOOL, "done"));
        f = new RalvoBexField(RalvoBexField.TYPE_INTEGER, "count");
        f.setIntegerDefaultValue(7);
        f.setIntegerIncrement((short) 2);
        schema.addField(f);
        f = new RalvoBexField(RalvoBexField.TYPE_DATE, "day");
        f.setDateDefault(new RalvoBexDate(2003, 10, 9));
        schema.addField(f);
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_LIST, "colour"));
        // List choices are added after the field joins the schema; "blue" becomes choice 1.
        schema.getField(4).addListChoice("red");
        schema.getField(4).addListChoice("blue");
        f = new RalvoBexField(RalvoBexField.TYPE_TIME, "at");
        f.setTimeUseCurrent(true);
        schema.addField(f);
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_NOTE, "memo"));
        f = new RalvoBexField(RalvoBexField.TYPE_FLOAT, "price");
        f.setDoubleDefaultValue(1.5);
        schema.addField(f);
        f = new RalvoBexField(RalvoBexField.TYPE_CALCULATED, "total");
        // %2 and %7 refer to fields 2 and 7, count and price, so with their defaults the result is
        // 7 + 1.5 = 8.5.
        f.setScript("(+ %2 %7)");
        schema.addField(f);

        RalvoBexDatabase db = new RalvoBexDatabase("all", "DB00", "DBOS", schema);
        RalvoBexView view = db.createView("short");
        view.addColumn("name", (short) 40);
        view.addColumn("price", (short) 30);
        ((RalvoBexAppInfo) db.getAppInfo()).setReadOnly(true);

        // Only some fields are set; count, day and price keep their defaults 7, 2003/10/9 and 1.5,
        // as the asserts after reading back show.
        RalvoBexRecord r = db.createRecord();
        r.setString(0, "first");
        r.setBoolean(1, true);
        r.setList(4, "blue");
        r.setTime(5, new RalvoBexTime(9, 15));
        r.setNoteTitle(6, "title");
        r.setNote(6, "body");
        // Lengthening field 0 after the note is set checks that the note still reads back intact.
        r.setString(0, "a longer first value");
        r.updateCalculated(8, context(db));
        // A second record left empty reads back with the string default "none", no list choice and
        // a null note.
        db.createRecord();

        RalvoBexDatabase read = readBack(db);
        assertEquals("all", read.getTitle());
        RalvoBexSchema s = read.getSchema();
        assertEquals(9, s.getFieldCount());
        assertEquals("none", s.getField(0).getDefaultString());
        assertEquals(7, s.getField(2).getDefaultInteger());
        assertEquals(2, s.getField(2).getIncrement());
        assertEquals(new RalvoBexDate(2003, 10, 9), s.getField(3).getDefaultDate());
        assertEquals("blue", s.getField(4).getListChoice(1));
        assertTrue(s.getField(5).isTimeUseCurrent());
        assertEquals(1.5, s.getField(7).getDefaultDouble(), 0);
        assertEquals("(+ %2 %7)", s.getField(8).getScript().toString());
        assertTrue(((RalvoBexAppInfo) read.getAppInfo()).isReadOnly());
        assertFalse(((RalvoBexAppInfo) read.getAppInfo()).isProtected());
        assertEquals(1, read.getViewCount());
        assertEquals(2, read.getView("short").getColumnCount());
        // Column 1 of the view is "price", the field at index 7.
        assertEquals(7, read.getView(0).getColumn(1).getFieldNumber());

        assertEquals(2, read.getRecordCount());
        RalvoBexRecord r0 = (RalvoBexRecord) read.getRecord(0);
        assertEquals("a longer first value", r0.getString(0));
        assertTrue(r0.getBoolean(1));
        assertEquals(7, r0.getInteger(2));
        assertEquals(new RalvoBexDate(2003, 10, 9), r0.getDate(3));
        assertEquals("blue", r0.getListChoice(4));
        assertEquals(new RalvoBexTime(9, 15), r0.getTime(5));
        assertEquals("title", r0.getNoteTitle(6));
        assertEquals("body", r0.getNote(6));
        assertEquals("8.5", r0.getCalculatedText(8));
        RalvoBexRecord r1 = (RalvoBexRecord) read.getRecord(1);
        assertEquals("none", r1.getString(0));
        assertEquals("", r1.getListChoice(4));
        assertNull(r1.getNote(6));
    }

    /**
     * A title is written one byte a character and cut to 31 bytes and its terminating zero.
     */
    public void testLongAccentedTitle() throws Exception {
        RalvoBexSchema schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "s"));
        String title = "Caf\u00e9 Cr\u00e8me, a title of more than 31 characters";
        RalvoBexDatabase db = readBack(new RalvoBexDatabase(title, "DB00", "DBOS", schema));
        // The accented letters are single characters here, so the title read back equals the first
        // 31 characters of the original.
        assertEquals(title.substring(0, 31), db.getTitle());
    }

    /**
     * Note bodies lie after the field data: a change to any field or to another note moves them.
     */
    public void testNoteBodiesFollowEdits() throws Exception {
        RalvoBexSchema schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "s"));
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_NOTE, "n1"));
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_NOTE, "n2"));
        RalvoBexDatabase db = new RalvoBexDatabase("notes", "DB00", "DBOS", schema);
        RalvoBexRecord r = db.createRecord();
        r.setNote(1, "body");
        r.setNote(2, "second");
        // Lengthening field 0, then the first note, then adding a title each shift the note bodies
        // that follow; all three values must still read back.
        r.setString(0, "longer value");
        r.setNote(1, "a much longer body");
        r.setNoteTitle(1, "t");
        assertEquals("a much longer body", r.getNote(1));
        assertEquals("second", r.getNote(2));
        assertEquals("longer value", r.getString(0));
    }

    /**
     * A calculated field reads another field of the same record, and an empty text result is
     * stored as empty text.
     */
    public void testCalculatedReadsItsRecord() throws Exception {
        RalvoBexSchema schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "s"));
        RalvoBexField calc = new RalvoBexField(RalvoBexField.TYPE_CALCULATED, "c");
        // The script refers to field 0 as %0; with "abc" there the stored text is "abc", and with
        // an empty value it is empty.
        calc.setScript("(br 0 %0 b)");
        schema.addField(calc);
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "after"));
        RalvoBexDatabase db = new RalvoBexDatabase("calc", "DB00", "DBOS", schema);
        RalvoBexRecord r = db.createRecord();
        r.setString(0, "abc");
        // Field 2 lies after the calculated field, so its value checks that storing the result
        // leaves later data in place.
        r.setString(2, "tail");
        r.updateCalculated(1, context(db));
        assertEquals("abc", r.getCalculatedText(1));
        assertEquals("tail", r.getString(2));
        r.setString(0, "");
        r.updateCalculated(1, context(db));
        assertEquals("", r.getCalculatedText(1));
        assertEquals("tail", r.getString(2));
    }

    /**
     * Scripts read boolean, list and note fields; reading a note title leaves the database
     * unmodified; calculated numbers sort as numbers.
     */
    public void testScriptsReadEveryTypeAndSortAsNumbers() throws Exception {
        RalvoBexSchema schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_BOOL, "done"));
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_FLOAT, "price"));
        RalvoBexField color = new RalvoBexField(RalvoBexField.TYPE_LIST, "color");
        color.addListChoice("red");
        color.addListChoice("blue");
        schema.addField(color);
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_NOTE, "memo"));
        RalvoBexField total = new RalvoBexField(RalvoBexField.TYPE_CALCULATED, "total");
        // With done true and price 40 the product reads "40.0", so the boolean counts as 1 here.
        total.setScript("(* %0 %1)");
        schema.addField(total);
        RalvoBexField red = new RalvoBexField(RalvoBexField.TYPE_CALCULATED, "red");
        // Reads the list field %2 and the note field %3, which holds only a title; with "red" and
        // "zinc and tin" the stored result is "1".
        red.setScript("(and (seq %2 red) (sstr %3 zinc))");
        schema.addField(red);
        RalvoBexDatabase db = new RalvoBexDatabase("calc", "DB00", "DBOS", schema);
        double[] prices = {40, 12.75, 5};
        for (int i = 0; i < prices.length; i++) {
            RalvoBexRecord r = db.createRecord();
            r.setBoolean(0, true);
            r.setFloat(1, prices[i]);
            r.setList(2, "red");
            r.setNoteTitle(3, "zinc and tin");
            r.updateCalculated(4, context(db));
            r.updateCalculated(5, context(db));
        }
        RalvoBexRecord r = (RalvoBexRecord) db.getRecord(0);
        assertEquals("40.0", r.getCalculatedText(4));
        assertEquals("1", r.getCalculatedText(5));

        db = readBack(db);
        ((RalvoBexRecord) db.getRecord(0)).getNoteTitle(3);
        // Reading the note title on the line before must not mark the freshly read database dirty.
        assertFalse(db.isDirty());
        db.sort(4, false);
        // As text "12.75" < "40.0" < "5.0", but the asserts want 5.0 then 12.75, so all-numeric
        // calculated values are compared as numbers.
        assertEquals("5.0", ((RalvoBexRecord) db.getRecord(0)).getCalculatedText(4));
        assertEquals("12.75", ((RalvoBexRecord) db.getRecord(1)).getCalculatedText(4));
    }

    /**
     * Calculated values of numbers and text together sort as text, in one consistent order.
     */
    public void testMixedCalculatedSortAsText() throws Exception {
        RalvoBexSchema schema = new RalvoBexSchema();
        schema.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "number"));
        RalvoBexField copy = new RalvoBexField(RalvoBexField.TYPE_CALCULATED, "copy");
        copy.setScript("(all %0)");
        schema.addField(copy);
        RalvoBexDatabase db = new RalvoBexDatabase("mixed", "DB00", "DBOS", schema);
        // Only "9" and "10" are numbers, so the copies sort as text, character by character: "10"
        // before "12b" before "1a" before "9" before "abc".
        String[] numbers = {"9", "1a", "abc", "10", "12b"};
        for (int i = 0; i < numbers.length; i++) {
            RalvoBexRecord r = db.createRecord();
            r.setString(0, numbers[i]);
            r.updateCalculated(1, context(db));
        }
        db.sort(1, false);
        String sorted = "";
        for (int i = 0; i < numbers.length; i++) {
            sorted += ((RalvoBexRecord) db.getRecord(i)).getCalculatedText(1) + " ";
        }
        assertEquals("10 12b 1a 9 abc ", sorted);
    }

    /**
     * A link field names a database of the same folder by title and a linked field copies a
     * column of the linked record.
     */
    public void testLinkAcrossEnvironment() throws Exception {
        File dir = File.createTempFile("env", "");
        dir.delete();
        dir.mkdir();
        RalvoBexSchema people = new RalvoBexSchema();
        people.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "name"));
        people.addField(new RalvoBexField(RalvoBexField.TYPE_STRING, "city"));
        RalvoBexDatabase peopleDb = new RalvoBexDatabase("People", "DB00", "DBOS", people);
        RalvoBexRecord p = peopleDb.createRecord();
        p.setString(0, "Ann");
        p.setString(1, "Oslo");
        FileOutputStream fos = new FileOutputStream(new File(dir, "people.pdb"));
        peopleDb.write(fos);
        fos.close();

        RalvoBexSchema orders = new RalvoBexSchema();
        RalvoBexField link = new RalvoBexField(RalvoBexField.TYPE_LINK, "who");
        link.setLinkDbName("People");
        // The link matches records by field 0 of People, the name.
        link.setLinkFieldNum(0);
        orders.addField(link);
        RalvoBexField linked = new RalvoBexField(RalvoBexField.TYPE_LINKED, "where");
        linked.setLinkedLinkFieldIndex(0);
        // The linked field follows link field 0 of this schema and copies column 1 of the linked
        // record, the city.
        linked.setLinkedTableColumnIndex(1);
        orders.addField(linked);
        RalvoBexDatabase ordersDb = new RalvoBexDatabase("Orders", "DB00", "DBOS", orders);
        // The environment built from the folder already holds People from disk; adding Orders
        // makes two, and looking Orders up returns the same environment.
        RalvoBexEnvironment env = RalvoBexEnvironment.getEnvironment(dir);
        env.add(ordersDb);
        assertEquals(2, env.getDatabaseCount());
        assertSame(env, RalvoBexEnvironment.getEnvironment(ordersDb));

        RalvoBexRecord o = ordersDb.createRecord();
        // "Ann" matches a People record, so the link shows "Ann" and the linked field shows her
        // city "Oslo".
        o.setLink(0, "Ann");
        assertEquals("Ann", o.getLinkText(0));
        assertEquals("Oslo", o.getLinked(1));
        try {
            // "Bob" matches no record, so setLink must throw RalvoBexException.
            o.setLink(0, "Bob");
            fail("no such record");
        }
        catch (RalvoBexException e) {
        }
        assertTrue(env.deleteDatabase(ordersDb));
        assertNull(env.getDatabaseByTitle("Orders"));
    }
}
