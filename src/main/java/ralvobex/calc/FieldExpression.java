/*
 * Reads one field of the context's current record by index and converts it on request. The
 * schema's field type picks both the record accessor and the conversion. getType folds bool into
 * integer and every text-like kind into string, while getString still reads each kind its own way.
 * The index is fixed at construction and is written out as a single byte, or as %n in script text.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexTime;

public class FieldExpression extends AbstractExpression {
	private int fieldIndex = -1;

	public FieldExpression(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public RalvoBexDate getDate(EvaluationContext ctx) throws RalvoBexException {
		return ctx.getRecord().getDate(fieldIndex);
	}

	public double getFloat(EvaluationContext ctx) throws RalvoBexException {
		// Here the type comes from the record's own schema, while getInt, getString and getType
		// consult the context's schema.
		RalvoBexRecord r = ctx.getRecord();
		// convert according to the type of the referenced field
		int type = r.getSchema().getField(fieldIndex).getType();
		switch (type) {
			case RalvoBexField.TYPE_BOOL:
				// Booleans become 1.0 or 0.0; any type other than bool, integer or float throws.
				if (r.getBoolean(fieldIndex)) {
					return 1f;
				} else {
					return 0f;
				}
			case RalvoBexField.TYPE_INTEGER:
				return r.getInteger(fieldIndex);
			case RalvoBexField.TYPE_FLOAT:
				return r.getFloat(fieldIndex);
			default:
				throw new RuntimeException(
					new StringBuffer("Don't know how to convert a type ")
						.append(type)
						.append(" into a float")
						.toString()
				);
		}
	}

	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		switch (ctx.getSchema().getField(fieldIndex).getType()) {
			case RalvoBexField.TYPE_BOOL:
				if (ctx.getRecord().getBoolean(fieldIndex)) {
					return 1;
				} else {
					return 0;
				}
			case RalvoBexField.TYPE_INTEGER:
				return ctx.getRecord().getInteger(fieldIndex);
			case RalvoBexField.TYPE_FLOAT:
				// Goes through getFloat and truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
				return (int)getFloat(ctx);
			default:
				throw new RuntimeException("invalid type");
		}
	}

	public String getString(EvaluationContext ctx) throws RalvoBexException {
		// The switch sees the field's own type, so each text-like field is read its own way.
		switch (ctx.getSchema().getField(fieldIndex).getType()) {
			case RalvoBexField.TYPE_BOOL:
			case RalvoBexField.TYPE_INTEGER:
				return String.valueOf(getInt(ctx));
			case RalvoBexField.TYPE_FLOAT:
				return String.valueOf(getFloat(ctx));
			case RalvoBexField.TYPE_DATE:
				return String.valueOf(getDate(ctx));
			case RalvoBexField.TYPE_STRING:
				return ctx.getRecord().getString(fieldIndex);
			case RalvoBexField.TYPE_TIME:
				return String.valueOf(getTime(ctx));
			case RalvoBexField.TYPE_LIST:
				return ctx.getRecord().getListChoice(fieldIndex);
			case RalvoBexField.TYPE_LINK:
				return ctx.getRecord().getLinkText(fieldIndex);
			case RalvoBexField.TYPE_LINKED:
				return ctx.getRecord().getLinked(fieldIndex);
			case RalvoBexField.TYPE_NOTE:
				return ctx.getRecord().getNoteTitle(fieldIndex);
			default:
				throw new RuntimeException("invalid type");
		}
	}

	public RalvoBexTime getTime(EvaluationContext ctx) throws RalvoBexException {
		return ctx.getRecord().getTime(fieldIndex);
	}

	public int getType(EvaluationContext ctx) {
		int type = ctx.getSchema().getField(fieldIndex).getType();
		switch (type) {
			case RalvoBexField.TYPE_BOOL:
			case RalvoBexField.TYPE_INTEGER:
				return RalvoBexField.TYPE_INTEGER;
			case RalvoBexField.TYPE_STRING:
			case RalvoBexField.TYPE_NOTE:
			case RalvoBexField.TYPE_LIST:
			case RalvoBexField.TYPE_LINK:
			case RalvoBexField.TYPE_LINKED:
				return RalvoBexField.TYPE_STRING;
			case RalvoBexField.TYPE_FLOAT:
				return RalvoBexField.TYPE_FLOAT;
			case RalvoBexField.TYPE_DATE:
				return RalvoBexField.TYPE_DATE;
			case RalvoBexField.TYPE_TIME:
				return RalvoBexField.TYPE_TIME;
			default:
				// Type codes outside the listed ones are reported unchanged.
				return type;
		}
	}


	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		byteArray.BYTE(TAG_FIELD_ID_REF, true);
		// The cast keeps only the low 8 bits of the index, so 300 would be written as 44.
		byteArray.BYTE((byte)fieldIndex, true);
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		// Field 3 appears as %3.
		stringBuffer.append("%").append(fieldIndex);
	}

}
