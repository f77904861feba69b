/*
 * Holds a record with a name, contents, source text and write time, a rank kept as a string, vote
 * and count integers, and two lists, images and spots. Both lists start null rather than empty.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class KenminInfo {

	public int    id;
	public String name;
	public String contents;
	public String source_books;
	public String write_at;
	public String estimate_rank;
	public int    vote;
	public int    spot_count;
	public int    reports_count;
	public ArrayList<ImageInfo> images;
	public ArrayList<SpotInfo>  spots;

	/**
	 * コンストラクタ
	 */
	public KenminInfo() {
		id            = 0;
		name          = "";
		contents      = "";
		source_books  = "";
		write_at      = "";
		estimate_rank = "";
		vote          = 0;
		spot_count    = 0;
		reports_count = 0;
		images        = null;
		spots         = null;
    }
}
