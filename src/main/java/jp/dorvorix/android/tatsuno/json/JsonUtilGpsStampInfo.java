/*
 * Turns a GPS stamp response into EventSpotInfo beans. setResponseParams keeps the whole response
 * as text and counts the entries of its "gps_stamp_infos" array. getEventSpotInfo parses that text
 * again on each call, picks one entry and hands its text to parseEventSpotJson. parseEventSpotJson
 * fills the spot, its optional image and its coupon list, and each coupon gets its own optional
 * image. A missing or mistyped field falls back to 0 or an empty string instead of failing the
 * whole entry.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.EventCouponImage;
import jp.dorvorix.android.tatsuno.bean.EventCouponInfo;
import jp.dorvorix.android.tatsuno.bean.EventSpotImage;
import jp.dorvorix.android.tatsuno.bean.EventSpotInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得した GPSスタンプ情報 を管理するクラス
 */
public class JsonUtilGpsStampInfo {

	/**
	 * Full text of the last non-null response. Every getEventSpotInfo call parses it again, so no
	 * parsed tree is held between calls.
	 */
	private String mEventSpots = "";
	/**
	 * Number of entries found in "gps_stamp_infos"; getEventSpotInfo uses it as the upper bound
	 * for indexes.
	 */
	private int mEventSpotCount = 0;

	/**
	 * GPSスタンプ情報の取得したレスポンスから各パラメーターを設定
	 *
	 * @param response
	 */
	public void setResponseParams(JSONObject response) {
		// A null response leaves the text and count from the previous call in place.
		if (response != null) {
			Logging.d("setResponseParams(): eventSpots=" + response.toString());

			// The text is stored before parsing. If parsing then fails, this field already holds
			// the new response while the count is set to 0, so every getEventSpotInfo call returns
			// null.
			mEventSpots = response.toString();

			JSONArray eventSpotList;
			try {
				JSONObject jsonObj = new JSONObject(mEventSpots);
				eventSpotList = jsonObj.getJSONArray("gps_stamp_infos");
			} catch (JSONException e) {
				mEventSpotCount = 0;
				return;
			}
			if (eventSpotList == null) {
				return;
			}

			// The count is updated only after the array is found. If parsing fails, the count
			// is reset to 0.
			mEventSpotCount = eventSpotList.length();
		}
	}

	/**
	 * GPSスタンプ情報の取得数
	 *
	 * @return
	 */
	public int getEventSpotCount() {
		return mEventSpotCount;
	}

	/**
	 * GPSスタンプ情報を取得
	 *
	 * @param count
	 * @return
	 */
	public EventSpotInfo getEventSpotInfo(int count) {
		// An index at or past the count returns null at once: with 3 entries, indexes 0 to 2 go on
		// and 3 returns null. A negative index passes this check, but getJSONObject then throws
		// and the method also returns null.
		if (mEventSpotCount <= count) {
			return null;
		}

		JSONArray eventSpotList;
		try {
			JSONObject jsonObj = new JSONObject(mEventSpots);
			eventSpotList = jsonObj.getJSONArray("gps_stamp_infos");
		} catch (JSONException e) {
			return null;
		}

		JSONObject eventSpotJson;
		try {
			eventSpotJson = eventSpotList.getJSONObject(count);
		} catch (JSONException e) {
			return null;
		}
		// The entry goes back to text because parseEventSpotJson takes a string, the same form it
		// stores in jsonString.
		return parseEventSpotJson(eventSpotJson.toString());
	}

