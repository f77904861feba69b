/*
 * Holds one entry in a plan: its type, a spot id, two coordinate pairs, an image URL, region and
 * prefecture ids, a title and detail, and a stay time. It also holds departure and arrival places
 * and dates, each place with a second field, plus int flags time_fix and round_trip and a memo.
 * All strings start empty and all ints start at 0, so no field is null after construction.
 */
package jp.dorvorix.android.tatsuno.bean;

public class PlanSpotInfo {
	public int	   plan_type;
	public int	   spot_id;
	public String  latitude;
	public String  longitude;
	public String  latitude2;
	public String  longitude2;
	public String  imageURL;
	public int     region_id;
	public int 	   prefecture_id;
	public String  title;
	public String  detail;
	public int     stay_time;
	public String  depart_place;
	public String  depart_place2;
	public String  depart_date;
	public String  arrival_place;
	public String  arrival_place2;
	public String  arrival_date;
	public int     time_fix;
	public int     round_trip;
	public String  memo;

	public PlanSpotInfo()
	{
		plan_type     = 0;
		spot_id       = 0;
		latitude      = "";
		longitude     = "";
		latitude2     = "";
		longitude2    = "";
		imageURL      = "";
		region_id     = 0;
		prefecture_id = 0;
		title         = "";
		detail        = "";
		stay_time     = 0;
		depart_place  = "";
		depart_place2 = "";
		depart_date   = "";
		arrival_place = "";
		arrival_place2= "";
		arrival_date  = "";
		time_fix      = 0;
		round_trip    = 0;
		memo          = "";
	}
}
