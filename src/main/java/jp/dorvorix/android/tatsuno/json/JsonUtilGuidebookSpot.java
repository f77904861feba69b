/*
 * Turns a guidebook spot response into GuidebookSpotInfo beans. setResponseParams keeps both the
 * whole response text and the parsed "guidebook_spots" array with its length. getGuidebookName
 * parses that text again to read "guidebook_name". getGuidebookInfo(int) picks one entry by index,
 * and the JSONObject overload reads the fields from the entry's nested "spot" object. It then
 * builds one ImageInfo per element of the spot's "images" array through getImageInfo.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.GuidebookSpotInfo;
import jp.dorvorix.android.tatsuno.bean.ImageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得したガイドブックのスポットを管理するクラス
 */
public class JsonUtilGuidebookSpot {

	/**
	 * Parsed spot array; it is null until a response with "guidebook_spots" arrives.
	 */
	private JSONArray mGuidebooks = null;
	/**
	 * Whole response text, kept so getGuidebookName can read the top-level name.
	 */
	private String mGuidebookJsonString = "";
	private int mGuidebookCount = 0;

	/**
	 * 取得したレスポンスから各パラメーターを設定
	 *
	 * @param response
	 */
	public void setResponseParams(JSONObject response) {
		if (response != null) {
			// The text is stored before the parse. So getGuidebookName reads this response even
			// when its spot array cannot be read and the earlier array and count stay.
			mGuidebookJsonString = response.toString();
			try {
				JSONObject jsonObj = new JSONObject(response.toString());
				mGuidebooks = jsonObj.getJSONArray("guidebook_spots");
			} catch (JSONException e) {
				return;
			}
			if (mGuidebooks != null) {
				mGuidebookCount = mGuidebooks.length();
			}
		}
	}

	/**
	 * 取得した数
	 *
	 * @return
	 */
	public int getGuidebookSpotCount() {
		return mGuidebookCount;
	}

	/**
	 * ガイドブックの名前を取得します。
	 * @return ガイドブック名
	 */
	public String getGuidebookName() {

		String guidebookName = "";
		try {
			JSONObject jsonObj = new JSONObject(mGuidebookJsonString);
			// A missing or non-string "guidebook_name" leaves the result as the empty string.
			guidebookName = jsonObj.getString("guidebook_name");
		} catch (JSONException e) {
		}
		return guidebookName;
	}

	/**
	 * 取得したガイドブックのスポット情報
	 *
	 * @param count
	 * @return
	 */
	public GuidebookSpotInfo getGuidebookInfo(int count) {
		// An index at or past the count returns null before the array is touched.
		if (mGuidebookCount <= count) {
			return null;
		}

		JSONObject guidebookJson;
		try {
			guidebookJson = mGuidebooks.getJSONObject(count);
		} catch (JSONException e) {
			return null;
		}
		return getGuidebookInfo(guidebookJson);
	}

