package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the sync host kit's Record: a handheld record that reads and writes its own bytes;
 * the SyncManager keeps its id, index, category and flags.
 */
public interface Record {
    void readData(DataInputStream dis) throws IOException;

    void writeData(DataOutputStream dos) throws IOException;

    int getId();

    void setId(int id);

    int getIndex();

    void setIndex(int index);

    int getCategoryIndex();

    void setCategoryIndex(int categoryIndex);

    boolean isModified();

    void setIsModified(boolean modified);

    boolean isDeleted();

    void setIsDeleted(boolean deleted);

    boolean isPrivate();

    void setIsPrivate(boolean isPrivate);

    boolean isArchived();

    void setIsArchived(boolean isArchived);

    boolean isNew();

    void setIsNew(boolean isNew);
}
