package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexException;

/**
 * Numeric comparison whose code selects the operator, the script name and the second byte written.
 */
public class NumberComparisonOperation extends AbstractOperation {
	
	short group3Spec = 0;
	
	public NumberComparisonOperation(short group3OpCode) {
		group3Spec = group3OpCode;
	}
	
	public int getType (EvaluationContext ctx) {
		return 2;
	}
	
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {
		byteArray.BYTE((byte) 2, true);
		byteArray.BYTE((byte) group3Spec, true);
		byteArray.BYTE((byte) 66, true);
		
		for (int i = 0 ; i < getArgumentCount(); i++) {
			this.getArgument(i).toByteCode(ctx, byteArray);				
		}
		byteArray.BYTE((byte) 3, true);	
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append("(");
		switch(this.group3Spec) {
			case 8:
				stringBuffer.append("eq");
				break;
			case 6:
				stringBuffer.append("gt");
				break;
			case 7:
				stringBuffer.append("ge");
				break;
			case 4:
				stringBuffer.append("lt");
				break;
			case 5:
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
	 * Both sides are compared as doubles, so int arguments go through getFloat; only the first two
	 * arguments are used.
	 */
	public int getInt(EvaluationContext ctx) throws RalvoBexException {
		switch(group3Spec) {
			case 8:
				return getArgument(0).getFloat(ctx) == getArgument(1).getFloat(ctx) ? 1 : 0;
			case 6:
				return getArgument(0).getFloat(ctx) > getArgument(1).getFloat(ctx) ? 1 : 0;
			case 7:
				return getArgument(0).getFloat(ctx) >= getArgument(1).getFloat(ctx) ? 1 : 0;
			case 4:
				return getArgument(0).getFloat(ctx) < getArgument(1).getFloat(ctx) ? 1 : 0;
			case 5:
				return getArgument(0).getFloat(ctx) <= getArgument(1).getFloat(ctx) ? 1 : 0;
		}
		throw new RuntimeException("not yet implemented");
	}
}
