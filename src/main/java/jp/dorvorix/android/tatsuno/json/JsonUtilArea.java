/*
 * Holds one area response as JSON text, counts its "areas" array, and turns one entry at a time
 * into an AreaInfo. setResponseParams must run first, and getAreaCount gives the range of indexes
 * worth passing to getAreaInfo.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.bean.AreaInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilArea {
    private String mAreas = "";
    private int mAreaCount = 0;

    public void setResponseParams(JSONObject areas) {
        if (null != areas) {
            Logging.d("setResponseParams(): areas=" + areas.toString());
            // The text is stored before the array is read, so if "areas" is missing or not an
            // array the new text is kept while mAreaCount keeps its earlier value.
            mAreas = areas.toString();

            try {
                JSONObject root = new JSONObject(mAreas);
                JSONArray array = root.getJSONArray("areas");
                if (array == null) {
                    return;
                }
                mAreaCount = array.length();
            } catch (JSONException e) {
                // ignore.
            }
        }
    }

    public int getAreaCount() {
        return mAreaCount;
    }

    /**
     * Parses the whole stored text again on each call; an index outside the array makes
     * getJSONObject throw into the outer catch, so null comes back.
     */
    public AreaInfo getAreaInfo(int index) {
        AreaInfo area = null;
        try {
            JSONObject root = new JSONObject(mAreas);
            JSONArray array = root.getJSONArray("areas");
            JSONObject json = array.getJSONObject(index);
            area = new AreaInfo();

            // Each field has its own catch, so a missing or mistyped key sets only that field to 0
            // or "" and the rest are still read.
            try {
                area.id = json.getInt("id");
            } catch (JSONException e) {
                area.id = 0;
            }

            try {
                area.area_name = json.getString("area_name");
            } catch (JSONException e) {
                area.area_name = "";
            }

            try {
                area.prefecture_id = json.getInt("prefecture_id");
            } catch (JSONException e) {
                area.prefecture_id = 0;
            }
        } catch (JSONException e) {
            // ignore.
        }
        return area;
    }
}
