/*
 * Drives a paged list of plans (体験) fetched as JSON over Volley for the area chosen on
 * PrefectureSelectActivity, with that choice kept in TabiplaSharedPreferences and copied into
 * mPlanAreaKind and mPlanAreaId. onCreate builds the list, adapter and footer, then either loads
 * the first page or opens the area picker when no supported kind is stored. getPlanInfo is the
 * single fetch path: it builds the query from mOffset, mLimit and the area, queues the request and
 * shows the dialog, and its listeners append rows to mPlantList or show the no-data message. The
 * more-footer, a tag tap and a returned area choice each adjust mOffset and then call getPlanInfo,
 * and the error paths step the offset back.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilPlan;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.widget.PlanSearchListAdapter;

import org.json.JSONObject;

/**
 * Planキャッチ画面.
 */
public class PlanSearchActivity extends TabiplaBaseActivity implements View.OnClickListener {
    /** コンテキスト. */
    private Activity mContext = null;


    /** プログレスダイアログ. */
    private ProgressDialog mProgressDialog = null;

    /** リクエストキュー. */
    public RequestQueue mQueue = null;

    /** onCreate直後であるかを判断するフラグ. */
    public boolean onCreateFlag = true;

    /** オフセット. */
    private int mOffset = 0;

    /** リミット. */
    private int mLimit = 10;

    /** 体験エリア種別. */
    private String mPlanAreaKind = "";
    /** 体験エリアID. */
    private int mPlanAreaId = 0;

    /** 体験リストアダプタ. */
    private PlanSearchListAdapter mAdapter = null;

    /**
     * Backing list shared with mAdapter by reference; responses clear or append to it and then
     * notify the adapter, so it must not be replaced with a new list.
     */
    private ArrayList<String> mPlantList = null;

    /** 体験リスト. */
    private ListView mPlanSearchListView = null;
    /** 体験リストフッター. */
    private View mPlanSearchListFooter = null;



    /**
     * Activityの初回呼び出しに実行される。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before setHeaderView and findViewById, and
        // the queue must exist before the adapter is given it.
        super.onCreate(savedInstanceState);

        /* コンテキスト取得 */
        mContext = this;

        /* レイアウト設定 */
        setContentView(R.layout.plan_search_list);
        // Reads the area kind straight from preferences, so on a first start with no stored kind
        // the header is left untouched.
        setHeaderView();


        /* 通信キューを生成 */
        mQueue = Volley.newRequestQueue(this);

        /* リストアダプタ初期化 */
        mPlantList = new ArrayList<String>();
        // The adapter holds mPlantList itself, so later clear and add calls on the list show up
        // after notifyDataSetChanged.
        mAdapter = new PlanSearchListAdapter(mContext, mPlantList);
        mAdapter.setRequestVolley(mQueue);

