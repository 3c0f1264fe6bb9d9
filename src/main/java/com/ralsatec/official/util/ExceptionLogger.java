/*
 * Turns a Throwable's stack trace into text and logs it. logException writes the trace between
 * start and end markers and also passes the Throwable to TrackEvent.error.
 */
package com.ralsatec.official.util;

import android.util.Log;

import com.ralsatec.official.analyze.TrackEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Utility for dealing with exceptions.
 */
public class ExceptionLogger {
	private static final String TAG = "ralsatec.ExUtils";
	
	/**
	 * Returns a String of the stack trace of a Throwable.
	 */
	public static String stackTraceToString(final Throwable throwable) {
		Writer stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		// printStackTrace includes the causes, and they end up in the returned string too.
		throwable.printStackTrace(printWriter);
		return stringWriter.toString();
	}

	public static void logException(Throwable th) {
		Log.e(TAG, "=>printExceptionInfo");
		Log.e(TAG, stackTraceToString(th));
		TrackEvent.error(th);
		Log.e(TAG, "<=printExceptionInfo");
	}
}
