package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;

/**
 * Reports type 0 whatever its argument is: the argument, cast to an integer as int casts it (a
 * time gives its minutes since midnight), is read as minutes and shown as hours:minutes.
 */
public class DurCastOperation extends AbstractOperation {
	public int getType(EvaluationContext ctx) {
		return RalvoBexField.TYPE_STRING;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_8, true);
		byteArray.BYTE((byte) (GROUP_2_OP + GROUP2_OP_CAST_DUR), true);
		argumentsToByteCode(ctx, byteArray);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		toScript("dur", ctx, stringBuffer);
	}

	public String getString(EvaluationContext ctx) throws RalvoBexException {
		IntCastOperation cast = new IntCastOperation();
		cast.addArgument(getArgument(0));
		int minutes = cast.getInt(ctx);
		int m = Math.abs(minutes) % 60;
		return (minutes < 0 ? "-" : "") + Math.abs(minutes) / 60 + (m < 10 ? ":0" : ":") + m;
	}

}
