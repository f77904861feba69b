/*
 * A month calendar widget built on a vertical LinearLayout: a navigation row (<< button, clickable
 * year/month header, >> button) above a ViewFlipper holding two MonthlyCalendarView pages. Every
 * month change first moves the shared calendar field. Then showPreviousMonth or showNextMonth
 * loads that calendar into the page not on screen, rewrites the header, picks slide animations and
 * flips to that page. Raw touches on this view are classified in onTouchEvent and
 * flickOrTaptoDate: a short movement counts as a tap, which selects a date and notifies listeners,
 * and a longer one flips the month. Tapping the header opens a year/month picker whose result is
 * applied through showYearMonth.
 */
package jp.dorvorix.android.tatsuno.calendar.view.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.calendar.util.AnimationHelper;
import jp.dorvorix.android.tatsuno.calendar.util.StrUtil;
import jp.dorvorix.android.tatsuno.calendar.view.FixableViewFlipper;
import jp.dorvorix.android.tatsuno.calendar.view.numberpicker.NumberPicker;

/**
 * 月単位のカレンダー<br>
 * フリックで前月・翌月に切り替え、タップで日付選択イベントを通知する。
 */
public class CalendarView extends LinearLayout {
	protected static final String		TAG				= CalendarView.class
																.getSimpleName();

	// animations
	private final static Animation		inFromLeft		= AnimationHelper
																.inFromLeftAnimation();
	/**
	 * All eight Animation objects are static, so every CalendarView instance in the process shares
	 * the same objects.
	 */
	private final static Animation		outToRight		= AnimationHelper
																.outToRightAnimation();
	private final static Animation		inFromRight		= AnimationHelper
																.inFromRightAnimation();
	private final static Animation		outToLeft		= AnimationHelper
																.outToLeftAnimation();
	private final static Animation		inFromTop		= AnimationHelper
																.inFromTopAnimation();
	private final static Animation		outToBottom		= AnimationHelper
																.outToBottomAnimation();
	private final static Animation		inFromBottom	= AnimationHelper
																.inFromBottomAnimation();
	private final static Animation		outToTop		= AnimationHelper
																.outToTopAnimation();

	// month string
	protected final static String[]		monthNames		= {
		DateUtils.getMonthString(Calendar.JANUARY, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.FEBRUARY, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.MARCH, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.APRIL, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.MAY, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.JUNE, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.JULY, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.AUGUST, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.SEPTEMBER, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.OCTOBER, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.NOVEMBER, DateUtils.LENGTH_LONG),
		DateUtils.getMonthString(Calendar.DECEMBER, DateUtils.LENGTH_LONG)	};

	/**
	 * Horizontal moves use the left/right animations and vertical moves the top/bottom ones; the
	 * buttons always pass horizontal, and showYearMonth always passes vertical.
	 */
	private static final int			DIRECTION_HORIZONTAL	= 0;
	private static final int			DIRECTION_VERTICAL		= 1;
	/**
	 * Shared navigation state. The buttons, flicks and showYearMonth all mutate this object before
	 * showing a page, and both pages are handed this same object.
	 */
	protected Calendar 					calendar = Calendar.getInstance();

	// colors
	protected int						c_backgroud		= Color.parseColor("#f0ffffff");
	/**
	 * These literal colors are only defaults; init replaces each one with the matching color
	 * resource when resources are available, and a background attribute then overrides c_backgroud
	 * again.
	 */
	protected int						c_foregroud		= Color.parseColor("#ff000000");
	protected int						c_dark			= Color.parseColor("#6456648f");
	protected int						c_hilite		= Color.parseColor("#ffffffff");
	protected int						c_light			= Color.parseColor("#64c6d4ef");
	protected int						c_holidaty		= Color.parseColor("#ffFF0000");
	protected int						c_saturday		= Color.parseColor("#ff0000FF");
	protected int						c_selected		= Color.parseColor("#64FFA500");

