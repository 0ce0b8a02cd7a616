package com.utils;

import android.util.Log;

public class LogMgr {
	private static final String TAG = "EduFamily";

	public static final int DEBUG_STATE = 0;
	public static final int DEBUG_RELEASE_STATE = 1;

	/** DEBUG_STATE: every level is written, DEBUG_RELEASE_STATE: only errors (unless DEBUG is on). */
	public static int DEBUG_LEVEL = DEBUG_STATE;
	/** Debug mode switched on by the user (login screen debug key) or kept in the settings. */
	public static boolean DEBUG = false;

	private static boolean isDebugLoggable() {
		// With the default DEBUG_STATE every level is logged; in release state, debug and info
		// need DEBUG.
		return DEBUG || DEBUG_LEVEL == DEBUG_STATE;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebugLoggable()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebugLoggable()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// Errors are always written, whatever the level.
		Log.e(tag, String.valueOf(msg));
	}
}
