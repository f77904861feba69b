/*
 * Same shape as EventCouponImage but for a spot: an id plus file names and paths in full, middle
 * and small sizes, all starting empty.
 */
package jp.dorvorix.android.tatsuno.bean;

public class EventSpotImage{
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
	public EventSpotImage() {
		id = 0;
		fileName = "";
		fileNameMiddle = "";
		fileNameSmall = "";
		path = "";
		pathMiddle = "";
		pathSmall = "";
	}
}