	/**
	 * The two flipper pages. Their names do not fix their roles: whichever one is not displayed
	 * receives the new month, whether moving back or forward.
	 */
	protected MonthlyCalendarView		mViewPrevious;
	protected MonthlyCalendarView		mViewNext;
	protected TextView					txtHeader;
	protected ViewFlipper				viewFlipper;
	protected GestureDetector			detector;
	/**
	 * Listeners are notified from the last added to the first. A listener added twice is called
	 * twice.
	 */
	protected ArrayList<OnCalendarSelectionListener>	listenerList	= new ArrayList<OnCalendarSelectionListener>();
	/**
	 * Returns the live object, not a copy, so changes made by the caller move the calendar that
	 * later navigation builds on.
	 */
	public Calendar getCalandar(){
		return this.calendar;
	}
	/**
	 * Replaces the shared reference itself, so later navigation mutates the caller's Calendar
	 * instance. Only the displayed page is updated here; the hidden page is reloaded on the next
	 * flip.
	 */
	public void setCalandar( Calendar calandar ){
		this.calendar = calandar;
		if (viewFlipper != null) {
			MonthlyCalendarView cView = (MonthlyCalendarView) viewFlipper
					.getChildAt(viewFlipper.getDisplayedChild());
			if (cView != null) {
				cView.setCalendar(this.calendar);
				if( calendar.equals(calandar)){
					cView.setToDay(calendar.get(Calendar.DAY_OF_MONTH));
				}
			}
		}
		setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}
	/**
	 * month is 1-based. Example: setCalendar(y, 3) stores MONTH 2 (March, 0-based) and day 1, and
	 * the header shows monthNames[2].
	 */
	public void setCalendar(int year, int month) {
		// clear() resets every field, including time of day, so only year, month and day 1 are
		// defined afterwards.
		this.calendar.clear();
		this.calendar.set(year, month - 1, 1);
		if (viewFlipper != null) {
			MonthlyCalendarView cView = (MonthlyCalendarView) viewFlipper
					.getChildAt(viewFlipper.getDisplayedChild());
			if (cView != null) {
				cView.setCalendar(this.calendar);
			}
		}
		// init can reach this method while reading the date attribute, before txtHeader and
		// viewFlipper exist, so both are null-checked; the header is filled later during init.
		if (txtHeader != null) {
			setHeader(year, month - 1);
		}
	}
	/**
	 * Finger position at ACTION_DOWN; flickOrTaptoDate compares the ACTION_UP position against it
	 * to measure movement and direction.
	 */
	protected float lastTouchX;
	protected float lastTouchY;

