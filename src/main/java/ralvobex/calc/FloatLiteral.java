/*
 * A constant double that reports float type and converts on demand; it writes itself as the float
 * tag followed by the value.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexField;

public class FloatLiteral extends AbstractExpression {
	double floatValue;

	public FloatLiteral(double f) {
		floatValue = f;
	}

	public double getFloat(EvaluationContext ctx) {
		return floatValue;
	}

	public int getType(EvaluationContext ctx) {
		return RalvoBexField.TYPE_FLOAT;
	}
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		byteArray.BYTE(TAG_LITERAL_FLOAT, true).DOUBLE(floatValue, true);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append(String.valueOf(floatValue));
	}

	public int getInt(EvaluationContext ctx) {
		// The cast truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
		return (int)floatValue;
	}

	public String getString(EvaluationContext ctx) {
		return String.valueOf(getFloat(ctx));
	}
}
