/*
 * Command-line tool that loads a PDB file into a RalvoBexDatabase and prints its title and field
 * count. For each field it then prints the name, type and type-specific settings, and it ends with
 * the record count. Any exception while loading or printing is printed as a stack trace, and main
 * then returns normally instead of exiting with an error status.
 */
package ralvobex.tools;

import java.io.FileInputStream;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexField;

/**
 * The PDB info utility
 */
public class SimpleDBInfo {

    /**
     * Main method. Gets the PDB file name from the command line
     */
    public static void main(String []args) {
        // *********************************************************************
        // Prints out information about a PDB file
        // *********************************************************************
        try {

            // With no file argument, usage goes to stderr and the process exits with status 1
            // before anything is opened.
            if (args.length < 1) {
                System.err.println("Usage java ralvobex.tools.SimpleDBInfo <filename>");
                System.exit(1);
            }

            String pdbFileName = args[0];
            // The constructor reads the whole file from the stream, so every later call works on
            // data already in memory.
            RalvoBexDatabase db = new RalvoBexDatabase(new FileInputStream(pdbFileName));

            System.out.println("Database Info");
            System.out.println("------------------------");
            System.out.println("Name: " + db.getTitle());
            System.out.println("Column Count: " + db.getSchema().getFieldCount());
            
            // Fields are walked by index from 0 to count-1, each block followed by a separator
            // line.
            int count = db.getSchema().getFieldCount();
            for (int i = 0; i < count; i++) {
                RalvoBexField field = db.getSchema().getField(i);
                printField(i, field);
                print("------------------");
            }
            // Three blank lines separate the field listing from the record count.
            print("");
            print("");
            print("");
            print("Record Count: " + db.getRecordCount());

            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void printField(int idx, RalvoBexField field) {
        print("Field " + idx + " Name: " + field.getName());
        
        // Type codes handled are 0 string, 1 boolean, 2 integer, 3 date, 4 time, 5 note, 6 list,
        // 7 link, 8 float, 9 calculated and 10 linked. Any other code prints only the field name.
        switch (field.getType()) {
            case RalvoBexField.TYPE_STRING:
                print("Field type: string");
                // String concatenation prints a null default as "null", unlike the date and time
                // cases, which skip the line.
                print("Default: " + field.getDefaultString());
                break;
            case RalvoBexField.TYPE_DATE:
                print("Field type: date");
                // A date field with no default prints only its type line.
                if (field.getDefaultDate() != null) {
                    print("Default: " + field.getDefaultDate());
                }
                break;
            case RalvoBexField.TYPE_BOOL:
                print("Field type: boolean");
                break;
            case RalvoBexField.TYPE_NOTE:
                print("Field type: note");
                break;
            case RalvoBexField.TYPE_CALCULATED:
                print("Field type: calculated");
                break;
            case RalvoBexField.TYPE_LIST:
                print("Field type: list");
                // Choices are printed by position, so a list with three choices prints Choice 0
                // through Choice 2.
                for (int i = 0; i < field.getListChoiceCount(); i++) {
                    print("Choice " + i +": " + field.getListChoice(i));
                }
                break;
            case RalvoBexField.TYPE_INTEGER:
                print("Field type: integer");
                // Integer fields show both the default and the increment value.
                print("Default: " + field.getDefaultInteger());
                print("Increment: " + field.getIncrement());                
                break;
            case RalvoBexField.TYPE_FLOAT:
                print("Field type: float");
                print("Default: " + field.getDefaultDouble());                
                break;
            case RalvoBexField.TYPE_TIME:
                print("Field type: time");
                // As with dates, a missing default time prints nothing.
                if (field.getDefaultTime() != null) {
                    print("Default: " + field.getDefaultTime());
                }
                break;
            case RalvoBexField.TYPE_LINK:
                print("Field type: link");
                // A link field names the table it points to and the column number used from it.
                print("Link Table: " + field.getLinkTable());
                print("Link Column Number: " + field.getLinkColumnNumber());                
                break;
            case RalvoBexField.TYPE_LINKED:
                print("Field type: linked");
                // A linked field prints the index of its link field and the column index in the
                // linked table.
                print("Linked Field: " + field.getLinkedLinkFieldIndex());
                print("Linked Table Column: " + field.getLinkedTableColumnIndex());                
                break;
                
        }
    }
    
    /**
     * Print out an object
     * @param obj object to print out.
     */
    private static final void print(Object obj) {
        // println of an Object goes through String.valueOf, so a null argument prints "null".
        System.out.println(obj);
    }
}
