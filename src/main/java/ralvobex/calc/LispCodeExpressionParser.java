/*
 * Turns a parenthesised prefix script into a Script tree in one left-to-right pass over its
 * characters. Characters collect in a buffer until a space or ')' ends the word. A small bit-flag
 * state says whether that word is a function name, a field number after '%', or a literal, and
 * quoted text is captured verbatim. push() attaches each finished expression to the innermost open
 * operation and, for a new operation, saves the parent on opStack; ')' pops back to that parent. A
 * closed top-level form goes to the script's sort slot or its value slot, and because per-parse
 * state lives in fields, concurrent parse calls on one instance share it.
 */
package ralvobex.calc;

import java.util.Stack;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexTime;

public class LispCodeExpressionParser implements ByteCodeConstants {
    
    /**
     * Index of the character being scanned; every InvalidCodeException reports it.
     */
    private int currentPosition = 0;
    
    /**
     * Bit set of the STATE_ flags; several can be on at once, such as a function-name position
     * together with a field reference.
     */
    byte state = 0;
    
    /**
     * Collects the current word, quoted text or field number; created lazily by getBuffer and
     * replaced by buffer_contents.
     */
    StringBuffer buffer = null;
    
    /**
     * Parents of currentOp, innermost last: push() stores the parent when a nested operation opens
     * and ')' pops it back.
     */
    Stack opStack = new Stack();
    
    /**
     * Innermost open operation, the one that receives the next argument; null between top-level
     * forms.
     */
    Operation currentOp = null;
    
    /**
     * Set by a quote; while on, every character but the next quote is text, including spaces and
     * parentheses.
     */
    private static final byte STATE_IN_QUOTED_STRING = 1;
    private static final byte STATE_BEFORE_FUNC_NAME = 1 << 1; // shift 1 by 1 bit amounts to create unique markers...
    /**
     * Set by '%'; the buffered digits become a FieldExpression at the next space or ')'.
     */
    private static final byte STATE_FIELD_ID_REF = 1 << 2;
    private static final byte STATE_ARITHMETIC = 1 << 3;
    
