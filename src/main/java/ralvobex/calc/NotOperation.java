/*
 * Logical negation for the '!' form: it flips argument 0 as reduced by oneOrZero, and serialises
 * as an 8-bit operation tag, its group 2 code, the arguments and an exit tag.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;

public class NotOperation extends LogicalOperation {
	
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_8, true);
		byteArray.BYTE((byte) (GROUP_2_OP + GROUP2_OP_NOT), true);
		// Arguments are written in order, so the byte code mirrors the script's prefix order.
		for (int i = 0 ; i < getArgumentCount(); i++) {
			this.getArgument(i).toByteCode(ctx, byteArray);				
		}
		byteArray.BYTE(TAG_EXIT_OP, true);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(!");
		for (int i = 0 ; i < getArgumentCount() ; i++) {
			stringBuffer.append(" ");
			this.getArgument(i).toScript(ctx, stringBuffer);
		}		
		stringBuffer.append(")");
	}

	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		// Only argument 0 is read; an empty string literal holds null, reduces to 0, and so yields
		// 1.
		int val = oneOrZero(0,ctx);
		return val == 1 ? 0 : 1;
	}

}
