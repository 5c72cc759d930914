package com.quabevik.livescore.utils

import android.util.Log

object Logger {

	/**
	 * Compile-time false, so e and d skip both the stack walk and the logging.
	 */
	private const val isDebug = false

	fun e(msg: String) {
		if (isDebug) {
			// frame of the caller, used to tag the log line
			val st: StackTraceElement = Throwable().stackTrace[1]
			Log.e("Logger/" + st.fileName + "/" + st.lineNumber, msg)
		}
	}

	fun d(msg: String) {
		if (isDebug) {
			val st: StackTraceElement = Throwable().stackTrace[1]
			Log.d("Logger/" + st.fileName + "/" + st.lineNumber, msg)
		}
	}
}
