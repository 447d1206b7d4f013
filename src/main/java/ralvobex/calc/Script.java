/*
 * A parsed script holding an optional sort form and the value form. Each value getter first runs
 * the sort on the context's database, unless the context is null or already sorted, then delegates
 * to the value form. Serialising writes the sort form first, then the value form.
 */
package ralvobex.calc;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexException;
import ralvobex.RalvoBexTime;

public class Script {
	
	/**
	 * Set when a top-level sort form is parsed; null when there is none.
	 */
	Expression sortOperation = null;
	
	/**
	 * The value form; parse never returns a Script without one, and the getters and toByteCode
	 * rely on it being set.
	 */
	Expression typedOperation = null;
	
	public void setSortOperation(SortOperation se) {
		sortOperation = se;
	}
	
	public int getType(EvaluationContext ctx)
			throws RalvoBexException {
		// Unlike the value getters, no sort is run first.
		return typedOperation.getType(ctx);
	}
	
	/**
	 * A null context skips sorting, as does one whose isSorted is true.
	 */
	private void maybeSort(EvaluationContext ctx) throws RalvoBexException {
	    if (ctx == null)
	        return;
	    
	    if (!ctx.isSorted() && sortOperation != null) {
	        sortOperation.evaluateVoid(ctx);
	    }
	}	

	public RalvoBexDate getDate(EvaluationContext ctx)
			throws RalvoBexException {
	    maybeSort(ctx);
		return typedOperation.getDate(ctx);
	}

	public double getFloat(EvaluationContext ctx)
			throws RalvoBexException {
	    maybeSort(ctx);
		return typedOperation.getFloat(ctx);
	}

	public int getInt(EvaluationContext ctx)
			throws RalvoBexException {
	    maybeSort(ctx);
		return typedOperation.getInt(ctx);
	}

	public String getString(EvaluationContext ctx)
			throws RalvoBexException {
	    maybeSort(ctx);
		return typedOperation.getString(ctx);
	}

	public RalvoBexTime getTime(EvaluationContext ctx)
			throws RalvoBexException {
	    maybeSort(ctx);
		return typedOperation.getTime(ctx);
	}

	public void toByteCode(EvaluationContext ctx, ByteArray byteArray)
			throws RalvoBexException {
	    if (sortOperation != null) {
	        sortOperation.toByteCode(ctx, byteArray);
	    }
        // Not null-checked, unlike in toScript.
        typedOperation.toByteCode(ctx, byteArray);		
	}

	public void toScript(EvaluationContext ctx, StringBuffer stringBuffer) {
		if (sortOperation != null)
			sortOperation.toScript(ctx, stringBuffer);
		if (typedOperation != null)
			typedOperation.toScript(ctx, stringBuffer);
	}
	
	
	public String toString () {
		// toScript needs a context, so a fresh one is built here.
		EvaluationContext ctx = new EvaluationContext();
		StringBuffer sb = new StringBuffer();
		this.toScript(ctx, sb);
		return sb.toString();
	}

    public Expression getSortExpression() {
        return sortOperation;
    }

    public Expression getTypedOperation() {
        return typedOperation;
    }	
    
    public void setTypedOperation(Expression typedExpression) {
        typedOperation = typedExpression;
    }
}
