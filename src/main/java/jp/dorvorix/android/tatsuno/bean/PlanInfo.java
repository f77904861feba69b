/*
 * Holds one plan: an owner id, a title, start and end times as strings, a comment, a public flag,
 * a UserInfo and an ordered PlanSpotInfo list. The users and planSpotInfo fields begin null.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class PlanInfo {
	public int      id;
	public int      user_id;
	public String   title;
	public String   start_time;
	public String   end_time;
	public String   comment;
	public int      public_flag;
	public UserInfo users;
	public ArrayList<PlanSpotInfo> planSpotInfo;

	/**
	 * コンストラクタ
	 */
	public PlanInfo(){
		id          = 0;
		user_id     = 0;
		title       = "";
		start_time  = "";
		end_time    = "";
		comment     = "";
		public_flag = 0;
		users      = null ;
		planSpotInfo     = null;
    }
}
