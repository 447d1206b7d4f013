package ralvobex.calc;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexTime;

/**
 * Base of the expressions: each value getter converts from the expression's own type, ints and
 * floats into each other, ints, floats, dates and times into strings; any other conversion throws.
 */
public abstract class AbstractExpression implements Expression {

	private RalvoBexException cannotConvert(EvaluationContext ctx, String to) throws RalvoBexException {
		return new RalvoBexException(new StringBuffer("Can't convert type ")
			.append(getType(ctx)).append(" into ").append(to).toString());
	}

	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		if (getType(ctx) == RalvoBexField.TYPE_FLOAT) {
			return (int) getFloat(ctx);
		}
		throw cannotConvert(ctx, "an integer");
	}

	public double getFloat(EvaluationContext ctx) throws RalvoBexException {
		if (getType(ctx) == RalvoBexField.TYPE_INTEGER) {
			return getInt(ctx);
		}
		throw cannotConvert(ctx, "a float");
	}

	public String getString(EvaluationContext ctx) throws RalvoBexException {
		switch (getType(ctx)) {
			case RalvoBexField.TYPE_INTEGER:
				return String.valueOf(getInt(ctx));
			case RalvoBexField.TYPE_FLOAT:
				return String.valueOf(getFloat(ctx));
			case RalvoBexField.TYPE_DATE:
				return String.valueOf(getDate(ctx));
			case RalvoBexField.TYPE_TIME:
				return String.valueOf(getTime(ctx));
			default:
				throw cannotConvert(ctx, "a string");
		}
	}

	public RalvoBexDate getDate(EvaluationContext ctx) throws RalvoBexException {
		throw cannotConvert(ctx, "a date");
	}

	public RalvoBexTime getTime(EvaluationContext ctx) throws RalvoBexException {
		throw cannotConvert(ctx, "a time");
	}

	/**
	 * Evaluates the expression for its side effects and drops the value.
	 */
	public void evaluateVoid(EvaluationContext ctx) throws RalvoBexException {
		switch (getType(ctx)) {
			case RalvoBexField.TYPE_INTEGER:
				getInt(ctx);
				break;
			case RalvoBexField.TYPE_FLOAT:
				getFloat(ctx);
				break;
			case RalvoBexField.TYPE_DATE:
				getDate(ctx);
				break;
			case RalvoBexField.TYPE_TIME:
				getTime(ctx);
				break;
			default:
				getString(ctx);
		}
	}
}
