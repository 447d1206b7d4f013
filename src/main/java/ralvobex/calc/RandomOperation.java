package ralvobex.calc;

import java.util.Random;

import syleno.util.ByteArray;

public class RandomOperation extends AbstractOperation {
	
	/**
	 * Seeded from the clock, so each instance yields a different sequence.
	 */
	Random random = new Random(System.currentTimeMillis());
	
	
	public int getType ( EvaluationContext ctx) {
		return 2;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		byteArray.BYTE((byte) 2, true);
		byteArray.BYTE((byte) 11, true);
		byteArray.BYTE((byte) 69, true);
		byteArray.BYTE((byte) 3, true);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(rand)");
	}

	/**
	 * Rejecting arguments makes "(rand 5)" fail during parsing.
	 */
	public void addArgument(Expression argument) {
		throw new RuntimeException("rand doesn't take arguments");
	}

	public double getFloat(EvaluationContext ctx) {
		return getInt(ctx);
	}

	/**
	 * Full int range, negative values included.
	 */
	public int getInt(EvaluationContext ctx) {
		return random.nextInt();
	}

}
