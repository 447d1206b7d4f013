/*
 * A constant int that reports integer type; it writes the int tag and then the value, and widens
 * to double for float use.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexField;

public class IntegerLiteral extends AbstractExpression {
	int i;

	public IntegerLiteral(int i) {
		this.i = i;
	}

	public int getInt(EvaluationContext ctx) {
		return i;
	}

	public int getType(EvaluationContext ctx) {
		return RalvoBexField.TYPE_INTEGER;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		byteArray
			.BYTE(TAG_LITERAL_INT, true)
			.INT(i, true);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append(String.valueOf(i));
	}

	public String getString(EvaluationContext ctx) {
		return String.valueOf(getInt(ctx));
	}

	public double getFloat(EvaluationContext ctx) {
		// Every int is exactly representable as a double, so no rounding occurs.
		return (double)i;
	}

}
