/*
 * Holds a hotel entry that shares HotelInfo's fields from id through user_review but not its six
 * per-category averages. It adds a reservation phone, a class code, check-in and check-out times,
 * a reservation count and a rank, plus lists of RoomInfo plans and SpotInfo. It does not extend
 * HotelInfo, so values move between the two only by copying fields. Unlike HotelInfo, its latitude
 * and longitude default to empty rather than "0", so parsing them on a fresh instance throws
 * NumberFormatException.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class VacantHotelSearchesInfo
{
	public int    id;
	public String middle_class_code;
	public String small_class_code;
	public String detail_class_code;
	public String hotel_no;
	public String hotel_name;
	public String hotel_infomation_url;
	public String plan_list_url;
	public String dp_plan_url;
	public String review_url;
	public String hotel_kana_name;
	public String hotel_special;
	public String hotel_min_charge;
	public String latitude;
	public String longitude;
	public String postal_code;
	public String address1;
	public String address2;
	public String telephone_no;
	public String fax_no;
	public String access;
	public String parking_information;
	public String nearest_station;
	public String hotel_image_url;
	public String hotel_thumbnail_url;
	public String room_image_url;
	public String room_thumbnail_url;
	public String hotel_map_image_url;
	public String review_count;
	public String review_average;
	public String user_review;
	public String reserve_telephone_no;
	public String hotel_class_code;
	public String checkin_time;
	public String checkout_time;
	public String last_checkin_time;
	public String reserve_record_count;
	public String estimate_rank;

	/**
	 * room_info and spots start null. This class does not implement Serializable, unlike RoomInfo,
	 * so an instance cannot go through Java object serialization even though its room_info list
	 * could.
	 */
	public ArrayList<RoomInfo> room_info;
	public ArrayList<SpotInfo> spots;

	/**
	 * コンストラクタ
	 */
	public VacantHotelSearchesInfo() {
		id                     = 0;
		middle_class_code      = "";
		small_class_code       = "";
		detail_class_code      = "";
		hotel_no               = "";
		hotel_name             = "";
		hotel_infomation_url   = "";
		plan_list_url          = "";
		dp_plan_url            = "";
		review_url             = "";
		hotel_kana_name        = "";
		hotel_special          = "";
		hotel_min_charge       = "";
		latitude               = "";
		longitude              = "";
		postal_code            = "";
		address1               = "";
		address2               = "";
		telephone_no           = "";
		fax_no                 = "";
		access                 = "";
		parking_information    = "";
		nearest_station        = "";
		hotel_image_url        = "";
		hotel_thumbnail_url    = "";
		room_image_url         = "";
		room_thumbnail_url     = "";
		hotel_map_image_url    = "";
		review_count           = "";
		review_average         = "";
		user_review            = "";
		reserve_telephone_no   = "";
		hotel_class_code       = "";
		checkin_time           = "";
		checkout_time          = "";
		last_checkin_time      = "";
		reserve_record_count   = "";
		estimate_rank          = "";
		room_info              = null;
		spots                  = null;
    }

}
