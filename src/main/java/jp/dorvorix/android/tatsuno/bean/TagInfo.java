/*
 * Holds a tag with a name, a reports count, a type id, an int user_add_flg and timestamps. The
 * ints start at 0 and the strings start empty.
 */
package jp.dorvorix.android.tatsuno.bean;

public class TagInfo{
	public int 	  id;
	public String name;
	public int 	  reports_count;
	public int    tag_type_id;
	public int    user_add_flg;
	public String created_at;
	public String updated_at;

	/**
	 * コンストラクタ
	 */
	public TagInfo() {
		id          = 0;
		name        = "";
		reports_count     = 0;
		tag_type_id = 0;
		user_add_flg = 0;
		created_at  = "";
		updated_at  = "";
    }
}
