/*
 * Describes one event coupon: an id, a title, a description, start and end times kept as raw
 * strings, and an EventCouponImage. The image stays null until a caller assigns it.
 */
package jp.dorvorix.android.tatsuno.bean;

public class EventCouponInfo {
		public int							 id;
		public String                        title;
		public String                        description;
		public String                        startTime;
		public String                        endTime;
		public EventCouponImage              eventCouponImage;

		public EventCouponInfo() {
			id  				=0;
			title              = "";
			description        = "";
			startTime          = "";
			endTime            = "";
			eventCouponImage   = null;
		}
}
