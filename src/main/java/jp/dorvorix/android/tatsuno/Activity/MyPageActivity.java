/*
 * Runs the whole user area in one activity. Its nine panels share one layout: login, registration,
 * web-based Facebook sign-in, profile summary, reports list, photo album, bookmarks, settings and
 * profile editor. changeLayout shows one panel, hides the others, sets the header and footer,
 * records the panel in mNowLayout and starts any fetch that panel needs. All requests go through
 * one Volley RequestQueue, and user data is kept in TabiplaSharedPreferences, which updateMyPage
 * and myProfileEditView read back. Login, registration and the web sign-in all end the same way:
 * store the user id, call execPostit to cache bookmark JSON in the application object, then open
 * the summary. The reports and album panels page with the shared mOffset field, and the profile
 * editor gathers a photo and selected ids through onActivityResult before UpdateProfileAsyncTask
 * uploads them as a multipart POST.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ImagesInfo;
import jp.dorvorix.android.tatsuno.bean.KenminInfo;
import jp.dorvorix.android.tatsuno.bean.PostitInfo;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilImages;
import jp.dorvorix.android.tatsuno.json.JsonUtilKenmin;
import jp.dorvorix.android.tatsuno.json.JsonUtilPostit;
import jp.dorvorix.android.tatsuno.json.JsonUtilReport;
import jp.dorvorix.android.tatsuno.json.JsonUtilSpot;
import jp.dorvorix.android.tatsuno.json.JsonUtilUserInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilUserLogin;
import jp.dorvorix.android.tatsuno.json.JsonUtilUserLogout;
import jp.dorvorix.android.tatsuno.json.JsonUtilUserPost;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;
import jp.dorvorix.android.tatsuno.widget.MyPageBookmarkListAdapter;
import jp.dorvorix.android.tatsuno.widget.ReportListAdapter;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * マイページアクティビティクラス
 * 
 */
public class MyPageActivity extends TabiplaBaseActivity implements OnClickListener {

  /**
   * ログイン画面
   */
  private final int MYPAGE_TYPE_LOGIN = 0;
  /**
   * ユーザー登録画面
   */
  private final int MYPAGE_TYPE_LOGIN_REGIST = 1;
  /**
   * マイページ画面
   */
  private final int MYPAGE_TYPE_MYPAGE = 2;
  /**
   * マイ通報画面
   */
  private final int MYPAGE_TYPE_REPORT = 3;
  /**
   * マイアルバム画面
   */
  private final int MYPAGE_TYPE_ALBUM = 4;
  /**
   * ブックマーク画面
   */
  private final int MYPAGE_TYPE_BOOKMARK = 5;
  /**
   * 設定画面
   */
  private final int MYPAGE_TYPE_SETTING_MAIN = 6;
  /**
   * 設定（プロフィール設定）
   */
  private final int MYPAGE_TYPE_SETTING_PROFILE = 7;
  /**
   * Facebookログイン
   */
  private final int MYPAGE_TYPE_FACEBOOK_LOGIN = 8;

  /**
   * Progress Dialog
   */
  private ProgressDialog mProgressDialog = null;

  /**
   * プロフィール更新確認ダイアログ
   */
  private Dialog mUpdateProfileConfirmDialoig = null;

  /**
   * コンテキスト
   */
  MyPageActivity mContext = null;

  /**
   * Volleyへのリクエストキュー
   */
  private RequestQueue mQueue = null;

  /**
   * Icon画像取得オブジェクト
   */
  private ImageLoader mImageLoader = null;

  /**
   * 画像取得リスナー
   */
  private ImageLoader.ImageListener mImageListener = null;

  /**
   * ブックマークリスとアダプター
   */
  private MyPageBookmarkListAdapter mBookmarkAdapter = null;

  /**
   * ブックマークリスト
   */
  private ArrayList<SpotInfo> mBookmarkList = null;

  /**
   * ブックマークリスと
   */
  private ListView mBookmarkListView = null;

  /**
   * 現在のレイアウト
   */
  private int mNowLayout = 0;

  /**
   * ユーザー情報取得済みフラグ
   */
  private boolean mGetUserInfoFlag = false;

  /**
   * Facebookログイン用Web機能
   */
  private WebView mFacebookLoginWebView = null;

  /**
   * 終了処理実施フラグ(true:実施)
   */
  private boolean mExitFlag = false;

  /**
   * ブックマーク：登録解除モードフラグ（true:モード）
   */
  private boolean mBookmarkDeleteModeFlag = false;

  /**
   * プロフィール変更時の民間
   */
  private ArrayList<Integer> mProfileChangeInfo = null;

  /**
   * マイピクチャファイル名
   */
  private String mMyPictureFilePath = "";

  /**
   * オフセット
   */
  private int mOffset = 0;
  /**
   * リミット(一時にリクエストする報告数を規定
   */
  private int mLimit = 10;

  /**
   * レポートリスト
   */
  private ListView mReportListView = null;

  /**
   * リストView:フッタ
   */
  private View mReportListFooter = null;

  /**
   * 報告リスとアダプター
   */
  private ReportListAdapter mAdapter = null;

  /**
   * レポートインフォメーションリスト
   */
  private ArrayList<ReportInfo> mReportList = null;

  /**
   * 民間選択用の都道府県ＩＤ
   */
  private int mKenminPrefectureId = 0;

  /**
   * UIスレッド制御用ハンドラ
   */
  private Handler mUiThreadHandler = null;

  /**
   * Builds every long-lived helper before the last step calls changeLayout, because that call may
   * at once enqueue requests and show the progress dialog. The login flag stored in preferences
   * picks the first panel.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // mContext is the activity itself. Inner callbacks use it for dialogs and intents, and
    // onDestroy clears it so late callbacks can tell the screen is gone.
    mContext = this;

    // レイアウトをセット
    setContentView(R.layout.mypage);

    // プログレスダイアログの準備
    mProgressDialog = new ProgressDialog(this);
    mProgressDialog.setMessage(getString(R.string.progress_message_wait));
    // One spinner dialog is shared by the user-info, bookmark, report and album requests, and each
    // of their callbacks dismisses it.
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    // 変更情報更新時の確認ダイアログの準備
    mUpdateProfileConfirmDialoig =
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.popup_title_confirm))
            .setMessage(getString(R.string.popup_message_profile_update_confirm))
            .setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                  // Confirmed profile update: connectivity is checked at tap time, and a missing
                  // connection shows the network dialog and sends nothing.
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    if (!getNetworkStatus()) {
                      // ダイアログ表示
                      mContext
                          .showAlertDialog(
                              mContext,
                              getString(R.string.popup_title_network_error),
                              getString(R.string.popup_message_network_error));
                      return;
                    } else {
                      // The task is posted through mUiThreadHandler, which is assigned further
                      // down in onCreate but before any button can be tapped. Because the handler
                      // was built on the main thread, the task is created and executed on the main
                      // thread, as AsyncTask.execute needs.
                      mUiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                          UpdateProfileAsyncTask task = new UpdateProfileAsyncTask(mContext);
                          task.execute();
                        }
                      });
                    }
                  }
                }).setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                  // The No button only closes the dialog; the editor keeps its unsaved input.
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                  }
                })
            .create();

    // Handlerの生成
    mUiThreadHandler = new Handler();

    // RequestQueueを作成
    mQueue = Volley.newRequestQueue(this);

    // ImageLoadeの生成.
    mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());

    // ブックマーク用View生成
    mBookmarkList = new ArrayList<SpotInfo>();
    // ブックマーク用のアダプタ生成
    mBookmarkAdapter = new MyPageBookmarkListAdapter(mContext, mBookmarkList);
    // ブックマーク用画像読み込み用にインスタンスを更新
    mBookmarkAdapter.setRequestVolley(mQueue);
    // リストViewを取得
    mBookmarkListView = (ListView) findViewById(R.id.listview_mypage_bookmark);
    // アテーネターにリスナーをセット
    mBookmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      // Takes the SpotInfo through the ListView so the tapped position maps to mBookmarkList.
      // SpotMainActivity receives the spot id and a startKind tag that names this screen as the
      // caller.
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        SpotInfo item = (SpotInfo) listView.getItemAtPosition(position);
        Intent intent = new Intent(mContext, SpotMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("startKind", "myPageBookmark");
        bundle.putInt("spot_id", item.id);
        intent.putExtras(bundle);

        // スポット詳細画面へ遷移
        MyPageActivity.this.startActivity(intent);

        return;
      }
    });
    // アテーネターをセット
    mBookmarkListView.setAdapter(mBookmarkAdapter);

    // 報告用View生成
    mReportList = new ArrayList<ReportInfo>();
    // 報告用のアダプタ生成
    mAdapter = new ReportListAdapter(mContext, mReportList);
    // 報告用画像読み込み用にインスタンスを更新
    mAdapter.setRequestVolley(mQueue);
    // リストViewを取得
    mReportListView = (ListView) findViewById(R.id.listview_mypage_report);
    // リストviewにフッタを生成
    mReportListFooter = (View) getLayoutInflater().inflate(R.layout.report_list_footer, null);
    // The footer is attached before setAdapter and taken off right after. On older Android
    // releases addFooterView is only allowed before an adapter is set, and getReportInfo adds and
    // removes this footer later as pages arrive.
    mReportListView.addFooterView(mReportListFooter);
    // アテーネターをセット
    mReportListView.setAdapter(mAdapter);

    // アテーネターにリスナーをセット
    mReportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      // Switches on the id of the tapped row view; both known cases only log and read the
      // ReportInfo, so a row tap causes no navigation.
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (view.getId()) {
        case R.id.image_report_user:
          // アカウント
          Logging.d("ImageView onItemClick() called.");
          ListView listView = (ListView) parent;
          ReportInfo item = (ReportInfo) listView.getItemAtPosition(position);
          break;
        case R.id.btn_spot_select:
          // スポット画面遷移用ボタン
          Logging.d("ButtonView onItemClick() called.");
          listView = (ListView) parent;
          item = (ReportInfo) listView.getItemAtPosition(position);
          break;
        default:
          break;
        }
      }
    });
    // リストviewのフッタを削除
    mReportListView.removeFooterView(mReportListFooter);

    // ユーザー情報の確認
    if (!TabiplaSharedPreferences.getInstance().getUserLoginStatus(mContext)) {
      // With no stored login the login panel opens. Otherwise the summary opens, and because
      // mGetUserInfoFlag starts false it fetches the user details first.
      changeLayout(MYPAGE_TYPE_LOGIN);
    } else {
      changeLayout(MYPAGE_TYPE_MYPAGE);
    }
  }

  /**
   * Stopping the queue halts its dispatchers while the activity is hidden. Requests already
   * queued, or added meanwhile, wait until onResume starts it again.
   */
  @Override
  protected void onPause() {
    super.onPause();

    if (mQueue != null) {
      mQueue.stop();
    }
  }

  @Override
  protected void onResume() {
    // Restarts the queue stopped in onPause so pending requests go out again.
    super.onResume();

    if (mQueue != null) {
      mQueue.start();
    }
  }

