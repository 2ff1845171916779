package com.dorvarex.escore.sdk.util;

/**
 * Every output method has an empty body, so nothing is ever logged. The aliases below only route
 * to these methods.
 */
public class Logger {

	public static void logInfo(String name, String content) {
	}
	
	public static void logError(String name, String content) {
	}
	
	public static void logException(String name, String content, Throwable tr) {
	}

	public static void log(String name, String content) {
		logInfo(name, content);
	}

	public static void log(String name, String content, Throwable tr) {
		logException(name, content, tr);
	}

	public static void debug(String name, String content) {
		logInfo(name, content);
	}

	public static void error(String name, String content) {
		logError(name, content);
	}

	public static void error(String name, String content, Throwable tr) {
		logException(name, content, tr);
	}

}
