/*
 * Turns an images response into ImagesInfo beans. setResponseParams keeps the response text and
 * the length of its "images" array. getImagesInfo parses that text again on every call, takes the
 * entry at the given index and copies its fields, each falling back to 0 or an empty string when
 * missing or mistyped.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.bean.ImagesInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得した画像情報を管理するクラス
 */
public class JsonUtilImages {

	/**
	 * Text of the last non-null response; a null response leaves it unchanged.
	 */
	private String mImages = "";
	private int mImagesCount = 0;

	/**
	 * 取得したレスポンスから各パラメーターを設定
	 *
	 * @param response
	 */
	public void setResponseParams(JSONObject response) {
		if (response != null) {
			Logging.d("setResponseParams(): images=" + response.toString());

			mImages = response.toString();

			JSONArray reportList;
			try {
				JSONObject jsonObj = new JSONObject(mImages);
				reportList = jsonObj.getJSONArray("images");
			} catch (JSONException e) {
				// By this point the text is already replaced, but the count keeps its previous
				// value. getImagesInfo then finds no array in the new text and returns null for
				// indexes below that old count.
				return;
			}
			if (reportList == null) {
				return;
			}

			mImagesCount = reportList.length();
		}
	}

	/**
	 * 画像情報の取得数
	 *
	 * @return
	 */
	public int getImagesCount() {
		return mImagesCount;
	}

	/**
	 * 画像情報を取得
	 *
	 * @param count
	 * @return
	 */
	public ImagesInfo getImagesInfo(int count) {
		// An index at or past the count returns null. A negative index gets past this check and
		// returns null when getJSONObject throws.
		if (mImagesCount <= count) {
			return null;
		}

		JSONArray imagesList;
		try {
			JSONObject jsonObj = new JSONObject(mImages);
			imagesList = jsonObj.getJSONArray("images");
		} catch (JSONException e) {
			return null;
		}

		JSONObject imagesJson;
		try {
			imagesJson = imagesList.getJSONObject(count);
		} catch (JSONException e) {
			return null;
		}

		// 画像情報を Beanにセット
		ImagesInfo images = new ImagesInfo();
		try {
			images.id = imagesJson.getInt("id");
		} catch (JSONException e) {
			images.id = 0;
		}
		try {
			images.caption = imagesJson.getString("caption");
			// A caption whose text is "null" becomes an empty string, and the comment field below
			// gets the same treatment.
			if (images.caption.equals("null")){
				images.caption = "";
			}
		} catch (JSONException e) {
			images.caption = "";
		}
		try {
			images.file_name = imagesJson.getString("file_name");
		} catch (JSONException e) {
			images.file_name = "";
		}
		try {
			images.file_name_middle = imagesJson.getString("file_name_middle");
		} catch (JSONException e) {
			images.file_name_middle = "";
		}
		try {
			images.file_name_small = imagesJson.getString("file_name_small");
		} catch (JSONException e) {
			images.file_name_small = "";
		}
		try {
			images.path = imagesJson.getString("path");
		} catch (JSONException e) {
			images.path = "";
		}
		try {
			images.path_middle = imagesJson.getString("path_middle");
		} catch (JSONException e) {
			images.path_middle = "";
		}
		try {
			images.path_small = imagesJson.getString("path_small");
		} catch (JSONException e) {
			images.path_small = "";
		}
		try {
			images.image_holder_type = imagesJson.getString("image_holder_type");
		} catch (JSONException e) {
			images.image_holder_type = "";
		}
		try {
			images.image_holder_id = imagesJson.getInt("image_holder_id");
		} catch (JSONException e) {
			images.image_holder_id = 0;
		}
		try {
			images.comment = imagesJson.getString("comment");
			if (images.comment.equals("null")) {
				images.comment = "";
			}
		} catch (JSONException e) {
			images.comment = "";
		}
		try {
			images.created_at = imagesJson.getString("created_at");
		} catch (JSONException e) {
			images.created_at = "";
		}
		try {
			images.updated_at = imagesJson.getString("updated_at");
		} catch (JSONException e) {
			images.updated_at = "";
		}

		return images;
	}
}
