/*
 * An expression with children, added in source order through addArgument.
 */
package ralvobex.calc;

public interface Operation extends Expression {
	
	public void addArgument(Expression e);
	
}
