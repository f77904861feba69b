package jp.dorvorix.android.tatsuno.bean;

/**
 * スタンプ取得時にAPIからとってくるJson情報を格納
 */
public class StampData {
	/**
	 * スタンプのURL
	 */
	public String stamp_image_url;

	/**
	 * スタンプ情報
	 */
	public String stamp_name;
}
