/*
 * Stores one record as a single byte buffer. The buffer holds a table of two-byte field offsets,
 * one per schema field, then each field's data in schema order, and then note bodies, each reached
 * through an offset kept beside its title. Typed getters move the buffer's shared position to a
 * field's offset and decode the bytes there. Setters also mark the owning database dirty, and when
 * a value changes size they cut and insert bytes, then shift the offsets of later fields and of
 * other note bodies. Link fields hold a target record's unique id and text, and a change refreshes
 * the linked fields that copy a column of that target. Calculated fields hold a tag byte and a
 * value that updateCalculated rewrites from the field's script.
 */
package ralvobex;

import syleno.SyleNoException;
import syleno.Record;
import syleno.RecordHeader;
import syleno.util.ByteArray;

import ralvobex.calc.EvaluationContext;

/**
 * Class RalvoBexRecord - a RalvoBex-specific 
 * extension of syleno.Record
 */
public class RalvoBexRecord extends Record implements RalvoBexConstants {

   /**
    * Gets the Database this Record is a part of
    */
   public RalvoBexDatabase getDb() {
      return (RalvoBexDatabase) database;
   }

   /**
    * Compares the schema's declared type with the expected one and throws with both type names,
    * looked up in FIELD_TYPE_NAMES by type value. The typed accessors call it first, so a wrong
    * accessor fails before the buffer is touched; getList and getCalculatedText do not call it.
    */
   private final void checkFieldType(int field, int type) throws RalvoBexException {
      int actualType = getSchema().getField(field).getType();
      if (actualType != type) {
         throw new RalvoBexException(
            "Invalid Type, expected: "
               + RalvoBexField.FIELD_TYPE_NAMES[type]
               + " but found "
               + RalvoBexField.FIELD_TYPE_NAMES[actualType]);
      }
   }

   /**
    * Skipped when no database is attached. Setters call it before changing the buffer, so a setter
    * that throws later, such as setLink when no target record is found, still leaves the database
    * marked.
    */
   private final void dirty() {
      if (database != null)
         getDb().markAsDirty();
   }

   /**
    * Create a RalvoBexRecord from existing record data
    */
   public RalvoBexRecord(
      RalvoBexDatabase db,
      RecordHeader hdr,
      byte[] data)
      throws RalvoBexException {
      // Wraps bytes that already carry the offset table and field data. It then attaches the
      // database, which getSchema needs for every field lookup.
      super(hdr, data);
      database = db;
   }

   /**
    * The table starts at byte 0 with two bytes per field, so field 3's entry is at byte 6. The
    * stored value is an absolute position counted from the buffer start, table included.
    */
   private void setOffset(int fieldIdx, short offset) {
      recordData.position(fieldIdx * 2);
      recordData.SHORT(offset, false);
   }

   /**
    * This also leaves the shared position just after the entry, so callers must set the position
    * again before reading field data.
    */
   private int getOffset(int fieldIdx) {
      recordData.position(fieldIdx * 2);
      return recordData.SHORT();
   }

   /**
    * There is one table entry per schema field, so the count comes from the schema and not from
    * the buffer length.
    */
   private int getOffsetCount() {
      return getSchema().getFieldCount();
   }

