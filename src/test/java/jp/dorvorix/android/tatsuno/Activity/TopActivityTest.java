/*
 * Robolectric tests of the app's start: each test builds its own TopActivity through startTop
 * against ApiServer, which setUp starts before every test. The tests check the top screen's
 * gallery and buttons, how TabiplaApplication reloads a region table kept in
 * TabiplaSharedPreferences, the start-up sync of master data, the server-error dialog, the
 * version-check dialog and the intents fired by the links. Answers arrive asynchronously, so
 * results are polled with TestSupport.waitFor, and the @After settle drains them before the next
 * test. Tests that change shared state, such as stopping the server or raising the version held by
 * Data, undo it in a finally block.
 */
package jp.dorvorix.android.tatsuno.Activity;

import static jp.dorvorix.android.tatsuno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.TestSupport;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Data;

/** The start: the application, the top screen, its start-up sync against the stand-in and its links. */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /** Lets the answers to this test's requests arrive before the next test starts. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * The Robolectric application cast to the app's class. Tests read the master data loaded by
     * the start-up sync through it.
     */
    private TabiplaApplication mApp;

    @Before
    public void setUp() {
        // Runs before each test, so the server is up again even after serverDownGivesErrorDialog
        // stopped it.
        ApiServer.start();
        mApp = (TabiplaApplication) RuntimeEnvironment.getApplication();
    }

    private TopActivity startTop() {
        // setup() drives the activity through create, start and resume, so the start-up requests
        // tied to the first resume are already sent when this returns.
        return Robolectric.buildActivity(TopActivity.class).setup().get();
    }

    @Test
    public void appStartsAtTopScreen() {
        TopActivity top = startTop();
        Gallery gallery = (Gallery) top.findViewById(R.id.gallery_main);
        assertEquals(100000, gallery.getAdapter().getCount());
        for (int id : new int[] {R.id.btn_search_spot, R.id.btn_report, R.id.btn_search_tabi_plan, R.id.btn_event,
                R.id.btn_report2, R.id.btn_guidebook, R.id.btn_mypage, R.id.btn_about_app}) {
            // instanceof is also false for null, so this fails both when an id is missing from the
            // layout and when the view is not a Button.
            assertTrue(top.findViewById(id) instanceof Button);
        }
    }

    /** A1: the application loads the region table that an earlier run stored. */
    @Test
    public void applicationLoadsStoredRegionTable() {
        // Checks that nothing is loaded yet, so the values asserted below can only come from the
        // preference written here.
        assertNull(mApp.getPrefectureList());
        TabiplaSharedPreferences.getInstance().setAppRegionInfo(mApp, "{\"regions\":[{\"id\":5,\"prefectures\":"
                + "[{\"id\":28,\"prefecture_name\":\"兵庫県\",\"areas\":[{\"id\":1,\"area_name\":\"龍野\","
                + "\"subareas\":[{\"id\":11,\"subarea_name\":\"城下町\"}]}]}]}]}");
        // The application was created before the preference existed, so onCreate is called again
        // to make it read the stored JSON. The asserts then trace that JSON: region id 5,
        // prefecture 28 with its name, area 1 and subarea 11, and getPrefectureId(1) giving 28.
        mApp.onCreate();
        assertEquals("兵庫県", mApp.getPrefectureList().get(0));
        assertEquals(5, mApp.getRegionId());
        assertEquals(1, mApp.getAreaId("龍野"));
        assertEquals(11, mApp.getSubareaId("城下町"));
        assertEquals(28, mApp.getPrefectureId(1));
    }

    /** A2: the first resume fetches versions, masters, regions and prefectures, stores and loads them. */
    @Test
    public void firstStartSyncsMasterData() throws Exception {
        startTop();
        // waitFor returns a boolean, and a false result fails the test. The report theme must also
        // be non-empty, not just non-null.
        assertTrue(waitFor(() -> mApp.getPrefectureList() != null && mApp.getReportTheme() != null
                && !mApp.getReportTheme().isEmpty()));
        assertTrue(mApp.getPrefectureList().contains("兵庫県"));
        assertTrue(mApp.getAreaList("兵庫県").size() > 1);
        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
        assertTrue(pref.getAppAreaVersion(mApp) > 0);
        // The stored master JSON is awaited on its own instead of being assumed written together
        // with the in-memory lists.
        assertTrue(waitFor(() -> pref.getAppMasterInfo(mApp).contains("report_genre")));
        assertTrue(pref.getAppRegionInfo(mApp).contains("兵庫県"));
    }

    /** A2: a server that does not answer gives the app's own error dialog. */
    @Test
    public void serverDownGivesErrorDialog() throws Exception {
        // Stopped before startTop, so the first resume's requests get no answer. The finally block
        // restarts the server even when an assertion fails.
        ApiServer.stop();
        try {
            startTop();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            // Compares against the app's own string resource, so the dialog must be the app's
            // message and not some other alert.
            assertEquals(mApp.getString(R.string.popup_message_top_server_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            ApiServer.start();
        }
    }

    /** A3: the current version shows no dialog; once the stand-in holds a newer one, the update dialog shows. */
    @Test
    public void versionCheckShowsUpdateDialogOnlyForOlderVersion() throws Exception {
        startTop();
        // The result of waitFor is ignored here. pump(300) lets more queued work run before
        // checking that no update dialog appeared for the current version.
        waitFor(() -> mApp.getPrefectureList() != null);
        TestSupport.pump(300);
        assertNull(updateDialog());

        // This edits the JSONObject that Data serves, so the next start sees version + 1. The
        // finally block puts the old value back for later tests.
        JSONObject latest = Data.get().list("app_versions").get(0);
        int version = latest.getInt("version");
        latest.put("version", version + 1);
        try {
            TopActivity top = startTop();
            assertTrue(waitFor(() -> updateDialog() != null));
            // Pressing the positive button is expected to start a market intent for the app's
            // package and finish the top screen.
            updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(() -> shadowOf(top).peekNextStartedActivity() != null));
            Intent market = shadowOf(top).getNextStartedActivity();
            assertEquals("market://details?id=jp.dorvorix.android.tatsuno", market.getDataString());
            assertTrue(top.isFinishing());
        } finally {
            latest.put("version", version);
        }
    }

    /** The recommended spots step on by themselves while the top screen is shown. */
    @Test
    public void recommendedSpotsAdvance() throws Exception {
        TopActivity top = startTop();
        Gallery gallery = (Gallery) top.findViewById(R.id.gallery_main);
        int first = gallery.getSelectedItemPosition();
        // No input is given. The test only waits for the selected position to move away from the
        // one read at start.
        assertTrue(waitFor(() -> gallery.getSelectedItemPosition() != first));
    }

    /** T1: a recommended spot opens the spot screen with that spot. */
    @Test
    public void recommendedSpotOpensSpotScreen() {
        TopActivity top = startTop();
        Gallery gallery = (Gallery) top.findViewById(R.id.gallery_main);
        // Builds the row for adapter position 13 and clicks its image directly, without scrolling
        // the gallery. The started intent must carry spot_id 1601000014.
        gallery.getAdapter().getView(13, null, gallery).findViewById(R.id.image_top_osusume_image).performClick();
        // Robolectric only records started activities. getNextStartedActivity takes the intent the
        // click produced.
        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals(SpotMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("topActivityOsusume", intent.getStringExtra("startKind"));
        assertEquals(1601000014, intent.getExtras().getInt("spot_id"));
    }

    /** T2: the city video link opens its page in the browser. */
    @Test
    public void newsLinkOpensCityVideoPage() {
        TopActivity top = startTop();
        top.findViewById(R.id.textview_news_info).performClick();
        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.city.tatsuno.lg.jp/kouhohisho/dogacorner.html", intent.getDataString());
    }

    /** T3: "about this app" opens its page, and the header's left button closes it. */
    @Test
    public void aboutAppShowsItsPage() {
        TopActivity top = startTop();
        top.findViewById(R.id.btn_about_app).performClick();
        Intent intent = shadowOf(top).getNextStartedActivity();
        // The recorded intent is used to build AboutAppActivity by hand, because nothing launches
        // it in the test.
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, intent).setup().get();
        WebView web = (WebView) about.findViewById(R.id.aboutAppWebView);
        assertEquals(about.getString(R.string.about_app_web_url), shadowOf(web).getLastLoadedUrl());
        about.findViewById(R.id.btn_header_left).performClick();
        assertTrue(about.isFinishing());
        // Closing the about screen must leave the top screen running.
        assertFalse(top.isFinishing());
    }

    /**
     * Scans every dialog shown so far instead of only the latest one, because another alert may
     * have opened after the update dialog. It matches on a showing AlertDialog with this exact
     * message and returns null when none qualifies.
     */
    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && "アプリケーションの最新版をダウンロードしてください。"
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
