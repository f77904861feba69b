/*
 * Holds a stamp state: an id, an int stamp_get_flag, a no_stamp_text string, and nested Beacon and
 * StampData objects that both start null.
 */
package jp.dorvorix.android.tatsuno.bean;

public class StampInfo {
	public String jsonString; //JSONオブジェクトを全て保持
	public int    id;
	public int    stamp_get_flag;
	public String no_stamp_text;
	public Beacon beacon;
	public StampData stampData;

	public StampInfo(){
		jsonString 	    = "";
		id              = 0;
		stamp_get_flag  = 0;
		no_stamp_text   = "";
		beacon   		= null;
		stampData       = null;
    }
}
