/*
 * Parses the "tags" array of a server response into TagInfo beans on demand. setResponseParams
 * keeps the response text and counts the array, and getTagInfo reparses that text on every call to
 * build one bean with per-field defaults.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * タグ用のJSON解析ユーティリティ
 *
 */
public class JsonUtilTag {
    /**
     * Response text from the last non-null setResponseParams, read again by each getTagInfo call.
     */
    private String mTags;
    private int mTagCount;

    public JsonUtilTag() {
        mTags = "";
        mTagCount = 0;
    }

    public void setResponseParams(final JSONObject params) {
        if(params != null) {
            Logging.d("setResponseParams(): tags=" + params.toString());
            mTags = params.toString();

            try {
                JSONArray tags = null;
                JSONObject jsonRoot = new JSONObject(mTags);
                tags = jsonRoot.getJSONArray("tags");
                if (tags == null) {
                    return;
                }
                mTagCount = tags.length();
            } catch (JSONException e) {
                return;
            }
        }
    }

    public int getTagCount() {
        return mTagCount;
    }

    /**
     * Unlike the other parsers here, no check against mTagCount is made. An out-of-range index or
     * any parse failure is caught and returns null.
     */
    public TagInfo getTagInfo(int index) {
        TagInfo tagInfo = null;

        JSONObject tag = null;
        try {
            JSONObject jsonRoot = new JSONObject(mTags);
            JSONArray tags = jsonRoot.getJSONArray("tags");
            tag = tags.getJSONObject(index);
        } catch(JSONException e) {
            return tagInfo;
        }

        // Once the entry is found a bean is always returned, with 0 or an empty string for each
        // missing field.
        tagInfo = new TagInfo();
        try {
            tagInfo.id = tag.getInt("id");
        }catch(JSONException e) {
            tagInfo.id = 0;
        }

        try {
            tagInfo.name = tag.getString("name");
        }catch(JSONException e) {
            tagInfo.name = "";
        }

        try {
            tagInfo.reports_count = tag.getInt("reports_count");
        }catch(JSONException e) {
            tagInfo.reports_count = 0;
        }

        try {
            tagInfo.tag_type_id = tag.getInt("tag_type_id");
        }catch(JSONException e) {
            tagInfo.tag_type_id = 0;
        }

        try {
            tagInfo.user_add_flg = tag.getInt("user_add_flg");
        }catch(JSONException e) {
            tagInfo.user_add_flg = 0;
        }

        try {
            tagInfo.created_at = tag.getString("created_at");
        }catch(JSONException e) {
            tagInfo.created_at = "";
        }

        try {
            tagInfo.updated_at = tag.getString("updated_at");
        }catch(JSONException e) {
            tagInfo.updated_at = "";
        }

        return tagInfo;
    }
}
