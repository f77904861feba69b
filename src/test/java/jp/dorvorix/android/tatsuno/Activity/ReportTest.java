/*
 * Exercises the report timeline, its tag and genre filters and its map, and the posting of reports
 * with photos, through Robolectric and the stub API server with its Data store. setUp starts the
 * server before every test, opens the top screen and waits for the start-up sync of prefectures
 * and report genres, which the picker and the genre menu read. tearDown waits for outstanding
 * answers and then resets Data, so reports and places posted here do not appear in later lists.
 * timeline() saves a region in preferences so tests can skip the picker, and MediaProvider serves
 * gallery and camera picks from image files copied into a temporary folder. Posting tests log in
 * through preferences, confirm with post(), then check what the server stored through Data or the
 * API.
 */
package jp.dorvorix.android.tatsuno.Activity;

import static jp.dorvorix.android.tatsuno.TestSupport.next;
import static jp.dorvorix.android.tatsuno.TestSupport.text;
import static jp.dorvorix.android.tatsuno.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TestSupport;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ReportGenreInfo;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Data;

/** X2, R1-R6: the report timeline of a region with its filters and map, and posting reports with photos. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * login() saves this id, and the check-in and posting tests expect it on what the server
     * stored.
     */
    private static final int USER = 2; // 龍野花子, a user of the stand-in

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; photo() copies the test
     * images into it.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private TabiplaApplication mApp;
    /**
     * A fresh top screen for each test; timeline() and checkinScreen() start from it.
     */
    private TopActivity mTop;

    @Before
    public void setUp() throws Exception {
        // Called before every test, unlike PlanTest, which starts the server once per class.
        ApiServer.start();
        mApp = (TabiplaApplication) RuntimeEnvironment.getApplication();
        mTop = Robolectric.buildActivity(TopActivity.class).setup().get();
        // the region and master tables of the start-up sync
        assertTrue(waitFor(() -> mApp.getPrefectureList() != null && mApp.getReportGenreList() != null
                && !mApp.getReportGenreList().isEmpty()));
    }

    /** Drops the reports and the place this class posted, which other tests' lists would show. */
    @After
    public void tearDown() throws Exception {
        TestSupport.settle();
        // Runs after settle, so a post still in flight cannot land after the reset.
        Data.get().reset();
    }

    /** Until the screen's progress dialog is gone, i.e. every request it started is answered. */
    static boolean loaded() throws Exception {
        // A null latest dialog also counts as loaded, for a screen that never showed one.
        return waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static ReportInfo item(ListView list, int i) {
        // The cast holds only for data rows; the "more" footer is not a ReportInfo, which is why
        // r4 checks with instanceof.
        return (ReportInfo) list.getAdapter().getItem(i);
    }

    /** A row as the list draws it, with the adapter's click handlers. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Footer rows are included in getCount, so they are left out of the loop: with 10 rows and a
     * footer, getCount is 11 and positions 0 to 9 are tested.
     */
    static boolean all(ListView list, Predicate<ReportInfo> test) {
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (!test.test(item(list, i))) {
                return false;
            }
        }
        // An empty list yields false, so a waitFor on all(...) keeps polling until the filtered
        // rows have arrived, instead of passing on a list that is still empty.
        return list.getCount() > 0;
    }

    static boolean hasTag(ReportInfo r, int tagId) {
        for (TagInfo t : r.tags) {
            if (t.id == tagId) {
                return true;
            }
        }
        return false;
    }

    static AlertDialog dialog() {
        // This is the newest alert of the whole test, so a check on it only means something after
        // the step that should have shown a new dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        // String.valueOf turns the CharSequence message into a String so it can be compared with
        // resource strings.
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Top screen → timeline, for the region an earlier pick saved (X2 stores it). */
    private ReportMainActivity timeline(String kind, int id) throws Exception {
        // With both kind and id saved, the timeline loads that region straight away and does not
        // start the picker.
        TabiplaSharedPreferences.getInstance().setSelectReportAreaKind(mApp, kind);
        TabiplaSharedPreferences.getInstance().setSelectReportAreaId(mApp, id);
        mTop.findViewById(R.id.btn_report).performClick();
        ReportMainActivity reports = next(mTop, ReportMainActivity.class);
        ListView list = (ListView) reports.findViewById(R.id.listview_report_list);
        // Either rows or the empty-list message ends the wait, so this helper also serves regions
        // with no reports.
        waitFor(() -> list.getCount() > 0 || reports.findViewById(R.id.text_report_list_message).isShown());
        assertTrue(loaded()); // the side menu's tags too
        return reports;
    }

    private void login() {
        // The app needs both the user id and the login flag to count the user as logged in.
        TabiplaSharedPreferences.getInstance().setUserID(mApp, USER);
        TabiplaSharedPreferences.getInstance().setUserLoginStatus(mApp, true);
    }

    /** The stand-in's stored report with these contents. */
    static JSONObject stored(String contents) {
        // The first stored report whose text matches is returned; the tests add System.nanoTime()
        // to their texts, so each one matches only its own post.
        for (JSONObject r : Data.get().list("reports")) {
            if (r.optString("contents").equals(contents)) {
                return r;
            }
        }
        return null;
    }

    /** Confirms the form's post and waits until the upload closes the form. */
    static void post(ReportRegistActivity form) throws Exception {
        // The first tap only asks for confirmation, and the test checks that this is the dialog on
        // screen.
        assertEquals(form.getString(R.string.popup_message_report_regist_confirm), message(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The form finishes once the upload is done, so what follows can read the stored data.
        assertTrue(waitFor(form::isFinishing));
    }

    @Test
    public void x2_regionNearMyPlaceByLocation() throws Exception {
        mTop.findViewById(R.id.btn_report).performClick();
        ReportMainActivity reports = next(mTop, ReportMainActivity.class); // no region saved: it asks for one
        Intent ask = shadowOf(reports).getNextStartedActivityForResult().intent;
        PrefectureSelectActivity pick = Robolectric.buildActivity(PrefectureSelectActivity.class, ask).setup().get();
        ListView rows = (ListView) pick.findViewById(R.id.listview_prefecture_select);
        assertEquals(mApp.getString(R.string.list_title_near_place), rows.getItemAtPosition(0));
        assertEquals("兵庫県", rows.getItemAtPosition(1));

        LocationManager location = (LocationManager) pick.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the near-place row warns instead of waiting for a fix.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        rows.performItemClick(null, 0, 0);
        assertEquals("位置情報サービスをONにしてください。", message(dialog()));

        // The network provider alone is enough for the pick to go ahead.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        rows.performItemClick(null, 0, 0);
        // Queued main-thread work is run first, so the picker's location request is in place
        // before the simulated fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(34.8690);
        fix.setLongitude(134.5418);
        fix.setTime(System.currentTimeMillis());
        shadowOf(location).simulateLocation(fix);
        assertTrue(waitFor(pick::isFinishing));
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("near_place", result.getStringExtra("select_kind"));
        // The position is stored on the application, not in the result, and the later near-place
        // lists read it from there.
        assertEquals(34.8690, mApp.getLatitude(), 1e-9);

        // Handing the result back makes the timeline request reports near the stored position and
        // save near_place.
        shadowOf(reports).receiveResult(ask, Activity.RESULT_OK, result);
        ListView list = (ListView) reports.findViewById(R.id.listview_report_list);
        assertTrue(waitFor(() -> list.getCount() > 0));
        assertEquals(mApp.getString(R.string.report_near_place), text(reports, R.id.text_header_title));
        assertEquals("near_place", TabiplaSharedPreferences.getInstance().getSelectReportAreaKind(mApp));
        // reports of spots within the stand-in's 6 km: not those of 御津 on the coast
        assertTrue(all(list, r -> !r.title.equals("新舞子海水浴場") && !r.title.equals("綾部山梅林")));
    }

    @Test
    public void r1_timelineOfAPrefectureWithPagingReporterAndSpot() throws Exception {
        mTop.findViewById(R.id.btn_report).performClick();
        ReportMainActivity reports = next(mTop, ReportMainActivity.class);
        Intent ask = shadowOf(reports).getNextStartedActivityForResult().intent;
        PrefectureSelectActivity pick = Robolectric.buildActivity(PrefectureSelectActivity.class, ask).setup().get();
        ((ListView) pick.findViewById(R.id.listview_prefecture_select)).performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(reports).receiveResult(ask, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        ListView list = (ListView) reports.findViewById(R.id.listview_report_list);
        // 11 is one full page of 10 rows plus the footer.
        assertTrue(waitFor(() -> list.getCount() == 10 + 1)); // a full page and the "more" footer
        assertEquals("兵庫県", text(reports, R.id.text_header_title));
        for (int i = 1; i < 10; i++) {
            // write_at is compared as text, which matches time order for these fixed-width
            // timestamps.
            assertTrue(item(list, i - 1).write_at.compareTo(item(list, i).write_at) >= 0); // newest first
        }
        ConnectivityManager net = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null); // もっと見る offline loads nothing; online it asks for the same page
        ((android.view.ViewGroup) row(list, 10)).getChildAt(0).performClick();
        // Offline, the tap gives a network error and adds no rows.
        assertEquals(mApp.getString(R.string.popup_message_network_error), message(dialog()));
        shadowOf(net).setActiveNetworkInfo(online);
        // Each round taps the last position, which is the footer, and waits for the count to
        // change; a page that added nothing would fail the wait. The footer goes away after a
        // short page, which ends the loop.
        while (list.getFooterViewsCount() > 0) { // もっと見る until a page comes back short
            int shown = list.getCount();
            ((android.view.ViewGroup) row(list, shown - 1)).getChildAt(0).performClick();
            assertTrue(waitFor(() -> list.getCount() != shown));
        }
        // One request for up to 1000 reports with the same filter; with the footer gone, the paged
        // list's count must equal its length.
        String everyReport = mApp.getString(R.string.request_domain) + "reports.json?checkin=1&offset=0&limit=1000&prefecture_id=28";
        try (InputStream in = new URL(everyReport).openStream()) { // no page is skipped
            assertEquals(new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("reports").length(), list.getCount());
        }
        assertTrue(list.getCount() > 10);
        // Only reports with open_to "1" may appear in the timeline.
        assertTrue(all(list, r -> r.open_to.equals("1")));

        ReportInfo first = item(list, 0);
        row(list, 0).findViewById(R.id.image_report_user).performClick();
        Intent user = shadowOf(reports).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(first.user_id, user.getIntExtra("user_id", 0));
        row(list, 0).findViewById(R.id.btn_spot_select).performClick();
        Intent spot = shadowOf(reports).getNextStartedActivity();
        assertEquals(SpotMainActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("reportList", spot.getStringExtra("startKind"));
        assertEquals(first.spot_id, spot.getIntExtra("spot_id", 0));
    }

    @Test
    public void r2_filterByTagChipSideMenuTagsAndGenre() throws Exception {
        ReportMainActivity reports = timeline("prefecture", 28);
        ListView list = (ListView) reports.findViewById(R.id.listview_report_list);
        int tagged = 0;
        // Looks for the first row that has at least one tag, to take its chip.
        while (item(list, tagged).tags.isEmpty()) {
            tagged++;
        }
        int tagId = item(list, tagged).tags.get(0).id;
        // Tapping a row's first tag chip filters the timeline by that tag.
        row(list, tagged).findViewById(R.id.text_report_list_tag1).performClick();
        // all() is false on an empty list, so this waits for filtered rows, then loaded() waits
        // for the side menu's requests too.
        assertTrue(waitFor(() -> all(list, r -> hasTag(r, tagId))) && loaded());

        reports.findViewById(R.id.btn_side_menu_left).performClick();
        View tagArea = reports.findViewById(R.id.linear_layout_side_menu_report_tag_area);
        assertTrue(tagArea.isShown());
        tagArea.performClick();
        ListView tags = (ListView) reports.findViewById(R.id.list_report_list_tag_select);
        assertTrue(tags.isShown());
        assertEquals(mApp.getString(R.string.report_regist_tag_select_title), text(reports, R.id.text_header_title));
        // Rows 0 and 2 are checked; row 1 comes third and is refused, so at most two tags can be
        // chosen.
        for (int i : new int[] {0, 2, 1}) { // 絶景, 紅葉; a third tag is not taken
            tags.performItemClick(tags.getAdapter().getView(i, null, tags), i, i);
        }
        assertFalse(((CheckBox) tags.getAdapter().getView(1, null, tags).findViewById(R.id.checkbox_report_tag_select))
                .isChecked());
        TagInfo a = (TagInfo) tags.getItemAtPosition(0);
        TagInfo b = (TagInfo) tags.getItemAtPosition(2);
        reports.findViewById(R.id.btn_header_right).performClick(); // 完了
        assertTrue(list.isShown());
        String menu = text(reports, R.id.text_side_menu_report_tag_area);
        assertTrue(menu.contains(a.name) && menu.contains(b.name));
        reports.findViewById(R.id.btn_side_menu_left).performClick();
        reports.findViewById(R.id.button_side_menu_report_tag_search).performClick();
        assertFalse(tagArea.isShown());
        // Every row carries a or b, but neither tag alone covers all rows, which shows the two
        // tags are matched with OR.
        assertTrue(waitFor(() -> all(list, r -> hasTag(r, a.id) || hasTag(r, b.id))
                && !all(list, r -> hasTag(r, a.id)) && !all(list, r -> hasTag(r, b.id))));

        // another area has its own tag list: the chosen tags are dropped, not read at their old rows
        mApp.setLatitude(34.8682);
        // The near-place result below carries no position, so the one set on the application here
        // is what the new area is searched around.
        mApp.setLongitude(134.5432);
        // The timeline's header button asks for a region, and the test answers near_place directly
        // without building the picker.
        reports.findViewById(R.id.btn_header_right).performClick();
        Intent ask = shadowOf(reports).getNextStartedActivityForResult().intent;
        shadowOf(reports).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("select_kind", "near_place"));
        assertTrue(loaded());
        CharSequence areaTags = ((TextView) reports.findViewById(R.id.text_side_menu_report_tag_area)).getText();
        // Chosen tags are marked with a ForegroundColorSpan, so zero spans means none stayed
        // chosen after the area changed.
        assertEquals(0, ((Spanned) areaTags).getSpans(0, areaTags.length(), ForegroundColorSpan.class).length); // none marked red

        reports.findViewById(R.id.btn_side_menu_left).performClick();
        reports.findViewById(R.id.linear_layout_side_menu_area_report_part5).performClick();
        // The menu entry's label must match the genre master's name for id 5.
        assertEquals(genre(5), text(reports, R.id.linear_layout_side_menu_area_report_part5)); // 歴史・文化
        assertTrue(waitFor(() -> all(list, r -> r.report_genre_id == 5)));
    }

    /** The master's name of the report genre with this id. */
    private String genre(int id) {
        // The names come from the start-up sync, which is why setUp waits until this list is not
        // empty.
        for (ReportGenreInfo g : mApp.getReportGenreList()) {
            if (g.id == id) {
                return g.name;
            }
        }
        return null;
    }

    @Test
    public void r3_reportsOnTheMapOpenTheirSpot() throws Exception {
        ReportMainActivity reports = timeline("prefecture", 28);
        ListView list = (ListView) reports.findViewById(R.id.listview_report_list);
        // The right side button switches between the list and the map.
        reports.findViewById(R.id.btn_side_menu_right).performClick();
        assertTrue(reports.findViewById(R.id.googlemap_layout).isShown());
        assertFalse(list.isShown());
        GoogleMap map = ((SupportMapFragment) reports.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // One marker per data row; the footer gets none.
        assertEquals(list.getAdapter().getCount() - list.getFooterViewsCount(), map.getMarkers().size());
        ReportInfo first = item(list, 0);
        // The camera centres on the first, newest report at zoom 10, unlike the plan map's 15.
        assertEquals(Double.parseDouble(first.latitude), map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(10.0f, map.getCameraPosition().zoom, 0);

        // Markers are added in list order, so marker 3 belongs to item 3.
        Marker marker = map.getMarkers().get(3);
        assertTrue(map.clickInfoWindow(marker));
        Intent spot = shadowOf(reports).getNextStartedActivity();
        assertEquals(SpotMainActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("map", spot.getStringExtra("startKind"));
        assertEquals(item(list, 3).spot_id, spot.getIntExtra("spot_id", 0));

        reports.findViewById(R.id.btn_side_menu_right).performClick(); // back to the list
        assertTrue(list.isShown());
        // Leaving the map removes its markers.
        assertTrue(map.getMarkers().isEmpty());

        // a genre with no report here (温泉) keeps no row of the previous list, neither on the map nor in the list
        reports.findViewById(R.id.btn_side_menu_left).performClick();
        reports.findViewById(R.id.linear_layout_side_menu_area_report_part6).performClick();
        assertEquals(genre(6), text(reports, R.id.linear_layout_side_menu_area_report_part6));
        // The empty-list message shows that the filter left no rows, and loaded() waits for the
        // request to finish.
        assertTrue(waitFor(() -> reports.findViewById(R.id.text_report_list_message).isShown()) && loaded());
        // Switching to the map and back checks that neither view kept rows from the unfiltered
        // list.
        reports.findViewById(R.id.btn_side_menu_right).performClick();
        assertTrue(map.getMarkers().isEmpty());
        reports.findViewById(R.id.btn_side_menu_right).performClick();
        assertEquals(0, list.getCount());
    }

    /**
     * Stands in for the device's media store, for the gallery's picks here and in the my-page tests:
     * content://media/external/images/media/N is the file FILES holds.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * A static map shared by all tests; photo() adds entries keyed by id, and an id used again
         * replaces the earlier file.
         */
        static final Map<String, File> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Callers may pass the id either as the first selection argument or as the URI's last
            // segment.
            String id = args != null ? args[0] : uri.getLastPathSegment();
            // When no projection is given, the cursor has _id and _data columns.
            MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] {"_id", "_data"});
            if (FILES.containsKey(id)) {
                // With a projection, the row holds only the path, filling one requested column: a
                // query with {"_data"} for id 7 returns the copied kanko.png's path. An unknown id
                // gives an empty cursor.
                c.addRow(projection != null ? new Object[] {FILES.get(id).getPath()} : new Object[] {id, FILES.get(id).getPath()});
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The picked file is opened read-only.
            return ParcelFileDescriptor.open(FILES.get(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every image here is served as PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The store is read-only: inserts return null, and deletes and updates change 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo in the media store, handed back as the gallery or the camera app would. */
    private Intent photo(String id, String image) throws Exception {
        // newFile has already created an empty file with this name, so the copy must replace it.
        File file = mFolder.newFile(image);
        Files.copy(new File(Data.dir(), "images/" + image).toPath(), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        MediaProvider.FILES.put(id, file);
        // The id is the last path segment, which is the key MediaProvider looks up.
        return new Intent().setData(Uri.parse("content://media/external/images/media/" + id));
    }

    /** The width of the picture that a form's photo view shows, 0 where it shows none. */
    static int photoWidth(Activity form, int id) {
        Drawable shown = ((ImageView) form.findViewById(id)).getDrawable();
        // A drawable that is not a bitmap, or no drawable at all, counts as width 0.
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /** Taps a photo slot and picks gallery (0) or camera (1); the app's picker returns the photo. */
    private void addPhoto(ReportRegistActivity form, int slot, int choice, Intent photo) {
        form.findViewById(slot).performClick();
        // The dialog's item 0 is the gallery and item 1 the camera.
        shadowOf(dialog()).clickOnItem(choice);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(choice == 0 ? Intent.ACTION_GET_CONTENT : "android.media.action.IMAGE_CAPTURE", picker.getAction());
        // The photo intent comes back as that app's result, as the gallery or camera would return
        // it.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, photo);
    }

    @Test
    public void r4_postAboutASpotWithPhotosThenTimelineShowsIt() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        login();
        ReportMainActivity reports = timeline("prefecture", 28);
        ListView list = (ListView) reports.findViewById(R.id.listview_report_list);
        row(list, 0).findViewById(R.id.btn_spot_select).performClick();
        SpotMainActivity spot = next(reports, SpotMainActivity.class);
        SpotTest.loaded(spot);
        SpotTest.click(spot, R.id.image_spot_detail_footer_report);
        ReportRegistActivity form = next(spot, ReportRegistActivity.class);
        // The form's header carries the spot's title, which is the title of the first row.
        assertEquals(item(list, 0).title, text(form, R.id.text_header_title));
        ListView tags = (ListView) form.findViewById(R.id.list_report_tag_select);
        assertTrue(waitFor(() -> tags.getAdapter().getCount() == 12));

        form.findViewById(R.id.linear_layout_report_regist_day).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 4 is shown as 5月.
        date.updateDate(2014, 4, 5);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.linear_layout_report_regist_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 7);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the dialogs' callbacks so the date and time labels are up to date before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2014年5月5日", text(form, R.id.text_report_regist_day));

        addPhoto(form, R.id.linear_report_regist_photo1, 0, photo("7", "kanko.png"));
        addPhoto(form, R.id.linear_report_regist_photo2, 1, photo("8", "user1.png"));
        assertEquals(View.GONE, form.findViewById(R.id.text_report_regist_photo1).getVisibility());
        // Both views hold the decoded pictures: 240 and 64 are the widths of the two test images.
        assertEquals(240, photoWidth(form, R.id.image_report_regist_photo1)); // kanko.png and user1.png show
        assertEquals(64, photoWidth(form, R.id.image_report_regist_photo2));
        // The bitmap in the "data" extra is shown as is, 48 pixels wide.
        addPhoto(form, R.id.linear_report_regist_photo3, 1, // a camera that hands back no content URI
                new Intent().putExtra("data", Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888)));
        assertEquals(48, photoWidth(form, R.id.image_report_regist_photo3));
        // Four taps set the rating to 4, which is checked as estimate_rank below.
        for (int i = 0; i < 4; i++) {
            form.findViewById(R.id.linear_report_regist_start).performClick();
        }

        form.findViewById(R.id.linear_layout_report_regist_theme).performClick();
        ListView themes = (ListView) form.findViewById(R.id.list_report_theme_select);
        themes.performItemClick(null, 3, 3); // 遊ぶ: 家族向け, 海
        assertEquals("家族向け,海", text(form, R.id.text_report_regist_tag_name));
        form.findViewById(R.id.linear_layout_report_regist_tag).performClick();
        // Tap 0 (絶景) is refused while two tags are held; tap 9 unchecks 家族向け; the second tap 0
        // then takes 絶景.
        for (int i : new int[] {0, 9, 0}) { // a third is refused; 家族向け off, then 絶景 on
            tags.performItemClick(tags.getAdapter().getView(i, null, tags), i, i);
        }
        form.findViewById(R.id.btn_header_right).performClick(); // 完了
        assertEquals("海,絶景", text(form, R.id.text_report_regist_tag_name));

        // System.nanoTime() makes the text unique, so the lookup below finds this post and no
        // earlier one.
        String comment = "川沿いの桜並木 " + System.nanoTime();
        ((EditText) form.findViewById(R.id.edit_report_comment)).setText(comment);
        // In this mode the header's right button starts the post and shows the confirmation.
        form.findViewById(R.id.btn_header_right).performClick();
        post(form);

        // A new timeline is opened from the top screen so the list is fetched again after the
        // post.
        mTop.findViewById(R.id.btn_report).performClick();
        ReportMainActivity again = next(mTop, ReportMainActivity.class);
        ListView newList = (ListView) again.findViewById(R.id.listview_report_list);
        assertTrue(waitFor(() -> newList.getCount() > 0));
        ReportInfo mine = null;
        for (int i = 0; i < newList.getAdapter().getCount(); i++) {
            // The instanceof check skips the footer item.
            if (newList.getAdapter().getItem(i) instanceof ReportInfo && comment.equals(item(newList, i).contents)) {
                mine = item(newList, i);
            }
        }
        assertNotNull(mine);
        assertEquals(item(list, 0).spot_id, mine.spot_id);
        assertEquals(USER, mine.user_id);
        assertEquals(4, mine.estimate_rank);
        // The stored time starts with the picked day and time, with seconds at zero.
        assertTrue(mine.write_at.startsWith("2014-05-05T09:07:00"));
        // Three images: two files from the media store and the camera's bitmap.
        assertEquals(3, mine.images.size());
        String[] sent = {"kanko.png", "user1.png"};
        for (int i = 0; i < 2; i++) {
            // The first two uploads must come back byte for byte equal to the source files through
            // path_middle.
            try (InputStream in = new URL(mine.images.get(i).path_middle).openStream()) {
                assertArrayEquals(Files.readAllBytes(new File(Data.dir(), "images/" + sent[i]).toPath()), in.readAllBytes());
            }
        }
    }

    /** The check-in screen lists spots near the position that the region pick left (X2). */
    private DestinationReportMainActivity checkinScreen() throws Exception {
        login();
        // Sets the position that a near-place pick would leave on the application.
        mApp.setLatitude(34.8682);
        mApp.setLongitude(134.5432);
        mTop.findViewById(R.id.btn_report2).performClick();
        DestinationReportMainActivity near = next(mTop, DestinationReportMainActivity.class);
        ListView spots = (ListView) near.findViewById(R.id.listview_destination_report_list);
        assertTrue(waitFor(() -> spots.getCount() > spots.getFooterViewsCount())); // a footer is there from the start
        return near;
    }

    @Test
    public void r5_checkInAtANearbySpot() throws Exception {
        DestinationReportMainActivity near = checkinScreen();
        ListView spots = (ListView) near.findViewById(R.id.listview_destination_report_list);
        // Row 0 is the nearest spot, which opens the form in check-in mode.
        spots.performItemClick(null, 0, 0);
        ReportRegistActivity form = next(near, ReportRegistActivity.class);
        assertEquals("龍野城", text(form, R.id.text_header_title));
        // Check-in mode hides the day picker's indicator and ticks the check-in box.
        assertEquals(View.GONE, form.findViewById(R.id.image_view_report_regist_day_indicator).getVisibility());
        assertTrue(((CheckBox) form.findViewById(R.id.checkbox_report_regist_checkin)).isChecked());

        form.findViewById(R.id.image_report_regist_footer_crowd_rank).performClick();
        // The third crowd option is stored as crowd_rank 3.
        dialog().findViewById(R.id.linear_layout_report_crowd_rank_setting3).performClick();
        String comment = "お城の見学 " + System.nanoTime();
        ((EditText) form.findViewById(R.id.edit_report_comment)).setText(comment);
        form.findViewById(R.id.btn_header_right).performClick();
        post(form);

        JSONObject report = stored(comment);
        assertEquals(1601000014, report.getInt("spot_id"));
        assertEquals(3, report.getInt("crowd_rank"));
        // The report's checkin_id points at a check-in record of the same user.
        JSONObject checkin = Data.get().find("checkins", "id", report.getInt("checkin_id"));
        assertEquals(USER, checkin.getInt("user_id"));
    }

    @Test
    public void r6_newPlaceWithGenreAndAreaBecomesASpot() throws Exception {
        DestinationReportMainActivity near = checkinScreen();
        near.findViewById(R.id.btn_header_right).performClick(); // 新しい場所
        ReportRegistActivity form = next(near, ReportRegistActivity.class);
        // The title changes once the nearest area has been looked up, so the test polls for it.
        assertTrue(waitFor(() -> text(form, R.id.text_header_title).equals("龍野"))); // the nearest area
        assertTrue(form.findViewById(R.id.edit_report_spot_name).isShown());
        assertFalse(form.findViewById(R.id.linear_layout_report_regist_theme).isShown());

        form.findViewById(R.id.btn_header_right).performClick(); // エリア選択
        ListView areas = (ListView) form.findViewById(R.id.list_report_area_select);
        // Running queued main-thread work lets the list lay out its rows, so four children exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, areas.getCount());
        assertEquals(4, areas.getChildCount()); // drawn
        // List position 1 is stored as area_id 2 below.
        areas.performItemClick(null, 1, 1);
        assertTrue(form.findViewById(R.id.scrollview_report_regist_main).isShown());
        assertEquals("揖保川", text(form, R.id.text_header_title));

        form.findViewById(R.id.linear_layout_report_regist_genre).performClick();
        ((ListView) form.findViewById(R.id.list_report_genre_select)).performItemClick(null, 12, 12);
        assertEquals("その他", text(form, R.id.text_report_regist_genre_name));
        String place = "川辺のベンチ " + System.nanoTime();
        ((EditText) form.findViewById(R.id.edit_report_spot_name)).setText(place);
        ((EditText) form.findViewById(R.id.edit_report_comment)).setText(place + " で休憩");
        // In new-place mode the header button picks the area, so the post is started with this
        // button.
        form.findViewById(R.id.btn_report_regist).performClick();
        post(form);

        JSONObject report = stored(place + " で休憩");
        JSONObject spot = Data.get().find("spots", "id", report.getInt("spot_id"));
        assertEquals(place, spot.getString("spot_name"));
        assertEquals(2, spot.getInt("area_id"));
        assertEquals(13, report.getInt("report_genre_id"));
        // A check-in is recorded for the newly created spot as well.
        assertTrue(report.getInt("checkin_id") > 0);
    }

    @Test
    public void emptyRegionAndNoNetworkShowTheirMessages() throws Exception {
        mApp.setLatitude(35.6812); // far from every reported spot
        mApp.setLongitude(139.7671);
        // near_place with id -1, far from every spot, gives an empty timeline.
        ReportMainActivity reports = timeline("near_place", -1);
        assertTrue(reports.findViewById(R.id.text_report_list_message).isShown());
        // An empty area also has no tags to offer in the side menu.
        assertEquals(mApp.getString(R.string.side_menu_report_tag_none), text(reports, R.id.text_side_menu_report_tag_area));

        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, tapping the list tab shows the network error dialog.
        reports.findViewById(R.id.image_view_report_list_tab).performClick();
        assertEquals(mApp.getString(R.string.popup_message_network_error), message(dialog()));

        login();
        // The form is built straight from spot extras, without the spot screens.
        Intent intent = new Intent(mApp, ReportRegistActivity.class).putExtra("startKind", "spot_list")
                .putExtra("spot_id", 1601000001).putExtra("spot_name", "龍野公園");
        ReportRegistActivity form = Robolectric.buildActivity(ReportRegistActivity.class, intent).setup().get();
        String comment = "届かない口コミ " + System.nanoTime();
        ((EditText) form.findViewById(R.id.edit_report_comment)).setText(comment);
        form.findViewById(R.id.btn_header_right).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued post attempt so its error dialog appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.popup_message_network_error), message(dialog()));
        // After a failed send the form stays open and the server stores nothing.
        assertFalse(form.isFinishing());
        assertEquals(null, stored(comment));
    }
}
