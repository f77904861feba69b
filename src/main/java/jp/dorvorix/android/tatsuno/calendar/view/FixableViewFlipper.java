/*
 * A ViewFlipper subclass that adds nothing beyond a constructor taking only a Context.
 */
package jp.dorvorix.android.tatsuno.calendar.view;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * CalendarView の月表示を切り替える ViewFlipper.
 */
public class FixableViewFlipper extends ViewFlipper {

	public FixableViewFlipper(Context context) {
		super(context);
	}
}
