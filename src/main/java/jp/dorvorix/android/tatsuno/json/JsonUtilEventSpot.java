/*
 * Holds an event spots response as JSON text and builds EventSpotInfo objects from entries of its
 * "event_spots" array. setResponseParams stores the text and the entry count; getEventSpotInfo
 * checks an index against that count, takes the entry and sends its text to parseEventSpotJson.
 * That parser fills plain fields first, then one nested image object, then a list of coupons, each
 * with an optional image. Every key that is absent or of the wrong type gets 0, "" or null on its
 * own instead of stopping the parse.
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

public class JsonUtilEventSpot {
    private String mEventSpots = "";
    /**
     * Stays 0 until a response with a readable "event_spots" array arrives; a null response leaves
     * both fields as they were.
     */
    private int mEventSpotCount = 0;

    public void setResponseParams(JSONObject eventSpots) {
        if (null != eventSpots) {
            Logging.d("setResponseParams(): eventSpots=" + eventSpots.toString());
            // Stored before the array is read, so when "event_spots" is missing the new text is
            // kept but the count keeps its earlier value.
            mEventSpots = eventSpots.toString();

            try {
                JSONObject root = new JSONObject(mEventSpots);
                JSONArray array = root.getJSONArray("event_spots");
                if (array == null) {
                    return;
                }
                mEventSpotCount = array.length();
            } catch (JSONException e) {
                // ignore.
            }
        }
    }

    public int getEventSpotCount() {
        return mEventSpotCount;
    }

    public EventSpotInfo getEventSpotInfo(int index) {
        EventSpotInfo eventSpot = null;
        // An index at or past the count gives null without parsing; a negative index passes this
        // check, but getJSONObject then throws and null is returned.
        if (mEventSpotCount > index) {
            try {
                JSONObject root = new JSONObject(mEventSpots);
                JSONArray array = root.getJSONArray("event_spots");
                JSONObject json = array.getJSONObject(index);

                // The entry is serialized again because the parser takes text; each call therefore
                // parses the full response and then the single entry.
                eventSpot = parseEventSpotJson(json.toString());
            } catch (JSONException e) {
                // ignore.
            }
        }
        return eventSpot;
    }

    /**
     * Returns null only when the text does not parse as a JSON object; after that point every read
     * is guarded, so an object with none of the keys still gives an EventSpotInfo full of
     * defaults.
     */
    public EventSpotInfo parseEventSpotJson(String json) {
        EventSpotInfo eventSpot = null;
        try {
            JSONObject eventSpotJson = new JSONObject(json);
            eventSpot = new EventSpotInfo();
            // Keeps the serialized object so the spot can later be rebuilt by calling this method
            // on it.
            eventSpot.jsonString = eventSpotJson.toString();

            try {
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

            // Coordinates are read as strings and left unparsed, and an absent key gives "" rather
            // than 0, so callers must convert and check for the empty case.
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

            // Read as a single object; if the key is absent or holds something else such as an
            // array, getJSONObject throws and eventSpotImage stays null.
            JSONObject spotImage = null;
            try {
                spotImage = eventSpotJson.getJSONObject("event_spot_images");
            } catch (JSONException e) {
                eventSpot.eventSpotImage = null;
            }
            // When present, each image field defaults on its own, so an object holding only "path"
            // still gives an image with id 0 and empty names.
            if (spotImage != null) {
                EventSpotImage image = new EventSpotImage();

                try {
                    image.id = spotImage.getInt("id");
                } catch (JSONException e) {
                    image.id = 0;
                }

                try {
                    image.fileName = spotImage.getString("file_name");
                } catch (JSONException e) {
                    image.fileName = "";
                }

                try {
                    image.fileNameMiddle = spotImage.getString("file_name_middle");
                } catch (JSONException e) {
                    image.fileNameMiddle = "";
                }

                try {
                    image.fileNameSmall = spotImage.getString("file_name_small");
                } catch (JSONException e) {
                    image.fileNameSmall = "";
                }

                try {
                    image.path = spotImage.getString("path");
                } catch (JSONException e) {
                    image.path = "";
                }

                try {
                    image.pathMiddle = spotImage.getString("path_middle");
                } catch (JSONException e) {
                    image.pathMiddle = "";
                }

                try {
                    image.pathSmall = spotImage.getString("path_small");
                } catch (JSONException e) {
                    image.pathSmall = "";
                }

                eventSpot.eventSpotImage = image;
            }

            // A null coupon list means the key was absent or not an array, while an empty array
            // gives an empty list.
            JSONArray spotCoupons = null;
            try {
                spotCoupons = eventSpotJson.getJSONArray("coupon_infos");
            } catch (JSONException e) {
                eventSpot.eventCouponInfoList = null;
            }
            if (spotCoupons != null) {
                eventSpot.eventCouponInfoList = new ArrayList<EventCouponInfo>();
                for (int i = 0; i < spotCoupons.length(); i++) {
                    JSONObject coupon = null;
                    try {
                        coupon = spotCoupons.getJSONObject(i);
                    } catch (JSONException e) {
                        // Returns the spot with the coupons read so far; since coupons are parsed
                        // last, this matches a break: for [{...}, 7, {...}] the list holds only
                        // the first coupon.
                        return eventSpot;
                    }
                    EventCouponInfo couponInfo = new EventCouponInfo();

                    try {
                        couponInfo.id = coupon.getInt("id");
                    } catch (JSONException e) {
                        couponInfo.id = 0;
                    }

                    try {
                        couponInfo.title = coupon.getString("title");
                    } catch (JSONException e) {
                        couponInfo.title = "";
                    }

                    try {
                        couponInfo.description = coupon.getString("description");
                    } catch (JSONException e) {
                        couponInfo.description = "";
                    }

                    try {
                        couponInfo.startTime = coupon.getString("start_time");
                    } catch (JSONException e) {
                        couponInfo.startTime = "";
                    }

                    try {
                        couponInfo.endTime = coupon.getString("end_time");
                    } catch (JSONException e) {
                        couponInfo.endTime = "";
                    }

                    // The coupon image is optional: when it is absent or not an object,
                    // eventCouponImage stays null and the coupon is still added.
                    JSONObject couponImage = null;
                    try {
                        couponImage = coupon.getJSONObject("coupon_image");
                    } catch (JSONException e) {
                        couponInfo.eventCouponImage = null;
                    }
                    if (couponImage != null) {
                        EventCouponImage image = new EventCouponImage();

                        try {
                            image.id = couponImage.getInt("id");
                        } catch (JSONException e) {
                            image.id = 0;
                        }

                        try {
                            image.path = couponImage.getString("path");
                        } catch (JSONException e) {
                            image.path = "";
                        }

                        try {
                            image.pathMiddle = couponImage.getString("path_middle");
                        } catch (JSONException e) {
                            image.pathMiddle = "";
                        }

                        try {
                            image.pathSmall = couponImage.getString("path_small");
                        } catch (JSONException e) {
                            image.pathSmall = "";
                        }

                        couponInfo.eventCouponImage = image;
                    }

                    // The coupon is added only after its image step, so each coupon in the list
                    // has either a full image with defaults or a null image.
                    eventSpot.eventCouponInfoList.add(couponInfo);
                }
            }
        } catch (JSONException e) {
            // ignore.
        }
        // Null here means only that the input text itself failed to parse; partial data never
        // produces null.
        return eventSpot;
    }
}
