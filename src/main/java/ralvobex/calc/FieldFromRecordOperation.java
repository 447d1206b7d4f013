/*
 * Reads a field whose number is computed at evaluation time from the first argument, rather than
 * fixed in the code. Each accessor builds a fresh FieldExpression for that number and delegates to
 * it, so the conversions match those of %n.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexTime;

public class FieldFromRecordOperation extends AbstractOperation {

	public int getType(EvaluationContext ctx) throws RalvoBexException {
		// Returns the schema's raw field type, not the folded type that FieldExpression.getType
		// reports; a bool field shows as TYPE_BOOL here.
		int fieldIndex = getArgument(0).getInt(ctx);
		return ctx.getSchema().getField(fieldIndex).getType();
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_8, true);
		// 0x80 + 6 gives opcode byte 0x86, which the parser maps back to this class.
		byteArray.BYTE((byte) (GROUP_2_OP + GROUP2_OP_FIELD_FROM_RECORD), true);
		argumentsToByteCode(ctx, byteArray);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		toScript("ffr", ctx, stringBuffer);
	}

	/**
	 * The current record's field that the first argument selects, read as %n reads it.
	 */
	private FieldExpression field(EvaluationContext ctx) throws RalvoBexException {
		return new FieldExpression(getArgument(0).getInt(ctx));
	}

	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		return field(ctx).getInt(ctx);
	}

	public double getFloat(EvaluationContext ctx) throws RalvoBexException {
		return field(ctx).getFloat(ctx);
	}

	public String getString(EvaluationContext ctx) throws RalvoBexException {
		return field(ctx).getString(ctx);
	}

	public RalvoBexDate getDate(EvaluationContext ctx) throws RalvoBexException {
		return field(ctx).getDate(ctx);
	}

	public RalvoBexTime getTime(EvaluationContext ctx) throws RalvoBexException {
		return field(ctx).getTime(ctx);
	}

}
