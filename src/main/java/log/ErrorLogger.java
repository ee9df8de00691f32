package log;

import android.util.Log;

/** Logs the pay SDK's errors. */
public class ErrorLogger {

	private static final ErrorLogger INSTANCE = new ErrorLogger();

	public static ErrorLogger getInstance() {
		return INSTANCE;
	}

	public void logError(Throwable e, String message) {
		Log.e("ErrorLogger", message, e);
	}
}
