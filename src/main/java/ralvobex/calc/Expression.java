package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexTime;

/**
 * Types are RalvoBexField's type codes: TYPE_STRING for text-like values, TYPE_INTEGER,
 * TYPE_DATE, TYPE_TIME and TYPE_FLOAT.
 */
public interface Expression extends ByteCodeConstants {
	int getType(EvaluationContext ctx) throws RalvoBexException;
	/**
	 * Try and evaluate this expression in the context given, perhaps generating
	 * side effects, and return nothing.
	 * This is useful primarily for 'void' returns from expressions like 'insert record'
	 */
	void evaluateVoid(EvaluationContext ctx) throws RalvoBexException;
	/**
	 * Must write the same layout that ByteCodeExpressionParser reads back.
	 */
	void toByteCode(EvaluationContext ctx, ByteArray byteArray) throws RalvoBexException;
	void toScript(EvaluationContext ctx, StringBuffer stringBuffer);


	RalvoBexTime getTime(EvaluationContext ctx) throws RalvoBexException;
	RalvoBexDate getDate(EvaluationContext ctx) throws RalvoBexException;
	int getInt(EvaluationContext ctx) throws RalvoBexException;
	double getFloat(EvaluationContext ctx) throws RalvoBexException;
	String getString(EvaluationContext ctx) throws RalvoBexException;
}
