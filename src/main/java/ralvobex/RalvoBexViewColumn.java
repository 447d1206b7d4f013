package ralvobex;

/**
 * Represents a column in a view in a pilot database
 */
public class RalvoBexViewColumn
         {
          /**
           * Both values are 2-byte shorts, matching the SHORT fields RalvoBexView reads and writes.
           */
          short fieldNumber;
          short fieldWidth;
          
          /** Creates a new instance of RalvoBexViewColumn */
          
          public RalvoBexViewColumn(short fieldNumber, short length)
          {
               this.fieldNumber = fieldNumber;
               fieldWidth = length;
          }
          
          public int getFieldNumber() {
               return fieldNumber;
          }
          
          public int getFieldWidth()
          {
               return fieldWidth;
          }
          
          public String toString()
          {
               return new StringBuffer("Field ").append(fieldNumber).
                append(" len:").append(fieldWidth).toString();
          }
          
          /**
           * The int is narrowed to a short, so values above 32767 wrap; 40000 becomes -25536.
           */
          public void setFieldWidth(int width)
          {
               fieldWidth = (short) width;
          }
         }
