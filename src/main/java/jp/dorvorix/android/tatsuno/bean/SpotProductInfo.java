/*
 * Holds a product tied to a spot: a name, a description, a price as a string, a recommend flag,
 * timestamps, and an ImageInfo list that starts null. Its fields match RecommendMenu, except that
 * it has created_at and updated_at where RecommendMenu has estimate_rank.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class SpotProductInfo {
	public int    id;
	public String product_name;
	public String description;
	public String price;
	public int    recommend_flag;
	public int    spot_id;
	public String created_at;
	public String updated_at;
	public ArrayList<ImageInfo> images;

	/**
	 * コンストラクタ
	 */
	public SpotProductInfo() {
		id             = 0;
		product_name   = "";
		description    = "";
		price          = "";
		recommend_flag = 0;
		spot_id        = 0;
		created_at     = "";
		updated_at     = "";
		images         = null;
	}
}
