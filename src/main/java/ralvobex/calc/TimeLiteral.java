/*
 * A time constant from the parser: it reports time type, returns the stored value, and writes it
 * as a tag followed by hour and minute bytes.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexField;
import ralvobex.RalvoBexTime;

public class TimeLiteral extends AbstractExpression {
	
	RalvoBexTime theTime = null;	

	public TimeLiteral(RalvoBexTime dt) {
		this.theTime = dt;
	}
	
	
	public int getType(EvaluationContext ctx) {
		return RalvoBexField.TYPE_TIME;
	}
	
	public String getString(EvaluationContext ctx) {
		// String.valueOf turns a null time into the text null.
		return String.valueOf(this.getTime(ctx));
	}	
	
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		byteArray.BYTE(TAG_LITERAL_TIME, true);
		// Only hour and minute are written, one byte each.
		byteArray.BYTE((byte) theTime.getHour(), true);
		byteArray.BYTE((byte) theTime.getMinute(), true);		
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append(theTime.toString());		
	}
	
	public RalvoBexTime getTime(EvaluationContext ctx) {
		return theTime;
	}
}