    /**
     * Example: for "(eq %3 5)", '(' sets the function-name flag, "eq" at the space becomes the
     * current comparison, %3 at the next space is added as a field argument, 5 at ')' is added as
     * an integer literal, and with an empty stack the comparison becomes the typed operation.
     */
    public Script parse(EvaluationContext ctx, String scriptCode) 
    	throws InvalidCodeException {
        Script script = new Script();
        // Clears what an earlier parse left, including one that failed part-way.
        opStack.clear();
        currentOp = null;        
        state = 0;
        getBuffer(true);
        char[] scriptChars = scriptCode.toCharArray();
        for (int i = 0 ; i < scriptChars.length; i++) {
            currentPosition = i;
            char c = scriptChars[i];
            // A closing quote emits whatever the buffer holds as a string literal, so '' yields an
            // empty literal.
            if (instate (STATE_IN_QUOTED_STRING)) {
                if (c == '\'') {
                    StringLiteral sl = new StringLiteral(buffer_contents());
                    push(sl);
                    clearstate(STATE_IN_QUOTED_STRING);
                } else {
                    append_buffer(c);
                }
            } else {            
	            switch (c) {        
		            // Only sets the flag; the name is collected in the buffer and read at the next
		            // space or ')'.
		            case '(' :
		                setstate(STATE_BEFORE_FUNC_NAME);
		                break;
		            case '\'' :
			            setstate(STATE_IN_QUOTED_STRING);
		                break;
		            case '%' :
		            	setstate(STATE_FIELD_ID_REF);
		            	break;
		            case ')' :
				        if (instate(STATE_FIELD_ID_REF)) {
				        	push(fieldExpression());
				        	clearstate(STATE_FIELD_ID_REF);
				        } else if (getBuffer(false).length() > 0) {
				        	Expression e = expression();
				        	push(e);
				        	clearstate(STATE_BEFORE_FUNC_NAME);
				        }				            
		                // An empty stack means the closed form was top level: a sort goes to the
		                // sort slot and anything else becomes the typed operation, replacing an
		                // earlier one of the same kind. The next top-level form starts afresh.
		                if (!opStack.empty()) {
		                    // Returning to the parent: the closed form already sits among the
		                    // parent's arguments, added when it was pushed.
		                    currentOp = (Operation) opStack.pop();
		                } else {
		                    if (currentOp instanceof SortOperation) {
		                        script.setSortOperation((SortOperation) currentOp);
		                    } else if (currentOp != null) {
		                        script.setTypedOperation(currentOp);
		                    } else {
		                        throw new InvalidCodeException(currentPosition);
		                    }
		                    currentOp = null;
		                }
		                break;
		            case ' ' :
		                // After the first word of a form this is the function name; later spaces
		                // fall through to the literal branch because the flag has been cleared.
		                if (instate (STATE_BEFORE_FUNC_NAME)) {
		                    if (getBuffer(false).length() > 0) {
		                    	push(expression());
		                        clearstate(STATE_BEFORE_FUNC_NAME);
		                    }
		                } else if (instate(STATE_FIELD_ID_REF)) {
		                	// A field reference becomes a FieldExpression only when a space
		                	// follows its number.
		                	push(fieldExpression());
		                	clearstate(STATE_FIELD_ID_REF);
		                } else {
		                	// Consecutive spaces leave the buffer empty and add nothing.
		                	if (getBuffer(false).length() > 0) {
						        Expression e = expression();
			                	push(e);
		                	}
		                }
		                break;
		            // '?' and '!' are whole operation names that need no space after them, so "(?
		            // c a b)" and "(! x)" push the operation at once.
		            case '?' :
		            	push(new TestOperation());
		                clearstate(STATE_BEFORE_FUNC_NAME);
		                break;
		            case '!' :
		            	clearstate(STATE_BEFORE_FUNC_NAME);
		                push(new NotOperation());
		                break;
		            default :
		                // Digits, letters and signs such as '+', '-', '.' or ':' all join the
		                // current word.
		                append_buffer(scriptChars[i]);
		                break;
	            }
            }
        }
        // A form that is never closed at top level, or a script with no value form, is invalid.
        if (currentOp != null || instate(STATE_IN_QUOTED_STRING) || script.getTypedOperation() == null) {
            throw new InvalidCodeException(currentPosition);
        }
        return script;
    }

    /**
     * The field reference in the buffer; anything but a number is invalid.
     */
    private FieldExpression fieldExpression() throws InvalidCodeException {
        try {
            return new FieldExpression(Integer.parseInt(buffer_contents()));
        } catch (NumberFormatException e) {
            throw new InvalidCodeException(currentPosition);
        }
    }
    
