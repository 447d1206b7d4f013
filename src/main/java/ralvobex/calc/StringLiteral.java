package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexField;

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
		return RalvoBexField.TYPE_STRING;
	}
	
	public void toByteCode(EvaluationContext ctx, ByteArray byteArray) {
		byteArray.BYTE(TAG_LITERAL_STRING, true);
		byteArray.SZ(text == null ? "" : text, true);		
	}
	
	/**
	 * A word is written bare; empty text or text with a space is quoted, so it reads back whole.
	 */
	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		if (text == null || text.indexOf(' ') >= 0) {
			stringBuffer.append('\'').append(text == null ? "" : text).append('\'');
		} else {
			stringBuffer.append(text);
		}		
	}

}
