/*
 * Reads five master version numbers from a response and exposes each one through its own getter.
 * Each key is read on its own; a missing or non-integer key is logged and keeps that field's
 * previous value, 0 on a fresh object.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * マスタのバージョン情報を保持するクラス
 */
public class JsonUtilMasterVersion {

    private int area = 0;
    private int category = 0;
    private int report_theme = 0;
    private int report_genre = 0;
    private int page_title = 0;

    /**
     * マスタバージョンのレスポンスの設定メソッド
     * @param mstv マスタバージョン情報のレスポンスJSON
     */
    public void setResponseParams(JSONObject mstv) {
	// The whole response is logged at error level before any field is read; a null response
	// changes nothing.
	if (mstv != null) {
	    Logging.e("testuser=" + mstv.toString());
	    
	    try {
		area = mstv.getInt("area");
	    } catch (JSONException e) {
		Logging.e("setResponseParams() 'area' is not!");
	    }
	    try {
		category = mstv.getInt("category");
	    } catch (JSONException e) {
		Logging.e("setResponseParams() 'category' is not!");		
	    }
	    try {
		report_theme = mstv.getInt("report_theme");
	    } catch (JSONException e) {
		Logging.e("setResponseParams() 'report_theme' is not!");		
	    }
	    try {
		report_genre = mstv.getInt("report_genre");
	    } catch (JSONException e) {
		Logging.e("setResponseParams() 'report_genre' is not!");		
	    }
	    try {
		page_title = mstv.getInt("page_title");
	    } catch (JSONException e) {
		Logging.e("setResponseParams() 'page_title' is not!");		
	    }
	}
    }

    public int getAreaVersion() {
	return area;
    }
    public int getCategoryVersion() {
	return category;
    }
    public int getReportThemeVersion() {
	return report_theme;
    }
    public int getReportGenreVersion() {
	return report_genre;
    }
    public int getPageTitleVersion() {
	return page_title;
    }
}
