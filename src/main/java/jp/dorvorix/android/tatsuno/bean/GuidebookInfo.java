/*
 * Holds a guidebook's id, name and page number, plus a list of GuidebookItemInfo entries that
 * starts null until assigned.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class GuidebookInfo {
	public int   id;
	public String   guidebook_name;
	public int   guidebook_page;
	public ArrayList<GuidebookItemInfo> guidebook_items;

	public GuidebookInfo() {
		id                      = 0;
		guidebook_name         	= "";
		guidebook_page          = 0;
		guidebook_items         = null;
	}
}
