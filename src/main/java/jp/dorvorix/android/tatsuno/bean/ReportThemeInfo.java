/*
 * Holds a theme's id and name, together with a TagInfo list that starts null until assigned.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class ReportThemeInfo {
	public int id;
	public String name;
	public ArrayList<TagInfo> tagList;

	/**
	 * コンストラクタ
	 */
	public ReportThemeInfo(){
		id      = 0;
		name    = "";
		tagList = null;
    }
}
