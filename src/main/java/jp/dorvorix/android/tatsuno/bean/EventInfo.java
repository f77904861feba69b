/*
 * Carries one event: text fields, start and end times kept as strings, int flags and a stamp
 * count, and nested lists of EventArea and EventCategory. Strings start empty and ints start at 0.
 * Both lists start null rather than empty, so code reading a fresh instance must check them before
 * looping.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class EventInfo {
	public String jsonString;  //JSONオブジェクトを全て保持
	public int    id;
	public String eventName;
	public String infomation;
	public String helpMessage;
	public String helpUrl;
	public String startTime;
	public String endTime;
	public String imageUrl;
	/**
	 * The flag fields are plain ints defaulting to 0; this class gives no meaning to their values.
	 */
	public int    stampEventFlag;
	public int    stampCount;
	public ArrayList<EventArea>     eventAreaList;
	public ArrayList<EventCategory> eventCategoryList;
	public int    beaconActiveFlag;
	public int    qrCodeActiveFlag;
	public int    gpsActiveFlag;
	public String eventSpotSelectButton;

	public EventInfo() {
		jsonString            	 = "";
		id                    	 = 0;
		eventName         	 	 = "";
		infomation         		 = "";
		helpMessage              = "";
		helpUrl               	 = "";
		startTime                = "";
		endTime                  = "";
		imageUrl                = "";
		stampEventFlag           = 0;
		stampCount               = 0;
		eventAreaList            = null;
		eventCategoryList        = null;
		beaconActiveFlag         = 0;
		qrCodeActiveFlag         = 0;
		gpsActiveFlag            = 0;
		eventSpotSelectButton    = "";
	}
}
