/*
 * Builds the logout query text for a user ID and reads the status code, message and API version
 * from the reply. Call setRequestParams before parseRequestParams, and read the getters after
 * setResponseParams.
 */
package jp.dorvorix.android.tatsuno.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilUserLogout
{
	private int    mUserId       = 0;
	private int    statusCode    = 9;
	private String statusMessage = "";
	private String api_version   = "";
	
	public JsonUtilUserLogout()
	{ }
	
	public void setRequestParams(int userId)
	{
		this.mUserId = userId;
	}
	
	/**
	 * For user ID 42 this returns "&user_id=42"; without setRequestParams the ID part is 0.
	 */
	public String parseRequestParams()
	{
		StringBuffer sb = new StringBuffer();
		
		// リクエストを生成 … "&user_id=●●●●"の形で生成
		sb.append("&user_id=").append(String.valueOf(mUserId));
		
		return sb.toString();
	}
	
	public void setResponseParams(JSONObject response)
	{
		// データが存在するか確認
		if (response != null) {
			// ステータス情報
			JSONObject status;
			// One try block covers all three reads, so if message is missing the code is kept but
			// api_version keeps its previous value.
			try {
				// 処理ステータスを取得
				status = response.getJSONObject("status");
				if(status != null)
				{
					statusCode = status.getInt("code");
					statusMessage = status.getString("message");
					api_version = status.getString("api_version");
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
}
