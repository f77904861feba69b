/*
 * Turns a "postits" response into PostitInfo beans. setResponseParams keeps the response as text
 * and counts the array. getPostitInfo parses that text again on every call and copies five string
 * fields from the chosen entry.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.bean.PostitInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付箋JSONをBeanにするクラス
 */
public class JsonUtilPostit {

    private String mPostit = "";
    private int mPostitCount = 0;

    /**
     * postitのレスポンスの設定メソッド
     * @param jsonPostit postit情報のレスポンスJSON
     */
    public void setResponseParams(JSONObject jsonPostit) {
	if (jsonPostit != null) {
	    mPostit = jsonPostit.toString();
	    // The count is reset before parsing, so a response without a readable "postits" array
	    // leaves it at 0 rather than at an older value.
	    mPostitCount = 0;

	    JSONArray jsonPostits = null;
	    JSONObject rootJson = null;
	    try {
		rootJson = new JSONObject(mPostit);
		jsonPostits = rootJson.getJSONArray("postits");
		if (jsonPostits == null) {
		    return;
		}
	    } catch (JSONException e) {
		return;
	    }
	    mPostitCount = jsonPostits.length();
	}
    }

    /**
     * 付箋のカウント
     * @return 付箋の個数
     */
    public int getPostitCount() {
	return mPostitCount;
    }

    /**
     * 付箋情報の取得
     * @param index 付箋番号
     * @return 付箋情報
     */
    public PostitInfo getPostitInfo(int index) {
	PostitInfo postitInfo = null;

	// An index at or past the count, or any failure to reach the entry, returns null.
	if (mPostitCount > index) {
	    JSONObject jsonPostit = null;
	    try {
		JSONObject rootJson = new JSONObject(mPostit);
		JSONArray jsonPostits = rootJson.getJSONArray("postits");
		jsonPostit = jsonPostits.getJSONObject(index);
	    } catch (JSONException e) {
		return postitInfo;
	    }

	    postitInfo = new PostitInfo();

	    // A failed read leaves the field unassigned, so it keeps whatever initial value PostitInfo
	    // gives it; keys are read with getString even where the values look like ids.
	    try {
		postitInfo.id = jsonPostit.getString("id");
	    } catch (JSONException e) {
	    }
	    try {
		postitInfo.user_id = jsonPostit.getString("user_id");
	    } catch (JSONException e) {
	    }
	    try {
		postitInfo.spot_id = jsonPostit.getString("spot_id");
	    } catch (JSONException e) {
	    }
	    try {
		postitInfo.created_at = jsonPostit.getString("created_at");
	    } catch (JSONException e) {
	    }
	    try {
		postitInfo.updated_at = jsonPostit.getString("updated_at");
	    } catch (JSONException e) {
	    }
	}

	return postitInfo;
    }

}