   /**
    * Create a new empty record filled with the schema's default values
    */
   protected RalvoBexRecord(RalvoBexDatabase db) throws RalvoBexException {
      // Builds the buffer in three passes, and their order matters: first the offset table, then
      // placeholder bytes, then schema defaults written through the normal setters. Those setters
      // need both a complete table and placeholders of exactly the sizes counted in the first
      // pass.
      super(db);
      dirty();
      int fc = db.getSchema().getFieldCount();
      recordData = new ByteArray();
      RalvoBexField field = null;
      // Data begins right after the table. For fields STRING, INTEGER and NOTE the table takes 6
      // bytes, so the offsets become 6, 7 and 11 and the buffer ends at 14.
      int beginOffset = fc * 2;

      // offset table: one short per field, the data starts right after it
      for (int i = 0; i < fc; i++) {
         field = db.getSchema().getField(i);

         recordData.SHORT(beginOffset, true);

         // These sizes must equal the bytes the second loop writes per type. A note is an empty
         // title plus a two-byte body offset, a link is five zero bytes that getLinkText reads as
         // a zero id and an empty text, and a calculated field is two zero bytes.
         switch (field.type) {
            case RalvoBexField.TYPE_STRING :
            case RalvoBexField.TYPE_BOOL :
            case RalvoBexField.TYPE_LIST :
            case RalvoBexField.TYPE_LINKED :
               beginOffset += 1;
               break;
            case RalvoBexField.TYPE_INTEGER :
            case RalvoBexField.TYPE_DATE :
               beginOffset += 4;
               break;
            case RalvoBexField.TYPE_TIME :
            case RalvoBexField.TYPE_CALCULATED :
               beginOffset += 2;
               break;
            case RalvoBexField.TYPE_NOTE :
               beginOffset += 3;
               break;
            case RalvoBexField.TYPE_LINK :
               beginOffset += 5;
               break;
            case RalvoBexField.TYPE_FLOAT :
               beginOffset += 8;
               break;
            default :
               throw new RuntimeException("invalid field type");
         }
      }

      for (int i = 0; i < fc; i++) {
         field = db.getSchema().getField(i);

         switch (field.type) {
            // -1 stores the byte 0xFF, the same byte setList(idx, 255) writes when a text matches
            // no choice.
            case RalvoBexField.TYPE_LIST :
               // no choice
               recordData.BYTE((byte) -1, true);
               break;
            case RalvoBexField.TYPE_STRING :
            case RalvoBexField.TYPE_BOOL :
            case RalvoBexField.TYPE_LINKED :
               recordData.BYTE((byte) 0, true);
               break;
            case RalvoBexField.TYPE_INTEGER :
            case RalvoBexField.TYPE_DATE :
               recordData.INT(0, true);
               break;
            case RalvoBexField.TYPE_TIME :
               // Hour 24 and minute 0 are the stored form of a time field that is not given a
               // default below.
               recordData.BYTE((byte) 24, true);
               recordData.BYTE((byte) 0, true);
               break;
            case RalvoBexField.TYPE_NOTE :
               // An empty title followed by a zero body offset, which getNote and setNote read as
               // no body yet.
               recordData.BYTE((byte) 0, true).SHORT(0, true);
               break;
            case RalvoBexField.TYPE_LINK :
               recordData.BYTE((byte) 0, true).INT(0, true);
               break;
            case RalvoBexField.TYPE_FLOAT :
               recordData.DOUBLE(0.0, true);
               break;
            case RalvoBexField.TYPE_CALCULATED :
               recordData.SHORT(0, true);
               break;
            default :
               throw new RuntimeException("invalid field type");

         }
      }
          //make sure and populate defaults     
          RalvoBexSchema schema = db.getSchema();
          int fieldCount = schema.getFieldCount();
          field = null;

          // Defaults go through the setters, so a string default is inserted and shifts the
          // offsets of later fields. Integers and floats are always written. Dates and times are
          // written only when a default or the use-current flag is set, strings only for a
          // non-null default, and the other types keep their zero placeholders.
          for (int i = 0; i < fieldCount; i++) {               
             field = schema.getField(i);        
             switch (field.type){
                case RalvoBexField.TYPE_DATE:{
                   if (field.dateUseCurrent) {
                      setDate(i, new RalvoBexDate());
                   } else if (field.dateDefault != null){
                      setDate(i, field.dateDefault);    
                   }        
                   break;
               }
                case RalvoBexField.TYPE_INTEGER:{
                   setInteger(i, field.integerDefaultValue);
                   break;
                 }
                case RalvoBexField.TYPE_FLOAT:{
                   setFloat(i, field.doubleDefaultValue);
                   break;
                 }
                case RalvoBexField.TYPE_STRING:{
                   if (field.stringDefaultValue != null){
                      setString(i, field.stringDefaultValue);
                    }
                   break;
                }
                case RalvoBexField.TYPE_TIME:{
                   if (field.timeUseCurrent) {
                      RalvoBexTime time = new RalvoBexTime();
                      setTime(i, time);
                   } else if (field.timeDefault != null) {
                      setTime(i, field.timeDefault);        
                   }        
                   break;
               }
            }          
          }

   }

