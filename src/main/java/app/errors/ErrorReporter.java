/*
 * Logs an exception's full stack trace at error level and then rethrows it as an unchecked
 * RuntimeException whose message is that trace.
 */
package app.errors;

import android.util.Log;

public class ErrorReporter {

	private static final String TAG = ErrorReporter.class.getName();


	public static void logAndThrow(Exception e) {
		Log.e(TAG, Log.getStackTraceString(e));
		throw new RuntimeException(Log.getStackTraceString(e));
	}
	
	
}
