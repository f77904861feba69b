/*
 * Turns a response holding a list of kenmin objects into KenminInfo beans, one index at a time.
 * setResponseParams must come first. It stores the response as text along with the key of the
 * array, and it records how many entries that array has. Each getKenminInfo call parses the stored
 * text again, picks out one entry, and fills a KenminInfo from it, including its images list. Each
 * spot in the entry is handed to its own JsonUtilSpot.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.KenminInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建民JSONをBeanにするクラス
 */
public class JsonUtilKenmin {

    /**
     * Kept as text instead of a parsed object, so every getKenminInfo call parses this string from
     * scratch.
     */
    private String mKenmins = "";
    private String mKenminTag = "";
    /**
     * Stays 0 for a fresh object until a response with an array under the given key has been set;
     * getKenminInfo uses it as the upper bound for indices.
     */
    private int mKenminsCount = 0;

    /**
     * kenminsのレスポンスの設定メソッド
     * @param kenmins kenminsのレスポンスJSON
     * @param tag 建民一覧の配列のキー
     */
    public void setResponseParams(JSONObject kenmins, String tag) {
	// A null response leaves all three fields as they were.
	if (kenmins != null) {
	    Logging.d("setResponseParams(): kenmins=" + kenmins.toString());

	    mKenmins = kenmins.toString();
	    mKenminTag = tag;

	    JSONArray jsonKenmins = null;
	    JSONObject rootJson = null;
	    // If parsing fails or the key is absent, the method returns before the count is set,
	    // although the text and key are already stored.
	    try {
		rootJson = new JSONObject(mKenmins);
		jsonKenmins = rootJson.getJSONArray(mKenminTag);
		if (jsonKenmins == null) {
		    return;
		}
	    } catch (JSONException e) {
		return;
	    }
	    mKenminsCount = jsonKenmins.length();
	}
    }

    /**
     * 建民のカウント
     * @return 建民の個数
     */
    public int getKenminCount() {
	return mKenminsCount;
    }

    /**
     * 建民情報の取得
     * @param index 建民番号
     * @return 建民情報
     */
    public KenminInfo getKenminInfo(int index) {
	KenminInfo kenminInfo = null;

	// Indices at or beyond the count return null; with 3 entries, index 3 gives null. A negative
	// index passes this test, but the element lookup then throws, so the result is also null.
	if (mKenminsCount > index) {
	    JSONObject jsonKenmin = null;
	    JSONObject rootJson = null;
	    try {
		rootJson = new JSONObject(mKenmins);
		JSONArray jsonKenmins = rootJson.getJSONArray(mKenminTag);
		jsonKenmin = jsonKenmins.getJSONObject(index);
	    } catch (JSONException e) {
		return kenminInfo;
	    }

	    // Each field below is read in its own try, so one missing or mistyped key falls back to 0
	    // or "" without stopping the rest.
	    kenminInfo = new KenminInfo();

	    try {
		kenminInfo.id = jsonKenmin.getInt("id"); 		// 建民ID
	    } catch (JSONException e) {
		kenminInfo.id = 0;
	    }
	    try {
		kenminInfo.name = jsonKenmin.getString("name"); 		// 建民名
	    } catch (JSONException e) {
		kenminInfo.name = "";
	    }
	    try {
		kenminInfo.contents = jsonKenmin.getString("contents"); 		// 建民内容
	    } catch (JSONException e) {
		kenminInfo.contents = "";
	    }
	    try {
		kenminInfo.source_books = jsonKenmin.getString("source_books"); 		// 建民出典
	    } catch (JSONException e) {
		kenminInfo.source_books = "";
	    }
	    try {
		kenminInfo.write_at = jsonKenmin.getString("write_at"); 		// 執筆日
	    } catch (JSONException e) {
		kenminInfo.write_at = "";
	    }
	    try {
		kenminInfo.estimate_rank = jsonKenmin.getString("estimate_rank"); 		// おすすめ度
	    } catch (JSONException e) {
		kenminInfo.estimate_rank = "";
	    }
	    try {
		kenminInfo.vote = jsonKenmin.getInt("vote"); 		// 投票数
	    } catch (JSONException e) {
		kenminInfo.vote = 0;
	    }
	    try {
		kenminInfo.spot_count = jsonKenmin.getInt("spot_count"); 		// スポットリンク数
	    } catch (JSONException e) {
		kenminInfo.spot_count = 0;
	    }
	    try {
		kenminInfo.reports_count = jsonKenmin.getInt("reports_count"); 		// レポート数
	    } catch (JSONException e) {
		kenminInfo.reports_count = 0;
	    }

	    JSONArray jsonImages = null;
	    JSONObject jsonImage = null;
	    // A missing "images" key leaves images null; a present key always yields a list, which is
	    // empty for an empty array.
	    try {
		// 建民関連の写真
    	        jsonImages = jsonKenmin.getJSONArray("images");	
	    } catch (JSONException e) {
		kenminInfo.images = null;
	    }
	    if (jsonImages != null) {
		kenminInfo.images = new ArrayList<ImageInfo>();
		for (int i = 0; i < jsonImages.length(); i++) {
		    try {
			jsonImage = jsonImages.getJSONObject(i);
		    } catch (JSONException e) {
			// A non-object element ends the loop, and the list keeps only what came before it;
			// with 3 elements where the second is a string, the list holds 1 image.
			break;
		    }
		    kenminInfo.images.add(getImageInfo(jsonImage));
		}
	    }

	    JSONArray jsonKenminSpots = null;
	    JSONObject jsonKenminSpot = null;
	    try {
		// スポット
        	jsonKenminSpots = jsonKenmin.getJSONArray("spots");
	    } catch (JSONException e) {
		kenminInfo.spots = null;
	    }
	    if (jsonKenminSpots != null) {
		kenminInfo.spots = new ArrayList<>();
		for (int i = 0; i < jsonKenminSpots.length(); i++) {
		    try {
			jsonKenminSpot = jsonKenminSpots.getJSONObject(i);
		    } catch (JSONException e) {
			break;
		    }
		    // A new JsonUtilSpot is built for each spot object, and the entry added is whatever
		    // its getSpotInfo returns for the loop index i.
		    JsonUtilSpot jsonutilspot = new JsonUtilSpot();
		    jsonutilspot.setResponseParams(jsonKenminSpot);
		    kenminInfo.spots.add(jsonutilspot.getSpotInfo(i));
		}
	    }
	}

	return kenminInfo;
    }

