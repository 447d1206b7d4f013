/*
 * The three-argument choice behind '?': argument 0 decides whether argument 1 or argument 2
 * supplies the integer result.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;

public class TestOperation extends AbstractOperation {
	
	public int getType(EvaluationContext ctx) {
		return RalvoBexField.TYPE_INTEGER;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_8, true);
		byteArray.BYTE((byte) (GROUP_2_OP + GROUP2_OP_TWO_CHOICE), true);
		for (int i = 0 ; i < getArgumentCount(); i++) {
			this.getArgument(i).toByteCode(ctx, byteArray);				
		}
		byteArray.BYTE(TAG_EXIT_OP, true);		
	}
	
	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(?");
		for (int i = 0 ; i < getArgumentCount() ; i++) {
			stringBuffer.append(" ");
			this.getArgument(i).toScript(ctx, stringBuffer);
		}		
		stringBuffer.append(")");		
	}
	
	/**
	 * Defers to the inherited implementation rather than to getInt.
	 */
	public double getFloat(EvaluationContext ctx) throws RalvoBexException {
		return super.getFloat(ctx);
	}
	
	/**
	 * Only the chosen branch is evaluated, and any non-zero test, negative included, selects
	 * argument 1. Example: (? 0 5 7) gives 7.
	 */
	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		int testExpression = getArgument(0).getInt(ctx);
		if (testExpression != 0) {
			return getArgument(1).getInt(ctx);
		} else {
			return getArgument(2).getInt(ctx);
		}
	}
	
	public String getString(EvaluationContext ctx) throws RalvoBexException {
		return super.getString(ctx);
	}	
	

}
