/*
 * Checks the arguments in order through oneOrZero and returns at the first zero, so later
 * arguments are not evaluated; with no arguments the result is 1.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;

/**
 * 1 when every argument is true, else 0.
 */
public class AndOperation extends LogicalOperation {

	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		for (int i = 0; i < getArgumentCount(); i++) {
			if (oneOrZero(i, ctx) == 0) {
				return 0;
			}
		}
		return 1;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_8, true).BYTE((byte) (GROUP_2_OP + GROUP2_OP_AND), true);
		argumentsToByteCode(ctx, byteArray);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		toScript("and", ctx, stringBuffer);
	}
}
