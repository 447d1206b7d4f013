/*
 * The sort form: evaluated only for its effect of sorting the context's database by a field, with
 * an optional direction, and serialised as a group 2 operation.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;

public class SortOperation extends AbstractOperation {
	
	public int getType(EvaluationContext ctx) {
		// Reports string type, though Script only serialises it or calls evaluateVoid on it.
		return RalvoBexField.TYPE_STRING;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {
	    byteArray.BYTE(TAG_START_OP_8, true);
	    byteArray.BYTE((byte) (GROUP_2_OP + GROUP2_OP_SORT), true);
	    for (int i = 0 ; i < getArgumentCount(); i++) {
	        this.getArgument(i).toByteCode(ctx, byteArray);                             
	    }
	    byteArray.BYTE(TAG_EXIT_OP, true);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(sort");
		for (int i = 0 ; i < getArgumentCount() ; i++) {
		    stringBuffer.append(" ");
		    this.getArgument(i).toScript(ctx, stringBuffer);
		}		
		stringBuffer.append(")");
	}
	
	public void evaluateVoid(EvaluationContext ctx) throws RalvoBexException {
	    // Argument 0 gives the field number and argument 1, when present, the direction. Only
	    // exactly 1 means ascending: (sort 3) and (sort 3 1) sort ascending, while (sort 3 0) or
	    // (sort 3 2) pass desc true.
	    int sortField = getArgument(0).getInt(ctx);
	    int ascending = 1;
	    if (getArgumentCount() > 1) {
	        ascending = getArgument(1).getInt(ctx);
	    }			  	    
	    boolean desc = ascending != 1;
	    ctx.getDatabase().sort(sortField, desc);
	}

}
