/*
 * Holds a sub-area's id and name, which start as 0 and an empty string.
 */
package jp.dorvorix.android.tatsuno.bean;

public class EventSubArea {
	public int id;
	public String eventSubAreaName;
	public EventSubArea(){
		id 			  	    = 0;
		eventSubAreaName    = "";
    }
}
