/*
 * Draws a month as a 6-row by 7-column grid under a caption row of weekday names. It shows day
 * numbers in weekday or holiday colours, holiday names, today's date in bold, and a translucent
 * rectangle over the selected cell. calcCalendarMatrix fills the DateInfo matrix from the calendar
 * field. onSizeChanged derives cell sizes, text paints and font metrics, and onDraw reads all of
 * them. Touch, trackball and D-pad input all end in select, which clamps the column and row and
 * repaints the old and new selection rectangles. Selection row 0 is the caption, and rows 1 to 6
 * map to matrix rows 0 to 5.
 */
package jp.dorvorix.android.tatsuno.calendar.view.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import jp.dorvorix.android.tatsuno.R;

public class MonthlyCalendarView extends View {
	protected static final String TAG = MonthlyCalendarView.class.getSimpleName();

	/**
	 * Keys of the Bundle built by onSaveInstanceState: the superclass state nests under
	 * VIEW_STATE, and the selection coordinates are stored beside it.
	 */
	protected static final String VIEW_STATE = "viewState";
	protected static final String SELECT_COL = "selectCol";
	protected static final String SELECT_ROW = "selectRow";
	
	/**
	 * Preferred size in pixels, used with padding added whenever the parent does not impose an
	 * EXACTLY measure spec.
	 */
	protected static final int DEF_WIDTH = 320;
	protected static final int DEF_HEIGHT = 298;
	protected float cellWidth;
	protected float cellHeight;
	protected float captionHeight;

