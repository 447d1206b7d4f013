/*
 * Gives the type and value of whichever argument comes last: getType and each getter forward to
 * it. The earlier arguments appear in toByteCode and toScript, but none of this class's getters
 * evaluates them.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexTime;

/**
 * The value and type of its last argument.
 */
public class AllOperation extends AbstractOperation {

	/**
	 * With no arguments the index is -1, and the list lookup throws IndexOutOfBoundsException.
	 */
	private Expression last() {
		return getArgument(getArgumentCount() - 1);
	}

	public int getType(EvaluationContext ctx) throws RalvoBexException {
		return last().getType(ctx);
	}

	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		return last().getInt(ctx);
	}

	public double getFloat(EvaluationContext ctx) throws RalvoBexException {
		return last().getFloat(ctx);
	}

	public String getString(EvaluationContext ctx) throws RalvoBexException {
		return last().getString(ctx);
	}

	public RalvoBexDate getDate(EvaluationContext ctx) throws RalvoBexException {
		return last().getDate(ctx);
	}

	public RalvoBexTime getTime(EvaluationContext ctx) throws RalvoBexException {
		return last().getTime(ctx);
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException {
		// Writes an 8-bit start tag and the group 2 code for this operation, then each argument
		// and the exit tag.
		byteArray.BYTE(TAG_START_OP_8, true).BYTE((byte) (GROUP_2_OP + GROUP2_OP_ALL), true);
		argumentsToByteCode(ctx, byteArray);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		toScript("all", ctx, stringBuffer);
	}
}
