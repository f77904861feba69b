/*
 * Holds an events response as JSON text and builds EventInfo objects from entries of its "events"
 * array. setResponseParams stores the text and the entry count; getEventInfo checks the index
 * against that count, picks the entry and sends its text to parseEventJson. parseEventJson also
 * works on its own, for example on the jsonString kept in an earlier EventInfo. It fills scalar
 * fields, then the nested areas with their sub areas, then categories, and each key that is absent
 * or of the wrong type gets a default instead of aborting the parse.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.EventArea;
import jp.dorvorix.android.tatsuno.bean.EventCategory;
import jp.dorvorix.android.tatsuno.bean.EventInfo;
import jp.dorvorix.android.tatsuno.bean.EventSubArea;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilEvent {
    private String mEvents = "";
    /**
     * Stays 0 until a response with a readable "events" array arrives; a null response or one
     * without the array leaves the previous value.
     */
    private int mEventCount = 0;

    public void setResponseParams(JSONObject events) {
        if (null != events) {
            Logging.d("setResponseParams(): events=" + events.toString());
            // Stored as text and not as the JSONObject, so every later lookup parses it again.
            mEvents = events.toString();

            try {
                JSONObject root = new JSONObject(mEvents);
                JSONArray array = root.getJSONArray("events");
                if (array == null) {
                    return;
                }
                mEventCount = array.length();
            } catch (JSONException e) {
                // ignore.
            }
        }
    }

    public int getEventCount() {
        return mEventCount;
    }

    public EventInfo getEventInfo(int index) {
        EventInfo event = null;
        // The count check turns any index at or past the end into null without parsing; a negative
        // index passes the check, but getJSONObject then throws and null is returned.
        if (mEventCount > index) {
            try {
                JSONObject root = new JSONObject(mEvents);
                JSONArray array = root.getJSONArray("events");
                JSONObject json = array.getJSONObject(index);

                // The entry is turned back into text because parseEventJson takes a string.
                event = parseEventJson(json.toString());
            } catch (JSONException e) {
                // ignore.
            }
        }
        return event;
    }

    /**
     * Returns null only when the text itself cannot be parsed as an object, because every field
     * read below has its own catch; otherwise a filled EventInfo comes back even if every key is
     * absent.
     */
    public EventInfo parseEventJson(String json) {
        EventInfo event = null;
        try {
            JSONObject eventJson = new JSONObject(json);
            event = new EventInfo();
            // Keeps the object's serialized form so the same event can later be rebuilt by passing
            // it back into this method.
            event.jsonString = eventJson.toString();

            try {
                event.id = eventJson.getInt("id");
            } catch (JSONException e) {
                event.id = 0;
            }

            try {
                event.eventName = eventJson.getString("event_name");
            } catch (JSONException e) {
                event.eventName = "";
            }

            try {
                event.infomation = eventJson.getString("infomation");
            } catch (JSONException e) {
                event.infomation = "";
            }

            try {
                event.helpMessage = eventJson.getString("help_message");
            } catch (JSONException e) {
                event.helpMessage = "";
            }

            try {
                event.helpUrl = eventJson.getString("help_url");
            } catch (JSONException e) {
                event.helpUrl = "";
            }

            try {
                event.startTime = eventJson.getString("start_time");
            } catch (JSONException e) {
                event.startTime = "";
            }

            try {
                event.endTime = eventJson.getString("end_time");
            } catch (JSONException e) {
                event.endTime = "";
            }

            try {
                event.imageUrl = eventJson.getString("image_url");
            } catch (JSONException e) {
                event.imageUrl = "";
            }

            try {
                event.stampEventFlag = eventJson.getInt("stamp_event_flag");
            } catch (JSONException e) {
                event.stampEventFlag = 0;
            }

            try {
                event.stampCount = eventJson.getInt("stamp_count");
            } catch (JSONException e) {
                event.stampCount = 0;
            }

            // eventAreaList stays null when "event_areas" is absent or not an array, but becomes
            // an empty list for an empty array, so callers can tell the two cases apart.
            JSONArray eventAreas = null;
            try {
                eventAreas = eventJson.getJSONArray("event_areas");
            } catch (JSONException e) {
                event.eventAreaList = null;
            }
            if (eventAreas != null) {
                event.eventAreaList = new ArrayList<EventArea>();
                // For [{"id":3}, "x", {"id":5}] the list ends up with only the area of id 3: the
                // string at index 1 is not an object, so getJSONObject throws and the loop breaks,
                // dropping it and everything after it.
                for (int i = 0; i < eventAreas.length(); i++) {
                    JSONObject eventAreaJson = null;
                    try {
                        eventAreaJson = eventAreas.getJSONObject(i);
                    } catch (JSONException e) {
                        break;
                    }
                    EventArea eventArea = new EventArea();

                    try {
                        eventArea.id = eventAreaJson.getInt("id");
                    } catch (JSONException e) {
                        eventArea.id = 0;
                    }

                    try {
                        eventArea.prefectureId = eventAreaJson.getInt("prefecture_id");
                    } catch (JSONException e) {
                        eventArea.prefectureId = 0;
                    }

                    try {
                        eventArea.prefecture_name = eventAreaJson.getString("prefecture_name");
                    } catch (JSONException e) {
                        eventArea.prefecture_name = "";
                    }

                    // Sub areas follow the same rule one level down: null list when the key is
                    // absent, and a non-object entry ends the inner loop while the area itself is
                    // still added.
                    JSONArray eventSubAreas = null;
                    try {
                        eventSubAreas = eventAreaJson.getJSONArray("event_sub_areas");
                    } catch (JSONException e) {
                        eventArea.eventSubAreaList = null;
                    }
                    if (eventSubAreas != null) {
                        eventArea.eventSubAreaList = new ArrayList<EventSubArea>();
                        for (int j = 0; j < eventSubAreas.length(); j++) {
                            JSONObject eventSubAreaJson = null;
                            try {
                                eventSubAreaJson = eventSubAreas.getJSONObject(j);
                            } catch (JSONException e) {
                                break;
                            }
                            EventSubArea eventSubArea = new EventSubArea();

                            try {
                                eventSubArea.id = eventSubAreaJson.getInt("id");
                            } catch (JSONException e) {
                                eventSubArea.id = 0;
                            }

                            try {
                                eventSubArea.eventSubAreaName = eventSubAreaJson.getString("event_sub_area_name");
                            } catch (JSONException e) {
                                eventSubArea.eventSubAreaName = "";
                            }

                            eventArea.eventSubAreaList.add(eventSubArea);
                        }
                    }

                    // The area is added after its sub areas are read, so a break in the inner loop
                    // never drops the area.
                    event.eventAreaList.add(eventArea);
                }
            }

            // Categories are read the same way as areas: a null list when the key is absent or not
            // an array, and the first non-object entry ends the loop.
            JSONArray eventCategoryies = null;
            try {
                eventCategoryies = eventJson.getJSONArray("event_categories");
            } catch (JSONException e) {
                event.eventCategoryList = null;
            }
            if (eventCategoryies != null) {
                event.eventCategoryList = new ArrayList<EventCategory>();
                for (int i = 0; i < eventCategoryies.length(); i++) {
                    JSONObject eventCategoryJson = null;
                    try {
                        eventCategoryJson = eventCategoryies.getJSONObject(i);
                    } catch (JSONException e) {
                        break;
                    }
                    EventCategory eventCategory = new EventCategory();

                    try {
                        eventCategory.id = eventCategoryJson.getInt("id");
                    } catch (JSONException e) {
                        eventCategory.id = 0;
                    }

                    try {
                        eventCategory.eventCategoryName = eventCategoryJson.getString("event_category_name");
                    } catch (JSONException e) {
                        eventCategory.eventCategoryName = "";
                    }

                    event.eventCategoryList.add(eventCategory);
                }
            }

            // The three flags default to 0 when absent or not numeric; org.json's getInt also
            // accepts a numeric string here.
            try {
                event.beaconActiveFlag = eventJson.getInt("beacon_active_flag");
            } catch (JSONException e) {
                event.beaconActiveFlag = 0;
            }

            try {
                event.qrCodeActiveFlag = eventJson.getInt("qr_code_active_flag");
            } catch (JSONException e) {
                event.qrCodeActiveFlag = 0;
            }

            try {
                event.gpsActiveFlag = eventJson.getInt("gps_active_flag");
            } catch (JSONException e) {
                event.gpsActiveFlag = 0;
            }

            try {
                event.eventSpotSelectButton = eventJson.getString("event_spot_select_button_name");
                // getString can render a JSON null as the four-letter text "null", so that text is
                // mapped to "" like a missing key.
                if (event.eventSpotSelectButton.equals("null")) {
                    event.eventSpotSelectButton = "";
                }
            } catch (JSONException e) {
                event.eventSpotSelectButton = "";
            }
        } catch (JSONException e) {
            // ignore.
        }
        return event;
    }
}
