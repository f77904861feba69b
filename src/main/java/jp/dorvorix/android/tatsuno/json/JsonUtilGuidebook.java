/*
 * Turns a guidebook response into GuidebookInfo beans. setResponseParams keeps the parsed
 * "guidebook" array and its length. getGuidebookInfo(int) picks one entry by index and passes it
 * to the JSONObject overload, which copies the book's id, name and page plus a list of page items.
 * The image paths of each item are copied onto the item itself.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.GuidebookInfo;
import jp.dorvorix.android.tatsuno.bean.GuidebookItemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得したガイドブックを管理するクラス
 */
public class JsonUtilGuidebook {

	/**
	 * Parsed array held between calls; it stays null until a response with a "guidebook" array
	 * arrives.
	 */
	private JSONArray mGuidebooks = null;
	private int mGuidebookCount = 0;

	/**
	 * 取得したレスポンスから各パラメーターを設定
	 *
	 * @param response
	 */
	public void setResponseParams(JSONObject response) {
		if (response != null) {
			try {
				JSONObject jsonObj = new JSONObject(response.toString());
				mGuidebooks = jsonObj.getJSONArray("guidebook");
			} catch (JSONException e) {
				// On failure, the array and count from the previous response are kept as they
				// were.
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
	public int getGuidebookCount() {
		return mGuidebookCount;
	}

	/**
	 * 取得したガイドブック情報
	 *
	 * @param count
	 * @return
	 */
	public GuidebookInfo getGuidebookInfo(int count) {
		// An index at or past the count returns null. Before any response the count is 0, so every
		// index from 0 up returns null.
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
	 * ガイドブックの JSONデータ を ガイドブック情報のBeanにセット
	 *
	 * @param guidebookJson ガイドブックの JSONデータ
	 * @return ガイドブック情報
	 */
	public GuidebookInfo getGuidebookInfo(JSONObject guidebookJson) {
		// As with every field here, each read falls back to 0 or "" on its own when its key is
		// missing or of the wrong type.
		GuidebookInfo guidebookInfo = new GuidebookInfo();
		try {
			guidebookInfo.id = guidebookJson.getInt("id");
		} catch (JSONException e) {
			guidebookInfo.id = 0;
		}
		try {
			guidebookInfo.guidebook_name = guidebookJson.getString("guidebook_name");
		} catch (JSONException e) {
			guidebookInfo.guidebook_name = "";
		}
		try {
			guidebookInfo.guidebook_page = guidebookJson.getInt("guidebook_page");
		} catch (JSONException e) {
			guidebookInfo.guidebook_page = 0;
		}

		// ガイドブックページ情報の JSONデータを 取得
		JSONArray guidebookItemList = null;
		try {
			// A missing "guidebook_items" leaves guidebook_items null, while an empty array gives
			// an empty list.
			guidebookItemList = guidebookJson.getJSONArray("guidebook_items");
		} catch (JSONException e) {
			guidebookInfo.guidebook_items = null;
		}
		if (guidebookItemList != null) {
			ArrayList<GuidebookItemInfo> guidebookItem = new ArrayList<GuidebookItemInfo> ();

			for (int i = 0; i < guidebookItemList.length(); i++) {
				JSONObject guidebookItemJson;
				try {
					guidebookItemJson = guidebookItemList.getJSONObject(i);
				} catch (JSONException e) {
					// Stops at the first element that is not an object and keeps the items already
					// built.
					break;
				}

				GuidebookItemInfo guidebookItemInfo = new GuidebookItemInfo();
				try {
					guidebookItemInfo.id = guidebookItemJson.getInt("id");
				} catch (JSONException e) {
					guidebookItemInfo.id = 0;
				}
				try {
					guidebookItemInfo.guidebook_item_id = guidebookItemJson.getInt("guidebook_item_id");
				} catch (JSONException e) {
					guidebookItemInfo.guidebook_item_id = 0;
				}
				try {
					guidebookItemInfo.page_name = guidebookItemJson.getString("page_name");
				} catch (JSONException e) {
					guidebookItemInfo.page_name = "";
				}
				// 画像が無い場合は空のオブジェクトのままにし、各パスを空文字にする
				JSONObject guidebookItemImageJson = new JSONObject();
				try {
					guidebookItemImageJson = guidebookItemJson.getJSONObject("guidebook_item_image");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					guidebookItemInfo.path = guidebookItemImageJson.getString("path");
				} catch (JSONException e) {
					guidebookItemInfo.path = "";
				}
				try {
					guidebookItemInfo.path_middle = guidebookItemImageJson.getString("path_middle");
				} catch (JSONException e) {
					guidebookItemInfo.path_middle = "";
				}
				try {
					guidebookItemInfo.path_small = guidebookItemImageJson.getString("path_small");
				} catch (JSONException e) {
					guidebookItemInfo.path_small = "";
				}
				guidebookItem.add(guidebookItemInfo);
			}
			// The list is attached only after the loop, so after a break the book still gets the
			// partial list.
			guidebookInfo.guidebook_items = guidebookItem;
		}

		return guidebookInfo;
	}
}
