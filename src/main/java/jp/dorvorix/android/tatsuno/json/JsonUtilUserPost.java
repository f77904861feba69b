/*
 * Reads the status block and user ID from a server reply; this class does only the response side.
 * The getters return 9, empty strings and 0 until a reply is parsed.
 */
package jp.dorvorix.android.tatsuno.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilUserPost
{
	private String mail          = "";
	private String pass          = "";
	private int    statusCode    = 9;
	private String statusMessage = "";
	private String api_version   = "";
	private int   userId         = 0;
	
	public JsonUtilUserPost()
	{ }
	
	public void setResponseParams(JSONObject response)
	{
		// データが存在するか確認
		if (response != null) {
			// ステータス情報
			JSONObject status;
			// Status fields are read before the user object in one try block. A missing status
			// therefore skips the user ID too, while a missing user leaves the status values
			// already set.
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
