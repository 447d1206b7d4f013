/*
 * Base for operations whose value is a truth flag. The type is integer, the float and string forms
 * come from the subclass's getInt, and oneOrZero reduces any argument to 1 or 0 for them.
 */
package ralvobex.calc;

import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;

public abstract class LogicalOperation extends AbstractOperation {
    public int getType(EvaluationContext ctx) {
        return RalvoBexField.TYPE_INTEGER;
    }
    
    public double getFloat(EvaluationContext ctx) throws RalvoBexException {
        // Widened from getInt, so a flag reads as 0.0 or 1.0.
        return getInt(ctx);
    }
    
    /**
     * Reduces an argument to 1 or 0: a non-zero number (type 8 read as float, type 2 as int) gives
     * 1, a non-null string (type 0), date (3) or time (4) gives 1, so an empty literal gives 0.
     */
    public int oneOrZero(int arg, EvaluationContext ctx) throws RalvoBexException {
        Expression e =  getArgument(arg);
        switch (e.getType(ctx)) {
            case RalvoBexField.TYPE_FLOAT :
                // Compared with !=, so NaN gives 1 and -0.0 gives 0.
                double f = e.getFloat(ctx);
                return f != 0 ? 1 : 0;
            case RalvoBexField.TYPE_INTEGER :
                int i = e.getInt(ctx);
                return i == 0 ? 0 : 1;
            case RalvoBexField.TYPE_STRING :
                String s = e.getString(ctx);
                if (s != null) {
                    return 1;
                } else {
                    return 0;
                }
            case RalvoBexField.TYPE_TIME :
                return e.getTime(ctx) != null ? 1 : 0;
            case RalvoBexField.TYPE_DATE :
                return e.getDate(ctx) != null ? 1 : 0;
                
            default :
                // Any other type raises a RuntimeException, not a RalvoBexException.
                throw new RuntimeException("invalid argument type");
        }
    }
    
    public String getString(EvaluationContext ctx) throws RalvoBexException {
        // Decimal text of getInt.
        return String.valueOf(getInt(ctx));
    }

}
