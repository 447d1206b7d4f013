/*
 * Applies one operator across all arguments from left to right. getType returns float when any
 * argument is float, and getInt and getFloat each hand off to the other when that type differs
 * from their own, so the arithmetic runs in only one of them. toByteCode writes the operator code
 * and then a group 1 byte that picks integer or float arithmetic using the same type test.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;

/**
 * + - * / (codes 0 to 3) folded from the left: float when any argument is float, else int with
 * truncating division.
 */
public class ArithmeticOperation extends AbstractOperation {
	private static final String[] NAMES = { "+", "-", "*", "/" };

	short group3OpCode;

	public ArithmeticOperation(short group3OpCode) {
		this.group3OpCode = group3OpCode;
	}

	public int getType(EvaluationContext ctx) throws RalvoBexException {
		for (int i = 0; i < getArgumentCount(); i++) {
			if (getArgument(i).getType(ctx) == RalvoBexField.TYPE_FLOAT) {
				return RalvoBexField.TYPE_FLOAT;
			}
		}
		return RalvoBexField.TYPE_INTEGER;
	}

	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		if (getType(ctx) == RalvoBexField.TYPE_FLOAT) {
			// A float result is truncated toward zero: (+ 1 2.7) gives 3.7, and then 3.
			return (int) getFloat(ctx);
		}
		int value = getArgument(0).getInt(ctx);
		for (int i = 1; i < getArgumentCount(); i++) {
			int arg = getArgument(i).getInt(ctx);
			switch (group3OpCode) {
				case GROUP3_OP_GENERIC_ADD:
					value += arg;
					break;
				case GROUP3_OP_GENERIC_SUBTRACT:
					value -= arg;
					break;
				case GROUP3_OP_GENERIC_MULTIPLY:
					value *= arg;
					break;
				default:
					// Integer division truncates toward zero, so 7/2 gives 3 and -7/2 gives -3; a
					// zero divisor throws ArithmeticException.
					value /= arg;
			}
		}
		return value;
	}

	public double getFloat(EvaluationContext ctx) throws RalvoBexException {
		if (getType(ctx) != RalvoBexField.TYPE_FLOAT) {
			return getInt(ctx);
		}
		double value = getArgument(0).getFloat(ctx);
		for (int i = 1; i < getArgumentCount(); i++) {
			double arg = getArgument(i).getFloat(ctx);
			switch (group3OpCode) {
				case GROUP3_OP_GENERIC_ADD:
					value += arg;
					break;
				case GROUP3_OP_GENERIC_SUBTRACT:
					value -= arg;
					break;
				case GROUP3_OP_GENERIC_MULTIPLY:
					value *= arg;
					break;
				default:
					// Float division by zero yields infinity or NaN rather than throwing.
					value /= arg;
			}
		}
		return value;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_16, true).BYTE((byte) group3OpCode, true);
		byteArray.BYTE((byte) (GROUP_1_OP + (getType(ctx) == RalvoBexField.TYPE_FLOAT ? GROUP1_OP_FLOAT_ARITH : GROUP1_OP_INTEGER_ARITH)), true);
		argumentsToByteCode(ctx, byteArray);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		// The name is looked up by operator code, so only codes 0 to 3 have a name.
		toScript(NAMES[group3OpCode], ctx, stringBuffer);
	}
}
