/*
 * Holds one room plan result: the room type and name, plan id and name, meal and payment flags, a
 * reservation URL, the plan text, the stay length and charges. Every field is a String that
 * defaults to empty, so flags and amounts must be parsed before arithmetic or boolean tests. It
 * implements Serializable and all its fields are Strings, so a whole instance can be written with
 * Java object serialization.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.io.Serializable;

public class RoomInfo implements Serializable{

	/**
	 * 部屋タイプ
	 */
	public String room_class;

	/**
	 * お部屋名
	 */
	public String room_name;
	/**
	 * プランID
	 */
	public String plan_id;
	/**
	 * プラン名
	 */
	public String plan_name;
	public String point_rate;
	/**
	 * 食事条件（夕食付）状況フラグ
	 */
	public String with_dinner_flag;
	/**
	 * 夕食会場選択
	 */
	public String dinner_select_flag;
	/**
	 * 食事条件（朝食付）状況フラグ
	 */
	public String with_breakfast_flag;
	/**
	 * 朝食会場選択
	 */
	public String breakfast_select_flag;
	/**
	 * 決済方法
	 */
	public String payment;
	/**
	 * 楽天トラベル空室検索結果予約URL
	 */
	public String reserve_url;
	/**
	 * カレンダー販売フラグ
	 */
	public String salesform_flag;
	/**
	 * プラン内容
	 */
	public String paln_contents;
	/**
	 * 宿泊日数
	 */
	public String stay_date;
	/**
	 * プラン基本金額
	 */
	public String rakuten_charge;
	public String total;
	public String charge_flag;

	/**
	 * コンストラクタ
	 */
	public RoomInfo() {
		room_class            ="";
		room_name             ="";
		plan_id               ="";
		plan_name             ="";
		point_rate            ="";
		with_dinner_flag      ="";
		dinner_select_flag    ="";
		with_breakfast_flag   ="";
		breakfast_select_flag ="";
		payment               ="";
		reserve_url           ="";
		salesform_flag        ="";
		paln_contents         ="";
		stay_date             ="";
		rakuten_charge        ="";
		total                 ="";
		charge_flag           ="";
}
}
