/*
 * String tests for seq (equal) and sstr (contains): both arguments are read as strings and the
 * result is 1 or 0, with null values handled first. Serialises with a 16-bit operation tag, the
 * code and the GROUP1_OP_STR_STR_I byte.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;

public class StringComparisonOperation extends AbstractOperation {
	
	/**
	 * Cast to a byte in byte code, so it must fit in eight bits.
	 */
	int group3OpCode = 0;
	
	public StringComparisonOperation(int group3OpCode) {
		this.group3OpCode = group3OpCode; // SEQ or SSTR
	}

	public int getType(EvaluationContext ctx) {
		return RalvoBexField.TYPE_INTEGER;
	}
	
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {		
		byteArray.BYTE(TAG_START_OP_16, true);
		byteArray.BYTE((byte) group3OpCode, true); // SEQ or SSTR
		byteArray.BYTE((byte) (GROUP_1_OP + GROUP1_OP_STR_STR_I), true);
		for (int i = 0 ; i < getArgumentCount(); i++) {
			this.getArgument(i).toByteCode(ctx, byteArray);				
		}
		byteArray.BYTE(TAG_EXIT_OP, true);
	}
	
	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(");
		switch(this.group3OpCode) {
		case GROUP3_OP_SEQ :
			stringBuffer.append("seq");
			break;
		case GROUP3_OP_SUBSTR :
			stringBuffer.append("sstr");
			break;
		}			
		for (int i = 0 ; i < getArgumentCount() ; i++) {
			stringBuffer.append(" ");
			this.getArgument(i).toScript(ctx, stringBuffer);
		}		
		stringBuffer.append(")");
	}
	
	public double getFloat(EvaluationContext ctx) 
			throws RalvoBexException {
		return getInt(ctx);
	}	
	
	public int getInt(EvaluationContext ctx) throws RalvoBexException{
		String s1 = getArgument(0).getString(ctx);
		String s2 = getArgument(1).getString(ctx);
		// An empty literal holds null, so (seq '' '') gives 1, and (sstr abc '') gives 0 rather
		// than matching everywhere.
		if (s1 == null && s2 == null) {
			return 1;
		}
		if (s1 == null || s2 == null) {
			return 0;
		}
		
		switch (this.group3OpCode) {
			case GROUP3_OP_SEQ :
				// Case-sensitive equality.
				return s1.equals(s2) ? 1 : 0;
			case GROUP3_OP_SUBSTR :
				// True when argument 1 occurs in argument 0: (sstr hello ell) gives 1.
				return s1.indexOf(s2) > -1 ? 1 : 0;
		}
		// Reached only for a code other than the two string tests.
		throw new RuntimeException("invalid group 3 byte code");
	}
	
	public String getString(EvaluationContext ctx) throws RalvoBexException {
		return String.valueOf(getInt(ctx));
	}

}