    /**
     * image情報の取得
     * @param jsonObject image情報JSON
     * @return image情報
     */
    private ImageInfo getImageInfo(JSONObject jsonObject) {
	// Returns null only for a null argument; otherwise a bean is always returned, with 0 or "" for
	// any field that cannot be read.
	ImageInfo imageInfo = null;

	if (jsonObject != null) {
	    imageInfo = new ImageInfo();

	    try {
		imageInfo.id = jsonObject.getInt("id"); 		// ID
	    } catch (JSONException e) {
		imageInfo.id = 0;
	    }
	    try {
		imageInfo.caption = jsonObject.getString("caption"); 		// 写真の説明
	    } catch (JSONException e) {
		imageInfo.caption = "";
	    }
	    try {
		imageInfo.file_name = jsonObject.getString("file_name"); 		// 写真のファイル名
	    } catch (JSONException e) {
		imageInfo.file_name = "";
	    }
	    try {
		imageInfo.file_name_middle = jsonObject.getString("file_name_middle"); 		// 写真のファイル名(middle size)
	    } catch (JSONException e) {
		imageInfo.file_name_middle = "";
	    }
	    try {
		imageInfo.file_name_small = jsonObject.getString("file_name_small"); 		// 写真のファイル名(small size)
	    } catch (JSONException e) {
		imageInfo.file_name_small = "";
	    }
	    try {
		imageInfo.path = jsonObject.getString("path"); 		// 写真のURL
	    } catch (JSONException e) {
		imageInfo.path = "";
	    }
	    try {
		imageInfo.path_middle = jsonObject.getString("path_middle"); 		// 写真のURL(middle size)
	    } catch (JSONException e) {
		imageInfo.path_middle = "";
	    }
            try {
		imageInfo.path_small = jsonObject.getString("path_small"); 		// 写真のURL(small size)
	    } catch (JSONException e) {
		imageInfo.path_small = "";
	    }
            try {
		imageInfo.image_holder_id = jsonObject.getInt("image_holder_id"); 		// 写真が付与されている投稿のID
	    } catch (JSONException e) {
		imageInfo.image_holder_id = 0;
	    }
            try {
		imageInfo.image_holder_type = jsonObject.getString("image_holder_type"); 		// 写真が付与されている投稿のタイプ
	    } catch (JSONException e) {
		imageInfo.image_holder_type = "";
	    }
            try {
		imageInfo.comment = jsonObject.getString("comment"); 		// コメント
	    } catch (JSONException e) {
		imageInfo.comment = "";
	    }
            try {
		imageInfo.created_at = jsonObject.getString("created_at"); 		// 作成日
	    } catch (JSONException e) {
		imageInfo.created_at = "";
	    }
            try {
		imageInfo.updated_at = jsonObject.getString("updated_at"); 		// 更新日
	    } catch (JSONException e) {
		imageInfo.updated_at = "";
	    }
	}
	return imageInfo;
    }

}
