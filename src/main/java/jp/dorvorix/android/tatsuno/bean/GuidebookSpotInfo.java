/*
 * Holds a guidebook spot with a name, a description, string coordinates that default to empty, and
 * an ImageInfo list that starts null.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class GuidebookSpotInfo {
	public int    id;
	public String spot_name;
	public String description;
	public String latitude;
	public String longitude;
	public ArrayList<ImageInfo> images;

	public GuidebookSpotInfo() {
		id          = 0;
		spot_name   = "";
		description = "";
		latitude    = "";
		longitude   = "";
		images      = null;
	}
}
