/*
 * Robolectric tests of the vacant-hotel search. openSpotScreen walks TopActivity,
 * AreaSelectActivity and SpotMainActivity, handing each result and started intent on by hand.
 * openConditions and closeConditions open SearchYadoConditionActivity and bring the spot screen
 * back. tab starts each condition tab's activity under that screen, and tapDay sends touches to
 * the calendar's day cells. The summaries shown on the condition screen and in the side menu are
 * checked, and searches read the hotel rows that ApiServer returns, awaited with waitFor. The
 * controller mSpot is shared state: openSpotScreen sets it, and the condition helpers pause and
 * resume it, so openSpotScreen must run first.
 */
package jp.dorvorix.android.tatsuno.Activity;

import static jp.dorvorix.android.tatsuno.TestSupport.text;
import static jp.dorvorix.android.tatsuno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Calendar;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TestSupport;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.calendar.view.calendar.CalendarView;
import jp.dorvorix.android.tatsuno.calendar.view.calendar.MonthlyCalendarView;
import jp.dorvorix.android.tatsuno.calendar.view.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import stubserver.ApiServer;

/** Vacant-hotel search from the spot screen's side menu: conditions, results, hotel and plan detail. */
@RunWith(RobolectricTestRunner.class)
public class VacantHotelSearchTest {

    /** Lets the answers to this test's requests arrive before the next test starts. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    private TabiplaApplication mApp;
    /**
     * Controller of the spot screen from the last openSpotScreen call. openConditions pauses it
     * and closeConditions resumes it, mimicking the spot screen going to the background and coming
     * back.
     */
    private ActivityController<SpotMainActivity> mSpot;

    @Before
    public void setUp() {
        ApiServer.start();
        mApp = (TabiplaApplication) RuntimeEnvironment.getApplication();
    }

    /** H1: conditions set in the four tabs are summed up, and the search lists the hotels that meet them. */
    @Test
    public void searchesWithConditionsFromTheSideMenu() throws Exception {
        SpotMainActivity spot = openSpotScreen(3);
        SearchYadoConditionActivity cond = openConditions(spot);
        CalendarView calendar = (CalendarView) tab(cond, 0).findViewById(R.id.Calendar);
        // Moves the calendar to next month, so the third Wednesday tapped below lies in the shown
        // month and in the future.
        button(calendar, 2).performClick();
        Calendar in = thirdWednesdayOfNextMonth();
        tapDay(calendar, in.get(Calendar.DATE));
        // One press turns the default one night into two, which is why the summary reads "から2泊".
        cond.findViewById(R.id.button_search_yado_calender_day_num_plus).performClick();
        // A single press on the adult plus button is expected to give two adults in one room.
        tab(cond, 1).findViewById(R.id.button_search_yado_member_adult_plus).performClick();
        ListView high = (ListView) tab(cond, 2).findViewById(R.id.list_search_yado_charge_high);
        // Row 11 of the upper-charge list is expected to set 20000 円 as the upper bound and leave
        // the lower bound unset.
        high.performItemClick(null, 11, 11);
        tab(cond, 3).findViewById(R.id.linear_layout_search_yado_other_onsen).performClick();
        // Calendar.MONTH counts from zero, hence the + 1; for example MONTH 0 gives 1月.
        String date = in.get(Calendar.YEAR) + "年" + (in.get(Calendar.MONTH) + 1) + "月" + in.get(Calendar.DATE) + "日";
        assertEquals(date + "から2泊", text(cond, R.id.text_search_yado_day_comment));
        assertEquals("大人2人 1部屋", text(cond, R.id.text_search_yado_menber_comment));
        assertEquals("下限指定なし～20000円", text(cond, R.id.text_search_yado_charge_comment));
        assertEquals("温泉宿", text(cond, R.id.text_search_yado_other_comment));
        closeConditions(spot, cond);

        // The side menu shows the same date without the trailing 日. Its member line uses a
        // different format, with 子供0人 and full-width spaces.
        assertEquals(date.replace("日", "") + "から2泊", text(spot, R.id.text_side_menu_hotel_search_day));
        assertEquals("大人2人　子供0人　1部屋", text(spot, R.id.text_side_menu_hotel_search_member));
        assertEquals("下限指定なし～20000円", text(spot, R.id.text_side_menu_hotel_search_charge));
        assertEquals("温泉宿", text(spot, R.id.text_side_menu_hotel_search_other));
        ListView list = search(spot);
        // For these conditions ApiServer answers with exactly two hotels, in this order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("醤油蔵の宿 うすくち", hotelName(list, 0));
        assertEquals("龍野温泉 紅葉館", hotelName(list, 1));
        assertTrue(text(spot, R.id.text_spot_list_search_message).startsWith("空室検索(" + date.replace("日", "")));
    }

