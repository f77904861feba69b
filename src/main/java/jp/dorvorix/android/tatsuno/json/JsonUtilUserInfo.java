/*
 * Holds one user's profile from a JSON profile reply and builds the request path that fetches it.
 * A caller sets the wanted ID with setRequestParams and takes the path from parseRequestParams.
 * Once the reply arrives, the caller passes its user object to setResponseParams, which copies
 * each key into its own field, and the getters then read those fields. Every field starts at 0 or
 * an empty string. A field keeps that value, or one from an earlier parse of the same object, when
 * its key is missing or can't be read as the needed type.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilUserInfo
{
	/**
	 * Used only to build the request path; the userId field below is filled separately from the
	 * reply, so the two are distinct values.
	 */
	private int    reqUserId             = 0;   // 要求するユーザーID
	private int    userId                = 0;   // ユーザーID
	private String userName              = "";  // ユーザー名
	private String userNickName          = "";  // ユーザーニックネーム
	private String userPictureUrl        = "";  // ユーザー画像URL
	private String userPictureUpload     = "";  // ユーザーサムネイル画像
	private int    userProducerType      = 0;   // ユーザー種別
	private String userMail              = "";  // ユーザーメールアドレス
	private String userSex               = "";  // ユーザー性別
	private String userIntoro            = "";  // ユーザー自己紹介テキスト
	private String userPassword          = "";  // ユーザーパスワード
	private String userAuthType          = "";  // ユーザー認証タイプ
	private String userAuthAccessId      = "";  // ユーザーアクセスID
	private String userAuthAccessKey     = "";  // ユーザーアクセスキー
	private String userCity              = "";  // ユーザー　居住都市
	private int    userAccessLevel       = 0;   // ユーザー　認証レベル
	private int    userPrefectureId      = 0;   // ユーザー　在住都道府県
	private int    userAreaId            = 0;   // ユーザー　在住地域
	private int    userSubAreaId         = 0;   // ユーザー　在住サブ地域
	/**
	 * These setting values are kept as the raw integers the server sends; no range or meaning is
	 * checked here.
	 */
	private int    userLinkProfileFb     = 0;   // ユーザー設定　プロフィールFB連携
	private int    userOpenCheckinInfo   = 0;   // ユーザー設定　チェックインモード
	private int    userOpenCheckinAt     = 0;   // ユーザー設定　チェックイン先公開
	private int    userSyncReportFb      = 0;   // ユーザー設定　シェア出力FB連携
	private int    userShowLinkFb        = 0;   // ユーザー設定　FBリンク表示
	private int    userShwoLinkTw        = 0;   // ユーザー設定　TWリンク表示
	private String userKenmin1           = "";  // ユーザー　県民一
	private String userKenmin2           = "";  // ユーザー　県民二
	private String hotelName             = "";  // ユーザー　登録商店名
	private String hotelUrl              = "";  // ユーザー　登録商店URL
	private String hotelThumbnailUrl     = "";  // ユーザー　商店サムネイル画像URL
	private String hotelSpecial          = "";  // ユーザー　商店フリーテキスト
	
	public JsonUtilUserInfo()
	{ }
	
	public void setRequestParams(int userId)
	{
		this.reqUserId = userId;
	}
	
	/**
	 * Builds the relative path from reqUserId alone, so for reqUserId 123 it returns
	 * "123.json?version=2&mypage=1". If setRequestParams was never called, the ID part is 0.
	 */
	public String parseRequestParams()
	{
		StringBuffer sb = new StringBuffer();
		
		// リクエストを生成 … "●●●●●●.json"の形で生成
		sb.append(String.valueOf(reqUserId));
		
		// バージョン指定 & プロフィールページ用データを要求
		sb.append(".json?version=2&mypage=1");
		
		return sb.toString();
	}
	
	/**
	 * Each key is read in its own try block, so a missing or unreadable key logs an error and only
	 * that field keeps its old value, while the rest are still read. A null user throws
	 * NullPointerException at the first getInt, which is not caught here.
	 */
	public void setResponseParams(JSONObject user)
	{
		// パスワードやアクセスキーを含むため応答内容はログに出さない
		Logging.d("setResponseParams() called.");
		
		// ユーザーを識別するためのユーザーIDを取得
		try {
			// getInt also converts a numeric string such as "15"; a value like "abc" throws and is
			// only logged.
			userId = user.getInt("id");
		} catch (JSONException e) {
			Logging.e("id" + "タブが存在しない");
		}
		try {
			userProducerType = user.getInt("userProducerType");
		} catch (JSONException e) {
			Logging.e("userProducerType" + "タブが存在しない");
		}
		try {
			userAccessLevel = user.getInt("access_level");
		} catch (JSONException e) {
			Logging.e("access_level" + "タブが存在しない");
		}
		try {
			userPrefectureId = user.getInt("prefecture_id");
		} catch (JSONException e) {
			Logging.e("prefecture_id" + "タブが存在しない");
		}
		try {
			userAreaId = user.getInt("area_id");
		} catch (JSONException e) {
			Logging.e("area_id" + "タブが存在しない");
		}
		try {
			userSubAreaId = user.getInt("subarea_id");
		} catch (JSONException e) {
			Logging.e("subarea_id" + "タブが存在しない");
		}
		try {
			// getString can return the text null for a JSON null, so that text is turned into an
			// empty string here. Only city and intro get this treatment.
			userCity = user.getString("city");
			if(userCity.equals("null")) userCity = "";
		} catch (JSONException e) {
			Logging.e("city" + "タブが存在しない");
		}
		try {
			userLinkProfileFb = user.getInt("link_profile_fb");
		} catch (JSONException e) {
			Logging.e("link_profile_fb" + "タブが存在しない");
		}
		try {
			userOpenCheckinInfo = user.getInt("open_checkin_info");
		} catch (JSONException e) {
			Logging.e("open_checkin_info" + "タブが存在しない");
		}
		try {
			userOpenCheckinAt = user.getInt("open_checkin_at");
		} catch (JSONException e) {
			Logging.e("open_checkin_at" + "タブが存在しない");
		}
		try {
			userSyncReportFb = user.getInt("sync_report_fb");
		} catch (JSONException e) {
			Logging.e("sync_report_fb" + "タブが存在しない");
		}
		try {
			userShowLinkFb = user.getInt("show_link_fb");
		} catch (JSONException e) {
			Logging.e("show_link_fb" + "タブが存在しない");
		}
		try {
			userShwoLinkTw = user.getInt("show_link_tw");
		} catch (JSONException e) {
			Logging.e("show_link_tw" + "タブが存在しない");
		}
		
		// ユーザーのアバター画像と名前などを取得
		try {
			// These string fields store the value as given, including the text null, since only
			// city and intro are cleaned.
			userName = user.getString("name");
		} catch (JSONException e) {
			Logging.e("name" + "タブが存在しない");
		}
		try {
			userNickName = user.getString("nick_name");
		} catch (JSONException e) {
			Logging.e("nick_name" + "タブが存在しない");
		}
		try{
			userPictureUrl = user.getString("picture_url");
		} catch (JSONException e) {
			Logging.e("picture_url" + "タブが存在しない");
		}
		try{
			userPictureUpload = user.getString("picture_upload");
		} catch(JSONException e) {
			Logging.e("picture_upload" + "タブが存在しない");
		}
		try{
			userMail = user.getString("mail");
		} catch(JSONException e) {
			Logging.e("mail" + "タブが存在しない");
		}
		try{
			userSex = user.getString("sex");
		} catch(JSONException e) {
			Logging.e("sex" + "タブが存在しない");
		}
		try{
			// Same null-text replacement as for city, so a null introduction reads back as empty.
			userIntoro = user.getString("intro");
			if(userIntoro.equals("null")) userIntoro = "";
		} catch(JSONException e) {
			Logging.e("intro" + "タブが存在しない");
		}
		try{
			// Password and the auth access ID and key stay in plain String fields for the life of
			// this object and are returned unchanged by their getters.
			userPassword = user.getString("password");
		} catch(JSONException e) {
			Logging.e("password" + "タブが存在しない");
		}
		try{
			userAuthType = user.getString("auth_type");
		} catch(JSONException e) {
			Logging.e("auth_type" + "タブが存在しない");
		}
		try{
			userAuthAccessId  = user.getString("auth_access_id");
		} catch(JSONException e) {
			Logging.e("auth_access_id" + "タブが存在しない");
		}
		try{
			userAuthAccessKey = user.getString("auth_access_key");
		} catch(JSONException e) {
			Logging.e("auth_access_key" + "タブが存在しない");
		}
		try{
			// The JSON keys are kenmins1 and kenmins2, while the log messages name kenmin1 and
			// kenmin2.
			userKenmin1       = user.getString("kenmins1");
		} catch(JSONException e) {
			Logging.e("kenmin1" + "タブが存在しない");
		}
		try{
			userKenmin2       = user.getString("kenmins2");
		} catch(JSONException e) {
			Logging.e("kenmin2" + "タブが存在しない");
		}
		try{
			// Each hotel value is read independently, so any subset of the four may be filled
			// after a parse.
			hotelName         = user.getString("hotel_name");
		} catch(JSONException e) {
			Logging.e("hotel_name" + "タブが存在しない");
		}
		try{
			hotelUrl          = user.getString("hotel_url");
		} catch(JSONException e) {
			Logging.e("hotel_url" + "タブが存在しない");
		}
		try{
			hotelThumbnailUrl = user.getString("hotel_thumbnail_url");
		} catch(JSONException e) {
			Logging.e("hotel_thumbnail_url" + "タブが存在しない");
		}
		try{
			hotelSpecial      = user.getString("hotel_special");
		} catch(JSONException e) {
			Logging.e("hotel_special" + "タブが存在しない");
		}
	} 
	
	/**
	 * Returns the ID parsed from the reply, which is 0 until setResponseParams has read an id key.
	 */
	public int getUserId()
	{
		return userId;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getUserNickName()
	{
		return userNickName;
	}
	
	public String getPictureUrl()
	{
		return userPictureUrl;
	}
	
	public String getPictureUpload()
	{
		return userPictureUpload;
	}
	
	public int getProducerType()
	{
		return userProducerType;
	}
	
	public String getMail()
	{
		return userMail;
	}
	
	public String getSex()
	{
		return userSex;
	}
	
	/**
	 * After a parse this is never the text null, but it is empty if the intro key was missing.
	 */
	public String getIntoro()
	{
		return userIntoro;
	}
	
	public String getPassword()
	{
		return userPassword;
	}
	
	public String getAuthType()
	{
		return userAuthType;
	}
	
	public String getAuthAccessId()
	{
		return userAuthAccessId;
	}
	
	public String getAuthAccessKey()
	{
		return userAuthAccessKey;
	}
	
	public int getAccessLevel()
	{
		return userAccessLevel;
	}
	
	public int getPrefectureId()
	{
		return userPrefectureId;
	}
	
	public int getAreaId()
	{
		return userAreaId;
	}
	
	public int getSubAreaId()
	{
		return userSubAreaId;
	}
	
	public String getCity()
	{
		return userCity;
	}
	
	public int getLinkProfileFb()
	{
		return userLinkProfileFb;
	}
	
	public int getOpenCheckinInfo()
	{
		return userOpenCheckinInfo;
	}
	
	public int getOpenCheckinAt()
	{
		return userOpenCheckinAt;
	}
	
	public int getSyncReportFb()
	{
		return userSyncReportFb;
	}
	
	public int getShowLinkFb()
	{
		return userShowLinkFb;
	}
	
	/**
	 * Returns the value read from the show_link_tw key.
	 */
	public int getShowLinkTw()
	{
		return userShwoLinkTw;
	}
	
	/**
	 * Returns the value read from the kenmins1 key.
	 */
	public String getKenmin1()
	{
		return userKenmin1;
	}
	
	public String getKenmin2()
	{
		return userKenmin2;
	}
	
	public String getHotelName()
	{
		return hotelName;
	}
	
	public String getHotelUrl()
	{
		return hotelUrl;
	}
	
	public String getHotelThumbnailUrl()
	{
		return hotelThumbnailUrl;
	}
	
	public String getHotelSpecial()
	{
		return hotelSpecial;
	}
}
