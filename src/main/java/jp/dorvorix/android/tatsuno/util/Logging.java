/*
 * Routes app logging through one tag and one static switch: each method checks sLogActive and only
 * then writes at its level, turning a null message into "null".
 */
package jp.dorvorix.android.tatsuno.util;

import android.util.Log;

/**
 * ログ出力ユーティリティ.
 * android.util.Log へ固定タグで出力する。setLogActive(true) の間だけ出力し、初期値は無効。
 */
public class Logging {

	private static final String TAG = "tatsuno";

	private static boolean sLogActive = false;

	/**
	 * Affects every caller in the process at once, since the flag is static.
	 */
	public static void setLogActive(boolean active) {
		sLogActive = active;
	}

	public static void d(String msg) {
		if (sLogActive) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (sLogActive) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		if (sLogActive) {
			Log.w(TAG, String.valueOf(msg));
		}
	}

	public static void v(String msg) {
		if (sLogActive) {
			Log.v(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (sLogActive) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
