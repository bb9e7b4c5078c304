/*
 * Routes the one-argument calls to the two-argument forms with a fixed tag; those forms have empty
 * bodies, so nothing is written.
 */
package com.veltanix.android.mgo.utils;

public class Logger {

	public static void logInfo(String message) {

		logInfo("My Lintas", message);
	}

	public static void logError(String message) {

		logError("My Lintas", message);
	}

	// Logging is disabled
	public static void logInfo(String tag, String message) {
	}

	// Logging is disabled
	public static void logError(String tag, String message) {
	}
}
