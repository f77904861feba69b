/*
 * Holds one calendar day's year, month and day plus a holiday flag and name; equality and hashCode
 * use only the three date fields.
 */
package jp.dorvorix.android.tatsuno.calendar.view.calendar;

/**
 * カレンダー1日分の日付情報. month は1始まり(1-12)。
 * 年・月・日が等しければ等価とみなす(今日の判定に使う)。
 */
public class DateInfo {
	int year;
	int month;
	int day;
	boolean isHoliday = false;
	String holidayName = null;

	public DateInfo(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DateInfo)) {
			return false;
		}
		DateInfo other = (DateInfo) o;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int hashCode() {
		// Packs the date as year times 10000 plus month times 100 plus day, so equal dates give
		// equal codes as equals requires.
		return (year * 100 + month) * 100 + day;
	}
}
