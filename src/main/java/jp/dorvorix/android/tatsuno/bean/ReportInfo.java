/*
 * Holds one report: int links to a spot, user, area and sub-area, a title and contents, an open_to
 * string, int rank and recommendation fields, and theme and genre ids. It also holds share flags,
 * string coordinates, a check-in id, timestamps, and nested images, users, tags and comments. The
 * coordinates default to "0" while the other strings default to empty. The four nested fields
 * start null, and dereferencing them on a fresh instance throws NullPointerException.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class ReportInfo{
	public int       id;
	public int       spot_id;
	public int       user_id;
	public int       area_id;
	public int       subarea_id;
	public String    title;
	public String    contents;
	public String    write_at;
	public String    open_to;
	public int       estimate_rank;
	public int       crowd_rank;
	public int       recommend_id;
	public int       recommend_seq;
	public int       report_theme_id;
	public int       report_genre_id;
	public int       with_facebook;
	public int       with_twitter;
	public String    latitude;
	public String    longitude;
	public int       checkin_id;
	public String    created_at;
	public String    updated_at;
	public ArrayList<ImageInfo> images;
	public UserInfo users;
	public ArrayList<TagInfo> tags;
	public ArrayList<ReportCommentInfo> comments;

	/**
	 * コンストラクタ
	 */
	public ReportInfo() {
		id        = 0;
		spot_id   = 0;
		user_id   = 0;
		area_id   = 0;
		subarea_id   = 0;
		users = null;
		tags  = null;

		title     = "";
		contents  = "";
		write_at  = "";
		open_to   = "";
		estimate_rank = 0;  //とりあえず0にする
		crowd_rank = 0;     //とりあえず0にする
		recommend_id  = 0;  //とりあえず0にする
		recommend_seq = 0;  //とりあえず0にする

		report_theme_id  = 0;
		report_genre_id  = 0;

		with_facebook    = 0;
		with_twitter     = 0;
		latitude         = "0";
		longitude        = "0";
		checkin_id       = 0;
		created_at       = "";
		updated_at       = "";
		images    = null;
		comments  = null;
    }

}
