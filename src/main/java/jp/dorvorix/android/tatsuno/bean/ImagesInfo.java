/*
 * Has the same fields and defaults as ImageInfo, with image_holder_type declared before
 * image_holder_id. The two classes are unrelated types, so a value of one cannot be used where the
 * other is expected without copying it field by field.
 */
package jp.dorvorix.android.tatsuno.bean;

public class ImagesInfo
{
	public int    id;
	public String caption;
	public String file_name;
	public String file_name_middle;
	public String file_name_small;
	public String path;
	public String path_middle;
	public String path_small;
	public String image_holder_type;
	public int image_holder_id;
	public String comment;
	public String created_at;
	public String updated_at;

	/**
	 * コンストラクタ
	 */
	public ImagesInfo() {
		id                = 0;
		caption           = "";
		file_name         = "";
		file_name_middle  = "";
		file_name_small   = "";
		path			  = "";
		path_middle       = "";
		path_small        = "";
		image_holder_type = "";
		image_holder_id   = 0;
		comment           = "";
		created_at        = "";
		updated_at        = "";
    }
}
