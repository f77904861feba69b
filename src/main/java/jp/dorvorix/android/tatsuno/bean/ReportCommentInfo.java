/*
 * Holds a comment with a user id, a report id, the comment text, a write time, and a UserInfo that
 * starts null.
 */
package jp.dorvorix.android.tatsuno.bean;

public class ReportCommentInfo {
	public int    user_id;
	public int    report_id;
	public String comment;
	public String write_at;
	public UserInfo user;

	/**
	 * コンストラクタ
	 */
	public ReportCommentInfo() {
		user_id   = 0;
		report_id = 0;
		comment   = "";
		write_at  = "";
		user      = null;
	}
}