    /**
     * A known keyword is accepted only in function-name position, so "(eq lt 1)" fails on lt, and
     * an unknown word in that position also fails. Outside that position the word is tried as int,
     * then double, then date, then time, and is kept as a string when each of those throws. "5"
     * gives an IntegerLiteral, while "5.5", rejected by parseInt, gives a FloatLiteral.
     */
    private Expression expression() 
    	throws InvalidCodeException {
        String word = buffer_contents();
        Expression e = null;
        if (word.equals("eq")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new NumberComparisonOperation(GROUP3_OP_EQ);
        } else if (word.equals("lt")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new NumberComparisonOperation(GROUP3_OP_LT);
        } else if (word.equals("gt")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new NumberComparisonOperation(GROUP3_OP_GT);
        } else if (word.equals("le")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new NumberComparisonOperation(GROUP3_OP_LE);
        } else if (word.equals("ge")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new NumberComparisonOperation(GROUP3_OP_GE);
        } else if (word.equals("seq")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new StringComparisonOperation(GROUP3_OP_SEQ);
        } else if (word.equals("sstr")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new StringComparisonOperation(GROUP3_OP_SUBSTR);
        } else if (word.equals("br")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new BranchOperation();
        } else if (word.equals("all")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new AllOperation();
        } else if (word.equals("or")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new OrOperation();
        } else if (word.equals("and")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new AndOperation();
        } else if (word.equals("rand")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new RandomOperation();
        } else if (word.equals("int")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new IntCastOperation();
        } else if (word.equals("dur")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new DurCastOperation();
        } else if (word.equals("ffr")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new FieldFromRecordOperation();
        } else if (word.equals("sort")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new SortOperation();
        } else if (word.equals("+")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new ArithmeticOperation(GROUP3_OP_GENERIC_ADD);
        } else if (word.equals("-")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new ArithmeticOperation(GROUP3_OP_GENERIC_SUBTRACT);
        } else if (word.equals("*")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new ArithmeticOperation(GROUP3_OP_GENERIC_MULTIPLY);
        } else if (word.equals("/")) {
            if (!instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            e = new ArithmeticOperation(GROUP3_OP_GENERIC_DIVIDE);
        } else {
            // An unknown word where a function name belongs is invalid.
            if (instate(STATE_BEFORE_FUNC_NAME))
                throw new InvalidCodeException(currentPosition);
            // constant literal: int, float, date, time or else string
            if (e == null) {
                try {
                    int i = Integer.parseInt(word);
                    e = new IntegerLiteral(i);
                } catch (NumberFormatException _ex) {
                }
            }
            if (e == null) {
                try {
                    double d = Double.parseDouble(word);
                    e = new FloatLiteral(d);
                } catch (Exception _ex) {
                }
            }
            // The date and time constructors signal a non-matching word by throwing; any exception
            // moves on to the next type.
            if (e == null) {
                try {
                    RalvoBexDate dt = new RalvoBexDate(word);
                    e = new DateLiteral(dt);
                } catch (Exception _ex) {
                }
            }
            if (e == null) {
                try {
                    RalvoBexTime tm = new RalvoBexTime(word);
                    e = new TimeLiteral(tm);
                } catch (Exception _ex) {}
            }
            if (e == null) {
                // Words that no parser accepts, such as abc, stay plain strings.
                e = new StringLiteral(word);
            }
        }
        return e;
    }
    
    /**
     * A new operation becomes an argument of the open one, which is saved on opStack before the
     * new one takes its place; a literal is only added. Example: in "(and (eq 1 1) 1)" eq is added
     * to and, and is pushed, and the ')' after eq pops and back so it receives the final 1.
     */
    private void push(Expression e) throws InvalidCodeException {
        if (e instanceof Operation) {
            if (currentOp != null) {
                currentOp.addArgument(e);
                opStack.push(currentOp);
            }
            currentOp = (Operation) e;
        } else {
            // A literal needs an open form.
            if (currentOp == null)
                throw new InvalidCodeException(currentPosition);
            currentOp.addArgument(e);
        }
    }
    
    /**
     * True only when every bit of the mask is set in state.
     */
    private boolean instate(byte instate) {
        if ((state & instate) == instate) {
            return true;
        } else {
            return false;
        }
    }    
    
    private void clearstate(byte instate) {
        state &= ~ instate;
    }
    
    private void setstate(byte instate) {
        state |= instate;
    }
    
    private void append_buffer(char c) {
        getBuffer(false).append(c);
    }
    
    /**
     * Returns the collected text and starts a fresh buffer, so the next word begins empty.
     */
    private String buffer_contents() {
        String s = getBuffer(false).toString();
        getBuffer(true); // clear the buffer
        return s;
    }
    
    /**
     * Passing true discards the old buffer; either way a buffer is created if none exists, so
     * callers never get null.
     */
    private StringBuffer getBuffer(boolean clear) {
        if (clear) {
            buffer = null;
        }
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        return buffer;
    }    
}
