/*
 * Builds the login query text from a mail address and password, and reads the status block and
 * user ID from the server's reply. setRequestParams must come before parseRequestParams, and the
 * getters return 9, empty strings and 0 until setResponseParams has parsed a reply.
 */
package jp.dorvorix.android.tatsuno.json;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilUserLogin
{
	private String mail       = "";
	private String pass       = "";
	private int   statusCode  = 9;
	private String statusMessage = "";
	private String api_version   = "";
	private int   userId = 0;
	
	public JsonUtilUserLogin()
	{ }
	
	public void setRequestParams(String mailAddr, String password)
	{
		this.mail = mailAddr;
		this.pass = password;
	}
	
	/**
	 * For mail "a b" and password "x&y", this returns "&mail=a+b&password=x%26y".
	 */
	public String parseRequestParams()
	{
		StringBuffer sb = new StringBuffer();
		
		// リクエストを生成 … "&mail=●●●●&password=●●●●"の形で生成
		sb.append("&mail=").append(encodeParam(mail)).append("&password=").append(encodeParam(pass));
		
		return sb.toString();
	}
	
	/**
	 * Form-encodes the value with UTF-8 so that spaces or & can't break the query, and null
	 * becomes empty. Java always supports UTF-8, so the checked exception is only rewrapped.
	 */
	private static String encodeParam(String value)
	{
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public void setResponseParams(JSONObject response)
	{
		// データが存在するか確認
		if (response != null) {
			// ステータス情報
			JSONObject status;
			// One try block covers everything, so a missing status skips the user ID too, and a
			// missing message keeps the code already set.
			try {
				// 処理ステータス & ユーザーIDを取得
				status = response.getJSONObject("status");
				if(status != null)
				{
					statusCode = status.getInt("code");
					statusMessage = status.getString("message");
					api_version = status.getString("api_version");
				}
				
				JSONObject user;
				user = response.getJSONObject("user");
				if(user != null)
				{
					userId = user.getInt("id");
				}
			} catch (JSONException e) {
				e.printStackTrace();				
			}
		}
	}
	
	public int getStatusCode()
	{
		return statusCode;
	}
	
	public String getStatusMessage()
	{
		return statusMessage;
	}
	
	public String getApiVersion()
	{
		return api_version;
	}
	
	public int getUserId()
	{
		return userId;
	}
}
