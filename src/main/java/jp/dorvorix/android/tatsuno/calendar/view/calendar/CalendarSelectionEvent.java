/*
 * Carries the DateInfo of a selected calendar day, with the CalendarView that raised it as the
 * event source.
 */
package jp.dorvorix.android.tatsuno.calendar.view.calendar;

import java.util.EventObject;

/**
 * カレンダーの日付選択イベント. source は通知元の CalendarView。
 */
public class CalendarSelectionEvent extends EventObject {

	private final DateInfo dateInfo;

	public CalendarSelectionEvent(CalendarView source, DateInfo dateInfo) {
		super(source);
		this.dateInfo = dateInfo;
	}

	public DateInfo getDateInfo() {
		return dateInfo;
	}
}
