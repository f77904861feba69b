/*
 * Holds a user's id, names, picture URL, auth name and type strings, and an int producer type,
 * none of which is null after construction.
 */
package jp.dorvorix.android.tatsuno.bean;

public class UserInfo{
	public int    id;
	public String name;
	public String nick_name;
	public String picture_url;
	public String auth_name;
	public String auth_type;
	public int    producer_type;

	/**
	 * コンストラクタ
	 */
	public UserInfo() {
		id            = 0;
		name          = "";
		nick_name     = "";
		picture_url   = "";
		auth_name     = "";
		auth_type     = "";
		producer_type = 0;
	}
}
