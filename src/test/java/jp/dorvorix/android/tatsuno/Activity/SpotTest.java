/*
 * Robolectric tests that drive the spot screens end to end against a stub API server started once
 * for the class. The helpers chain the steps a user takes: the top screen waits for its region
 * sync, the area picker is opened and a row (and maybe a sub-area) is tapped, the picker's result
 * is handed back to the top screen, and the spot screen it starts is built and awaited until its
 * request queue is empty. State is shared across tests through the application object (regions,
 * position, bookmarks), the preferences singleton (user id) and the stub server's data. Tests that
 * add stub records remove them in finally blocks so later tests see the seeded data unchanged.
 */
package jp.dorvorix.android.tatsuno.Activity;

import static jp.dorvorix.android.tatsuno.TestSupport.next;
import static jp.dorvorix.android.tatsuno.TestSupport.shown;
import static jp.dorvorix.android.tatsuno.TestSupport.started;
import static jp.dorvorix.android.tatsuno.TestSupport.text;
import static jp.dorvorix.android.tatsuno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TestSupport;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;
import stubserver.Data;

/** X1 and S1-S12: area choice, spot lists, side menu, map, detail, bookmarks, reports and menus of a spot. */
@RunWith(RobolectricTestRunner.class)
public class SpotTest {

    /** Lets the answers to this test's requests arrive before the next test starts. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * Used where the first row of the 城下町 list, and the intents started from its detail, must
     * carry this spot's id.
     */
    private static final int PARK = 1601000001; // 龍野公園, sub-area 城下町

    @BeforeClass
    public static void startServer() {
        // Runs once for the whole class, so the test that stops the server has to restart it
        // itself for the tests that follow.
        ApiServer.start();
    }

    static TabiplaApplication app() {
        // The application holds the state the tests read back: the prefecture list after sync, the
        // stored latitude, and the bookmark info.
        return (TabiplaApplication) RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the main looper's queued tasks, so posted work such as a dialog's result or a
        // finish() call has taken effect before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top screen once its start-up sync has loaded the region table. */
    static TopActivity top() throws Exception {
        // setup() runs create, start and resume, but the start-up sync answers asynchronously, so
        // the wait below is needed before the picker can show any prefecture.
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        assertTrue(waitFor(() -> app().getPrefectureList() != null));
        return top;
    }

    static AreaSelectActivity picker(Activity from, int button) {
        // The click starts the picker from the given screen, and next() returns the activity built
        // from that started intent.
        from.findViewById(button).performClick();
        return next(from, AreaSelectActivity.class);
    }

    /** Taps row child of the prefecture (0 = the whole prefecture), and item subarea of the sub-area dialog if >= 0. */
    static void pick(AreaSelectActivity area, int child, int subarea) {
        ExpandableListView list = (ExpandableListView) area.findViewById(R.id.expandableList_area_select);
        list.expandGroup(0);
        // Worked example: child 0 taps position 2 (the whole prefecture), and child 1 taps
        // position 3 (the first area).
        list.performItemClick(new View(area), 2 + child, 0); // 0 is the current-position header, 1 the prefecture
        if (subarea >= 0) {
            // Relies on the sub-area dialog being the latest alert shown; any other alert opened
            // since would be clicked instead.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(subarea);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
        // The picker finishes itself only once it has set a result, so this assert confirms there
        // is a result for spots() to hand back.
        assertTrue(area.isFinishing());
    }

    /** Hands the picker's result to the top screen and starts the spot screen it opens. */
    static ActivityController<SpotMainActivity> spots(TopActivity top, AreaSelectActivity area) throws Exception {
        // Simulates the picker returning to the top screen; the top screen then starts the spot
        // screen, whose intent started() picks up.
        shadowOf(top).callOnActivityResult(0, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        ActivityController<SpotMainActivity> c = Robolectric.buildActivity(SpotMainActivity.class,
                started(top, SpotMainActivity.class)).setup();
        // setup() only sends the list requests; loaded waits for the answers so the rows exist
        // before any assertion.
        loaded(c.get());
        return c;
    }

    /** From the top screen, the spot screen of the picker's row child (and sub-area item subarea if >= 0). */
    static ActivityController<SpotMainActivity> open(int child, int subarea) throws Exception {
        TopActivity top = top();
        AreaSelectActivity area = picker(top, R.id.btn_search_spot);
        pick(area, child, subarea);
        return spots(top, area);
    }

    /** The spot screen with the sightseeing spots of sub-area 城下町. */
    static SpotMainActivity castleTown() throws Exception {
        // Row child 1 with sub-area item 0, which s1 checks is titled 城下町.
        return open(1, 0).get();
    }

    /** Waits until every request of the spot screen, and what its answers sent on, has been answered. */
    static void loaded(SpotMainActivity s) throws Exception {
        // Reads the queue's private set of in-flight requests by reflection, so this helper
        // depends on that field name; the wait ends when the set is empty.
        Set<?> pending = ReflectionHelpers.getField(s.mQueue, "mCurrentRequests");
        assertTrue(waitFor(pending::isEmpty));
    }

    static ListView list(Activity s) {
        return (ListView) s.findViewById(R.id.listview_spot_list);
    }

    static List<SpotInfo> rows(Activity s) {
        // Only SpotInfo items are kept, so header and "more" footer rows never count toward the
        // sizes the tests assert.
        List<SpotInfo> out = new ArrayList<>();
        ListView list = list(s);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof SpotInfo) {
                out.add((SpotInfo) list.getItemAtPosition(i));
            }
        }
        return out;
    }

    static boolean hasFooter(Activity s) {
        // A footer means the list still offers "more", that is, another page is left to load.
        return list(s).getFooterViewsCount() > 0;
    }

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Every click idles the looper; only the spot screen also waits for its request queue,
        // since the other screens here have no queue field to read.
        idle();
        if (a instanceof SpotMainActivity) {
            loaded((SpotMainActivity) a);
        }
    }

