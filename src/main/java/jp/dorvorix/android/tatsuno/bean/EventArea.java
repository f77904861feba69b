/*
 * Holds an event area with its prefecture id and name, plus a list of EventSubArea entries. The
 * list starts null rather than empty, so it must be assigned before anything loops over it.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class EventArea {
	public int 						  id;
	public int						  prefectureId;
	public String				      prefecture_name;
	public ArrayList<EventSubArea>    eventSubAreaList;
	public EventArea(){
		id 						= 0;
		prefectureId 		    = 0;
		prefecture_name		    = "";
		eventSubAreaList 		= null;
	}
}
