/*
 * Shows a paged list of check-in reports for one area, fetched as JSON over Volley, with a map of
 * the loaded reports, a slide-out drawer of genre and tag filters, and a tag picker screen. The
 * area kind and id come from shared preferences or from the prefecture picker's result.
 * getReportInfo builds the report URL from them plus the paging offset and the current filter
 * string, and each non-empty page then calls getReportTagInfo to reload that area's tags for the
 * drawer. mOffset, mSpotOption and the two tag-position lists are shared by the click handlers and
 * the response callbacks, so every new query sets mOffset to 0 before calling getReportInfo.
 * mDisplayKind decides what the header buttons do: close or area select on the main screen, close
 * or commit on the tag picker.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilReport;
import jp.dorvorix.android.tatsuno.json.JsonUtilTag;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.widget.ReportListAdapter;
import jp.dorvorix.android.tatsuno.widget.ReportRegistTagListAdapter;

import org.json.JSONObject;

public class ReportMainActivity extends TabiplaBaseActivity implements View.OnClickListener {

    // メインActivity
    private Activity mContext = null;
    // 待たせダイアログ
    private ProgressDialog mProgressDialog = null;

    // Volley ライブラリ
    public RequestQueue mQueue = null;

    // リスト取得Offset・Limit
    private int mOffset = 0;
    /**
     * Page size sent as limit. The offset step of 10 in onClickMoreReport, the offset rollbacks
     * and the footer threshold in getReportInfo all assume this same value.
     */
    private int mLimit = 10;
    // 一覧表示条件    {near_place, prefecture_all, prefecture}
    private String mReportKind = "";
    /**
     * Region id for prefecture_all or prefecture id for prefecture; when the picker returns
     * near_place it is set to -1 and never put in a URL.
     */
    private int mReportId = 0;

    // ***** リスト一覧 関連 *****
    // リストアダプタ
    private ReportListAdapter mAdapter = null;
    // リスト用情報配列
    private ArrayList<ReportInfo> mReportList = null;
    // リスト用ListView
    private ListView mReportListView = null;
    // ListViewフッター
    private View mReportListFooter = null;

    // Map Object
    private GoogleMap mMap = null;
    /**
     * Camera update last applied when the map was shown; reset to null together with mMap when the
     * map is hidden.
     */
    private CameraUpdate mCamera = null;
    /**
     * True while the map layout replaces the report list; filter actions toggle it back first so
     * their results appear in the list.
     */
    private boolean mGoogleMapActive = false;

    // SlideMenu Object
    private SimpleSideDrawer mSlidingMenu = null;

    // タグ選択リスト
    private ArrayList<TagInfo> mTagList = null;
    /**
     * Adapter for the tag picker rows built over mTagList; setNowSelectId hands it the row
     * positions that should show as ticked.
     */
    private ReportRegistTagListAdapter mTagListAdapter = null;
    private int mTagSelectCount = 0;

    // タグ選択状態バッファ
    private ArrayList<Integer> mTagSelectedList = new ArrayList<Integer>();
    /**
     * Both lists hold row positions in mTagList, not tag ids, and the picker lets at most two in.
     * mTagSelectedList is the working selection while the picker is open; mTagNowList is the
     * committed copy, taken when the picker's finish button is pressed and read to build tag_ids
     * and to colour the drawer text.
     */
    private ArrayList<Integer> mTagNowList = new ArrayList<Integer>();

    // 現在表示中Display種別
    private int mDisplayKind = REPORT_MAIN_DISPLAY;

    /**
     * Values of mDisplayKind; onClick branches on them for both header buttons.
     */
    private static int REPORT_MAIN_DISPLAY          = 0;
    private static int REPORT_TAG_SELECT_DISPLAY    = 1;

    // スポットコンディションオプション文字列
    private String mSpotOption = "";

    /**
     * setHeaderView runs right after the layout is set so the header reflects the saved area
     * before anything loads. The list, footer and adapter are wired before the first getReportInfo
     * call because its callbacks write into mReportList and toggle the footer. The tag picker and
     * drawer are built after the first request is queued; that is possible because Volley delivers
     * responses on the main thread, after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        setContentView(R.layout.report_list);
        setHeaderView();

        // Volleyライブラリ準備
        mQueue = Volley.newRequestQueue(this);

        // リスト用データクラスを準備
        mReportList = new ArrayList<ReportInfo>();
        // リストアダプタの初期化とリクエストキューの設定
        mAdapter = new ReportListAdapter(mContext, mReportList);
        // The adapter gets this activity's queue, which onPause stops and onResume starts again.
        mAdapter.setRequestVolley(mQueue);

        // リスト用Viewを準備
        mReportListView = (ListView) findViewById(R.id.listview_report_list);
        // フッター定義
        mReportListFooter = getLayoutInflater().inflate(R.layout.report_list_footer, null);
        // The footer is added before setAdapter and removed right after, so the list wraps its
        // adapter with footer support and getReportInfo can add or remove the "more" footer later;
        // older Android releases accepted footers only before setAdapter.
        mReportListView.addFooterView(mReportListFooter);
        // アダプタの設定
        mReportListView.setAdapter(mAdapter);
        // OnClickListenerの設定
        mReportListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Branches on the id of the view the list reports as clicked; a click whose view
                // carries none of these ids does nothing.
                int viewId = view.getId();
                if(viewId == R.id.image_report_user) {
                    // ユーザーアイコンがクリックされた（ユーザー詳細情報表示）
                    Logging.d("ImageView onItemClick() called.");
                    ListView listView = (ListView)parent;
                    ReportInfo item = (ReportInfo)listView.getItemAtPosition(position);
                    ((ReportMainActivity)mContext).userDetailInfoDisplay(item);
                } else if(viewId == R.id.btn_spot_select) {
                    // スポット情報ボタンがクリックされた（スポット情報表示）
                    Logging.d("ButtonView onItemClick() called.");
                    ListView listView = (ListView)parent;
                    ReportInfo item = (ReportInfo)listView.getItemAtPosition(position);
                    ((ReportMainActivity)mContext).spotDetailInfoDisplay(item);
                } else if(viewId == R.id.text_report_list_tag1 || viewId == R.id.text_report_list_tag2) {
                    ListView listView = (ListView)parent;
                    // タグクリックされた
                    ReportInfo item = (ReportInfo)listView.getItemAtPosition(position);
                    // tag1 maps to the report's first tag and tag2 to its second. The tag id
                    // itself, not a picker position, goes into tag_ids.
                    int tagId = 0;
                    if(viewId == R.id.text_report_list_tag1) {
                        tagId = item.tags.get(0).id;
                    } else {
                        tagId = item.tags.get(1).id;
                    }
                    // タグ情報を選択してレポートを表示
                    mOffset = 0;
                    // With mOffset at 0, getReportInfo replaces mSpotOption with this filter, and
                    // later "more" pages keep it.
                    getReportInfo("tag_ids=" + String.valueOf(tagId));
                }
            }
        });
        // フッターは隠す
        mReportListView.removeFooterView(mReportListFooter);

        // 待たせダイアログオブジェクト準備
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progress_message_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // 以前の状態の反映
        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
        // Kind and id saved by onActivityResult on an earlier visit. Any value other than the
        // three known kinds sends the user to the picker instead of loading.
        mReportKind = pref.getSelectReportAreaKind(getApplicationContext());
        mReportId = pref.getSelectReportAreaId(getApplicationContext());

        // All three branches make the same call; getReportInfo itself picks the area parameter
        // from mReportKind.
        if(mReportKind.equals("near_place")) {
            // 近くの場所
            getReportInfo(null);
        } else if(mReportKind.equals("prefecture_all")) {
            // リージョン全体
            getReportInfo(null);
        } else if(mReportKind.equals("prefecture")) {
            // 県単位で取得
            getReportInfo(null);
        } else {
            // 県選択画面を呼び出す
            callPrefectureSelectActivity();
        }

        // 選択用Tagリスト準備
        mTagList = new ArrayList<>();
        // Starts empty; getReportTagInfo fills mTagList after each non-empty report page.
        mTagListAdapter = new ReportRegistTagListAdapter(this,mTagList);

        ListView tagListView = (ListView)findViewById(R.id.list_report_list_tag_select);
        tagListView.setAdapter(mTagListAdapter);
        tagListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logging.d("TagList onItemClick() called. position = " + position);

                // The row tap drives the checkbox here. A new tick is accepted only while fewer
                // than two are selected, e.g. with positions [0, 3] selected, tapping row 5 leaves
                // the list unchanged and box 5 unticked.
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox_report_tag_select);
                if(checkBox.isChecked()) {
                    // 選択を解除された
                    checkBox.setChecked(false);
                    // Removes this row position from the working selection by value.
                    deleteTagArray(position);
                } else {
                    // 選択された
                    if(mTagSelectedList.size() < 2) {
                        checkBox.setChecked(true);
                        mTagSelectedList.add(position);
                    }
                }

                // The adapter gets the working selection after every tap, whether or not it
                // changed.
                mTagListAdapter.setNowSelectId(mTagSelectedList);
            }
        });

        // Slideメニュー生成
        createSlideMenu();
    }

    /**
     * Stopping the queue while hidden holds pending requests until onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Activityが隠れる時は、Requestキューを停止する
        if(mQueue != null) {
            mQueue.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 停止していたRequestキューを再開させる
        if(mQueue != null) {
            mQueue.start();
        }
    }

    /**
     * 「ボタン選択」イベント処理
     *
     * @param v 選択されたView
     */
    @Override
    public void onClick(View v) {
        Logging.d("onClick() called.");

        // The same two header buttons serve both screens, so each case checks mDisplayKind first.
        switch (v.getId()) {
            case R.id.btn_header_left:
                // 左ヘッダボタン押下
                if(mDisplayKind == REPORT_TAG_SELECT_DISPLAY) {
                    // Leaves the picker without committing. mTagSelectedList keeps its edits, but
                    // the drawer handler overwrites it from mTagNowList the next time the picker
                    // opens.
                    mainDisplay();
                }
                else if(mDisplayKind == REPORT_MAIN_DISPLAY) {
                    finish();
                }
                break;

            case R.id.btn_header_right:
                // 右ヘッダボタン押下
                if(mDisplayKind == REPORT_MAIN_DISPLAY) {
                    // 地域選択
                    callPrefectureSelectActivity();
                }
                else if(mDisplayKind == REPORT_TAG_SELECT_DISPLAY) {
                    // 選択終了
                    mTagNowList    = (ArrayList<Integer>)mTagSelectedList.clone();
                    // The copy is taken before the clear, so mTagNowList keeps the chosen
                    // positions and the drawer text is redrawn with them in red. The filter itself
                    // is not applied until the drawer's tag search button is pressed.
                    mTagSelectedList.clear();
                    // Side表示の変更
                    sideMenuTagInfoDisplay();

                    // メイン画面再表示
                    mainDisplay();
                }
                break;

            case R.id.btn_side_menu_right:
                // Map表示切り替えボタン
                toggleGoogleMapLayout(null);
                break;

            case R.id.btn_side_menu_left:
                // SlidingMenuを開く
                mSlidingMenu.toggleDrawer();
                break;

            // The list tab returns to the list and reloads the first page; null options at offset
            // 0 clear any genre or tag filter.
            case R.id.image_view_report_list_tab:
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo(null);
                break;

            default:
                break;
        }
    }

    /**
     * 「もっと見る」ボタンが押下された
     *
     * @param v 選択されたView
     */
    public void onClickMoreReport(View v) {
        // The offset moves forward one page before the request. If the network check fails or the
        // request errors, getReportInfo rolls it back, e.g. 20 becomes 30 and returns to 20.
        Logging.d("onClickMoreReport() called.");

        // ReportのOffsetを進める
        mOffset += 10;
        getReportInfo(null);
    }

    /**
     * スライドメニューを生成する
     */
    private void createSlideMenu() {
        // The drawer reuses the spot side-menu layout: the report sections are shown, the other
        // sections hidden, then each entry gets its listener.
        mSlidingMenu = new SimpleSideDrawer(this);
        mSlidingMenu.setBehindContentView(R.layout.slide_menu_spot);

        // 使用しない選択を隠す
        findViewById(R.id.relative_layout_side_menu_search).setVisibility(View.GONE);
        findViewById(R.id.relative_layout_side_menu_top).setVisibility(View.VISIBLE);
        findViewById(R.id.relative_layout_side_menu_bookmark).setVisibility(View.GONE);
        findViewById(R.id.linear_layout_side_menu_all).setVisibility(View.GONE);
        findViewById(R.id.linear_layout_side_menu_kanko_all).setVisibility(View.GONE);
        findViewById(R.id.linear_layout_side_menu_kenmin_all).setVisibility(View.GONE);
        findViewById(R.id.include_side_menu_yado).setVisibility(View.GONE);
        findViewById(R.id.linear_layout_side_menu_taiken_all).setVisibility(View.GONE);

        // レポート用の選択を表示する
        findViewById(R.id.linear_layout_side_menu_report_tag_search).setVisibility(View.VISIBLE);
        findViewById(R.id.linear_layout_side_menu_area_report_all).setVisibility(View.VISIBLE);

        // TOPボタン押下
        findViewById(R.id.relative_layout_side_menu_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TOP closes this activity and returns to whatever started it.
                finish();
            }
        });

        // 地域情報全般
        findViewById(R.id.linear_layout_side_menu_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens the tag picker with the last committed tags ticked.
        findViewById(R.id.linear_layout_side_menu_report_tag_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();

                // タグ選択画面に切り替える
                mTagListAdapter.setNowSelectId(mTagNowList);                    // 前回選択しているタグのチェックを行う
                // Working on a clone means changes made in the picker do not touch mTagNowList
                // until the finish button commits them.
                mTagSelectedList = (ArrayList<Integer>)mTagNowList.clone();    // 前回選択のタグ配列をコピーする
                tagSelectDisplay();
            }
        });

        // Runs the committed tag filter: closes the drawer, returns to the list and starts from
        // the first page.
        findViewById(R.id.button_side_menu_report_tag_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }

                mOffset = 0;
                // 現在選択中のタグがあるかを確認する
                if(mTagNowList.size() > 0) {
                    // Positions are turned into ids through mTagList, so they are read against the
                    // tag list loaded most recently. E.g. mTagNowList [2, 0] with rows 0 and 2
                    // holding ids 7 and 15 gives "tag_ids=15,7".
                    String tagOption = "";
                    if(mTagNowList.size() == 1) {
                        tagOption = "tag_ids=" + String.valueOf(mTagList.get(mTagNowList.get(0)).id);
                    } else {
                        tagOption = "tag_ids=" + String.valueOf(mTagList.get(mTagNowList.get(0)).id) + "," + String.valueOf(mTagList.get(mTagNowList.get(1)).id);
                    }

                    // タグ情報を選択してレポートを表示
                    getReportInfo(tagOption);
                } else {
                    // タグ解除
                    getReportInfo(null);
                }
            }
        });

        // Genre entries 1 to 13 all follow these steps with one report_genre_ids value each. Since
        // mSpotOption holds a single option string, a genre filter replaces any tag filter, and
        // the reverse.
        findViewById(R.id.linear_layout_side_menu_area_report_part1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=1");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=2");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=3");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=4");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=5");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=6");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=7");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=8");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=9");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=10");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=11");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=12");
            }
        });

        findViewById(R.id.linear_layout_side_menu_area_report_part13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スライドを閉じて、対象リストを表示する
                mSlidingMenu.toggleDrawer();
                // 地図や一覧表示ボタンの状態をリセットする
                if(mGoogleMapActive) {
                    toggleGoogleMapLayout(null);
                }
                mOffset = 0;
                getReportInfo("report_genre_ids=13");
            }
        });
    }

    /**
     * タグ選択リスト画面を表示する
     */
    private void tagSelectDisplay() {
        // mDisplayKind is set first so the header buttons act as close and finish. The main frame,
        // report list and map are hidden; the picker list is shown only when tags are loaded,
        // otherwise the message text is.
        mDisplayKind = REPORT_TAG_SELECT_DISPLAY;

        FrameLayout fl = (FrameLayout)findViewById(R.id.frame_layout_report_list_main);
        fl.setVisibility(View.GONE);
        ListView listView =  (ListView)findViewById(R.id.listview_report_list);
        listView.setVisibility(View.GONE);
        LinearLayout ll = (LinearLayout)findViewById(R.id.googlemap_layout);
        ll.setVisibility(View.GONE);
        TextView textView = (TextView)findViewById(R.id.text_report_list_message);
        ListView listView1 = (ListView)findViewById(R.id.list_report_list_tag_select);
        if(mTagList.size() > 0) {
            textView.setVisibility(View.GONE);
            listView1.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText("タグはありません");
            listView1.setVisibility(View.GONE);
        }

        // Header labels: close on the left, picker title, finish on the right; onClick maps the
        // right one to committing the selection.
        changeHeaderLayout(getString(R.string.btn_close),getString(R.string.report_regist_tag_select_title),getString(R.string.btn_finish));
    }

    /**
     * Restores whichever of map or list was active. The list shows only when reports are loaded,
     * otherwise the no-data message does, and the picker list is hidden either way.
     */
    private void mainDisplay() {
        mDisplayKind = REPORT_MAIN_DISPLAY;

        FrameLayout fl = (FrameLayout)findViewById(R.id.frame_layout_report_list_main);
        fl.setVisibility(View.VISIBLE);

        if(mGoogleMapActive) {
            TextView textView = (TextView)findViewById(R.id.text_report_list_message);
            textView.setVisibility(View.GONE);
            ListView listView =  (ListView)findViewById(R.id.listview_report_list);
            listView.setVisibility(View.GONE);
            ListView listView1 = (ListView)findViewById(R.id.list_report_list_tag_select);
            listView1.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout)findViewById(R.id.googlemap_layout);
            ll.setVisibility(View.VISIBLE);
        } else {
            LinearLayout ll = (LinearLayout)findViewById(R.id.googlemap_layout);
            ll.setVisibility(View.GONE);

            if(mReportList.size() > 0) {
                TextView textView = (TextView)findViewById(R.id.text_report_list_message);
                textView.setVisibility(View.GONE);
                ListView listView =  (ListView)findViewById(R.id.listview_report_list);
                listView.setVisibility(View.VISIBLE);
                ListView listView1 = (ListView)findViewById(R.id.list_report_list_tag_select);
                listView1.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView)findViewById(R.id.text_report_list_message);
                textView.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.common_message_not_data));
                ListView listView =  (ListView)findViewById(R.id.listview_report_list);
                listView.setVisibility(View.GONE);
                ListView listView1 = (ListView)findViewById(R.id.list_report_list_tag_select);
                listView1.setVisibility(View.GONE);
            }
        }
        // Only near_place and prefecture rewrite the header; for any other kind setHeaderView
        // returns and the header keeps its current labels.
        setHeaderView();
    }

    /**
     * タグ選択配列から指定番号IDを削除する
      * @param id タグId
     */
    private void deleteTagArray(int id) {
        // The Integer element is unboxed against the int, so entries are compared by value, not by
        // reference.
        for (int i = 0; i < mTagSelectedList.size(); i++) {
            if (mTagSelectedList.get(i) == id) {
                mTagSelectedList.remove(i);
            }
        }
    }

    /**
     * 都道府県選択画面を呼び出す
     */
    private void callPrefectureSelectActivity() {
        // Request code 0; onActivityResult does not read it and branches only on the result code.
        Intent intent = new Intent(this, PrefectureSelectActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logging.d("onActivityResult() called. requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Only RESULT_OK is handled; any other result leaves the current area, list and tags as
        // they were.
        switch (resultCode) {
            case RESULT_OK:
                // 選択結果を取得する
                Bundle bundle = data.getExtras();
                // The picker returns select_kind, plus an id only for the prefecture kinds;
                // near_place keeps id at -1.
                String kind = bundle.getString("select_kind");

                int id = -1;
                if(kind.equals("prefecture_all") || kind.equals("prefecture")) {
                    // IDの取得
                    id = bundle.getInt("id");
                }

                // 現在のGoogleMapの表示状態を確認して修正する
                // 地域選択後は一覧表示を行う
                if(mGoogleMapActive) {
                    // After an area change, results always open in the list view.
                    toggleGoogleMapLayout(null);
                }

                // 先頭から取得する
                mOffset = 0;
                // Committed tag positions refer to the old area's tag list, so they are cleared
                // and the drawer redrawn before the new area loads.
                mTagNowList.clear();
                sideMenuTagInfoDisplay();

                // 選択された地域情報を保存する
                TabiplaSharedPreferences app = TabiplaSharedPreferences.getInstance();
                // setHeaderView reads the area from preferences, not from the fields, so these
                // writes must come before the call below.
                app.setSelectReportAreaKind(getApplicationContext(), kind);
                app.setSelectReportAreaId(getApplicationContext(), id);
                mReportKind = kind;
                mReportId = id;
                setHeaderView();

                // リスト情報の取得
                getReportInfo(null);
                break;
        }
    }

    private void setHeaderView() {
        // 条件に応じてヘッダの設定情報を変更する
        TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
        String kind = pref.getSelectReportAreaKind(getApplicationContext());
        String headerTitle = "";

        if(kind.equals("near_place")) {
            // 近くの場所
            headerTitle = getString(R.string.report_near_place);
        } else if(kind.equals("prefecture")) {
            // 県で選択されているの場合は、県名取得
            TabiplaApplication app = (TabiplaApplication) getApplicationContext();
            // The header title is the prefecture name the application returns for the saved id.
            headerTitle = app.getPrefectureName(pref.getSelectReportAreaId(getApplicationContext()));
        } else {
            return;
        }

        changeHeaderLayout(getString(R.string.btn_close), headerTitle, getString(R.string.btn_area_select));
    }

    /**
     * Informationを取得して画面に表示する。
     *
     */
    private void getReportInfo(String optionParams) {
        // タグ検索用表示領域をとりあえず非表示に設定する
        ListView listView =  (ListView)findViewById(R.id.list_report_list_tag_select);
        // Every load hides the tag picker list first, whichever screen started it.
        listView.setVisibility(View.GONE);

        // checkin=1 is sent with every report request.
        String params = "checkin=1";

        // ネットワーク状態を確認する
        if(getNetworkStatus() == false) {
            // ネットワーク未接続の場合はダイアログを表示する
            showAlertDialog(mContext, getString(R.string.popup_title_error),
                    getString(R.string.popup_message_network_error));
            // Without network a first page empties the screen to the no-data message even if rows
            // were shown; a later page only undoes the offset step, so the next "more" asks for
            // the same page again.
            if(mOffset == 0) {
                TextView text = (TextView) findViewById(R.id.text_report_list_message);
                text.setText(getString(R.string.common_message_not_data));
                text.setVisibility(View.VISIBLE);
                mReportListView.setVisibility(View.GONE);
                mReportListView.removeFooterView(mReportListFooter);
            } else {
                mOffset -= 10;
            }
            return;
        } else {
            // リストOffsetが０から始まる場合は、オプション文字列をClearする
            if (mOffset == 0) {
                // A first-page load drops the old filter, and any non-empty option replaces it.
                // E.g. genre 3 sets "&report_genre_ids=3"; "more" then passes null at offset 10
                // and the genre filter stays.
                mSpotOption = "";
            }

            // スポットCondition反映
            if (optionParams != null && optionParams.length() > 0) {
                mSpotOption = "&" + optionParams;
            }

            // 表示領域条件のオプション文字列を設定する
            if (mReportKind.equals("near_place")) {
                // 現在地を取得
                TabiplaApplication app = (TabiplaApplication) getApplicationContext();
                double latitude = app.getLatitude();
                double longitude = app.getLongitude();

                // Parameters go in the order checkin, offset, limit, area. near_place sends the
                // application's current position as "pos=latitude,longitude".
                params = params + "&" +
                        "offset=" + String.valueOf(mOffset) + "&" +
                        "limit=" + String.valueOf(mLimit) + "&" +
                        "pos=" + String.valueOf(latitude) + "," + String.valueOf(longitude);
            } else if (mReportKind.equals("prefecture_all")) {
                // リージョン全体
                params = params + "&" +
                        "offset=" + String.valueOf(mOffset) + "&" +
                        "limit=" + String.valueOf(mLimit) + "&" +
                        "region_id=" + String.valueOf(mReportId);
            } else if (mReportKind.equals("prefecture")) {
                // 県単位
                params = params + "&" +
                        "offset=" + String.valueOf(mOffset) + "&" +
                        "limit=" + String.valueOf(mLimit) + "&" +
                        "prefecture_id=" + String.valueOf(mReportId);
            } else {
                // 種別が不明なため画面反映を行わない
                Logging.e("getReportInfo(): リポート種別が未確定のため、エラー。");
                return;
            }

            // The offset is captured so the error handler can tell whether mOffset has moved since
            // this request. The URL is domain, report path, "&", params, mSpotOption and app_kind,
            // e.g.
            // "...&checkin=1&offset=10&limit=10&prefecture_id=5&report_genre_ids=3&app_kind=...".
            final int requestOffset = mOffset;
            // 取得先URLを生成する
            String url = getString(R.string.request_domain) + getString(R.string.request_url_reports) + "&" + params + mSpotOption + "&app_kind=" + getString(R.string.request_app_kind);

            // リクエストを生成
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Logging.d("onResponse():" + response.toString());

                            // JSON変換
                            JsonUtilReport reportUtil = new JsonUtilReport();
                            reportUtil.setResponseParams(response);
                            // A non-empty page is appended to the list. The progress dialog stays
                            // open because getReportTagInfo's callbacks dismiss it.
                            if (reportUtil.getReportCount() > 0) {
                                // 取得した場合のみ配列に追加してAdapterに設定
                                TextView text = (TextView) findViewById(R.id.text_report_list_message);
                                text.setVisibility(View.GONE);

                                // Reads mOffset when the response arrives, not the captured
                                // requestOffset, so only a first page replaces the rows.
                                if (mOffset == 0) {
                                    mReportList.clear();
                                }

                                for (int i = 0; i < reportUtil.getReportCount(); i++) {
                                    ReportInfo item = reportUtil.getReportInfo(i);
                                    mReportList.add(item);
                                }

                                mReportListView.setVisibility(View.VISIBLE);
                                // アダプタをリフレッシュする
                                mAdapter.notifyDataSetChanged();
                                mReportListView.invalidateViews();

                                // フッタ表示・非表示制御
                                mReportListView.removeFooterView(mReportListFooter);
                                // The footer is removed first so it is never added twice, then
                                // shown again only after a full page of 10; a shorter page means
                                // there is nothing more to load.
                                if (reportUtil.getReportCount() >= 10) {
                                    mReportListView.addFooterView(mReportListFooter);
                                }

                                // タグ取得を行う
                                getReportTagInfo();
                            } else {
                                // An empty first page drops the old rows; an empty later page only
                                // removes the footer and leaves the loaded rows in place.
                                if (mOffset == 0) {
                                    mReportList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    TextView text = (TextView) findViewById(R.id.text_report_list_message);
                                    text.setText(getString(R.string.common_message_not_data));
                                    text.setVisibility(View.VISIBLE);
                                    mReportListView.setVisibility(View.GONE);
                                    mReportListView.removeFooterView(mReportListFooter);
                                } else {
                                    mReportListView.removeFooterView(mReportListFooter);
                                }

                                // スライドメニュー情報の反映を行う
                                mTagList.clear();
                                // With no reports the tag list is emptied, the drawer shows
                                // "none", and the dialog is dismissed here because no tag request
                                // follows.
                                sideMenuTagInfoDisplay();

                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logging.d("onErrorResponse() called. error=" + error.toString());

                            // Rolls back only a "more" request that failed while no newer query
                            // moved the offset, e.g. a request at 20 failing while mOffset is
                            // still 20 sets it to 10; if a new query has reset mOffset to 0, it is
                            // left alone.
                            if (requestOffset > 0 && mOffset == requestOffset) {
                                mOffset -= 10;
                            }
                            // エラーダイアログを表示
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            showAlertDialog(mContext, getString(R.string.popup_title_network_error),
                                    getString(R.string.popup_message_top_server_error));
                        }
                    });

            // Volley delivers responses on the main thread, so neither callback can dismiss the
            // dialog before the show below runs.
            mQueue.add(jsObjRequest);

            // プログレスダイアログを表示
            mProgressDialog.show();
        }
    }

    /**
     * タグ情報を取得する
     */
    private void getReportTagInfo() {
        // Loads up to 1000 tags for the same area as the reports, without genre or tag filters.
        // mTagList is cleared at request time, so the picker sees an empty list until the response
        // arrives, while mTagNowList positions stay as they were.
        String params = "checkin=1";

        // タグバッファをクリアする
        mTagList.clear();

        // 表示領域条件のオプション文字列を設定する
        if (mReportKind.equals("near_place")) {
            // 現在地を取得
            TabiplaApplication app = (TabiplaApplication) getApplicationContext();
            double latitude = app.getLatitude();
            double longitude = app.getLongitude();

            params = params + "&offset=0&limit=1000&" +
                    "pos=" + String.valueOf(latitude) + "," + String.valueOf(longitude);
        } else if (mReportKind.equals("prefecture_all")) {
            params = params + "&offset=0&limit=1000&" +
                    "region_id=" + String.valueOf(mReportId);
        } else if (mReportKind.equals("prefecture")) {
            params = params + "&offset=0&limit=1000&" +
                    "prefecture_id=" + String.valueOf(mReportId);
        }

        String url = getString(R.string.request_domain) + getString(R.string.request_url_tags) + "&" + params + "&" +
                "app_kind=" + getString(R.string.request_app_kind);

        // リクエストを生成
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());

                        // JSON変換
                        JsonUtilTag tagUtil = new JsonUtilTag();
                        tagUtil.setResponseParams(response);

                        // Tags are appended in response order; a row's position in mTagList is
                        // what the picker and the tag search use.
                        if(tagUtil.getTagCount() > 0) {
                            // 取得した場合のみ配列に追加
                            for (int i = 0; i < tagUtil.getTagCount(); i++) {
                                TagInfo item = tagUtil.getTagInfo(i);
                                mTagList.add(item);
                            }
                        }

                        // タグ情報の反映をする（スライドメニュー）
                        sideMenuTagInfoDisplay();

                        // Dismisses the dialog that the report request opened.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logging.d("onErrorResponse() called. error=" + error.toString());

                        // 待たせダイアログを閉じる
                        if (mProgressDialog != null) {
                            // On error mTagList stays empty and the drawer keeps the text it last
                            // showed, since sideMenuTagInfoDisplay is not called.
                            mProgressDialog.dismiss();
                        }
                    }
                });

        mQueue.add(jsObjRequest);
    }

    /**
     * スライドメニューにタグ情報取得値を反映する
     */
    private void sideMenuTagInfoDisplay() {
        // Builds space-separated tag names, wraps committed positions in red FONT tags and renders
        // the result with Html.fromHtml. E.g. tags A, B, C with mTagNowList [2] give "A B <FONT
        // color=\"red\">C</FONT> ".
        String tagText = "";

        TextView sideMenuTagText = (TextView)findViewById(R.id.text_side_menu_report_tag_area);
        if(mTagList.size() > 0) {
            // タグ表示を生成する
            if(mTagNowList.size() > 0) {
                // すべてのタグを調べて、選択中のものは赤くする
                for(int j = 0; j < mTagList.size(); j++) {
                    TagInfo item = mTagList.get(j);

                    // Row j turns red if it equals the first committed position, or the second one
                    // when two are committed.
                    if((mTagNowList.size() > 0) && (mTagNowList.get(0) == j)) {
                        tagText = tagText + "<FONT color=\"red\">" + item.name + "</FONT> ";
                    } else if ((mTagNowList.size() == 2) && (mTagNowList.get(1) == j)) {
                        tagText = tagText + "<FONT color=\"red\">" + item.name + "</FONT> ";
                    } else {
                        tagText = tagText + item.name + " ";
                    }
                }
            } else {
                // 選択無し
                for(int j = 0; j < mTagList.size(); j++) {
                    TagInfo item = mTagList.get(j);
                    tagText = tagText + item.name + " ";
                }
            }

            CharSequence cs = Html.fromHtml(tagText);
            sideMenuTagText.setText(cs);
        } else {
            // タグ無し
            sideMenuTagText.setText(getString(R.string.side_menu_report_tag_none));
        }
    }

    /**
     * ユーザーの詳細情報画面を呼び出す
     *
     * @param item レポート情報
     */
    private void userDetailInfoDisplay(ReportInfo item) {
        // The user screen receives only the report's user_id.
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", item.user_id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * スポットの詳細情報画面を呼び出す
     *
     * @param item レポート情報
     */
    private void spotDetailInfoDisplay(ReportInfo item) {
        // startKind "reportList" marks this path, as opposed to "map" from a marker's info window.
        Intent intent = new Intent(mContext, SpotMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("startKind", "reportList");
        bundle.putInt("spot_id", item.spot_id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * GoogleMap表示を切り替える（表示・非表示）
     */
    private void toggleGoogleMapLayout(ArrayList<String[]> info) {
        // 現在表示中の場合は非表示へ
        // 非表示から表示へ
        if(mGoogleMapActive == false) {
            // Showing the map hides the list and message, swaps the button image and sets the
            // flag; the map itself is set up only when reports are loaded.
            LinearLayout ll = (LinearLayout) findViewById(R.id.googlemap_layout);
            ListView listVide = (ListView)findViewById(R.id.listview_report_list);
            TextView textView = (TextView)findViewById(R.id.text_report_list_message);

            listVide.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);

            Button btn = (Button)findViewById(R.id.btn_side_menu_right);
            btn.setBackgroundResource(R.drawable.btn_checkin_back);

            mGoogleMapActive = true;

            //表示するものがあれば、マップ設定
            if(mReportList.size() > 0) {
                // The map is fetched from the fragment each time it is shown, because hiding drops
                // the reference.
                mMap = ((SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map)).getMap();

                // マップ位置を移動
                LatLng cameraPosition;

                // Coordinates are strings; null or the literal "null" means none. The camera
                // centres on the first report at zoom 10 with no tilt or bearing, and stays put if
                // that report has no coordinates.
                if(mReportList.get(0).latitude != null && mReportList.get(0).latitude.equals("null") == false) {
                    cameraPosition = new LatLng(Double.valueOf(mReportList.get(0).latitude),Double.valueOf(mReportList.get(0).longitude));
                    CameraPosition pos = new CameraPosition(cameraPosition,10.0f,0.0f,0.0f);
                    mCamera = CameraUpdateFactory.newCameraPosition(pos);
                    mMap.moveCamera(mCamera);
                }

                // 情報を設定
                for(int i = 0; i < mReportList.size(); i++)
                {
                    // One marker per report that has coordinates, titled with the report title,
                    // which getSpotId later matches on.
                    if(mReportList.get(i).latitude != null && (mReportList.get(i).latitude.equals("null") == false)) {
                        double latitude = Double.valueOf(mReportList.get(i).latitude);
                        double longitude = Double.valueOf(mReportList.get(i).longitude);

                        LatLng position = new LatLng(latitude, longitude);
                        MarkerOptions options = new MarkerOptions();
                        options.position(position);
                        options.title(mReportList.get(i).title);
                        mMap.addMarker(options);

                        // The same listener is set on every pass, and the map keeps only one info
                        // window listener.
                        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                Logging.d("onInfoWindowClick() called.");

                                String title = marker.getTitle();

                                // The spot is found by marker title; 0 means no match, so nothing
                                // opens.
                                int spot_id = getSpotId(title);
                                if(spot_id != 0) {
                                    // 該当したのでスポット選択画面に遷移する
                                    Intent intent = new Intent(mContext, SpotMainActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("startKind", "map");
                                    bundle.putInt("spot_id", spot_id);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // 現在表示中の場合
            LinearLayout ll = (LinearLayout) findViewById(R.id.googlemap_layout);
            // Returning to the list shows it and hides the message even when no reports are
            // loaded.
            ListView listVide = (ListView)findViewById(R.id.listview_report_list);
            TextView textView = (TextView)findViewById(R.id.text_report_list_message);

            listVide.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);

            Button btn = (Button)findViewById(R.id.btn_side_menu_right);
            btn.setBackgroundResource(R.drawable.btn_checkin);
            mGoogleMapActive = false;

            // レポートが無い場合はマップ未取得
            if(mMap != null) {
                // mMap stays null if the map was shown with no reports. Clearing the markers and
                // dropping the reference makes the next show rebuild markers from the current
                // list.
                mMap.clear();
            }
            mCamera = null;
            mMap = null;
        }
    }

    /**
     * Titleから一致するものを探してスポットIDを返す
     *
     * @param spotName スポット名
     * @return スポットID（該当無しは0）
     */
    private int getSpotId(String spotName) {
        // Linear search by title: the first report with an equal title wins, so duplicate titles
        // resolve to the earliest loaded spot; no match returns 0.
        if(mReportList != null) {
            for(int i = 0; i < mReportList.size(); i++) {
                ReportInfo info = mReportList.get(i);
                if(info.title.equals(spotName)) {
                    return info.spot_id;
                }
            }
        }
        return 0;
    }
}
