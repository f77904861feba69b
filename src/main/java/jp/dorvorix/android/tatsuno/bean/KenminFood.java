/*
 * Holds a food entry with a spot name, a description, a report count, and an ImageInfo list that
 * starts null until assigned.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class KenminFood {

	public int    id;
	public String spot_name;
	public String description;
	public int    reports_count;
	public ArrayList<ImageInfo> images;

	/**
	 * コンストラクタ
	 */
	public KenminFood() {
		id            = 0;
		spot_name     = "";
		description   = "";
		reports_count = 0;
		images        = null;
    }

}
