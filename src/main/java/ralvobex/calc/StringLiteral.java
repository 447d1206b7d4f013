package ralvobex.calc;

import syleno.util.ByteArray;

public class StringLiteral extends AbstractExpression {
	
	String text;
	
	/**
	 * Empty text is stored as null, so it reads as absent in comparisons and in truthiness tests.
	 */
	public StringLiteral(String s) {
		if (s.length() == 0) {
			text = null;
		} else {
			text = s;
		}
	}
	
	public String getString(EvaluationContext ctx) {
		return text;
	}	
	
	public int getType(EvaluationContext ctx) {
		return 0;
	}
	
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		byteArray.BYTE((byte) 6, true);
		byteArray.SZ(text == null ? "" : text, true);		
	}
	
	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		stringBuffer.append(text == null ? "''" : text);		
	}

}
