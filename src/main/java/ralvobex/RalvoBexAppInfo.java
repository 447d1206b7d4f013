/*
 * Parses the app info block of a RalvoBex database into a schema, views, view options, find
 * options and global scripts, and writes them back. The reading constructor walks the chunks after
 * the four header bytes and passes each known chunk type to its reader: field chunks go through
 * readField into the schema, and the other types go to their own classes. getData writes the
 * header again and then emits chunks in a fixed order: fields, views, view options, find options,
 * scripts. So the chunk order of the source bytes is not kept. The flag accessors test and set
 * bits of the header word, which getData writes back as it is held.
 */
package ralvobex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import syleno.AppInfo;
import syleno.SyleNoException;
import syleno.util.ByteArray;

import ralvobex.calc.ByteCodeExpressionParser;
import ralvobex.calc.EvaluationContext;

/**
 * The app info block of a RalvoBex database: a header (UInt16 flags, UInt16 field count), then
 * chunks of UInt16 chunk type, UInt16 data size and the data. Chunk types: 0x01 a field
 * definition (one per field, in schema order), 0x40 a view, 0x41 the view options, 0x80 the find
 * options, 0x200 a global script. Unknown chunks are skipped.
 */
public class RalvoBexAppInfo extends AppInfo {
    /**
     * Compared against the unsigned chunk type in the reading constructor's switch; writeField
     * uses CHUNK_FIELD as the type word of each field chunk it emits.
     */
    static final int CHUNK_FIELD = 0x01;
    static final int CHUNK_VIEW = 0x40;
    static final int CHUNK_VIEW_OPTIONS = 0x41;
    static final int CHUNK_FIND_OPTIONS = 0x80;
    static final int CHUNK_GLOBAL_SCRIPT = 0x200;

    /**
     * Bit masks within the flags word of the header; each one is read and changed by one is/set
     * pair below.
     */
    static final int FLAG_GLOBAL_FIND = 0x01;
    static final int FLAG_READ_ONLY = 0x02;
    static final int FLAG_PROTECTED = 0x04;

    RalvoBexDatabase database;
    /**
     * This initialiser runs before either constructor body: the reading constructor fills this
     * schema with field chunks, while the other constructor replaces it with the caller's schema.
     */
    RalvoBexSchema schema = new RalvoBexSchema();
    /**
     * Unsigned 16-bit header value as read; 0 for a new app info, so every flag starts cleared.
     */
    int flags;
    /**
     * Raw list of RalvoBexView objects in read or creation order; getData casts each one on write.
     */
    List views = new ArrayList();
    RalvoBexViewOptions viewOptions;
    /**
     * Stays null until a find-options chunk is read; while it is null, getData writes no
     * find-options chunk.
     */
    PilotDBLFindOptions findOptions;
    List scripts = new ArrayList();

    /**
     * A fresh app info for a new database with one view-options chunk.
     */
    public RalvoBexAppInfo(RalvoBexDatabase db, RalvoBexSchema schema) {
        database = db;
        this.schema = schema;
        // Only the view options are created here: findOptions stays null, and views and scripts
        // start empty.
        viewOptions = new RalvoBexViewOptions();
    }

    public RalvoBexAppInfo(RalvoBexDatabase db, byte[] data) throws IOException, SyleNoException {
        super(data);
        database = db;
        ByteArray ba = new ByteArray(data);
        // Masking with 0xFFFF keeps the value unsigned, so a stored 0xFFFF becomes 65535, not -1;
        // chunk type and size below are masked the same way.
        flags = ba.SHORT() & 0xFFFF;
        // The count is read and discarded; the schema gets one field for each field chunk that
        // actually appears.
        ba.SHORT(); // field count: one field chunk each
        try {
            // A chunk header needs four bytes, so one to three trailing bytes end the loop and are
            // ignored.
            while (ba.available() >= 4) {
                int type = ba.SHORT() & 0xFFFF;
                int size = ba.SHORT() & 0xFFFF;
                // The chunk's size bytes are taken as their own ByteArray, so a reader that
                // consumes less than the chunk holds does not shift the next chunk header.
                ByteArray chunk = ba.BYTE_ARRAY(size);
                switch (type) {
                    case CHUNK_FIELD:
                        schema.addField(readField(chunk));
                        break;
                    case CHUNK_VIEW:
                        views.add(new RalvoBexView(db, chunk));
                        break;
                    case CHUNK_VIEW_OPTIONS:
                        // A later view-options chunk replaces an earlier one; find options behave
                        // the same way.
                        viewOptions = new RalvoBexViewOptions(chunk);
                        break;
                    case CHUNK_FIND_OPTIONS:
                        findOptions = new PilotDBLFindOptions(chunk);
                        break;
                    case CHUNK_GLOBAL_SCRIPT:
                        scripts.add(new RalvoBexGlobalScript(db, chunk));
                        break;
                }
            }
        }
        catch (ralvobex.calc.InvalidCodeException e) {
            throw new RalvoBexException("Invalid script: " + e.getMessage());
        }
    }

