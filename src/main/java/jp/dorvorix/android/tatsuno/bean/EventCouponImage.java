/*
 * Holds a coupon image's id and its file names and paths in three sizes: full, middle and small.
 * Every string starts empty, so a fresh object can be read without a null check.
 */
package jp.dorvorix.android.tatsuno.bean;

public class EventCouponImage{
	public int    id;
	public String fileName;
	public String fileNameMiddle;
	public String fileNameSmall;
	public String path;
	public String pathMiddle;
	public String pathSmall;

	/**
	 * コンストラクタ
	 */
	public EventCouponImage() {
		id             = 0;
		fileName       = "";
		fileNameMiddle = "";
		fileNameSmall  = "";
		path           = "";
		pathMiddle     = "";
		pathSmall      = "";
	}
}
