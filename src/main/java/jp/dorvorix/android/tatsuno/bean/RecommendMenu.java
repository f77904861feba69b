/*
 * Holds a menu item with a name, a description, a price kept as a string, a recommend flag, a spot
 * id, a rank string, and an ImageInfo list that starts null.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class RecommendMenu {

	public int    id;
	public String product_name;
	public String description;
	public String price;
	public int    recommend_flag;
	public int    spot_id;
	public String estimate_rank;
	public ArrayList<ImageInfo> images;

	/**
	 * コンストラクタ
	 */
	public RecommendMenu() {
		id             = 0;
		product_name   = "";
		description    = "";
		price          = "";
		recommend_flag = 0;
		spot_id        = 0;
		estimate_rank  = "";
		images         = null;
    }

}
