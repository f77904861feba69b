/*
 * Drives the app's top screen. On creation it resizes the menu buttons on narrower phones, fills a
 * looping gallery of recommended spots, and creates the request queue and the main-thread handler.
 * On each resume it starts a timer that flings the gallery every four seconds, restarts the queue,
 * and compares the stored master data versions with the server's, downloading the masters again
 * when any differ. It then asks the server whether a newer app build exists. The four master
 * downloads run in parallel and share pending flags: the spinner closes when the last one clears,
 * and a failed download lowers the stored area version so a later check sees a change.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Timer;
import java.util.TimerTask;

import jp.dorvorix.android.tatsuno.Activity.Event.EventCouponListActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.json.JsonUtilMaster;
import jp.dorvorix.android.tatsuno.json.JsonUtilMasterVersion;
import jp.dorvorix.android.tatsuno.json.JsonUtilPrefecture;
import jp.dorvorix.android.tatsuno.json.JsonUtilRegion;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so onClick can route the menu views by id. Volley delivers the
 * response callbacks below on the main thread, so the flag fields they share are only touched from
 * that one thread.
 */
public class TopActivity extends TabiplaBaseActivity
                         implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous listeners and the adapter can reach it for dialogs,
     * preferences and the application object.
     */
    private Activity      mContext                = null;
    /**
     * Spinner shown by getAppMasterData while its downloads are pending; set back to null after
     * dismissal, and the completion checks test for null so it is dismissed only once.
     */
    private ProgressDialog mProgressDialog        = null;
    /**
     * Volley queue shared by every request in this screen; stopped in onPause and started again in
     * onResume.
     */
    private RequestQueue mQueue                  = null;
    /**
     * Each of these four flags is true while its download in getAppMasterData is outstanding;
     * every callback clears its own flag, and the one that then finds all four false closes the
     * spinner.
     */
    private boolean      mMasterVersionFlag      = false;
    private boolean      mMasterFlag             = false;
    private boolean      mPrefectureFlag         = false;
    private boolean      mRegionFlag             = false;
    // Set when a master, region or prefecture download fails during getAppMasterData.
    private boolean      mMasterErrorFlag        = false;
    private ViewFlipper  mViewFlipper            = null;

    // おすすめスポット画像情報
    protected Integer[] mOsusumeImageIds = {
                                             R.drawable.osusume1,
                                             R.drawable.osusume2,
                                             R.drawable.osusume3,
                                             R.drawable.osusume4,
                                             R.drawable.osusume5,
                                             R.drawable.osusume6,
                                             R.drawable.osusume7,
                                             R.drawable.osusume8,
                                             R.drawable.osusume9,
                                             R.drawable.osusume10
                                           };

    // おすすめスポット見出し情報
    protected String[] mOsusumeTitleIds = {
                                            "龍野公園",
                                            "綾部山梅林",
                                            "東山公園",
                                            "龍野城",
                                            "旧脇坂家屋敷周辺",
                                            "聚遠亭",
                                            "うすくち龍野醤油資料館",
                                            "揖保乃糸・資料館そうめんの里",
                                            "新舞子海水浴場",
                                            "赤とんぼの碑"
                                          };

    // おすすめスポットID情報
    protected String[] mOsusumeSpotIds = {
                                          "1601000001",
                                          "1601000007",
                                          "1601000013",
                                          "1601000014",
                                          "1601000015",
                                          "1601000017",
                                          "1601000029",
                                          "1601000031",
                                          "1601000034",
                                          "1601000064"
                                        };

    /**
     * Looping gallery of recommended spots. The three arrays above are parallel: index i gives the
     * image, title and spot id of one card. They must keep the same length, because getView
     * indexes all three with a position derived from the image array alone.
     */
    private Gallery mGallery = null;

    /**
     * Timer behind the automatic gallery scroll; null when nothing is scheduled, and replaced by a
     * fresh instance on every resume.
     */
    private Timer mTimer   = null;
    /**
     * Created on the main thread in onCreate, so runnables posted to it from the timer's thread
     * run on the main thread, where the gallery may be touched.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before anything else so the adapter built below and all later callbacks can use
        // the activity through this field.
        mContext = this;

        setContentView(R.layout.tabipla_main);

        // ユーザ初回起動フラグをセットする
        TabiplaSharedPreferences pref =
                                TabiplaSharedPreferences.getInstance();
        // Only a launch that finds the flag false writes it; later launches read true and leave
        // the preference alone.
        if (pref.getUserInitialFlag(mContext) == false) {

            // ユーザ情報初回起動フラグを Trueにし、Preferenceに登録する
            pref.setUserInitialFlag(mContext, true);
        }

        Resources r = getResources();
        Configuration configuration = r.getConfiguration();

        // Phone versus tablet. Before API 13 the screen-size bucket decides, and anything below
        // the large bucket counts as a phone. From API 13 on, a smallest width under 600dp counts
        // as a phone.
        boolean bPhone = false;
        if (Build.VERSION.SDK_INT < 13) {
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                                    < Configuration.SCREENLAYOUT_SIZE_LARGE) {
                Logging.i("Phone");
                bPhone = true;
            } else {
                Logging.i("Tablet");
            }
        } else if (configuration.smallestScreenWidthDp < 600) {
            Logging.i("Phone");
            bPhone = true;
        } else {
            Logging.i("Tablet");
        }

        // Only phones have their button heights rewritten, and only in two width bands. A phone
        // 1080 pixels wide or more, and every tablet, keeps the heights from the layout.
        if (bPhone) {
            // widthPixels is the raw pixel width of the default display, while the heights below
            // are given in dp and multiplied by density. For example, 45dp at density 1.5 gives
            // 67.5, which the int cast truncates to 67 pixels.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // At 480 pixels wide or less, the first row of three buttons becomes 45dp tall and
            // every later button 39dp.
            if (metrics.widthPixels <= 480) {
                Button addBtn= (Button) findViewById(R.id.btn_search_spot);
                // The cast assumes the button's parent is a LinearLayout; any other parent type
                // would make this cast throw ClassCastException.
                LinearLayout.LayoutParams layoutParams
                    = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(45.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);

                addBtn = (Button) findViewById(R.id.btn_report);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(45.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);
                
                addBtn = (Button) findViewById(R.id.btn_search_tabi_plan);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(45.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);

                LinearLayout mLL = (LinearLayout) findViewById(R.id.ll_top_btn_group2);
                LinearLayout.LayoutParams maLayoutParams
                    = (LinearLayout.LayoutParams) mLL.getLayoutParams();
                // Zeroing the second group's top margin pulls that row up against the first row to
                // save vertical space; the third group below gets the same treatment.
                maLayoutParams.topMargin = 0;
                mLL.setLayoutParams(maLayoutParams);

                addBtn= (Button) findViewById(R.id.btn_event);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(39.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);

                addBtn = (Button) findViewById(R.id.btn_report2);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(39.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);
                
                mLL = (LinearLayout) findViewById(R.id.ll_top_btn_group3);
                 maLayoutParams
                    = (LinearLayout.LayoutParams) mLL.getLayoutParams();
                maLayoutParams.topMargin = 0;
                mLL.setLayoutParams(maLayoutParams);

                addBtn = (Button) findViewById(R.id.btn_guidebook);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(39.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);

                addBtn = (Button) findViewById(R.id.btn_mypage);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(39.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);
                
                addBtn = (Button) findViewById(R.id.btn_about_app);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(39.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);
            } else if (metrics.widthPixels < 1080) {
                Button addBtn= (Button) findViewById(R.id.btn_search_spot);
                LinearLayout.LayoutParams layoutParams
                    = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(55.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);

                addBtn = (Button) findViewById(R.id.btn_report);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(55.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);
                
                addBtn = (Button) findViewById(R.id.btn_search_tabi_plan);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(55.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);

                LinearLayout mLL = (LinearLayout) findViewById(R.id.ll_top_btn_group2);
                LinearLayout.LayoutParams maLayoutParams
                    = (LinearLayout.LayoutParams) mLL.getLayoutParams();
                maLayoutParams.topMargin = 0;
                mLL.setLayoutParams(maLayoutParams);

                addBtn= (Button) findViewById(R.id.btn_event);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(48.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);

                addBtn = (Button) findViewById(R.id.btn_report2);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(48.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);
                
                mLL = (LinearLayout) findViewById(R.id.ll_top_btn_group3);
                 maLayoutParams
                    = (LinearLayout.LayoutParams) mLL.getLayoutParams();
                maLayoutParams.topMargin = 0;
                mLL.setLayoutParams(maLayoutParams);

                addBtn = (Button) findViewById(R.id.btn_guidebook);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(45.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);

                addBtn = (Button) findViewById(R.id.btn_mypage);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(45.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);
                
                addBtn = (Button) findViewById(R.id.btn_about_app);
                layoutParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
                layoutParams.height = (int)(45.0f * metrics.density);
                addBtn.setLayoutParams(layoutParams);
            }
        }

        this.mGallery = (Gallery) findViewById(R.id.gallery_main);
        // The adapter reports a very large count and repeats the ten cards, so the gallery can
        // keep scrolling in either direction from where it starts.
        this.mGallery.setAdapter(new ImageAdapter(mContext));
        this.mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The queue is created once here. checkAppVersionUp recreates it if it is null, while the
        // master checks use it directly and expect it to exist.
        mQueue = Volley.newRequestQueue(this);

        this.mHandler = new Handler();
    }

    /**
     * Asks the server whether this build is outdated. When the reply's result field is 1, it shows
     * a notice whose only button opens the market page for this package and finishes the activity.
     * It does nothing when the network check fails, the package lookup throws, the request fails,
     * or result has any other value.
     */
    private void checkAppVersionUp() {

        // ネットワークのステータスをチェックする
        if (this.getNetworkStatus()) {

            // バージョンアップチェック
            if ( mQueue == null ) {
                mQueue = Volley.newRequestQueue(this);
            }

            // OS情報
            String os = "os=1";

            // バージョン情報
            PackageManager packageManager =  getPackageManager();
            PackageInfo packageInfo = null;
            int  versionCode = 0;
            try {
                // versionCode is the installed package's integer build number; it is sent to the
                // server as the version query parameter.
                packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Without a version code there is nothing to send, so the check ends silently
                // after printing the stack trace.
                return;
            }

            String version = "version=" + String.valueOf(versionCode);

            // The query carries the constant os=1, the version code and the app kind resource; for
            // a version code of 12 the middle reads os=1&version=12&app_kind= followed by the
            // kind.
            String url = this.getString(R.string.request_domain)
                       + "app_version_up_checks.json?"
                       + os + "&"
                       + version
                       + "&app_kind="
                       + this.getString(R.string.request_app_kind);
            mQueue.add(new JsonObjectRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // VersionUPしているかのチェック
                            int result = 0;
                            try {
                                // A reply without an integer result field leaves result at 0,
                                // which takes the same path as an up-to-date build.
                                result = response.getInt("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The dialog is made uncancellable below, so back cannot dismiss it
                            // and the user can only leave through OK.
                            if (result == 1) {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("お知らせ")
                                        .setMessage("アプリケーションの最新版をダウンロードしてください。")
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                        String packageName =
                                                                mContext.getPackageName();
                                                        Uri url =
                                                           Uri.parse("market://details?id=" + packageName);
                                                        Intent intent =
                                                                new Intent(Intent.ACTION_VIEW, url);
                                                        startActivity(intent);
                                                        // Finishing right after launching the market page
                                                        // removes this top screen from the back stack.
                                                        finish();
                                                    }
                                                })
                                       .setCancelable(false).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }));
        }
    }

    // おすすめスポットアニメーションを開始する
    private void startOsusumeAnime() {

        // Daemon timer that first fires after one second and then every four seconds. Calling this
        // method twice without cancelOsusumeAnime in between would overwrite the field while the
        // first timer keeps running, which is why onPause always cancels before the next resume.
        this.mTimer = new Timer(true);
        this.mTimer.schedule(new TimerTask(){

            @Override
            public void run() {

                // TimerTask.run executes on the timer's own thread, so the gallery fling is posted
                // to the main-thread handler instead of running here.
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Flings the gallery with no touch events, the horizontal velocity from
                        // TabiplaUtil.getVelocityX and no vertical velocity.
                        mGallery.onFling(null, null,
                                         TabiplaUtil.getVelocityX(mContext) ,0.0f);
                    }
                });
            }

         }, 1000, 4000);
    }

    // おすすめスポットアニメーションをキャンセルする
    private void cancelOsusumeAnime() {

        // タイマーが起動されてい場合は、タイマーキャンセルを行う
        if (this.mTimer != null) {

            // A cancelled Timer cannot be scheduled again, so the field is cleared and
            // startOsusumeAnime later creates a new instance.
            this.mTimer.cancel();
            this.mTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The queue is stopped while paused; onResume starts it again before any new request is
        // added.
        if (mQueue != null) {

            // 通信ライブラリを停止する
            mQueue.stop();
        }

        // アニメーションをキャンセルする
        cancelOsusumeAnime();
    }

    @Override
    protected void onResume() {
        // Order on resume: the gallery timer starts, the queue is restarted so the requests added
        // next can be dispatched, then the master version check and the app version check are
        // queued in that order.
        super.onResume();

        // おすすめスポットアニメーションを開始する
        startOsusumeAnime();

        if (mQueue != null) {

            // 通信ライブラリを開始する
            mQueue.start();
        }

        // マスタ情報更新チェック処理を呼び出す
        checkAppMasterData();

        // アプリバージョンアップチェックを行う
        checkAppVersionUp();
    }

    // Makes the next check see a changed version so the master data is fetched again.
    private void invalidateMasterVersion() {
        // Lowering the stored area version by one makes it differ from the server's value, so the
        // next checkAppMasterData sees a change and calls getAppMasterData again. Example: the
        // server reports 7 and 7 was stored; a failed region download stores 6, and the next
        // comparison of 6 against 7 triggers a full download.
        mMasterErrorFlag = true;
        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
        pref.setAppAreaVersion(getApplicationContext(),
                pref.getAppAreaVersion(getApplicationContext()) - 1);
    }

    // マスタデータを取得する
    private void getAppMasterData() {

        // Downloads the master version, the full masters, the region list and the prefecture list
        // as four parallel requests behind a spinner. Each success stores its JSON in preferences,
        // and the masters and region successes also rebuild the application's tables. Every
        // callback, success or failure, clears its own flag and closes the spinner if it was the
        // last.
        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setMessage(
                             this.getString(R.string.progress_message_wait));
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner is shown before the network check, so the offline branch has to dismiss it
        // itself.
        this.mProgressDialog.show();

        // ネットワークのステータスをチェックする
        if (this.getNetworkStatus() == false) {

            // Offline: the spinner is closed and an error alert is shown; no flag is raised and no
            // request is queued.
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
            this.showAlertDialog(this.mContext,
                     this.getString(R.string.popup_title_error),
                     this.getString(R.string.popup_message_network_error));
        } else {

            // The error flag is cleared so a failure from an earlier round cannot lower the
            // version stored by this round's version reply. All four pending flags are raised
            // before any request is queued, and because the main thread is busy in this method, no
            // callback can run early and find them clear.
            this.mMasterErrorFlag = false;

            // マスタバージョン情報処理フラグをOnにする
            this.mMasterVersionFlag = true;

            // マスター情報処理フラグをOnにする
            this.mMasterFlag = true;

            // 都道府県マスタ情報処理フラグをOnにする
            this.mPrefectureFlag = true;

            // 該当地域マスタ情報処理フラグをOnにする
            this.mRegionFlag = true;

            // 日本旅プラサーバにマスタバージョン情報を取得する
            String url = this.getString(R.string.request_domain)
                       + this.getString(R.string.request_url_masters_version)
                       + "&app_kind="
                       + this.getString(R.string.request_app_kind);
            // Version reply: all five server versions are stored, overwriting any lowering that a
            // failure in this round has already written.
            mQueue.add(new JsonObjectRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // マスタバージョン情報を管理クラスにセットする
                            JsonUtilMasterVersion masterVersionUtil = new JsonUtilMasterVersion();
                            masterVersionUtil.setResponseParams(response);

                            // マスタバージョン情報をPreferencesに保存する
                            TabiplaSharedPreferences pref =
                                       TabiplaSharedPreferences.getInstance();
                            pref.setAppAreaVersion(
                                              getApplicationContext(),
                                              masterVersionUtil.getAreaVersion());
                            pref.setAppCategoryVersion(
                                              getApplicationContext(),
                                              masterVersionUtil.getCategoryVersion());
                            pref.setAppReportThemeVersion(
                                              getApplicationContext(),
                                              masterVersionUtil.getReportThemeVersion());
                            pref.setAppReportGenreVersion(
                                              getApplicationContext(),
                                              masterVersionUtil.getReportGenreVersion());
                            pref.setAppPageTitleVersion(
                                              getApplicationContext(),
                                              masterVersionUtil.getPageTitleVersion());
                            // If another download in this round has already failed, the freshly
                            // stored area version is lowered again so that failure still forces a
                            // retry. Example: stored 5, server 7; a region failure stores 4 and
                            // sets the flag, then this reply writes 7 and the re-invalidation
                            // leaves 6, which still differs from 7.
                            if (mMasterErrorFlag) {
                                invalidateMasterVersion();
                            }

                            // マスタバージョン情報処理フラグをOffにする
                            mMasterVersionFlag = false;

                            // 最後の処理であれば、プログレスダイアログを閉じる
                            if (mMasterVersionFlag == false
                                        && mMasterFlag == false
                                        && mPrefectureFlag == false
                                        && mRegionFlag == false
                                        && mProgressDialog != null) {

                                // プログレスダイアログを閉じる
                                mProgressDialog.dismiss();
                                // Clearing the field makes any later callback's null test fail, so
                                // the dialog is dismissed only once.
                                mProgressDialog = null;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // A failed version request shows an alert and clears its flag, but
                            // unlike the other three it does not lower the stored area version.
                            showAlertDialog(mContext,
                                    getString(R.string.popup_title_network_error),
                                    getString(R.string.popup_message_top_server_error));

                            // マスタバージョン情報処理フラグをOffにする
                            mMasterVersionFlag = false;

                            // 最後の処理であれば、プログレスダイアログを閉じる
                            if (mMasterVersionFlag == false
                                        && mMasterFlag == false
                                        && mPrefectureFlag == false
                                        && mRegionFlag == false
                                        && mProgressDialog != null) {

                                // プログレスダイアログを閉じる
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                    }));

            // 日本旅プラサーバにマスタ情報を取得する
            url = this.getString(R.string.request_domain)
                + this.getString(R.string.request_url_masters)
                + "&app_kind="
                + this.getString(R.string.request_app_kind);
            // Masters reply: the JSON text is stored in preferences and handed to the application
            // to rebuild its master table. This is the same text checkAppMasterData reloads when
            // the versions match.
            mQueue.add(new JsonObjectRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // 全マスタ情報を管理クラスにセットする
                            JsonUtilMaster masterUtil = new JsonUtilMaster();
                            masterUtil.setResponseParams(response);

                            // マスタ情報をPreferencesに保存する
                            TabiplaSharedPreferences pref =
                                       TabiplaSharedPreferences.getInstance();
                            pref.setAppMasterInfo(
                                              getApplicationContext(),
                                              masterUtil.getMastersJsonText());

                            // マスターテーブルを更新する
                            TabiplaApplication appCommon =
                                 (TabiplaApplication) mContext.getApplicationContext();
                            appCommon.updateMasterTable(
                                              masterUtil.getMastersJsonText());

                            // マスター情報処理フラグをOffにする
                            mMasterFlag = false;

                            // 最後の処理であれば、プログレスダイアログを閉じる
                            if (mMasterVersionFlag == false
                                    && mMasterFlag == false
                                    && mPrefectureFlag == false
                                    && mRegionFlag == false
                                    && mProgressDialog != null) {

                                // プログレスダイアログを閉じる
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            showAlertDialog(mContext,
                                    getString(R.string.popup_title_network_error),
                                    getString(R.string.popup_message_top_server_error));

                            // マスター情報処理フラグをOffにする
                            mMasterFlag = false;
                            // Besides clearing its flag, the failure lowers the stored area
                            // version and sets mMasterErrorFlag, so a version reply arriving later
                            // lowers it again.
                            invalidateMasterVersion();

                            // 最後の処理であれば、プログレスダイアログを閉じる
                            if (mMasterVersionFlag == false
                                        && mMasterFlag == false
                                        && mPrefectureFlag == false
                                        && mRegionFlag == false
                                        && mProgressDialog != null) {

                                // プログレスダイアログを閉じる
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                    }));

            // 日本旅プラサーバに該当地域情報を取得する
            String regionOption = this.getString(R.string.region_option);
            // An empty region_option resource sends the region request without it; a non-empty
            // value is appended after an ampersand as it stands.
            if (regionOption.length() > 0) {
                url = this.getString(R.string.request_domain)
                    + this.getString(R.string.request_url_regions)
                    + "&"
                    + regionOption
                    + "&app_kind="
                    + this.getString(R.string.request_app_kind);
            } else {
                url = this.getString(R.string.request_domain)
                    + this.getString(R.string.request_url_regions)
                    + "&app_kind="
                    + this.getString(R.string.request_app_kind);
            }
            // Region reply: stored in preferences and passed to the application to refresh its
            // region and area tables.
            mQueue.add(new JsonObjectRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // 該当地域情報を管理クラスにセットする
                            JsonUtilRegion regionUtil = new JsonUtilRegion();
                            regionUtil.setResponseParams(response);

                            // 該当地域情報をPreferencesに保存する
                            TabiplaSharedPreferences pref =
                                     TabiplaSharedPreferences.getInstance();
                            pref.setAppRegionInfo(
                                     getApplicationContext(),
                                     regionUtil.getRegionsJsonText());

                            // 地域・該当DBを更新する
                            TabiplaApplication appCommon =
                                     (TabiplaApplication) mContext.getApplicationContext();
                            appCommon.updateRegionAreaTable(
                                           regionUtil.getRegionsJsonText());

                            // 該当地域情報処理フラグをOffにする
                            mRegionFlag = false;

                            // 最後の処理であれば、プログレスダイアログを閉じる
                            if (mMasterVersionFlag == false
                                    && mMasterFlag == false
                                    && mPrefectureFlag == false
                                    && mRegionFlag == false
                                    && mProgressDialog != null) {

                                // プログレスダイアログを閉じる
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            showAlertDialog(mContext,
                                    getString(R.string.popup_title_network_error),
                                    getString(R.string.popup_message_top_server_error));

                            // 該当地域情報処理フラグをOffにする
                            mRegionFlag = false;
                            // Same retry marking as the masters failure: lowers the stored area
                            // version and sets the error flag.
                            invalidateMasterVersion();

                            // 最後の処理であれば、プログレスダイアログを閉じる
                            if (mMasterVersionFlag == false
                                        && mMasterFlag == false
                                        && mPrefectureFlag == false
                                        && mRegionFlag == false
                                        && mProgressDialog != null) {

                                // プログレスダイアログを閉じる
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                    }));

            // 日本旅プラサーバに都道府県マスタ情報を取得する
            url = this.getString(R.string.request_domain)
                    + this.getString(R.string.request_url_prefectures)
                    + "&app_kind="
                    + this.getString(R.string.request_app_kind);
            // Prefecture reply: only stores its JSON in preferences; no table is rebuilt from it
            // here.
            mQueue.add(new JsonObjectRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // 都道府県マスタ情報を管理クラスにセットする
                            JsonUtilPrefecture prefectureUtil =
                                                    new JsonUtilPrefecture();
                            prefectureUtil.setResponseParams(response);

                            // 都道府県マスタ情報をPreferencesに保存する
                            TabiplaSharedPreferences pref =
                                     TabiplaSharedPreferences.getInstance();
                            pref.setAppPrefectureInfo(
                                     getApplicationContext(),
                                     prefectureUtil.getPrefecturesJsonText());

                            // 都道府県マスタ情報処理フラグを
                            // Offにする
                            mPrefectureFlag = false;

                            // 最後の処理であれば、プログレスダイアログを閉じる
                            if (mMasterVersionFlag == false
                                        && mMasterFlag == false
                                        && mPrefectureFlag == false
                                        && mRegionFlag == false
                                        && mProgressDialog != null) {

                                // プログレスダイアログを閉じる
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            showAlertDialog(mContext,
                                    getString(R.string.popup_title_network_error),
                                    getString(R.string.popup_message_top_server_error));

                            // 都道府県マスタ情報処理フラグをOffにする
                            mPrefectureFlag = false;
                            invalidateMasterVersion();

                            // 最後の処理であれば、プログレスダイアログを閉じる
                            if (mMasterVersionFlag == false
                                        && mMasterFlag == false
                                        && mPrefectureFlag == false
                                        && mRegionFlag == false
                                        && mProgressDialog != null) {

                                // プログレスダイアログを閉じる
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                    }));
        }
    }

    @Override
    public void onClick(View v) {

        Logging.d("onClick() called.");

        // Routes a tap by the view's id; any id not listed falls through with no action.
        switch (v.getId()) {

        case R.id.btn_search_spot:
            callAreaSelectActivity();
            break;

        case R.id.btn_report:
            callReportActivity();
            break;
            
        case R.id.btn_search_tabi_plan:
            callSearchTabiPlanActivity();
            break;
            
        case R.id.btn_event:
            callEventCouponListActivity();
            break;
            
        case R.id.btn_report2:
            // 未ログインの場合は、マイページへ遷移させる
            TabiplaSharedPreferences  pref =
                    TabiplaSharedPreferences.getInstance();
            // A stored user id of 0 counts as not logged in, so the second report button sends
            // such users to My Page instead of the destination report screen.
            int userId = pref.getUserID(this.mContext);
            
            if (userId != 0) {
                callDestinationReportActivity();
            } else {
                callMyPageActivity();
            }
            
            break;
                       
        case R.id.btn_guidebook:
            callGuideBookMainActivity();
            break;

        case R.id.btn_mypage:
            callMyPageActivity();
            break;

        case R.id.btn_about_app:
            callAboutAppActivity();
            break;
            
        case R.id.textview_news_info:
            // The news text view opens an external web page through ACTION_VIEW, in whichever app
            // handles that URI.
            callTatsunoMovieWebSite();
            break;
        }
    }
    
    /**
     * マスタ情報の更新をチェックする
     *
     */
    private void checkAppMasterData() {

        // アプリマスタのバージョン情報を取得する
        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
        // The stored versions are read before the request is queued, so the reply can compare the
        // server's values with those held before it overwrote them.
        int oldAreaVersion =
                  pref.getAppAreaVersion(this.getApplicationContext());
        int oldCategoryVersion =
                  pref.getAppCategoryVersion(this.getApplicationContext());
        int oldReportThemeVersion =
                  pref.getAppReportThemeVersion(this.getApplicationContext());
        int oldReportGenreVersion =
                  pref.getAppReportGenreVersion(this.getApplicationContext());
        int oldPageTitleVersion =
                  pref.getAppPageTitleVersion(this.getApplicationContext());

        // 日本旅プラサーバーから最新のマスタ情報を取得してチェックする
        String url = this.getString(R.string.request_domain)
                       + this.getString(R.string.request_url_masters_version)
                       + "&app_kind="
                       + this.getString(R.string.request_app_kind);
        // The reply first stores all five server versions, then compares them with the old ones.
        // Any single difference triggers getAppMasterData; otherwise the master table is rebuilt
        // from the JSON saved earlier. Example: old versions 3,1,2,2,1 against server 3,2,2,2,1
        // differ in the category version, so everything is downloaded again.
        mQueue.add(new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // マスタバージョン情報を管理クラスにセットする
                        JsonUtilMasterVersion masterVersionUtil = new JsonUtilMasterVersion();
                        masterVersionUtil.setResponseParams(response);

                        // マスタバージョン情報をPreferencesに保存する
                        TabiplaSharedPreferences pref =
                                   TabiplaSharedPreferences.getInstance();
                        pref.setAppAreaVersion(
                                          getApplicationContext(),
                                          masterVersionUtil.getAreaVersion());
                        pref.setAppCategoryVersion(
                                          getApplicationContext(),
                                          masterVersionUtil.getCategoryVersion());
                        pref.setAppReportThemeVersion(
                                          getApplicationContext(),
                                          masterVersionUtil.getReportThemeVersion());
                        pref.setAppReportGenreVersion(
                                          getApplicationContext(),
                                          masterVersionUtil.getReportGenreVersion());
                        pref.setAppPageTitleVersion(
                                          getApplicationContext(),
                                          masterVersionUtil.getPageTitleVersion());

                        // 取得したマスタ情報が既存のマスタ情報と同一か否かをチェックする
                        boolean updateCheckFlag = true;

                        if ((oldAreaVersion == masterVersionUtil.getAreaVersion())
                            && (oldCategoryVersion ==
                                     masterVersionUtil.getCategoryVersion())
                            && (oldReportThemeVersion ==
                                    masterVersionUtil.getReportThemeVersion())
                            && (oldReportGenreVersion ==
                                    masterVersionUtil.getReportGenreVersion())
                            && (oldPageTitleVersion ==
                                    masterVersionUtil.getPageTitleVersion())) {

                            updateCheckFlag = false;
                        }

                        if (updateCheckFlag == true) {

                            // マスタ情報の登録を行う
                            getAppMasterData();

                        } else {

                            // 保存している最新マスタ情報を取得する
                            pref = TabiplaSharedPreferences.getInstance();

                            // マスターテーブルを更新する
                            TabiplaApplication appCommon =
                                 (TabiplaApplication) mContext.getApplicationContext();
                            // When nothing changed, the application's master table is still
                            // rebuilt from the stored JSON, so it is refilled on every successful
                            // check without a download.
                            appCommon.updateMasterTable(pref.getAppMasterInfo(mContext));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the stored versions are left untouched and only an alert is
                        // shown; the check is queued again on the next resume.
                        showAlertDialog(mContext,
                                getString(R.string.popup_title_network_error),
                                getString(R.string.popup_message_top_server_error));

                    }
                }));
    }

    // ガイドブックメイン画面へ遷移する
    private void callGuideBookMainActivity() {
        Intent intent = new Intent(this, GuidebookListActivity.class);
        startActivity(intent);
    }

    // マイページ画面へ遷移する
    private void callMyPageActivity() {
        Intent intent = new Intent(this, MyPageActivity.class);
        startActivity(intent);
    }

    // 口コミ投稿メイン画面へ遷移する
    private void callReportActivity() {
        Intent intent = new Intent(this, ReportMainActivity.class);
        startActivity(intent);
    }
    
    // 旅行先口コミ情報メイン画面へ遷移する
    private void callDestinationReportActivity() {
        Intent intent = new Intent(this, DestinationReportMainActivity.class);
        startActivity(intent);
    }

    // タビプラについて画面へ遷移する
    private void callAboutAppActivity() {
        Intent intent = new Intent(this, AboutAppActivity.class);
        startActivity(intent);
    }

	private void callSearchTabiPlanActivity() {
        Intent intent = new Intent(this, PlanSearchActivity.class);
        startActivity(intent);
	}
	
    // タツノ動画紹介WEBページへ遷移する
    private void callTatsunoMovieWebSite() {
        Uri uri = Uri.parse("http://www.city.tatsuno.lg.jp/kouhohisho/dogacorner.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    // 地域選択画面へ遷移する
    private void callAreaSelectActivity() {
        // Opens the area picker with request code 0 and an activity_name extra identifying this
        // caller; the picker's result returns through onActivityResult.
        Intent intent = new Intent(this, AreaSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("activity_name", "TOP_ACTIVITY");
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }
    
    // イベント情報一覧Activityを起動する
    private void callEventCouponListActivity() {
        Intent intent = new Intent(this, EventCouponListActivity.class);
        startActivity(intent);
    }
    

    /**
     * 地域選択Activityから戻った場合の処理を行う
     *
     * @param  requestCode 呼び出し時のリクエストコード
     * @param  resultCode  呼び出し時のリザルトコード
     * @param  data        Activityから返却されたデータ
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a result that carries data is handled. The request code is logged but never
        // checked, so any returning result with data takes this path.
        if (data != null) {
            Bundle bundle = data.getExtras();

            Bundle sendBundle      = null;
            Intent sendIntent = null;

            Logging.d("onActivityResult() called. requestCode="
                      + requestCode
                      + ", resultCode="
                      + resultCode);

            // Only RESULT_OK builds a destination; any other code leaves sendIntent null, and
            // nothing is started.
            switch (resultCode) {
            case RESULT_OK:
                sendIntent = new Intent(this,
                                        SpotMainActivity.class);
                sendBundle = new Bundle();

                // 領域がNearPlaceだったかのチェックを行う
                if (bundle.getString("areaKind").equals("near_place")) {
                    sendBundle.putString("startKind", "topActivity");
                    sendBundle.putString("areaKind", "near_place");

                // 領域がRegion全域であるかのチェックを行う
                } else if (bundle.getString("areaKind").equals("region_all")) {
                    sendBundle.putString("startKind", "topActivity");
                    sendBundle.putString("areaKind", "region_all");
                    sendBundle.putInt("id", bundle.getInt("id"));
                    
                // 領域がPrefecture全域であるかのチェックを行う
                }else if (bundle.getString("areaKind").equals("prefecture_all")) {
                    sendBundle.putString("startKind", "topActivity");
                    sendBundle.putString("areaKind", "prefecture_all");
                    sendBundle.putInt("id", bundle.getInt("id"));

                // 領域がAreaだったかのチェックを行う
                } else if (bundle.getString("areaKind").equals("area")) {
                        sendBundle.putString("startKind", "topActivity");
                        sendBundle.putString("areaKind", "area");
                        sendBundle.putInt("id", bundle.getInt("id"));

                // それ以外はSubareaとして扱う
                } else {
                        sendBundle.putString("startKind", "topActivity");
                        sendBundle.putString("areaKind", "subarea");
                        sendBundle.putInt("id", bundle.getInt("id"));
                }
                break;

            default:
                break;
            }

            // 遷移先があるかのチェックを行う
            if (sendIntent != null) {
                // The bundle built in the switch is attached only when a destination was chosen,
                // then the spot screen is started.
                sendIntent.putExtras(sendBundle);
                startActivity(sendIntent);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Treats a fling as horizontal when its absolute x speed exceeds both the y speed and 300. An
     * end point to the right of the start shows the previous view, otherwise the next. Example:
     * velocityX -800 and velocityY 120 give x 800, which passes, and a leftward swipe shows the
     * next view. Equal speeds, or x at 300 or less, return false.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        
        boolean result = false;
        
        float x = Math.abs(velocityX);
        float y = Math.abs(velocityY);
        if (x > y && x > 300) { // 横方向
            if (e1.getX() < e2.getX() ){
                // 前のイメージ を表示
                this.mViewFlipper.showPrevious();
            } else {
                // 次のイメージ
                this.mViewFlipper.showNext();
            }
            result = true;
        } else if (x < y) { // 縦方向
            result = false;
        }
        return result;
    }
    
    /**
     * Serves the recommended-spot cards to the gallery, repeating the ten entries so the list
     * appears endless, and makes each card's image open its spot.
     */
    class ImageAdapter extends BaseAdapter {

       private Context mContext;
       /**
        * Resource id read from index 0 of the GalleryBackImage styleable; 0 when the theme does
        * not define it.
        */
       int BackResId;

       public ImageAdapter(Context c)  {
           mContext = c;
           TypedArray typedArray =
               TopActivity.this.obtainStyledAttributes(R.styleable.GalleryBackImage);
           BackResId = typedArray.getResourceId(0, 0);
           // The TypedArray is recycled as soon as its single value has been read.
           typedArray.recycle();
       }

       public int getCount() {
           // Ten images times 10000 gives 100000 positions, so the gallery can keep scrolling for
           // a long time before reaching either end.
           return mOsusumeImageIds.length * 10000;
       }

       public Object getItem(int position) {
           // Items carry no data of their own; the position serves as both the item and its id.
           return position;
       }

       public long getItemId(int position) {
           return position;
       }

       public View getView(int position, View convertView, ViewGroup parent) {
           // 無限スクロール用の位置を画像配列内の位置に変換する
           int count = position / mOsusumeImageIds.length;
           int localPositon = 0;
           if (count > 0) {
               localPositon = position - (mOsusumeImageIds.length * count);
           } else {
               localPositon = position;
           }

           LayoutInflater inflater =
               (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

           // A new item view is inflated for each call, and each card gets its own click listener
           // bound to its spot id.
           View galleryView =
               inflater.inflate(R.layout.top_osusume_image_one_item, null);
           LinearLayout parentView = (LinearLayout) galleryView;
           
           ImageView imageView = (ImageView) parentView.findViewById(R.id.image_top_osusume_image);
           imageView.setImageResource(mOsusumeImageIds[localPositon]);

           TextView textView = (TextView) parentView.findViewById(R.id.text_top_osusume_title);
           textView.setText(mOsusumeTitleIds[localPositon]);
           
           // Held in a final local so the click listener keeps the id of this card rather than
           // reading the arrays later.
           final String osusumeSpotId = mOsusumeSpotIds[localPositon];
           imageView.setOnClickListener(new View.OnClickListener(){
               public void onClick(View v) {

                   // An empty id or the value 1 marks a card with no destination; tapping it does
                   // nothing.
                   if (osusumeSpotId.equals("") ||
                            osusumeSpotId.equals("1")) {
                       
                   } else {
                       
                       // 特定IDの場合は、外部アプリへ遷移する
                       if (osusumeSpotId.equals("00000001")) {
                           // One special id opens another app instead of a spot screen: if that
                           // package is installed its launch intent is started, otherwise its
                           // market details page is opened.
                           String appId = "jp.dorvorix.android.kumejima";
                           try {
                               PackageManager pm = TopActivity.this.getPackageManager();
                               // getApplicationInfo throws NameNotFoundException when the package
                               // is not installed, and the catch below uses that to fall back to
                               // the market page.
                               ApplicationInfo appInfo = pm.getApplicationInfo(appId, PackageManager.GET_META_DATA);
                               if (appInfo != null) {
                                   // インストール済みの場合は、アプリを起動する
                                   Intent intent = pm.getLaunchIntentForPackage(appId);
                                   startActivity(intent);
                               }
                           } catch (PackageManager.NameNotFoundException e) {
                               // 未インストールの場合は、マーケットへ遷移する
                               Uri uriUrl = Uri.parse("market://details?id=" + appId);
                               Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                               startActivity(intent);
                           }
                       } else {
                           Intent intent = new Intent(mContext, SpotMainActivity.class);
                           Bundle bundle = new Bundle();
                           bundle.putString("startKind", "topActivityOsusume");
                           // Integer.valueOf parses the ten-digit id. 1601000064 fits below the
                           // int maximum of 2147483647, while a non-numeric id would throw
                           // NumberFormatException.
                           bundle.putInt("spot_id", Integer.valueOf(osusumeSpotId));
                           intent.putExtras(bundle);
                           startActivity(intent);
                       }
                   }
               }
           });
           return galleryView;
       }
    }
}