    private RalvoBexField readField(ByteArray ba) throws ralvobex.calc.InvalidCodeException {
        // Java evaluates arguments from left to right, so the type short is read before the name
        // string, matching the order writeField uses.
        RalvoBexField f = new RalvoBexField(ba.SHORT(), ba.SZ());
        switch (f.type) {
            case RalvoBexField.TYPE_STRING:
                String s = ba.SZ();
                // An empty default is held as null, and writeField turns null back into an empty
                // string, so the two stay symmetric.
                f.stringDefaultValue = s.length() == 0 ? null : s;
                break;
            case RalvoBexField.TYPE_INTEGER:
                f.integerDefaultValue = ba.INT();
                f.integerIncrement = ba.SHORT();
                break;
            case RalvoBexField.TYPE_FLOAT:
                f.doubleDefaultValue = ba.DOUBLE();
                break;
            case RalvoBexField.TYPE_DATE:
                f.dateUseCurrent = ba.BYTE() != 0;
                // Year is a short, and month and day are single bytes. All three zero means no
                // default, which writeField produces for a null dateDefault.
                RalvoBexDate d = new RalvoBexDate(ba.SHORT(), ba.BYTE(), ba.BYTE());
                f.dateDefault = d.isNullDate() ? null : d;
                break;
            case RalvoBexField.TYPE_TIME:
                f.timeUseCurrent = ba.BYTE() != 0;
                // Hour and minute are one byte each; writeField writes 24:00 in place of a null
                // timeDefault.
                RalvoBexTime t = new RalvoBexTime(ba.BYTE(), ba.BYTE());
                f.timeDefault = t.isNullTime() ? null : t;
                break;
            case RalvoBexField.TYPE_LIST:
                // The choice count is a signed short, so a count of zero or below adds no choices.
                for (int n = ba.SHORT(); n > 0; n--) {
                    f.addListChoice(ba.SZ());
                }
                break;
            case RalvoBexField.TYPE_LINK:
                f.linkDbName = ba.SZ();
                f.linkFieldNum = ba.SHORT();
                break;
            case RalvoBexField.TYPE_LINKED:
                f.linkedLinkFieldIndex = ba.SHORT();
                f.linkedTableColumnIndex = ba.SHORT();
                break;
            case RalvoBexField.TYPE_CALCULATED:
                f.scriptVersion = ba.SHORT();
                f.scriptAccessReq = ba.SHORT();
                f.scriptReturnType = ba.SHORT();
                int length = ba.SHORT();
                // A zero length means no script and leaves f.script untouched. The parse uses a
                // fresh EvaluationContext without a schema, whereas writeField gives its context
                // this schema.
                if (length > 0) {
                    f.script = new ByteCodeExpressionParser().parse(new EvaluationContext(), ba.BYTE_ARRAY(length));
                }
                break;
        }
        return f;
    }

