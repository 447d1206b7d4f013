/*
 * The argument-free rand form: each getInt draws a fresh int from a generator seeded with the
 * clock when the operation is built.
 */
package ralvobex.calc;

import java.util.Random;

import syleno.util.ByteArray;

import ralvobex.RalvoBexField;

public class RandomOperation extends AbstractOperation {
	
	/**
	 * One generator per instance; two built in the same millisecond get the same seed and so the
	 * same sequence.
	 */
	Random random = new Random(System.currentTimeMillis());
	
	
	public int getType ( EvaluationContext ctx) {
		return RalvoBexField.TYPE_INTEGER;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		byteArray.BYTE(TAG_START_OP_16, true);
		byteArray.BYTE(GROUP3_OP_RANDOM, true);
		// No operands follow, so the exit tag comes straight after this byte.
		byteArray.BYTE((byte) (GROUP_1_OP + GROUP1_OP_VOID_A), true);
		byteArray.BYTE(TAG_EXIT_OP, true);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(rand)");
	}

	public void addArgument(Expression argument) {
		// In a parsed script, an argument such as (rand 1) ends here as a RuntimeException rather
		// than an InvalidCodeException.
		throw new RuntimeException("rand doesn't take arguments");
	}

	public double getFloat(EvaluationContext ctx) {
		return getInt(ctx);
	}

	public int getInt(EvaluationContext ctx) {
		// Any int, negative ones included.
		return random.nextInt();
	}

}
