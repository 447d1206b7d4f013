/*
 * Base class for conduits that routes every out and err overload through String.valueOf into
 * out(String) and err(String), which forward to the conduit Log. A subclass that overrides just
 * those two methods therefore redirects all logging. startSync and endSync bracket a session in
 * the Log. convertException turns a stack trace into text for log messages. The remaining helpers
 * list the handheld's databases and delete one by name.
 */
package ralvobex.conduit;

import java.io.IOException;

import palm.conduit.Conduit;
import palm.conduit.Log;
import palm.conduit.SyncManager;

public abstract class AbstractConduit implements Conduit {

	protected final String convertException(Exception e) {
		// The trace is printed into an in-memory buffer and then decoded with the platform default
		// charset.
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		e.printStackTrace(new java.io.PrintStream(baos));
		return new String(baos.toByteArray());
	}
	
	
	// logging information
	protected final void startSync() {
		Log.startSync();
		
	}
	protected final void endSync() {
		Log.endSync();
	}

	protected final void out(byte v) {
		out(String.valueOf(v));
	}
	protected final void out(short v) {
		out(String.valueOf(v));
	}
	protected final void out(int v) {
		out(String.valueOf(v));
	}
	protected final void out(long v) {
		out(String.valueOf(v));
	}
	protected final void out(double v) {
		out(String.valueOf(v));
	}
	protected final void out(float v) {
		out(String.valueOf(v));
	}

	protected final void out(Object v) {
		out(String.valueOf(v));
	}

	/**
	 * This method is not final, so overriding it changes where all the final out overloads above
	 * end up.
	 */
	protected void out(String out) {
		Log.out(out);
	}

	protected void err(String err) {
		Log.err(err);

	}
	
	protected final void err(byte v) {
		err(String.valueOf(v));
	}
	protected final void err(short v) {
		err(String.valueOf(v));
	}
	protected final void err(int v) {
		err(String.valueOf(v));
	}
	protected final void err(long v) {
		err(String.valueOf(v));
	}
	protected final void err(double v) {
		err(String.valueOf(v));
	}
	protected final void err(float v) {
		err(String.valueOf(v));
	}
	protected final void err(Object v) {
		err(String.valueOf(v));
	}
	
	
	// Palm Helpers
	protected final DBList getRalvoBexList() throws IOException {
		// A new DBList is built on each call, and its constructor reads the database names from
		// the handheld at that point.
		return new DBList();
	}
	
	protected final void deleteDatabase(String name) throws Exception {
		SyncManager.deleteDB(name, 0);
	}
	

	
}
