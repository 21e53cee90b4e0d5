package app.errors;

import android.util.Log;

public class ErrorReporter {

	private static final String TAG = "c.a.a.b.b";


	public static void logAndThrow(Exception e) {
		Log.e(TAG, Log.getStackTraceString(e));
		throw new RuntimeException(Log.getStackTraceString(e));
	}
	
	
}