    /** Taps list row position and waits for what it loads. */
    static void tapRow(SpotMainActivity s, int position) throws Exception {
        ListView list = list(s);
        // A fresh row view is built with a null convertView and passed with the position as both
        // position and id, as a real tap would do.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        loaded(s);
    }

    static SimpleSideDrawer drawer(SpotMainActivity s) {
        // The drawer is a private field of the activity, read by reflection so its open or closed
        // state can be asserted.
        return ReflectionHelpers.getField(s, "mSlidingMenu");
    }

    static void menu(SpotMainActivity s, int row) throws Exception {
        // The left header button opens the drawer; the rows tapped afterwards live inside it.
        click(s, R.id.btn_side_menu_left);
        assertFalse(drawer(s).isClosed());
        click(s, row);
    }

    /** A kenmin shop's detail, reached as a user does: kenmin tab, "shop" footer button, the shop's row. */
    static SpotMainActivity shopDetail(String shop) throws Exception {
        // Whole prefecture (child 0, no sub-area), so every kenmin shop is listed.
        SpotMainActivity s = open(0, -1).get();
        click(s, R.id.image_tab_kenmin);
        click(s, R.id.text_spot_list_footer_kenmin_select_shop);
        List<SpotInfo> shops = rows(s);
        // The shop is found by name instead of by a fixed position, so the test does not depend on
        // the order in which the server lists the shops.
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i).spot_name.equals(shop)) {
                tapRow(s, i);
                assertEquals(shop, text(s, R.id.text_header_title));
                return s;
            }
        }
        // Makes a missing shop fail the calling test with the shop's name in the message.
        throw new AssertionError("no shop " + shop);
    }

    @Test
    public void x1_pickPrefectureAreaSubareaOrCurrentPosition() throws Exception {
        // Takes the areas of the first prefecture in the first region of the stub data, the same
        // list the picker shows.
        JSONArray areas = Data.get().list("regions").get(0).getJSONArray("prefectures").getJSONObject(0)
                .getJSONArray("areas");
        // An area with an empty subareas array, added to check that picking it skips the sub-area
        // dialog; the finally block removes it again.
        areas.put(ApiServer.obj("id", 9, "area_name", "太子", "subareas", new JSONArray()));
        try {
            TopActivity top = top();
            AreaSelectActivity area = picker(top, R.id.btn_search_spot);
            pick(area, 0, -1);
            assertEquals("兵庫県全域", text(spots(top, area).get(), R.id.text_header_title));

            area = picker(top, R.id.btn_search_spot);
            pick(area, 1, 1);
            assertEquals("揖西・神岡", text(spots(top, area).get(), R.id.text_header_title));

            area = picker(top, R.id.btn_search_spot);
            pick(area, 5, -1); // 太子 has no sub-areas: no dialog
            SpotMainActivity s = spots(top, area).get();
            assertEquals("太子", text(s, R.id.text_header_title));
            assertTrue(shown(s, R.id.text_spot_list_message)); // S1: nothing there

            // Location providers are switched through the shadow of the real system service, which
            // is the one the picker asks.
            LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
            area = picker(top, R.id.btn_search_spot);
            ExpandableListView list = (ExpandableListView) area.findViewById(R.id.expandableList_area_select);
            // With both GPS and network providers off, tapping the current-position header must
            // show the alert checked below instead of starting a location request.
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            // Position 0 is the current-position header; its view is clicked directly, not through
            // the list's item click.
            list.getAdapter().getView(0, null, list).performClick();
            assertEquals("位置情報サービスをONにしてください。",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Enabling GPS alone is enough for the second tap to request a fix; simulateLocation
            // then delivers it, and the idle lets the picker store it and finish.
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            list.getAdapter().getView(0, null, list).performClick();
            idle();
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(34.8692);
            here.setLongitude(134.5415);
            shadowOf(lm).simulateLocation(here);
            idle();
            assertTrue(area.isFinishing());
            assertEquals(34.8692, app().getLatitude(), 1e-9);
            s = spots(top, area).get();
            assertEquals("現在地から", text(s, R.id.text_header_title));
            assertEquals("赤とんぼの碑", rows(s).get(0).spot_name); // nearest first
        } finally {
            // Removes the area added above; this works only because nothing else was appended to
            // the array in between.
            areas.remove(areas.length() - 1);
        }
    }

    @Test
    public void s1_listByTabWithMoreAndEmptyMessage() throws Exception {
        SpotMainActivity s = castleTown();
        assertEquals("城下町", text(s, R.id.text_header_title));
        // The first page holds ten spots, so the "more" footer sits at adapter position 10.
        assertEquals(10, rows(s).size());
        assertTrue(hasFooter(s));
        View row = list(s).getAdapter().getView(0, null, list(s));
        assertEquals(rows(s).get(0).spot_name, ((TextView) row.findViewById(R.id.text_spot_name)).getText().toString());
        list(s).getAdapter().getView(10, null, list(s)).performClick(); // "more"
        loaded(s);
        // The second page adds five spots and the footer goes away, meaning no further page is
        // offered.
        assertEquals(15, rows(s).size());
        assertFalse(hasFooter(s));

        click(s, R.id.image_tab_yado);
        assertEquals(10, rows(s).size());
        for (SpotInfo spot : rows(s)) {
            // The lodging tab lists only spots of category 4 or 5.
            assertTrue(spot.spot_category_id == 4 || spot.spot_category_id == 5);
        }
        // another sub-area from the header's area button: no lodging there
        AreaSelectActivity area = picker(s, R.id.btn_header_right);
        pick(area, 3, 1);
        // The result intent comes from the picker, but the code is given as RESULT_OK instead of
        // being read back from the picker.
        shadowOf(s).callOnActivityResult(0, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        loaded(s);
        assertEquals("越部・觜崎", text(s, R.id.text_header_title));
        assertTrue(shown(s, R.id.text_spot_list_message));
        // With an empty result the list view is hidden and only the message is shown.
        assertFalse(shown(s, R.id.listview_spot_list));
    }

    @Test
    public void s2_subcategoryFromSideMenu() throws Exception {
        SpotMainActivity s = castleTown();
        menu(s, R.id.relative_layout_side_kanko_bunka);
        // Choosing a subcategory closes the drawer and filters the list; every row must then have
        // subcategory 2.
        assertTrue(drawer(s).isClosed());
        assertEquals("観光（歴史文化）", text(s, R.id.text_spot_list_search_message));
        assertEquals(10, rows(s).size());
        for (SpotInfo spot : rows(s)) {
            assertEquals(2, spot.spot_subcategory_id);
        }
        click(s, R.id.btn_side_menu_left);
        // Tapping "buy" switches which kenmin sub-list the drawer shows; the two asserts check
        // that one is shown and the other hidden.
        click(s, R.id.text_kenmin_select_buy);
        assertTrue(shown(s, R.id.include_side_menu_kenmin_buy_list));
        assertFalse(shown(s, R.id.include_side_menu_kenmin_eat_list));
        click(s, R.id.relative_layout_side_menu_kenmin_buy_omiyage);
        assertEquals("ケンミン食(食べる：お土産）", text(s, R.id.text_spot_list_search_message));
        // The souvenir filter leaves exactly one food in the stub data.
        assertEquals(1, rows(s).size());
        assertEquals("うすくち醤油", rows(s).get(0).spot_name);
    }

    @Test
    public void s3_kenminFoodShopsAndFoodsOfAShop() throws Exception {
        SpotMainActivity s = open(0, -1).get();
        click(s, R.id.image_tab_kenmin);
        // On the kenmin tab the right header button, which s5 uses to show the map, is disabled.
        assertFalse(s.findViewById(R.id.btn_side_menu_right).isEnabled());
        assertTrue(shown(s, R.id.spot_list_footer_kenmin_select));
        assertEquals("揖保乃糸", rows(s).get(0).spot_name);
        View row = list(s).getAdapter().getView(0, null, list(s));
        // The row's shop count of 2 matches the two shops listed after tapping it.
        assertEquals("お店を探す 2",
                ((TextView) row.findViewById(R.id.text_spot_list_one_item_search_shop_text)).getText().toString());
        // The "find shops" area inside a food row opens that food's shop list in the same screen
        // instead of the food's detail.
        row.findViewById(R.id.linearLayout_spot_list_one_item_search_shop).performClick();
        loaded(s);
        assertEquals("揖保乃糸を購入できる店舗", text(s, R.id.text_spot_list_search_message));
        assertEquals("そうめん処 霞庵", rows(s).get(0).spot_name);
        assertEquals("道の駅みつ", rows(s).get(1).spot_name);

        click(s, R.id.image_tab_kenmin); // shops to eat at
        click(s, R.id.text_spot_list_footer_kenmin_select_buy);
        assertEquals(2, rows(s).size());
        for (SpotInfo spot : rows(s)) {
            // Each shop listed after the "buy" footer has category 3.
            assertEquals(3, spot.spot_category_id);
        }
        tapRow(s, 1); // 道の駅みつ sells four foods: three shown and "more"
        assertEquals("道の駅みつ", text(s, R.id.text_header_title));
        assertTrue(shown(s, R.id.linear_layout_spot_detail_info_kenmin_item_main));
        assertEquals("うすくち醤油", text(s, R.id.text_spot_detail_info_kenmin_item_text1));
        // The "more" link leaves the detail for a list of all foods the shop sells.
        click(s, R.id.text_spot_detail_info_kenmin_item_more);
        assertEquals("道の駅みつが購入できるケンミン食", text(s, R.id.text_spot_list_search_message));
        assertEquals(4, rows(s).size());
        // Tapping a food opens its detail, which lists the shops selling it.
        tapRow(s, 0); // a food: the shops that sell it
        assertTrue(shown(s, R.id.linear_layout_spot_detail_info_kenmin_shop_main));
        assertEquals("城下町醤油本舗", text(s, R.id.text_spot_detail_info_kenmin_shop_text1));
    }

    @Test
    public void s4_keywordSearchFromSideMenu() throws Exception {
        ActivityController<SpotMainActivity> c = open(0, -1);
        SpotMainActivity s = c.get();
        menu(s, R.id.relative_layout_side_menu_search);
        assertTrue(drawer(s).isClosed());
        // The search menu item does not run a search by itself; the query comes back as an
        // ACTION_SEARCH intent delivered through onNewIntent, which this call simulates.
        c.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "そうめん"));
        loaded(s);
        assertEquals("「そうめん」検索", text(s, R.id.text_spot_list_search_message));
        assertEquals(5, rows(s).size());
        for (SpotInfo spot : rows(s)) {
            // A row passes if the keyword appears in its name, kana or description; the spot name
            // is the failure message, so a failing row can be identified.
            assertTrue(spot.spot_name, (spot.spot_name + spot.name_kana + spot.description).contains("そうめん"));
        }
    }

    @Test
    public void s5_listedSpotsOnTheMap() throws Exception {
        SpotMainActivity s = castleTown();
        // The right header button toggles between list and map; the map gets one marker for each
        // of the ten listed rows, in row order.
        click(s, R.id.btn_side_menu_right);
        assertTrue(shown(s, R.id.googlemap_layout));
        assertFalse(shown(s, R.id.listview_spot_list));
        GoogleMap map = ((SupportMapFragment) s.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        List<Marker> markers = map.getMarkers();
        assertEquals(10, markers.size());
        SpotInfo first = rows(s).get(0);
        // The camera is centred on the first row's latitude at zoom 10.
        assertEquals(Double.parseDouble(first.latitude), map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
        assertEquals(rows(s).get(3).spot_name, markers.get(3).getTitle());
        // Tapping a marker's info window starts a new spot screen in "map" mode for that marker's
        // spot, built separately here to check that it opens that spot's detail.
        assertTrue(map.clickInfoWindow(markers.get(3)));
        Intent intent = started(s, SpotMainActivity.class);
        assertEquals("map", intent.getStringExtra("startKind"));
        assertEquals(rows(s).get(3).id, intent.getIntExtra("spot_id", 0));
        SpotMainActivity detail = Robolectric.buildActivity(SpotMainActivity.class, intent).setup().get();
        loaded(detail);
        assertEquals(rows(s).get(3).spot_name, text(detail, R.id.text_header_title));

        // Toggling back shows the list again and clears every marker from the map.
        click(s, R.id.btn_side_menu_right);
        assertTrue(shown(s, R.id.listview_spot_list));
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void s6_detailFromListRowWithLatestReportAndNearbySpots() throws Exception {
        SpotMainActivity s = castleTown();
        // Guards the rest of the test: row 0 must be the park for the detail values below to
        // apply.
        assertEquals(PARK, rows(s).get(0).id);
        tapRow(s, 0);
        assertTrue(shown(s, R.id.view_spot_detail_info));
        assertEquals("龍野公園", text(s, R.id.text_header_title));
        assertEquals("桜と紅葉の名所", text(s, R.id.text_spot_detail_appeal_comment));
        assertEquals("兵庫県たつの市龍野町中霞城5", text(s, R.id.text_spot_detail_address));
        assertEquals("龍野", text(s, R.id.text_spot_detail_area));
        assertFalse(shown(s, R.id.linear_layout_spot_detail_biko));
        // Two gallery images and a single report entry are what the stub data holds for the park.
        assertEquals(2, ((Gallery) s.findViewById(R.id.gallery_image_main)).getAdapter().getCount());
        ViewGroup report = (ViewGroup) s.findViewById(R.id.linear_layout_spot_detail_report_list);
        assertEquals(1, report.getChildCount());
        assertEquals("龍野公園", ((TextView) report.findViewById(R.id.text_report_spot_name)).getText().toString());
        assertEquals("聚遠亭", text(s, R.id.text_spot_detail_info_near_kanko_text1));

        // Back in a detail opened from the list returns to the list instead of finishing the
        // screen.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, null); // back to the list
        assertTrue(shown(s, R.id.listview_spot_list));
        assertFalse(shown(s, R.id.view_spot_detail_info));
        assertFalse(s.isFinishing());

        // Each of these start kinds opens the screen straight into a spot's detail with no list
        // behind it, so the left header button finishes the activity.
        for (String kind : new String[] {"myPageBookmark", "reportList", "spotReportList", "userInfo"}) {
            Intent intent = new Intent(app(), SpotMainActivity.class).putExtra("startKind", kind)
                    .putExtra("spot_id", 1601000014);
            SpotMainActivity d = Robolectric.buildActivity(SpotMainActivity.class, intent).setup().get();
            loaded(d);
            assertEquals("龍野城", text(d, R.id.text_header_title));
            click(d, R.id.btn_header_left); // opened straight into the detail: left closes the screen
            assertTrue(d.isFinishing());
        }
    }

    @Test
    public void s6_shopCouponOpensImageView() throws Exception {
        SpotMainActivity s = shopDetail("そうめん処 霞庵");
        ViewGroup coupons = (ViewGroup) s.findViewById(R.id.linear_layout_spot_detail_coupon_list);
        assertEquals(1, coupons.getChildCount());
        assertEquals("ドリンク1杯サービス", ((TextView) coupons.findViewById(R.id.textView_event_spot_detail_coupon_title))
                .getText().toString());
        // Tapping the coupon image starts the image viewer with the coupon's URL; its header title
        // is the coupon title.
        coupons.findViewById(R.id.imageView_event_spot_detail_coupon_image).performClick();
        Intent intent = started(s, ImageViewActivity.class);
        assertEquals(ApiServer.imageUrl("coupon.png"), intent.getStringExtra("image_url"));
        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        assertEquals("ドリンク1杯サービス", text(image, R.id.text_header_title));
        click(image, R.id.btn_header_left);
        assertTrue(image.isFinishing());
    }

    @Test
    public void s7_nearbySightseeingLodgingAndExperiences() throws Exception {
        SpotMainActivity s = castleTown();
        tapRow(s, 0);
        // The "more" link of nearby sightseeing replaces the detail with a full list, nearest
        // first.
        click(s, R.id.text_spot_detail_info_near_kanko_more);
        assertTrue(shown(s, R.id.listview_spot_list));
        assertEquals(10, rows(s).size());
        assertEquals("聚遠亭", rows(s).get(0).spot_name); // nearest first

        // Opens the nearest spot's detail, whose nearby-lodging link is then tapped.
        tapRow(s, 0);
        click(s, R.id.linear_layout_spot_detail_near_yado);
        assertEquals("龍野温泉 紅葉館", rows(s).get(0).spot_name);
        for (SpotInfo spot : rows(s)) {
            assertTrue(spot.spot_category_id == 4 || spot.spot_category_id == 5);
        }
        tapRow(s, 0); // a hotel's detail, then experiences near it
        assertEquals("龍野温泉 紅葉館", text(s, R.id.text_header_title));
        // From a hotel's detail, the nearby-experiences link lists three spots of category 6.
        click(s, R.id.linear_layout_spot_detail_near_taiken);
        assertEquals(3, rows(s).size());
        for (SpotInfo spot : rows(s)) {
            assertEquals(6, spot.spot_category_id);
        }
    }

    @Test
    public void s8_mapAppOrToastWithoutCoordinates() throws Exception {
        SpotMainActivity s = castleTown();
        tapRow(s, 0);
        click(s, R.id.image_spot_detail_footer_map);
        // The map footer starts an ACTION_VIEW intent with a geo URI, aimed at the Google Maps
        // package, instead of showing a map inside the app.
        Intent maps = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo:0,0?q=34.869,134.5418&title=表示名", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());

        s.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        click(s, R.id.image_tab_taiken);
        List<SpotInfo> spots = rows(s);
        // The last experience row is a spot whose map footer shows the toast below, and no map
        // intent is started for it.
        tapRow(s, spots.size() - 1);
        assertEquals("たつの観光ボランティアガイド", text(s, R.id.text_header_title));
        click(s, R.id.image_spot_detail_footer_map);
        assertEquals("地図は表示できません", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void s9_bookmarkUnbookmarkAndBookmarkList() throws Exception {
        SpotMainActivity s = castleTown();
        // Stores a user id in the preferences singleton so the bookmark request carries a user;
        // s9_bookmarkWithoutUserIsRefused covers the case without one.
        TabiplaSharedPreferences.getInstance().setUserID(s, 7009);
        tapRow(s, 1);
        String name = text(s, R.id.text_header_title);
        assertFalse(shown(s, R.id.image_spot_bookmark));
        click(s, R.id.image_spot_detail_footer_bookmark);
        // The bookmark request answers asynchronously, so the test polls until both the detail's
        // mark and the application's bookmark info reflect it.
        assertTrue(waitFor(() -> shown(s, R.id.image_spot_bookmark)
                && app().getBookmarkInfo().contains(String.valueOf(rows(s).get(1).id))));
        assertEquals(s.getString(R.string.toast_text_bookmark_regist), ShadowToast.getTextOfLatestToast());

        menu(s, R.id.relative_layout_side_menu_bookmark);
        // The bookmark list loads asynchronously and must hold only the spot just bookmarked.
        assertTrue(waitFor(() -> rows(s).size() == 1));
        assertEquals(name, rows(s).get(0).spot_name);
        tapRow(s, 0);
        assertTrue(shown(s, R.id.image_spot_bookmark));
        click(s, R.id.image_spot_detail_footer_bookmark);
        // Removing the bookmark clears the mark and leaves the application's bookmark info without
        // a "spot_id" entry.
        assertTrue(waitFor(() -> !shown(s, R.id.image_spot_bookmark) && !app().getBookmarkInfo().contains("spot_id")));
        assertEquals(s.getString(R.string.toast_text_bookmark_unregist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void s9_bookmarkWithoutUserIsRefused() throws Exception {
        SpotMainActivity s = castleTown();
        tapRow(s, 0);
        click(s, R.id.image_spot_detail_footer_bookmark); // the app sends user 0, the server refuses
        assertEquals(s.getString(R.string.popup_message_server_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal the bookmark mark stays hidden.
        assertFalse(shown(s, R.id.image_spot_bookmark));
    }

    @Test
    public void s10_allReportsOfASpotWithMore() throws Exception {
        JSONArray reports = Data.get().array("reports");
        int before = reports.length();
        JSONObject model = Data.get().find("reports", "spot_id", PARK);
        int seeded = 0;
        for (JSONObject r : Data.get().list("reports")) {
            // Counts the park's public reports (open_to 1) already in the stub data.
            seeded += r.optLong("spot_id") == PARK && r.optInt("open_to") == 1 ? 1 : 0;
        }
        // Worked example: with three seeded public reports, total is 12, so the first page shows
        // ten rows plus the footer (11) and, after "more", all twelve rows with no footer.
        final int total = seeded + 9; // the spot's public reports once nine more are added
        for (int i = 0; i < 9; i++) {
            // Each extra is a copy of one of the park's reports with a distinct id and write time,
            // so it joins the same spot's list.
            JSONObject extra = new JSONObject(model.toString());
            extra.put("id", 900 + i).put("write_at", "2013-01-0" + (i + 1) + "T10:00:00+09:00");
            reports.put(extra);
        }
        try {
            SpotMainActivity s = castleTown();
            tapRow(s, 0);
            click(s, R.id.text_spot_detail_info_report_more);
            Intent intent = started(s, SpotDetailReportMainActivity.class);
            assertEquals(PARK, intent.getIntExtra("spot_id", 0));
            SpotDetailReportMainActivity all = Robolectric.buildActivity(SpotDetailReportMainActivity.class, intent)
                    .setup().get();
            ListView list = (ListView) all.findViewById(R.id.listview_report_list);
            // The count includes the "more" footer, so eleven means one full page of ten plus the
            // footer.
            assertTrue(waitFor(() -> list.getCount() == 11)); // ten and the "more" footer
            assertEquals("龍野公園", text(all, R.id.text_header_title));
            ((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
            assertTrue(waitFor(() -> list.getCount() == total && list.getFooterViewsCount() == 0));
        } finally {
            // Removes every report added above, whatever happened, so other tests see the seeded
            // count.
            while (reports.length() > before) {
                reports.remove(reports.length() - 1);
            }
        }
    }

    @Test
    public void s11_wholeMenuOfAShop() throws Exception {
        SpotMainActivity s = shopDetail("そうめん処 霞庵");
        ViewGroup menu = (ViewGroup) s.findViewById(R.id.linear_layout_spot_detail_osusume_menu_list);
        // The detail shows only the recommended items; the full list has three, and its last item
        // has no recommend mark.
        assertEquals(2, menu.getChildCount()); // the recommended ones
        click(s, R.id.text_spot_detail_osusume_more);
        Intent intent = started(s, SpotDetailKenminMenuListActivity.class);
        SpotDetailKenminMenuListActivity all = Robolectric.buildActivity(SpotDetailKenminMenuListActivity.class, intent)
                .setup().get();
        ListView list = (ListView) all.findViewById(R.id.listview_kenmin_menu_list);
        assertTrue(waitFor(() -> list.getCount() == 3));
        assertEquals("そうめん処 霞庵", text(all, R.id.text_header_title));
        View last = list.getAdapter().getView(2, null, list);
        assertEquals("鮎の塩焼き", ((TextView) last.findViewById(R.id.textView_spot_detail_kenmin_menu_title)).getText()
                .toString());
        assertEquals("600円", ((TextView) last.findViewById(R.id.textView_spot_detail_kenmin_menu_price)).getText()
                .toString());
        assertEquals(View.GONE, last.findViewById(R.id.imageView_spot_detail_kenmin_menu_osusume_mark).getVisibility());
    }

    @Test
    public void s12_writeReportNeedsLogin() throws Exception {
        SpotMainActivity s = castleTown();
        tapRow(s, 0);
        // With no user id set, the report button opens the my-page screen instead of the report
        // form.
        click(s, R.id.image_spot_detail_footer_report);
        started(s, MyPageActivity.class);
        TabiplaSharedPreferences.getInstance().setUserID(s, 7012);
        // Once a user id is stored, the same button opens the report form with the spot's id and
        // name.
        click(s, R.id.image_spot_detail_footer_report);
        Intent intent = started(s, ReportRegistActivity.class);
        assertEquals("spot_list", intent.getStringExtra("startKind"));
        assertEquals(PARK, intent.getIntExtra("spot_id", 0));
        assertEquals("龍野公園", intent.getStringExtra("spot_name"));
    }

    @Test
    public void serverDownShowsAlertAndEmptyMessage() throws Exception {
        TopActivity top = top();
        AreaSelectActivity area = picker(top, R.id.btn_search_spot);
        pick(area, 1, 0);
        // The server is stopped only after the picker has finished, so only the spot screen's
        // requests fail.
        ApiServer.stop();
        try {
            shadowOf(top).callOnActivityResult(0, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
            SpotMainActivity s = Robolectric.buildActivity(SpotMainActivity.class, started(top, SpotMainActivity.class))
                    .setup().get();
            // Failed requests also leave the queue, so loaded still returns and the error alert
            // can be checked.
            loaded(s);
            assertEquals(s.getString(R.string.popup_message_top_server_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertTrue(shown(s, R.id.text_spot_list_message));
        } finally {
            // Restarted here because the class-level start runs only once.
            ApiServer.start();
        }
    }
}
