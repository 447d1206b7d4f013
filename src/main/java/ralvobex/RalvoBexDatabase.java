package ralvobex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;

import syleno.AppInfo;
import syleno.BitOps;
import syleno.Database;
import syleno.Record;
import syleno.RecordHeader;
import syleno.SyleNoException;

/**
 * A RalvoBex database (type DB00, creator DBOS): its schema, views and options live in the app
 * info, its records are RalvoBexRecords. Its state lives in the app info and in fields without
 * initialisers, since buildRecord and buildAppInfo run inside super(InputStream).
 */
public class RalvoBexDatabase extends Database {
    private boolean dirty;

    public RalvoBexDatabase(String title, String type, String creator, RalvoBexSchema schema) {
        super(title, type, creator);
        appInfo = new RalvoBexAppInfo(this, schema);
    }

    public RalvoBexDatabase(InputStream is) throws SyleNoException {
        super(is);
    }

    /**
     * For subclasses that set their own app info afterwards; null is accepted.
     */
    protected RalvoBexDatabase(AppInfo appInfo) {
        super();
        this.appInfo = appInfo;
    }

    protected Record buildRecord(RecordHeader header, byte[] data) throws SyleNoException {
        return new RalvoBexRecord(this, header, data);
    }

    protected AppInfo buildAppInfo(byte[] data) throws SyleNoException {
        try {
            return new RalvoBexAppInfo(this, data);
        }
        catch (IOException e) {
            throw new SyleNoException(e);
        }
    }

    private RalvoBexAppInfo info() {
        return (RalvoBexAppInfo) appInfo;
    }

    public RalvoBexSchema getSchema() {
        return info().getSchema();
    }

    /**
     * Replaces the schema; the caller rewrites the records for it.
     */
    public void setSchema(RalvoBexSchema schema) {
        info().schema = schema;
        markAsDirty();
    }

    /**
     * A new record with the schema's defaults, appended to this database.
     */
    public RalvoBexRecord createRecord() throws IOException, SyleNoException {
        RalvoBexRecord record = new RalvoBexRecord(this);
        records.add(record);
        markAsDirty();
        return record;
    }

    public void deleteRecord(Record r) {
        super.deleteRecord(r);
        markAsDirty();
    }

    public int getViewCount() {
        return info().views.size();
    }

    public RalvoBexView getView(int idx) {
        return (RalvoBexView) info().views.get(idx);
    }

    /**
     * @return the view of that name, or null
     */
    public RalvoBexView getView(String name) {
        for (int i = 0; i < getViewCount(); i++) {
            if (getView(i).getName().equals(name)) {
                return getView(i);
            }
        }
        return null;
    }

    public RalvoBexView createView(String name) {
        RalvoBexView view = new RalvoBexView(name, this);
        info().views.add(view);
        markAsDirty();
        return view;
    }

    public void removeView(String name) {
        info().views.remove(getView(name));
        markAsDirty();
    }

    public void markAsDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void write(OutputStream os) throws SyleNoException {
        super.write(os);
        dirty = false;
    }

    /**
     * Orders the records by the value of one field; empty values come first, calculated numbers
     * in numeric order.
     */
    public void sort(final int field, final boolean descending) {
        boolean numbers = getSchema().getField(field).getType() == RalvoBexField.TYPE_CALCULATED;
        // calculated values are stored as text; they sort as numbers when every one is a number
        for (int i = 0; numbers && (i < records.size()); i++) {
            try {
                Object v = ((RalvoBexRecord) records.get(i)).getObject(field);
                if (v != null) {
                    new Double((String) v);
                }
            }
            catch (NumberFormatException e) {
                numbers = false;
            }
            catch (RalvoBexException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        final boolean numeric = numbers;
        Collections.sort(records, new Comparator() {
            public int compare(Object o1, Object o2) {
                try {
                    Object v1 = ((RalvoBexRecord) o1).getObject(field);
                    Object v2 = ((RalvoBexRecord) o2).getObject(field);
                    int result;
                    if (numeric && v1 != null && v2 != null) {
                        v1 = new Double((String) v1);
                        v2 = new Double((String) v2);
                    }
                    if (v1 == null || v2 == null) {
                        result = (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
                    }
                    else {
                        result = ((Comparable) v1).compareTo(v2);
                    }
                    return descending ? -result : result;
                }
                catch (RalvoBexException e) {
                    throw new RuntimeException(e.getMessage());
                }
            }
        });
        markAsDirty();
    }

    /**
     * @return the first record whose field, as text, equals value; else null
     */
    public RalvoBexRecord findRecord(int field, String value) throws RalvoBexException {
        for (int i = 0; i < records.size(); i++) {
            RalvoBexRecord r = (RalvoBexRecord) records.get(i);
            if (String.valueOf(r.getObject(field)).equals(value)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Reads the header's type (DB00) and closes the stream.
     */
    public static boolean isProbablyRalvoBex(InputStream is) throws IOException {
        try {
            DataInputStream dis = new DataInputStream(is);
            dis.skipBytes(60);
            return "DB00".equals(BitOps.integerToString(dis.readInt()));
        }
        finally {
            is.close();
        }
    }
}