	/**
	 * Pixel bounds of the selected cell, recomputed by getRect in select and onSizeChanged; onDraw
	 * fills it last.
	 */
	protected final Rect selRect = new Rect();
	/**
	 * Index 0 is Sunday, matching grid column 0 and the column colours chosen by setForground.
	 */
	protected static final String[] weekdays = { DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_MEDIUM),
			DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_MEDIUM),
			DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_MEDIUM),
			DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_MEDIUM),
			DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_MEDIUM),
			DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_MEDIUM),
			DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_MEDIUM) };
	/**
	 * Captured in onSizeChanged after the text sizes are set, so onDraw can place baselines; they
	 * stay null until the first size change.
	 */
	protected Paint.FontMetrics metricsForD;
	protected Paint.FontMetrics metricsForH;
	protected static final int DEF_HEIGHT_CAPTION = 22;
	/**
	 * Both range 0 to 6 after select clamps them; row 0 means the caption row.
	 */
	protected int selCol;
	protected int selRow;
	protected Calendar calendar;
	/**
	 * Day of month when the view was built; setCalendar(Calendar) reselects the cell with this day
	 * number.
	 */
	protected int today;

	// Calendar Event Data
	protected DateInfo[][] matrix = new DateInfo[6][7];

	/**
	 * Built-in colours, replaced by the colour resources in initResource when Resources is
	 * available.
	 */
	protected int c_backgroud;
	protected int c_foregroud;
	protected int c_dark;
	protected int c_hilite;
	protected int c_light;
	protected int c_holidaty;
	protected int c_saturday;
	protected int c_selected;
	protected Paint background;
	protected Paint dark;
	protected Paint hilite;
	protected Paint light;
	protected Paint weekdayText;
	protected Paint holidayText;
	protected Paint selected;

	public MonthlyCalendarView(Context context) {
		super(context);
		calendar = Calendar.getInstance();
		today = calendar.get(Calendar.DAY_OF_MONTH);

	    c_backgroud = Color.parseColor("#f0ffffff");
	    c_foregroud = Color.parseColor("#ff000000");
	    c_dark = Color.parseColor("#6456648f");
	    c_hilite = Color.parseColor("#ffffffff");
	    c_light = Color.parseColor("#64c6d4ef");
	    c_holidaty = Color.parseColor("#ffFF0000");
	    c_saturday = Color.parseColor("#ff0000FF");
	    c_selected = Color.parseColor("#64FFA500");

		background = new Paint();
		dark = new Paint();
		hilite = new Paint();
		light = new Paint();
		weekdayText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		holidayText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		selected = new Paint();

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setClickable(true);

		// Must run after the Paint objects exist, because it sets their colours and builds the
		// first matrix.
		initResource(null);
	}

	public MonthlyCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendar = Calendar.getInstance();
		today = calendar.get(Calendar.DAY_OF_MONTH);

	    c_backgroud = Color.parseColor("#f0ffffff");
	    c_foregroud = Color.parseColor("#ff000000");
	    c_dark = Color.parseColor("#6456648f");
	    c_hilite = Color.parseColor("#ffffffff");
	    c_light = Color.parseColor("#64c6d4ef");
	    c_holidaty = Color.parseColor("#ffFF0000");
	    c_saturday = Color.parseColor("#ff0000FF");
	    c_selected = Color.parseColor("#64FFA500");

		background = new Paint();
		dark = new Paint();
		hilite = new Paint();
		light = new Paint();
		weekdayText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		holidayText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		selected = new Paint();

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setClickable(true);

		initResource(attrs);
	}

	private void initResource(AttributeSet attrs) {
		Resources res = getContext().getResources();
		if(res != null) {
		    c_backgroud = res.getColor(R.color.calendar_background);
		    c_foregroud = res.getColor(R.color.calendar_foreground);
		    c_dark = res.getColor(R.color.calendar_dark);
		    c_hilite = res.getColor(R.color.calendar_hilite);
		    c_light = res.getColor(R.color.calendar_light);
		    c_holidaty = res.getColor(R.color.calendar_holiday);
		    c_saturday = res.getColor(R.color.calendar_saturday);
		    c_selected = res.getColor(R.color.calendar_selected);
		}
		
		// weekdayText gets no colour here; onDraw sets it per cell through setForground or the
		// holiday colour.
		background.setColor(c_backgroud);
		dark.setColor(c_dark);
		hilite.setColor(c_hilite);
		light.setColor(c_light);
		selected.setColor(c_selected);
		holidayText.setColor(c_holidaty);
		
		// Leaves calendar pointing at the last day of its month as a side effect.
		calcCalendarMatrix();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast relies on the state being the Bundle built by onSaveInstanceState.
		Bundle bundle = (Bundle) state;
		select(bundle.getInt(SELECT_COL), bundle.getInt(SELECT_ROW));
		super.onRestoreInstanceState(bundle.getParcelable(VIEW_STATE));
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable state = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putInt(SELECT_COL, selCol);
		bundle.putInt(SELECT_ROW, selRow);
		bundle.putParcelable(VIEW_STATE, state);
		return bundle;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Week Name cell is half size of Calendar cell.
		cellWidth = w / 7.0f;
		// Example: w=320, h=298 gives cellWidth 45.71, captionHeight 22.86 and cellHeight
		// (298-22.86)/6 = 45.86.
		captionHeight = cellWidth / 2.0f;
		cellHeight = (h - captionHeight) / 6.0f;

		// Recomputes the selection rectangle with the new cell sizes, which also fixes one
		// restored while sizes were still zero.
		getRect(selCol, selRow, selRect);

		weekdayText.setStyle(Paint.Style.FILL);
		weekdayText.setTextSize(cellHeight * 0.35f);
		// Stretches glyphs horizontally by the cell's width-to-height ratio, so text follows the
		// cell shape.
		weekdayText.setTextScaleX(cellWidth / cellHeight);
        weekdayText.setTextAlign(Paint.Align.LEFT);
        weekdayText.setTypeface(Typeface.DEFAULT);
        metricsForD = weekdayText.getFontMetrics();

		holidayText.setStyle(Paint.Style.FILL);
		holidayText.setTextSize(cellHeight * 0.17f);
		holidayText.setTextScaleX(cellWidth / cellHeight);
        holidayText.setTextAlign(Paint.Align.LEFT);
        metricsForH = holidayText.getFontMetrics();

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * EXACTLY takes the parent's size; otherwise the default plus padding is used, capped by the
	 * size under AT_MOST and uncapped under UNSPECIFIED.
	 */
	private int measureWidth(int widthMeasureSpec) {

		int width;
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);

		if (mode == MeasureSpec.EXACTLY) {
			// 親Viewの設定に従う 
			width = size;
		} else {
			// 子Viewの要求どおり
			width = DEF_WIDTH + getPaddingLeft() + getPaddingRight();

			// 親Viewとの相談
			if (mode == MeasureSpec.AT_MOST) {
				width = Math.min(width, size);
			}
		}

		return width;
	}

	/**
	 * Same three-way choice as measureWidth, using DEF_HEIGHT and vertical padding.
	 */
	private int measureHeight(int heightMeasureSpec) {

		int height;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);

		if (mode == MeasureSpec.EXACTLY) {
			// 親Viewの設定に従う  
			height = size;
		} else {
			// 子Viewの要求どおり
			height = DEF_HEIGHT + getPaddingTop() + getPaddingBottom();

			// 親Viewとの相談
			if (mode == MeasureSpec.AT_MOST) {
				height = Math.min(height, size);
			}
		}

		return height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		float offsetY = 0.0f;

		// Each grid line is paired with a hilite line 1px beside it
		for (int i = 0; i < 8; i++) {
			canvas.drawLine(cellWidth * i, 0.0f, cellWidth * i, height, light);
			canvas.drawLine(1.0f + i * cellWidth, 0.0f, 1.0f + i * cellWidth, height, hilite);
			// The first pass draws the top edge, the second adds the caption height, and the next
			// six each add a cell height, so the last line lands at captionHeight + 6 *
			// cellHeight, the view height.
			switch (i) {
			case 0:
				offsetY = 0.0f;
				break;
			case 1:
				offsetY += captionHeight;
				break;
			default:
				offsetY += cellHeight;
				break;
			}
			canvas.drawLine(0.0f, offsetY, width, offsetY, dark);
			canvas.drawLine(0.0f, offsetY + 1.0f, width, offsetY + 1.0f, hilite);
		}

		weekdayText.setTextAlign(Paint.Align.CENTER);
		float alignX = cellWidth / 2.0f;
		// Caption baseline; ascent is negative, so subtracting a quarter of (ascent + descent)
		// pushes the text down from a quarter of a cell height.
		float alignY = cellHeight / 4.0f - (metricsForD.ascent + metricsForD.descent) / 4.0f;
		for (int i = 0; i < 7; i++) {
			setForground(weekdayText, i);
			canvas.drawText(weekdays[i], i * cellWidth + alignX, alignY, weekdayText);
		}

        weekdayText.setTextAlign(Paint.Align.LEFT);
		alignX = cellWidth / 10.0f;
		// Day numbers sit near each cell's top-left corner, a tenth of the cell width in from the
		// left edge.
		alignY = cellHeight / 4.0f - (metricsForD.ascent + metricsForD.descent) / 2.0f;
		float holidayAlignX = cellWidth / 10.0f;
		// The holiday name baseline is added to the day-number baseline, so the name is drawn
		// below the number.
		float holidayAlignY = cellHeight / 3.0f - (metricsForH.ascent + metricsForH.descent) / 2.0f;
		offsetY = captionHeight;
		for (int y = 1; y < 7; y++) {
			for (int x = 0; x < 7; x++) {
				// Null cells outside the month are left blank.
				if (matrix[y - 1][x] != null) {
					// A holiday's colour overrides the Sunday, Saturday or plain column colour.
					if (matrix[y - 1][x].isHoliday) {
						weekdayText.setColor(c_holidaty);
					}
					else {
						setForground(weekdayText, x);
					}
					String text = String.valueOf(matrix[y - 1][x].day);

					// Compares against the current clock, not the today field, so bold follows the
					// real date whichever month is shown.
					if(isToday(matrix[y - 1][x])) {
						weekdayText.setTypeface(Typeface.DEFAULT_BOLD);
					}
					else {
						weekdayText.setTypeface(Typeface.DEFAULT);
					}

					canvas.drawText(text, x * cellWidth + alignX, offsetY + alignY, weekdayText);
					if (matrix[y - 1][x].isHoliday) {
						canvas.drawText(matrix[y - 1][x].holidayName, x * cellWidth + holidayAlignX, offsetY + holidayAlignY + alignY, holidayText);
					}
				}
			}
			offsetY = offsetY + cellHeight;
		}

		// Drawn last so the translucent selection colour lies over the grid and text.
		canvas.drawRect(selRect, selected);
	}

	/**
	 * Month gets +1 because Calendar.MONTH is zero-based, while DateInfo months are stored 1 to 12
	 * by calcCalendarMatrix; equals must also agree before true is returned.
	 */
	private boolean isToday(DateInfo dateInfo) {
		boolean result = false;
		if(dateInfo != null) {
			Calendar cal = Calendar.getInstance();
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH) + 1;
			int d = cal.get(Calendar.DAY_OF_MONTH);
			
			if(y == dateInfo.year && m == dateInfo.month && d == dateInfo.day) {
				DateInfo dateTodayInfo = new DateInfo(y, m, d);
				result = dateTodayInfo.equals(dateInfo);
			}
		}
		
		return result;
	}

	/**
	 * Column 0 (Sunday) uses the holiday colour, column 6 (Saturday) uses its own colour, and
	 * other columns use the foreground colour.
	 */
	private void setForground(Paint foreground, int x) {
		
		switch (x) {
		case 0:
			foreground.setColor(c_holidaty);
			break;
		case 6:
			foreground.setColor(c_saturday);
			break;
		default:
			foreground.setColor(c_foregroud);
			break;
		}
	}

	protected void calcCalendarMatrix() {
		// カレンダーテーブル（静的）の作成
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 7; x++) {
				matrix[y][x] = null;
			}
		}

		// DAY_OF_WEEK is 1 for Sunday, so the 1st goes to column first - 1.
		calendar.set(Calendar.DATE, 1);

		int first = calendar.get(Calendar.DAY_OF_WEEK); // 月初の曜日を取得（日曜日を１とした場合）

		// Adding a month and stepping back one day gives the last date while YEAR and MONTH stay
		// in the same month. Example: a 31-day month starting on Saturday puts day 1 at row 0,
		// column 6, and day 31 at row 5, column 0, so six rows suffice.
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		int lastdate = calendar.get(Calendar.DATE); // 月末を取得

		int col = first - 1; // 初期値 曜日に対応する列の位置 
		int row = 0; // 初期値 日付にょ行の位置 
		for (int date = 1; date <= lastdate; date++) {

			matrix[row][col] = new DateInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, date);
			if (col == 6) {
				row++;
				col = 0;
			}
			else {
				col++;
			}
		}

		// Requests a full redraw so the new matrix is painted.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Example: x=100 with cellWidth 45.71 gives column 2; below the caption, row is the
			// offset divided by cellHeight plus 1; select clamps values beyond the edges.
			int col = (int) (event.getX() / cellWidth);
			float y = event.getY() - captionHeight;
			if (y <= 0) {
				// NOTE: select top cell when y near over header 
				select(col, 0);
			}
			else {
				int row = (int) (y / cellHeight) + 1;
				select(col, row);
			}
		}
		else {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean result = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Trackball coordinates are relative motion, so the press picks the focused cell.
			int col = selCol;
			// Builds the midpoint of the selected row so the row is recomputed unchanged. Example:
			// selRow 3 and cellHeight 45.86 give y = 114.65, so row = 2 + 1 = 3; selRow 0 gives a
			// negative y and keeps row 0.
			float y = (selRow - 1) * cellHeight + cellHeight / 2.0f;
			if (y <= 0) {
				// NOTE: select top cell when y near over header 
				select(col, 0);
			}
			else {
				int row = (int) (y / cellHeight) + 1;
				select(col, row);
			}
		}
		else {
			result = super.onTrackballEvent(event);
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled keys return true; other keys defer to View.
		boolean retVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Moves past the grid edges stop at row or column 0 or 6 because select clamps them.
			select(selCol, selRow - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			select(selCol, selRow + 1);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			select(selCol - 1, selRow);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			select(selCol + 1, selRow);
			break;
		case KeyEvent.KEYCODE_SPACE:
			// Space and Enter reselect the current cell, which only repaints its rectangle.
			select(selCol, selRow);
			break;
		case KeyEvent.KEYCODE_ENTER:
			select(selCol, selRow);
			break;
		default:
			retVal = super.onKeyDown(keyCode, event);
			break;
		}
		return retVal;
	}

	public Calendar getCalendar() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;

		calcCalendarMatrix();
		
		// Moves the selection to the cell numbered today; if the month has no such day, the
		// selection stays where it was.
		setToDay(today);
	}

	public float getCellWidth() {
		return cellWidth;
	}

	public float getCellHeight() {
		return cellHeight;
	}

	public void setCalendar(int year, int month) {
		calendar.clear();
		// Calendar months are zero-based, hence month - 1.
		calendar.set(year, month - 1, 1);
		
		calcCalendarMatrix();
	}

	public void setCalendar(int year, int month, int date) {
		calendar.clear();
		// calcCalendarMatrix resets the date to 1, so only year and month shape the grid.
		calendar.set(year, month - 1, date);

		calcCalendarMatrix();
	}

	public void setToDay(int date) {
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 7; x++) {
				if (matrix[y][x] != null) {
					// Day numbers are unique in a month, so at most one cell matches; its
					// selection row is y + 1 because row 0 is the caption.
					if(matrix[y][x].day == date) {
						// 今日の日付を設定する(選択していることにする)
						select(x, y + 1);
					}
				}
			}
		}
	}

	public DateInfo getSelectedDateInfo() {
		// Returns null when the caption row is selected or when the selected cell lies outside the
		// month.
		return (selRow == 0) ? null : matrix[selRow - 1][selCol];
	}

	private void select(int col, int row) {
		// Invalidates the old rectangle before moving, so the previous highlight is erased.
		invalidate(selRect);

		selCol = Math.min(Math.max(col, 0), 6);
		selRow = Math.min(Math.max(row, 0), 6);

		getRect(selCol, selRow, selRect);
		invalidate(selRect);
	}

	private void getRect(int col, int row, Rect rect) {
		if (row == 0) {
			// Row 0 spans the caption at the top; later rows start at captionHeight + (row - 1) *
			// cellHeight. Example: with caption 22.86 and cell 45.86, row 1 covers pixels 22 to 68
			// after truncation.
			rect.set((int) (col * cellWidth), (int) (row * cellHeight), (int) (col * cellWidth + cellWidth), (int) (row * cellHeight + captionHeight));
		}
		else {
			rect.set((int) (col * cellWidth), (int) ((row - 1) * cellHeight + captionHeight), (int) (col * cellWidth + cellWidth), (int) ((row - 1)
				* cellHeight + captionHeight + cellHeight));
		}
	}
}
