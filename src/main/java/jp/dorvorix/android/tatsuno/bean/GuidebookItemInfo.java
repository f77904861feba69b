/*
 * Holds one guidebook item: an id, image paths in three sizes, a separate guidebook_item_id and a
 * page name, all zero or empty at first.
 */
package jp.dorvorix.android.tatsuno.bean;

public class GuidebookItemInfo {
	public int    id;
	public String path;
	public String path_middle;
	public String path_small;
	public int    guidebook_item_id;
	public String page_name;
	public GuidebookItemInfo() {
		id                = 0;
		path         	  = "";
		path_middle       = "";
		path_small        = "";
		guidebook_item_id = 0;
		page_name         = "";
	}
}
