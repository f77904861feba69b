/*
 * Holds one record whose id, user_id and spot_id are strings defaulting to "0" rather than ints,
 * so comparing them with int ids needs parsing first.
 */
package jp.dorvorix.android.tatsuno.bean;

public class PostitInfo {
	public String   id;
	public String   user_id;
	public String   spot_id;
	public String   created_at;
	public String   updated_at;

	/**
	 * コンストラクタ
	 */
	public PostitInfo(){
		id                   = "0";
		user_id              = "0";
		spot_id				 = "0";
		created_at           = "";
		updated_at      	 = "";
    }

}