    /**
     * Builds the chunk body in a separate ByteArray first, because its length has to be written
     * before it.
     */
    private void writeField(RalvoBexField f, ByteArray ba) throws RalvoBexException {
        ByteArray chunk = new ByteArray();
        chunk.SHORT(f.type, true).SZ(f.name, true);
        switch (f.type) {
            case RalvoBexField.TYPE_STRING:
                chunk.SZ(f.stringDefaultValue == null ? "" : f.stringDefaultValue, true);
                break;
            case RalvoBexField.TYPE_INTEGER:
                chunk.INT(f.integerDefaultValue, true).SHORT(f.integerIncrement, true);
                break;
            case RalvoBexField.TYPE_FLOAT:
                chunk.DOUBLE(f.doubleDefaultValue, true);
                break;
            case RalvoBexField.TYPE_DATE:
                // A missing default is written as 0/0/0, which readField turns back into null.
                RalvoBexDate d = f.dateDefault == null ? new RalvoBexDate(0, 0, 0) : f.dateDefault;
                chunk.BYTE((byte) (f.dateUseCurrent ? 1 : 0), true).SHORT(d.year, true);
                chunk.BYTE((byte) d.month, true).BYTE((byte) d.date, true);
                break;
            case RalvoBexField.TYPE_TIME:
                // A missing default time is written as hour 24, minute 0.
                RalvoBexTime t = f.timeDefault == null ? new RalvoBexTime(24, 0) : f.timeDefault;
                chunk.BYTE((byte) (f.timeUseCurrent ? 1 : 0), true);
                chunk.BYTE((byte) t.hour, true).BYTE((byte) t.minute, true);
                break;
            case RalvoBexField.TYPE_LIST:
                chunk.SHORT(f.getListChoiceCount(), true);
                for (int i = 0; i < f.getListChoiceCount(); i++) {
                    chunk.SZ(f.getListChoice(i), true);
                }
                break;
            case RalvoBexField.TYPE_LINK:
                // A null link name is written as an empty string, so readField reads it back as ""
                // rather than null.
                chunk.SZ(f.linkDbName == null ? "" : f.linkDbName, true).SHORT(f.linkFieldNum, true);
                break;
            case RalvoBexField.TYPE_LINKED:
                chunk.SHORT(f.linkedLinkFieldIndex, true).SHORT(f.linkedTableColumnIndex, true);
                break;
            case RalvoBexField.TYPE_CALCULATED:
                chunk.SHORT(f.scriptVersion, true).SHORT(f.scriptAccessReq, true).SHORT(f.scriptReturnType, true);
                ByteArray byteCode = new ByteArray();
                if (f.script != null) {
                    EvaluationContext ctx = new EvaluationContext();
                    // The byte code is produced with this app info's schema in the context, unlike
                    // the context readField parses with.
                    ctx.setSchema(schema);
                    f.script.toByteCode(ctx, byteCode);
                }
                // With no script, byteCode is empty and the length written is 0, which makes
                // readField skip parsing.
                chunk.SHORT(byteCode.length(), true).BYTE_ARRAY(byteCode.getBytes(), true);
                break;
        }
        // Chunk layout: type, body length, body.
        ba.SHORT(CHUNK_FIELD, true).SHORT(chunk.length(), true).BYTE_ARRAY(chunk.getBytes(), true);
    }

    /**
     * Rebuilds the bytes from the current schema, views, options and scripts.
     */
    public byte[] getData() throws SyleNoException {
        ByteArray ba = new ByteArray();
        // The field count in the header comes from the schema, so it matches the number of field
        // chunks written next.
        ba.SHORT(flags, true).SHORT(schema.getFieldCount(), true);
        for (int i = 0; i < schema.getFieldCount(); i++) {
            writeField(schema.getField(i), ba);
        }
        for (int i = 0; i < views.size(); i++) {
            ((RalvoBexView) views.get(i)).write(ba);
        }
        // A new app info always has view options, but a parsed one is left null when the data held
        // no such chunk.
        if (viewOptions != null) {
            viewOptions.write(ba);
        }
        if (findOptions != null) {
            findOptions.write(ba);
        }
        for (int i = 0; i < scripts.size(); i++) {
            ((RalvoBexGlobalScript) scripts.get(i)).write(ba);
        }
        return ba.getBytes();
    }

    public RalvoBexSchema getSchema() {
        return schema;
    }

    private boolean isFlag(int flag) {
        return (flags & flag) != 0;
    }

    private void setFlag(int flag, boolean on) {
        // Only the given bit changes: for example, flags 0x07 with FLAG_READ_ONLY cleared becomes
        // 0x05.
        flags = on ? flags | flag : flags & ~flag;
    }

    public boolean isGlobalFindEnable() {
        return isFlag(FLAG_GLOBAL_FIND);
    }

    public void setGlobalFindEnable(boolean globalFind) {
        setFlag(FLAG_GLOBAL_FIND, globalFind);
    }

    public boolean isReadOnly() {
        return isFlag(FLAG_READ_ONLY);
    }

    public void setReadOnly(boolean readOnly) {
        setFlag(FLAG_READ_ONLY, readOnly);
    }

    public boolean isProtected() {
        return isFlag(FLAG_PROTECTED);
    }

    public void setProtected(boolean prot) {
        setFlag(FLAG_PROTECTED, prot);
    }
}
