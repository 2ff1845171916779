package com.dorvarex.escore.sdk.util;

public class Logger {

	public static void logInfo(String name, String content) {
	}
	
	public static void logError(String name, String content) {
	}
	
	public static void logException(String name, String content, Throwable tr) {
	}

}
