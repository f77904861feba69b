/*
 * Plain holder for an area's id, name and prefecture id, which start as 0, empty and 0.
 */
package jp.dorvorix.android.tatsuno.bean;

public class AreaInfo {
	public int id;
	public String area_name;
	public int prefecture_id;
	public AreaInfo(){
		id = 0;
		area_name = "";
		prefecture_id = 0;
	}
}
