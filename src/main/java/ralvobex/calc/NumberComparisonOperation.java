/*
 * Numeric comparison for eq, lt, gt, le and ge. The code chosen by the parser picks the test, both
 * arguments are read as doubles, and the result is 1 or 0. It serialises as a 16-bit operation
 * tag, the code and the GROUP1_OP_NUM_NUM_I byte, and writes back to script with its keyword.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;
import ralvobex.RalvoBexField;

public class NumberComparisonOperation extends AbstractOperation {
	
	/**
	 * One of the five comparison codes; cast to a byte when serialised.
	 */
	short group3OpCode = 0;
	
	public NumberComparisonOperation(short group3OpCode) {
		this.group3OpCode = group3OpCode;
	}
	
	public int getType (EvaluationContext ctx) {
		return RalvoBexField.TYPE_INTEGER;
	}
	
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {
		byteArray.BYTE(TAG_START_OP_16, true);
		// The cast keeps only the low eight bits of the code.
		byteArray.BYTE((byte) group3OpCode, true);
		byteArray.BYTE((byte) (GROUP_1_OP + GROUP1_OP_NUM_NUM_I), true);
		
		for (int i = 0 ; i < getArgumentCount(); i++) {
			this.getArgument(i).toByteCode(ctx, byteArray);				
		}
		byteArray.BYTE(TAG_EXIT_OP, true);	
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(");
		switch(this.group3OpCode) {
			case GROUP3_OP_EQ:
				stringBuffer.append("eq");
				break;
			case GROUP3_OP_GT:
				stringBuffer.append("gt");
				break;
			case GROUP3_OP_GE:
				stringBuffer.append("ge");
				break;
			case GROUP3_OP_LT:
				stringBuffer.append("lt");
				break;
			case GROUP3_OP_LE:
				stringBuffer.append("le");
				break;
		}			
		for (int i = 0 ; i < getArgumentCount() ; i++) {
			stringBuffer.append(" ");
			this.getArgument(i).toScript(ctx, stringBuffer);
		}		
		stringBuffer.append(")");
	}

	/**
	 * Only arguments 0 and 1 are read.
	 */
	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		switch(group3OpCode) {
			case GROUP3_OP_EQ:
				// Both sides go through getFloat, so an int and a float compare by value: (eq 2
				// 2.0) gives 1.
				return getArgument(0).getFloat(ctx) == getArgument(1).getFloat(ctx) ? 1 : 0;
			case GROUP3_OP_GT:
				return getArgument(0).getFloat(ctx) > getArgument(1).getFloat(ctx) ? 1 : 0;
			case GROUP3_OP_GE:
				return getArgument(0).getFloat(ctx) >= getArgument(1).getFloat(ctx) ? 1 : 0;
			case GROUP3_OP_LT:
				return getArgument(0).getFloat(ctx) < getArgument(1).getFloat(ctx) ? 1 : 0;
			case GROUP3_OP_LE:
				return getArgument(0).getFloat(ctx) <= getArgument(1).getFloat(ctx) ? 1 : 0;
		}
		// Reached only for a code outside the five comparisons.
		throw new RuntimeException("not yet implemented");
	}
}
