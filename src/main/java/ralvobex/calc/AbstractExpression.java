package ralvobex.calc;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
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
		if (getType(ctx) == 8) {
			return (int) getFloat(ctx);
		}
		throw cannotConvert(ctx, "an integer");
	}

	public double getFloat(EvaluationContext ctx) throws RalvoBexException {
		if (getType(ctx) == 2) {
			return getInt(ctx);
		}
		throw cannotConvert(ctx, "a float");
	}

	public String getString(EvaluationContext ctx) throws RalvoBexException {
		switch (getType(ctx)) {
			case 2:
				return String.valueOf(getInt(ctx));
			case 8:
				return String.valueOf(getFloat(ctx));
			case 3:
				return String.valueOf(getDate(ctx));
			case 4:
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
			case 2:
				getInt(ctx);
				break;
			case 8:
				getFloat(ctx);
				break;
			case 3:
				getDate(ctx);
				break;
			case 4:
				getTime(ctx);
				break;
			default:
				getString(ctx);
		}
	}
}
