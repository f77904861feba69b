/*
 * Runs the event screens in Robolectric from the top screen against the ApiServer started once for
 * the class, asserting what each screen shows, starts and returns. Tests go in through chained
 * helpers: eventList logs a user in and opens the event list, openEvent picks an event and waits
 * for its stamp card, spotList goes on through the area picker, and scanQr drives
 * QrCodeReaderActivity with a preview frame it builds itself. Tests that edit the shared Data put
 * the original content back in a finally block, and each logged-in test uses its own user id, so
 * stamps recorded in one test do not show on another test's card.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import static jp.dorvorix.android.tatsuno.TestSupport.next;
import static jp.dorvorix.android.tatsuno.TestSupport.text;
import static jp.dorvorix.android.tatsuno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import jp.dorvorix.android.tatsuno.Activity.ImageViewActivity;
import jp.dorvorix.android.tatsuno.Activity.MyPageActivity;
import jp.dorvorix.android.tatsuno.Activity.TopActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TestSupport;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;
import stubserver.Data;

/** Events E1-E8, each from the top screen against the API stand-in, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /** Lets the answers to this test's requests arrive before the next test starts. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }
    /**
     * Cell i of the stamp card sits in row i / 3 at column i % 3; stamp 4, for example, is row 1,
     * column 1, so these arrays give their second id.
     */
    private static final int[] STAMP_CELLS = {R.id.linearLayout_event_stamp_main1, R.id.linearLayout_event_stamp_main2,
        R.id.linearLayout_event_stamp_main3};
    private static final int[] STAMP_NAMES = {R.id.textView_event_stamp_name1, R.id.textView_event_stamp_name2,
        R.id.textView_event_stamp_name3};
    /**
     * Beacon UUID written into e3's scan record with its dashes removed.
     */
    private static final String UUID = "00000000-D67F-1001-B000-001C4D38648F";

    @BeforeClass
    public static void server() {
        // Started once for the whole class, so its data stays in place between tests, which is why
        // tests that edit Data undo the edit.
        ApiServer.start();
    }

    @Test
    public void e1LoggedOutAsksForLoginAndLeadsToMyPage() throws Exception {
        EventCouponListActivity list = eventList(0);
        dialog("ログインをしてください。").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(list::isFinishing));
        assertEquals(MyPageActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void e1ListsTheRunningEventsAndOpensOne() throws Exception {
        EventCouponListActivity list = eventList(101);
        ListView rows = list.findViewById(R.id.list_event_list);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 3)); // the ended event 4 is not listed
        assertEquals("龍野ラリー", ((TextView) row(rows, 1).findViewById(R.id.textView_event_list_title)).getText());
        // Row 1 is the second event, so the stamp card started for it gets the JSON of event id 2;
        // openEvent relies on the same row = id - 1 order.
        row(rows, 1).findViewById(R.id.imageView_event_list_background).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(EventCouponMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("eventJson").contains("\"id\":2"));
    }

    @Test
    public void e1NoneRunningSaysSoAndCloses() throws Exception {
        // The events array is edited in place, so the server sees it empty; the copy in saved is
        // put back into that same array afterwards, in its original order, for the other tests.
        JSONArray events = Data.get().array("events");
        JSONArray saved = new JSONArray(events.toString());
        while (events.length() > 0) {
            events.remove(0);
        }
        try {
            EventCouponListActivity list = eventList(102);
            assertTrue(waitFor(() -> dialog("現在開催中のイベントはございません。") != null));
            // A shorter prefix of the same message is enough, since dialog matches with
            // startsWith.
            dialog("現在開催中").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(list::isFinishing));
        } finally {
            for (int i = 0; i < saved.length(); i++) {
                events.put(saved.get(i));
            }
        }
    }

    @Test
    public void e2ShowsTheStampCardExpiryAndHelp() throws Exception {
        EventCouponMainActivity main = openEvent(201, 1);
        assertEquals("たつの城下町パスポート", text(main, R.id.text_header_title));
        assertEquals("有効期限：2099/3/31まで", text(main, R.id.textView_event_main_end_time));
        assertEquals("パスポート加盟店を探す", text(main, R.id.textView_event_main_spot_search));
        LinearLayout grid = main.findViewById(R.id.linearlayout_event_stamp_main);
        assertEquals(2, grid.getChildCount()); // five stamps, three to a row
        assertEquals("龍野城で押せます",
                ((TextView) grid.getChildAt(0).findViewById(R.id.textView_event_no_stamp_name1)).getText().toString());
        assertFalse(got(main, 0));
        // Cell 5 would be a sixth stamp: row 1, column 2, which stays invisible when the event has
        // only five.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.linearLayout_event_stamp_main3).getVisibility());
        for (int id : new int[] {R.id.imageView_event_main_image_beacon, R.id.imageView_event_main_image_qr,
                R.id.imageView_event_main_image_gps}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The help button opens the event's help page in another app through ACTION_VIEW.
        main.findViewById(R.id.btn_header_right).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://www.city.tatsuno.lg.jp/kankou/", help.getDataString());
    }

    @Test
    public void e3StampByBeaconAfterTurningBluetoothOn() throws Exception {
        EventCouponMainActivity main = openEvent(301, 1);
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With the adapter off, tapping the beacon icon first asks for Bluetooth to be enabled;
        // RESULT_OK is delivered only after the adapter is turned on, and then the screen starts
        // scanning.
        main.findViewById(R.id.imageView_event_main_image_beacon).performClick();
        IntentForResult ask = forResult(main);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);

        // The record is 62 bytes: the 9-byte head, then the 40 hex digits of UUID, major and minor
        // as 20 bytes at indices 9 to 28, then zeros; "0001", for example, becomes bytes 0x00 and
        // 0x01.
        byte[] record = new byte[62];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = UUID.replace("-", "") + "0001" + "0002"; // major 1, minor 2: the stamp of 聚遠亭
        for (int i = 0; i < hex.length() / 2; i++) {
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // The record goes to the single LE scan callback the screen registered, as if a device at
        // RSSI -60 had sent it.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, record);
        assertTrue(waitFor(() -> got(main, 1)));
        // After a matching beacon the screen stops scanning, so no callback stays registered.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals("聚遠亭", stampName(main, 1));

        // A new screen from the same intent fetches the card again, showing the stamp came back
        // from the server and not only from the old screen's views.
        EventCouponMainActivity again = Robolectric.buildActivity(EventCouponMainActivity.class, main.getIntent()).setup().get();
        assertTrue(waitFor(() -> stampRows(again) == 2));
        assertTrue(got(again, 1));
        assertFalse(got(again, 0));
    }

    @Test
    public void e4StampByQrCode() throws Exception {
        EventCouponMainActivity main = openEvent(401, 1);
        scanQr(main, "TATSUNO-STAMP-0103");
        assertTrue(waitFor(() -> got(main, 2)));
        assertEquals("醤油資料館", stampName(main, 2));
    }

    @Test
    public void e5StampByGpsAlsoAfterTheSpotListWasClosed() throws Exception {
        EventCouponMainActivity main = openEvent(501, 1);
        // Location permission and the GPS provider must be on for the GPS icon to reach the spot
        // list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        IntentForResult first = gpsSpotList(main, lm);
        // The first spot list is closed with its back button, and whatever result code and intent
        // it left are passed back to the stamp card.
        GpsSpotListActivity closed = Robolectric.buildActivity(GpsSpotListActivity.class, first.intent).setup().get();
        closed.findViewById(R.id.btn_header_left).performClick();
        assertTrue(closed.isFinishing());
        shadowOf(main).receiveResult(first.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());

        IntentForResult second = gpsSpotList(main, lm); // the icon opens the list again
        // The fix from gpsSpotList arrives as the string extra latitude.
        assertEquals("34.8637", second.intent.getStringExtra("latitude"));
        GpsSpotListActivity spots = Robolectric.buildActivity(GpsSpotListActivity.class, second.intent).setup().get();
        ListView rows = spots.findViewById(R.id.list_event_spot_list);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 5)); // the event's five stamp spots, 霞城館 nearest
        row(rows, 0).findViewById(R.id.linearLayout_event_spot_one_item_main).performClick();
        // Row 0 is the nearest spot and its result intent carries spot_id 104; sending it back
        // with RESULT_OK records stamp 3.
        assertEquals(104, shadowOf(spots).getResultIntent().getIntExtra("spot_id", 0));
        shadowOf(main).receiveResult(second.intent, Activity.RESULT_OK, shadowOf(spots).getResultIntent());
        assertTrue(waitFor(() -> got(main, 3)));
        assertEquals("霞城館", stampName(main, 3));
    }

    @Test
    public void e6GoalReachedOpensTheCampaignForm() throws Exception {
        EventCouponMainActivity main = openEvent(601, 2);
        // With this event's data the first stamp does not yet reach the goal and the second one
        // does, bringing up the goal dialog.
        scanQr(main, "major=0002&minor=0001");
        assertTrue(waitFor(() -> got(main, 0)));
        assertNull(dialog("応募条件に達しました"));
        scanQr(main, "major=0002&minor=0003");
        assertTrue(waitFor(() -> got(main, 2) && dialog("応募条件に達しました") != null));
        dialog("応募条件").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent form = shadowOf(main).getNextStartedActivity();
        // The form URL joins ApiServer.BASE with the event and user ids as query parameters, and
        // EventInputFormActivity must load exactly that URL.
        assertEquals(ApiServer.BASE + "campaign_entries/new?event_id=2&user_id=601", form.getStringExtra("url"));
        EventInputFormActivity page = Robolectric.buildActivity(EventInputFormActivity.class, form).setup().get();
        assertEquals(form.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.aboutAppWebView)).getLastLoadedUrl());
    }

    @Test
    public void e7EventSpotsByAreaWithChipsPagingAndMap() throws Exception {
        // Child 0 of the prefecture group is the whole-prefecture entry, whose name becomes the
        // header title.
        EventSpotListActivity spots = spotList(701, 0); // 兵庫県全域
        assertEquals("兵庫県全域", text(spots, R.id.text_header_title));
        ListView rows = spots.findViewById(R.id.list_event_spot_list);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 11)); // ten spots and the "more" footer
        HeaderViewListAdapter withFooter = (HeaderViewListAdapter) rows.getAdapter();
        ((ViewGroup) withFooter.getView(10, null, rows)).getChildAt(0).performClick();
        // After the second page there are eleven spots and no footer, so nothing more is left to
        // load.
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 11 && rows.getFooterViewsCount() == 0));
        assertEquals("新舞子浜", ((TextView) row(rows, 10).findViewById(R.id.textView_event_spot_name)).getText());

        LinearLayout chips = spots.findViewById(R.id.linearlayout_event_spot_list_tag_main);
        assertEquals(2, chips.getChildCount());
        // Tapping the second tag chip filters the list to one spot and turns the chip's text
        // white.
        chips.getChildAt(1).performClick();
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
        assertEquals(spots.getResources().getColor(R.color.white),
                ((TextView) chips.getChildAt(1).findViewById(R.id.textView_event_spot_list_tag_text)).getCurrentTextColor());

        // The header's right image swaps the list for the map, which shows one marker for the one
        // filtered spot and centres on latitude 34.877.
        spots.findViewById(R.id.image_header_right).performClick();
        assertEquals(View.VISIBLE, spots.findViewById(R.id.googlemap_layout).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        GoogleMap map = ((SupportMapFragment) spots.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(34.877, map.getCameraPosition().target.latitude, 1e-6);
        // Tapping the marker's info window opens the spot detail with that spot's JSON.
        map.clickInfoWindow(map.getMarkers().get(0));
        Intent detail = shadowOf(spots).getNextStartedActivity();
        assertTrue(detail.getStringExtra("eventSpotJson").contains("そうめんの里"));
    }

    @Test
    public void e8SpotDetailCouponsAndCouponDetail() throws Exception {
        EventSpotListActivity spots = spotList(801, 1); // 龍野
        ListView rows = spots.findViewById(R.id.list_event_spot_list);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 7));
        row(rows, 0).findViewById(R.id.linearLayout_event_spot_one_item_main).performClick();
        EventSpotDetailActivity detail = next(spots, EventSpotDetailActivity.class);
        assertEquals("龍野城", text(detail, R.id.text_header_title));
        assertEquals("兵庫県たつの市龍野町上霞城128-1", text(detail, R.id.text_spot_detail_address));
        assertEquals(View.GONE, detail.findViewById(R.id.linear_layout_spot_detail_homepage).getVisibility());
        // The map icon starts a geo: intent aimed at the maps app's package, with the spot's
        // coordinates as the query.
        detail.findViewById(R.id.imageView_spot_detail_map).performClick();
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals("geo:0,0?q=34.8650,134.5453&title=表示名", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());

        LinearLayout coupons = detail.findViewById(R.id.linearLayout_event_spot_coupon_list);
        assertEquals(1, coupons.getChildCount());
        assertEquals("有効期限：2099/3/31まで", text(coupons, R.id.textView_event_spot_detail_coupon_end_time));
        // Tapping the coupon opens its detail, and tapping the coupon image opens
        // ImageViewActivity with the image URL and the spot name as title.
        coupons.getChildAt(0).performClick();
        EventCouponDetailActivity coupon = next(detail, EventCouponDetailActivity.class);
        assertEquals("記念絵はがきプレゼント", text(coupon, R.id.textView_coupon_title_text));
        assertEquals("スタンプ台紙を見せると1枚もらえます。", text(coupon, R.id.text_coupon_detail_text));
        coupon.findViewById(R.id.image_coupon_detail_image).performClick();
        Intent image = shadowOf(coupon).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(ApiServer.imageUrl("coupon.png"), image.getStringExtra("image_url"));
        assertEquals("龍野城", image.getStringExtra("image_title"));
    }

    @Test
    public void eventWithoutStampsShowsNoCardAndNoInputs() throws Exception {
        // Event 3 has no stamps, so openEvent does not wait for stamp rows; the card, the stamp
        // inputs and the help button are all hidden.
        EventCouponMainActivity main = openEvent(901, 3);
        assertEquals(View.GONE, main.findViewById(R.id.scrollView_event_main_stamp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linear_layout_event_main_input_select).getVisibility());
        assertEquals("有効期限なし", text(main, R.id.textView_event_main_end_time));
        assertEquals("クーポン参加店を探す", text(main, R.id.textView_event_main_spot_search));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_header_right).getVisibility());
    }

    @Test
    public void eventWithoutCategoriesListsAllItsSpots() throws Exception {
        JSONObject event = Data.get().find("events", "id", 3);
        Object categories = event.get("event_categories");
        // Event 3's categories are emptied in the shared data and put back in finally, so other
        // tests keep them.
        event.put("event_categories", new JSONArray());
        try {
            EventCouponMainActivity main = openEvent(903, 3);
            main.findViewById(R.id.linear_layout_event_main_spot_search).performClick();
            EventAreaSelectActivity areas = next(main, EventAreaSelectActivity.class);
            ExpandableListView tree = areas.findViewById(R.id.expandableList_area_select);
            tree.expandGroup(0);
            // Position 3 is child 1 of the first group, 龍野, by the same offset of 2 that spotList
            // uses.
            tree.performItemClick(null, 3, 0); // 龍野
            EventSpotListActivity spots = next(areas, EventSpotListActivity.class);
            ListView rows = spots.findViewById(R.id.list_event_spot_list);
            // With no categories to filter by, the event's one spot in this area is listed.
            assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
            assertEquals("城下町の和菓子処", ((TextView) row(rows, 0).findViewById(R.id.textView_event_spot_name)).getText());
        } finally {
            event.put("event_categories", categories);
        }
    }

    @Test
    public void stampInputsRefuseWhatTheDeviceLacks() throws Exception {
        EventCouponMainActivity main = openEvent(902, 1);
        // Without BLE the beacon icon only shows a dialog pointing to QR codes.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        main.findViewById(R.id.imageView_event_main_image_beacon).performClick();
        assertTrue(dialog("お手持ちの機種ではご利用出来ません。QRコードで読み取ってください。") != null);

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, the GPS icon asks for location to be turned on
        // and starts no activity.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main.findViewById(R.id.imageView_event_main_image_gps).performClick();
        assertTrue(dialog("位置情報サービスをONにしてください。") != null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void stampRefusedByTheServerShowsTheNetworkError() throws Exception {
        EventCouponMainActivity main = openEvent(0, 1); // the login prompt was dismissed: no user id
        scanQr(main, "TATSUNO-STAMP-0101");
        // The QR text is read, but the stamp request without a user id ends in the server-error
        // dialog and no stamp is drawn.
        assertTrue(waitFor(() -> dialog(main.getString(R.string.popup_message_top_server_error)) != null));
        assertFalse(got(main, 0));
    }

    // ---------------------------------------------------------------------------------------------

    /** The top screen's event button, as the given user (0: logged out). */
    private static EventCouponListActivity eventList(int userId) {
        // Login status and id are written only for a non-zero user; user 0 writes nothing, so the
        // screen sees whatever login state the preferences already hold.
        if (userId != 0) {
            TabiplaSharedPreferences.getInstance().setUserLoginStatus(RuntimeEnvironment.getApplication(), true);
            TabiplaSharedPreferences.getInstance().setUserID(RuntimeEnvironment.getApplication(), userId);
        }
        // setup() takes the top screen through create, start and resume before its event button is
        // clicked.
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.btn_event).performClick();
        return next(top, EventCouponListActivity.class);
    }

    /** The event's stamp card screen, opened from the event list, once its stamps are drawn. */
    private static EventCouponMainActivity openEvent(int userId, int eventId) throws Exception {
        EventCouponListActivity list = eventList(userId);
        if (userId == 0) {
            // For user 0 the login prompt is cancelled, not confirmed, so the list stays open
            // instead of going to MyPage.
            dialog("ログインをしてください。").cancel();
        }
        ListView rows = list.findViewById(R.id.list_event_list);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 3));
        // Rows are in event order, so event id n is at row n - 1.
        row(rows, eventId - 1).findViewById(R.id.imageView_event_list_background).performClick();
        EventCouponMainActivity main = next(list, EventCouponMainActivity.class);
        // Event 3 draws no stamp rows, so only other events wait for the card.
        assertTrue(waitFor(() -> eventId == 3 || stampRows(main) > 0));
        return main;
    }

    /** E7's way: the event's spot search, the area picker's child of 兵庫県, then the spot list. */
    private static EventSpotListActivity spotList(int userId, int child) throws Exception {
        EventCouponMainActivity main = openEvent(userId, 1);
        main.findViewById(R.id.linear_layout_event_main_spot_search).performClick();
        EventAreaSelectActivity areas = next(main, EventAreaSelectActivity.class);
        ExpandableListView tree = areas.findViewById(R.id.expandableList_area_select);
        tree.expandGroup(0);
        // So child 0 is at position 2 and child 1 at position 3.
        tree.performItemClick(null, 2 + child, 0); // below the current-location row and the group row
        return next(areas, EventSpotListActivity.class);
    }

    /** The QR icon, then the reader with a preview frame that shows text as a QR code. */
    private static void scanQr(EventCouponMainActivity main, String text) throws Exception {
        main.findViewById(R.id.imageView_event_main_image_qr).performClick();
        IntentForResult started = forResult(main);
        QrCodeReaderActivity reader = Robolectric.buildActivity(QrCodeReaderActivity.class, started.intent).setup().get();
        SurfaceHolder holder = ((SurfaceView) reader.findViewById(R.id.preview)).getHolder();
        // The surface is not created on its own here, so each registered callback gets
        // surfaceCreated by hand, which is what opens the reader's camera.
        for (SurfaceHolder.Callback c : shadowOf((SurfaceView) reader.findViewById(R.id.preview)).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // The reader's private camera field is read to learn the preview size and to push a frame.
        Camera camera = ReflectionHelpers.getField(reader, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is made square with the shorter preview side, so it fits inside the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(size.width, size.height),
                Math.min(size.width, size.height));
        // For example, a 640x480 preview needs 460800 bytes: 307200 for luminance and half that
        // again for chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: the luminance plane, then chroma
        // Every byte starts white; dark modules are then written as 0 into the luminance rows,
        // size.width bytes per row, leaving the code at the top-left.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[y * size.width + x] = 0;
                }
            }
        }
        // Delivering the frame runs onPreviewFrame, which must decode it at once and finish the
        // reader with the text as data.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(reader.isFinishing());
        assertEquals(text, shadowOf(reader).getResultIntent().getStringExtra("data"));
        // The reader's result code and intent go back to the stamp card as its activity result.
        shadowOf(main).receiveResult(started.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    /** The GPS icon and a fix at 霞城館: the spot list the screen starts for it. */
    private static IntentForResult gpsSpotList(EventCouponMainActivity main, LocationManager lm) throws Exception {
        main.findViewById(R.id.imageView_event_main_image_gps).performClick();
        waitFor(() -> true);
        // The fix at the coordinates of 霞城館 carries the current wall-clock and elapsed time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.8637);
        fix.setLongitude(134.5444);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> true);
        // After the fix the screen must have started GpsSpotListActivity for a result.
        IntentForResult started = forResult(main);
        assertEquals(GpsSpotListActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** The activity started last for a result (taken off both of Robolectric's lists of started ones). */
    private static IntentForResult forResult(Activity from) {
        // Dropping it from the plain list keeps later getNextStartedActivity checks, such as e6's
        // form, from returning this start.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than taking the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static int stampRows(Activity main) {
        // Number of rows in the stamp card grid; 0 until the stamps are drawn.
        return ((LinearLayout) main.findViewById(R.id.linearlayout_event_stamp_main)).getChildCount();
    }

    /** Whether the i-th cell of the stamp card shows a got stamp. */
    private static boolean got(Activity main, int i) {
        View row = ((LinearLayout) main.findViewById(R.id.linearlayout_event_stamp_main)).getChildAt(i / 3);
        // A missing row means the card has fewer cells, which counts as not got.
        return row != null && row.findViewById(STAMP_CELLS[i % 3]).getVisibility() == View.VISIBLE;
    }

    private static String stampName(Activity main, int i) {
        View row = ((LinearLayout) main.findViewById(R.id.linearlayout_event_stamp_main)).getChildAt(i / 3);
        // Reads the name under cell i, using the same row and column as got.
        return text(row, STAMP_NAMES[i % 3]);
    }

    /** The showing dialog whose message starts with the text, or null. */
    private static AlertDialog dialog(String text) {
        // Looks through every dialog shown so far and returns the first one still showing whose
        // AlertDialog message starts with text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            CharSequence m = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : null;
            if (d.isShowing() && m != null && m.toString().startsWith(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
