/*
 * Drives the plan screens under Robolectric against the stub API server, which is started once for
 * the whole class. plansOfHyogo walks from the top screen through plan search and the region
 * picker. Each screen is built on its own, so the picker's result is handed back to plan search
 * with receiveResult. firstPlan builds on that walk to open the first plan's detail, where the
 * timeline and map tests start. Every assertion on loaded data first polls with waitFor until the
 * server's answer has reached the list. settle after each test lets late answers land before the
 * next test starts.
 */
package jp.dorvorix.android.tatsuno.Activity;

import static jp.dorvorix.android.tatsuno.TestSupport.next;
import static jp.dorvorix.android.tatsuno.TestSupport.started;
import static jp.dorvorix.android.tatsuno.TestSupport.text;
import static jp.dorvorix.android.tatsuno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TestSupport;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiServer;

/** P1-P3: model plans of a region from the top screen, a plan's timeline, and the plan on the map. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /** Lets the answers to this test's requests arrive before the next test starts. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * Runs once before any test, so all four tests share one server and the data it holds.
     */
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** Top screen → plan search, whose first start asks for a region: 兵庫県 is chosen. */
    static PlanSearchActivity plansOfHyogo() throws Exception {
        // The application is the app's own subclass, cast to reach the region tables and the
        // position it stores.
        TabiplaApplication app = (TabiplaApplication) RuntimeEnvironment.getApplication();
        // setup() takes the top screen through create, start and resume, which begins the start-up
        // sync that the wait below depends on.
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        assertTrue(waitFor(() -> app.getPrefectureList() != null)); // the region tables of the start-up sync
        top.findViewById(R.id.btn_search_tabi_plan).performClick();
        PlanSearchActivity plans = next(top, PlanSearchActivity.class);
        // With no region saved, plan search asks for one on its first start; the pending request's
        // intent is taken so the picker can be built from it.
        Intent ask = shadowOf(plans).getNextStartedActivityForResult().intent;
        assertEquals(PrefectureSelectActivity.class.getName(), ask.getComponent().getClassName());
        PrefectureSelectActivity pick = Robolectric.buildActivity(PrefectureSelectActivity.class, ask).setup().get();
        ListView rows = (ListView) pick.findViewById(R.id.listview_prefecture_select);
        // Position 0 is the "near my place" row, as ReportTest's x2 checks, so the first
        // prefecture sits at position 1.
        assertEquals("兵庫県", rows.getAdapter().getItem(1));
        // A null view is enough for the click; position and id 1 select 兵庫県.
        rows.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Delivering the picker's result is what makes plan search request the region's plans.
        shadowOf(plans).receiveResult(ask, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        ListView list = (ListView) plans.findViewById(R.id.listview_report_list);
        // If the first page never arrives, waitFor returns false and the assert fails.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        return plans;
    }

    static PlanDetailDisplayActivity firstPlan() throws Exception {
        PlanSearchActivity plans = plansOfHyogo();
        ListView list = (ListView) plans.findViewById(R.id.listview_report_list);
        // getView builds a fresh row with the adapter's click listeners attached, so its button
        // can be clicked without the list laying out any rows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_layout_plan_search_button).performClick();
        return next(plans, PlanDetailDisplayActivity.class);
    }

    @Test
    public void p1_plansOfAPrefectureWithPaging() throws Exception {
        PlanSearchActivity plans = plansOfHyogo();
        assertEquals("兵庫県", text(plans, R.id.text_header_title));
        ListView list = (ListView) plans.findViewById(R.id.listview_report_list);
        assertEquals(10 + 1, list.getAdapter().getCount()); // a full page and the "more" footer
        ((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12)); // 12 public plans; the draft stays hidden

        View row = list.getAdapter().getView(0, null, list);
        // Paging appends, so row 0 is still the first plan.
        assertEquals("龍野城と城下町 半日さんぽ", ((TextView) row.findViewById(R.id.text_plan_title)).getText());
        row.findViewById(R.id.image_user).performClick();
        // Tapping the author's picture starts the profile screen with the author's id as user_id.
        assertEquals(101, started(plans, UserInfoActivity.class).getIntExtra("user_id", 0));
        // A spot thumbnail starts the image viewer with the picture's full URL on the stub server
        // and a non-null title.
        row.findViewById(R.id.image_plan_spot_sub3).performClick();
        Intent image = started(plans, ImageViewActivity.class);
        assertTrue(image.getStringExtra("image_url").startsWith(ApiServer.BASE + "images/"));
        assertNotNull(image.getStringExtra("image_title"));
    }

    @Test
    public void p2_timelineOpensSpotsAndDirections() throws Exception {
        PlanDetailDisplayActivity plan = firstPlan();
        assertEquals("龍野城と城下町 半日さんぽ", text(plan, R.id.text_plan_title));
        // The stays add up to 175 minutes but show as 2 hours, so only whole hours are counted.
        assertEquals("所要時間2時間", text(plan, R.id.text_plan_total_time)); // 60 + 30 + 40 + 45 minutes
        LinearLayout timeline = (LinearLayout) plan.findViewById(R.id.linearlayout_plan_detail_spot_info);
        // Stops sit at children 0, 2, 4 and 6, with a walk row between each pair at 1, 3 and 5.
        assertEquals(7, timeline.getChildCount()); // four stops, three walks

        // Child 2 is the second stop, whose spot opens with startKind spotReportList.
        timeline.getChildAt(2).performClick();
        Intent spot = started(plan, SpotMainActivity.class);
        assertEquals("spotReportList", spot.getStringExtra("startKind"));
        assertEquals(1601000017, spot.getIntExtra("spot_id", 0));

        // Child 1 is the walk from the first stop to the second.
        assertEquals("5分", ((TextView) timeline.getChildAt(1).findViewById(R.id.text_plan_transport_time)).getText());
        timeline.getChildAt(1).findViewById(R.id.button_plan_transport_goto).performClick();
        Intent route = shadowOf(plan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
        // saddr is the first stop's position and daddr the second's; the intent is bound to the
        // Google Maps package, with dirflg=w asking for walking directions.
        assertEquals("http://maps.google.com/maps?saddr=34.8682,134.5432&daddr=34.8688,134.542&dirflg=w",
                route.getDataString());
    }

    @Test
    public void p3_planOnTheMapWithNumberedMarkers() throws Exception {
        PlanDetailDisplayActivity plan = firstPlan();
        // On the plan screen the header's right button opens the map.
        plan.findViewById(R.id.btn_header_right).performClick();
        PlanDetailMapDisplayActivity mapScreen = next(plan, PlanDetailMapDisplayActivity.class);
        GoogleMap map = ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        List<Marker> markers = map.getMarkers();
        assertEquals(4, markers.size());
        // The camera centres on the first stop, the same point as saddr in p2, at zoom 15.
        assertEquals(34.8682, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        // Markers follow the timeline order: the marker at index i uses plan_marker_(i+1).
        assertEquals(R.drawable.plan_marker_1, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.plan_marker_3, markers.get(2).getIcon().getResourceId());
        // The info window of the third marker opens that spot with startKind map.
        assertTrue(map.clickInfoWindow(markers.get(2)));
        Intent spot = started(mapScreen, SpotMainActivity.class);
        assertEquals("map", spot.getStringExtra("startKind"));
        assertEquals(1601000003, spot.getIntExtra("spot_id", 0));
    }

    /** A saved "near my place" loads at once, nearest plan first; with no network the list says so. */
    @Test
    public void savedNearPlaceAndNoNetwork() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        TabiplaApplication app = (TabiplaApplication) c;
        // With near_place saved as the plan area, search loads at once from the application's
        // position without starting the picker.
        TabiplaSharedPreferences.getInstance().setSelectPlanAreaKind(c, "near_place");
        app.setLatitude(34.768);
        app.setLongitude(134.515); // 室津
        PlanSearchActivity near = Robolectric.buildActivity(PlanSearchActivity.class).setup().get();
        ListView list = (ListView) near.findViewById(R.id.listview_report_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        assertEquals(2, list.getAdapter().getCount()); // 室津, then 綾部山 4 km away; no footer
        assertEquals("室津 港町と牡蠣",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_plan_title)).getText());

        // A null active network means offline: a screen built afterwards shows the no-data
        // message, hides the list and raises an alert.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PlanSearchActivity offline = Robolectric.buildActivity(PlanSearchActivity.class).setup().get();
        assertEquals(c.getString(R.string.common_message_not_data), text(offline, R.id.text_report_list_message));
        assertEquals(View.GONE, offline.findViewById(R.id.listview_report_list).getVisibility());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
