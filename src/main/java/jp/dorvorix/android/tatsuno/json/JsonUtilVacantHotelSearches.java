/*
 * Parses a hotel-search JSON response into VacantHotelSearchesInfo objects on demand.
 * setResponseParams must be called first: it keeps the whole response as text and records how many
 * entries its "vacant_hotel_searches" array holds. getVacantHotelSearchesCount exposes that count.
 * getVacantHotelSearches re-parses the stored text on every call to build one entry by index. It
 * fills each field with a default when its key is absent, builds nested RoomInfo entries from
 * "room_info", and hands the "spots" array to JsonUtilSpot.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.RoomInfo;
import jp.dorvorix.android.tatsuno.bean.VacantHotelSearchesInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilVacantHotelSearches {
	/**
	 * Raw text of the last non-null response, starting empty; getVacantHotelSearches re-parses it
	 * on each call instead of keeping a parsed tree.
	 */
	private String mVacantHotelSearches = "";
	/**
	 * Entry count that gates getVacantHotelSearches; it stays 0 until a response with a readable
	 * array arrives.
	 */
	private int mVacantHotelSearchesCount = 0;

	/**
	 * A null response leaves both fields untouched. The stored text is replaced before the array
	 * is looked up, so a response without "vacant_hotel_searches" keeps the count from an earlier
	 * call. Index reads against that text then fail to find the array and return null.
	 */
	public void setResponseParams(JSONObject response) {

		if (response != null) {
			Logging.d("setResponseParams(): response=" + response.toString());
			mVacantHotelSearches = response.toString();

			// 取得数判定
			JSONArray jsonlist;
			try {
				// リストにて取得
				jsonlist = new JSONObject(mVacantHotelSearches).getJSONArray("vacant_hotel_searches");
				if (jsonlist == null) {
					return;
				}
			} catch (JSONException e) {
				return;
			}
			// Example: an array of 3 hotels sets the count to 3, so valid indexes are 0 to 2.
			mVacantHotelSearchesCount = jsonlist.length();
		}
	}

	public int getVacantHotelSearchesCount() {
		return mVacantHotelSearchesCount;
	}

	/**
	 * count is a zero-based index, not a quantity. Returns null when the index is at or past the
	 * stored count, or when the stored text cannot yield an object at that index. A negative index
	 * passes the first check, but getJSONObject throws, so it also returns null.
	 */
	public VacantHotelSearchesInfo getVacantHotelSearches(int count) {
		VacantHotelSearchesInfo result = null;

		// With a stored count of 3, index 3 returns null here without any parsing.
		if (mVacantHotelSearchesCount <= count) {
			return result;
		}

		JSONObject vacantHotelSearchesJson;
		try {
			JSONArray jsonList = new JSONObject(mVacantHotelSearches).getJSONArray("vacant_hotel_searches");
			vacantHotelSearchesJson = jsonList.getJSONObject(count);
		} catch (JSONException e) {
			return result;
		}

		// From here a result is always returned: a missing or mistyped field falls back to a
		// default instead of failing the whole entry.
		result = new VacantHotelSearchesInfo();

		try {
			// id is the only field read as a number; getInt fails for an absent or non-numeric
			// value, and 0 is used instead.
			result.id = vacantHotelSearchesJson.getInt("id");
		} catch (JSONException e) {
			result.id = 0;
		}
		try {
			// All the remaining hotel fields are read as strings, with "" as the fallback;
			// org.json's getString turns a numeric value such as a charge or a coordinate into its
			// text form rather than failing.
			result.middle_class_code = vacantHotelSearchesJson.getString("middle_class_code");
		} catch (JSONException e) {
			result.middle_class_code = "";
		}
		try {
			result.small_class_code = vacantHotelSearchesJson.getString("small_class_code");
		} catch (JSONException e) {
			result.small_class_code = "";
		}
		try {
			result.detail_class_code = vacantHotelSearchesJson.getString("detail_class_code");
		} catch (JSONException e) {
			result.detail_class_code = "";
		}
		try {
			result.hotel_no = vacantHotelSearchesJson.getString("hotel_no");
		} catch (JSONException e) {
			result.hotel_no = "";
		}
		try {
			result.hotel_name = vacantHotelSearchesJson.getString("hotel_name");
		} catch (JSONException e) {
			result.hotel_name = "";
		}
		try {
			result.hotel_infomation_url = vacantHotelSearchesJson.getString("hotel_infomation_url");
		} catch (JSONException e) {
			result.hotel_infomation_url = "";
		}
		try {
			result.plan_list_url = vacantHotelSearchesJson.getString("plan_list_url");
		} catch (JSONException e) {
			result.plan_list_url = "";
		}
		try {
			result.dp_plan_url = vacantHotelSearchesJson.getString("dp_plan_url");
		} catch (JSONException e) {
			result.dp_plan_url = "";
		}
		try {
			result.review_url = vacantHotelSearchesJson.getString("review_url");
		} catch (JSONException e) {
			result.review_url = "";
		}
		try {
			result.hotel_kana_name = vacantHotelSearchesJson.getString("hotel_kana_name");
		} catch (JSONException e) {
			result.hotel_kana_name = "";
		}
		try {
			result.hotel_special = vacantHotelSearchesJson.getString("hotel_special");
		} catch (JSONException e) {
			result.hotel_special = "";
		}
		try {
			result.hotel_min_charge = vacantHotelSearchesJson.getString("hotel_min_charge");
		} catch (JSONException e) {
			result.hotel_min_charge = "";
		}
		try {
			result.latitude = vacantHotelSearchesJson.getString("latitude");
		} catch (JSONException e) {
			result.latitude = "";
		}
		try {
			result.longitude = vacantHotelSearchesJson.getString("longitude");
		} catch (JSONException e) {
			result.longitude = "";
		}
		try {
			result.postal_code = vacantHotelSearchesJson.getString("postal_code");
		} catch (JSONException e) {
			result.postal_code = "";
		}
		try {
			result.address1 = vacantHotelSearchesJson.getString("address1");
		} catch (JSONException e) {
			result.address1 = "";
		}
		try {
			result.address2 = vacantHotelSearchesJson.getString("address2");
		} catch (JSONException e) {
			result.address2 = "";
		}
		try {
			result.telephone_no = vacantHotelSearchesJson.getString("telephone_no");
		} catch (JSONException e) {
			result.telephone_no = "";
		}
		try {
			result.fax_no = vacantHotelSearchesJson.getString("fax_no");
		} catch (JSONException e) {
			result.fax_no = "";
		}
		try {
			result.access = vacantHotelSearchesJson.getString("access");
		} catch (JSONException e) {
			result.access = "";
		}
		try {
			result.parking_information = vacantHotelSearchesJson.getString("parking_information");
		} catch (JSONException e) {
			result.parking_information = "";
		}
		try {
			result.nearest_station = vacantHotelSearchesJson.getString("nearest_station");
		} catch (JSONException e) {
			result.nearest_station = "";
		}
		try {
			result.hotel_image_url = vacantHotelSearchesJson.getString("hotel_image_url");
		} catch (JSONException e) {
			result.hotel_image_url = "";
		}
		try {
			result.hotel_thumbnail_url = vacantHotelSearchesJson.getString("hotel_thumbnail_url");
		} catch (JSONException e) {
			result.hotel_thumbnail_url = "";
		}
		try {
			result.room_image_url = vacantHotelSearchesJson.getString("room_image_url");
		} catch (JSONException e) {
			result.room_image_url = "";
		}
		try {
			result.room_thumbnail_url = vacantHotelSearchesJson.getString("room_thumbnail_url");
		} catch (JSONException e) {
			result.room_thumbnail_url = "";
		}
		try {
			result.hotel_map_image_url = vacantHotelSearchesJson.getString("hotel_map_image_url");
		} catch (JSONException e) {
			result.hotel_map_image_url = "";
		}
		try {
			result.review_count = vacantHotelSearchesJson.getString("review_count");
		} catch (JSONException e) {
			result.review_count = "";
		}
		try {
			result.review_average = vacantHotelSearchesJson.getString("review_average");
		} catch (JSONException e) {
			result.review_average = "";
		}
		try {
			result.user_review = vacantHotelSearchesJson.getString("user_review");
		} catch (JSONException e) {
			result.user_review = "";
		}
		try {
			result.reserve_telephone_no = vacantHotelSearchesJson.getString("reserve_telephone_no");
		} catch (JSONException e) {
			result.reserve_telephone_no = "";
		}
		try {
			result.hotel_class_code = vacantHotelSearchesJson.getString("hotel_class_code");
		} catch (JSONException e) {
			result.hotel_class_code = "";
		}
		try {
			result.checkin_time = vacantHotelSearchesJson.getString("checkin_time");
		} catch (JSONException e) {
			result.checkin_time = "";
		}
		try {
			result.checkout_time = vacantHotelSearchesJson.getString("checkout_time");
		} catch (JSONException e) {
			result.checkout_time = "";
		}
		try {
			result.last_checkin_time = vacantHotelSearchesJson.getString("last_checkin_time");
		} catch (JSONException e) {
			result.last_checkin_time = "";
		}
		try {
			result.reserve_record_count = vacantHotelSearchesJson.getString("reserve_record_count");
		} catch (JSONException e) {
			result.reserve_record_count = "";
		}
		try {
			result.estimate_rank = vacantHotelSearchesJson.getString("estimate_rank");
		} catch (JSONException e) {
			result.estimate_rank = "";
		}
		// room_info is null when the key is absent or is not an array, and an empty list when the
		// array has no elements, so callers must tell these two cases apart.
		JSONArray roomInfoList = null;
		try {
			roomInfoList = vacantHotelSearchesJson.getJSONArray("room_info");
		} catch (JSONException e) {
			result.room_info = null;
		}
		if (roomInfoList != null) {
			result.room_info = new ArrayList<RoomInfo>();
			for (int i = 0; i < roomInfoList.length(); i++) {
				RoomInfo roomInfo = new RoomInfo();
				JSONObject jsonRoomInfo;
				try {
					jsonRoomInfo = roomInfoList.getJSONObject(i);
				} catch (JSONException e) {
					// A non-object element ends the loop, keeping the rooms already added and
					// dropping the rest: with elements {object, 5, object} only the first room is
					// kept.
					break;
				}
				try {
					// Room fields follow the same rule as hotel fields: an absent key becomes ""
					// and the room is still added.
					roomInfo.room_class = jsonRoomInfo.getString("room_class");
				} catch (JSONException e) {
					roomInfo.room_class = "";
				}
				try {
					roomInfo.room_name = jsonRoomInfo.getString("room_name");
				} catch (JSONException e) {
					roomInfo.room_name = "";
				}
				try {
					roomInfo.plan_id = jsonRoomInfo.getString("plan_id");
				} catch (JSONException e) {
					roomInfo.plan_id = "";
				}
				try {
					roomInfo.plan_name = jsonRoomInfo.getString("plan_name");
				} catch (JSONException e) {
					roomInfo.plan_name = "";
				}
				try {
					roomInfo.point_rate = jsonRoomInfo.getString("point_rate");
				} catch (JSONException e) {
					roomInfo.point_rate = "";
				}
				try {
					roomInfo.with_dinner_flag = jsonRoomInfo.getString("with_dinner_flag");
				} catch (JSONException e) {
					roomInfo.with_dinner_flag = "";
				}
				try {
					roomInfo.dinner_select_flag = jsonRoomInfo.getString("dinner_select_flag");
				} catch (JSONException e) {
					roomInfo.dinner_select_flag = "";
				}
				try {
					roomInfo.with_breakfast_flag = jsonRoomInfo.getString("with_breakfast_flag");
				} catch (JSONException e) {
					roomInfo.with_breakfast_flag = "";
				}
				try {
					roomInfo.breakfast_select_flag = jsonRoomInfo.getString("breakfast_select_flag");
				} catch (JSONException e) {
					roomInfo.breakfast_select_flag = "";
				}
				try {
					roomInfo.payment = jsonRoomInfo.getString("payment");
				} catch (JSONException e) {
					roomInfo.payment = "";
				}
				try {
					roomInfo.reserve_url = jsonRoomInfo.getString("reserve_url");
				} catch (JSONException e) {
					roomInfo.reserve_url = "";
				}
				try {
					roomInfo.salesform_flag = jsonRoomInfo.getString("salesform_flag");
				} catch (JSONException e) {
					roomInfo.salesform_flag = "";
				}
				try {
					// The JSON key is read exactly as spelled here, so the field name and the key
					// must be changed together.
					roomInfo.paln_contents = jsonRoomInfo.getString("paln_contents");
				} catch (JSONException e) {
					roomInfo.paln_contents = "";
				}
				try {
					roomInfo.stay_date = jsonRoomInfo.getString("stay_date");
				} catch (JSONException e) {
					roomInfo.stay_date = "";
				}
				try {
					roomInfo.rakuten_charge = jsonRoomInfo.getString("rakuten_charge");
				} catch (JSONException e) {
					roomInfo.rakuten_charge = "";
				}
				try {
					roomInfo.total = jsonRoomInfo.getString("total");
				} catch (JSONException e) {
					roomInfo.total = "";
				}
				try {
					roomInfo.charge_flag = jsonRoomInfo.getString("charge_flag");
				} catch (JSONException e) {
					roomInfo.charge_flag = "";
				}
				result.room_info.add(roomInfo);
			}
		}

		// spots follows the same null-versus-empty rule as room_info.
		JSONArray spotList = null;
		try {
			spotList = vacantHotelSearchesJson.getJSONArray("spots");
		} catch (JSONException e) {
			result.spots = null;
		}
		if (spotList != null) {
			result.spots = new ArrayList<>();
			JsonUtilSpot jsonUtilSpot = new JsonUtilSpot();
			// setResponseParams is called before getSpotCount and getSpotInfo, matching the call
			// order this class itself requires.
			jsonUtilSpot.setResponseParams(spotList);
			for (int i = 0; i < jsonUtilSpot.getSpotCount(); i++) {
				// Each index below getSpotCount is added in order, so list positions match the
				// loop index.
				result.spots.add(jsonUtilSpot.getSpotInfo(i));
			}
		}

		return result;
	}
}