  /**
   * After this, mContext is null, so the Volley error callbacks that check it skip their dialogs
   * when a reply arrives late.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    mContext = null;
  }

  /**
   * Dispatches header and login-panel buttons. Each branch hides the soft keyboard first, and both
   * header buttons act on the panel recorded in mNowLayout.
   */
  @Override
  public void onClick(View v) {
    Logging.d("onClick() called.");

    switch (v.getId()) {
    // Back goes one level up for sub-panels: registration and web sign-in return to login, and the
    // profile editor returns to settings. On footer-level panels it closes the activity. On the
    // login panel no branch matches, so the tap does nothing.
    case R.id.btn_header_left:
      // 戻るボタン
      softKeyBoardHide(v);
      if (mNowLayout == MYPAGE_TYPE_LOGIN_REGIST) {
        changeLayout(MYPAGE_TYPE_LOGIN);
      } else if (mNowLayout == MYPAGE_TYPE_MYPAGE) {
        finish();
      } else if (mNowLayout == MYPAGE_TYPE_BOOKMARK) {
        finish();
      } else if (mNowLayout == MYPAGE_TYPE_FACEBOOK_LOGIN) {
        changeLayout(MYPAGE_TYPE_LOGIN);
      } else if (mNowLayout == MYPAGE_TYPE_SETTING_MAIN) {
        finish();
      } else if (mNowLayout == MYPAGE_TYPE_REPORT) {
        finish();
      } else if (mNowLayout == MYPAGE_TYPE_ALBUM) {
        finish();
      } else if (mNowLayout == MYPAGE_TYPE_SETTING_PROFILE) {
        changeLayout(MYPAGE_TYPE_SETTING_MAIN);
      }
      break;
    // The right header button acts only on registration, where it submits, and in the profile
    // editor. The editor asks for confirmation only after checkProfileInputData passes.
    case R.id.btn_header_right:
      // 完了ボタン選択時
      softKeyBoardHide(v);
      if (mNowLayout == MYPAGE_TYPE_LOGIN_REGIST) {
        // 新規アカウントの登録実行
        execNewAccountRegist();
      } else if (mNowLayout == MYPAGE_TYPE_BOOKMARK) {
        // 何もしない
      } else if (mNowLayout == MYPAGE_TYPE_SETTING_PROFILE) {
        // 完了ボタン
        if (checkProfileInputData() == true) {
          // 入力データチェックＯＫ
          execUpdateProfileInfo();
        }
      }
      break;
    case R.id.btn_login_login:
      // ログインボタン選択時
      softKeyBoardHide(v);
      // Login reads both fields from the login panel and reports empty input itself.
      execLogin();
      break;
    case R.id.btn_login_regist:
      // 新規ユーザー登録ボタン選択時
      softKeyBoardHide(v);
      // Opening registration only swaps panels; the form fields keep whatever was typed earlier.
      changeLayout(MYPAGE_TYPE_LOGIN_REGIST);
      break;
    case R.id.btn_login_facebook:
      // Facebookログイン
      softKeyBoardHide(v);
      // Switching to this panel builds and loads the sign-in WebView through facebookLoginView.
      changeLayout(MYPAGE_TYPE_FACEBOOK_LOGIN);
      break;
    case R.id.btn_login_no_login:
      // 非ログイン
      softKeyBoardHide(v);
      // Continuing without login just closes the activity; nothing is stored.
      finish();
      break;
    case R.id.btn_user_regist:
      // ユーザー登録ボタン
      softKeyBoardHide(v);
      // The in-form register button checks mNowLayout, so it only submits while the registration
      // panel is current.
      if (mNowLayout == MYPAGE_TYPE_LOGIN_REGIST) {
        // 新規アカウントの登録実行
        execNewAccountRegist();
      }
      break;
    default:
      break;
    }
  }

  /**
   * mypgae_footer.xmlからコールされるコールバックメソッド
   * 
   * @param v
   * 
   */
  public void onFooterButton(View v) {
    Logging.d("onFooterButton() called.");

    // Footer tabs map one to one onto changeLayout targets. The report and album tabs restart
    // paging at offset 0 inside changeLayout, and the bookmark tab clears the delete-mode flag
    // first.
    switch (v.getId()) {
      case R.id.linear_layout_mypage_footer_mypage:
        // マイページ
        changeLayout(MYPAGE_TYPE_MYPAGE);
        break;
      case R.id.linear_layout_mypage_footer_report:
        // 報告
        changeLayout(MYPAGE_TYPE_REPORT);
        break;
      case R.id.linear_layout_mypage_footer_photo:
        // 写真
        changeLayout(MYPAGE_TYPE_ALBUM);
        break;
      case R.id.linear_layout_mypage_footer_bookmark:
        // ブックマーク
        mBookmarkDeleteModeFlag = false;
        changeLayout(MYPAGE_TYPE_BOOKMARK);
        break;
      case R.id.linear_layout_mypage_footer_setting:
        // 設定
        changeLayout(MYPAGE_TYPE_SETTING_MAIN);
        break;

      default:
        break;
    }
  }

  /**
   * mypgae_setting.xmlからコールされるコールバックメソッド
   * 
   * @param v
   * 
   */
  public void onSettingClick(View v) {
    Logging.d("onSettingClick() called.");

    // Settings rows: profile opens the editor panel in this activity, while password change, about
    // and contact start other activities.
    switch (v.getId()) {
    case R.id.relative_layout_setting_profile:
      // プロフィール設定
      changeLayout(MYPAGE_TYPE_SETTING_PROFILE);
      break;
    case R.id.relative_layout_setting_change_password:
      {
        // パスワード変更
        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
        // Accounts whose stored auth type equals "facebook" get an error dialog instead of the
        // password screen; any other stored value goes on to the password activity.
        if (pref.getAuthType(this).equals("facebook")) {
          // Facebook認証ユーザーはパスワード変更不可能
          new AlertDialog.Builder(this)
          .setTitle(getString(R.string.popup_title_error))
          .setMessage(getString(R.string.popup_message_password_change_facebook_account_error))
          .setPositiveButton(getString(R.string.yes),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              }).show();
        } else {
          // The password screen receives the stored user name and user id as extras.
          Intent intent = new Intent(mContext, MyPageSettingPasswordActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("user_name", pref.getUserName(mContext));
          bundle.putInt("user_id", pref.getUserID(mContext));
          intent.putExtras(bundle);
          startActivity(intent);
        }
      }
      break;
    case R.id.relative_layout_setting_logout:
      // ログアウト
      execLogout();
      break;
    case R.id.relative_layout_setting_app_discription:
      // このアプリについて
      {
        Intent intent = new Intent(this, AboutAppActivity.class);
        startActivity(intent);
      }
      break;
    case R.id.relative_layout_setting_contact:
      // お問い合わせ
      execContact();
      break;
    default:
      break;
      
    }
  }

  /**
   * 写真設定後(ギャラリーからの写真選択）に呼ばれるメソッド
   * 
   * @param requestCode
   * @param resultCode
   * @param data
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 0 comes from both the gallery and the camera choice in myProfileEditView, and
    // 100 comes from KenminSelectActivity. A cancelled result, or any other code, is ignored.
    if (requestCode == 0 && resultCode == RESULT_OK) {
      /** ギャラリー・カメラ呼び出し時 **/
      // 写真編集
      Uri imageUri = data.getData();
      // A gallery pick returns a content Uri, which TabiplaUtil turns into a display bitmap. A
      // camera capture started without an output Uri returns no Uri, so its thumbnail bitmap is
      // read from the "data" extra. The path saved next, either the picked media file or that
      // bitmap written to profile_camera.jpg, is what UpdateProfileAsyncTask later uploads.
      Bitmap bitmap = imageUri != null ? TabiplaUtil.createDisplayImage(mContext, imageUri)
          : (Bitmap) data.getExtras().get("data");

      // The image is looked up inside the profile editor panel, the panel that started the pick.
      ScrollView sv = (ScrollView) mContext.findViewById(R.id.mypage_setting_profile);
      ImageView imageView = (ImageView) sv.findViewById(R.id.image_profile_myimage);

      // 選択された写真の表示
      imageView.setImageBitmap(bitmap);

