/*
 * Holds one image: an id, a caption, file names and paths in full, middle and small sizes, an
 * image_holder_id and image_holder_type pair, a comment and timestamps. All strings start empty
 * and both ints start at 0, so nothing is null after construction.
 */
package jp.dorvorix.android.tatsuno.bean;

public class ImageInfo{
	public int    id;
	public String caption;
	public String file_name;
	public String file_name_middle;
	public String file_name_small;
	public String path;
	public String path_middle;
	public String path_small;
	public int    image_holder_id;
	public String image_holder_type;
	public String comment;
	public String created_at;
	public String updated_at;

	/**
	 * コンストラクタ
	 */
	public ImageInfo() {
		id                = 0;
		caption           = "";
		file_name         = "";
		file_name_middle  = "";
		file_name_small   = "";
		path              = "";
		path_middle       = "";
		path_small        = "";
		image_holder_id   = 0;
		image_holder_type = "";
		comment           = "";
		created_at        = "";
		updated_at        = "";
	}
}