   /**
    * Get the stored value of a calculated field as text
    *
    * @param idx
    *            index of the calculated field
    * @return the value of the field as a string
    */
   public String getCalculatedText(int idx) {
      String ret = null;
      recordData.position(getOffset(idx));
      // The first byte is the tag that updateCalculated writes, and the value follows it. A tag
      // that matches no case returns null.
      int type = recordData.BYTE();

      switch (type) {
         case RalvoBexField.TYPE_STRING :
            ret = recordData.SZ();
            break;
         case RalvoBexField.TYPE_INTEGER :
            ret = String.valueOf(recordData.INT());
            break;
         case RalvoBexField.TYPE_DATE :
            // Java evaluates constructor arguments left to right, so the year, month and day are
            // read in their stored order.
            RalvoBexDate dat =
               new RalvoBexDate(
                  recordData.SHORT(),
                  recordData.BYTE(),
                  recordData.BYTE());
            ret = dat.toString();
            break;
         case RalvoBexField.TYPE_TIME :
            RalvoBexTime time =
               new RalvoBexTime(recordData.BYTE(), recordData.BYTE());
            ret = time.toString();
            break;
         case RalvoBexField.TYPE_FLOAT :
            ret = String.valueOf(recordData.DOUBLE());
            break;
      }

      return ret;
   }

