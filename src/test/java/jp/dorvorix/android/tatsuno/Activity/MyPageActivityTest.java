/*
 * Exercises the my-page screens under Robolectric against the local API server; every test but the
 * last starts at a fresh TopActivity. Login results are read back through the shared-preferences
 * singleton PREF and the application's bookmark data. Tests either log in with a seeded account
 * through logIn, or first create an account with newUser, whose mail is made unique with
 * System.nanoTime so the server never sees it twice. Dialog checks read the latest AlertDialog
 * through Robolectric's shadow, and waitFor polls until asynchronous server answers have updated
 * the views.
 */
package jp.dorvorix.android.tatsuno.Activity;

import static jp.dorvorix.android.tatsuno.TestSupport.next;
import static jp.dorvorix.android.tatsuno.TestSupport.shown;
import static jp.dorvorix.android.tatsuno.TestSupport.started;
import static jp.dorvorix.android.tatsuno.TestSupport.text;
import static jp.dorvorix.android.tatsuno.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TestSupport;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/** The my-page jobs U1-U11 and X3, each from the top screen's my-page button against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyPageActivityTest {

    /** Lets the answers to this test's requests arrive before the next test starts. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }
    /**
     * Fetched once for the class. Each read passes the current activity as its context.
     */
    private static final TabiplaSharedPreferences PREF = TabiplaSharedPreferences.getInstance();

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /**
     * The my-page button only records an Intent under Robolectric. That started Intent is used to
     * build and set up the MyPageActivity the test works on.
     */
    private static MyPageActivity openMyPage() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.btn_mypage).performClick();
        return Robolectric.buildActivity(MyPageActivity.class, started(top, MyPageActivity.class)).setup().get();
    }

    /**
     * The wait needs both conditions: the logged-in layout is shown, and the user name ends with
     * the suffix the page appends, which shows the profile answer has been rendered.
     */
    private static MyPageActivity logIn(String mail, String password) throws Exception {
        MyPageActivity page = openMyPage();
        type(page, R.id.edit_login_mail, mail);
        type(page, R.id.edit_login_pass, password);
        page.findViewById(R.id.btn_login_login).performClick();
        assertTrue(waitFor(() -> shown(page, R.id.mypage_mypage) && text(page, R.id.text_mypage_user_name).endsWith("さん")));
        return page;
    }

    /** A fresh account made by the registration request the app sends (POST users/); returns its id. */
    private static int newUser(String mail, String password) throws Exception {
        // The registration fields go in the query string. The password is appended without URL
        // encoding, so callers pass plain ASCII passwords such as pass1 and before. The reply's
        // user.id is the new account's id.
        URL url = new URL(ApiServer.BASE + "users/?user[name]=" + URLEncoder.encode("編集 一郎", "UTF-8") + "&user[mail]="
                + URLEncoder.encode(mail, "UTF-8") + "&user[password]=" + password + "&app_kind=tatsuno");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        // getInputStream throws on an error status, so a refused registration fails the calling
        // test. try-with-resources closes the stream.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("user").getInt("id");
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message of the dialog on screen, or null. */
    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was shown and then dismissed is still the latest one, so isShowing filters
        // it out. String.valueOf turns the shadow's CharSequence message into a String for equals
        // checks.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static void answerYes() {
        // Presses the positive button of the latest dialog. It throws NullPointerException if no
        // dialog has been created yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static boolean alertIs(String message) throws InterruptedException {
        // Polls, because dialogs that report a server answer appear only after the response
        // arrives. Input-check dialogs appear at once, and the tests read those with alert()
        // directly.
        return waitFor(() -> message.equals(alert()));
    }

    @Test
    public void logInWithMailAndSeeMyProfile() throws Exception {
        MyPageActivity page = openMyPage();
        assertTrue(shown(page, R.id.mypage_login));
        // The first click, with both fields empty, and the second, with only the mail filled, give
        // the same input-error dialog.
        page.findViewById(R.id.btn_login_login).performClick();
        assertEquals(page.getString(R.string.popup_message_login_input_error), alert());
        type(page, R.id.edit_login_mail, "taro@example.jp");
        page.findViewById(R.id.btn_login_login).performClick();
        assertEquals(page.getString(R.string.popup_message_login_input_error), alert());
        type(page, R.id.edit_login_pass, "wrong");
        page.findViewById(R.id.btn_login_login).performClick();
        // A wrong password reaches the server. The server's reason follows the app's own message
        // after a newline, and login status stays false.
        assertTrue(alertIs(page.getString(R.string.popup_message_login_server_error) + "\n(メールアドレスまたはパスワードが違います。)"));
        assertFalse(PREF.getUserLoginStatus(page));

        type(page, R.id.edit_login_pass, "tatsuno1");
        page.findViewById(R.id.btn_login_login).performClick();
        assertTrue(waitFor(() -> "たつの太郎さん".equals(text(page, R.id.text_mypage_user_name))));
        assertEquals(1, PREF.getUserID(page));
        assertTrue(shown(page, R.id.footer));
        assertEquals("城下町を歩くのが好きです。", text(page, R.id.text_mypage_user_intoro));
        assertEquals("揖保乃糸", text(page, R.id.text_mypage_kenmin1));
        assertEquals("うすくち醤油", text(page, R.id.text_mypage_kenmin2));
        assertFalse(shown(page, R.id.linear_mypage_kenmin3));
        // Logging in also loads the user's bookmarks into the application, so checkBookmark turns
        // true once they have arrived.
        assertTrue(waitFor(() -> ((TabiplaApplication) page.getApplication()).checkBookmark(1601000001)));

        // A kenmin food image opens ImageViewActivity with the image URL and the food's name as
        // its title.
        page.findViewById(R.id.image_mypage_kenmin1).performClick();
        Intent photo = started(page, ImageViewActivity.class);
        assertEquals(ApiServer.imageUrl("kenmin.png"), photo.getStringExtra("image_url"));
        assertEquals("揖保乃糸", photo.getStringExtra("image_title"));
    }

    @Test
    public void goOnWithoutLoggingIn() {
        MyPageActivity page = openMyPage();
        // Skipping login finishes the page and leaves the user id at 0, the logged-out value.
        page.findViewById(R.id.btn_login_no_login).performClick();
        assertTrue(page.isFinishing());
        assertEquals(0, PREF.getUserID(page));
    }

    @Test
    public void logInThroughFacebookStandInWhosePasswordCannotChange() throws Exception {
        MyPageActivity page = openMyPage();
        page.findViewById(R.id.btn_login_facebook).performClick();
        assertTrue(shown(page, R.id.mypage_facebook_login));
        WebView web = (WebView) page.findViewById(R.id.webview_facebook_login);
        // getLastLoadedUrl is the URL the web view was asked to load. Robolectric's WebView
        // fetches nothing, so the test plays the browser's part by hand below.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ApiServer.BASE + "users/auth/facebook?&app_kind=tatsuno", url);

        // the browser's part: the sign-in page redirects, the web view loads the completion page
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be checked.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String done = c.getHeaderField("Location");
        assertEquals(200, ((HttpURLConnection) new URL(done).openConnection()).getResponseCode());
        // The client's callbacks are called in the order a real web view would use: first
        // shouldOverrideUrlLoading with the redirect target, then onPageFinished with the
        // completion URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done);
        shadowOf(web).getWebViewClient().onPageFinished(web, done);

        assertTrue(waitFor(() -> "フェイスブック次郎さん".equals(text(page, R.id.text_mypage_user_name))));
        // The social sign-in account is user 3.
        assertEquals(3, PREF.getUserID(page));
        page.findViewById(R.id.linear_layout_mypage_footer_setting).performClick();
        // For an account made by social sign-in, password change is refused with a dialog, and no
        // activity is started.
        page.findViewById(R.id.relative_layout_setting_change_password).performClick();
        assertEquals(page.getString(R.string.popup_message_password_change_facebook_account_error), alert());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void registerNewAccountThenLoggedIn() throws Exception {
        MyPageActivity page = openMyPage();
        page.findViewById(R.id.btn_login_regist).performClick();
        assertTrue(shown(page, R.id.mypage_user_regist));
        type(page, R.id.edit_regist_name, "赤とんぼ");
        type(page, R.id.edit_regist_pass, "yuyake");
        page.findViewById(R.id.btn_user_regist).performClick();
        assertEquals(page.getString(R.string.popup_message_new_account_input_error), alert());

        type(page, R.id.edit_regist_mail, "taro@example.jp");
        page.findViewById(R.id.btn_header_right).performClick();
        // mQueue is the activity's private Volley queue, read by reflection.
        RequestQueue queue = ReflectionHelpers.getField(page, "mQueue");
        queue.stop(); // holds the request that the yes button sends: its password is in its body, not its URL
        // Confirming the registration dialog queues the request. Idling the main looper lets the
        // click's handler run, so the request sits in the stopped queue.
        answerYes();
        shadowOf(Looper.getMainLooper()).idle();
        List<Request<?>> sent = new ArrayList<>();
        // The filter always returns false, so cancelAll cancels nothing. It is used only to visit
        // each queued request and collect it.
        queue.cancelAll(r -> {
            sent.add(r);
            return false;
        });
        // Restarting the queue lets the held request go out, so the duplicate-mail error below
        // arrives.
        queue.start();
        // The first queued request is the registration. The password must be absent from its URL
        // and present in its form body.
        assertFalse(sent.get(0).getUrl().contains("yuyake"));
        assertTrue(new String(sent.get(0).getBody(), StandardCharsets.UTF_8).contains("user[password]=yuyake"));
        // Unlike the login error, the server's reason here is appended without a newline.
        assertTrue(alertIs(page.getString(R.string.popup_message_new_account_regist_error)
                + "(このメールアドレスは既に登録されています。)"));
        answerYes();
        // Dismissing the error keeps the registration form on screen for another try.
        assertTrue(shown(page, R.id.mypage_user_regist));

        // nanoTime makes the mail new on every run, so the server accepts it.
        type(page, R.id.edit_regist_mail, "tombo" + System.nanoTime() + "@example.jp");
        page.findViewById(R.id.btn_user_regist).performClick();
        // The bottom button also asks for confirmation. After the success dialog is dismissed, the
        // app is logged in as the new account.
        answerYes();
        assertTrue(alertIs(page.getString(R.string.popup_message_new_account_regist_success)));
        answerYes();
        assertTrue(waitFor(() -> "赤とんぼさん".equals(text(page, R.id.text_mypage_user_name))));
        assertTrue(PREF.getUserLoginStatus(page));
        // The seeded users have ids 1 to 3, so any new account's id is above 3.
        assertTrue(PREF.getUserID(page) > 3);
    }

    @Test
    public void myReportsPageByTen() throws Exception {
        MyPageActivity page = logIn("taro@example.jp", "tatsuno1");
        page.findViewById(R.id.linear_layout_mypage_footer_report).performClick();
        ListView list = (ListView) page.findViewById(R.id.listview_mypage_report);
        // The footer appears once the first block of reports arrives. Ten rows plus the footer
        // make 11 adapter items.
        assertTrue(waitFor(() -> list.getFooterViewsCount() == 1));
        assertEquals(11, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("龍野公園", ((TextView) newest.findViewById(R.id.text_report_spot_name)).getText().toString());
        assertEquals("たつの太郎さん", ((TextView) newest.findViewById(R.id.text_report_user_name)).getText().toString());

        ((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
        // After the footer's button is clicked, no footer and 11 items mean exactly one more
        // report arrived, now at position 10.
        assertTrue(waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11));
        // With the footer gone, position 10 is a ReportInfo and no longer the footer view.
        assertEquals("赤とんぼの碑", ((ReportInfo) list.getItemAtPosition(10)).title);
    }

    @Test
    public void myAlbumOpensAPhoto() throws Exception {
        MyPageActivity page = logIn("taro@example.jp", "tatsuno1");
        page.findViewById(R.id.linear_layout_mypage_footer_photo).performClick();
        LinearLayout album = (LinearLayout) page.findViewById(R.id.linear_layout_mypage_album);
        // The album is laid out in rows. The second row shows only its first image, and the second
        // slot is INVISIBLE rather than GONE, so it keeps its space.
        assertTrue(waitFor(() -> album.getChildCount() == 2));
        assertEquals(View.VISIBLE, album.getChildAt(1).findViewById(R.id.mypage_album_image1).getVisibility());
        assertEquals(View.INVISIBLE, album.getChildAt(1).findViewById(R.id.mypage_album_image2).getVisibility());

        // The first row's second photo opens ImageViewActivity with its image URL and spot name.
        album.getChildAt(0).findViewById(R.id.mypage_album_image2).performClick();
        Intent photo = started(page, ImageViewActivity.class);
        assertEquals(ApiServer.imageUrl("kanko2.png"), photo.getStringExtra("image_url"));
        assertEquals("龍野公園", photo.getStringExtra("image_title"));
    }

    @Test
    public void myBookmarkOpensTheSpot() throws Exception {
        MyPageActivity page = logIn("taro@example.jp", "tatsuno1");
        page.findViewById(R.id.linear_layout_mypage_footer_bookmark).performClick();
        ListView list = (ListView) page.findViewById(R.id.listview_mypage_bookmark);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        String[] names = {"龍野公園", "揖保乃糸", "ホテルたつの"};
        View row = null;
        for (int i = 0; i < 3; i++) {
            row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.text_spot_name)).getText().toString());
        }
        // Position 2 opens the third bookmark. The view passed is the last row built in the loop,
        // which is that same row.
        list.performItemClick(row, 2, 0);
        Intent spot = started(page, SpotMainActivity.class);
        assertEquals("myPageBookmark", spot.getStringExtra("startKind"));
        SpotMainActivity detail = Robolectric.buildActivity(SpotMainActivity.class, spot).setup().get();
        SpotTest.loaded(detail);
        assertTrue(shown(detail, R.id.view_spot_detail_info));
        assertEquals("ホテルたつの", text(detail, R.id.text_header_title));
        // The bookmark mark shows because this spot is among the logged-in user's bookmarks.
        assertTrue(shown(detail, R.id.image_spot_bookmark));
    }

    @Test
    public void editProfileWithPhotoAndKenminThenPageShowsIt() throws Exception {
        String mail = "edit" + System.nanoTime() + "@example.jp";
        // A fresh account, so the edits do not change the seeded users other tests log in as.
        int id = newUser(mail, "pass1");
        MyPageActivity page = logIn(mail, "pass1");
        page.findViewById(R.id.linear_layout_mypage_footer_setting).performClick();
        page.findViewById(R.id.relative_layout_setting_profile).performClick();
        assertTrue(shown(page, R.id.mypage_setting_profile));
        assertEquals("編集 一郎", text(page, R.id.edit_profile_name));
        page.findViewById(R.id.btn_header_right).performClick();
        assertEquals(page.getString(R.string.popup_message_profile_input_data_error), alert()); // no prefecture yet

        type(page, R.id.edit_profile_name, "揖保 次郎");
        type(page, R.id.edit_profile_profile, "そうめん好きです。");
        type(page, R.id.edit_profile_subaddress, "たつの市");
        page.findViewById(R.id.radiobutton_profile_sex_women).performClick();
        page.findViewById(R.id.btn_profile_prefecture).performClick();
        // Item index 27 is the 28th prefecture in the dialog's list. The next line checks its
        // name, and the kenmin picker receives id 28, which is the index plus one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(27);
        assertEquals("兵庫県", ((Button) page.findViewById(R.id.btn_profile_prefecture)).getText().toString());

        // X3: pick kenmin foods of Hyogo, at most three
        page.findViewById(R.id.linear_layout_profile_kenmin).performClick();
        Intent pick = started(page, KenminSelectActivity.class);
        assertEquals(28, pick.getIntExtra("prefecture_id", 0));
        KenminSelectActivity kenmin = Robolectric.buildActivity(KenminSelectActivity.class, pick).setup().get();
        ListView list = (ListView) kenmin.findViewById(R.id.list_kenmin_select);
        // The prefecture offers four foods.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        View fourth = null;
        // All four are clicked in turn. The fourth is refused because at most three can be
        // checked, so its checkbox stays off.
        for (int i = 0; i < 4; i++) {
            fourth = list.getAdapter().getView(i, null, list);
            list.performItemClick(fourth, i, i);
        }
        assertFalse(((CheckBox) fourth.findViewById(R.id.checkbox_kenmin_select)).isChecked());
        kenmin.findViewById(R.id.btn_header_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(kenmin).getResultCode());
        Intent picked = shadowOf(kenmin).getResultIntent();
        assertEquals(3, picked.getIntExtra("kenmin_id3", 0));
        // receiveResult delivers the picker's result to the page's onActivityResult, as the system
        // would once the picker finishes. The page then shows the three names joined by slashes.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("揖保乃糸/室津の牡蠣/うすくち醤油", text(page, R.id.text_profile_kenmin_name));

        // the photo: the camera's picture (handed back without a content URI) shows, then the gallery's pick is used
        page.findViewById(R.id.image_profile_myimage).performClick();
        // In the photo dialog, item 1 takes a camera picture and item 0 picks from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries only a 48 by 32 bitmap in its data extra. A form image 48 wide
        // shows that bitmap is used.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888)));
        assertEquals(48, ReportTest.photoWidth(page, R.id.image_profile_myimage));
        page.findViewById(R.id.image_profile_myimage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = File.createTempFile("photo", ".png");
        Files.copy(Paths.get("stubs/server/images/kenmin.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The gallery result is a MediaStore URI ending in 7. ReportTest's provider, registered
        // for the media authority, maps that id to the copied file so the app can read it.
        ReportTest.MediaProvider.FILES.put("7", photo);
        Robolectric.setupContentProvider(ReportTest.MediaProvider.class, "media");
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals(240, ReportTest.photoWidth(page, R.id.image_profile_myimage)); // kenmin.png shows in the form

        // Saving asks for confirmation, and the page finishes once the server accepts.
        page.findViewById(R.id.btn_header_right).performClick();
        answerYes();
        assertTrue(waitFor(page::isFinishing));

        // A fresh page loads the saved profile from the server, which proves the edits were stored
        // there and not only in the form.
        MyPageActivity again = openMyPage();
        assertTrue(waitFor(() -> "揖保 次郎さん".equals(text(again, R.id.text_mypage_user_name))));
        assertEquals("そうめん好きです。", text(again, R.id.text_mypage_user_intoro));
        assertEquals("うすくち醤油", text(again, R.id.text_mypage_kenmin3));
        // Choosing the women radio button stores sex as "1".
        assertEquals("1", PREF.getSex(again));
        assertEquals(28, PREF.getPrefectureId(again));
        String picture = PREF.getPictureURL(again);
        // The picture URL lies under this user's id. Its bytes equal the gallery file's, so the
        // gallery pick, not the earlier camera bitmap, was uploaded.
        assertTrue(picture, picture.startsWith(ApiServer.imageUrl("user" + id + "-")));
        try (InputStream in = new URL(picture).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        // the foods edited down to one: the page and the form show that one only
        again.findViewById(R.id.linear_layout_mypage_footer_setting).performClick();
        again.findViewById(R.id.relative_layout_setting_profile).performClick();
        again.findViewById(R.id.linear_layout_profile_kenmin).performClick();
        Intent pickOne = started(again, KenminSelectActivity.class);
        KenminSelectActivity one = Robolectric.buildActivity(KenminSelectActivity.class, pickOne).setup().get();
        ListView foods = (ListView) one.findViewById(R.id.list_kenmin_select);
        assertTrue(waitFor(() -> foods.getAdapter().getCount() == 4));
        // Only position 1 is clicked. The page below shows that single food and nothing else.
        foods.performItemClick(foods.getAdapter().getView(1, null, foods), 1, 1);
        one.findViewById(R.id.btn_header_right).performClick();
        shadowOf(again).receiveResult(pickOne, Activity.RESULT_OK, shadowOf(one).getResultIntent());
        again.findViewById(R.id.btn_header_right).performClick();
        answerYes();
        assertTrue(waitFor(again::isFinishing));

        MyPageActivity third = openMyPage();
        assertTrue(waitFor(() -> "室津の牡蠣".equals(text(third, R.id.text_mypage_kenmin1))));
        // When only one food is saved, the second and third food rows are hidden.
        assertFalse(shown(third, R.id.linear_mypage_kenmin2));
        assertFalse(shown(third, R.id.linear_mypage_kenmin3));
        third.findViewById(R.id.linear_layout_mypage_footer_setting).performClick();
        third.findViewById(R.id.relative_layout_setting_profile).performClick();
        assertEquals("室津の牡蠣", text(third, R.id.text_profile_kenmin_name));
    }

    @Test
    public void changePassword() throws Exception {
        String mail = "pw" + System.nanoTime() + "@example.jp";
        int id = newUser(mail, "before");
        MyPageActivity page = logIn(mail, "before");
        page.findViewById(R.id.linear_layout_mypage_footer_setting).performClick();
        page.findViewById(R.id.relative_layout_setting_change_password).performClick();
        Intent next = started(page, MyPageSettingPasswordActivity.class);
        // The password screen gets the logged-in user's id as an extra.
        assertEquals(id, next.getIntExtra("user_id", 0));
        MyPageSettingPasswordActivity pw = Robolectric.buildActivity(MyPageSettingPasswordActivity.class, next).setup().get();
        pw.findViewById(R.id.btn_header_right).performClick();
        // With both fields empty, the login screen's input-error message is reused.
        assertEquals(pw.getString(R.string.popup_message_login_input_error), alert());

        type(pw, R.id.edit_mypage_password_mail, "someone@example.jp");
        type(pw, R.id.edit_mypage_password_pass, "after");
        pw.findViewById(R.id.btn_header_right).performClick();
        answerYes();
        // A mail that differs from the account's is refused by the server, and its reason is
        // appended to the message.
        assertTrue(alertIs(pw.getString(R.string.popup_message_password_change_error) + "(メールアドレスが登録内容と違います。)"));
        answerYes();

        type(pw, R.id.edit_mypage_password_mail, mail);
        pw.findViewById(R.id.btn_header_right).performClick();
        answerYes();
        assertTrue(alertIs(pw.getString(R.string.popup_message_password_change_success)));
        answerYes();
        assertTrue(waitFor(pw::isFinishing));
        // Logging in again with the new password gives the same id.
        assertEquals(id, PREF.getUserID(logIn(mail, "after")));
    }

    @Test
    public void contactTheOperatorThenLogOut() throws Exception {
        MyPageActivity page = logIn("hanako@example.jp", "akatombo");
        page.findViewById(R.id.linear_layout_mypage_footer_setting).performClick();
        page.findViewById(R.id.relative_layout_setting_contact).performClick();
        // Contact starts a mail app through ACTION_SENDTO with a mailto URI.
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@contact.example", mail.getDataString());

        page.findViewById(R.id.relative_layout_setting_logout).performClick();
        // Logout asks first. After yes, the page finishes, login status is false, the id is 0 and
        // the application's bookmark string is empty.
        assertEquals(page.getString(R.string.popup_message_logout_confirm), alert());
        answerYes();
        assertTrue(waitFor(page::isFinishing));
        assertFalse(PREF.getUserLoginStatus(page));
        assertEquals(0, PREF.getUserID(page));
        assertEquals("", ((TabiplaApplication) page.getApplication()).getBookmarkInfo());
    }

    @Test
    public void anotherUsersProfileAndRecentReports() throws Exception {
        TopActivity top = SpotTest.top();
        top.findViewById(R.id.btn_report).performClick();
        ReportMainActivity timeline = next(top, ReportMainActivity.class);
        // The report timeline first asks for a prefecture through startActivityForResult. The test
        // builds the picker from that Intent and feeds its result back by hand.
        Intent ask = shadowOf(timeline).getNextStartedActivityForResult().intent;
        PrefectureSelectActivity pick = Robolectric.buildActivity(PrefectureSelectActivity.class, ask).setup().get();
        ((ListView) pick.findViewById(R.id.listview_prefecture_select)).performItemClick(null, 1, 1); // 兵庫県
        shadowOf(timeline).receiveResult(ask, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        ListView list = (ListView) timeline.findViewById(R.id.listview_report_list);
        // 11 items are ten reports plus the footer.
        assertTrue(waitFor(() -> list.getCount() == 11));
        while (list.getFooterViewsCount() > 0) { // もっと見る down to the oldest report, 龍野花子's
            // The count is taken before each click. The wait ends once the list grows or loses its
            // footer, and the loop stops when no footer is left.
            int count = list.getCount();
            ((ViewGroup) ReportTest.row(list, count - 1)).getChildAt(0).performClick();
            assertTrue(waitFor(() -> list.getCount() != count));
        }
        // After the loop, the last item is the oldest report, made by user 2.
        int last = list.getCount() - 1;
        assertEquals(2, ReportTest.item(list, last).user_id);
        ReportTest.row(list, last).findViewById(R.id.image_report_user).performClick();
        UserInfoActivity user = next(timeline, UserInfoActivity.class);
        LinearLayout reports = (LinearLayout) user.findViewById(R.id.linear_user_report_list);
        // This user has two reports.
        assertTrue(waitFor(() -> reports.getChildCount() == 2));
        assertEquals("龍野花子さん", text(user, R.id.text_header_title));
        assertEquals("室津の牡蠣が大好き。", text(user, R.id.text_mypage_user_intoro));
        assertEquals("室津の牡蠣", text(user, R.id.text_mypage_kenmin1));
        assertTrue(shown(user, R.id.userinfo_osusume_info));
        assertEquals("国民宿舎 赤とんぼ荘", text(user, R.id.text_spot_name));

        View newest = reports.getChildAt(0);
        assertEquals("室津海駅館", ((TextView) newest.findViewById(R.id.text_report_spot_name)).getText().toString());
        // The report's spot button opens SpotMainActivity with startKind userInfo and that
        // report's spot id.
        newest.findViewById(R.id.btn_spot_select).performClick();
        Intent spot = started(user, SpotMainActivity.class);
        assertEquals("userInfo", spot.getStringExtra("startKind"));
        assertEquals(1601000011, spot.getIntExtra("spot_id", 0));

        // For user id 999999 the profile request fails, and the generic server-error dialog shows.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 999999);
        UserInfoActivity none = Robolectric.buildActivity(UserInfoActivity.class, unknown).setup().get();
        assertTrue(alertIs(none.getString(R.string.popup_message_server_error)));
    }
}