	/**
	 * GPSスタンプ情報の JSONデータ を GPSスタンプ情報のBeanにセット
	 *
	 * @param eventSpotJsonString GPSスタンプ情報の JSONデータ
	 * @return GPSスタンプ情報
	 */
	public EventSpotInfo parseEventSpotJson(String eventSpotJsonString) {

		JSONObject eventSpotJson;
		try {
			// Text that is not a JSON object yields null instead of a partly filled bean.
			eventSpotJson = new JSONObject(eventSpotJsonString);
		} catch (JSONException e) {
			return null;
		}

		// イベントスタンプ情報の Beanにセット
		EventSpotInfo eventSpot = new EventSpotInfo();
		// Keeps the entry's own JSON text, as re-serialised by JSONObject, next to the extracted
		// fields.
		eventSpot.jsonString = eventSpotJson.toString();
		try {
			// Each field is read in its own try block, so a missing or mistyped key only resets
			// that field to 0 or "" and the rest still load.
			eventSpot.id = eventSpotJson.getInt("id");
		} catch (JSONException e) {
			eventSpot.id = 0;
		}
		try {
			eventSpot.eventSubAreaId = eventSpotJson.getInt("event_sub_area_id");
		} catch (JSONException e) {
			eventSpot.eventSubAreaId = 0;
		}
		try {
			eventSpot.eventCategoryId = eventSpotJson.getInt("event_category_id");
		} catch (JSONException e) {
			eventSpot.eventCategoryId = 0;
		}
		try {
			eventSpot.spotName = eventSpotJson.getString("spot_name");
		} catch (JSONException e) {
			eventSpot.spotName = "";
		}
		try {
			eventSpot.description = eventSpotJson.getString("description");
		} catch (JSONException e) {
			eventSpot.description = "";
		}
		try {
			eventSpot.zipCode = eventSpotJson.getString("zip_code");
		} catch (JSONException e) {
			eventSpot.zipCode = "";
		}
		try {
			eventSpot.address = eventSpotJson.getString("address");
		} catch (JSONException e) {
			eventSpot.address = "";
		}
		try {
			eventSpot.tel = eventSpotJson.getString("tel");
		} catch (JSONException e) {
			eventSpot.tel = "";
		}
		try {
			eventSpot.section = eventSpotJson.getString("section");
		} catch (JSONException e) {
			eventSpot.section = "";
		}
		try {
			eventSpot.url = eventSpotJson.getString("url");
		} catch (JSONException e) {
			eventSpot.url = "";
		}
		try {
			eventSpot.access = eventSpotJson.getString("access");
		} catch (JSONException e) {
			eventSpot.access = "";
		}
		try {
			eventSpot.fee = eventSpotJson.getString("fee");
		} catch (JSONException e) {
			eventSpot.fee = "";
		}
		try {
			eventSpot.utilizationTime = eventSpotJson.getString("utilization_time");
		} catch (JSONException e) {
			eventSpot.utilizationTime = "";
		}
		try {
			eventSpot.holiday = eventSpotJson.getString("holiday");
		} catch (JSONException e) {
			eventSpot.holiday = "";
		}
		try {
			eventSpot.latitude = eventSpotJson.getString("latitude");
		} catch (JSONException e) {
			eventSpot.latitude = "";
		}
		try {
			eventSpot.longitude = eventSpotJson.getString("longitude");
		} catch (JSONException e) {
			eventSpot.longitude = "";
		}
		try {
			eventSpot.parking = eventSpotJson.getString("parking");
		} catch (JSONException e) {
			eventSpot.parking = "";
		}
		try {
			eventSpot.biko = eventSpotJson.getString("biko");
		} catch (JSONException e) {
			eventSpot.biko = "";
		}
		try {
			eventSpot.nameKana = eventSpotJson.getString("name_kana");
		} catch (JSONException e) {
			eventSpot.nameKana = "";
		}
		try {
			eventSpot.createdAt = eventSpotJson.getString("created_at");
		} catch (JSONException e) {
			eventSpot.createdAt = "";
		}
		try {
			eventSpot.updatedAt = eventSpotJson.getString("updated_at");
		} catch (JSONException e) {
			eventSpot.updatedAt = "";
		}

		// イベントスタンプ画像情報の JSONデータ を取得
		JSONObject eventSpotImageJson = null;
		try {
			// If "event_spot_images" is absent or not an object, eventSpotImage stays null and the
			// block below is skipped.
			eventSpotImageJson = eventSpotJson.getJSONObject("event_spot_images");
		} catch (JSONException e) {
			eventSpot.eventSpotImage = null;
		}

		if (eventSpotImageJson != null) {
			EventSpotImage eventSpotImage = new EventSpotImage();

			try {
				eventSpotImage.id = eventSpotImageJson.getInt("id");
			} catch (JSONException e) {
				eventSpotImage.id = 0;
			}
			try {
				eventSpotImage.fileName = eventSpotImageJson.getString("file_name");
			} catch (JSONException e) {
				eventSpotImage.fileName = "";
			}
			try {
				eventSpotImage.fileNameMiddle = eventSpotImageJson.getString("file_name_middle");
			} catch (JSONException e) {
				eventSpotImage.fileNameMiddle = "";
			}
			try {
				eventSpotImage.fileNameSmall = eventSpotImageJson.getString("file_name_small");
			} catch (JSONException e) {
				eventSpotImage.fileNameSmall = "";
			}
			try {
				eventSpotImage.path = eventSpotImageJson.getString("path");
			} catch (JSONException e) {
				eventSpotImage.path = "";
			}
			try {
				eventSpotImage.pathMiddle = eventSpotImageJson.getString("path_middle");
			} catch (JSONException e) {
				eventSpotImage.pathMiddle = "";
			}
			try {
				eventSpotImage.pathSmall = eventSpotImageJson.getString("path_small");
			} catch (JSONException e) {
				eventSpotImage.pathSmall = "";
			}

			eventSpot.eventSpotImage = eventSpotImage;
		}

		// イベントクーポン情報の JSONデータ を取得
		JSONArray eventCouponJson = null;
		try {
			// An absent "coupon_infos" leaves the list null, while an empty array gives an empty
			// list, so the two cases stay distinct.
			eventCouponJson = eventSpotJson.getJSONArray("coupon_infos");
		} catch (JSONException e) {
			eventSpot.eventCouponInfoList = null;
		}

		if (eventCouponJson != null) {
			eventSpot.eventCouponInfoList = new ArrayList<EventCouponInfo> ();

			for (int i = 0; i < eventCouponJson.length(); i++) {
				JSONObject eventCoupon;
				try {
					eventCoupon = eventCouponJson.getJSONObject(i);
				} catch (JSONException e) {
					// The first element that is not an object ends the loop and keeps the coupons
					// already added. For [{...}, 5, {...}] the list holds one coupon.
					break;
				}

				EventCouponInfo couponInfo = new EventCouponInfo();
				try {
					couponInfo.id = eventCoupon.getInt("id");
				} catch (JSONException e) {
					couponInfo.id = 0;
				}
				try {
					couponInfo.title = eventCoupon.getString("title");
				} catch (JSONException e) {
					couponInfo.title = "";
				}
				try {
					couponInfo.description = eventCoupon.getString("description");
				} catch (JSONException e) {
					couponInfo.description = "";
				}
				try {
					couponInfo.startTime = eventCoupon.getString("start_time");
				} catch (JSONException e) {
					couponInfo.startTime = "";
				}
				try {
					couponInfo.endTime = eventCoupon.getString("end_time");
				} catch (JSONException e) {
					couponInfo.endTime = "";
				}

				// イベント画像情報の JSONデータ を取得
				JSONObject couponImageJson = null;
				try {
					// The coupon image follows the same rule as the spot image: with no
					// "coupon_image" object, eventCouponImage stays null.
					couponImageJson = eventCoupon.getJSONObject("coupon_image");
				} catch (JSONException e) {
					couponInfo.eventCouponImage = null;
				}

				if (couponImageJson != null) {
					EventCouponImage couponImage = new EventCouponImage();

					try {
						couponImage.id = couponImageJson.getInt("id");
					} catch (JSONException e) {
						couponImage.id = 0;
					}
					try {
						couponImage.path = couponImageJson.getString("path");
					} catch (JSONException e) {
						couponImage.path = "";
					}
					try {
						couponImage.pathMiddle = couponImageJson.getString("path_middle");
					} catch (JSONException e) {
						couponImage.pathMiddle = "";
					}
					try {
						couponImage.pathSmall = couponImageJson.getString("path_small");
					} catch (JSONException e) {
						couponImage.pathSmall = "";
					}
					couponInfo.eventCouponImage = couponImage;
				}

				eventSpot.eventCouponInfoList.add(couponInfo);
			}
		}

		// The bean is returned even when every field fell back to its default.
		return eventSpot;
	}
}
