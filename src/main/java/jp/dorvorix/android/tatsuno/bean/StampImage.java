/*
 * Holds a stamp image's id and path plus a jsonString, all starting as zero or empty.
 */
package jp.dorvorix.android.tatsuno.bean;

public class StampImage {
	public String jsonString;			//JSONオブジェクトを全て保持
	public int    id;
	public String path;

	/**
	 * コンストラクタ
	 */
	public StampImage() {
		jsonString = "";
		id         = 0;
		path       = "";
    }
}