	/**
	 * ガイドブックのスポットの JSONデータ を スポット情報のBeanにセット
	 *
	 * @param guidebookJson ガイドブックのスポットの JSONデータ
	 * @return スポット情報
	 */
	public GuidebookSpotInfo getGuidebookInfo(JSONObject guidebookJson) {
		GuidebookSpotInfo guidebookSpotInfo = new GuidebookSpotInfo();

		JSONObject spotJson;
		try {
			// Every field lives under the entry's "spot" object. Without it the whole result is
			// null, so the int overload can return null even for an index in range.
			spotJson = guidebookJson.getJSONObject("spot");
		} catch (JSONException e) {
			return null;
		}
		// Each field falls back to 0 or "" on its own when its key is missing or mistyped.
		try {
			guidebookSpotInfo.id = spotJson.getInt("id");
		} catch (JSONException e) {
			guidebookSpotInfo.id = 0;
		}
		try {
			guidebookSpotInfo.spot_name = spotJson.getString("spot_name");
		} catch (JSONException e) {
			guidebookSpotInfo.spot_name = "";
		}
		try {
			guidebookSpotInfo.description = spotJson.getString("description");
		} catch (JSONException e) {
			guidebookSpotInfo.description = "";
		}

		try {
			guidebookSpotInfo.latitude = spotJson.getString("latitude");
		} catch (JSONException e) {
			guidebookSpotInfo.latitude = "";
		}

		try {
			guidebookSpotInfo.longitude = spotJson.getString("longitude");
		} catch (JSONException e) {
			guidebookSpotInfo.longitude = "";
		}


		// 画像情報の JSONデータ を 取得
		JSONArray imageList = null;
		try {
			// An absent "images" leaves images null, while an empty array gives an empty list.
			imageList = spotJson.getJSONArray("images");
		} catch (JSONException e) {
			guidebookSpotInfo.images = null;
		}

		if (imageList != null) {

			guidebookSpotInfo.images = new ArrayList<ImageInfo>();

			for(int i=0; i<imageList.length(); i++){

				JSONObject images;
				try {
					images = imageList.getJSONObject(i);
				} catch (JSONException e) {
					// A non-object element ends parsing and returns the spot with the images added
					// so far.
					return guidebookSpotInfo;
				}

				guidebookSpotInfo.images.add(getImageInfo(images));
			}
		}

		return guidebookSpotInfo;
	}

    private ImageInfo getImageInfo(JSONObject imageObject){

    	ImageInfo imageinfo = null;

    	if(imageObject==null){
    		return null;
    	}

		imageinfo = new ImageInfo();
		try {
			imageinfo.id = imageObject.getInt("id");
		} catch (JSONException e) {
			imageinfo.id = 0;
		}
		try {
			imageinfo.caption = imageObject.getString("caption");
			// A caption whose text is "null" is stored as an empty string.
			if (imageinfo.caption.equals("null")){
				imageinfo.caption = "";
			}

		} catch (JSONException e) {
			imageinfo.caption = "";
		}
		try {
			imageinfo.file_name = imageObject.getString("file_name");
		} catch (JSONException e) {
			imageinfo.file_name = "";
		}
		try {
			imageinfo.file_name_middle = imageObject.getString("file_name_middle");
		} catch (JSONException e) {
			imageinfo.file_name_middle = "";
		}
		try {
			imageinfo.file_name_small = imageObject.getString("file_name_small");
		} catch (JSONException e) {
			imageinfo.file_name_small = "";
		}
		try {
			imageinfo.path = imageObject.getString("path");
		} catch (JSONException e) {
			imageinfo.path = "";
		}
		try {
			imageinfo.path_middle = imageObject.getString("path_middle");
		} catch (JSONException e) {
			imageinfo.path_middle = "";
		}
		try {
			imageinfo.path_small = imageObject.getString("path_small");
		} catch (JSONException e) {
			imageinfo.path_small = "";
		}
		try {
			imageinfo.image_holder_id = imageObject.getInt("image_holder_id");
		} catch (JSONException e) {
			imageinfo.image_holder_id = 0;
		}
		try {
			imageinfo.image_holder_type = imageObject.getString("image_holder_type");
		} catch (JSONException e) {
			imageinfo.image_holder_type = "";
		}
		try {
			imageinfo.comment = imageObject.getString("comment");
			// The comment follows the same rule as the caption: the text "null" becomes empty.
			if (imageinfo.comment.equals("null")){
				imageinfo.comment = "";
			}
		} catch (JSONException e) {
			imageinfo.comment = "";
		}
		try {
			imageinfo.created_at = imageObject.getString("created_at");
		} catch (JSONException e) {
			imageinfo.created_at = "";
		}
		try {
			imageinfo.updated_at = imageObject.getString("updated_at");
		} catch (JSONException e) {
			imageinfo.updated_at = "";
		}

		return imageinfo;
    }
}
