/*
 * Converts its first argument to an integer according to that argument's reported type, and shows
 * the result as decimal text. DurCastOperation builds one internally to reuse these conversions.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexTime;

public class IntCastOperation extends AbstractOperation {
	public int getType(EvaluationContext ctx) {
		return RalvoBexField.TYPE_INTEGER;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_8, true);
		byteArray.BYTE((byte) (GROUP_2_OP + GROUP2_OP_CAST_I), true);
		argumentsToByteCode(ctx, byteArray);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		toScript("int", ctx, stringBuffer);
	}


	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		Expression e = getArgument(0);
		switch (e.getType(ctx)) {
			case RalvoBexField.TYPE_STRING:
				// A string tests only for presence: any non-null text, even "0", gives 1.
				if (e.getString(ctx) != null) {
					return 1;
				} else {
					return 0;
				}
			case RalvoBexField.TYPE_INTEGER:
				return e.getInt(ctx);
			case RalvoBexField.TYPE_DATE:
				// seconds since 1904-01-01
				RalvoBexDate dt = e.getDate(ctx);
				RalvoBexDate dtstd = new RalvoBexDate(1904, 1, 1);
				// The millisecond difference is divided by 1000 with integer truncation; a date
				// before the base gives a negative result.
				return (int)((dt.toDate().getTime() - dtstd.toDate().getTime()) / 1000);
			case RalvoBexField.TYPE_TIME:
				// minutes since midnight
				RalvoBexTime time = e.getTime(ctx);
				// For example, 13:45 gives 13 * 60 + 45 = 825.
				return (time.getHour() * 60 + time.getMinute());
			case RalvoBexField.TYPE_FLOAT:
				// Truncates toward zero.
				return (int)e.getFloat(ctx);
			default:
				// Any other type code throws, with the code in the message.
				throw new RuntimeException(new StringBuffer("can't (int) cast type:")
					.append(e.getType(ctx))
					.toString());
		}
	}

	public String getString(EvaluationContext ctx) throws RalvoBexException {
		return String.valueOf(getInt(ctx));
	}

}
