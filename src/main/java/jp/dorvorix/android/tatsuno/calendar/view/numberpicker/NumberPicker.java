/*
 * A plus/minus number picker: each tap moves the value by one and wraps past either end, while a
 * long press keeps stepping on a Handler until the finger lifts. setRange resets the value to the
 * start, and updateView redraws the label from displayed values, a Formatter or the plain number,
 * in that order of preference.
 */
package jp.dorvorix.android.tatsuno.calendar.view.numberpicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.dorvorix.android.tatsuno.R;

/**
 * +/- ボタンで値を選ぶ数値ピッカー.
 * 範囲の端を越えると反対側の端に戻る。ボタン長押しの間は setSpeed の間隔で値を送り続ける。
 */
public class NumberPicker extends LinearLayout {

	/**
	 * 値の表示文字列を作る.
	 */
	public interface Formatter {
		String toString(int value);
	}

	/** 2桁ゼロ埋め(01〜12など) */
	public static final NumberPicker.Formatter TWO_DIGIT_FORMATTER = new NumberPicker.Formatter() {
		public String toString(int value) {
			// Pads to at least two digits, so 5 becomes "05" and 12 stays "12".
			return String.format("%02d", value);
		}
	};

	private final Handler mHandler = new Handler();
	private final TextView mText;
	private int mStart = 0;
	private int mEnd = 0;
	private int mCurrent = 0;
	private String[] mDisplayedValues;
	private Formatter mFormatter;
	private long mSpeed = 300;
	/**
	 * Step of the running long press: +1 or -1 while a button is held, 0 when no repeat should
	 * run.
	 */
	private int mRepeatStep = 0;

	private final Runnable mRepeater = new Runnable() {
		public void run() {
			// Reposts itself every mSpeed milliseconds until a touch-up or cancel sets the step
			// back to 0.
			if (mRepeatStep != 0) {
				changeCurrent(mCurrent + mRepeatStep);
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.search_yado_condition_number_picker, this, true);
		mText = (TextView) findViewById(R.id.timepicker_input);
		setupButton(findViewById(R.id.increment), 1);
		setupButton(findViewById(R.id.decrement), -1);
		updateView();
	}

	private void setupButton(View button, final int step) {
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeCurrent(mCurrent + step);
			}
		});
		button.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				mRepeatStep = step;
				mHandler.post(mRepeater);
				// Returning true consumes the long press, so no extra single step fires when the
				// finger lifts.
				return true;
			}
		});
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					mRepeatStep = 0;
					mHandler.removeCallbacks(mRepeater);
				}
				// Returning false lets the button's own click and long-click handling see the same
				// touch.
				return false;
			}
		});
	}

	public void setRange(int start, int end) {
		setRange(start, end, null);
	}

	public void setRange(int start, int end, String[] displayedValues) {
		mStart = start;
		mEnd = end;
		mDisplayedValues = displayedValues;
		// The value restarts at start; displayedValues, when given, must hold one string for each
		// value from start to end.
		mCurrent = start;
		updateView();
	}

	/**
	 * 長押し時の値送り間隔(ミリ秒).
	 */
	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateView();
	}

	public void setCurrent(int current) {
		mCurrent = current;
		updateView();
	}

	public int getCurrent() {
		return mCurrent;
	}

	private void changeCurrent(int current) {
		// 範囲外は反対側の端へ
		if (current > mEnd) {
			current = mStart;
		} else if (current < mStart) {
			current = mEnd;
		}
		mCurrent = current;
		updateView();
	}

	private void updateView() {
		if (mDisplayedValues != null) {
			// Indexed from mStart, so with range 1 to 12 the value 1 shows displayedValues[0].
			mText.setText(mDisplayedValues[mCurrent - mStart]);
		} else if (mFormatter != null) {
			mText.setText(mFormatter.toString(mCurrent));
		} else {
			mText.setText(String.valueOf(mCurrent));
		}
	}
}
