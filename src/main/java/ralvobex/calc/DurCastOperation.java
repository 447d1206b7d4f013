package ralvobex.calc;

import syleno.util.ByteArray;

/**
 * Reports type 0 whatever its argument is.
 */
public class DurCastOperation extends AbstractOperation {
	public int getType(EvaluationContext ctx) {
		return 0;
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
	}

}
