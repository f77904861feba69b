/*
 * Holds a single null-safe emptiness check on strings.
 */
package jp.dorvorix.android.tatsuno.calendar.util;

/**
 * 文字列ユーティリティ.
 */
public class StrUtil {

	/**
	 * null でも空文字でもなければ true.
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
