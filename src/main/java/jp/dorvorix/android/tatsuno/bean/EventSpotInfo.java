/*
 * Holds one event spot: integer links to a sub-area and a category, descriptive text, contact and
 * access details, and coordinates. Latitude and longitude are strings that default to empty. Any
 * numeric use must parse them and handle the empty case, where Double.parseDouble throws
 * NumberFormatException. eventSpotImage and eventCouponInfoList start null until a caller fills
 * them.
 */
package jp.dorvorix.android.tatsuno.bean;

import java.util.ArrayList;

public class EventSpotInfo {
	public String 					   jsonString;  //JSONオブジェクトを全て保持
	public int      				   id;
	/**
	 * eventSubAreaId and eventCategoryId are plain ints whose constructor default is 0; the class
	 * does not tell that default apart from a real id.
	 */
	public int       				   eventSubAreaId;
	public int        				   eventCategoryId;
	public String   				   spotName;
	public String   				   description;
	public String   				   zipCode;
	public String   				   address;
	public String   				   tel;
	public String   				   section;
	public String   				   url;
	public String   				   access;
	public String   				   fee;
	public String   				   utilizationTime;
	public String   				   holiday;
	public String   				   latitude;
	public String   				   longitude;
	public String   				   parking;
	public String   				   biko;
	public String   				   nameKana;
	public String                      createdAt;
	public String                      updatedAt;
	public EventSpotImage              eventSpotImage;
	public ArrayList<EventCouponInfo>  eventCouponInfoList;

	public EventSpotInfo() {
		jsonString               = "";
		id               		 = 0;
		eventSubAreaId  	     = 0;
		eventCategoryId   		 = 0;
		spotName                 = "";
		description              = "";
		zipCode                  = "";
		address               	 = "";
		tel                 	 = "";
		section                  = "";
		url           			 = "";
		access                   = "";
		fee       	     		 = "";
		utilizationTime          = "";
		holiday             	 = "";
		latitude         		 = "";
		longitude                = "";
		parking           		 = "";
		biko                	 = "";
		nameKana                 = "";
		createdAt                = "";
		updatedAt      			 = "";
		eventSpotImage     	     = null;
		eventCouponInfoList      = null;
    }
}
