/*
 * Evaluates a branch: the integer of argument 0 selects one of the later arguments, and each value
 * getter delegates to that one argument. getType, by contrast, merges the types of all the
 * choices, not just the chosen one. The operation also writes itself as bytecode and as script
 * text under the name br.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexTime;

/**
 * The first argument indexes the remaining choices; an index past the end picks the last. The
 * type is merged over all choices: one type keeps it, int with float gives float, any other mix
 * gives string.
 */
public class BranchOperation extends AbstractOperation {

	/**
	 * Maps the index to an argument position by skipping argument 0 and clamping at the last. With
	 * three choices (four arguments), index 0 gives argument 1 and index 5 gives min(6, 3), which
	 * is argument 3. The index is evaluated again on every call.
	 */
	private Expression choice(EvaluationContext ctx) throws RalvoBexException {
		int idx = getArgument(0).getInt(ctx);
		return getArgument(Math.min(idx + 1, getArgumentCount() - 1));
	}

	/**
	 * Needs at least one choice, since it starts from argument 1. Example: int, float, date
	 * becomes float at the second choice and string at the date; once the type is string, any
	 * later mismatch keeps it string.
	 */
	public int getType(EvaluationContext ctx) throws RalvoBexException {
		int type = getArgument(1).getType(ctx);
		for (int i = 2; i < getArgumentCount(); i++) {
			int t = getArgument(i).getType(ctx);
			if (t != type) {
				type = ((t == RalvoBexField.TYPE_INTEGER || t == RalvoBexField.TYPE_FLOAT)
					&& (type == RalvoBexField.TYPE_INTEGER || type == RalvoBexField.TYPE_FLOAT))
					? RalvoBexField.TYPE_FLOAT : RalvoBexField.TYPE_STRING;
			}
		}
		return type;
	}

	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		return choice(ctx).getInt(ctx);
	}

	public double getFloat(EvaluationContext ctx) throws RalvoBexException {
		return choice(ctx).getFloat(ctx);
	}

	public String getString(EvaluationContext ctx) throws RalvoBexException {
		return choice(ctx).getString(ctx);
	}

	public RalvoBexDate getDate(EvaluationContext ctx) throws RalvoBexException {
		return choice(ctx).getDate(ctx);
	}

	public RalvoBexTime getTime(EvaluationContext ctx) throws RalvoBexException {
		return choice(ctx).getTime(ctx);
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_8, true).BYTE((byte) (GROUP_2_OP + GROUP2_OP_BRANCH), true);
		argumentsToByteCode(ctx, byteArray);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		toScript("br", ctx, stringBuffer);
	}
}
