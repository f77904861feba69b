/*
 * Holds one hotel's details: classification codes, hotel number and name, several URLs, address
 * and contact data, images, and review averages. Apart from id, every value is a String, including
 * the minimum charge, review count and averages, so arithmetic or sorting on them requires parsing
 * first. Only latitude and longitude default to "0" rather than empty. Parsing a fresh instance's
 * coordinates as doubles therefore yields 0.0 instead of throwing.
 */
package jp.dorvorix.android.tatsuno.bean;

public class HotelInfo
{

	public int    id                   ;
	public String middle_class_code    ;
	public String small_class_code     ;
	public String detail_class_code    ;
	public String hotel_no             ;
	public String hotel_name           ;
	public String hotel_infomation_url ;
	public String plan_list_url        ;
	public String dp_plan_url          ;
	public String review_url           ;
	public String hotel_kana_name      ;
	public String hotel_special        ;
	public String hotel_min_charge     ;
	public String latitude                ;
	public String longitude               ;
	public String postal_code          ;
	public String address1             ;
	public String address2             ;
	public String telephone_no         ;
	public String fax_no               ;
	public String access               ;
	public String parking_information  ;
	public String nearest_station      ;
	public String hotel_image_url      ;
	public String hotel_thumbnail_url  ;
	public String room_image_url       ;
	public String room_thumbnail_url   ;
	public String hotel_map_image_url  ;
	/**
	 * review_count and the average fields below default to empty. Integer.parseInt or
	 * Double.parseDouble on a fresh instance throws NumberFormatException, so check for empty
	 * before converting.
	 */
	public String review_count         ;
	public String review_average          ;
	public String user_review          ;
	public String service_average      ;
	public String location_average     ;
	public String room_average         ;
	public String equipment_average    ;
	public String bath_average         ;
	public String meal_average         ;


	/**
	 * コンストラクタ
	 */
	public HotelInfo() {
		id=0;
		middle_class_code    ="";
		small_class_code     ="";
		detail_class_code    ="";
		hotel_no             ="";
		hotel_name           ="";
		hotel_infomation_url ="";
		plan_list_url        ="";
		dp_plan_url          ="";
		review_url           ="";
		hotel_kana_name      ="";
		hotel_special        ="";
		hotel_min_charge     ="";
		latitude             = "0";
		longitude            = "0";
		postal_code          ="";
		address1             ="";
		address2             ="";
		telephone_no         ="";
		fax_no               ="";
		access               ="";
		parking_information  ="";
		nearest_station      ="";
		hotel_image_url      ="";
		hotel_thumbnail_url  ="";
		room_image_url       ="";
		room_thumbnail_url   ="";
		hotel_map_image_url  ="";
		review_count         ="";
		review_average       ="";
		user_review          ="";
		service_average      ="";
		location_average     ="";
		room_average         ="";
		equipment_average    ="";
		bath_average         ="";
		meal_average         ="";
    }

}
