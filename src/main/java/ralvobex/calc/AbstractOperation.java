package ralvobex.calc;

import java.util.ArrayList;
import java.util.List;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;

/**
 * An operation and its arguments, in the order the parser adds them.
 */
public abstract class AbstractOperation extends AbstractExpression implements Operation {
	private List arguments = new ArrayList();

	public void addArgument(Expression e) {
		arguments.add(e);
	}

	public Expression getArgument(int idx) {
		return (Expression) arguments.get(idx);
	}

	public int getArgumentCount() {
		return arguments.size();
	}

	/**
	 * Writes "(name arg ...)".
	 */
	protected void toScript(String name, EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(").append(name);
		for (int i = 0; i < getArgumentCount(); i++) {
			stringBuffer.append(" ");
			getArgument(i).toScript(ctx, stringBuffer);
		}
		stringBuffer.append(")");
	}

	/**
	 * Writes the arguments' byte code and the exit tag.
	 */
	protected void argumentsToByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException {
		for (int i = 0; i < getArgumentCount(); i++) {
			getArgument(i).toByteCode(ctx, byteArray);
		}
		byteArray.BYTE(TAG_EXIT_OP, true);
	}
}
