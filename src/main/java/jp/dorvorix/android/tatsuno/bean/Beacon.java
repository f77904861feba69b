/*
 * Holds one beacon record: its identifiers, the event and stamp category it links to by int id, a
 * stamp name, and a nested StampImage. The uuid, major and minor values are kept as strings, not
 * numbers. stamp_image starts null until a caller assigns it.
 */
package jp.dorvorix.android.tatsuno.bean;

public class Beacon {
	public String jsonString;			//JSONオブジェクトを全て保持
	public int    id;
	public String uuid;
	public String major;
	public String minor;
	public int    event_id;
	public int    stamp_category_id;
	public String stamp_name;
	public StampImage stamp_image;

	public Beacon(){
		jsonString		 	= "";
		id          	  	= 0;
		uuid                = "";
		major 	    	    = "";
		minor 				= "";
		event_id 	        = 0;
		stamp_category_id   = 0;
		stamp_name   		= "";
		stamp_image 		= null;
	}
}
