/*
 * Holds a fixed date that reports date type and returns the same object from getDate; getString
 * and toScript both produce its toString text.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexField;

public class DateLiteral extends AbstractExpression {
	RalvoBexDate theDate = null;

	public DateLiteral(RalvoBexDate dt) {
		theDate = dt;
	}

	public int getType(EvaluationContext ctx) {
		return RalvoBexField.TYPE_DATE;
	}

	public String getString(EvaluationContext ctx) {
		return getDate(ctx).toString();
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		// Tag, short year, month byte, day byte is the order the parser reads back for
		// TAG_LITERAL_DATE.
		byteArray.BYTE(TAG_LITERAL_DATE, true);
		byteArray.SHORT(theDate.getYear(), true);
		byteArray.BYTE((byte)theDate.getMonth(), true);
		byteArray.BYTE((byte)theDate.getDate(), true);
	}
	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append(theDate.toString());

	}
	public RalvoBexDate getDate(EvaluationContext ctx) {
		return theDate;
	}
}
