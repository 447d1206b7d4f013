/*
 * Logical or over any number of arguments, serialised like the other group 2 forms.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;

public class OrOperation extends LogicalOperation {
	
	/**
	 * Stops at the first argument that reduces to 1, so later arguments are not evaluated; with no
	 * arguments the result is 0.
	 */
	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		for (int i = 0 ; i < getArgumentCount() ; i++) {
			if (this.oneOrZero(i, ctx) == 1) {
				return 1;
			}
		}
		return 0;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_8, true);
		byteArray.BYTE((byte) (GROUP_2_OP + GROUP2_OP_OR), true);
		for (int i = 0 ; i < getArgumentCount(); i++) {
			this.getArgument(i).toByteCode(ctx, byteArray);							
		}
		byteArray.BYTE(TAG_EXIT_OP, true);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(or");
		for (int i = 0 ; i < getArgumentCount() ; i++) {
			stringBuffer.append(" ");
			this.getArgument(i).toScript(ctx, stringBuffer);
		}		
		stringBuffer.append(")");
	}

}
