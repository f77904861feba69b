/*
 * Holds an event category's id and name, which start as 0 and an empty string.
 */
package jp.dorvorix.android.tatsuno.bean;

public class EventCategory {
	public int id;
	public String eventCategoryName;

	public EventCategory(){
		id 			  	      = 0;
		eventCategoryName     = "";
    }
}
