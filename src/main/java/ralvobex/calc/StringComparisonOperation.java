package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;

/**
 * Code 9 compares strings for equality (seq) and 10 tests whether the second is contained in the
 * first (sstr).
 */
public class StringComparisonOperation extends AbstractOperation {
	
	int group3OpCode = 0;
	
	public StringComparisonOperation(int group3OpCode) {
		this.group3OpCode = group3OpCode; // SEQ or SSTR
	}

	public int getType(EvaluationContext ctx) {
		return 2;
	}
	
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {		
		byteArray.BYTE((byte) 2, true);
		byteArray.BYTE((byte) group3OpCode, true); // SEQ or SSTR
		byteArray.BYTE((byte) 67, true);
		for (int i = 0 ; i < getArgumentCount(); i++) {
			this.getArgument(i).toByteCode(ctx, byteArray);				
		}
		byteArray.BYTE((byte) 3, true);
	}
	
	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(");
		switch(this.group3OpCode) {
		case 9 :
			stringBuffer.append("seq");
			break;
		case 10 :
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
		// Two null strings are equal and one null never matches; empty literals hold null, so ''
		// equals only another empty or null value.
		if (s1 == null && s2 == null) {
			return 1;
		}
		if (s1 == null || s2 == null) {
			return 0;
		}
		
		switch (this.group3OpCode) {
			case 9 :
				return s1.equals(s2) ? 1 : 0;
			case 10 :
				// Case-sensitive; "abc" with "b" gives 1, with "B" gives 0.
				return s1.indexOf(s2) > -1 ? 1 : 0;
		}
		throw new RuntimeException("invalid group 3 byte code");
	}
	
	public String getString(EvaluationContext ctx) throws RalvoBexException {
		return String.valueOf(getInt(ctx));
	}

}
