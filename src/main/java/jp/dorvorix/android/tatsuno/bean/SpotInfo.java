/*
 * Holds one spot record and the data attached to it. It has int links to an area, sub-area,
 * category and sub-category, descriptive and contact text, rank and coordinate strings, provider
 * and flag strings, and counts. Its nested fields are images, a KenminInfo, a HotelInfo, products,
 * recommended menus, foods, coupons and four lists of nearby SpotInfo. A nested SpotInfo can hold
 * its own near_spots lists, so the structure can be deeper than one level. Every nested object and
 * list starts null, every int starts at 0, and every string starts empty except the two ranks.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class SpotInfo {
	public int 					   id;
	public int 					   area_id;
	public int 					   subarea_id;
	public int 					   spot_category_id;
	public int 					   spot_subcategory_id;
	public String 				   spot_name;
	public String 				appeal_comment;
	public String 				description;
	public String 				zip_code;
	public String 				address;
	public String 				tel;
	public String 				section;
	public String 				url;
	public String 				access;
	/**
	 * estimate_rank and crowd_rank are strings, unlike the int ranks in ReportInfo. They default
	 * to "0.0", so Double.parseDouble on a fresh instance returns 0.0. The latitude and longitude
	 * below default to empty and would throw NumberFormatException if parsed unchecked.
	 */
	public String 				estimate_rank;
	public String 				crowd_rank;
	public String 				crowd_updated_at;
	public String 				fee;
	public String 				utilization_time;
	public String 				holiday;
	public String 				latitude;
	public String 				longitude;
	public String 				parking;
	public int 					store_group_id;
	public String 				provide_type;
	public String 				provided_by;
	public String 				provided_at;
	public String                biko;
	public String                city_cd;
	public String                delete_flag;
	public String                name_kana;
	public String                place;
	public int 					 kenmin_id;
	/**
	 * hotel_data_id and the hotelInfo object are set independently, and so are kenmin_id and
	 * kenminInfo. The class does not keep an id and its object in step.
	 */
	public int 					 hotel_data_id;
	/**
	 * These counts are stored values, not derived from any list in this class, so they can differ
	 * from the size of a list a caller fills.
	 */
	public int 					 reports_count;
	public int 					 postits_count;
	public String 				 created_at;
	public String 				 updated_at;
	public ArrayList<ImageInfo>  images;
	public KenminInfo            kenminInfo;
	public HotelInfo             hotelInfo;
	public ArrayList<SpotProductInfo> spotproducts;
	public ArrayList<SpotInfo>   near_spots1;
	public ArrayList<SpotInfo>   near_spots2;
	public ArrayList<SpotInfo>   near_spots4;
	public ArrayList<SpotInfo>   near_spots6;
	public ArrayList<RecommendMenu> recommend_menu_list;
	public ArrayList<KenminFood> kenmin_food_list;
	public ArrayList<SpotCoupon> spot_coupon_list;

	public SpotInfo() {
		id                   = 0;                  // スポットID
		area_id              = 0;                  // エリアID
		subarea_id           = 0;                  // サブエリアID
		spot_category_id     = 0;                  // スポットカテゴリID
		spot_subcategory_id  = 0;                  // スポットサブカテゴリ
		spot_name            = "";                 // スポット名
		appeal_comment       = "";                 // スポット概要
		description          = "";                 // スポット説明
		zip_code             = "";                 // 郵便番号1
		address              = "";                 // 住所
		tel                  = "";                 // 電話番号
		section              = "";                 // ジャンル
		url                  = "";                 // URL
		access               = "";                 // アクセス
		estimate_rank        = "0.0";              // おすすめ度
		crowd_rank           = "0.0";              // 混雑ランク
		crowd_updated_at     = "";                 // 混雑時刻
		fee                  = "";                 // 拝観料
		utilization_time     = "";                 // 利用時間
		holiday              = "";                 // 定休日
		latitude             = "";                 // 緯度経度(度)
		longitude            = "";                 // 緯度経度(度)
		parking              = "";                 // 駐車場
		store_group_id       = 0;                  // ストアーグループID
		provide_type         = "";                 // 提供タイプ
		provided_by          = "";                 // 提供者
		provided_at          = "";                 // 掲載期間
		biko                 = "";                 // 備考
		city_cd              = "";                 // 市区町村コード
		delete_flag          = "";                 // 削除フラグ
		name_kana            = "";                 // スポット名フリガナ
		place                = "";                 // スポット住所名
		kenmin_id            = 0;                  // 県民ID
		hotel_data_id        = 0;                  // ホテル情報ID（楽天TRAVEL API）
		reports_count        = 0;                  // レポート数
		postits_count        = 0;                  // ポスティット数
		created_at           = "";                 // 作成日
		updated_at           = "";                 // 更新日
		images               = null;               // 画像
		kenminInfo           = null;               // 県民
		hotelInfo            = null;               // ホテル情報
		spotproducts         = null;               // スポットプロダクト(フィールド情報)
		recommend_menu_list  = null;
		kenmin_food_list     = null;
		near_spots1          = null;               // 半径1kmに存在するスポット
		near_spots2          = null;               // 半径2kmに存在するスポット
		near_spots4          = null;               // 半径4kmに存在するスポット
		near_spots6          = null;               // 半径6kmに存在するスポット
		spot_coupon_list     = null;               // スポットが持つクーポン保持用
	}

}
