package ralvobex.calc;

import ralvobex.RalvoBexException;

/**
 * Logical results are ints of type 2; the float and string forms are derived from getInt.
 */
public abstract class LogicalOperation extends AbstractOperation {
    public int getType(EvaluationContext ctx) {
        return 2;
    }
    
    public double getFloat(EvaluationContext ctx) throws RalvoBexException {
        return getInt(ctx);
    }
    
    /**
     * Reduces an argument to 1 or 0: a non-zero number (type 8 read as float, type 2 as int) gives
     * 1, a non-null string (type 0), date (3) or time (4) gives 1, so an empty literal gives 0.
     */
    public int oneOrZero(int arg, EvaluationContext ctx) throws RalvoBexException {
        Expression e =  getArgument(arg);
        switch (e.getType(ctx)) {
            case 8 :
                double f = e.getFloat(ctx);
                return f != 0 ? 1 : 0;
            case 2 :
                int i = e.getInt(ctx);
                return i == 0 ? 0 : 1;
            case 0 :
                String s = e.getString(ctx);
                if (s != null) {
                    return 1;
                } else {
                    return 0;
                }
            case 4 :
                return e.getTime(ctx) != null ? 1 : 0;
            case 3 :
                return e.getDate(ctx) != null ? 1 : 0;
                
            default :
                throw new RuntimeException("invalid argument type");
        }
    }
    
    public String getString(EvaluationContext ctx) throws RalvoBexException {
        return String.valueOf(getInt(ctx));
    }

}
