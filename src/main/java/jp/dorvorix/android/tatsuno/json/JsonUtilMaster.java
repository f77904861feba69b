/*
 * Holds the master response as JSON text so callers can fetch it through getMastersJsonText.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONObject;

/**
 * マスタJSONを保持するクラス
 */
public class JsonUtilMaster {

    private String master = "";

    /**
     * mastersのレスポンスの設定メソッド
     * @param mst master情報のレスポンスJSON
     */
    public void setResponseParams(JSONObject mst) {
	// A null argument keeps the previous text, which is "" on a fresh object.
	if (mst != null) {
	    Logging.d("setResponseParams(): masters=" + mst.toString());
	    master = mst.toString();
	}
    }

    /**
     * マスタ情報の取得
     * @return マスタ情報のJSONテキスト
     */
    public String getMastersJsonText() {
	return master;
    }
}
