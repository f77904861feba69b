/*
 * Holds the regions response as JSON text for getRegionsJsonText; a null argument keeps the
 * previous text, "" on a fresh object.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONObject;

/**
 * 地方JSONを保持するクラス
 */
public class JsonUtilRegion {

    private String region = "";

    /**
     * regionsのレスポンスの設定メソッド
     * @param jsonRegion region情報のレスポンスJSON
     */
    public void setResponseParams(JSONObject jsonRegion) {
	if (jsonRegion != null) {
	    Logging.d("setResponseParams(): region=" + jsonRegion.toString());
	    region = jsonRegion.toString();
	}
    }

    /**
     * 地方情報の取得
     * @return 地方情報のJSONテキスト
     */
    public String getRegionsJsonText() {
	return region;
    }
}