   public void setFloat(int fieldIdx, double newValue) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_FLOAT);

      dirty();

      // A float fills its eight-byte slot in place, so no offsets change. setInteger, setDate,
      // setTime, setBoolean and the index form of setList likewise overwrite fixed-size slots.
      recordData.position(getOffset(fieldIdx));
      recordData.DOUBLE(newValue, false);
   }

   public void setInteger(int fieldIdx, int newValue) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_INTEGER);

      dirty();

      recordData.position(getOffset(fieldIdx));
      recordData.INT(newValue, false);
   }

   public void setDate(int fieldIdx, RalvoBexDate date) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_DATE);

      dirty();

      recordData.position(getOffset(fieldIdx));
      // A date is a two-byte year then month and day bytes, four bytes in all, which matches the
      // slot the constructor reserves.
      recordData.SHORT(date.year, false);
      recordData.BYTE((byte) date.month, false);
      recordData.BYTE((byte) date.date, false);
   }

   public void setTime(int fieldIdx, RalvoBexTime time) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_TIME);

      dirty();

      recordData.position(getOffset(fieldIdx));
      recordData.BYTE((byte) time.hour, false);
      recordData.BYTE((byte) time.minute, false);
   }

   public void setBoolean(int idx, boolean value) throws RalvoBexException {
      checkFieldType(idx, RalvoBexField.TYPE_BOOL);

      dirty();

      recordData.position(getOffset(idx));
      recordData.BYTE(value ? (byte) 1 : (byte) 0, false);
   }

   /**
    * Returns the raw choice byte without a type check. getListChoice passes it on to the field's
    * choice list.
    */
   public int getList(int idx) throws RalvoBexException {
      recordData.position(getOffset(idx));
      return recordData.BYTE();
   }

   public String getListChoice(int idx) throws RalvoBexException {
      int i = getList(idx);
      return getSchema().getField(idx).getListChoice(i);
   }

   public void setList(int idx, int choice) throws RalvoBexException {
      checkFieldType(idx, RalvoBexField.TYPE_LIST);

      dirty();

      recordData.position(getOffset(idx));
      recordData.BYTE((byte) choice, false);
   }

   public void setList(int idx, String choice) throws RalvoBexException {
      try {
         // Any exception, whether from the text lookup or from storing the index, falls back to
         // 255. That value is stored as the same 0xFF byte the constructor uses for no choice.
         int i = getSchema().getField(idx).getListChoiceIndex(choice);
         setList(idx, i);
      } catch (Exception e) {
         //No match found
         setList(idx, 255);
      }
   }
   /**
    * The title lies in the field area ahead of every note body, so a change in its length moves
    * all later fields and all bodies by the same amount. For example, a title going from "ab" to
    * "abcd" adds 2, so a body at 40 moves to 42, both for this note and for the others.
    */
   public void setNoteTitle(int idx, String newValue) throws RalvoBexException {
      checkFieldType(idx, RalvoBexField.TYPE_NOTE);

      dirty();

      recordData.position(getOffset(idx));

      recordData.mark();

      String oldTitle = recordData.SZ();

      recordData.resetToMark();

      // Cutting the old text with its zero byte and inserting blanks for the new one leaves the
      // position at the field start, where the new title is then written.
      recordData.cut(oldTitle.length() + 1);
      recordData.insertBlank(newValue.length() + 1);

      recordData.SZ(newValue, false);

      recordData.mark();
      // The title write leaves the position on this note's body offset. It is adjusted here
      // directly because updateNoteOffsets below skips this field.
      int noteOffset = recordData.SHORT();
      recordData.resetToMark();

      if (noteOffset != 0)
         recordData.SHORT(
            (short) (noteOffset + (newValue.length() - oldTitle.length())),
            false);

      // Field offsets are shifted before note offsets because updateNoteOffset finds each note
      // through getOffset, which must already point at the moved field.
      updateOffsets(idx, newValue.length() - oldTitle.length());

      updateNoteOffsets(idx, 0, newValue.length() - oldTitle.length());
   }

   /**
    * Every note body lies after the field area, so a change of size there moves the bodies of all
    * notes but exceptFieldIndex; only bodies stored after position move.
    */
   private void updateNoteOffsets(int exceptFieldIndex, int position, int amount)
      throws RalvoBexException {

      for (int i = 0; i < getOffsetCount(); i++) {
         RalvoBexField field = getSchema().getField(i);

         if (field.type == RalvoBexField.TYPE_NOTE && i != exceptFieldIndex)
            updateNoteOffset(i, position, amount);
      }
   }

   private void updateNoteOffset(int idx, int position, int amount) throws RalvoBexException {
      checkFieldType(idx, RalvoBexField.TYPE_NOTE);

      dirty();

      recordData.position(getOffset(idx));

      // Steps past the title to reach the two-byte body offset. An offset of zero means the note
      // has no body, and it is never shifted.
      recordData.SZ();

      recordData.mark();
      short noteOffset = recordData.SHORT();
      recordData.resetToMark();

      if (noteOffset == 0 || noteOffset <= position)
         return;

      recordData.SHORT((short) (noteOffset + amount), false);
   }

   /**
    * Body text lives outside the field area, so changing it moves no field offsets. Only the
    * bodies of other notes stored after this one move.
    */
   public void setNote(int idx, String newValue) throws RalvoBexException {
      checkFieldType(idx, RalvoBexField.TYPE_NOTE);

      dirty();

      recordData.position(getOffset(idx));

      recordData.SZ();

      recordData.mark();
      short noteOffset = recordData.SHORT();

      // With no body yet, the current buffer end becomes the body offset and the zero byte of an
      // empty string is appended there. The replacement below can then treat both cases alike.
      if (noteOffset == 0) {
         recordData.resetToMark();             
         recordData.SHORT(recordData.length(), false);
         recordData.position(recordData.length());
         recordData.mark();
         recordData.BYTE((byte) 0, true);
         recordData.resetToMark();
      } else
         recordData.position(noteOffset);

      // The old body is replaced, and the bodies of other notes stored after it move.
      int bodyStart = recordData.position();
      String oldValue = recordData.SZ();
      recordData.position(bodyStart);
      recordData.cut(oldValue.length() + 1);
      recordData.SZ(newValue, true);

      // For example, with bodies at 50 ("hi", three bytes) and 53, setting the first to "hello"
      // adds 3, so the second moves to 56 while bodies before 50 stay put.
      updateNoteOffsets(idx, bodyStart, newValue.length() - oldValue.length());
   }

   public void setString(int idx, String newValue) throws RalvoBexException {
      //null is stored as an empty string
      if (newValue==null)
         newValue = "";
               
      checkFieldType(idx, RalvoBexField.TYPE_STRING);
      dirty();

      recordData.position(getOffset(idx));

      recordData.mark();

      String oldValue = recordData.SZ();

      recordData.resetToMark();

      int oldLen = oldValue.length() + 1;
      int newLen = newValue.length() + 1;

      // Removal comes first, then updateOffsets shifts later fields by the size change before the
      // new text is inserted at this field's own offset, which is unchanged. For example, "abc" to
      // "a" goes from 4 bytes to 2, so every later offset drops by 2.
      recordData.cut(oldValue.length() + 1);

      updateOffsets(idx, newLen - oldLen);

      recordData.position(getOffset(idx));
      recordData.insertBlank(newValue.length() + 1);

      recordData.SZ(newValue, false);

      // Note bodies lie after all fields, so every body moves by the same amount.
      updateNoteOffsets(idx, 0, newLen - oldLen);
   }

   /**
    * Refreshes every linked field whose source link field is linkFieldIndex. setLink calls this
    * after storing a new target, so the copied values follow that target.
    */
   protected void updateLinked(int linkFieldIndex) throws SyleNoException {
      RalvoBexSchema schema = getSchema();

      for (int i=0; i< schema.getFieldCount(); i++) {
         RalvoBexField linkedField = schema.getField(i);    
         if (linkedField.getType() == RalvoBexField.TYPE_LINKED &&
            linkedField.linkedLinkFieldIndex == linkFieldIndex) {    
            setLinked(i); 
         }
      }
   }

   /**
    * Copies a column of the record that the link field points to into this field as text.
    * String.valueOf turns a null column value into "null". getLinkedRecord throws if the target
    * cannot be resolved.
    */
   protected void setLinked(int idx) throws SyleNoException {
      checkFieldType(idx, RalvoBexField.TYPE_LINKED);
      dirty();

      RalvoBexField linkedField = getSchema().getField(idx);
         
      RalvoBexRecord linkedRecord = getLinkedRecord(linkedField.getLinkedLinkFieldIndex());
      String newValue = String.valueOf(linkedRecord.getObject(linkedField.linkedTableColumnIndex));
         
      recordData.position(getOffset(idx));
      recordData.mark();
      String oldValue = recordData.SZ();
      recordData.resetToMark();

      int oldLen = oldValue.length() + 1;
      int newLen = newValue.length() + 1;

      // Later offsets are shifted before the cut. This order works because afterwards only this
      // field's own offset is read, and updateOffsets never changes it.
      updateOffsets(idx, newLen - oldLen);

      recordData.position(getOffset(idx));
      recordData.cut(oldLen);
      recordData.insertBlank(newValue.length() + 1);
      recordData.SZ(newValue, false);

      updateNoteOffsets(idx, 0, newLen - oldLen);
   }

   /**
    * Opens the database named by the link field through this database's environment and searches
    * its linkFieldNum column for the stored link text. Throws when there is no environment or no
    * record matches.
    */
   protected RalvoBexRecord getLinkedRecord(int idx) throws SyleNoException {
      RalvoBexField linkField = getSchema().getField(idx);
      if (RalvoBexEnvironment.getEnvironment(getDb()) == null) { 
         throw new RalvoBexException("Unable to find linked database:" + linkField.linkDbName);
      }
         
      RalvoBexDatabase linkedDb = RalvoBexEnvironment.getEnvironment(getDb()).openDatabase(linkField.linkDbName);
   
      RalvoBexRecord linkedRec = linkedDb.findRecord(linkField.linkFieldNum, getLinkText(idx));
   
      if (linkedRec == null) {                                                                                 
         throw new RalvoBexException("Unable to find linked record:" + getLinkText(idx));            
      }
      return linkedRec;
   }

   /**
    * A linked field is stored as plain zero-terminated text, a copy made by setLinked.
    */
   public String getLinked(int idx) throws RalvoBexException {
      checkFieldType(idx, RalvoBexField.TYPE_LINKED);
      recordData.position(getOffset(idx));
      return recordData.SZ();
   }

   /**
    * A link field is a four-byte unique id followed by its text. The id is read only to step past
    * it.
    */
   public String getLinkText(int idx) throws RalvoBexException {
      checkFieldType(idx, RalvoBexField.TYPE_LINK);
      recordData.position(getOffset(idx));
      recordData.INT();                       
      return recordData.SZ();
   }

   /**
    * Finds the target record whose linkFieldNum value equals value, stores its unique id, then
    * replaces the text. A missing environment, database or record throws before the buffer
    * changes, though dirty has already run.
    */
   public void setLink(int idx, String value) throws SyleNoException {
      checkFieldType(idx, RalvoBexField.TYPE_LINK);
      dirty();

      RalvoBexField field = getSchema().getField(idx);
      RalvoBexDatabase linkedDb = null;
      int uniqueId = 0;

      if (RalvoBexEnvironment.getEnvironment(getDb()) == null) { 
           throw new RalvoBexException("Unable to find linked database:" + field.linkDbName);
      }
      
      linkedDb =
         RalvoBexEnvironment.getEnvironment(getDb()).openDatabase(field.linkDbName);
      
         if (linkedDb==null){
            throw new RalvoBexException("Unable to find linked database:" + field.linkDbName);
      }

      RalvoBexRecord linkedRec = linkedDb.findRecord(field.linkFieldNum, value);

      if (linkedRec == null){
         throw new RalvoBexException("Unable to find linked record:" + value);            
      }
         
      uniqueId = linkedRec.getRecordHeader().uniqueId;
      recordData.position(getOffset(idx));
      // The id overwrites the first four bytes in place, and the write leaves the position at the
      // text, which is then replaced.
      recordData.INT(uniqueId, false);                       

      recordData.mark();
      String oldValue = recordData.SZ();
      recordData.resetToMark();
      int lenDif = value.length() - oldValue.length();

      //+1 for the terminating zero byte
      recordData.cut(oldValue.length() + 1);
      recordData.insertBlank(value.length() + 1);

      recordData.SZ(value, false);

      // Later offsets must be correct before updateLinked, because setLinked finds linked fields
      // through getOffset. Each setLinked call shifts note bodies for its own change, and the
      // final call adds this field's change.
      updateOffsets(idx, lenDif);

      updateLinked(idx);

      updateNoteOffsets(idx, 0, lenDif);
   }

   public void setLink(int idx, RalvoBexRecord linked) throws SyleNoException {
      RalvoBexField field = getSchema().getField(idx);
      // Takes the text from the given record's linkFieldNum column, then looks the target up again
      // by that text. The stored id is therefore that of whichever record findRecord returns for
      // the text.
      String newValue = linked.getObject(field.linkFieldNum).toString();
      setLink(idx, newValue);
   }

   public int getInteger(int fieldIdx) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_INTEGER);
      recordData.position(getOffset(fieldIdx));
      return recordData.INT();
   }

   public double getFloat(int fieldIdx) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_FLOAT);
      recordData.position(getOffset(fieldIdx));
      return recordData.DOUBLE();
   }

   public RalvoBexTime getTime(int fieldIdx) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_TIME);
      recordData.position(getOffset(fieldIdx));
      // Hour then minute are read in that order because Java evaluates arguments left to right.
      RalvoBexTime time =
         new RalvoBexTime(recordData.BYTE(), recordData.BYTE());

      if (time.isNullTime()) {
         return null;
      }
      return time;
   }

   public RalvoBexDate getDate(int fieldIdx) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_DATE);

      recordData.position(getOffset(fieldIdx));

      RalvoBexDate dt =
         new RalvoBexDate(
            recordData.SHORT(),
            recordData.BYTE(),
            recordData.BYTE());
      if (dt.isNullDate()) {
         return null;
      }
      return dt;
   }

   public boolean getBoolean(int fieldIdx) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_BOOL);
      recordData.position(getOffset(fieldIdx));
      // Any nonzero byte reads as true, while setBoolean writes only 1 or 0.
      return recordData.BYTE() != 0;
   }

   public Object getObject(String colName) throws RalvoBexException {
      int index = getSchema().getFieldIndex(colName);
      return getObject(index);
   }

   /**
    * Dispatches on the schema type to the typed getter. Integers and booleans come back boxed,
    * floats as a Float built from the stored double, and lists and calculated fields as text. A
    * type with no branch gives null.
    */
   public Object getObject(int idx) throws RalvoBexException {
      Object obj = null;
      RalvoBexField field = getSchema().getField(idx);
      if (field.type == RalvoBexField.TYPE_INTEGER) {
         obj = new Integer(getInteger(idx));
      } else if (field.type == RalvoBexField.TYPE_STRING) {
         obj = getString(idx);
      } else if (field.type == RalvoBexField.TYPE_BOOL) {
         obj = new Boolean(getBoolean(idx));
      } else if (field.type == RalvoBexField.TYPE_DATE) {
         obj = getDate(idx);
      } else if (field.type == RalvoBexField.TYPE_TIME) {
         obj = getTime(idx);
      } else if (field.type == RalvoBexField.TYPE_LIST) {
         obj = getListChoice(idx);
      } else if (field.type == RalvoBexField.TYPE_FLOAT) {
         obj = new Float(getFloat(idx));
      }
      else if (field.type == RalvoBexField.TYPE_LINK) {
         obj = getLinkText(idx);
      }
      else if (field.type == RalvoBexField.TYPE_LINKED) {
         obj = getLinked(idx);
      }
      else if (field.type == RalvoBexField.TYPE_NOTE) {
         obj = getNote(idx);
      }
        else if (field.type == RalvoBexField.TYPE_CALCULATED) {
         obj = getCalculatedText(idx);
        }

      return obj;
   }

   /**
    * Wrapping the input in bars makes the check match whole tokens only. For example, "yes"
    * becomes "|YES|" and stores true, while "ES" becomes "|ES|" and stores false, as does every
    * other unmatched text.
    */
   public void setBoolean(int idx, String val) throws Exception {
      //No true NULL

      String possible = "|Y|YES|TRUE|T|";
      String testValue = "|" + val.toUpperCase() + "|";

      if (possible.indexOf(testValue) > -1) {
         setBoolean(idx, true);
      } else {
         setBoolean(idx, false);
      }
   }

   public void setDate(int idx, String val) throws Exception {
      setDate(idx, new RalvoBexDate(val));
   }

   /**
    * The text is parsed as a float and then widened to double, so the stored value carries float
    * precision.
    */
   public void setFloat(int idx, String val) throws Exception {
      setFloat(idx, Float.parseFloat(val));
   }

   public void setInteger(int idx, String val) throws Exception {
      setInteger(idx, Integer.parseInt(val));
   }

   /**
    * Without a line break the title is "No Title" and the body is the whole text. Otherwise the
    * first line becomes the title and the body keeps that line too, so "Shop\nmilk" gives title
    * "Shop" and body "Shop\nmilk".
    */
   public void setDelimitedNote(int idx, String val) throws Exception {
      String title = null;
      String content = null;

      if (val.indexOf("\n") < 0) {
         title = "No Title";
         content = val;
      } else {
         title = val.substring(0, val.indexOf("\n"));
         content = title + "\n" + val.substring(val.indexOf("\n") + 1);
      }

      setNoteTitle(idx, title);
      setNote(idx, content);
   }

   public void setTime(int idx, String val) throws Exception {
      setTime(idx, new RalvoBexTime(val));
   }

   /**
    * Converts the value through toString and the string setters. Calculated and linked fields have
    * no branch, so they are left unchanged here.
    */
   public void setObject(int idx, Object obj) throws Exception {
      RalvoBexField field = getSchema().getField(idx);

      if (field.type == RalvoBexField.TYPE_INTEGER) {
         setInteger(idx, obj.toString());
      } else if (field.type == RalvoBexField.TYPE_STRING) {
         setString(idx, obj.toString());
      } else if (field.type == RalvoBexField.TYPE_BOOL) {
         setBoolean(idx, obj.toString());
      } else if (field.type == RalvoBexField.TYPE_DATE) {
         setDate(idx, obj.toString());
      } else if (field.type == RalvoBexField.TYPE_TIME) {
         setTime(idx, obj.toString());
      } else if (field.type == RalvoBexField.TYPE_LIST) {
         setList(idx, obj.toString());
      } else if (field.type == RalvoBexField.TYPE_FLOAT) {
         setFloat(idx, obj.toString());
      } else if (field.type == RalvoBexField.TYPE_LINK) {
         setLink(idx, obj.toString());
      } else if (field.type == RalvoBexField.TYPE_NOTE) {
         //Use a title first delimited by "\n"
         setDelimitedNote(idx, obj.toString());
      }
   }

   public String getNoteTitle(int fieldIdx) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_NOTE);

      recordData.position(getOffset(fieldIdx));

      return recordData.SZ();
   }

   /**
    * Steps past the title to the body offset. Zero returns null; any other value is read as an
    * absolute position in the buffer.
    */
   public String getNote(int fieldIdx) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_NOTE);

      recordData.position(getOffset(fieldIdx));
      recordData.SZ();

      short noteOffset = recordData.SHORT();

      if (noteOffset == 0)
         return null;

      recordData.position(noteOffset);

      return recordData.SZ();
   }

   public String getString(int fieldIdx) throws RalvoBexException {
      checkFieldType(fieldIdx, RalvoBexField.TYPE_STRING);
      recordData.position(getOffset(fieldIdx));
      return recordData.SZ();
   }

   /**
    * Return string representation of this Record
    *
    * @return a textual description of all fields in this Record
    */
   public String toString() {
      // An exception from any getter is printed and appended, and the fields already written are
      // kept.
      StringBuffer sb = new StringBuffer();

      int fc = getSchema().getFieldCount();

      try {
         for (int i = 0; i < fc; i++) {
            RalvoBexField field = getSchema().getField(i);
            sb.append("[").append(field.name).append("(").append(
               RalvoBexField.FIELD_TYPE_NAMES[field.getType()]).append(") - ").append(
               getObject(i)).append("] ");
         }
      } catch (Exception e) {
         e.printStackTrace();
         sb.append(e);
      }

      return sb.toString();
   }

   public RalvoBexSchema getSchema() {
      return getDb().getSchema();
   }
   /**
    * Adds amount to the table entry of every field after afterField. The field itself and earlier
    * ones never move, because data is stored in schema order.
    */
   private final void updateOffsets(int afterField, int amount) {
      for (int i = afterField + 1; i < getOffsetCount(); i++) {
         setOffset(i, (short) ((getOffset(i) + amount)));
      }
   }
   /**
    * Rewrites a calculated field as a tag byte followed by its value. The old value is removed by
    * its stored tag: text plus 2 bytes, 5 for integer and date, 3 for time, 9 for float. The
    * script's result is then inserted with the same sizes. For example, a float replaced by an
    * integer cuts 9 bytes and inserts 5, so later offsets and note bodies drop by 9 and then rise
    * by 5.
    */
   public void updateCalculated(int i, EvaluationContext ctx) throws RalvoBexException {                     
      int offset = getOffset(i);
      recordData.position(offset).mark();
      int fieldType = recordData.BYTE();
      // Reading the tag moved the position, so it is set back to the field start before the old
      // bytes are measured and cut.
      recordData.position(offset);
      int size = recordData.length();
      // remove the old value (type byte plus data)
      switch (fieldType) {
         case RalvoBexField.TYPE_STRING :
            {
               recordData.BYTE();
               String oldData = recordData.SZ();
               updateOffsets(i, -(oldData.length() + 2));
               recordData.position(offset);
               recordData.cut(oldData.length() + 2);
               break;
            }
         case RalvoBexField.TYPE_INTEGER :
            {
               updateOffsets(i, -5);
               recordData.position(offset);
               recordData.cut(5);
               break;
            }
         case RalvoBexField.TYPE_DATE :
            {
               updateOffsets(i, -5);
               recordData.position(offset);
               recordData.cut(5);
               break;
            }
         case RalvoBexField.TYPE_TIME :
            {
               updateOffsets(i, -3);
               recordData.position(offset);
               recordData.cut(3);
               break;
            }
         case RalvoBexField.TYPE_FLOAT :
            {
               updateOffsets(i, -9);
               recordData.position(offset);
               recordData.cut(9);
               break;
            }
      }
      // The length after minus the length before gives the negative size of the removal, which the
      // note bodies follow. size is then reset so the growth from the insertion is measured on its
      // own.
      updateNoteOffsets(i, 0, recordData.length() - size);
      size = recordData.length();
      // The script is evaluated only after the old value is removed and the offsets are corrected,
      // so reads of other fields during evaluation see a consistent layout. Evaluating moves the
      // shared position, so each value is evaluated before the position is set.
      ctx.setRecord(this);
      RalvoBexField field = getSchema().getField(i);
      int type = field.getScript().getType(ctx);
      switch (type) {
         case RalvoBexField.TYPE_STRING :
            {
               String s = field.getScript().getString(ctx);
               s = s == null ? "" : s;
               recordData.position(offset);
               // Makes room for the tag, the text and its zero byte; a null script result has
               // already become empty text.
               recordData.insertBlank(1 + s.length() + 1);
               // The tag written in each case is what getCalculatedText switches on when it
               // decodes the value.
               recordData.BYTE((byte) 0, false);
               recordData.SZ(s, false);
               updateOffsets(i, 2 + s.length());
               break;
            }
         case RalvoBexField.TYPE_INTEGER :
            {
               int value = field.getScript().getInt(ctx);
               recordData.position(offset);
               recordData.insertBlank(5);
               recordData.BYTE((byte) 2, false);
               recordData.INT(value, false);
               updateOffsets(i, 5);
               break;
            }
         case RalvoBexField.TYPE_DATE :
            {
               RalvoBexDate dt = field.getScript().getDate(ctx);
               recordData.position(offset);
               recordData.insertBlank(5);
               recordData.BYTE((byte) 3, false);
               recordData.SHORT(dt.getYear(), false);
               recordData.BYTE((byte) dt.getMonth(), false);
               recordData.BYTE((byte) dt.getDate(), false);
               updateOffsets(i, 5);
               break;
            }
         case RalvoBexField.TYPE_TIME :
            {
               RalvoBexTime tm = field.getScript().getTime(ctx);
               recordData.position(offset);
               recordData.insertBlank(3);
               recordData.BYTE((byte) 4, false);
               recordData.BYTE((byte) tm.getHour(), false);
               recordData.BYTE((byte) tm.getMinute(), false);
               updateOffsets(i, 3);
               break;
            }
         case RalvoBexField.TYPE_FLOAT :
            {
               double value = field.getScript().getFloat(ctx);
               recordData.position(offset);
               recordData.insertBlank(9);
               recordData.BYTE((byte) 8, false);
               recordData.DOUBLE(value, false);
               updateOffsets(i, 9);
               break;
            }
         default :
            {
               throw new RuntimeException("invalid type");
            }
      }
      updateNoteOffsets(i, 0, recordData.length() - size);
   }
   
   /**
    * The record header's unique id, the same value setLink stores in a link field to name its
    * target.
    */
   public int getId(){
      return recordHeader.uniqueId;
   }

   public void setId(int id){
      recordHeader.uniqueId = id;

   }
       
}