    /** H1: ten rows give a "more" row that loads the next page; a search that finds nothing says so. */
    @Test
    public void resultsPageAndEmptyResultShowsMessage() throws Exception {
        SpotMainActivity spot = openSpotScreen(3);
        SearchYadoConditionActivity cond = openConditions(spot);
        CalendarView calendar = (CalendarView) tab(cond, 0).findViewById(R.id.Calendar);
        button(calendar, 2).performClick();
        tapDay(calendar, thirdWednesdayOfNextMonth().get(Calendar.DATE));
        closeConditions(spot, cond);
        ListView list = search(spot);
        // With a footer added, the adapter's count includes it. Ten hotel rows plus one "more"
        // footer means a full first page.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        // Positions 0 to 9 are hotels, so position 10 is the footer. Clicking it fetches the next
        // page, and the footer is removed once no more pages remain.
        list.getAdapter().getView(10, null, list).performClick();
        assertTrue(waitFor(() -> list.getFooterViewsCount() == 0));
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("民宿 ひがしやま", hotelName(list, 10));

        cond = openConditions(spot);
        ((ListView) tab(cond, 2).findViewById(R.id.list_search_yado_charge_low)).performItemClick(null, 15, 15);
        closeConditions(spot, cond);
        // The button is clicked directly instead of through search(), because that helper waits
        // for rows that never come.
        spot.findViewById(R.id.button_side_menu_yado_search).performClick();
        View message = spot.findViewById(R.id.text_spot_list_message);
        assertTrue(waitFor(() -> message.getVisibility() == View.VISIBLE));
        // An empty result shows the message view and hides the list completely.
        assertEquals(View.GONE, list.getVisibility());
    }

    /** H1: with the whole prefecture chosen the side menu asks for an area, and neither button does anything. */
    @Test
    public void withoutAreaSideMenuAsksForOneAndSearchDoesNothing() throws Exception {
        // Child row 2 chooses the whole prefecture, with no area.
        SpotMainActivity spot = openSpotScreen(2);
        spot.findViewById(R.id.btn_side_menu_left).performClick();
        assertEquals(View.VISIBLE, spot.findViewById(R.id.linear_layout_side_menu_yado_no_select).getVisibility());
        spot.findViewById(R.id.linear_layout_side_menu_yado_main).performClick();
        spot.findViewById(R.id.button_side_menu_yado_search).performClick();
        // Neither click started an activity. The no-area notice stays shown and the result list
        // stays hidden.
        assertNull(shadowOf(spot).getNextStartedActivity());
        assertTrue(spot.findViewById(R.id.linear_layout_side_menu_yado_no_select).isShown());
        assertEquals(View.GONE, spot.findViewById(R.id.listview_vacant_hotel_search_list).getVisibility());
    }

