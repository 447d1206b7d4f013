/*
 * Holds one named view of a database: a list of columns, each pairing a field number with a
 * display width, plus access flags. A view is either parsed from a view chunk in a ByteArray or
 * created from a name, after which addColumn turns field names into positions through the
 * database's schema. write emits the layout the parsing constructor reads, with a type and size
 * header in front, so the two must change together.
 */
package ralvobex;

import java.util.LinkedList;
import java.util.List;

import syleno.util.ByteArray;

/**
 * Represents a view in a pilot database.
 * 
 */
public class RalvoBexView implements RalvoBexConstants
         {
          /**
           * Stays 0 for views created by name; only the parsing constructor assigns it, and write
           * sends it back unchanged.
           */
          short flags = 0;         
          RalvoBexDatabase database;
          List columns = new LinkedList();
          
          
          String name = null;
          
          public List getColumns()
          {
               // Returns a copy, so adding to or removing from the result leaves the view's own
               // columns untouched; the column objects are still shared.
               return new LinkedList(columns);
          }
          
          public int getColumnCount()
          {
               return columns.size();
          }
          
          public RalvoBexViewColumn getColumn(int i)
          {
               return (RalvoBexViewColumn) columns.get(i);
          }
          
          public String getName() {
               return name;
          }
          
          public void setName(String nm)
          {
               name = nm;
          }
          
          public RalvoBexDatabase getDatabase()
          {
               return database;
          }
          
          /**
           * Reading starts at the access flags, so data must already be past the type and size
           * shorts that write puts before them; the values are read in the order write emits them.
           */
          RalvoBexView(RalvoBexDatabase db, ByteArray data)
          {
               database = db;
               
          /**
           * Access Flags
           */
          flags = data.SHORT();
          
          /**
           * Num Columns
           *               Number of columns in current view
           */
          short numberOfCols = data.SHORT();
          
          /**
           * Name    // [32]
           *  Name of the current view
           */
          name = data.SZ(32);
          
          // A zero or negative count leaves the view with no columns.
          for (int i=0;i<numberOfCols;i++) {
               /**
                * Field num   // [0 .. (numberOfCols-1)]
                *               Field of column
                */
               short fieldNumber = data.SHORT();
               
               /**
                * Field width   // [0 .. (numberOfCols-1)]
                *               Width of column
                */
               short len = data.SHORT();
               columns.add(new RalvoBexViewColumn(fieldNumber, len));
          }
         }
          
          void write(ByteArray ba)
          {
               
           /**
            * Type  0  2    
            *     Constant : 0x40 (64)
            */
           ba.SHORT(RalvoBexAppInfo.CHUNK_VIEW, true);
           
           /**
            * Size  2  2
            *     Size of this option entry
            */
           int size = 36 + (columns.size() * 4);
           // Counts the bytes after this header: flags 2, column count 2, name 32, then 4 per
           // column, so three columns give 36 + 12 = 48.
           ba.SHORT(size, true);
           
           /**
            * Access Flags  4  2
            */
           ba.SHORT(flags, true);
           
           /**
            * Num Columns  6  2
            *     Number of columns in current view
            */
           ba.SHORT(columns.size(), true);
           
           /**
            * Name  8    // [32]
            *     Name of the current view
            */
           ba.SZ(name, 32, true);
           
           // Each column becomes two shorts, field number then width; the call below is chained on
           // the ByteArray that SHORT returns.
           for (int i=0;i<columns.size();i++) {
                RalvoBexViewColumn col = (RalvoBexViewColumn) columns.get(i);
                
                /**
                 * Field num  40   // [0 .. (numberOfCols-1)]
                 *               Field of column
                 */
                ba.SHORT(col.fieldNumber, true).
                
                /**
                 * Field width  42  // [0 .. (numberOfCols-1)]
                 *               Width of column
                 */
                SHORT(col.fieldWidth, true);
           }
          }
          
          RalvoBexView(String name, RalvoBexDatabase db)
          {
               this.name = name;
               database=db;
          }
          
          public void addColumn(String name, short width)
          {
               // getFieldIndex gives -1 for a name not in the schema, and that -1 is stored as the
               // field number.
               int fieldNumber = database.getSchema().getFieldIndex(name);
               RalvoBexViewColumn col = new RalvoBexViewColumn((short) fieldNumber, width);
               columns.add(col);
          }
          
          public String toString()
          {
               StringBuffer sb = new StringBuffer();
               // A view named All with one column for field 0, width 40, prints as [ View
               // name=All, cols=[[Field 0 len:40]]].
               sb.append(new StringBuffer("[ View name=").append(name).append(", cols=[").toString());
               sb.append(columns);
               sb.append("]]");
               
               return sb.toString();
          }
          
         }
