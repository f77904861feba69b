/*
 * Listener contract with one callback that receives a CalendarSelectionEvent.
 */
package jp.dorvorix.android.tatsuno.calendar.view.calendar;

import java.util.EventListener;

public interface OnCalendarSelectionListener extends EventListener {
    public void onCalendarSelection(CalendarSelectionEvent e);
}