    /** H2: a hotel's detail shows three of its plans and opens the full plan list in the browser. */
    @Test
    public void hotelDetailShowsThreePlansAndOpensPlanList() throws Exception {
        SpotMainActivity spot = openHotelTatsuno();
        assertTrue(spot.findViewById(R.id.image_spot_detail_image).isShown());
        // The title counts all four plans, while only three plan rows are filled.
        assertEquals("プラン： 全4件", text(spot, R.id.text_spot_detail_hotel_plan_title));
        assertEquals("ツイン素泊まりプラン", text(spot, R.id.text_spot_hotel_plan1));
        assertEquals("一泊料金6000円", text(spot, R.id.text_spot_hotel_detail_charge_plan1));
        assertEquals("シンプルステイ(素泊まり)", text(spot, R.id.text_spot_hotel_plan2));
        assertEquals("朝食付きプラン", text(spot, R.id.text_spot_hotel_plan3));
        spot.findViewById(R.id.linear_layout_spot_detail_hotel_plan_more).performClick();
        Intent browser = shadowOf(spot).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ApiServer.BASE + "hotels/1604000001/plans.html", browser.getDataString());
    }

    /** H3: a plan opens its own screen, whose button opens the reservation page in the browser. */
    @Test
    public void planDetailOpensReservationPage() throws Exception {
        SpotMainActivity spot = openHotelTatsuno();
        spot.findViewById(R.id.linear_layout_spot_detail_hotel_plan2).performClick();
        Intent intent = shadowOf(spot).getNextStartedActivity();
        // The recorded intent builds the plan screen by hand, so the plan id and hotel name travel
        // through the intent extras.
        VacantHotelDetailActivity plan = Robolectric.buildActivity(VacantHotelDetailActivity.class, intent).setup().get();
        assertEquals("ホテルたつの", text(plan, R.id.text_header_title));
        assertEquals("シンプルステイ(素泊まり)", text(plan, R.id.text_vacant_hotel_search_plan_detail_title));
        assertTrue(text(plan, R.id.text_vacant_hotel_search_plan_detail_conditions)
                .contains("【食事】　夕食なし　朝食なし\n【決済】　クレジットカード/現金\n【楽天料金】　6500円"));
        plan.findViewById(R.id.btn_reserve_page).performClick();
        Intent browser = shadowOf(plan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the prefix is checked, since more query parameters follow plan_id.
        assertTrue(browser.getDataString().startsWith(ApiServer.BASE + "hotels/1604000001/reserve.html?plan_id=10101&"));
    }

    /**
     * The calendar: a date before today becomes today, the arrows change the month, and the year
     * picker offers the shown year and one on each side, wrapping round.
     */
    @Test
    public void calendarClampsPastDatesChangesMonthsAndPicksYear() throws Exception {
        SpotMainActivity spot = openSpotScreen(3);
        SearchYadoConditionActivity cond = openConditions(spot);
        CalendarView calendar = (CalendarView) tab(cond, 0).findViewById(R.id.Calendar);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Button 0 goes back one month, so in January the shown year is the previous one.
        int shown = today.get(Calendar.MONTH) == 0 ? year - 1 : year;
        button(calendar, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(header(calendar).startsWith(String.valueOf(shown)));
        // Every day of the previous month is before today, so tapping the 15th is expected to set
        // today's date instead.
        tapDay(calendar, 15);
        assertEquals(year + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DATE) + "日から1泊",
                text(cond, R.id.text_search_yado_day_comment));

        // Clicking the header opens the year and month picker dialog.
        button(calendar, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker years = (NumberPicker) dialog.findViewById(R.id.pickerYear);
        NumberPicker months = (NumberPicker) dialog.findViewById(R.id.pickerMonth);
        assertEquals(shown, years.getCurrent());
        // The year picker holds shown - 1, shown and shown + 1 and wraps around. Two increments go
        // shown, shown + 1, shown - 1, and one decrement from shown - 1 wraps to shown + 1.
        years.findViewById(R.id.increment).performClick();
        years.findViewById(R.id.increment).performClick();
        assertEquals(shown - 1, years.getCurrent());
        years.findViewById(R.id.decrement).performClick();
        assertEquals(shown + 1, years.getCurrent());
        // Steps with increments until March. This only ends if the month picker reaches 3 this
        // way.
        while (months.getCurrent() != 3) {
            months.findViewById(R.id.increment).performClick();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(header(calendar).startsWith(String.valueOf(shown + 1)));
        // March always has 31 days, and a date in the next year is in the future, so the 31st is
        // kept unchanged.
        tapDay(calendar, 31);
        assertEquals((shown + 1) + "年3月31日から1泊", text(cond, R.id.text_search_yado_day_comment));
    }

    /** Top screen → area choice (child row 2: the whole prefecture, 3: 龍野, then its first sub-area 城下町) → spot screen. */
    private SpotMainActivity openSpotScreen(int child) throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Waits for the start-up sync to load the prefectures before opening the area choice.
        assertTrue(waitFor(() -> mApp.getPrefectureList() != null));
        top.findViewById(R.id.btn_search_spot).performClick();
        Intent areaIntent = shadowOf(top).getNextStartedActivity();
        AreaSelectActivity area = Robolectric.buildActivity(AreaSelectActivity.class, areaIntent).setup().get();
        ExpandableListView areas = (ExpandableListView) area.findViewById(R.id.expandableList_area_select);
        // Group 0 must be expanded so that its child rows occupy flat positions 1 and up, which
        // performItemClick uses.
        areas.expandGroup(0);
        areas.performItemClick(null, child, child);
        // Choosing an area, row 3 or above, opens a confirmation dialog. Its positive button picks
        // the first sub-area, and idle runs the queued work that follows.
        if (child > 2) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric does not deliver activity results itself, so the area screen's result is
        // handed to the top screen by hand. The top screen then starts the spot screen, whose
        // intent is read on the next line.
        shadowOf(top).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        mSpot = Robolectric.buildActivity(SpotMainActivity.class, shadowOf(top).getNextStartedActivity()).setup();
        return mSpot.get();
    }

    /** The side menu's condition lines open the condition screen, as the spot screen goes to the background. */
    private SearchYadoConditionActivity openConditions(SpotMainActivity spot) {
        spot.findViewById(R.id.btn_side_menu_left).performClick();
        spot.findViewById(R.id.linear_layout_side_menu_yado_main).performClick();
        // The click starts the condition screen for a result. The spot screen is paused to match
        // it losing the foreground.
        Intent intent = shadowOf(spot).getNextStartedActivityForResult().intent;
        mSpot.pause();
        SearchYadoConditionActivity cond = Robolectric.buildActivity(SearchYadoConditionActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return cond;
    }

    /** The header's finish button closes the condition screen and the spot screen comes back. */
    private void closeConditions(SpotMainActivity spot, SearchYadoConditionActivity cond) {
        cond.findViewById(R.id.btn_header_left).performClick();
        assertTrue(cond.isFinishing());
        // The cancel result is delivered by hand before resuming, so the spot screen refreshes its
        // side menu in the usual return order.
        shadowOf(spot).receiveResult(cond.getIntent(), Activity.RESULT_CANCELED, null);
        mSpot.resume();
    }

    /** Searches with the side menu's button and waits for the result rows. */
    private static ListView search(SpotMainActivity spot) throws Exception {
        spot.findViewById(R.id.button_side_menu_yado_search).performClick();
        ListView list = (ListView) spot.findViewById(R.id.listview_vacant_hotel_search_list);
        // Waits for a visible list with at least one row, so tests that expect no rows cannot use
        // this helper.
        assertTrue(waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0));
        return list;
    }

    /** Today's search in 城下町 with the first hotel, ホテルたつの, opened. */
    private SpotMainActivity openHotelTatsuno() throws Exception {
        SpotMainActivity spot = openSpotScreen(3);
        spot.findViewById(R.id.btn_side_menu_left).performClick();
        ListView list = search(spot);
        assertEquals("ホテルたつの", hotelName(list, 0));
        // A click on row 0 opens the hotel detail inside the spot screen itself, not in a new
        // activity.
        list.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, spot.findViewById(R.id.view_spot_detail_info).getVisibility());
        return spot;
    }

    /**
     * Selects a tab and starts the activity its intent names inside the condition screen
     * (Robolectric's TabHost keeps the tabs' intents but starts no activity of its own).
     */
    private static Activity tab(SearchYadoConditionActivity cond, int index) throws Exception {
        TabHost host = cond.getTabHost();
        host.setCurrentTab(index);
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(host).getCurrentTabSpec()))
                .getContentAsIntent();
        ActivityController<? extends Activity> tab = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // The parent is set before setup, so getParent() in the tab activity returns the condition
        // screen. Its summary texts, read through text(cond, …), are updated this way.
        shadowOf(tab.get()).setParent(cond);
        return tab.setup().get();
    }

    /** The calendar's navigation bar: 0 the previous-month button, 1 the header, 2 the next-month button. */
    private static View button(CalendarView calendar, int index) {
        // The CalendarView's child 0 is the navigation bar and child 1 is the ViewFlipper holding
        // the month views.
        return ((LinearLayout) calendar.getChildAt(0)).getChildAt(index);
    }

    private static String header(CalendarView calendar) {
        return ((TextView) button(calendar, 1)).getText().toString();
    }

    /** Taps a day of the month the calendar shows, with a finger's down and up. */
    private static void tapDay(CalendarView calendar, int day) {
        // Runs pending main-looper work first, so the month the flipper shows is current.
        shadowOf(Looper.getMainLooper()).idle();
        ViewFlipper flipper = (ViewFlipper) calendar.getChildAt(1);
        MonthlyCalendarView month = (MonthlyCalendarView) flipper.getCurrentView();
        Calendar first = (Calendar) month.getCalendar().clone();
        first.set(Calendar.DATE, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this counts cells from a Sunday-first grid. For example,
        // if the 1st is a Tuesday (3), day 15 gives 2 + 14 = 16, which is column 2 of row 2.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float x = (cell % 7 + 0.5f) * month.getCellWidth();
        // The row's centre is added below the flipper's top plus half a cell width. For cell 16
        // the row term is 2.5 cell heights.
        float y = flipper.getTop() + month.getCellWidth() / 2 + (cell / 7 + 0.5f) * month.getCellHeight();
        long t = SystemClock.uptimeMillis();
        // Down and up share the start time t, with the up 50 ms later at the same point, so the
        // touch counts as a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Calendar thirdWednesdayOfNextMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, 1);
        // From the 1st of next month, (WEDNESDAY - dow + 7) % 7 days reaches the first Wednesday,
        // and 14 more days give the third. For example, if the 1st is a Friday (6), (4 - 6 + 7) %
        // 7 = 5 reaches the 6th, and adding 14 gives the 20th.
        c.add(Calendar.DATE, (Calendar.WEDNESDAY - c.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 14);
        return c;
    }

    private static String hotelName(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so the
        // position need not be visible.
        return text(list.getAdapter().getView(position, null, list), R.id.text_spot_name);
    }

}
