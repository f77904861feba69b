/*
 * Holds a coupon tied to a spot id, with a title, a description, timestamps, and an ImageInfo list
 * that starts null until assigned.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class SpotCoupon{
	public int    id;
	public int    spot_id;
	public String title;
	public String description;
	public String created_at;
	public String updated_at;
	public ArrayList<ImageInfo> images;

	/**
	 * コンストラクタ
	 */
	public SpotCoupon(){
		id = 0;
		spot_id = 0;
		title = "";
		description = "";
		created_at  = "";
		updated_at  = "";
		images  = null;
    }
}