        /* レポートリスト要素取得 */
        mPlanSearchListView = (ListView)findViewById(R.id.listview_report_list);
        /* リストフッター生成 */
        mPlanSearchListFooter = getLayoutInflater().inflate(R.layout.report_list_footer, null);
        // The footer is added before setAdapter so the ListView wraps the adapter for footer
        // support, which older Android versions need for addFooterView to work later; it is
        // removed again right after, until a full page arrives.
        mPlanSearchListView.addFooterView(mPlanSearchListFooter);
        mPlanSearchListView.setAdapter(mAdapter);
        mPlanSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Branches on the id of the view passed in for the clicked row; only the user
                // icon, spot button and two tag ids do anything.
                int nViewId = view.getId();
                if (nViewId == R.id.image_report_user) {
                    /* ユーザーアイコンをタップした場合 */
                    Logging.d("ImageView onItemClick() called.");
                    ListView	list = (ListView)parent;
                    ReportInfo getItem = (ReportInfo)list.getItemAtPosition(position);
                    ((PlanSearchActivity)(PlanSearchActivity.this).mContext).userDetailInfoDisplay(getItem);
                } else if (nViewId == R.id.btn_spot_select) {
                    /* スポット選択ボタンをタップした場合 */
                    Logging.d("ButtonView onItemClick() called.");
                    ListView	list = (ListView)parent;
                    ReportInfo getItem = (ReportInfo)list.getItemAtPosition(position);
                    ((PlanSearchActivity)(PlanSearchActivity.this).mContext).spotDetailInfoDisplay(getItem);
                } else if ((nViewId == R.id.text_report_list_tag1) || (nViewId == R.id.text_report_list_tag2)) {
                    /* タグ選択 */
                    ListView	list = (ListView)parent;
                    ReportInfo getItem = (ReportInfo)list.getItemAtPosition(position);
                    // Tag 1 maps to tags index 0 and tag 2 to index 1, so the row's tag list must
                    // have at least as many entries as the tag view tapped.
                    int nTagId = 0;
                    if (nViewId == R.id.text_report_list_tag1) {
                        nTagId = getItem.tags.get(0).id;
                    } else {
                        nTagId = getItem.tags.get(1).id;
                    }

                    // A tag search starts a new result set, so the offset goes back to 0 and the
                    // response clears the list before adding rows.
                    mOffset = 0;
                    getPlanInfo("tag_ids="+String.valueOf(nTagId));
                }
            }
        });

        mPlanSearchListView.removeFooterView(mPlanSearchListFooter);

		/* プログレスダイアログ作成・設定 */
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progress_message_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        /* プリファレンスインスタンス作成 */
        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
        /* 体験エリア情報取得 */
        mPlanAreaKind = pref.getSelectPlanAreaKind(getApplicationContext());
        // The kind is compared with equals below, so the preference getter is expected to return a
        // non-null string.
        mPlanAreaId = pref.getSelectPlanAreaId(getApplicationContext());

        // The three kinds share one branch body; any other stored value opens the area picker
        // instead of fetching.
        if (mPlanAreaKind.equals("near_place")) {
            /* ネットワークの存在確認 */
            getPlanInfo(null);
        } else if (mPlanAreaKind.equals("prefecture_all")) {
            /* ネットワークの存在確認 */
            getPlanInfo(null);
        } else if (mPlanAreaKind.equals("prefecture")) {
            /* ネットワークの存在確認 */
            getPlanInfo(null);
        } else {
            // The picker is started with request code 0 and its answer arrives in
            // onActivityResult.
            callPrefectureSelectActivity();
        }
    }


    /**
     * Activityが中断されるたびに呼ばれる。
     */
    @Override
    protected void onPause() {
        // Stopping the queue here pairs with the restart in onResume.
        super.onPause();

		/* 実行中のキューを停止させる */
        if (mQueue != null) {
            // Requests still queued stay in the queue and resume when it is started again.
            mQueue.stop();
        }
    }

    /**
     * Activityが再開されるたびに呼ばれる。
     */
    @Override
    protected void onResume() {
        super.onResume();

		/* 実行中のキューを再開 */
        if ((mQueue != null) && (onCreateFlag == false)) {
            // Volley.newRequestQueue already starts the queue, so the first onResume after
            // onCreate skips start; later resumes restart the queue that onPause stopped.
            mQueue.start();
        }

        /* onCreateの処理が開始されている場合、フラグをOFF */
        if (onCreateFlag != false) {
            // Cleared once, so every later onResume restarts the queue.
            onCreateFlag = false;
        }
    }

    /**
     * ビュータッチイベント.
     */
    public void onClick(View view) {
        Logging.d("onClick() called.");

        /* ビューIDにより処理分岐 */
        switch (view.getId()) {
            // Closes this screen without returning a result.
            case R.id.btn_header_left:/* 戻るボタンの場合 */
                /* 前画面復帰 */
                finish();
                break;
            // Opens the same picker used in onCreate when no area kind is stored.
            case R.id.btn_header_right: /* 体験エリア選択ボタンの場合 */
                /* 体験エリア選択画面へ遷移 */
                callPrefectureSelectActivity();
                break;
            default:
                break;
        }
    }

    /**
     * ビュータッチイベント.
     * その他ビュー用
     * その他ビューはonClickに記載していない為
     * 単体で処理を行う。
     * @param view TouchView
     */
    public void onClickMoreReport(View view) {
        Logging.d("onClickMoreReport() called.");

        /* オフセットを加算 */
        mOffset += 10;

        // The offset was just advanced by one page of 10, for example 0 to 10; getPlanInfo or the
        // error listener steps it back by 10 if the fetch fails.
        getPlanInfo(null);
    }

    /**
     * 地方一覧選択画面を起動.
     */
    private void callPrefectureSelectActivity() {
        /* インテント生成 */
        Intent intent = new Intent(
                PlanSearchActivity.this,
                PrefectureSelectActivity.class);

        /* 地方選択画面起動(結果返却型) */
        startActivityForResult(intent, 0);
    }



    /**
     * 別Activity復帰時処理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Logging.d("onActivityResult() called. requestCode=" + requestCode + ", resultCode=" + resultCode);

        /* 復帰種別によって処理分岐 */
        switch (resultCode) {
            case RESULT_OK: /* OKの場合 */

                int nId = -1;
                // On RESULT_OK the picker always attaches extras with select_kind, so intent and
                // bundle are expected non-null here.
                Bundle bundle = intent.getExtras();
                String strKind = bundle.getString("select_kind");

                /* 地域種別に応じてパラメータ設定 */
                if (strKind.equals("near_place") == true) {
                    // Near-place searches use the coordinates held by the application object, so
                    // no area id is kept.
                    nId = -1;
                } else if ((strKind.equals("prefecture_all") == true)
                        || (strKind.equals("prefecture") == true)) {
                    // For any other kind nId stays -1 and getPlanInfo will log and return without
                    // a request.
                    nId = bundle.getInt("id");
                }

                /* オフセットクリア */
                mOffset = 0;

                /* 体験地域情報を保存 */
                TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
                // Saved before setHeaderView, because that method reads the kind and id back from
                // preferences instead of from the fields.
                pref.setSelectPlanAreaKind(getApplicationContext(), strKind);
                pref.setSelectPlanAreaId(getApplicationContext(), nId);
                mPlanAreaKind = strKind;
                mPlanAreaId = nId;

                /* ヘッダレイアウト設定 */
                setHeaderView();

                /* 体験取得 */
                getPlanInfo(null);
                break;
            default:
                break;
        }
    }


    /**
     * ヘッダーレイアウトへの値設定処理.
     */
    private void setHeaderView() {
        // Header title depends only on the stored kind; other kinds, including prefecture_all,
        // return early and leave the header as it was.
        String kind = "";
        int nId = -1;
        String headerTitle = "";

        /* 特定地域種別の選択状態を取得 */
        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
        kind = pref.getSelectPlanAreaKind(getApplicationContext());
        // Near place uses a fixed string resource, while prefecture looks up the name for the
        // stored id through the application object.
        if (kind.equals("near_place") == true) {
            headerTitle = getString(R.string.report_near_place);
        } else if (kind.equals("prefecture") == true) {
            TabiplaApplication app = (TabiplaApplication)getApplicationContext();
            nId = pref.getSelectPlanAreaId(getApplicationContext());
            headerTitle = app.getPrefectureName(nId);
        } else {
            // Returns before changeHeaderLayout, so the buttons are not relabelled either.
            return;
        }

        /* ヘッダ変更 */
        changeHeaderLayout(
                getString(R.string.btn_close),
                headerTitle,
                getString(R.string.btn_area_select));
    }

    /**
     * 体験一覧取得
     */
    private void getPlanInfo(String strOption) {

        /* タグ選択リスト非表示 */
        ListView tagSelectListView = (ListView)findViewById(R.id.list_report_list_tag_select);
        // Every fetch first hides the tag picker list, whatever path led here.
        tagSelectListView.setVisibility(View.GONE);

        // Base query; the area part and any strOption are appended after it with '&'.
        String params = "public=1";

        /* ネットワークの存在確認 */
        if (getNetworkStatus() == false) {
            /* ネットワークエラーを通知 */
            showAlertDialog(
                    mContext,
                    getString(R.string.popup_title_error),
                    getString(R.string.popup_message_network_error));

            /* 先頭取得時にはメッセージを表示しリストビューを非表示にする */
            if (mOffset == 0) {
                // With no network on the first page the list is replaced by the no-data message,
                // so stale rows are not shown.
                TextView list = (TextView)findViewById(R.id.text_report_list_message);
                list.setText(getString(R.string.common_message_not_data));
                list.setVisibility(View.VISIBLE);
                mPlanSearchListView.setVisibility(View.GONE);
                /* フッターを削除する */
                mPlanSearchListView.removeFooterView(mPlanSearchListFooter);
            } else {
                // On a later page the offset is stepped back, so tapping more again asks for the
                // same page, for example 10 back to 0.
                mOffset -= 10;
            }
            return;
        }

        // Only near_place and prefecture build a query; any other kind, prefecture_all included,
        // logs and returns before a request is queued or the dialog is shown.
        if (mPlanAreaKind.equals("near_place") == true) {

            /* シングルトンからユーザ位置情報取得 */
            TabiplaApplication app = (TabiplaApplication)getApplicationContext();
            double dLat = app.getLatitude();
            double dLng = app.getLongitude();

            // For example, offset 10 with coordinates 35.0 and 139.0 gives
            // "public=1&offset=10&limit=10&pos=35.0,139.0".
            params += "&"
                    + "offset=" + String.valueOf(mOffset) + "&"
                    + "limit=" + String.valueOf(mLimit) + "&"
                    + "pos=" + String.valueOf(dLat) + "," + String.valueOf(dLng);

        } else if (mPlanAreaKind.equals("prefecture") == true) {
            params += "&"
                    + "offset=" + String.valueOf(mOffset) + "&"
                    + "limit=" + String.valueOf(mLimit) + "&"
                    + "prefecture_id=" + String.valueOf(mPlanAreaId);

        } else {
            /* リポート種別が不正な為、エラーとして終了 */
            Logging.e("getReportInfo(): リポート種別が未確定のため、エラー。");
            // Returns without showing the progress dialog or touching the offset.
            return;
        }

        if (strOption != null) {
            // strOption is a ready "key=value" pair, such as "tag_ids=5" from a tag tap, appended
            // unencoded.
            params += "&" + strOption;
        }

        /* リクエストURL生成 */
        String requestUrl = getString(R.string.request_domain)
                + getString(R.string.request_url_plans)
                + "&" + params
                + "&app_kind=" + getString(R.string.request_app_kind);

        /* リクエストに応じたJSONObjectの作成 */
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                                                Request.Method.GET,
                                                requestUrl,
                                                    null,
                                                    new Response.Listener<JSONObject>() {
                                                        // Volley delivers this on the main thread, so views
                                                        // can be updated directly here.
                                                        public void onResponse(JSONObject response) {
                                                            Logging.d("onResponse():" + response.toString());

                                                            /* プランリクエストに対して取得したレスポンスＪＳＯＮに値を設定する */
                                                            JsonUtilPlan jsonUtilPlan = new JsonUtilPlan();
                                                            // JsonUtilPlan parses the whole response up front;
                                                            // getPlanCount and getPlanInfoString then read from
                                                            // it.
                                                            jsonUtilPlan.setResponseParams(response);

                                                            /* レスポンスの内容をリスト要素に格納する */
                                                            if (jsonUtilPlan.getPlanCount() > 0) {
                                                                TextView list = (TextView)findViewById(R.id.text_report_list_message);
                                                                list.setVisibility(View.GONE);

                                                                // Offset 0 means a new result set (first load, area
                                                                // change or tag search), so old rows are dropped; a
                                                                // later page appends to what is there.
                                                                if (mOffset == 0) {
                                                                    /* オフセットが０の場合はデータをクリアする */
                                                                    mPlantList.clear();
                                                                }

                                                                /* 体験カウント件数分取得する */
                                                                for (int i = 0; i < jsonUtilPlan.getPlanCount(); i++) {
                                                                    // Rows are stored as strings from getPlanInfoString;
                                                                    // the adapter turns them into views.
                                                                    mPlantList.add(jsonUtilPlan.getPlanInfoString(i));
                                                                }

                                                                mPlanSearchListView.setVisibility(View.VISIBLE);

                                                                /* リストアダプタを更新 */
                                                                mAdapter.notifyDataSetChanged();
                                                                // The footer is then removed and added back only
                                                                // when this page held 10 or more rows, so a short
                                                                // page ends the paging.
                                                                mPlanSearchListView.invalidateViews();

                                                                /* 一度フッター削除 */
                                                                mPlanSearchListView.removeFooterView(mPlanSearchListFooter);
                                                                /*取得件数が１０件以上の時のみフッター表示*/
                                                                if (jsonUtilPlan.getPlanCount() >= 10) {
                                                                    /* フッター追加 */
                                                                    mPlanSearchListView.addFooterView(mPlanSearchListFooter);
                                                                }


                                                                /* プログレスダイアログ消去 */
                                                                if (mProgressDialog != null) {
                                                                    mProgressDialog.dismiss();
                                                                }
                                                            } else {
                                                                /* 先頭取得時にはメッセージを表示しリストビューを非表示にする */
                                                                if (mOffset == 0) {
                                                                    // An empty first page shows the no-data message and
                                                                    // hides the list; an empty later page only removes
                                                                    // the footer, keeping the rows already loaded.
                                                                    TextView list = (TextView)findViewById(R.id.text_report_list_message);
                                                                    list.setText(getString(R.string.common_message_not_data));
                                                                    list.setVisibility(View.VISIBLE);
                                                                    mPlanSearchListView.setVisibility(View.GONE);

                                                                    /* フッターを削除する */
                                                                    mPlanSearchListView.removeFooterView(mPlanSearchListFooter);

                                                                } else {
                                                                    /* フッターを削除する */
                                                                    mPlanSearchListView.removeFooterView(mPlanSearchListFooter);
                                                                }

                                                                /* プログレスダイアログ消去 */
                                                                if (mProgressDialog != null) {
                                                                    mProgressDialog.dismiss();
                                                                }
                                                            }
                                                        }
                                                    },

                                new Response.ErrorListener() {
                                    // A failure dismisses the dialog and shows an alert, leaves the
                                    // list and the footer as they were, and steps a later-page offset back.
                                    public void onErrorResponse(VolleyError error) {
                                        Logging.d("onErrorResponse() called. error=" + error.toString());

                                        // A first-page failure keeps offset 0; a later page steps
                                        // back 10, for example 20 to 10, so the next more tap
                                        // retries it.
                                        if (mOffset > 0) {
                                            mOffset -= 10;
                                        }

                                        /* プログレスダイアログ消去 */
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                        }

                                        /* Volleyより出力されたエラーを通知 */
                                        showAlertDialog(
                                                mContext,
                                                getString(R.string.popup_title_network_error),
                                                getString(R.string.popup_message_top_server_error));
                                    }
                                }
                            );

        // Queued first and then the dialog is shown; the listeners run later on the main thread,
        // so they always find it showing to dismiss.
        mQueue.add(jsObjRequest);
        // If onPause has stopped the queue, the request waits there until onResume starts it
        // again.
        mProgressDialog.show();
    }

    /**
     *ユーザー詳細情報表示
     * @param getItem ユーザー情報
     */
    private void userDetailInfoDisplay(ReportInfo getItem) {
        // Opens the user screen for the row's author with user_id as the only extra.
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        // The user id is read from the ReportInfo the list returns at the tapped position.
        bundle.putInt("user_id", getItem.user_id);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     *スポット詳細情報表示
     * @param getItem レポート情報
     */
    private void spotDetailInfoDisplay(ReportInfo getItem) {
        /* スポット情報取得 */
        Intent intent = new Intent(mContext, SpotMainActivity.class);

        Bundle bundle = new Bundle();
        // startKind tells SpotMainActivity where it was opened from; spot_id picks the spot.
        bundle.putString("startKind", "reportList");
        bundle.putInt("spot_id", getItem.spot_id);
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