      // 写真ファイルのPahtの保存
      mMyPictureFilePath = imageUri != null ? TabiplaUtil.getMediaFilePath(mContext, imageUri)
          : TabiplaUtil.saveCameraImage(mContext, bitmap, "profile_camera.jpg");

    } else if (requestCode == 100 && resultCode == RESULT_OK) {
      /** 選択された民間情報の反映 **/
      Bundle bundle = data.getExtras();
      // These defaults cover a reply without extras: every id 0 and every name empty, which ends
      // in an empty selection and a blank label.
      int kenmin_id1 = 0;
      int kenmin_id2 = 0;
      int kenmin_id3 = 0;
      String kenmin_name1 = "";
      String kenmin_name2 = "";
      String kenmin_name3 = "";
      if (bundle != null) {
        kenmin_id1 = bundle.getInt("kenmin_id1");
        kenmin_id2 = bundle.getInt("kenmin_id2");
        kenmin_id3 = bundle.getInt("kenmin_id3");
        kenmin_name1 = bundle.getString("kenmin_name1");
        kenmin_name2 = bundle.getString("kenmin_name2");
        kenmin_name3 = bundle.getString("kenmin_name3");
      }

      // A new list replaces the previous selection. Ids equal to 0 mark unused slots and are
      // skipped, so the list holds zero to three ids in slot order.
      mProfileChangeInfo = null;
      mProfileChangeInfo = new ArrayList<Integer>();
      if (kenmin_id1 != 0) mProfileChangeInfo.add(kenmin_id1);
      if (kenmin_id2 != 0) mProfileChangeInfo.add(kenmin_id2);
      if (kenmin_id3 != 0) mProfileChangeInfo.add(kenmin_id3);

      // 民間名称の表示
      ScrollView sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      TextView kenminText = (TextView) sv.findViewById(R.id.text_profile_kenmin_name);
      // The label joins names by list size, taking name1, then name2, then name3. For example, ids
      // (4, 7, 0) with names A and B give a two-item list and the text A/B.
      if (mProfileChangeInfo.size() > 0) {
        String text = kenmin_name1;
        if (mProfileChangeInfo.size() == 2) {
          text = text + "/" + kenmin_name2;
        } else if (mProfileChangeInfo.size() == 3) {
          text = text + "/" + kenmin_name2 + "/" + kenmin_name3;
        }
        kenminText.setText(text);
      } else {
        // An empty selection clears the label shown under the kenmin row.
        kenminText.setText("");
      }
    }
  }


  /**
   *  報告リストを更新する
   * @param v
   */
  public void onClickMoreReport(View v) {
    // The "more" footer moves the shared offset on by one page: 10 for reports, equal to mLimit,
    // and 12 for the album. For example, two taps on the reports panel request offsets 10 and then
    // 20. On other panels the tap is ignored.
    Logging.d("onClickMoreReport() called.");
    if (mNowLayout == MYPAGE_TYPE_REPORT) {
      mOffset = mOffset + 10;
      getReportInfo();
    }else if (mNowLayout == MYPAGE_TYPE_ALBUM) {
      mOffset = mOffset + 12;
      getAlbumInfo();
    }
  }

  /**
   *  問い合わせ実行
   */
  private void execContact() {
    // ACTION_SENDTO with a mailto Uri opens a mail composer addressed to the contact address; only
    // apps that handle mailto links are offered.
    Uri uri = Uri.parse("mailto:info@contact.example");
    Intent contact = new Intent(Intent.ACTION_SENDTO, uri);
    mContext.startActivity(contact);
  }

  /**
   *  ログイン実行
   */
  private void execLogin() {
    // Both fields must be non-empty before connectivity is checked. The GET query comes from
    // JsonUtilUserLogin.parseRequestParams followed by the app_kind parameter.
    LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);

    EditText mail = (EditText) ll.findViewById(R.id.edit_login_mail);
    EditText pass = (EditText) ll.findViewById(R.id.edit_login_pass);

    if (!mail.getText().toString().equals("") && !pass.getText().toString().equals("")) {
      // ネットワーク接続確認
      if (!getNetworkStatus()) {
        // ダイアログ表示
        showAlertDialog(this, getString(R.string.popup_title_network_error),
            getString(R.string.popup_message_network_error));
      } else {
        // 非同期通信用オブジェクト生成
        JsonUtilUserLogin loginUtil = new JsonUtilUserLogin();
        // リクエストパラメータのセット
        loginUtil.setRequestParams(mail.getText().toString(), pass.getText().toString());
        // URLの生成
        String url = getString(R.string.request_domain) + getString(R.string.request_url_login)
            + loginUtil.parseRequestParams() + "&app_kind=" + getString(R.string.request_app_kind);

        // リクエスト
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
            url, null,
            new Response.Listener<JSONObject>() {
              // A new JsonUtilUserLogin decodes the reply. Status code 0 means success; any other
              // code shows the server's status message in parentheses under the error text.
              @Override
              public void onResponse(JSONObject response) {
                // 受信したjsonからユーザー情報を構築する
                JsonUtilUserLogin loginUtil = new JsonUtilUserLogin();
                loginUtil.setResponseParams(response);

                if (loginUtil.getStatusCode() != 0) {
                  // ステータスコード != 0 :エラー発生
                  String message = "\n(" + loginUtil.getStatusMessage() + ")";
                  // mContext is null once onDestroy has run, so a reply that arrives after the
                  // activity is gone shows no dialog.
                  if (mContext != null) {
                    showAlertDialog(
                        mContext,
                        getString(R.string.popup_title_error),
                        getString(R.string.popup_message_login_server_error)
                        + message);
                  }
                } else {
                  // ログイン成功
                  // ユーザーIDを設定
                  TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
                  // Login status and user id are stored before execPostit and changeLayout run,
                  // because both read the user id from preferences. changeLayout then fetches the
                  // user details while mGetUserInfoFlag is false.
                  pref.setUserLoginStatus(mContext, true);
                  pref.setUserID(mContext, loginUtil.getUserId());
                  Logging.d("Login Success user_id=" + loginUtil.getUserId());
                  // ブックマーク情報の取得
                  execPostit();
                  // マイページログイン済み画面へ遷移
                  changeLayout(MYPAGE_TYPE_MYPAGE);
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                Logging.e("onErrorResponse() called.");
                if (mContext != null) {
                  showAlertDialog(
                      mContext,
                      getString(R.string.popup_title_error),
                      getString(R.string.popup_message_server_error));
                }
              }
            });
        // リクエストに追加(送信)
        mQueue.add(jsonObjectRequest);
      }
    } else {
      // ダイアログ表示
      showAlertDialog(this, getString(R.string.popup_title_error),
          getString(R.string.popup_message_login_input_error));
    }
  }

  /**
   *  ログアウト実行
   */
  private void execLogout() {
    // 確認ダイアログ表示
    new AlertDialog.Builder(this)
      .setTitle(getString(R.string.popup_title_confirm))
      .setMessage(getString(R.string.popup_message_logout_confirm))
      .setPositiveButton(getString(R.string.yes),
          new DialogInterface.OnClickListener() {
            // Logout runs only after confirmation and a connectivity check. The GET carries the
            // stored user id through JsonUtilUserLogout.parseRequestParams plus app_kind.
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (!getNetworkStatus()) {
                // ダイアログ表示
                mContext
                    .showAlertDialog(
                        mContext,
                        getString(R.string.popup_title_network_error),
                        getString(R.string.popup_message_network_error));
                return;
              }

              TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
              // 非同期通信用オブジェクト生成
              JsonUtilUserLogout logoutUtil = new JsonUtilUserLogout();
              // リクエストパラメータのセット
              logoutUtil.setRequestParams(pref.getUserID(getApplicationContext()));
              // URLの生成
              String url = getString(R.string.request_domain)
                  + getString(R.string.request_url_logout)
                  + logoutUtil.parseRequestParams() + "&app_kind="
                  + getString(R.string.request_app_kind);

              // リクエスト
              JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                  url, null,
                  new Response.Listener<JSONObject>() {
                    // The logout reply is decoded with the login helper, which is used here only
                    // for its status code and message.
                    @Override
                    public void onResponse(JSONObject response) {
                      // 受信したjsonから結果を構築する
                      JsonUtilUserLogin loginUtil = new JsonUtilUserLogin();
                      loginUtil.setResponseParams(response);

                      if (loginUtil.getStatusCode() != 0) {
                        // ステータスコード != 0 :エラー発生
                        String message = "\n(" + loginUtil.getStatusMessage() + ")";
                        if (mContext != null) {
                          showAlertDialog(
                              mContext,
                              getString(R.string.popup_title_error),
                              getString(R.string.popup_message_logout_server_error)
                              + message);
                        }
                      } else {
                        // ログアウト成功
                        // ユーザー情報をクリア
                        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
                        // On success the stored user data and the cached bookmark JSON in the
                        // application object are cleared, then the activity closes instead of
                        // switching panels.
                        pref.clearUserIngo(getApplicationContext());
                        ((TabiplaApplication)getApplicationContext()).setBookmarkInfo("");
                        Logging.d("Logout Success");
                        // 画面を終了
                        finish();
                      }
                    }
                  }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                      Logging.e("onErrorResponse() called.");
                      if (mContext != null) {
                        showAlertDialog(
                            mContext,
                            getString(R.string.popup_title_error),
                            getString(R.string.popup_message_server_error));
                      }
                    }
                  });
              // リクエストに追加(送信)
              mQueue.add(jsonObjectRequest);
            }
          }).setNegativeButton(getString(R.string.no),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          }).show();
  }

  /**
   *   登録済みポイント情報の取得
   */
  private void execPostit() {
    // Fetches the user's bookmark entries for the stored user id and caches the raw reply in the
    // application object; no panel on this screen is redrawn from it. Offline, only the network
    // dialog is shown.
    if (!getNetworkStatus()) {
      // ダイアログ表示
      showAlertDialog(this, getString(R.string.popup_title_network_error),
          getString(R.string.popup_message_network_error));
    } else {
      TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();

      int userId = pref.getUserID(mContext);
      // URLの生成
      String url = getString(R.string.request_domain) + getString(R.string.request_url_get_postit)
          + "&user_id=" + String.valueOf(userId) + "&app_kind="
          + getString(R.string.request_app_kind);

      // リクエスト
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
          url, null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              // 受信したブックマーク情報を共通オブジェクトに設定
              TabiplaApplication app = ((TabiplaApplication) getApplicationContext());
              // response.toString() stores the whole JSON object as text, so anything that reads
              // setBookmarkInfo's value must parse it as an object.
              app.setBookmarkInfo(response.toString());
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Logging.e("onErrorResponse() called.");
              if (mContext != null) {
                showAlertDialog(
                    mContext,
                    getString(R.string.popup_title_error),
                    getString(R.string.popup_message_server_error));
              }
            }
          });
      // リクエストに追加(送信)
      mQueue.add(jsonObjectRequest);
    }
  }

  /**
   *  新規ユーザー登録実行
   */
  private void execNewAccountRegist() {
    // All three fields must be non-empty before the confirmation dialog appears. The handler reads
    // the fields again when the user confirms.
    EditText name = (EditText) findViewById(R.id.edit_regist_name);
    EditText mail = (EditText) findViewById(R.id.edit_regist_mail);
    EditText pass = (EditText) findViewById(R.id.edit_regist_pass);

    if (!mail.getText().toString().equals("")
        && !pass.getText().toString().equals("")
        && !name.getText().toString().equals("")) {

      // 確認ダイアログ表示
      new AlertDialog.Builder(this)
          .setTitle(getString(R.string.popup_title_confirm))
          .setMessage(getString(R.string.popup_message_new_account_regist_confirm))
          .setPositiveButton(getString(R.string.yes),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // Connectivity is checked at confirmation time; without it the request is not
                  // built.
                  if (!getNetworkStatus()) {
                    // ダイアログ表示
                    mContext
                        .showAlertDialog(
                            mContext,
                            getString(R.string.popup_title_network_error),
                            getString(R.string.popup_message_network_error));
                    return;
                  }

                  EditText name = (EditText) findViewById(R.id.edit_regist_name);
                  EditText mail = (EditText) findViewById(R.id.edit_regist_mail);
                  EditText pass = (EditText) findViewById(R.id.edit_regist_pass);
                  // Form body, so that the password stays out of the URL
                  String params = "";
                  // Each value is URL-encoded as UTF-8 and joined into a form body. For example,
                  // name "a b" gives user[name]=a+b. Java guarantees UTF-8 support, so the catch
                  // cannot fire for this charset name.
                  try {
                    params = params + "user[name]=" + URLEncoder.encode(name.getText().toString(), "UTF-8");
                    params = params + "&user[mail]=" + URLEncoder.encode(mail.getText().toString(), "UTF-8");
                    params = params + "&user[password]=" + URLEncoder.encode(pass.getText().toString(), "UTF-8");
                  } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                  }
                  // The final copy lets the anonymous request subclass below return the body from
                  // getBody.
                  final String form = params;
                  // Only app_kind goes in the query string; the account fields travel in the POST
                  // body.
                  String url = getString(R.string.request_domain)
                          + getString(R.string.request_url_users)
                          + "?app_kind=" + getString(R.string.request_app_kind);

                  // リクエスト
                  JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                      url, null,
                      new Response.Listener<JSONObject>() {
                        // Status code 0 sets mExitFlag, so the result dialog's button knows to log
                        // the user in. Other codes add the server status message to the error
                        // text.
                        @Override
                        public void onResponse(JSONObject response) {
                          // 非同期通信用オブジェクト生成
                          final JsonUtilUserPost userPostUtil = new JsonUtilUserPost();
                          // 受信したjsonからユーザー情報を構築する
                          userPostUtil.setResponseParams(response);

                          String title;
                          String message;
                          if (userPostUtil.getStatusCode() == 0) {
                            // 正常完了
                            title = getString(R.string.popup_title_success);
                            message = getString(R.string.popup_message_new_account_regist_success);
                            mExitFlag = true;
                          } else {
                            // エラー
                            title = getString(R.string.popup_title_error);
                            message = getString(R.string.popup_message_new_account_regist_error)
                                + "(" + userPostUtil.getStatusMessage() + ")";
                          }
                          // 登録結果ダイアログ
                          new AlertDialog.Builder(mContext)
                              .setTitle(title)
                              .setMessage(message)
                              .setPositiveButton(getString(R.string.yes),
                                  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                      // 終了
                                      if (mExitFlag) {
                                        mExitFlag = false;
                                        mGetUserInfoFlag = false;
                                        // ユーザーIDを設定
                                        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
                                        pref.setUserLoginStatus(mContext, true);
                                        pref.setUserID(mContext, userPostUtil.getUserId());
                                        // ブックマーク情報の取得
                                        execPostit();
                                        // マイページログイン済み画面へ遷移
                                        changeLayout(MYPAGE_TYPE_MYPAGE);
                                      }
                                    }
                                  }).show();
                        }
                      }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                          Logging.e("onErrorResponse() called.");
                          if (mContext != null) {
                            showAlertDialog(
                                mContext,
                                getString(R.string.popup_title_error),
                                getString(R.string.popup_message_server_error));
                          }
                        }
                      }) {
                    // Overriding the content type and body replaces the JSON body the request
                    // would otherwise send (null here) with the form string; the reply is still
                    // parsed as JSON.
                    @Override
                    public String getBodyContentType() {
                      return "application/x-www-form-urlencoded; charset=UTF-8";
                    }

                    @Override
                    public byte[] getBody() {
                      // The bytes use the same charset that getBodyContentType declares.
                      return form.getBytes(Charset.forName("UTF-8"));
                    }
                  };
                  // リクエストに追加(送信)
                  mQueue.add(jsonObjectRequest);
                }
              }).setNegativeButton(getString(R.string.no),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              }).show();
    } else {
      // ダイアログ表示
      showAlertDialog(this, getString(R.string.popup_title_error),
          getString(R.string.popup_message_new_account_input_error));
    }

  }

  /**
   *   IDで取得したユーザー情報をSharedPreferencesに設定する。
   * @param mContext
   * @param loginUtil
   */
  private void setUsetInfoToSharedPreferences(Context mContext, JsonUtilUserInfo loginUtil) {
    // ユーザーIDを設定
    TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
    // Copies each field decoded by JsonUtilUserInfo into preferences, one setter per field,
    // overwriting earlier values. The mContext parameter hides the activity field of the same name
    // inside this method.
    pref.setUserID(mContext, loginUtil.getUserId());
    pref.setUserName(mContext, loginUtil.getUserName());
    pref.seNickName(mContext, loginUtil.getUserNickName());
    pref.setPictureURL(mContext, loginUtil.getPictureUrl());
    pref.setPictureUpload(mContext, loginUtil.getPictureUpload());
    pref.setProducerType(mContext, loginUtil.getProducerType());
    pref.setMail(mContext, loginUtil.getMail());
    pref.setSex(mContext, loginUtil.getSex());
    pref.setIntoro(mContext, loginUtil.getIntoro());
    pref.setPassword(mContext, loginUtil.getPassword());
    pref.setAuthType(mContext, loginUtil.getAuthType());
    pref.setAuthAccessId(mContext, loginUtil.getAuthAccessId());
    pref.setAuthAccessKey(mContext, loginUtil.getAuthAccessKey());
    pref.setAccessLevel(mContext, loginUtil.getAccessLevel());
    pref.setPrefectureId(mContext, loginUtil.getPrefectureId());
    pref.setAreaId(mContext, loginUtil.getAreaId());
    pref.setSubAreaId(mContext, loginUtil.getSubAreaId());
    pref.setCity(mContext, loginUtil.getCity());
    pref.setLinkProfileFb(mContext, loginUtil.getLinkProfileFb());
    pref.setOpenCheckinInfo(mContext, loginUtil.getOpenCheckinInfo());
    pref.setOpenCheckinAt(mContext, loginUtil.getOpenCheckinAt());
    pref.setSyncReportFb(mContext, loginUtil.getSyncReportFb());
    pref.setShowLinkFb(mContext, loginUtil.getShowLinkFb());
    pref.setShowLinkTw(mContext, loginUtil.getShowLinkTw());

    // 回答に無い県民食の枠は空にする
    pref.setKenmin1Name1(mContext, "");
    pref.setKenmin1Name2(mContext, "");
    pref.setKenmin1Name3(mContext, "");
    // getKenmin1 returns JSON text, which is parsed and read under the key "kenmins1". Up to three
    // entries fill name slots 1 to 3, and each slot's small and full image paths come from that
    // entry's first image only.
    JsonUtilKenmin utilKenmin1 = new JsonUtilKenmin();
    // Kenmin1 text that is not valid JSON lands in the catch, leaving the three names empty as
    // cleared above.
    try {
      JSONObject jsonKenmin1 = new JSONObject(loginUtil.getKenmin1());
      utilKenmin1.setResponseParams(jsonKenmin1, "kenmins1");
      // A count of 0 leaves all three names empty. getKenminInfo returning null skips just that
      // slot, so only present entries are written.
      if (utilKenmin1.getKenminCount() > 0) {
        KenminInfo kenmin1Info = utilKenmin1.getKenminInfo(0);
        if (kenmin1Info != null) {
          pref.setKenmin1Name1(mContext, kenmin1Info.name);
          // Image keys are written only when the entry has at least one image, so a slot without
          // images keeps the image paths stored before.
          if (kenmin1Info.images != null && kenmin1Info.images.size() > 0) {
            pref.setKenmin1ImageSmall1(mContext, kenmin1Info.images.get(0).path_small);
            pref.setKenmin1Image1(mContext, kenmin1Info.images.get(0).path);
        }
        }
        kenmin1Info = utilKenmin1.getKenminInfo(1);
        if (kenmin1Info != null) {
          pref.setKenmin1Name2(mContext, kenmin1Info.name);
          if (kenmin1Info.images != null && kenmin1Info.images.size() > 0) {
            pref.setKenmin1ImageSmall2(mContext, kenmin1Info.images.get(0).path_small);
            pref.setKenmin1Image2(mContext, kenmin1Info.images.get(0).path);
          }
        }
        kenmin1Info = utilKenmin1.getKenminInfo(2);
        if (kenmin1Info != null) {
          pref.setKenmin1Name3(mContext, kenmin1Info.name);
          if (kenmin1Info.images != null && kenmin1Info.images.size() > 0) {
            pref.setKenmin1ImageSmall3(mContext, kenmin1Info.images.get(0).path_small);
            pref.setKenmin1Image3(mContext, kenmin1Info.images.get(0).path);
          }
        }
      }
    } catch (JSONException e) {
      // kenmins1 がない
      Logging.d("kenmins1 がない。e=" + e.toString());
    }

    // The second kenmin value is stored as received, without parsing.
    pref.setKenmin2(mContext, loginUtil.getKenmin2());

  }

  /**
   *  ユーザー情報の取得
   * @return
   */
  private boolean requestUserInfo() {
    // Fetches details for the stored user id with the progress dialog showing. On reply it stores
    // them and redraws the summary. The boolean result is not read by changeLayout, its caller.
    if (!getNetworkStatus()) {
      // ダイアログ表示
      showAlertDialog(this, getString(R.string.popup_title_network_error),
          getString(R.string.popup_message_network_error));
    } else {
      // 非同期通信用オブジェクト生成
      JsonUtilUserInfo userInfoUtil = new JsonUtilUserInfo();

      TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
      // リクエストパラメータのセット
      userInfoUtil.setRequestParams(pref.getUserID(mContext));
      // URLの生成
      String url = getString(R.string.request_domain)
          + getString(R.string.request_url_users)
          + userInfoUtil.parseRequestParams()
          + "&app_kind="
          + getString(R.string.request_app_kind);

      // プログレスダイアログを開始
      mProgressDialog.show();
      // リクエスト
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
          url, null,
          new Response.Listener<JSONObject>() {
            // Order matters: preferences are filled before updateMyPage, which reads only
            // preferences. Setting mGetUserInfoFlag lets later visits to the summary redraw from
            // preferences without a request and allows the bookmark panel to load.
            @Override
            public void onResponse(JSONObject response) {
              // 受信したjsonからユーザー情報を構築する
              JsonUtilUserInfo loginUtil = new JsonUtilUserInfo();
              loginUtil.setResponseParams(response);

              //ユーザー情報をSharedPreferenceに登録
              setUsetInfoToSharedPreferences(mContext, loginUtil);
              // マイページセット
              updateMyPage();

              // ユーザー情報取得済みに設定
              mGetUserInfoFlag = true;
              // プログレスダイアログを削除
              mProgressDialog.dismiss();
            }
          }, new Response.ErrorListener() {
            // A failure clears the flag, so the next visit to the summary tries the fetch again.
            @Override
            public void onErrorResponse(VolleyError error) {
              Logging.e("onErrorResponse() called.");
              if (mContext != null) {
                showAlertDialog(
                    mContext,
                    getString(R.string.popup_title_error),
                    getString(R.string.popup_message_server_error));
              }
              // ユーザー情報未取得に設定
              mGetUserInfoFlag = false;
              // プログレスダイアログを削除
              mProgressDialog.dismiss();
            }
          });
      // リクエストに追加(送信)
      mQueue.add(jsonObjectRequest);
    }

    return false;
  }

  /**
   *  ユーザーが登録しているブックマーク情報の取得
   */
  private void requestBookmarkInfo() {
    // Two chained requests: first the user's bookmark entries, then the spot records for their
    // spot ids, which replace mBookmarkList. The progress dialog stays up until the second reply,
    // or either failure, dismisses it.
    if (!getNetworkStatus()) {
      // ダイアログ表示
      showAlertDialog(this, getString(R.string.popup_title_network_error),
          getString(R.string.popup_message_network_error));
    } else {
      // ユーザーに紐づいたポイント情報を取得する
      TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
      int userId = pref.getUserID(mContext);
      // URLの生成
      String url = getString(R.string.request_domain) + getString(R.string.request_url_get_postit)
          + "&user_id=" + String.valueOf(userId) + "&app_kind="
          + getString(R.string.request_app_kind);

      // プログレスダイアログを開始
      mProgressDialog.show();
      // リクエスト
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
          url, null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              boolean errFlag = false;
              // 取得したポイント情報をモデルに設定
              JsonUtilPostit jsonUtilPostit = new JsonUtilPostit();
              try {
                // The reply is parsed again from its string form. A JSONException sets errFlag,
                // dismisses the dialog and skips the second request.
                jsonUtilPostit.setResponseParams(new JSONObject(response.toString()));
              } catch (JSONException e) {
                errFlag = true;
                // プログレスダイアログを削除
                if (mProgressDialog != null) {
                  mProgressDialog.dismiss();
                }
              }
              
              if (!errFlag) {
                // ポイント情報からリクエスト用のパラメータを生成
                String spotIds = "";
                // Each entry's spot_id is added with a trailing comma. For example, ids 5 and 9
                // give spot_ids=5,9, and limit=2, so one page returns every bookmarked spot. With
                // no entries the request still goes out, with limit=0 and an empty id list.
                for (int i = 0; i < jsonUtilPostit.getPostitCount(); i++) {
                  PostitInfo postit = jsonUtilPostit.getPostitInfo(i);
                  spotIds = spotIds + String.valueOf(postit.spot_id) + ",";
                }
                // スポットの取得
                String params = "offset=" + 0
                    + "&limit=" + String.valueOf(jsonUtilPostit.getPostitCount())
                    + "&spot_ids=" + spotIds;
                // Parameters follow an '&' after the spots path. The retry policy gives a 20000 ms
                // first timeout and one retry; with backoff multiplier 1.0, Volley raises the
                // timeout to 40000 ms for that retry.
                String url = getString(R.string.request_domain) + getString(R.string.request_url_spots)
                    + "&" + params
                    + "&app_kind="
                    + getString(R.string.request_app_kind);
                // リクエスト
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                      @Override
                      public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());
                        JsonUtilSpot spotUtil = new JsonUtilSpot();
                        spotUtil.setResponseParams(response);
                        // The list is cleared and refilled in place because the adapter holds this
                        // same ArrayList; notifyDataSetChanged then redraws the rows.
                        mBookmarkList.clear();
                        if (spotUtil.getSpotCount() > 0) {
                          for (int i = 0; i < spotUtil.getSpotCount(); i++) {
                            mBookmarkList.add(spotUtil.getSpotInfo(i));
                          }
                        }
                        // リストの更新
                        mBookmarkAdapter.notifyDataSetChanged();
                        mBookmarkListView.invalidateViews();

                        // プログレスダイアログを削除
                        if (mProgressDialog != null) {
                          mProgressDialog.dismiss();
                        }

                        return;
                      }
                    }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                        // A failure of the spots request dismisses the dialog and shows the server
                        // error, and the list keeps its previous contents.
                        Logging.d("onErrorResponse() called. error=" + error.toString());
                        // プログレスダイアログを削除
                        if (mProgressDialog != null) {
                          mProgressDialog.dismiss();
                        }
                        // ダイアログ表示
                        showAlertDialog(mContext,
                            getString(R.string.popup_title_network_error),
                            getString(R.string.popup_message_top_server_error));
                      }
                    });
                // リトライ時間の設定
                jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f));
                // リクエストに追加(送信)
                mQueue.add(jsonObjectRequest);
              }

              // 取得したポイント情報を共通オブジェクトに設定
              TabiplaApplication app = ((TabiplaApplication) getApplicationContext());
              // The raw bookmark reply is cached in the application object even when parsing
              // failed, the same value execPostit stores.
              app.setBookmarkInfo(response.toString());
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Logging.e("onErrorResponse() called.");
              if (mContext != null) {
                showAlertDialog(
                    mContext,
                    getString(R.string.popup_title_error),
                    getString(R.string.popup_message_server_error));
              }
              // プログレスダイアログを削除
              if (mProgressDialog != null) {
                mProgressDialog.dismiss();
              }
            }
          });
      // リクエストに追加(送信)
      mQueue.add(jsonObjectRequest);
    }
  }

  /**
   *  リダイレクト情報の取得
   *  @param redirectUrl リダイレクト先のURL文字列
   *  @param holderImage 表示するImageView
   */
  private void getRedirectImage(String redirectUrl, final ImageView holderImage) {

    // Fallback loader used when the profile picture URL answers with a redirect. It loads the
    // redirect target into the same view, showing loading_image until a bitmap arrives and
    // no_image on failure.
    ImageListener listener = new ImageListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        holderImage.setImageResource(R.drawable.no_image);
      }

      @Override
      public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
          holderImage.setImageBitmap(response.getBitmap());
        } else {
          holderImage.setImageResource(R.drawable.loading_image);
        }
      }
    };
    // The returned ImageContainer is kept as the view's tag, so the view holds a reference to its
    // request in flight.
    holderImage.setTag(mImageLoader.get(redirectUrl, listener));
  }

  /**
   *  マイページの表示をRequestにより取得した情報を基に更新する
   */
  private void updateMyPage() {

    // Redraws the summary only from preferences. Each text field is written only when its stored
    // value is non-empty, so an empty value leaves the text already shown in place.
    LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_mypage);

    TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();

    // ユーザー写真の設定
    final ImageView userImage = (ImageView) ll.findViewById(R.id.image_mypage_image);
    String userImageUrl = pref.getPictureURL(getApplicationContext());
    if (userImageUrl.length() > 0) {
      final ImageListener listener = new ImageListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // A 302 that reaches this error callback is followed only when its Location header is
          // present and non-empty. Every other failure shows no_image.
          if (error.networkResponse != null && error.networkResponse.statusCode == 302) {
            String redirectUrl = error.networkResponse.headers.get("Location");
            if (redirectUrl != null && redirectUrl.length() > 0){
              Logging.e("redirectUrl=" + redirectUrl);
              getRedirectImage(redirectUrl, userImage);
            } else {
              userImage.setImageResource(R.drawable.no_image);
            }
          } else {
            userImage.setImageResource(R.drawable.no_image);
          }
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
          // ImageLoader calls onResponse at once, with a null bitmap when the image is not cached,
          // so loading_image fills the gap until a second call brings the real bitmap.
          if (response.getBitmap() != null) {
            userImage.setImageBitmap(response.getBitmap());
          } else {
            userImage.setImageResource(R.drawable.loading_image);
          }
        }

      };
      mImageLoader.get(userImageUrl, listener);
    }

    // ユーザー名の設定(ユーザー名 + さんへ）
    if (!pref.getUserName(mContext).equals("")) {
      TextView nameText = (TextView) ll.findViewById(R.id.text_mypage_user_name);
      nameText.setText(pref.getUserName(mContext) + getString(R.string.mypage_mypage_user_name_extend));
    }

    // ユーザー住所の設定
    if (pref.getPrefectureId(getApplicationContext()) != 0) {
      TabiplaApplication app = (TabiplaApplication) getApplicationContext();
      String prefectureName = app.getPrefectureName(pref.getPrefectureId(mContext));
      String cityName = pref.getCity(mContext);
      String address = getString(R.string.mypage_mypage_user_address) + prefectureName;
      if (!cityName.equals("")) {
        address = address + cityName;
      }
      TextView addressText = (TextView) findViewById(R.id.text_mypage_user_address);
      addressText.setText(address);
    }

    if (!pref.getIntoro(mContext).equals("")) {
      TextView intoroText = (TextView) ll.findViewById(R.id.text_mypage_user_intoro);
      intoroText.setText(pref.getIntoro(mContext));
    }

    String kenmin1Name1 = pref.getKenmin1Name1(mContext);
    // Each kenmin row becomes visible only when its stored name is non-empty. Its thumbnail loads
    // from the small image path, and a tap opens ImageViewActivity with the full image path and
    // the name as the title.
    if (kenmin1Name1.length() > 0) {
      LinearLayout llkenmin = (LinearLayout) findViewById(R.id.linear_mypage_kenmin1);
      llkenmin.setVisibility(View.VISIBLE);
      TextView kenminText = (TextView) findViewById(R.id.text_mypage_kenmin1);
      kenminText.setText(kenmin1Name1);

      ImageView kenminimage = (ImageView) findViewById(R.id.image_mypage_kenmin1);
      String imageSmall1 = pref.getKenmin1ImageSmall1(mContext);
      // With no small image path the row shows its name but gets no image load and no tap handler.
      if (imageSmall1 != null && !imageSmall1.equals("")) {
        String imageUrl = imageSmall1;
        ImageListener listener = ImageLoader.getImageListener(kenminimage, R.drawable.no_image,
            R.drawable.no_image);
        mImageLoader.get(imageUrl, listener);

        // The full path and the title are copied into finals so the click listener can capture
        // them.
        final String clickImageUrl = pref.getKenmin1Image1(mContext);
        final String imageTitle = kenmin1Name1;
        kenminimage.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {

            // 民間投稿写真詳細画面へ遷移
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("image_url", clickImageUrl);
            intent.putExtra("image_title", imageTitle);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mContext.startActivity(intent);
            return;
          }
        });
      }
    }

    // Second kenmin slot, handled exactly like the first but with the slot-2 keys and views.
    String kenmin1Name2 = pref.getKenmin1Name2(mContext);
    if (kenmin1Name2.length() > 0) {
      LinearLayout llkenmin = (LinearLayout) findViewById(R.id.linear_mypage_kenmin2);
      llkenmin.setVisibility(View.VISIBLE);
      TextView kenminText = (TextView) findViewById(R.id.text_mypage_kenmin2);
      kenminText.setText(kenmin1Name2);

      ImageView kenminimage = (ImageView) findViewById(R.id.image_mypage_kenmin2);
      String imageSmall2 = pref.getKenmin1ImageSmall2(mContext);
      if (imageSmall2 != null && !imageSmall2.equals("")) {
        String imageUrl = imageSmall2;
        ImageListener listener = ImageLoader.getImageListener(kenminimage, R.drawable.no_image,
            R.drawable.no_image);
        mImageLoader.get(imageUrl, listener);

        final String clickImageUrl = pref.getKenmin1Image2(mContext);
        final String imageTitle = kenmin1Name2;
        kenminimage.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {

            // 民間投稿写真詳細画面へ遷移
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("image_url", clickImageUrl);
            intent.putExtra("image_title", imageTitle);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mContext.startActivity(intent);
            return;
          }
        });
      }
    }

    // Third kenmin slot, handled exactly like the first but with the slot-3 keys and views.
    String kenmin1Name3 = pref.getKenmin1Name3(mContext);
    if (kenmin1Name3.length() > 0) {
      LinearLayout llkenmin = (LinearLayout) findViewById(R.id.linear_mypage_kenmin3);
      llkenmin.setVisibility(View.VISIBLE);
      TextView kenminText = (TextView) findViewById(R.id.text_mypage_kenmin3);
      kenminText.setText(kenmin1Name3);

      ImageView kenminimage = (ImageView) findViewById(R.id.image_mypage_kenmin3);
      String imageSmall3 = pref.getKenmin1ImageSmall3(mContext);
      if (imageSmall3 != null && !imageSmall3.equals("")) {
        String imageUrl = imageSmall3;
        ImageListener listener = ImageLoader.getImageListener(kenminimage, R.drawable.no_image,
            R.drawable.no_image);
        mImageLoader.get(imageUrl, listener);

        final String clickImageUrl = pref.getKenmin1Image3(mContext);
        final String imageTitle = kenmin1Name3;
        kenminimage.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {

            // 民間投稿写真詳細画面へ遷移
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("image_url", clickImageUrl);
            intent.putExtra("image_title", imageTitle);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mContext.startActivity(intent);
            return;
          }
        });
      }
    }


  }

  /**
   *  Facebookアカウントリンク
   */
  private void facebookLoginView() {
    // Runs the Facebook sign-in inside an embedded WebView and checks each finished page for the
    // server's completion address, from which it takes the user id.
    Logging.d("facebookLoginView() called.");

    // Existing WebView cookies are removed first, so the sign-in pages do not get any session
    // cookies left from an earlier account.
    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookie();

    LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
    mFacebookLoginWebView = (WebView) ll.findViewById(R.id.webview_facebook_login);
    WebSettings settings = mFacebookLoginWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    mFacebookLoginWebView.setVerticalScrollbarOverlay(true);

    // サービスからの情報を受け取るためのコールバック
    mFacebookLoginWebView.setWebViewClient(new WebViewClient() {
      // Loading the URL in the same view and returning true keeps every navigation inside this
      // WebView, so onPageFinished sees the completion address.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        Logging.d("ViewClient::onPageFinished()called. URL=" + mFacebookLoginWebView.getUrl());
        // フォーカスを設定
        mFacebookLoginWebView.requestFocus(View.FOCUS_DOWN);
        String nowUrl = mFacebookLoginWebView.getUrl();
        // Completion is found by a prefix match against a string resource. Every non-digit after
        // the prefix is stripped and the rest parsed as the user id; for example a suffix "?id=42"
        // gives 42. A suffix with no digits makes parseInt throw NumberFormatException.
        if (nowUrl != null && nowUrl.startsWith(getString(R.string.response_url_facebok_login_complete))) {
          int start = getString(R.string.response_url_facebok_login_complete).length();
          int end = nowUrl.length();
          int id = Integer.parseInt(nowUrl.substring(start, end).replaceAll("[^0-9]", ""));
          // ユーザーIDを設定
          TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
          // Then the same sequence as password login: store login status and id, fetch bookmarks,
          // and switch to the summary, which fetches details while mGetUserInfoFlag is false.
          pref.setUserLoginStatus(mContext, true);
          pref.setUserID(mContext, id);
          Logging.d("Login Success user_id=" + String.valueOf(id));
          // ブックマーク情報の取得
          execPostit();
          // マイページログイン済み画面へ遷移
          changeLayout(MYPAGE_TYPE_MYPAGE);
        } else {
          super.onPageFinished(view, url);
        }
      }
    });

    // URLの設定
    String url = getString(R.string.request_domain) + getString(R.string.request_url_facebok_login)
        + "&app_kind=" + getString(R.string.request_app_kind);
    // The start address is the sign-in endpoint plus app_kind; cookies are already cleared and the
    // client installed before it loads.
    mFacebookLoginWebView.loadUrl(url);

  }

  /**
   *  ユーザープロフィール編集画面の表示
   */
  private void myProfileEditView() {
    // Fills the profile editor from preferences and wires its pickers. It runs each time
    // changeLayout opens the editor, and non-empty stored values overwrite what the fields show.
    ScrollView sv = (ScrollView) findViewById(R.id.mypage_setting_profile);

    TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();

    // ユーザー写真の設定
    final ImageView userImage = (ImageView) sv.findViewById(R.id.image_profile_myimage);
    String userImageUrl = pref.getPictureURL(getApplicationContext());
    if (userImageUrl.length() > 0) {
      ImageListener listener = ImageLoader.getImageListener(userImage, R.drawable.no_image,
          R.drawable.no_image);
      mImageLoader.get(userImageUrl, listener);
    }
    // A tap offers gallery or camera. Both start with request code 0, and onActivityResult tells
    // them apart by whether the result carries a data Uri.
    userImage.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // 写真選択ダイアログを表示する
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("写真を選択");
        String[] items = { "ギャラリーから選択", "カメラで撮影" };
        builder.setItems(items, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
              // ギャラリー呼び出し
              Intent intent = new Intent();
              intent.setType("image/*");
              intent.setAction(Intent.ACTION_GET_CONTENT);
              startActivityForResult(intent, 0);
              dialog.dismiss();
            } else {
              // カメラ呼び出し
              Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              startActivityForResult(intent, 0);
              dialog.dismiss();
            }
          }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });

    // ユーザー名の設定
    if (!pref.getUserName(mContext).equals("")) {
      EditText nameText = (EditText) sv.findViewById(R.id.edit_profile_name);
      nameText.setText(pref.getUserName(mContext));
    }

    // メールアドレスの設定
    if (!pref.getMail(mContext).equals("")) {
      EditText nameText = (EditText) sv.findViewById(R.id.edit_profile_mail);
      nameText.setText(pref.getMail(mContext));
    }

    // 性別ラジオボタンの設定
    RadioGroup radioGroupOs = (RadioGroup) sv.findViewById(R.id.radiogroup_profile_sex);
    // The checked-change listener only logs; the chosen sex is read from the men button when the
    // profile is sent.
    radioGroupOs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radiobutton_profile_sex_men) {
          Logging.d("男が選択");
        } else {
          Logging.d("女が選択");
        }
        return;
      }
    });
    // Stored sex "1" checks women and any other value checks men, matching the 0/1 values
    // UpdateProfileAsyncTask sends.
    if (pref.getSex(mContext).equals("1")) {
      RadioButton radioButton = (RadioButton) sv.findViewById(R.id.radiobutton_profile_sex_women);
      radioButton.setChecked(true);
    } else {
      RadioButton radioButton = (RadioButton) sv.findViewById(R.id.radiobutton_profile_sex_men);
      radioButton.setChecked(true);
    }

    if (!pref.getIntoro(mContext).equals("")) {
      EditText nameText = (EditText) sv.findViewById(R.id.edit_profile_profile);
      nameText.setText(pref.getIntoro(mContext));
    }

    // 都道府県の選択
    Button prefectureSelectButton = (Button) sv.findViewById(R.id.btn_profile_prefecture);
    // The prefecture dialog lists names from the application object. Position idx becomes id idx +
    // 1. A new choice drops any kenmin selection and clears its label, since the selection screen
    // is opened with this prefecture id.
    prefectureSelectButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("都道府県を選択");
        TabiplaApplication app = (TabiplaApplication) getApplicationContext();
        final String[] prefectureList = app.getAllPrefectureList();
        alert.setItems(prefectureList, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int idx) {
            Button b = (Button) sv.findViewById(R.id.btn_profile_prefecture);
            b.setText(prefectureList[idx]);
            // 民間情報は削除
            if (mProfileChangeInfo != null) {
              mProfileChangeInfo = null;
              // 民間名称の表示
              TextView kenminText = (TextView) sv.findViewById(R.id.text_profile_kenmin_name);
              kenminText.setText("");
            }
            // For example, the 13th entry (idx 12) gives id 13, which is then passed as
            // prefecture_id to KenminSelectActivity.
            mKenminPrefectureId = idx + 1;
          }
        });
        alert.show();
      }
    });

    // Only stored ids 1 to 47 are shown, mapped to list index id - 1; for example id 13 shows
    // prefectureList[12] and seeds mKenminPrefectureId. Other ids leave the button text as it is.
    if (pref.getPrefectureId(mContext) >= 1 && pref.getPrefectureId(mContext) <= 47) {
      Button b = (Button) sv.findViewById(R.id.btn_profile_prefecture);
      TabiplaApplication app = (TabiplaApplication) getApplicationContext();
      final String[] prefectureList = app.getAllPrefectureList();
      b.setText(prefectureList[pref.getPrefectureId(mContext) - 1]);
      mKenminPrefectureId = pref.getPrefectureId(mContext);
    }

    if (!pref.getCity(mContext).equals("")) {
      EditText nameText = (EditText) sv.findViewById(R.id.edit_profile_subaddress);
      nameText.setText(pref.getCity(mContext));
    }

    // 民間の選択
    LinearLayout kenminLayout = (LinearLayout) sv.findViewById(R.id.linear_layout_profile_kenmin);
    // Opens KenminSelectActivity with request code 100. It sends the current ids in three slots, 0
    // for an empty slot, plus the prefecture id; the reply is handled in onActivityResult.
    kenminLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent intent = new Intent(mContext, KenminSelectActivity.class);
        Bundle bundle = new Bundle();
        if (mProfileChangeInfo != null) {
          if (mProfileChangeInfo.size() > 0) {
            bundle.putInt("kenmin_id1", mProfileChangeInfo.get(0));
          } else {
            bundle.putInt("kenmin_id1", 0);
          }
          if (mProfileChangeInfo.size() > 1) {
            bundle.putInt("kenmin_id2", mProfileChangeInfo.get(1));
          } else {
            bundle.putInt("kenmin_id2", 0);
          }
          if (mProfileChangeInfo.size() > 2) {
            bundle.putInt("kenmin_id3", mProfileChangeInfo.get(2));
          } else {
            bundle.putInt("kenmin_id3", 0);
          }
        } else {
          bundle.putInt("kenmin_id1", 0);
          bundle.putInt("kenmin_id2", 0);
          bundle.putInt("kenmin_id3", 0);
        }
        bundle.putInt("prefecture_id", mKenminPrefectureId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
      }
    });
    // The editor starts with an empty id list even when names are stored. The selector therefore
    // receives zeros until a pick is made, and only ids picked during this visit are uploaded.
    // Stored names are joined with '/', for example A and B give A/B.
    String kenminName = "";
    mProfileChangeInfo = new ArrayList<Integer>();
    String kenminName1 = pref.getKenmin1Name1(mContext);
    if (!kenminName1.equals("")) {
      kenminName = kenminName1;
    }
    String kenminName2 = pref.getKenmin1Name2(mContext);
    if (!kenminName2.equals("")) {
      kenminName = kenminName + "/" + kenminName2;
    }
    String kenminName3 = pref.getKenmin1Name3(mContext);
    if (!kenminName3.equals("")) {
      kenminName = kenminName + "/" + kenminName3;
    }
    if (!kenminName.equals("")) {
      TextView kenminText = (TextView) sv.findViewById(R.id.text_profile_kenmin_name);
      kenminText.setText(kenminName);
    }
  }

  /**
   * プロフィール入力データのチェック
   * 
   * @return
   */
  private boolean checkProfileInputData() {
    // Requires a name, a mail address, and a prefecture button text that differs from the
    // placeholder string. Any failure shows one general error dialog and returns false, so no
    // confirmation follows.
    boolean okFlag = true;
    ScrollView sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
    // ユーザー名
    EditText nameText = (EditText) sv.findViewById(R.id.edit_profile_name);
    if (nameText.getText().toString().equals("")) {
      okFlag = false;
    }
    // メールアドレス
    EditText mailText = (EditText) sv.findViewById(R.id.edit_profile_mail);
    if (mailText.getText().toString().equals("")) {
      okFlag = false;
    }

    // 都道府県
    Button prefectureSelectButton = (Button) sv.findViewById(R.id.btn_profile_prefecture);
    if (prefectureSelectButton.getText().toString().equals(getString(R.string.mypage_profile_input_prefecture))) {
      okFlag = false;
    }

    if (!okFlag) {
      new AlertDialog.Builder(this)
          .setTitle(getString(R.string.popup_title_error))
          .setMessage(getString(R.string.popup_message_profile_input_data_error))
          .setPositiveButton(getString(R.string.yes),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              }).show();
    }
    return okFlag;
  }

  /**
   *  ユーザー情報更新実行
   */
  private void execUpdateProfileInfo() {
    // 変更ユーザー情報更新確認ダイアログ表示
    mUpdateProfileConfirmDialoig.show();
  }

  /**
   * 画面を変更する
   * 
   * @param layout
   */
  private void changeLayout(int layout) {
    // Each case makes exactly one of the nine panels visible and hides the other eight, sets the
    // header labels and the footer, and records the panel in mNowLayout; some cases also start
    // loading data. An unknown value changes nothing.
    switch (layout) {
    case MYPAGE_TYPE_LOGIN:
      // ログイン画面へ遷移
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.VISIBLE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.GONE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.GONE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.GONE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.GONE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.GONE);
      // ヘッダー変更
      changeHeaderLayout(null, this.getString(R.string.title_mypage_no_login), null);
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      // Footer tabs are hidden on the pre-login panels, so the logged-in panels cannot be reached
      // from here.
      ll.setVisibility(View.GONE);

      mNowLayout = MYPAGE_TYPE_LOGIN;
      break;
    }
    case MYPAGE_TYPE_LOGIN_REGIST:
      // ユーザー登録画面へ
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.VISIBLE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.GONE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.GONE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.GONE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.GONE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.GONE);

      // ヘッダー変更
      changeHeaderLayout(this.getString(R.string.btn_back), this.getString(R.string.title_mypage_user_regist), this.getString(R.string.btn_finish));
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      ll.setVisibility(View.GONE);

      // Registration shows a back label on the left and a finish label on the right; both are
      // handled in onClick by this panel value.
      mNowLayout = MYPAGE_TYPE_LOGIN_REGIST;
      break;
    }
    case MYPAGE_TYPE_MYPAGE:
      // マイページログイン済み画面へ
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.VISIBLE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.GONE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.GONE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.GONE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.GONE);

      // ヘッダー変更
      changeHeaderLayout(this.getString(R.string.btn_top), this.getString(R.string.title_mypage_mypage), null);
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      ll.setVisibility(View.VISIBLE);

      // Details are fetched once per login. After that the summary is redrawn from preferences
      // alone.
      if (!mGetUserInfoFlag) {
        // ユーザー情報取得
        requestUserInfo();
      } else {
        // マイページの表示を更新
        updateMyPage();
      }
      mNowLayout = MYPAGE_TYPE_MYPAGE;
      break;
    }
    case MYPAGE_TYPE_REPORT:
      // マイ通報画面へ遷移
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.GONE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.VISIBLE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.GONE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.GONE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.GONE);

      // ヘッダー変更
      changeHeaderLayout(this.getString(R.string.btn_top), this.getString(R.string.title_mypage_report), null);
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      ll.setVisibility(View.VISIBLE);

      // Opening the reports panel restarts paging at 0, so the first reply replaces the list
      // instead of adding to it.
      mOffset = 0;
      getReportInfo();
      mNowLayout = MYPAGE_TYPE_REPORT;
      break;
    }
    case MYPAGE_TYPE_ALBUM:
      // マイアルバム画面へ遷移
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.GONE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.GONE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.VISIBLE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.GONE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.GONE);

      // ヘッダー変更
      changeHeaderLayout(this.getString(R.string.btn_top), this.getString(R.string.title_mypage_album), null);
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      ll.setVisibility(View.VISIBLE);

      // Offset 0 makes the first album reply clear the grid before adding rows.
      mOffset = 0;
      getAlbumInfo();
      mNowLayout = MYPAGE_TYPE_ALBUM;
      break;
    }
    case MYPAGE_TYPE_BOOKMARK:
      // ブックマーク画面へ遷移
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.GONE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.GONE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.GONE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.VISIBLE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.GONE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.GONE);

      // ヘッダー変更
      changeHeaderLayout(this.getString(R.string.btn_top), this.getString(R.string.title_mypage_bookmark), null);
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      ll.setVisibility(View.VISIBLE);

      // Bookmarks are requested only after user details were fetched in this activity; otherwise
      // the list keeps its current contents.
      if (mGetUserInfoFlag) {
        // ブックマーク情報取得
        requestBookmarkInfo();
      }
      mNowLayout = MYPAGE_TYPE_BOOKMARK;
      break;
    }
    case MYPAGE_TYPE_FACEBOOK_LOGIN:
      // Facebookログイン画面へ遷移
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.GONE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.GONE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.GONE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.VISIBLE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.GONE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.GONE);

      // ヘッダー変更
      changeHeaderLayout(this.getString(R.string.btn_back), this.getString(R.string.title_mypage_facebook_login), null);
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      ll.setVisibility(View.GONE);

      // Facebookログイン用Web画面の作成
      facebookLoginView();

      // The WebView is set up again and reloaded each time this panel opens, so leaving the panel
      // and coming back starts a new sign-in.
      mNowLayout = MYPAGE_TYPE_FACEBOOK_LOGIN;
      break;
    }
    case MYPAGE_TYPE_SETTING_MAIN:
      // 設定画面へ遷移
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.GONE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.GONE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.GONE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.VISIBLE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.GONE);

      // ヘッダー変更
      changeHeaderLayout(this.getString(R.string.btn_top), this.getString(R.string.title_mypage_setting), null);
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      ll.setVisibility(View.VISIBLE);

      mNowLayout = MYPAGE_TYPE_SETTING_MAIN;
      break;
    }
    case MYPAGE_TYPE_SETTING_PROFILE:
      // プロフィール画面へ遷移
    {
      LinearLayout ll = (LinearLayout) findViewById(R.id.mypage_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_user_regist);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_mypage);
      ll.setVisibility(View.GONE);
      ListView lv = (ListView) findViewById(R.id.listview_mypage_report);
      lv.setVisibility(View.GONE);
      ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
      sv.setVisibility(View.GONE);
      lv = (ListView) findViewById(R.id.listview_mypage_bookmark);
      lv.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_facebook_login);
      ll.setVisibility(View.GONE);
      ll = (LinearLayout) findViewById(R.id.mypage_setting);
      ll.setVisibility(View.GONE);
      sv = (ScrollView) findViewById(R.id.mypage_setting_profile);
      sv.setVisibility(View.VISIBLE);

      // ヘッダー変更
      changeHeaderLayout(this.getString(R.string.btn_back), this.getString(R.string.title_mypage_setting), this.getString(R.string.btn_finish));
      // フッタを変更す
      ll = (LinearLayout) findViewById(R.id.footer);
      ll.setVisibility(View.VISIBLE);

      // mNowLayout is set before myProfileEditView fills the form; the header title here reuses
      // the settings title.
      mNowLayout = MYPAGE_TYPE_SETTING_PROFILE;

      // プロフィール編集画面の作成
      myProfileEditView();

      break;
    }

    default:
      break;
    }
  }

  /**
   * 報告情報の取得
   */
  private void getReportInfo() {
    // Loads one page of the user's reports at mOffset with mLimit entries. Offline, on the first
    // page, the list is hidden and its footer removed. The dialog is shown just after queueing;
    // callbacks run later on the main thread, so the show comes before their dismiss.
    if (!getNetworkStatus()) {
      // ダイアログ表示
      showAlertDialog(mContext, getString(R.string.popup_title_error),
          getString(R.string.popup_message_network_error));
      if (mOffset == 0) {
        mReportListView.setVisibility(View.GONE);
        mReportListView.removeFooterView(mReportListFooter);
      }
    } else {
      TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();

      int userId = pref.getUserID(mContext);
      String params = "";
      // all=1 and the user id select the reports; for example, the third page requests
      // offset=20&limit=10.
      params = "all=" + 1;
      params = params + "&offset=" + String.valueOf(mOffset);
      params = params + "&limit=" + String.valueOf(mLimit);
      params = params + "&user_id=" + String.valueOf(userId);

      // URLの作成
      String url = getString(R.string.request_domain) + getString(R.string.request_url_reports)
          + "&" + params + "&app_kind="
          + getString(R.string.request_app_kind);

      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
          url, null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              Logging.d("onResponse():" + response.toString());

              // プログレスダイアログを削除
              if (mProgressDialog != null) {
                mProgressDialog.dismiss();
              }

              // 受信したjsonから報告情報を構築する
              JsonUtilReport reportUtil = new JsonUtilReport();
              reportUtil.setResponseParams(response);

              // 受信した報告情報をリストに追加
              if (reportUtil.getReportCount() > 0) {
                // 取得オブジェクトを更新
                if (mOffset == 0) {
                  // Only the first page replaces the list; later pages are added to the end.
                  mReportList.clear();
                }
                for (int i = 0; i < reportUtil.getReportCount(); i++) {
                  mReportList.add(reportUtil.getReportInfo(i));
                }
                // リストの更新
                mReportListView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                mReportListView.invalidateViews();
 
                // フッタを削除
                mReportListView.removeFooterView(mReportListFooter);
                // The footer is removed first, so it is never attached twice. It is added back
                // only when this page held at least 10 reports, since a shorter page means no more
                // are left.
                if (reportUtil.getReportCount() >= 10) {
                  // フッタを追加
                  mReportListView.addFooterView(mReportListFooter);
                }
              } else {
                // An empty first page hides the list. An empty later page only removes the footer
                // and keeps the reports already loaded.
                if (mOffset == 0) {
                  mReportListView.setVisibility(View.GONE);
                  mReportListView.removeFooterView(mReportListFooter);
                } else {
                  // 次のリクエストが存在しないのでfooterを削除
                  mReportListView.removeFooterView(mReportListFooter);
                }
              }
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Logging.d("onErrorResponse() called. error=" + error.toString());
              // プログレスダイアログを削除
              if (mProgressDialog != null) {
                mProgressDialog.dismiss();
              }
              // ダイアログ表示
              showAlertDialog(mContext,
                  getString(R.string.popup_title_network_error),
                  getString(R.string.popup_message_top_server_error));
            }
          });
      // リクエストに追加(送信)
      mQueue.add(jsonObjectRequest);

      // プログレスダイアログを開始
      mProgressDialog.show();
    }
  }

  /**
   *  ユーザー写真アルバム情報取得
   */
  private void getAlbumInfo() {
    // ネットワーク状態確認
    if (!getNetworkStatus()) {
      showAlertDialog(mContext, getString(R.string.popup_title_error),
          getString(R.string.popup_message_network_error));
    } else {
      // Requests the user's photos from mOffset with a fixed limit of 100000, so one reply can
      // carry the whole album.
      TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
      String params = "";
      int userId = pref.getUserID(mContext);
      int limit = 100000;
      params = "offset=" + String.valueOf(mOffset) + "&limit=" + String.valueOf(limit)
          + "&user_id=" + String.valueOf(userId);

      // URLの作成
      String url = getString(R.string.request_domain) + getString(R.string.request_url_images)
          + "&" + params + "&app_kind="
          + getString(R.string.request_app_kind);

      // アルバム情報リクエスト
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
          url, null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              Logging.d("onResponse():" + response.toString());

              // プログレスダイアログを削除
              if (mProgressDialog != null) {
                mProgressDialog.dismiss();
              }

              // ここからダウンロードしたJsonをもとに写真のURLを取得する
              JsonUtilImages imagesUtil = new JsonUtilImages();
              imagesUtil.setResponseParams(response);

              // 受信した写真情報をペアレントViewに追加
              if (imagesUtil.getImagesCount() > 0) {
                // スクロールViewを取得
                ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
                // 親のビューにアルバムの写真表示領域のビューを作成する
                LinearLayout llAlbumMain = (LinearLayout) sv
                    .findViewById(R.id.linear_layout_mypage_album);
                // Only the first page clears the grid; later pages add rows below the existing
                // ones.
                if (mOffset == 0) {
                  llAlbumMain.removeAllViews();
                }
        
                // リスト分ビューに追加する
                for (int i = 0; i < imagesUtil.getImagesCount(); i = i + 3) {

                  ImagesInfo imagesInfo1 = imagesUtil.getImagesInfo(i);
                  ImagesInfo imagesInfo2 = imagesUtil.getImagesInfo(i + 1);
                  ImagesInfo imagesInfo3 = imagesUtil.getImagesInfo(i + 2);

                  final LinearLayout ll;
                  LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                  ll = (LinearLayout) inflater.inflate(R.layout.mypage_images_list_one_item, null); 
                  if (imagesInfo1 != null) {
                    // 1枚目
                    ImageView image = (ImageView) ll.findViewById(R.id.mypage_album_image1);
                    // 画像取得
                    ImageListener listener = ImageLoader.getImageListener(image,
                        R.drawable.loading_image, R.drawable.no_image);
                    // The thumbnail loads from path_small, showing loading_image until it arrives
                    // and no_image on error; a tap opens the path_middle image with the caption as
                    // title.
                    mImageLoader.get(imagesInfo1.path_small, listener);
                    // タップ時に呼び出されるanonymityClassからアクセスするため、
                    // タップ時処理で使用する項目は一時的に別にしておく
                    final String putImageUrl = imagesInfo1.path_middle;
                    final String putImageTitle = imagesInfo1.caption;
  
                    image.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {

                        // 民間投稿写真詳細画面へ遷移
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        intent.putExtra("image_url", putImageUrl);
                        intent.putExtra("image_title", putImageTitle);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        mContext.startActivity(intent);
                        return;
                      }
                    });
                  } else {
                    ImageView image = (ImageView) ll.findViewById(R.id.mypage_album_image1);
                    image.setVisibility(View.INVISIBLE);
                  }
                  if (imagesInfo2 != null) {
                    // 2枚目
                    ImageView image = (ImageView) ll.findViewById(R.id.mypage_album_image2);
                    // 画像取得
                    ImageListener listener = ImageLoader.getImageListener(image,
                        R.drawable.loading_image, R.drawable.no_image);
                    // Second cell, loaded and linked the same way as the first.
                    mImageLoader.get(imagesInfo2.path_small, listener);
                    // タップ時に呼び出されるanonymityClassからアクセスするため、
                    // タップ時処理で使用する項目は一時的に別にしておく
                    final String putImageUrl = imagesInfo2.path_middle;
                    final String putImageTitle = imagesInfo2.caption;

                    image.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
    
                        // 民間投稿写真詳細画面へ遷移
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        intent.putExtra("image_url", putImageUrl);
                        intent.putExtra("image_title", putImageTitle);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        mContext.startActivity(intent);
                        return;
                      }
                    });
                  } else {
                    ImageView image = (ImageView) ll.findViewById(R.id.mypage_album_image2);
                    image.setVisibility(View.INVISIBLE);
                  }
                  if (imagesInfo3 != null) {
                    // 3枚目
                    ImageView image = (ImageView) ll.findViewById(R.id.mypage_album_image3);
                    // 画像取得
                    ImageListener listener = ImageLoader.getImageListener(image,
                        R.drawable.loading_image, R.drawable.no_image);
                    // Third cell, loaded and linked the same way as the first.
                    mImageLoader.get(imagesInfo3.path_small, listener);
                    // タップ時に呼び出されるanonymityClassからアクセスするため、
                    // タップ時処理で使用する項目は一時的に別にしておく
                    final String putImageUrl = imagesInfo3.path_middle;
                    final String putImageTitle = imagesInfo3.caption;
  
                    image.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
    
                        // 民間投稿写真詳細画面へ遷移
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        intent.putExtra("image_url", putImageUrl);
                        intent.putExtra("image_title", putImageTitle);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        mContext.startActivity(intent);
                        return;
                      }
                    });
                  } else {
                    ImageView image = (ImageView) ll.findViewById(R.id.mypage_album_image3);
                    image.setVisibility(View.INVISIBLE);
                  }
                  // The row is added to the album container even when some of its cells are
                  // invisible.
                  llAlbumMain.addView(ll);
                }

                // ビューを更新
                sv.invalidate();
                llAlbumMain.invalidate();

              } else {
                // An empty first page clears the grid; an empty later page leaves it as it is.
                if (mOffset == 0) {
                  // 写真表示領域親ビュー
                  ScrollView sv = (ScrollView) findViewById(R.id.scroll_view_mypage_album);
                  LinearLayout llAlbumMain = (LinearLayout) sv
                      .findViewById(R.id.linear_layout_mypage_album);
                  llAlbumMain.removeAllViews();
                }
              }

            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Logging.d("onErrorResponse() called. error=" + error.toString());
              // プログレスダイアログを削除
              if (mProgressDialog != null) {
                mProgressDialog.dismiss();
              }
              // ダイアログ表示
              showAlertDialog(mContext,
                  getString(R.string.popup_title_network_error),
                  getString(R.string.popup_message_top_server_error));
            }
          });
      // リクエストに追加(送信)
      mQueue.add(jsonObjectRequest);

      // プログレスダイアログを開始
      mProgressDialog.show();
    }
  }


  /**
   * プロフィールを更新する
   */
  public class UpdateProfileAsyncTask extends AsyncTask<Void, Integer, Integer> {
    /**
     * The activity passed in hides the outer mContext field; the view and preference lookups in
     * doInBackground use it.
     */
    Activity mContext = null;

    public UpdateProfileAsyncTask(Activity context) {
      mContext = context;
    }

    /**
     * Runs on the main thread before the upload and closes the confirmation dialog that started
     * it.
     */
    @Override
    protected void onPreExecute() {
      // 更新確認ダイアログを削除
      mUpdateProfileConfirmDialoig.dismiss();
    }

    @Override
    protected Integer doInBackground(Void... params) {
      // Builds a browser-compatible multipart POST to the users endpoint. Every text part is
      // UTF-8, and the request is sent and checked in this same method.
      HttpClient httpClient = new DefaultHttpClient();
      URI uri =
          URI.create(getString(R.string.request_domain) + getString(R.string.request_url_users));
      HttpPost request = new HttpPost(uri);
      MultipartEntity entity =
          new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

      ScrollView sv = (ScrollView) mContext.findViewById(R.id.mypage_setting_profile);

      TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
      String userId = String.valueOf(pref.getUserID(mContext));
      try {
        // The stored user id selects the account the server updates.
        entity.addPart("user[id]", new StringBody(userId, Charset.forName("UTF-8")));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      // ユーザー名
      EditText nameText = (EditText) sv.findViewById(R.id.edit_profile_name);
      try {
        entity.addPart("user[name]", new StringBody(nameText.getText().toString(), Charset.forName("UTF-8")));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // メールアドレス
      EditText mailText = (EditText) sv.findViewById(R.id.edit_profile_mail);
      try {
        entity.addPart("user[mail]", new StringBody(mailText.getText().toString(), Charset.forName("UTF-8")));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // 性別
      String sex;
      // Men checked sends "0", otherwise "1", the same coding myProfileEditView uses when reading
      // preferences.
      RadioButton radioButtonMen = (RadioButton) sv.findViewById(R.id.radiobutton_profile_sex_men);
      if (radioButtonMen.isChecked()) {
        sex = "0";
      } else {
        sex = "1";
      }
      try {
        entity.addPart("user[sex]", new StringBody(sex, Charset.forName("UTF-8")));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      // プロフィール
      EditText introText = (EditText) sv.findViewById(R.id.edit_profile_profile);
      try {
        entity.addPart("user[intro]", new StringBody(introText.getText().toString(), Charset.forName("UTF-8")));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      // 都道府県
      Button prefectureSelectButton = (Button) sv.findViewById(R.id.btn_profile_prefecture);
      String prefecturename = prefectureSelectButton.getText().toString();
      TabiplaApplication app = (TabiplaApplication) getApplicationContext();
      // The prefecture id is looked up from the button's shown text; a result of 0 leaves the
      // prefecture field out of the request.
      int prefectureId = app.getAllPrefectureId(prefecturename);
      if (prefectureId != 0) {
        try {
          entity.addPart("user[prefecture_id]", new StringBody(String.valueOf(prefectureId), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }

      // 市区町村
      EditText cityText = (EditText) sv.findViewById(R.id.edit_profile_subaddress);
      try {
        entity.addPart("user[city]", new StringBody(cityText.getText().toString(), Charset.forName("UTF-8")));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      // Only ids picked during this editor visit are sent, and zero slots are skipped; with no
      // pick, no kenmin field is sent.
      if (mProfileChangeInfo != null) {
        if (mProfileChangeInfo.size() > 0 && mProfileChangeInfo.get(0) != 0) {
          try {
            entity.addPart("user[kenmin_id1]", new StringBody(mProfileChangeInfo.get(0).toString(), Charset.forName("UTF-8")));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
        if (mProfileChangeInfo.size() > 1 && mProfileChangeInfo.get(1) != 0) {
          try {
            entity.addPart("user[kenmin_id2]", new StringBody(mProfileChangeInfo.get(1).toString(), Charset.forName("UTF-8")));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
        if (mProfileChangeInfo.size() > 2 && mProfileChangeInfo.get(2) != 0) {
          try {
            entity.addPart("user[kenmin_id3]", new StringBody(mProfileChangeInfo.get(2).toString(), Charset.forName("UTF-8")));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      }

      // マイピクチャの追加
      if (!mMyPictureFilePath.equals("")) {
        // The photo part is attached only when onActivityResult recorded a path and the file still
        // exists.
        File file = new File(mMyPictureFilePath);
        if (file.exists()) {
          entity.addPart("image01", new FileBody(file.getAbsoluteFile()));
        }
      }

      request.setEntity(entity);

      // 送信
      try {
        // Results: 0 for a 2xx reply whose JSON status code is 0; 1 for a non-2xx HTTP status, a
        // non-zero JSON status, or a body that is not JSON; 2 for a protocol error; 3 for any
        // other I/O failure. A missing entity gives an empty body, which fails parsing and yields
        // 1.
        HttpResponse response = httpClient.execute(request);
        HttpEntity responseEntity = response.getEntity();
        String body = responseEntity != null ? EntityUtils.toString(responseEntity, "UTF-8") : "";
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode < 200 || statusCode >= 300) {
          return 1;
        }
        JsonUtilUserPost userPostUtil = new JsonUtilUserPost();
        userPostUtil.setResponseParams(new JSONObject(body));
        if (userPostUtil.getStatusCode() != 0) {
          return 1;
        }
      } catch (ClientProtocolException e) {
        e.printStackTrace();
        return 2;
      } catch (IOException e) {
        e.printStackTrace();
        return 3;
      } catch (JSONException e) {
        e.printStackTrace();
        return 1;
      } finally {
        // The finally block shuts the connection manager down on every path, including the early
        // returns.
        httpClient.getConnectionManager().shutdown();
      }

      return 0;
    }

    /**
     * Runs on the main thread with the code from doInBackground.
     */
    @Override
    protected void onPostExecute(Integer result) {

      // プログレスダイアログを削除
      if (mProgressDialog != null) {
        mProgressDialog.dismiss();
      }
      // Only result 0 closes the activity; any other result leaves the editor open with the user's
      // input.
      if (result == 0) {
        // Activity終了
        finish();
      }
    }
  }

}
