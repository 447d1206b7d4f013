package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;

public class FieldFromRecordOperation extends AbstractOperation {

	/**
	 * The first argument, evaluated as an int, selects the field. The raw schema type is returned
	 * without the normalisation FieldExpression applies.
	 */
	public int getType(EvaluationContext ctx) throws RalvoBexException {
		int fieldIndex = getArgument(0).getInt(ctx);
		return ctx.getSchema().getField(fieldIndex).getType();
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		throw new RuntimeException("not yet implemented");
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		throw new RuntimeException("not yet implemented");
	}

}
