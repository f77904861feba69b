/*
 * Holds the prefectures response as JSON text for getPrefecturesJsonText; a null response keeps
 * the previous text, which is "" on a fresh object.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONObject;

/**
 * 都道府県JSONを保持するクラス
 */
public class JsonUtilPrefecture {

    private String prefecture = "";

    /**
     * prefecturesのレスポンスの設定メソッド
     * @param jsonPrefecture prefecturesのレスポンスJSON
     */
    public void setResponseParams(JSONObject jsonPrefecture) {
	if (jsonPrefecture != null) {
	    Logging.d("setResponseParams(): prefecture=" + jsonPrefecture.toString());
	    prefecture = jsonPrefecture.toString();
	}
    }

    /**
     * 都道府県情報の取得
     * @return 都道府県情報のJSONテキスト
     */
    public String getPrefecturesJsonText() {
	return prefecture;
    }
}
