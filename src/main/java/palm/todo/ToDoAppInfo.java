package palm.todo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import syleno.AppInfo;
import syleno.Category;
import syleno.SyleNoException;

public class ToDoAppInfo extends AppInfo
{
    protected List categories = new LinkedList();

    public ToDoAppInfo()
    {
        // Gives ids 0 to 15, so each id equals its list position, and names only the first three
        // slots.
        for (int i = 0; i < 16; i++)
        {
            Category cat = new Category();
            if (i == 0)
                cat.setName("Unfiled");
            if (i == 1)
                cat.setName("Personal");
            if (i == 2)
                cat.setName("Business");

            cat.setId((byte) i);
            categories.add(cat);
        }
    }

    public ToDoAppInfo(byte[] data) throws SyleNoException
    {
        // The base class receives the raw block, and the same bytes are then parsed again here
        // from offset 0.
        super(data);

        try
        {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
                    data));

            byte[] namebuffer = new byte[16];
            byte[] categoryids = new byte[16];

            // dmDBVersion
            dis.readShort();

            Category[] cats = new Category[16];

            for (int i = 0; i < 16; i++)
            {
                cats[i] = new Category();

                dis.read(namebuffer);

                // trim removes the NUL padding of the fixed 16-byte field, so a stored "Business"
                // plus 8 zero bytes reads back as "Business".
                cats[i].setName(new String(namebuffer).trim());
            }

            // The 16 id bytes follow all 16 names, so ids are paired with names by position.
            dis.read(categoryids);

            for (int i = 0; i < 16; i++)
            {
                cats[i].setId(categoryids[i]);

                categories.add(cats[i]);
            }

            // dmRenamedCategories
            dis.readByte();
            // reserved
            dis.readByte();

        }
        catch (IOException ioe)
        {
            throw new SyleNoException(ioe);
        }
    }

    public byte[] getData() throws SyleNoException
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            byte[] namebuffer = new byte[16];
            byte[] categoryids = new byte[16];

            // dmDBVersion
            dos.writeShort(0);

            // The layout needs exactly 16 categories: fewer would write fewer name fields but
            // still 16 ids, and more would overrun categoryids.
            for (int i = 0; i < categories.size(); i++)
            {
                Category cat = (Category) categories.get(i);

                String sname = cat.getName();
                if (sname == null)
                    sname = "";
                byte[] name = sname.getBytes();

                // Names are cut to 16 bytes, so a 16-byte name is stored with no terminating NUL.
                System.arraycopy(name, 0, namebuffer, 0, name.length > 16 ? 16
                        : name.length);

                dos.write(namebuffer);

                // A fresh zeroed buffer keeps bytes of a longer earlier name out of a shorter
                // later one; for example, "Business" followed by "Home" would otherwise write
                // "Homeness".
                namebuffer = new byte[16];
                categoryids[i] = cat.getId();
            }

            dos.write(categoryids);

            // dmRenamedCategories
            dos.writeByte(0);
            // reserved
            dos.writeByte(0);
            return baos.toByteArray();
        }
        catch (IOException ioe)
        {
            throw new SyleNoException(ioe);
        }
    }

    public Category getCategoryById(byte id)
    {
        // Returns the first category whose id matches, or null when none does.
        for (Iterator iter = getCategories().iterator(); iter.hasNext();)
        {
            Category cat = (Category) iter.next();
            if (cat.getId() == id)
                return cat;
        }

        return null;
    }

    public Collection getCategories()
    {
        // Returns a copy, so callers cannot add or remove categories in this block.
        return new LinkedList(categories);
    }
}