	/**
	 * Views built in code pass no attributes, so init skips the XML date and background lookups.
	 */
	public CalendarView(Context context) {
		super(context);
		init(context, null);
	}
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	/**
	 * Order matters here: colors and the date attribute are applied before any child view is
	 * created, because the children read c_backgroud and calendar as they are built.
	 */
	private void init( Context context, AttributeSet attrs ) {
		Resources res = context.getResources();
		if (res != null) {
			c_backgroud	= res.getColor(R.color.calendar_background);
			c_foregroud	= res.getColor(R.color.calendar_foreground);
			c_dark		= res.getColor(R.color.calendar_dark);
			c_hilite	= res.getColor(R.color.calendar_hilite);
			c_light		= res.getColor(R.color.calendar_light);
			c_holidaty	= res.getColor(R.color.calendar_holiday);
			c_saturday	= res.getColor(R.color.calendar_saturday);
			c_selected	= res.getColor(R.color.calendar_selected);
		}
		if( attrs != null ){
			try {
				// A null namespace reads a plain attribute named date with no namespace prefix.
				String dateStr = attrs.getAttributeValue(null, "date");
				if (StrUtil.isNotEmpty(dateStr)) {
					// The attribute must match yyyy/MM; the parsed Date falls on the first of that
					// month, and MONTH gets +1 because setCalendar expects a 1-based month. A
					// ParseException jumps to the catch, which also skips the background lookup
					// below.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
					Date date = sdf.parse(dateStr);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					setCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
				}
				String backgroundStr = attrs.getAttributeValue(null, "background");
				if (StrUtil.isNotEmpty(backgroundStr)) {
					c_backgroud = Color.parseColor(backgroundStr);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// root container LinearLayout (vertical)
		this.setClickable(true);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.setBackgroundColor(c_backgroud);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Navigation bar Container
		LinearLayout navContainer = new LinearLayout(context);
		navContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		navContainer.setPadding(1, 1, 1, 1);
		navContainer.setBackgroundColor(c_backgroud);

		// 先月ボタン
		Button backButton = new Button(context, attrs);
		// Both buttons and the header use WRAP_CONTENT widths with weights 5, 80 and 5, so spare
		// row width is shared in that ratio and mostly goes to the header.
		LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
		backButton.setLayoutParams(btnLayout);
		backButton.setBackgroundColor(Color.parseColor("#00000000"));
		backButton.setText("<<");
		backButton.setFocusable(false);
		backButton.setFocusableInTouchMode(false);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The month must move before showPreviousMonth runs, because that method loads the
				// hidden page from calendar.
				calendar.add(Calendar.MONTH, -1);
				showPreviousMonth(DIRECTION_HORIZONTAL);
			}
		});
		navContainer.addView(backButton);

		// TextView
		txtHeader = new TextView(context, attrs);
		txtHeader.setGravity(Gravity.CENTER);
		txtHeader.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT, 80.0f));
		txtHeader.setTextColor(c_foregroud);
		txtHeader.setBackgroundColor(Color.parseColor("#00000000"));
		txtHeader.setTextSize(20);
		txtHeader.setTypeface(Typeface.SANS_SERIF);
		// This is where a month taken from the date attribute first reaches the header, since
		// setCalendar skipped the header while txtHeader was null.
		setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		txtHeader.setFocusable(true);
		txtHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setYearAndMonthFromDialog();
			}
		});
		navContainer.addView(txtHeader);

		// 来月ボタン
		Button fwdButton = new Button(context, attrs);
		btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
		fwdButton.setLayoutParams(btnLayout);
		fwdButton.setBackgroundColor(Color.parseColor("#00000000"));
		fwdButton.setFocusable(false);
		fwdButton.setFocusableInTouchMode(false);
		fwdButton.setText(">>");
		fwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MONTH, 1);
				showNextMonth(DIRECTION_HORIZONTAL);
			}
		});
		navContainer.addView(fwdButton);
		this.addView(navContainer); // navigation bar end.

		// viewFlipper
		viewFlipper = new FixableViewFlipper(context);
		viewFlipper.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// calendar #1 of 2
		mViewPrevious = new MonthlyCalendarView(context);
		// Both pages start from the same calendar object; each flip reloads the incoming page from
		// it.
		mViewPrevious.setCalendar(calendar);
		mViewPrevious.setBackgroundColor(c_backgroud);
		viewFlipper.addView(mViewPrevious);
		// calendar #2 of 2
		mViewNext = new MonthlyCalendarView(context);
		mViewNext.setCalendar(calendar);
		mViewNext.setBackgroundColor(c_backgroud);
		viewFlipper.addView(mViewNext);
		this.addView(viewFlipper);
	}

	/**
	 * Only ACTION_DOWN and ACTION_UP do work. Movement in between is ignored, so a flick is judged
	 * purely from its start and end points.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float currentX;
		float currentY;

		// ACTION_MASK strips the pointer index bits, so multi-touch variants of an action are
		// compared by their base action.
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// 押された位置を記録
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				// flick direction?
				currentX = event.getX(); // current finger postion
				currentY = event.getY(); // current finger postion
				// 強制切替（scrolling, tap)
				flickOrTaptoDate(currentX, currentX-lastTouchX, currentY, currentY-lastTouchY);
				break;
			}

			// A cancelled gesture returns at once, without the pause below and without tapping or
			// flipping.
			case MotionEvent.ACTION_CANCEL: {
				return true;
			}
		}

		// Every other event blocks the calling thread for 16 ms before returning.
		try {
			Thread.sleep(16); // 60fps
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returning true for ACTION_DOWN is what makes the framework deliver the later ACTION_UP
		// of the same gesture to this view.
		return true; // 必ずtrue
	}


	/**
	 * @param currentX 今のX座標
	 * @param velocityX X方向の移動量
	 * @param currentY 今のY座標
	 * @param velocityY Y方向の移動量
	 * @return タップ時はperformClick()の結果、それ以外はtrue
	 */
	private boolean flickOrTaptoDate(float currentX, float velocityX,
			float currentY, float velocityY) {
		// The platform's minimum fling velocity is used here as a pixel threshold on displacement.
		// Example: with a threshold of 50, a move of dx = -120, dy = 30 is a flick; dx = 10, dy =
		// -20 is a tap.
		final int MIN_FLICK_VELOCITY = ViewConfiguration.getMinimumFlingVelocity();
		float absX = Math.abs(velocityX);
		float absY = Math.abs(velocityY);
		// (1)移動量がX・Yともに閾値未満の場合は"tap"とみなす
		if (absX < MIN_FLICK_VELOCITY && absY < MIN_FLICK_VELOCITY) {
			MonthlyCalendarView cView = (MonthlyCalendarView) viewFlipper
					.getCurrentView();
			if (cView != null) {
				// The click runs first, and the selection is read from the page only afterwards,
				// so listeners see whatever the click has left selected.
				boolean res = cView.performClick();
				performSelectionCalendar(cView);
				return res;
			}
		} else {
			// フリックの向きで月送り
			int direction = (absY >= absX) ? DIRECTION_VERTICAL
					: DIRECTION_HORIZONTAL;
			boolean forward = false;
			if (direction == DIRECTION_VERTICAL) {
				// Moving up, with the end Y above the start Y, advances a month. Moving down goes
				// back.
				if (currentY < lastTouchY) {
					forward = true;
				}
			} else {
				// Moving left advances a month and moving right goes back. Example: dx = -120
				// gives forward and shows the next month.
				if (currentX < lastTouchX) {
					forward = true;
				}
			}
			calendar.add(Calendar.MONTH, forward ? 1 : -1);
			if (!forward) {
				showPreviousMonth(direction);
			} else {
				showNextMonth(direction);
			}
			return true;
		}
		// Reached only for a tap when the flipper has no current view; nothing is selected then.
		return true;
	}
	/**
	 * Does nothing when the page reports no selected date. Iterating backwards means a listener
	 * that removes itself during its callback does not cause another listener to be skipped.
	 */
	protected void performSelectionCalendar(MonthlyCalendarView calendarView){
		DateInfo dateInfo = calendarView.getSelectedDateInfo();
		if (dateInfo != null) {
			int size = this.listenerList.size();
			if (size > 0) {
				for( int i=size-1; i>=0; i-- ){
					CalendarSelectionEvent event = new CalendarSelectionEvent(this, dateInfo);
					this.listenerList.get(i).onCalendarSelection(event);
				}
			}
		}
	}
	/**
	 * Selects a date on the displayed page only; calendar, the header and the hidden page are left
	 * unchanged. Unlike performSelectionCalendar, listeners are notified even when the page
	 * returns a null DateInfo.
	 */
	public void selectCalendar(int year, int month, int date) {
		MonthlyCalendarView cView = (MonthlyCalendarView) viewFlipper
				.getCurrentView();
		if (cView != null) {
			cView.setCalendar(year, month, date);
			DateInfo dateInfo = cView.getSelectedDateInfo();
			int size = this.listenerList.size();
			if (size > 0) {
				for( int i=size-1; i>=0; i-- ){
					CalendarSelectionEvent event = new CalendarSelectionEvent(this, dateInfo);
					this.listenerList.get(i).onCalendarSelection(event);
				}
			}
		}
	}
	/**
	 * Returns the selection of the page on screen, not a value derived from calendar.
	 */
	public DateInfo getDateInfo() {
		MonthlyCalendarView cView = (MonthlyCalendarView) viewFlipper
				.getCurrentView();
		return cView.getSelectedDateInfo();
	}
	/**
	 * ArrayList allows duplicates. remove below deletes only the first matching entry.
	 */
	public void addOnCalendarSelectionListener( OnCalendarSelectionListener listener ){
		this.listenerList.add(listener);
	}
	public void removeOnCalendarSelectionListener( OnCalendarSelectionListener listener ){
		this.listenerList.remove(listener);
	}
	/**
	 * Builds the picker from the displayed page's calendar, not from the calendar field. Only the
	 * OK button changes anything; cancelling leaves the view as it was.
	 */
	protected void setYearAndMonthFromDialog() {
		final Context context = this.getContext();
		Resources res = context.getResources();
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.search_yado_condition_year_month_pair, null);

		// Yearを選択
		final NumberPicker yearPicker = (NumberPicker) view.findViewById(R.id.pickerYear);
		// Monthを選択
		final NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.pickerMonth);

		MonthlyCalendarView cView = (MonthlyCalendarView) viewFlipper
				.getChildAt(viewFlipper.getDisplayedChild());

		final int currentYear = cView.getCalendar().get(Calendar.YEAR);
		final int currentMonth = cView.getCalendar().get(Calendar.MONTH) + 1;
		int tmpYear = currentYear - 1;

		// The year picker spans one year either side of the displayed year. Example: displayed
		// year Y gives the range Y-1 to Y+1, starting at Y.
		yearPicker.setRange(tmpYear, tmpYear+2);
		yearPicker.setSpeed(100);
		yearPicker.setCurrent(currentYear);

		monthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		String[] displayedValues = new DateFormatSymbols().getShortMonths();
		String[] tmpArr = new String[12];
		System.arraycopy(displayedValues, 0, tmpArr, 0, tmpArr.length);
		// The month picker shows the numbers 1 to 12 with two digits; no labels are passed.
		monthPicker.setRange(1, 12, null);
		monthPicker.setSpeed(200);
		monthPicker.setCurrent(currentMonth);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle(res.getString(R.string.year_month_dialog_title))
				.setCancelable(true)
				.setPositiveButton( // OKボタン
						"OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								int setYear = yearPicker.getCurrent();
								int setMonth = monthPicker.getCurrent();
								// 年または月が変化した場合のみ表示を変化させる
								if( currentYear != setYear || currentMonth != setMonth ){
									showYearMonth(setYear, setMonth);
								}
							}
						}).setView(view) // popupをセットする
				.show();
		// Focus is requested after show(), once the dialog holding the picker is on screen.
		monthPicker.requestFocus();
	}

	/**
	 * Precondition: calendar has already been moved to the target month. With two children,
	 * showPrevious lands on the other page, so only the animations make this differ from
	 * showNextMonth.
	 */
	private void showPreviousMonth(int direction) {
		// define the animation
		int idx = viewFlipper.getDisplayedChild() == 0 ? 1 : 0;
		// The non-displayed page is loaded before the flip, so the month is already drawn when it
		// slides in.
		MonthlyCalendarView cView = (MonthlyCalendarView) viewFlipper
				.getChildAt(idx);
		if (cView != null) {
			cView.setCalendar(calendar);
			setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
			if (direction == DIRECTION_VERTICAL) {
				viewFlipper.setInAnimation(CalendarView.inFromTop);
				viewFlipper.setOutAnimation(CalendarView.outToBottom);
			} else {
				viewFlipper.setInAnimation(CalendarView.inFromLeft);
				viewFlipper.setOutAnimation(CalendarView.outToRight);
			}
			viewFlipper.showPrevious();
		}
	}

	/**
	 * Mirror of showPreviousMonth with the opposite slide directions. Callers must move calendar
	 * first.
	 */
	private void showNextMonth(int direction) {
		int idx = viewFlipper.getDisplayedChild() == 0 ? 1 : 0;
		MonthlyCalendarView cView = (MonthlyCalendarView) viewFlipper
				.getChildAt(idx);
		if (cView != null) {
			cView.setCalendar(calendar);
			setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
			if (direction == DIRECTION_VERTICAL) {
				viewFlipper.setInAnimation(CalendarView.inFromBottom);
				viewFlipper.setOutAnimation(CalendarView.outToTop);
			} else {
				viewFlipper.setInAnimation(CalendarView.inFromRight);
				viewFlipper.setOutAnimation(CalendarView.outToLeft);
			}
			viewFlipper.showNext();
		}
	}

	/**
	 * month is 1-based. YEAR and MONTH are set, and the day of month is kept, capped at the new month's length. A
	 * later target slides in from the bottom and an earlier one from the top, even when the jump
	 * is several months.
	 */
	private void showYearMonth(int year, int month) {
		// Compared against the calendar field, so the guard also skips the flip when the target
		// equals the stored month.
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		if (year != currentYear || month != currentMonth) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Day 1 is set first so that the day read by getActualMaximum cannot spill into the
			// next month. Example: day 31 with target month 2 in a non-leap year ends as min(31,
			// 28) = 28.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH,
					Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

			// 過去か未来かで月送り表示パターンを変える
			if (year > currentYear) {
				// A later year always slides in from the bottom, whatever the months are.
				showNextMonth(DIRECTION_VERTICAL);
			} else if (year < currentYear) {
				showPreviousMonth(DIRECTION_VERTICAL);
			} else if (month > currentMonth) {
				showNextMonth(DIRECTION_VERTICAL);
			} else {
				// Reached only when the year is the same and the month is earlier, because the
				// outer check rules out the equal case.
				showPreviousMonth(DIRECTION_VERTICAL);
			}
		}
	}

	/**
	 * month is the 0-based index into monthNames. Example: year Y with month 2 gives Y plus 年 plus
	 * monthNames[2] in a Japan locale, and Y, a space and monthNames[2] otherwise.
	 */
	private void setHeader(int year, int month) {
		txtHeader.setText(new StringBuilder(String.valueOf(year)).append(
				Locale.getDefault().equals(Locale.JAPAN) ? "年" : " ")
				.append(monthNames[month]).toString());
	}

}
