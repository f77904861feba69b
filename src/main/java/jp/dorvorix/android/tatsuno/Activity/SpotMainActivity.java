/*
 * Runs one screen that lists travel spots by tab category and area, shows a single spot's detail,
 * searches vacant hotel rooms, and swaps the list for a map of the loaded results. getSpotInfo and
 * callVacantHotelSearches build GET URLs from shared fields (mSpotCategory, mAreaKind, mAreaId,
 * mOffset, mLimit, mSpotOption and the kenmin toggles), and their Volley responses fill mSpotList
 * or mVacantHotelSearchesInfoList before the adapters are notified. The mSpotDetailInfoFlag field
 * separates list mode from detail mode, and the back key, header buttons and side menu all read
 * it. Bookmark state is kept as a raw JSON string in the application object and refreshed after
 * each change.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.KenminFood;
import jp.dorvorix.android.tatsuno.bean.PostitInfo;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.bean.RoomInfo;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.bean.VacantHotelSearchesInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilPostit;
import jp.dorvorix.android.tatsuno.json.JsonUtilReport;
import jp.dorvorix.android.tatsuno.json.JsonUtilSpot;
import jp.dorvorix.android.tatsuno.json.JsonUtilVacantHotelSearches;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;
import jp.dorvorix.android.tatsuno.widget.ReportRegistTagListAdapter;
import jp.dorvorix.android.tatsuno.widget.SpotDetailImageAdapter;
import jp.dorvorix.android.tatsuno.widget.SpotListAdapter;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;
import jp.dorvorix.android.tatsuno.widget.VacantHotelSearchesListAdapter;

/**
 * onClick(View) below serves the two side-menu buttons and the two header buttons by switching on
 * the view id. Tabs, the next-page footer and the detail footer use separate public methods that
 * take a View.
 */
public class SpotMainActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Values of spot_subcategory_id as the server receives them. getSearchMessageTitle maps the
	 * same numbers to list headings, and getSpotInfo treats 99 as keyword search and 30 as an
	 * id-list request with a caller-supplied heading.
	 */
	private static final int SPOT_SUB_CATEGORY_1 = 1;
	private static final int SPOT_SUB_CATEGORY_10 = 10;
	private static final int SPOT_SUB_CATEGORY_12 = 12;
	private static final int SPOT_SUB_CATEGORY_13 = 13;
	private static final int SPOT_SUB_CATEGORY_14 = 14;
	private static final int SPOT_SUB_CATEGORY_15 = 15;
	private static final int SPOT_SUB_CATEGORY_18 = 18;
	private static final int SPOT_SUB_CATEGORY_19 = 19;
	private static final int SPOT_SUB_CATEGORY_2 = 2;
	private static final int SPOT_SUB_CATEGORY_20 = 20;
	private static final int SPOT_SUB_CATEGORY_21 = 21;
	private static final int SPOT_SUB_CATEGORY_22 = 22;
	private static final int SPOT_SUB_CATEGORY_23 = 23;
	private static final int SPOT_SUB_CATEGORY_24 = 24;
	private static final int SPOT_SUB_CATEGORY_25 = 25;
	private static final int SPOT_SUB_CATEGORY_26 = 26;
	private static final int SPOT_SUB_CATEGORY_3 = 3;
	private static final int SPOT_SUB_CATEGORY_4 = 4;
	private static final int SPOT_SUB_CATEGORY_5 = 5;
	private static final int SPOT_SUB_CATEGORY_6 = 6;
	private static final int SPOT_SUB_CATEGORY_7 = 7;
	private static final int SPOT_SUB_CATEGORY_8 = 8;
	private static final int SPOT_SUB_CATEGORY_9 = 9;
	private static final int SPOT_SUB_CATEGORY_NO = 0;
	private static final int SPOT_SUB_CATEGORY_SEARCH = 99;						// SpotSubCategory 検索
	private static final int SPOT_SUB_CATEGORY_SHOP_SEARCH = 30;
	/**
	 * These are screen states, not server ids. getSpotInfo maps KANKO to spot_category_id=1, YADO
	 * to spot_category_ids=4,5 and TAIKEN to 6. KENMIN leaves the category to the option string.
	 * YADO_SEARCH, BOOKMARK and SEARCH reach the server through other paths or send no category.
	 */
	private static int SPOT_CATEGORY_KANKO = 0;									// Category 県内観光
	private static int SPOT_CATEGORY_KENMIN = 1;								// Category 県民御用達
	private static int SPOT_CATEGORY_YADO = 2;									// Category 宿泊
	private static int SPOT_CATEGORY_YADO_SEARCH = 3;							// Category 宿泊検索
	private static int SPOT_CATEGORY_TAIKEN = 4;								// Category 多様な体験
	private static int SPOT_CATEGORY_BOOKMARK = 5;								// Category ブックマーク
	private static int SPOT_CATEGORY_SEARCH = 6;								// Category 検索結果

	/**
	 * Detail sub-views stored in mSpotDetailStatus. 0 is the basic spot page and 2 is the
	 * report-tag picker list. changeDetailLayout swaps the layouts and the header for each.
	 */
	private static int SPOT_DESPLAY_DETAIL_KIHON = 0;
	private static int SPOT_DESPLAY_DETAIL_TAG_LIST = 2;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Area
	 * selection reloads the list; the hotel-condition screen needs no handling there.
	 */
	private static int ACTIVITY_REQUEST_AREA_SELECT = 0;
	private static int ACTIVITY_REQUEST_YADO_SEARCH_CONDITION = 1;

	/**
	 * Labels for the lower budget picker. Index 0 means no bound. lowPriceInteger holds the amount
	 * for the same index, so the two arrays must keep the same length and order. Example: index 3
	 * shows 7000円 in the side menu and sends min_charge=7000 in callVacantHotelSearches.
	 */
	private static final String[] lowPrice = {"下限指定なし", "5000円", "6000円", "7000円",
		"8000円", "9000円", "10000円", "12000円", "14000円", "16000円", "18000円", "20000円",
		"30000円", "40000円", "50000円", "100000円"
	};

	/**
	 * Amounts sent as min_charge, indexed like lowPrice. The entry at index 0 is never sent,
	 * because callVacantHotelSearches adds a charge bound only when the stored index is above 0.
	 */
	private static final String[] lowPriceInteger = {"0", "5000", "6000", "7000",
		"8000", "9000", "10000", "12000", "14000", "16000", "18000", "20000",
		"30000", "40000", "50000", "100000"
	};

	/**
	 * Labels for the upper budget picker. yadoSearchConditionDisplay indexes this array with
	 * getHotelSearchHighPriceIndex, so a stored index must lie between 0 and 15.
	 */
	private static final String[] highPrice = {"上限指定なし", "5000円", "6000円", "7000円",
		"8000円", "9000円", "10000円", "12000円", "14000円", "16000円", "18000円", "20000円",
		"30000円", "40000円", "50000円", "100000円"
	};

	/**
	 * Amounts sent as max_charge, aligned with highPrice index for index. Example: index 11 sends
	 * max_charge=20000.
	 */
	private static final String[] highPriceInteger = {"0", "5000", "6000", "7000",
		"8000", "9000", "10000", "12000", "14000", "16000", "18000", "20000",
		"30000", "40000", "50000", "100000"
	};

	/**
	 * Kenmin eat/buy toggle. EAT becomes spot_category_id=2 and BUY becomes spot_category_id=3
	 * when the tab, the footer selectors or onActivityResult build the option string.
	 */
	private static int KENMIN_SELECT_CATEGORY_EAT = 0;
	private static int KENMIN_SELECT_CATEGORY_BUY = 1;

	/**
	 * Kenmin item/shop toggle. ITEM sends kenmin_type=1 and SHOP sends kenmin_type=2.
	 * displayDetailInfo also reads it to decide whether a kenmin detail shows shop sections (menu,
	 * coupons, foods) or item sections (shops that sell it).
	 */
	private static int KENMIN_SELECT_TYPE_ITEM = 1;
	private static int KENMIN_SELECT_TYPE_SHOP = 2;


	/**
	 * This is the same object as this activity. It is held as an Activity so anonymous listeners
	 * can use it for intents, dialogs and adapters without qualifying the outer class.
	 */
	private Activity mContext = null;										// コンテキスト
	private ProgressDialog mProgressDialog = null;							// プログレスダイアログ
	/**
	 * One Volley queue serves every request on this screen. onPause stops it and onResume restarts
	 * it, except on the first resume.
	 */
	public RequestQueue mQueue = null;										// リクエストキュー
	public ImageLoader mImageLoader = null;									// 画像ローダ
	/**
	 * Stays true until the first onResume. The queue created by Volley.newRequestQueue is already
	 * started, so that first resume must not start it again.
	 */
	public boolean onCreateFlag = true;										// onCreateフラグ

	/**
	 * Paging offset for list requests. At 0, getSpotInfo rebuilds mSpotOption and the heading, and
	 * the response replaces the list instead of appending. onClickMoreSpot adds 10 for each
	 * further page.
	 */
	private int mOffset = 0;												// offset用
	/**
	 * Report paging offset used while a detail is shown. onClickMoreSpot advances it by 10 in
	 * detail mode instead of touching mOffset.
	 */
	private int mDetailReportListOffset = 0;
	/**
	 * Page size sent as limit. The kenmin id-list paths raise it to the id count plus 1, and
	 * getSpotInfo sets it back to 10 when the response arrives, so the raised value covers a
	 * single request.
	 */
	private int mLimit = 10;												// 取得数

	/**
	 * Area scope of the lists: near_place, region_all, prefecture_all, area or subarea.
	 * getSpotInfo uses it to pick the id parameter, setHeaderView uses it for the title, and hotel
	 * search requires area or subarea.
	 */
	private String mAreaKind = "";
	/**
	 * Value of the startKind extra. topActivity loads a list, while topActivityOsusume,
	 * myPageBookmark, map, reportList, spotReportList and userInfo open one spot's detail
	 * directly.
	 */
	private String mStartKind = "";
	/**
	 * Read according to mAreaKind, for example as a subarea id when mAreaKind is subarea. For
	 * near_place the request sends the stored position instead, and this value is not read.
	 */
	private int mAreaId = 0;
	/**
	 * Query suffix that carries over between pages. getSpotInfo sets it only when mOffset is 0
	 * (keyword, subcategory or cleared), appends any extra option, and then adds it to every
	 * page's URL.
	 */
	private String mSpotOption = "";

	/**
	 * The adapter wraps mSpotList itself. Responses clear and append to that same list, then call
	 * notifyDataSetChanged so the rows redraw.
	 */
	private SpotListAdapter mAdapter = null;									// 県内観光spotListアダプタークラス宣言
	private ArrayList<SpotInfo> mSpotList = null;								// 県内観光spotリスト宣言
	/**
	 * Adapter and backing list for vacant-room results, which show in their own ListView. Both the
	 * list and the map read mVacantHotelSearchesInfoList.
	 */
	private VacantHotelSearchesListAdapter mVacantHotelSearchesListAdapter = null;		// 空客苦検索(予約)アダプタークラス宣言
	private ArrayList<VacantHotelSearchesInfo> mVacantHotelSearchesInfoList = null;   	// 空客苦検索(予約)リスト宣言

	private ListView mSpotListView = null;									// 県内観光spot用リスト
	private ListView mVacantHotelSearchesListView = null;					// 空客苦検索(予約)ListView
	private TextView mSpotDataMessageTextView = null;						// メッセージ表示用
	private LinearLayout mSpotDetailView = null;							// 詳細情報表示用
	/**
	 * One footer view is shared by both ListViews. A view can have only one parent, so
	 * callVacantHotelSearches detaches it from the spot list before adding it to the vacant list.
	 */
	private View mSpotListFooter = null;									// リストフッター


	/**
	 * Current tab state. It chooses the category parameter, the tab highlight, and whether list
	 * and map code use the vacant-room results or the spot results.
	 */
	private int mSpotCategory = SPOT_CATEGORY_KANKO;						// spot_category

	/**
	 * Side drawer holding the slide_menu_spot layout. createSlideMenu wires its entries, and most
	 * of them call toggleDrawer to close it before acting.
	 */
	private SimpleSideDrawer mSlidingMenu = null;

	/**
	 * True while one spot's detail is shown. The back key, the header left button, the side menu
	 * and the tag picker behave differently when it is set.
	 */
	private boolean mSpotDetailInfoFlag = false;							// 詳細表示フラグ
	/**
	 * Holds SPOT_DESPLAY_DETAIL_KIHON or SPOT_DESPLAY_DETAIL_TAG_LIST. Back and the header buttons
	 * check it first so the picker closes before the detail does.
	 */
	private int mSpotDetailStatus = SPOT_DESPLAY_DETAIL_KIHON;				// スポット詳細状態状態

	/**
	 * The spot whose detail is on screen. The footer bookmark, report and map actions read it, and
	 * every return to list mode sets it back to null.
	 */
	private SpotInfo mSpotDetailInfo = null;								// スポット詳細情報
	private int mSpotDetailInfoSpotId = 0;
	/**
	 * Detail title kept so changeDetailLayout can restore it in the header after the tag picker
	 * closes.
	 */
	private String mSpotDetailSpotName = "";

	/**
	 * True while the map replaces the list. toggleGoogleMapLayout flips it, and list-changing
	 * actions close the map first when it is set.
	 */
	private boolean mGoogleMapActive = false;
	private GoogleMap mMap = null;
	private CameraUpdate mCamera = null;

	/**
	 * True when the screen opened straight into a detail. Back and the header left button then
	 * finish the activity, because no list was loaded behind the detail.
	 */
	private boolean mDetailStartFlag = false;								// 詳細画面に直接遷移フラグ

	/**
	 * Tab bitmaps. changeTabImage and onPause recycle any that are non-null.
	 */
	private Bitmap mTabKankoBitmap = null;
	private Bitmap mTabKenminBitmap = null;
	private Bitmap mTabYadoBitmap = null;
	private Bitmap mTabTaikenBitmap = null;

	/**
	 * The current kenmin eat/buy and item/shop choices. They persist across requests, shape the
	 * option strings and decide which kenmin sections a detail shows.
	 */
	private int mKneminSelectCategory = KENMIN_SELECT_CATEGORY_EAT;
	private int mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;

	/**
	 * Adapter for the tag picker over mDetailSpotTagInfo. setNowSelectId gives it the selected
	 * positions so the checkboxes redraw to match.
	 */
	ReportRegistTagListAdapter mTagListAdapter = null;
	/**
	 * List positions ticked during the current tag edit. The click handler allows at most two
	 * entries and the header right button commits them.
	 */
	private ArrayList<Integer> mTagSelectedList = new ArrayList<Integer>();	// 選択したTagのリスト
	/**
	 * Confirmed tag positions. sideMenuTagInfoDisplay colours these red, and the tag side-menu
	 * entry copies them back into mTagSelectedList to restart an edit.
	 */
	private ArrayList<Integer> mTagNowList = new ArrayList<Integer>();		// 前回選択したTagのリスト

	/**
	 * Tags shown in the picker and the side-menu tag line. The positions in mTagSelectedList and
	 * mTagNowList index into this list.
	 */
	private ArrayList<TagInfo> mDetailSpotTagInfo = new ArrayList<TagInfo>();

	/**
	 * Gallery of the current detail's images. A new adapter is set for each non-hotel spot; hotels
	 * hide it and show a single image instead.
	 */
	private Gallery mGallery = null;

	/**
	 * Builds the screen in a fixed order. Queue, adapters and list views come first because the
	 * side menu, the header and the first request all use them. The start intent then chooses
	 * between loading a list and opening one spot.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logging.d("onCreate() called.");

		mContext = this;

		setContentView(R.layout.spot_list);												// レイアウト設定

		// リクエストキュー、イメージローダを定義
		mQueue = Volley.newRequestQueue(this);
		// The image loader shares the request queue and uses the app's own cache.
		// NetworkImageView.setImageUrl and ImageLoader.get calls further down all load through it.
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());

		// 県内観光spotListView処理
		mSpotList = new ArrayList<SpotInfo>();
		// The adapter receives the queue so its rows can load images through Volley.
		mAdapter = new SpotListAdapter(mContext, mSpotList);
		mAdapter.setRequestVolley(mQueue);
		mSpotListView = (ListView)findViewById(R.id.listview_spot_list);				// spot用リスト取得
		// The footer is added before setAdapter. On older ListView versions this makes the list
		// wrap its adapter so that addFooterView and removeFooterView keep working after the
		// adapter is set.
		mSpotListFooter = getLayoutInflater().inflate(R.layout.spot_list_footer, null);
		mSpotListView.addFooterView(mSpotListFooter);
		mSpotListView.setAdapter(mAdapter);

		// A row tap either opens that spot's detail or, for a kenmin shop-search row, switches to
		// the list of shops that sell the item.
		mSpotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView)parent;

				// getItemAtPosition returns null for the footer row, so tapping the next-page
				// footer ends here without action.
				SpotInfo item = (SpotInfo)listView.getItemAtPosition(position);
				if(item == null) {
					return;
				}

				// The row id is compared with a view id. The adapter decides which id each row
				// reports, so this branch runs only for rows whose id equals that constant.
				if(id == R.id.linearLayout_spot_list_one_item_search_shop) {
					String spot_ids = "";
					String option = "";
					SpotInfo spot;
					// Builds a comma list of nonzero spot ids and keeps a trailing comma. Linked
					// spots with ids 12, 0 and 7 give 12,7, as the value.
					for(int i = 0 ; i < item.kenminInfo.spots.size() ; i ++) {
						spot = item.kenminInfo.spots.get(i);
						if(spot.id != 0) {
							spot_ids += String.valueOf(spot.id) + ",";
						}
					}

					Logging.d("spot_ids=" + spot_ids);

					TextView kenminSelectItem = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_item);
					TextView kenminSelectShop = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_shop);
					kenminSelectItem.setBackgroundResource(R.drawable.frame_button_off);
					kenminSelectShop.setBackgroundResource(R.drawable.frame_button_on);

					// Resets paging and switches to the kenmin shop type, so the response clears
					// the list and detail taps later show shop sections.
					mOffset = 0;
					mSpotCategory = SPOT_CATEGORY_KENMIN;
					mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;

					option = "spot_ids=" + spot_ids;
					// The limit is the linked-spot count plus 1, so even a complete answer comes
					// in under the limit and the next-page footer stays hidden. With three linked
					// spots the limit is 4, and three returned rows do not reach it.
					mLimit = item.kenminInfo.spots.size() + 1;
					String message = item.kenminInfo.name + "を購入できる店舗";
					// Subcategory 30 makes getSpotInfo clear the stored option, show the message
					// as the list heading and then append the spot_ids option.
					getSpotInfo(30, option, message);
				}else{
					// 詳細画面表示
					((SpotMainActivity) mContext).displayDetailInfo(item);
				}
			}
		});

		// 空客苦検索ListViewの処理
		mVacantHotelSearchesInfoList = new ArrayList<VacantHotelSearchesInfo>();
		mVacantHotelSearchesListAdapter = new VacantHotelSearchesListAdapter(mContext,mVacantHotelSearchesInfoList);
		mVacantHotelSearchesListAdapter.setRequestVolley(mQueue);

		mVacantHotelSearchesListView = (ListView)findViewById(R.id.listview_vacant_hotel_search_list);				// 空客苦検索用リスト取得
		// Added before setAdapter for the same reason as on the spot list. It is removed again
		// below, so the vacant list starts with no footer.
		mVacantHotelSearchesListView.addFooterView(mSpotListFooter);	//クリックさせないではずす
		mVacantHotelSearchesListView.setAdapter(mVacantHotelSearchesListAdapter);

		mVacantHotelSearchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView)parent;

				// Opens the hotel detail built from this search row rather than from a spot
				// request.
				VacantHotelSearchesInfo item = (VacantHotelSearchesInfo)listView.getItemAtPosition(position);

				// 空客苦検索(予約)表示
				((SpotMainActivity) mContext).displayVacantHotelSearchesDetailInfo(item);
			}
		});

		mVacantHotelSearchesListView.removeFooterView(mSpotListFooter);		//footerはずす

		mSpotDataMessageTextView = (TextView)findViewById(R.id.text_spot_list_message);	// メッセージ取得
		mSpotDetailView = (LinearLayout)findViewById(R.id.view_spot_detail_info);		// 詳細表示View

		// Google Map
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		// 詳細表示タグ選択処理
		mTagListAdapter = new ReportRegistTagListAdapter(this, mDetailSpotTagInfo);
		// The tag picker sits inside the detail layout and stays hidden until changeDetailLayout
		// switches to SPOT_DESPLAY_DETAIL_TAG_LIST.
		ListView mTagListView = (ListView)findViewById(R.id.list_spot_detail_report_tag_select);				// タグ選択用リスト取得
		mTagListView.setAdapter(mTagListAdapter);

		// Ticks or unticks a tag with at most two ticked. A tap on an unticked row while two are
		// already ticked changes nothing.
		mTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logging.d("TagList onItemClick() called. position = " + position);

				// The checkbox is read from the tapped row view, so its state is what that row
				// currently shows.
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox_report_tag_select);
				if(checkBox.isChecked()) {
					checkBox.setChecked(false);

					// 選択タグリストから削除
					deleteTagArray(position);
				}else{
					// 選択数2の場合、何もしない
					if(mTagSelectedList.size() < 2) {
						checkBox.setChecked(true);

						mTagSelectedList.add(position);
					}
				}

				// Hands the live selection to the adapter so recycled rows redraw with the correct
				// ticks.
				mTagListAdapter.setNowSelectId(mTagSelectedList);
			}
		});


		// ヘッダビューの設定
		setHeaderView();

		// スライディングメニューの作成
		createSlideMenu();

		// サイドメニューのボタン設定
		changeSideMenu();

		// One progress dialog serves every request. It is shown after a request is queued, and
		// both the success and error paths dismiss it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		//インテントを取得
		Intent intent = getIntent();
		//受け取ったインテントからデータを抽出
		Bundle bundle = intent.getExtras();
		// Extras are required here. startKind decides whether a list loads now or a detail opens
		// by spot id.
		mStartKind = bundle.getString("startKind");

		if(mStartKind.equals("topActivity")) {
			mAreaKind = bundle.getString("areaKind");
			// near_place carries no id, because the list request sends the stored position
			// instead.
			if(!mAreaKind.equals("near_place")) mAreaId = bundle.getInt("id");

			// ヘッダビューの設定
			setHeaderView();

			// Subcategory 0 with no option fetches the first page of the default sightseeing tab
			// in the chosen area.
			getSpotInfo(0, null);
		}else if(mStartKind.equals("topActivityOsusume") || mStartKind.equals("myPageBookmark") || mStartKind.equals("map") || mStartKind.equals("reportList") ||
				mStartKind.equals("spotReportList") || mStartKind.equals("userInfo")) {
			// Opened straight into a detail, so back will finish the activity.
			mDetailStartFlag = true;

			// The spot id of the detail to fetch. displayDetailInfo(int) loads it and sets the tab
			// from the spot's category.
			int spotId = bundle.getInt("spot_id");

			// 詳細表示処理
			displayDetailInfo(spotId);
		}
	}

	/**
	 * Pausing stops the queue's dispatchers so requests are not run in the background. The tab
	 * bitmaps are recycled when held.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if(mQueue != null) {
			// onResume restarts the queue on every resume except the first.
			mQueue.stop();
		}

		// Recycles tab bitmaps only when non-null.
		if(mTabKankoBitmap != null) {
			mTabKankoBitmap.recycle();
		}
		if(mTabKenminBitmap != null) {
			mTabKenminBitmap.recycle();
		}
		if(mTabYadoBitmap != null) {
			mTabYadoBitmap.recycle();
		}
		if(mTabTaikenBitmap != null) {
			mTabTaikenBitmap.recycle();
		}
	}

	/**
	 * A new intent for this running instance either carries a search query or asks for a spot
	 * detail.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// ACTION_SEARCH comes from the side-menu search entry, which calls onSearchRequested. The
		// query text sits in SearchManager.QUERY.
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {

			// The raw query goes to getSpotInfo as the option. Subcategory 99 makes getSpotInfo
			// URL-encode it and show it in the heading.
			String query = intent.getStringExtra(SearchManager.QUERY);

			// 県内観光リクエスト
			mOffset = 0;
			// Keyword results use the SEARCH state. That state sends no category parameter and
			// turns all four tabs off.
			mSpotCategory = SPOT_CATEGORY_SEARCH;

			// 詳細表示されていたら戻す
			if(mSpotDetailInfoFlag) {
				// Leaves detail mode first and clears the old rows, so the search results do not
				// append to them.
				mSpotList.clear();

				mSpotDetailInfoFlag = false;

				// サイドメニューを戻す
				changeSideMenu();

				mSpotDetailInfo = null;

				// ヘッダビューの設定
				setHeaderView();
			}

			// タブ変更
			changeTabImage(SPOT_CATEGORY_SEARCH);

			// スポット情報取得
			getSpotInfo(SPOT_SUB_CATEGORY_SEARCH, query);
        } else {
			//受け取ったインテントからデータを抽出
			Bundle bundle = intent.getExtras();
			// Non-search intents must also carry startKind.
			mStartKind = bundle.getString("startKind");

			if(mStartKind.equals("topActivityOsusume") || mStartKind.equals("myPageBookmark") || mStartKind.equals("map") ||
					mStartKind.equals("spotReportList") || mStartKind.equals("reportList") || mStartKind.equals("userInfo")) {
				// map and spotReportList opens keep back returning to a list. The other kinds
				// finish on back, as when they start the activity.
				if(mStartKind.equals("map") || mStartKind.equals("spotReportList")) {
					mDetailStartFlag = false;
				}else{
					mDetailStartFlag = true;
				}

				// Shows the requested spot through the same id-based detail loader onCreate uses.
				int spotId = bundle.getInt("spot_id");

				// 詳細表示処理
				displayDetailInfo(spotId);
			}

        }

	}

	/**
	 * Restarts the request queue and redraws the hotel-condition summary, which may have changed
	 * on the condition screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Skips the first resume, because the queue was started when it was created in onCreate.
		if (mQueue != null && !onCreateFlag) {
			mQueue.start();
		}

		if(onCreateFlag) {
			onCreateFlag = false;
		}

		// 宿泊状態表示
		yadoSearchConditionDisplay();
	}



	/**
	 * Back steps out one level: tag picker to basic detail, detail to list (or finish when the
	 * detail was opened directly), list to finish. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;

	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(mSpotDetailInfoFlag) {
	    		// Closing the tag picker does not commit the ticked tags. Only the header right
	    		// button copies them into mTagNowList.
	    		if(mSpotDetailStatus == SPOT_DESPLAY_DETAIL_TAG_LIST) {
	    			mSpotDetailStatus = SPOT_DESPLAY_DETAIL_KIHON;

	    			// 詳細レイアウトを変更する
	    			changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);
	    		}else{
	    			// A detail opened straight from another screen has no list behind it, so the
	    			// activity finishes.
	    			if(mDetailStartFlag) {
	    				finish();
	    			}else{
	    				mSpotDetailInfoFlag = false;

	    	    		// サイドメニューを戻す
	    				changeSideMenu();

	    				mSpotDetailInfo = null;

	    				// タブのイメージを変更
	    				changeTabImage(mSpotCategory);

	    				// ヘッダービューの設定
	    				setHeaderView();

	    				// スポット情報
	    				if(mSpotCategory == SPOT_CATEGORY_YADO_SEARCH) {
	        		    	// Restores the list that was showing before the detail: the
	        		    	// vacant-room list in YADO_SEARCH, the spot list otherwise. The rows
	        		    	// are still loaded, so no request is needed.
	        		    	mSpotDataMessageTextView.setVisibility(View.GONE);
	        		    	mSpotListView.setVisibility(View.GONE);
	        		    	mVacantHotelSearchesListView.setVisibility(View.VISIBLE);
	        		    	mSpotDetailView.setVisibility(View.GONE);
	    				}else{
	        		    	mSpotDataMessageTextView.setVisibility(View.GONE);
	        		    	mSpotListView.setVisibility(View.VISIBLE);
	        		    	mVacantHotelSearchesListView.setVisibility(View.GONE);
	        		    	mSpotDetailView.setVisibility(View.GONE);
	    				}
	    			}
	    		}
	    	}else{
        		finish();
	    	}

        	handled = true;
	    }

	    return handled;
	}

	/**
	 * レイアウトの fragment タグはサポートライブラリに渡す (地図の SupportMapFragment).
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		// Layout fragment tags go to the three-argument overload, which the support library's
		// FragmentActivity handles. That is how the map's SupportMapFragment gets created.
		if ("fragment".equals(name)) {
			return super.onCreateView(name, context, attrs);
		}
		// All other tags take the normal four-argument path.
		return super.onCreateView(parent, name, context, attrs);
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");

		// Dispatches the side-menu and header buttons that use this activity as their listener.
		switch(v.getId()) {
		// The left side-menu button opens or closes the drawer.
		case R.id.btn_side_menu_left:
			// スライディングメニュー変更
			mSlidingMenu.toggleDrawer();

			break;

		case R.id.btn_side_menu_right:
			// The right side-menu button swaps between the current list and a map of its results.
			// changeTabImage disables it on the kenmin tab.
			toggleGoogleMapLayout(null);

			break;

		// The header left button mirrors the back key: it finishes from a list and steps back from
		// the tag picker or a detail.
		case R.id.btn_header_left:
			if(!mSpotDetailInfoFlag) {
				finish();
			}else{
				// Leaves the picker without committing, just as back does.
				if(mSpotDetailStatus == SPOT_DESPLAY_DETAIL_TAG_LIST) {
	    			mSpotDetailStatus = SPOT_DESPLAY_DETAIL_KIHON;

	    			// 詳細レイアウトを変更する
	    			changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);
				}else{
					if(mDetailStartFlag) {
	    				finish();
	    			}else{
	    				mSpotDetailInfoFlag = false;

	    	    		// サイドメニューを戻す
	    				changeSideMenu();

	    				mSpotDetailInfo = null;

	    				// タブのイメージを変更
	    				changeTabImage(mSpotCategory);

	    				// ヘッダービューの設定
	    				setHeaderView();

	    				// スポット情報
	    				if(mSpotCategory == SPOT_CATEGORY_YADO_SEARCH) {
	        		    	mSpotDataMessageTextView.setVisibility(View.GONE);
	        		    	mSpotListView.setVisibility(View.GONE);
	        		    	mVacantHotelSearchesListView.setVisibility(View.VISIBLE);
	        		    	mSpotDetailView.setVisibility(View.GONE);
	    				}else{
	        		    	mSpotDataMessageTextView.setVisibility(View.GONE);
	        		    	mSpotListView.setVisibility(View.VISIBLE);
	        		    	mVacantHotelSearchesListView.setVisibility(View.GONE);
	        		    	mSpotDetailView.setVisibility(View.GONE);
	    				}
	    			}
				}
			}

			break;

		case R.id.btn_header_right:
			// The header right button commits the tag picker when it is open. Otherwise it opens
			// area selection.
			if(mSpotDetailInfoFlag && mSpotDetailStatus == SPOT_DESPLAY_DETAIL_TAG_LIST) {
				mSpotDetailStatus = SPOT_DESPLAY_DETAIL_KIHON;

				// 詳細レイアウトを変更する
				changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);

				// 比較用に選択したタグを一時保管
				mTagNowList = (ArrayList<Integer>) mTagSelectedList.clone();
				// mTagNowList received a copy on the line above, so clearing the working list here
				// does not empty the committed one.
				mTagSelectedList.clear();

				// タグ情報をサイドメニュー状態表示に反映する
				sideMenuTagInfoDisplay();
			}else{
				// エリア選択画面に遷移
				callAreaSelectActivity();
			}

			break;
		}
	}

    /**
     * A tab tap closes the map if it is open, resets paging and fetches the first page. Tapping
     * the active tab again refetches only on the first page; after paging it returns at once and
     * keeps the loaded rows.
     */
    public void onTabButton(View v) {
        Logging.d("onTabButton() called.");
        // Always null. toggleGoogleMapLayout ignores its argument, and the map only closes here
        // because the tab switches.
        ArrayList<String[]> tabList = null;
        switch (v.getId()) {
        case R.id.image_tab_kanko:
            if (mSpotCategory != SPOT_CATEGORY_KANKO) {
                mSpotList.clear();
            }
            else {
                // Returns without change when the same tab is tapped after more pages were loaded.
                if (mOffset != 0) {
                    return;
                }
            }
            if (mGoogleMapActive) {
                toggleGoogleMapLayout(tabList);
            }
            changeTabImage(SPOT_CATEGORY_KANKO);
            mOffset = 0;
            mSpotCategory = SPOT_CATEGORY_KANKO;
            getSpotInfo(0, null);
            break;
        case R.id.image_tab_kenmin:
            if (mSpotCategory != SPOT_CATEGORY_KENMIN) {
                mSpotList.clear();
            }
            else {
                if (mOffset != 0) {
                    return;
                }
            }
            if (mGoogleMapActive) {
                toggleGoogleMapLayout(tabList);
            }
            changeTabImage(SPOT_CATEGORY_KENMIN);
            mOffset = 0;
            mSpotCategory = SPOT_CATEGORY_KENMIN;

            // The kenmin tab rebuilds its option from the saved toggles. BUY with SHOP, for
            // example, gives spot_category_id=3&kenmin_type=2.
            String option = "";
            if (mKneminSelectCategory == KENMIN_SELECT_CATEGORY_EAT) {
                option = option + "spot_category_id=2";
            }
            else {
                option = option + "spot_category_id=3";
            }

            if (mKneminSelectType == KENMIN_SELECT_TYPE_ITEM) {
                option = option + "&kenmin_type=1";
            }
            else {
                option = option + "&kenmin_type=2";
            }
            getSpotInfo(0, option);
            break;
        case R.id.image_tab_yado:
            if (mSpotCategory != SPOT_CATEGORY_YADO) {
                mSpotList.clear();
            } else {
                if (mOffset != 0) {
                    return;
                }
            }
            if (mGoogleMapActive) {
                toggleGoogleMapLayout(tabList);
            }
            changeTabImage(SPOT_CATEGORY_YADO);
            mOffset = 0;
            mSpotCategory = SPOT_CATEGORY_YADO;
            getSpotInfo(0, null);
            break;
        case R.id.image_tab_taiken:
            if (mSpotCategory != SPOT_CATEGORY_TAIKEN) {
                mSpotList.clear();
            }
            else {
                if (mOffset != 0) {
                    return;
                }
            }
            if (mGoogleMapActive) {
                toggleGoogleMapLayout(tabList);
            }
            changeTabImage(SPOT_CATEGORY_TAIKEN);
            mOffset = 0;
            mSpotCategory = SPOT_CATEGORY_TAIKEN;
            getSpotInfo(0, null);
            break;
        default:
            break;
        }
    }

	/**
	 * Footer next-page action. It advances the offset by one page of 10 and refetches with the
	 * stored filter; in YADO_SEARCH it reruns the hotel request instead.
	 */
	public void onClickMoreSpot(View v) {
        Logging.d("onClickMoreSpot() called.");
	    if (mSpotDetailInfoFlag == false) {
	        // The step is fixed at 10, which matches mLimit after getSpotInfo resets it.
	        mOffset = mOffset + 10;
	        if (mSpotCategory == SPOT_CATEGORY_YADO_SEARCH) {
	        	callVacantHotelSearches();
	        }
	        else {
	        	// Subcategory 0 with a nonzero offset leaves mSpotOption untouched, so page two
	        	// keeps the keyword or subcategory filter from page one.
	        	getSpotInfo(0, null);
	        }
	    }
	    else {
	        // In detail mode only the report offset counter moves.
	        mDetailReportListOffset = mDetailReportListOffset + 10;
	    }
	}

    /**
     * Detail footer actions: bookmark toggle, report form and external map. Taps are ignored while
     * no detail is shown.
     */
    public void onSpotFooterButton(View v) {
        Logging.d("onSpotFooterButton() called.");
        if (mSpotDetailInfoFlag == true) {
            switch (v.getId()) {
            case R.id.image_spot_detail_footer_bookmark:
                execBookmark(mSpotDetailInfo);
                break;
            case R.id.image_spot_detail_footer_report:
                // User id 0 counts as not logged in. Those users go to the my-page screen instead
                // of the report form.
                TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
                int userId = pref.getUserID(mContext);
                // The report form receives the detail's spot id and name, with startKind
                // spot_list.
                if (userId != 0) {
                    Intent intent = new Intent(SpotMainActivity.this, ReportRegistActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("startKind", "spot_list");
                    bundle.putInt("spot_id", mSpotDetailInfo.id);
                    bundle.putString("spot_name", mSpotDetailInfo.spot_name);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // 未ログインの場合はマイページへ
                    Intent intent = new Intent(SpotMainActivity.this, MyPageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.image_spot_detail_footer_map:
                // latitude may be the text null from the server, so both a Java null and that text
                // count as missing.
                if (mSpotDetailInfo.latitude != null
                        && !mSpotDetailInfo.latitude.equals("null")) {
                    // Uses a geo URI centred on 0,0 that searches for the spot's
                    // latitude,longitude, and opens the Google Maps app's activity by explicit
                    // class name.
                    String mapurl = "geo:0,0?q=" + mSpotDetailInfo.latitude + "," + mSpotDetailInfo.longitude
                            + "&title=" + "表示名";
                    Intent mapIntent = new Intent();
                    mapIntent.setAction(Intent.ACTION_VIEW);
                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    mapIntent.setData(Uri.parse(mapurl));
                    startActivity(mapIntent);
                }
                else {
                    Toast.makeText(SpotMainActivity.this, "地図は表示できません", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * サイドメニューのボタン切り替え
     */
    private void changeSideMenu(){
        // List mode shows search, the category groups and the hotel menu. Detail mode shows the
        // report tag search instead. Top and bookmark are visible in both, and the all-reports
        // group and area-report group are hidden in both.
        if (mSpotDetailInfoFlag == false) {
        	// 空室情報検索
            findViewById(R.id.relative_layout_side_menu_search).setVisibility(View.VISIBLE);
            findViewById(R.id.relative_layout_side_menu_top).setVisibility(View.VISIBLE);
            findViewById(R.id.relative_layout_side_menu_bookmark).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_side_menu_all).setVisibility(View.GONE);
            findViewById(R.id.linear_layout_side_menu_kanko_all).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_side_menu_kenmin_all).setVisibility(View.VISIBLE);
            findViewById(R.id.include_side_menu_yado).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_side_menu_taiken_all).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_side_menu_report_tag_search).setVisibility(View.GONE);
            findViewById(R.id.linear_layout_side_menu_area_report_all).setVisibility(View.GONE);
        }
        else {
        	findViewById(R.id.relative_layout_side_menu_search).setVisibility(View.GONE);
        	findViewById(R.id.relative_layout_side_menu_top).setVisibility(View.VISIBLE);
        	findViewById(R.id.relative_layout_side_menu_bookmark).setVisibility(View.VISIBLE);
        	findViewById(R.id.linear_layout_side_menu_all).setVisibility(View.GONE);
        	findViewById(R.id.linear_layout_side_menu_kanko_all).setVisibility(View.GONE);
        	findViewById(R.id.linear_layout_side_menu_kenmin_all).setVisibility(View.GONE);
        	findViewById(R.id.include_side_menu_yado).setVisibility(View.GONE);
        	findViewById(R.id.linear_layout_side_menu_taiken_all).setVisibility(View.GONE);
        	findViewById(R.id.linear_layout_side_menu_report_tag_search).setVisibility(View.VISIBLE);
        	findViewById(R.id.linear_layout_side_menu_area_report_all).setVisibility(View.GONE);
        }
    }

    /**
     * タブ切り替え画像変更
     */
    private void changeTabImage(int tabKind) {
        // Highlights the tab for the given state; bookmark and search states turn every tab off.
        // It also re-shows the list header and disables the map button on the kenmin tab.
        ImageView tabKanko = (ImageView)findViewById(R.id.image_tab_kanko);
        ImageView tabKenmin = (ImageView)findViewById(R.id.image_tab_kenmin);
        ImageView tabYado = (ImageView)findViewById(R.id.image_tab_yado);
        ImageView tabTaiken = (ImageView)findViewById(R.id.image_tab_taiken);
        // Recycles previously held tab bitmaps before new images are set.
        if (mTabKankoBitmap != null) {
            mTabKankoBitmap.recycle();
        }
        if (mTabKenminBitmap != null) {
            mTabKenminBitmap.recycle();
        }
        if (mTabYadoBitmap != null) {
            mTabYadoBitmap.recycle();
        }
        if (mTabTaikenBitmap != null) {
            mTabTaikenBitmap.recycle();
        }

        // 表示中の画像をクリアする
        tabKanko.setImageDrawable(null);
        // Clears both the drawable and the bitmap on each tab, so no tab keeps its old image
        // before the new ones are set.
        tabKenmin.setImageDrawable(null);
        tabYado.setImageDrawable(null);
        tabTaiken.setImageDrawable(null);
        tabKanko.setImageBitmap(null);
        tabKenmin.setImageBitmap(null);
        tabYado.setImageBitmap(null);
        tabTaiken.setImageBitmap(null);

        // Each branch sets one tab to its on image and the rest to off.
        // TabiplaUtil.getImageResourceBitmap supplies the bitmaps.
        if (tabKind == SPOT_CATEGORY_KANKO) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_on));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_off));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_off));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_off));
        } else if (tabKind == SPOT_CATEGORY_KENMIN) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_off));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_on));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_off));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_off));
        } else if (tabKind == SPOT_CATEGORY_YADO || tabKind == SPOT_CATEGORY_YADO_SEARCH) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_off));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_off));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_on));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_off));
        } else if (tabKind == SPOT_CATEGORY_TAIKEN) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_off));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_off));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_off));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_on));
        } else if (tabKind == SPOT_CATEGORY_BOOKMARK || tabKind == SPOT_CATEGORY_SEARCH) {
            // Bookmark and keyword-search results belong to no tab, so all four show off.
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_off));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_off));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_off));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_off));
        }


        // ヘッダー表示
        ((LinearLayout)findViewById(R.id.spot_list_header_layout)).setVisibility(View.VISIBLE);

        // The right side-menu button is the map toggle.
        Button btn = (Button)findViewById(R.id.btn_side_menu_right);
        // Kenmin results have no map: the button is disabled and gets the none background. Every
        // other state enables it.
        if (tabKind == SPOT_CATEGORY_KENMIN) {
            btn.setEnabled(false);

            btn.setBackgroundResource(R.drawable.btn_checkin_none);
        }
        else {
        	btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.btn_checkin);
        }
    }

    /**
     * Starts area selection. onActivityResult handles its result under
     * ACTIVITY_REQUEST_AREA_SELECT.
     */
    private void callAreaSelectActivity() {
        // エリア選択画面へ
        Intent intent = new Intent(this, AreaSelectActivity.class);
        // The request code tells onActivityResult to reload the list for the new area.
        startActivityForResult(intent, ACTIVITY_REQUEST_AREA_SELECT);
    }

    /**
     * GoogleMapレイアウトの表示切替
     */
    private void toggleGoogleMapLayout(final ArrayList<String[]> info)
    {
        // Opening hides both lists and the message, shows the map with one marker per loaded
        // result, and centres it on the first result. Closing restores the list for the current
        // state and clears the markers.
        if (mGoogleMapActive == false) {
            LinearLayout ll = (LinearLayout)findViewById(R.id.googlemap_layout);
            ListView listVide = (ListView)findViewById(R.id.listview_spot_list);
            ListView vacantListVide = (ListView)findViewById(R.id.listview_vacant_hotel_search_list);
            TextView textView = (TextView)findViewById(R.id.text_spot_list_message);

            listVide.setVisibility(View.GONE);
            vacantListVide.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);

            Button btn = (Button)findViewById(R.id.btn_side_menu_right);
            btn.setBackgroundResource(R.drawable.btn_checkin_back);

            mGoogleMapActive = true;

            /*
             * マップの表示をリストのトップのタイトルの場所に設定する。
             */
            if (mSpotCategory == SPOT_CATEGORY_YADO_SEARCH) {
            	// Vacant results are used only when at least one exists. Their latitude and
            	// longitude strings are parsed with Double.valueOf, so each row must hold numeric
            	// coordinates.
            	if (mVacantHotelSearchesInfoList.size() > 0) {

	            	// 先頭の位置にカメラを移動する
	            	double latitude = Double.valueOf(mVacantHotelSearchesInfoList.get(0).latitude);
	            	// The first hotel's position becomes the camera target.
	            	double longitude = Double.valueOf(mVacantHotelSearchesInfoList.get(0).longitude);
	            	LatLng cameraPosition = new LatLng(latitude, longitude);
	            	// CameraPosition(target, zoom, tilt, bearing): zoom 10, no tilt and north up,
	            	// centred on the first result.
	            	CameraPosition pos = new CameraPosition(cameraPosition, 10, 0, 0);
	            	mCamera = CameraUpdateFactory.newCameraPosition(pos);
	            	mMap.moveCamera(mCamera);

	            	// 空室検索に対応したspot_idのマーカーを作成する
	                for (int i = 0; i < mVacantHotelSearchesInfoList.size(); i++) {

	                	// 緯度、経度からマーカーを作成する
	                	latitude = Double.valueOf(mVacantHotelSearchesInfoList.get(i).latitude);
	                	longitude = Double.valueOf(mVacantHotelSearchesInfoList.get(i).longitude);
	                	LatLng position = new LatLng(latitude, longitude);
	                	MarkerOptions options = new MarkerOptions();
	                	options.position(position);
	                	options.title(mVacantHotelSearchesInfoList.get(i).hotel_name);
	                	// Markers are titled with the hotel name, and the info-window listener
	                	// maps a title back to a spot id. The map keeps a single info-window
	                	// listener, so the one set on the last loop pass handles every marker.
	                	mMap.addMarker(options);

	                	// マーカークリック時にハンドリングする
	                	mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker marker) {
		                        Logging.d("onInfoWindowClick() called.");
		                        String title = marker.getTitle();

		                        // マーカーのタイトルから、spot_idを検索する
		                        int spotId = getVacantHotelSearchSpotId(title);
		                        // An unmatched title yields 0 and nothing opens. Duplicate hotel
		                        // names resolve to the first match in the list.
		                        if (spotId != 0) {
		                        	// 選択された宿のspot_idをBundleに設定して、Spot Activityへ飛ぶ。
			                        Intent intent = new Intent(mContext, SpotMainActivity.class);
			                        Bundle bundle = new Bundle();
			                        // With startKind map, onNewIntent keeps back returning to a
			                        // list, while a fresh onCreate marks the detail as a direct
			                        // start and finishes on back.
			                        bundle.putString("startKind", "map");
			                        bundle.putInt("spot_id", spotId);
			                        intent.putExtras(bundle);
			                        startActivity(intent);
		                        }
							}
	                    });
	                }

            	}
        	}
	        else {
	        	// Spot results are used only when the list is non-empty.
	        	if (mSpotList.size() > 0) {

		        	// 先頭の位置にカメラを移動する
		        	double latitude;
		        	double longitude;
		        	// The camera moves only when the first spot has coordinates. Spots without
		        	// them get no marker, and the loop still goes on to the rest.
		        	if (mSpotList.get(0).latitude != null
		        	        && !mSpotList.get(0).latitude.equals("null")) {
		        	    latitude = Double.valueOf(mSpotList.get(0).latitude);
		        	    longitude = Double.valueOf(mSpotList.get(0).longitude);
		        	    LatLng cameraPosition = new LatLng(latitude, longitude);
		        	    mCamera = CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition, 10, 0, 0));
		        	    mMap.moveCamera(mCamera);
		        	}

	                // Only spots with a non-null latitude that is not the text null get a marker.
	                for (int i = 0; i < mSpotList.size(); i++) {
	                    if (mSpotList.get(i).latitude != null
	                            && !mSpotList.get(i).latitude.equals("null")) {

	                    	// 緯度、経度からマーカーを作成する
		                	latitude = Double.valueOf(mSpotList.get(i).latitude);
		                	longitude = Double.valueOf(mSpotList.get(i).longitude);
		                	LatLng position = new LatLng(latitude, longitude);
		                	MarkerOptions options = new MarkerOptions();
		                	options.position(position);
		                	options.title(mSpotList.get(i).spot_name);
		                	// The marker title is the spot name, which getSpotId matches when the
		                	// info window is tapped.
		                	mMap.addMarker(options);

		                	// マーカークリック時にハンドリングする
		                	mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

								@Override
								public void onInfoWindowClick(Marker marker) {
				                    Logging.d("onInfoWindowClick() called.");
			                        String title = marker.getTitle();

		                            // マーカーのタイトルから、spot_idを検索する
		                            int spotId = getSpotId(title);
		                            // 0 from getSpotId means no loaded spot has that name, so the
		                            // tap is ignored.
		                            if (spotId != 0) {
		                            	// 選択されたスポットのspot_idをBundleに設定して、Spot Activityへ飛ぶ。
					                    Intent intent = new Intent(mContext, SpotMainActivity.class);
					                    Bundle bundle = new Bundle();
					                    bundle.putString("startKind", "map");
					                    bundle.putInt("spot_id", spotId);
					                    intent.putExtras(bundle);
					                    startActivity(intent);
		                            }
								}
		                    });
	                    }
	                }
	        	}
			}
        }
        else {
            LinearLayout ll = (LinearLayout)findViewById(R.id.googlemap_layout);
            ListView listVide = (ListView)findViewById(R.id.listview_spot_list);
            ListView vacantListVide = (ListView)findViewById(R.id.listview_vacant_hotel_search_list);
            TextView textView = (TextView)findViewById(R.id.text_spot_list_message);

            // Closing restores the list that matches the current state: the vacant list in
            // YADO_SEARCH, the spot list otherwise.
            if (mSpotCategory != SPOT_CATEGORY_YADO_SEARCH) {
	            listVide.setVisibility(View.VISIBLE);
	            vacantListVide.setVisibility(View.GONE);
            }
            else {
	            listVide.setVisibility(View.GONE);
	            vacantListVide.setVisibility(View.VISIBLE);

            }
            textView.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);

            Button btn = (Button)findViewById(R.id.btn_side_menu_right);
            btn.setBackgroundResource(R.drawable.btn_checkin);

            mGoogleMapActive = false;
            // clear removes every marker, so the next opening shows only the results loaded at
            // that time.
            mMap.clear();
            mCamera = null;
        }
    }

	/**
	 * Handles the two child screens. Only a successful area selection changes anything.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			                        Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Without a result intent nothing changes.
		if (data != null) {
			Bundle bundle = data.getExtras();
			Logging.d("onActivityResult() called. requestCode=" +
					  requestCode + ", resultCode=" + resultCode);
			// エリア選択画面
			if (requestCode == ACTIVITY_REQUEST_AREA_SELECT) {
				switch(resultCode){
					case RESULT_OK:
						// Area selection returns the same keys as the start intent: startKind,
						// areaKind, and id unless the kind is near_place.
						mStartKind = bundle.getString("startKind");
						mAreaKind = bundle.getString("areaKind");
						if (! mAreaKind.equals("near_place")) {
							mAreaId = bundle.getInt("id");
						}
						setHeaderView();
						
						// The map is closed so it does not keep showing markers from the previous
						// area.
						if(mGoogleMapActive){
							toggleGoogleMapLayout(null);
						}
						
						mOffset = 0;
						String optionParams = "";
						// Kenmin returns to the default eat and item choices, and both footer
						// selector pairs are redrawn to match.
						if(mSpotCategory == SPOT_CATEGORY_KENMIN){
							optionParams = "spot_category_id=2&kenmin_type=1";
							
							mKneminSelectCategory = KENMIN_SELECT_CATEGORY_EAT;
							mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
							
							TextView selectEatTextView = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_eat);
							TextView selectBuyTextView = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_buy);
							TextView selectItemTextView = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_item);
							TextView selectShopTextView = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_shop);
							selectEatTextView.setBackgroundResource(R.drawable.frame_button_on);
							selectBuyTextView.setBackgroundResource(R.drawable.frame_button_off);
							selectItemTextView.setBackgroundResource(R.drawable.frame_button_on);
							selectShopTextView.setBackgroundResource(R.drawable.frame_button_off);
						}
						// An empty option adds nothing, so the other tabs fetch their unfiltered
						// first page in the new area.
						getSpotInfo(0, optionParams);
						
						break;
						
				}
			} else if (requestCode == 
				       ACTIVITY_REQUEST_YADO_SEARCH_CONDITION) {
				// No action for the hotel-condition screen. onResume runs after this and redraws
				// the condition summary from the stored values.
				switch(resultCode){
					default:
						break;
				}
				
			}
			
		}
	}

	/**
	 * 地域名をヘッダーにセットする
	 */
	private void setHeaderView() {
		// Builds the header title from the area scope and leaves the header untouched for scopes
		// it does not know.
		String areaName = "";
		// near_place uses a fixed string. The other kinds look mAreaId up in the application's
		// area tables, and prefecture_all appends a suffix to the prefecture name.
		if (mAreaKind.equals("near_place")) {
			areaName = getString(R.string.spot_near_place);
		} else if (mAreaKind.equals("prefecture_all")) {
			TabiplaApplication app = 
					(TabiplaApplication)getApplicationContext();
			areaName = app.getPrefectureName(mAreaId)
					   + getString(R.string.spot_prefecture_all_extend);
		} else if (mAreaKind.equals("area")) {
			TabiplaApplication app = 
				(TabiplaApplication)getApplicationContext();
			areaName = app.getAreaName(mAreaId);
		} else if (mAreaKind.equals("subarea")) {
			TabiplaApplication app = 
				(TabiplaApplication)getApplicationContext();
			areaName = app.getSubareaName(mAreaId);
		} else {
			// region_all and any other kind return here, so the header keeps its previous title.
			return;
		}
		
		// Header layout: top button on the left, area name as the title, area selection on the
		// right.
		changeHeaderLayout(getString(R.string.btn_top),
                areaName,
                getString(R.string.btn_area_select));
	}

	/**
	 * 検索条件に該当したときのメッセージのタイトル部を取得する
	 * @param subCategoryId サブカテゴリID
	 * @return メッセージのタイトル部（該当なしは空文字）
	 */
	private String getSearchMessageTitle(int subCategoryId) {
		// Maps a spot_subcategory_id to the heading shown above the list.
		String searchMsgTitle = "";
		
		// Ids without a case, such as 11 or 16 to 19, return an empty heading.
		switch(subCategoryId){
			case 1:
				searchMsgTitle = "観光（自然）";
				break;
			case 2:
				searchMsgTitle = "観光（歴史文化）";
				break;
			case 3:
				searchMsgTitle = "観光（温泉）";
				break;
			case 4:
				searchMsgTitle = "観光（遊ぶ）";
				break;
			case 5:
				searchMsgTitle = "観光（イベント）";
				break;
			case 6:
				searchMsgTitle = "観光（その他）";
				break;
			case 7:
				searchMsgTitle = "ケンミン食(食べる：郷土料理・名物）";
				break;
			case 8:
				searchMsgTitle = "ケンミン食(食べる：ご当地グルメ）";
				break;
			case 9:
				searchMsgTitle = "ケンミン食(食べる：ご当地食材）";
				break;
			case 10:
				searchMsgTitle = "ケンミン食(食べる：その他）";
				break;
			case 12:
				searchMsgTitle = "ケンミン食(食べる：菓子・スイーツ）";
				break;
			case 13:
				searchMsgTitle = "ケンミン食(食べる：お土産）";
				break;
			case 14:
				searchMsgTitle = "ケンミン食(食べる：飲み物／酒・飲料）";
				break;
			case 15:
				searchMsgTitle = "ケンミン食(食べる：その他）";
				break;
			case 20:
				searchMsgTitle = "体験(着地型御当地ツアー）";
				break;
			case 21:
				searchMsgTitle = "体験(自然体験・自然ガイド）";
				break;
			case 22:
				searchMsgTitle = "体験(歴史体験・歴史ガイド）";
				break;
			case 23:
				searchMsgTitle = "体験(農地体験・牧場体験）";
				break;
			case 24:
				searchMsgTitle = "体験(手作り体験）";
				break;
			case 25:
				searchMsgTitle = "体験(街歩き・街バル）";
				break;
			case 26:
				searchMsgTitle = "体験(その他）";
				break;
				
				
		}
		
		return searchMsgTitle;
	}

	/**
	 * ケンミン詳細情報の購入アイテム一覧表示
	 * @param spotIdList 商品一覧スポットID
	 * @param shopName 店舗名
	 */
	private void getKenminItemList(ArrayList<Integer> spotIdList, 
			                       String shopName){
		// Joins the ids with a trailing comma: [5, 9] gives 5,9,.
		String spot_ids = "";
		for(int i=0; i<spotIdList.size(); i++){
			spot_ids = spot_ids + String.valueOf(spotIdList.get(i)) + ",";
		}
		Logging.d("spot_ids=" + spot_ids);
		TextView seletItemTextView = 
				 (TextView)findViewById(
						  R.id.text_spot_list_footer_kenmin_select_item);
		TextView selectShopTextView = 
				 (TextView)findViewById(
						  R.id.text_spot_list_footer_kenmin_select_shop);
		seletItemTextView.setBackgroundResource(R.drawable.frame_button_on);
		selectShopTextView.setBackgroundResource(R.drawable.frame_button_off);
		
		// Leaves the detail and restores list mode before the new request.
		mSpotDetailInfoFlag = false;	
		// サイドメニューの変更
		changeSideMenu();
		mSpotDetailInfo = null;
		
		changeTabImage(mSpotCategory);
		
		setHeaderView();
		
		mSpotDataMessageTextView.setVisibility(View.GONE);
		mSpotListView.setVisibility(View.VISIBLE);
		mVacantHotelSearchesListView.setVisibility(View.GONE);
		mSpotDetailView.setVisibility(View.GONE);
	
		// Resets paging and sets the kenmin item type, so the list shows foods and a later detail
		// tap shows item sections.
		mOffset = 0;
		mSpotCategory = SPOT_CATEGORY_KENMIN;
		mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
		String optionParams =  "spot_ids=" + spot_ids;
		
		// A limit one above the id count keeps the next-page footer hidden for this fixed set.
		mLimit = spotIdList.size() + 1;
		
		String searchMsgName = shopName + "が購入できるケンミン食";
		// Subcategory 30 shows searchMsgName as the heading and sends the spot_ids option alone.
		getSpotInfo(30, 
				    optionParams,
				    searchMsgName);
		
	}

	/**
	 * ケンミン詳細情報の購入できる店情報表示
	 * @param spotIdList 店舗一覧スポットID
	 * @param kenminSpotName ケンミン食名
	 */
	private void getKenminShopList(ArrayList<Integer> spotIdList,
						           String kenminSpotName){
		// Mirrors getKenminItemList: same id list and list-mode reset, but with the shop toggle
		// on, the SHOP type, and a heading naming the kenmin item.
		String spot_ids = "";
		for(int i=0; i<spotIdList.size(); i++){
			spot_ids = spot_ids + String.valueOf(spotIdList.get(i)) + ",";
		}
		Logging.d("spot_ids=" + spot_ids);
		
		TextView selectItemTextView = 
				 (TextView)findViewById(
						  R.id.text_spot_list_footer_kenmin_select_item);
		TextView selectShopTextView = 
				 (TextView)findViewById(
						  R.id.text_spot_list_footer_kenmin_select_shop);
		selectItemTextView.setBackgroundResource(R.drawable.frame_button_off);
		selectShopTextView.setBackgroundResource(R.drawable.frame_button_on);
		
		mSpotDetailInfoFlag = false;	
		// サイドメニューの変更
		changeSideMenu();
		mSpotDetailInfo = null;
		
		changeTabImage(mSpotCategory);
		
		setHeaderView();
		
		mSpotDataMessageTextView.setVisibility(View.GONE);
		mSpotListView.setVisibility(View.VISIBLE);
		mVacantHotelSearchesListView.setVisibility(View.GONE);
		mSpotDetailView.setVisibility(View.GONE);
	
		mOffset = 0;
		mSpotCategory = SPOT_CATEGORY_KENMIN;
		// SHOP type makes later detail taps show shop sections such as menus and coupons.
		mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
		String optionParams =  "spot_ids=" + spot_ids;
		
		// The limit is again one above the id count, so the footer stays hidden.
		mLimit = spotIdList.size() + 1;
		
		String searchMsgName = kenminSpotName + "を購入できる店舗";
		getSpotInfo(30, 
				    optionParams,
				    searchMsgName);
	}

    /***
     * スポットリスト取得
     */
    private void getSpotInfo(int subcategory_id, String option, String... subarea_name){
        // サブカテゴリ別にリストのタイトルを変更
        // サブカテゴリIDが0の場合はクリアする
    	TextView obj_search_message = (TextView)findViewById(R.id.text_spot_list_search_message);
    	// The heading and mSpotOption are rebuilt only for a first page; later pages reuse them.
    	// Subcategory 0 clears the filter, 99 is a keyword search, 30 is an id list headed by
    	// subarea_name[0], and any other value filters by subcategory.
    	if(mOffset == 0) {
            if(subcategory_id == 0) {
                mSpotOption = "";    // オプションをクリアする
                obj_search_message.setVisibility(View.GONE);

            // 「スポットを探す」からキーワード検索の場合は「「キーワード」検索」と表示する
            } else if(subcategory_id == 99) {
            	String keyword = "";
            	try {
            		// The keyword is URL-encoded for the query and shown raw in the heading. A
            		// space, for example, becomes + in the URL.
            		keyword = URLEncoder.encode(option, "UTF-8");
            	}catch(UnsupportedEncodingException e){
            		e.printStackTrace();
            	}
            	// Keyword search stores the encoded keyword as the whole option. The raw option is
            	// not appended again below.
            	mSpotOption = "&keyword=" + keyword;
            	obj_search_message.setVisibility(View.VISIBLE);
            	obj_search_message.setText("「" + option + "」検索");

            // サブカテゴリ「すべて」の時は、エリア名のみを表示する
            } else if(subcategory_id == 30) {
            	mSpotOption = "";    // オプションをクリアする
            	obj_search_message.setVisibility(View.VISIBLE);
            	// Callers that pass 30 must also pass the heading text as the third argument.
            	obj_search_message.setText(subarea_name[0]);

            // それ以外はサブカテゴリ名＋エリア名を表示する
            } else {
                mSpotOption = "&spot_subcategory_id=" + String.valueOf(subcategory_id);
                obj_search_message.setVisibility(View.VISIBLE);
                // The heading comes from getSearchMessageTitle, so 3 shows 観光（温泉）.
                obj_search_message.setText(getSearchMessageTitle(subcategory_id));
            }
        }
        // Extra options follow the subcategory except for keyword search, where option is the
        // keyword itself. Subcategory 7 with spot_category_id=2&kenmin_type=1 gives
        // &spot_subcategory_id=7&spot_category_id=2&kenmin_type=1.
        if(subcategory_id != 99) {
            if(option != null && option.length() > 0){
                mSpotOption += "&" + option;
            }
        }

        // Hides the vacant list, the empty message and the detail. The spot list or the message is
        // shown again once the response or the offline check decides.
        mVacantHotelSearchesListView.setVisibility(View.GONE);
        mSpotDataMessageTextView.setVisibility(View.GONE); // スポットデータが無い時のメッセージ
        mSpotDetailView.setVisibility(View.GONE);
        // Every spot list request starts with checkin=1.
        String param = "checkin=1";
        
        // ネットワークに接続できない場合はダイアログを表示
        if(getNetworkStatus() == false){
            // No request is made without a connection. On a first page the empty message replaces
            // the list; on later pages the loaded rows stay.
            showAlertDialog(mContext, getString(R.string.popup_title_error),
                getString(R.string.popup_message_network_error));

            // データが無い時のメッセージを表示
            if(mOffset == 0) {
                // Offline on the first page: shows the no-data message in place of the list.
                mSpotDataMessageTextView.setVisibility(View.VISIBLE);
                mSpotListView.setVisibility(View.GONE);
            }

        // ネットワークに接続できている場合
        } else {
	        // Tab state becomes the category parameter. Kenmin sends none here, because its
	        // category id travels in the option string.
	        if(mSpotCategory == SPOT_CATEGORY_KANKO) {
	        	param += "&spot_category_id=1";

	        } else if(mSpotCategory == SPOT_CATEGORY_KENMIN) {
	        	// 県民のカテゴリIDはオプションで指定する

	        } else if(mSpotCategory == SPOT_CATEGORY_YADO) {
	        	param += "&spot_category_ids=4,5";

        	} else if(mSpotCategory == SPOT_CATEGORY_TAIKEN) {
	        	param += "&spot_category_id=6";

	        } else {
	        	// The bookmark and keyword-search states arrive here and send no category.
	        	Logging.e("getReportInfo(): カテゴリ種別が未確定のため、エラー。");
	        }

            // エリア種別に応じてパラメータを付加する
            if(mAreaKind.equals("near_place")){
            	// near_place sends the stored position as pos=latitude,longitude, read from the
            	// application object.
            	TabiplaApplication app = (TabiplaApplication)getApplicationContext();
                double latitude = app.getLatitude();
                double longitude = app.getLongitude();
                param += "&" +
    				"offset=" + String.valueOf(mOffset) + "&" +
    				"limit=" + String.valueOf(mLimit) + "&" +
    				"pos=" + String.valueOf(latitude) + "," + String.valueOf(longitude);

            } else if(mAreaKind.equals("region_all")){
                // The other scopes send offset and limit plus the id parameter named after the
                // scope, such as area_id for area.
                param += "&" +
    				"offset=" + String.valueOf(mOffset) + "&" +
                    "limit=" + String.valueOf(mLimit) + "&" +
                    "region_id=" + String.valueOf(mAreaId);

            } else if(mAreaKind.equals("prefecture_all")){
                param += "&" +
    				"offset=" + String.valueOf(mOffset) + "&" +
                    "limit=" + String.valueOf(mLimit) + "&" +
                    "prefecture_id=" + String.valueOf(mAreaId);

            } else if(mAreaKind.equals("area")){
                param += "&" +
    				"offset=" + String.valueOf(mOffset) + "&" +
                    "limit=" + String.valueOf(mLimit) + "&" +
                    "area_id=" + String.valueOf(mAreaId);

            } else if(mAreaKind.equals("subarea")){
                param += "&" +
    				"offset=" + String.valueOf(mOffset) + "&" +
                    "limit=" + String.valueOf(mLimit) + "&" +
                    "subarea_id=" + String.valueOf(mAreaId);

            } else{
                // Unknown scopes send only offset and limit.
                param += "&" +
    				"offset=" + String.valueOf(mOffset) + "&" +
    				"limit=" + String.valueOf(mLimit);
            }
            // Example query for sightseeing in area 5, second page:
            // checkin=1&spot_category_id=1&offset=10&limit=10&area_id=5, followed by mSpotOption.
            param += mSpotOption;

            // The adapter learns the category and kenmin type so its rows match the result set
            // being loaded.
            mAdapter.setCategory(mSpotCategory);
            mAdapter.setKenminType(mKneminSelectType);
            // Final URL: domain plus the spots path, then &, the parameters, and app_kind.
            String url = getString(R.string.request_domain) +
                getString(R.string.request_url_spots) + "&" + param + "&app_kind=" + getString(R.string.request_app_kind);
            Logging.d("getSpotInfo() url=" + url);

            // Volley runs this listener on the main thread, so it can change views and the
            // adapter's list directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());

                        // JsonUtilSpot parses the response, and getSpotInfo(i) returns one parsed
                        // spot per row.
                        JsonUtilSpot spotUtil = new JsonUtilSpot();
                        spotUtil.setResponseParams(response);

                        // データが１件以上あるか判定
                    	if(spotUtil.getSpotCount() > 0) {
                    		// A first page replaces the rows; later pages append to them.
                    		if(mOffset == 0) {
                    			mSpotList.clear();
                    		}

                    		// JSONからスポット情報をパースして「mSpotList」に追加する
                    		for(int i = 0; i < spotUtil.getSpotCount(); i++) {
                    			mSpotList.add(spotUtil.getSpotInfo(i));
                    		}

                            mSpotDataMessageTextView.setVisibility(View.GONE);
                    		mSpotListView.setVisibility(View.VISIBLE);
                    		mAdapter.notifyDataSetChanged();
                        	mSpotListView.invalidateViews(); // Viewを更新
                        	// The footer is removed and added back only when the page was full,
                        	// meaning at least mLimit rows came back. Seven rows on a ten-row page
                        	// hide it.
                        	mSpotListView.removeFooterView(mSpotListFooter);

                            // 「次のページへ」を表示（mLimit行以上の場合のみ）
                        	if(spotUtil.getSpotCount() >= mLimit) {
                        		mSpotListView.addFooterView(mSpotListFooter);
                        	}

                        	// The limit returns to 10 so a raised kenmin limit covers this one
                        	// request.
                        	mLimit = 10; // Limitを戻す

                        // データが無い場合
                     	} else {
                     		// データが１件もない場合
                	        if(mOffset == 0) {
                                mSpotDataMessageTextView.setVisibility(View.VISIBLE);
                            	mSpotListView.setVisibility(View.GONE);

                            // データが追加しようとしてデータがない場合
                	        } else {
                	        	// An empty later page drops the footer and keeps the rows already
                	        	// loaded.
                	        	mSpotListView.removeFooterView(mSpotListFooter);
                	        }

                	        mLimit = 10; // Limitを戻す
                     	}
                        if(mProgressDialog != null){
                        	mProgressDialog.dismiss();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	Logging.d("onErrorResponse() called. error=" + error.toString());

                    	if(mProgressDialog != null){
                        	mProgressDialog.dismiss();
                        }
                    	// A failed request shows the no-data message and hides the list, even when
                    	// earlier pages were loaded.
                    	mSpotDataMessageTextView.setVisibility(View.VISIBLE);
                    	mSpotListView.setVisibility(View.GONE);

                    	// エラーダイアログを表示
            			showAlertDialog(mContext,
                          getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
                    }
                }
            );
            // Timeout of 10000 ms, one retry, backoff multiplier 1.0.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

            // Volley delivers responses on the main thread after this method returns, so the
            // dialog shown at the end is up before any response can dismiss it.
            mQueue.add(jsonObjectRequest);


            // 県民アイテム用のスポット選択ボタンを表示／非表示する
            LinearLayout ll = (LinearLayout)findViewById(R.id.spot_list_footer_kenmin_select);

            // The kenmin selectors show only for unfiltered kenmin lists (subcategory 0). Their
            // four listeners are bound again on every such request.
            if(mSpotCategory == SPOT_CATEGORY_KENMIN && subcategory_id == 0) {
            	ll.setVisibility(View.VISIBLE);

            	// 各ボタンにクリックイベントをセットする
            	TextView obj = (TextView)ll.findViewById(R.id.text_spot_list_footer_kenmin_select_eat);
	            obj.setOnClickListener(new View.OnClickListener(){
	                @Override
	                public void onClick(View v) {
	                	Logging.d("onClick() called.");
	                	TextView obj_eat = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_eat);
	                	TextView obj_buy = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_buy);

                        obj_eat.setBackgroundResource(R.drawable.frame_button_on);
                        obj_buy.setBackgroundResource(R.drawable.frame_button_off);

                        // Eat uses category 2 and keeps the current item/shop choice.
                        mOffset = 0;
                        mSpotCategory = SPOT_CATEGORY_KENMIN;
                        mKneminSelectCategory = KENMIN_SELECT_CATEGORY_EAT;
                        String option = "spot_category_id=2";
                        if(mKneminSelectType == KENMIN_SELECT_TYPE_ITEM) {
                            option += "&kenmin_type=1"; // 県民アイテム
                        } else {
                            option += "&kenmin_type=2"; // 県民お店
                        }

                        getSpotInfo(0, option);
	                }
	            });
	            obj = (TextView)ll.findViewById(R.id.text_spot_list_footer_kenmin_select_buy);
	            obj.setOnClickListener(new View.OnClickListener(){
	                @Override
	                public void onClick(View v) {
	                	Logging.d("onClick() called.");
	                	TextView obj_eat = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_eat);
	                	TextView obj_buy = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_buy);

                        obj_eat.setBackgroundResource(R.drawable.frame_button_off);
                        obj_buy.setBackgroundResource(R.drawable.frame_button_on);

                        // Buy uses category 3 and keeps the current item/shop choice.
                        mOffset = 0;
                        mSpotCategory = SPOT_CATEGORY_KENMIN;
                        mKneminSelectCategory = KENMIN_SELECT_CATEGORY_BUY;
                        String option = "spot_category_id=3";
                        if(mKneminSelectType == KENMIN_SELECT_TYPE_ITEM) {
                            option += "&kenmin_type=1"; // 県民アイテム
                        } else {
                            option += "&kenmin_type=2"; // 県民お店
                        }
                        getSpotInfo(0, option);
	                }
	            });


	            obj = (TextView)ll.findViewById(R.id.text_spot_list_footer_kenmin_select_item);
	            obj.setOnClickListener(new View.OnClickListener(){
	                @Override
	                public void onClick(View v) {
	                	Logging.d("onClick() called.");
	                	TextView obj_item = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_item);
	                	TextView obj_shop = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_shop);

                        obj_item.setBackgroundResource(R.drawable.frame_button_on);
                        obj_shop.setBackgroundResource(R.drawable.frame_button_off);

                        mOffset = 0;
                        mSpotCategory = SPOT_CATEGORY_KENMIN;
                        mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
                        // Item sends kenmin_type=1 with the saved eat/buy category.
                        String option = "kenmin_type=1";

                        if(mKneminSelectCategory == KENMIN_SELECT_CATEGORY_EAT) {
                            option += "&spot_category_id=2"; // 食べる
                        } else {
                            option += "&spot_category_id=3"; // 買う
                        }

                        getSpotInfo(0, option);
	                }
	            });
	            obj = (TextView)ll.findViewById(R.id.text_spot_list_footer_kenmin_select_shop);
	            obj.setOnClickListener(new View.OnClickListener(){
	                @Override
	                public void onClick(View v) {
	                	Logging.d("onClick() called.");
	                	TextView obj_item = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_item);
	                	TextView obj_shop = (TextView)findViewById(R.id.text_spot_list_footer_kenmin_select_shop);

                        obj_item.setBackgroundResource(R.drawable.frame_button_off);
                        obj_shop.setBackgroundResource(R.drawable.frame_button_on);

                        mOffset = 0;
                        mSpotCategory = SPOT_CATEGORY_KENMIN;
                        mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
                        // Shop sends kenmin_type=2 with the saved eat/buy category.
                        String option = "kenmin_type=2";

                        if(mKneminSelectCategory == KENMIN_SELECT_CATEGORY_EAT) {
                            option += "&spot_category_id=2"; // 食べる
                        } else {
                            option += "&spot_category_id=3"; // 買う
                        }

                        getSpotInfo(0, option);
	                }
	            });

            } else {
            	ll.setVisibility(View.GONE);
            }

            // プログレスダイアログ表示
            mProgressDialog.show();
        }
    }

    /**
     * ブックマーク情報の取得（メイン画面）
     */
    private void getBookmarkInfoMain(){

        // Loads bookmarks in two chained requests: the user's bookmark list first, then the spots
        // with those ids, which replace mSpotList.
        mVacantHotelSearchesListView.setVisibility(View.GONE);
        mSpotDataMessageTextView.setVisibility(View.GONE); // スポットデータが無い時のメッセージ
        mSpotDetailView.setVisibility(View.GONE);

    	// ネットワーク状態をチェック（接続できない場合は終了する）
		if(getNetworkStatus() == false){
			showAlertDialog(this, getString(R.string.popup_title_network_error),
                getString(R.string.popup_message_network_error));

		// ネットワーク接続できている場合
		} else {
			TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
			// The user id comes from preferences and is sent as is, including 0.
			int user_id = pref.getUserID(mContext);

			// The bookmark list URL carries user_id and app_kind.
			String url = getString(R.string.request_domain) +
                getString(R.string.request_url_get_postit) +
                "&user_id=" + String.valueOf(user_id) +
                "&app_kind=" + getString(R.string.request_app_kind);

			// Shown before queueing; each end of the chain dismisses it.
			mProgressDialog.show();

			// 一度postit情報を取得後、取得したspot_idからスポット情報を取得する
			mQueue.add(new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    	// postit情報を保存
                    	boolean err_flag = false;
                    	JsonUtilPostit jsonUtilPostit = new JsonUtilPostit();
                        try {
                        	// Parsing from the response text lets a JSONException be caught. That
                        	// path shows an error dialog and skips the second request.
                        	jsonUtilPostit.setResponseParams(new JSONObject(response.toString()));
                        } catch (JSONException e) {
                        	err_flag = true;
                        	mProgressDialog.dismiss();
                        	showAlertDialog(mContext,
                                    getString(R.string.popup_title_error), getString(R.string.popup_message_server_error));
                        }

                        if(!err_flag) {
	                    	// spot_idを生成する
    						String spot_ids = "";
    						// Joins the bookmarked spot ids with commas. Two bookmarks for spots 3
    						// and 8 give 3,8,.
    						for(int i = 0; i < jsonUtilPostit.getPostitCount(); i++) {
    							PostitInfo postit = jsonUtilPostit.getPostitInfo(i);

    							spot_ids += String.valueOf(postit.spot_id) + ",";
    						}

                    		// パラメータ（ID list）取得
    						String param = "offset=0&limit=" + String.valueOf(jsonUtilPostit.getPostitCount()) +
    											"&spot_ids=" + spot_ids;
                    		// The limit equals the bookmark count, so every bookmarked spot comes
                    		// back in one page. The offset is always 0 and no footer is added.
                    		String url = getString(R.string.request_domain) +
                                getString(R.string.request_url_spots) + "&" + param + "&app_kind=" + getString(R.string.request_app_kind);
                            mQueue.add(new JsonObjectRequest(Request.Method.GET,
                                url, null, 
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logging.d("onResponse():" + response.toString());

                                        JsonUtilSpot spotUtil = new JsonUtilSpot();
                                        spotUtil.setResponseParams(response);

                                        // データが１件以上あるか判定
                                    	if(spotUtil.getSpotCount() > 0) {

                                    		// Always a full replacement, because bookmark results
                                    		// are not paged.
                                    		mSpotList.clear();

                                    		// JSONからスポット情報をパースして「mSpotList」に追加する
                                    		for(int i = 0; i < spotUtil.getSpotCount(); i++) {
                                    			mSpotList.add(spotUtil.getSpotInfo(i));
                                    		}

                                            mSpotDataMessageTextView.setVisibility(View.GONE);
                                    		mSpotListView.setVisibility(View.VISIBLE);
                                    		mAdapter.notifyDataSetChanged();
                                        	mSpotListView.invalidateViews(); // Viewを更新
                                        	mSpotListView.removeFooterView(mSpotListFooter);
                                     	} else {
                                     		// データが１件もない場合
                                            mSpotDataMessageTextView.setVisibility(View.VISIBLE);
                                        	mSpotListView.setVisibility(View.GONE);
                                     	}
                                        if(mProgressDialog != null){
                                        	mProgressDialog.dismiss();
                                        }
                                    }
                                },

                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    	Logging.d("onErrorResponse() called. error=" + error.toString());

                                    	if(mProgressDialog != null){
                                        	mProgressDialog.dismiss();
                                        }
                                    	mSpotDataMessageTextView.setVisibility(View.VISIBLE);
                                    	mSpotListView.setVisibility(View.GONE);

                                    	// エラーダイアログを表示
                            			showAlertDialog(mContext,
                                          getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
                                    }
                                }
                            ));
                        }

                        // ブックマーク情報をアプリ内に保持する
                        TabiplaApplication app = (TabiplaApplication)getApplicationContext();
                        // The raw bookmark response is cached in the application object even when
                        // parsing failed above. checkBookmarkSpot reads this cache later.
                        app.setBookmarkInfo(response.toString());
                    }
                },

                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                    	Logging.e("onErrorResponse() called.");
                    	// A failed bookmark request closes the dialog and, while the activity
                    	// reference is set, reports a server error.
                    	mProgressDialog.dismiss();

                    	if(mContext != null) {
                            // エラーダイアログを表示
                            showAlertDialog(mContext,
                                    getString(R.string.popup_title_error), getString(R.string.popup_message_server_error));
                    	}
                    }
                }
            ));
		}
    }

	/**
	 * Builds the side drawer and binds its entries. Most category entries close the drawer, clear
	 * the list, close the map, set the tab, reset the offset and fetch with a subcategory id.
	 */
	private void createSlideMenu() {

		// The drawer shows slide_menu_spot; the menu ids resolved below through findViewById come
		// from that layout.
		mSlidingMenu = new SimpleSideDrawer(this);
		mSlidingMenu.setBehindContentView(R.layout.slide_menu_spot);

		//////////////////////////////////////////////////////////////////
		// サイドメニューの各ボタンをクリックした時のイベントをセット. 
		/////////////////////////////////////////////////////////////////
		
		//検索ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes the drawer, then starts the platform search. onNewIntent handles the
				// resulting ACTION_SEARCH intent when it reaches this instance.
				mSlidingMenu.toggleDrawer();
				mContext.onSearchRequested();
			}
		});

		//TOPボタンの処理
		findViewById(R.id.relative_layout_side_menu_top).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Finishing returns to the screen that started this activity.
				finish();
			}
		});
		
		//ブックマークボタンの処理.
		findViewById(R.id.relative_layout_side_menu_bookmark).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_BOOKMARK;
				
				// Coming from a detail, the old rows are cleared and list mode restored before
				// bookmarks load.
				if(mSpotDetailInfoFlag){
					mSpotList.clear();
					mSpotDetailInfoFlag = false;
					changeSideMenu();
					mSpotDetailInfo = null;
					setHeaderView();
				}
				changeTabImage(SPOT_CATEGORY_BOOKMARK);
				
				getBookmarkInfoMain();
				
			}
		});
		
		////観光-おすすめ観光地ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kanko).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Sightseeing entries fetch spot_category_id=1 through getSpotInfo. 0 is the
				// unfiltered list and 1 to 6 are the subcategories titled in
				// getSearchMessageTitle.
				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}
				
				changeTabImage(SPOT_CATEGORY_KANKO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KANKO;
				
				getSpotInfo(0, null);
			}
		});

		////観光-自然-おすすめ自然ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kanko_nature).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KANKO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KANKO;
				// Subcategory 1 shows the heading 観光（自然）.
				getSpotInfo(1, null);
			}
		});

		////観光-文化ボタンの処理.
		findViewById(R.id.relative_layout_side_kanko_bunka).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}
				
				changeTabImage(SPOT_CATEGORY_KANKO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KANKO;
				getSpotInfo(2, null);
			}
		});

		////観光-温泉ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kanko_onsen).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KANKO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KANKO;
				getSpotInfo(3, null);
			}
		});

		////観光-遊ぶボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kanko_play).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KANKO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KANKO;
				getSpotInfo(4, null);
			}
		});

		////観光-イベントボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kanko_event).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KANKO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KANKO;
				getSpotInfo(5, null);
			}
		});

		////観光-その他ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kanko_other).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KANKO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KANKO;
				getSpotInfo(6, null);
			}
		});
		
		//////////////////////////////////////////////////////////////////
		// 県民まちのメニュー.
		/////////////////////////////////////////////////////////////////

		//県民まちボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				// Kenmin side-menu entries fix the category and type in their option (here eat and
				// item). The saved toggles mKneminSelectCategory and mKneminSelectType are left as
				// they were.
				String option = "spot_category_id=2&kenmin_type=1";
				getSpotInfo(0, option);
			}
		});

		//県民まち-名物ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin_meibutsu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				String option = "spot_category_id=2&kenmin_type=1";
				// Subcategories 7 to 10 pair with spot_category_id=2, the eat side.
				getSpotInfo(7, option);
			}
		});
		
		//県民まち-グルメボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin_gurume).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				String option = "spot_category_id=2&kenmin_type=1";
				getSpotInfo(8, option);
			}
		});
		
		//県民まち-食材ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin_shokuzai).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				String option = "spot_category_id=2&kenmin_type=1";
				getSpotInfo(9, option);
			}
		});
		
		//県民まち-その他ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin_other).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				String option = "spot_category_id=2&kenmin_type=1";
				getSpotInfo(10, option);
			}
		});
		
		//県民まち-お菓子ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin_buy_okashi).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				// Subcategories 12 to 15 pair with spot_category_id=3, the buy side.
				String option = "spot_category_id=3&kenmin_type=1";
				getSpotInfo(12, option);
			}
		});
		
		//県民まち-おみやげボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin_buy_omiyage).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				String option = "spot_category_id=3&kenmin_type=1";
				getSpotInfo(13, option);
			}
		});
		
		//県民まち-飲み物ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin_buy_drink).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				String option = "spot_category_id=3&kenmin_type=1";
				getSpotInfo(14, option);
			}
		});
		
		//県民まち-買うその他ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_kenmin_buy_other).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_KENMIN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KENMIN;
				String option = "spot_category_id=3&kenmin_type=1";
				getSpotInfo(15, option);
			}
		});
		
		//////////////////////////////////////////////////////////////////
		// 宿泊のメニュー.
		/////////////////////////////////////////////////////////////////
		
		LinearLayout ll_yado = ((LinearLayout) findViewById(R.id.include_side_menu_yado));
		//宿泊おすすめボタンの処理.
		ll_yado.findViewById(R.id.linear_layout_side_menu_yado_title).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Logging.d("onClick():宿泊");

				// Hotel recommendations use the YADO state, which getSpotInfo maps to
				// spot_category_ids=4,5.
				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_YADO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_YADO;
				getSpotInfo(0, null);
			}
		});
		
		//宿泊条件検索ボタンの処理.
		ll_yado.findViewById(R.id.linear_layout_side_menu_yado_main).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Logging.d("onClick():宿泊条件検索");

				// The condition screen and the vacant search need an area or subarea, because
				// callVacantHotelSearches derives prefecture and area ids from it. With any other
				// scope the tap does nothing.
				if(mAreaKind.equals("area") || mAreaKind.equals("subarea")){
					Intent intent = new Intent(mContext, SearchYadoConditionActivity.class);
					startActivityForResult(intent, ACTIVITY_REQUEST_YADO_SEARCH_CONDITION);
				}
			}
		});
		
		//宿泊空き室検索ボタンの処理.
		ll_yado.findViewById(R.id.button_side_menu_yado_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Logging.d("onClick():空き室検索ボタン");
				
				// The vacant search opens only with an area or subarea scope, for the same reason.
				if(mAreaKind.equals("area") || mAreaKind.equals("subarea")){
					mSlidingMenu.toggleDrawer();
					mSpotList.clear();
					// Both result lists are cleared, so the vacant search starts empty and the map
					// has no stale spot rows.
					mVacantHotelSearchesListAdapter.clear();
					
					if(mGoogleMapActive){
						toggleGoogleMapLayout(null);
					}
					
					changeTabImage(SPOT_CATEGORY_YADO_SEARCH);
					mOffset = 0;
					mSpotCategory = SPOT_CATEGORY_YADO_SEARCH;

					callVacantHotelSearches();
				}
			}
		});
		
		//条件なしボタンのクリックイベント.
		ll_yado.findViewById(R.id.linear_layout_side_menu_yado_no_select).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
		//地域選択のボタンの処理.
		ll_yado.findViewById(R.id.button_side_menu_yado_area_select).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Logging.d("onClick():地域選択ボタン");

				// Closes the drawer and opens area selection; onActivityResult reloads the list.
				mSlidingMenu.toggleDrawer();
				
				callAreaSelectActivity();
			}
		});
		
		//////////////////////////////////////////////////////////////////
		// 体験のメニュー.
		/////////////////////////////////////////////////////////////////
		
		//体験おすすめボタンの処理.
		findViewById(R.id.relative_layout_side_menu_taiken).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_TAIKEN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_TAIKEN;
				// Experience entries use the TAIKEN state, which sends spot_category_id=6.
				getSpotInfo(0, null);
			}
		});
		
		//体験おすすめ(1)ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_taiken_part1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_TAIKEN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_TAIKEN;
				// Subcategories 20 to 26 are the experience groups titled in
				// getSearchMessageTitle.
				getSpotInfo(20, null);
			}
		});
		
		//体験おすすめ(2)ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_taiken_part2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_TAIKEN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_TAIKEN;
				getSpotInfo(21, null);
			}
		});
		
		//体験おすすめ(3)ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_taiken_part3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_TAIKEN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_TAIKEN;
				getSpotInfo(22, null);
			}
		});
		
		//体験おすすめ(4)ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_taiken_part4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_TAIKEN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_TAIKEN;
				getSpotInfo(23, null);
			}
		});
		
		//体験おすすめ(5)ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_taiken_part5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_TAIKEN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_TAIKEN;
				getSpotInfo(24, null);
			}
		});
		
		//体験おすすめ(6)ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_taiken_part6).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_TAIKEN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_TAIKEN;
				getSpotInfo(25, null);
			}
		});
		
		//体験おすすめ(7)ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_taiken_part7).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}				
				
				changeTabImage(SPOT_CATEGORY_TAIKEN);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_TAIKEN;
				getSpotInfo(26, null);
			}
		});
		
		//////////////////////////////////////////////////////////////////
		// サイドメニューの県民まちボタンの処理.
		/////////////////////////////////////////////////////////////////
		
		findViewById(R.id.text_kenmin_select_eat).
			setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				TextView textSelectEat = (TextView) findViewById(R.id.text_kenmin_select_eat);	
				TextView textSelectBuy = (TextView) findViewById(R.id.text_kenmin_select_buy);
				
				// Only switches which kenmin submenu list is visible. No request is made.
				textSelectEat.setBackgroundResource(R.drawable.frame_button_on);
				textSelectBuy.setBackgroundResource(R.drawable.frame_button_off);
				
				LinearLayout ll_eat_list = (LinearLayout) 
						findViewById(R.id.include_side_menu_kenmin_eat_list);
				LinearLayout ll_buy_list = (LinearLayout) 
						findViewById(R.id.include_side_menu_kenmin_buy_list);
				
				// Shows the eat submenu and hides the buy submenu.
				ll_eat_list.setVisibility(View.VISIBLE);
				ll_buy_list.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.text_kenmin_select_buy).
			setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				TextView textSelectEat = (TextView) findViewById(R.id.text_kenmin_select_eat);	
				TextView textSelectBuy = (TextView) findViewById(R.id.text_kenmin_select_buy);
				
				textSelectEat.setBackgroundResource(R.drawable.frame_button_off);
				textSelectBuy.setBackgroundResource(R.drawable.frame_button_on);
				
				LinearLayout ll_eat_list = (LinearLayout) 
						findViewById(R.id.include_side_menu_kenmin_eat_list);
				LinearLayout ll_buy_list = (LinearLayout) 
						findViewById(R.id.include_side_menu_kenmin_buy_list);
				
				ll_eat_list.setVisibility(View.GONE);
				ll_buy_list.setVisibility(View.VISIBLE);		
			}
		});
		
		
		//////////////////////////////////////////////////////////////////
		// 詳細画面のサイドメニュー.
		/////////////////////////////////////////////////////////////////
		
		//すべてのクチコミボタンのクリックイベント.
		findViewById(R.id.linear_layout_side_menu_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
		//タグボタンのクリックイベント.
		findViewById(R.id.linear_layout_side_menu_report_tag_area).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the tag picker seeded with the committed tags, so an edit left without
				// confirming starts over from the committed state.
				mSlidingMenu.toggleDrawer();
				
				// The adapter and the working selection both start from mTagNowList before the
				// picker appears.
				mTagListAdapter.setNowSelectId(mTagNowList);				
				mTagListAdapter.notifyDataSetChanged();
				
				//変更前のステータスを保存.
				mTagSelectedList = (ArrayList<Integer>)mTagNowList.clone();
				
				//入力項目を変えるレイアウトを変更.
				changeDetailLayout(SPOT_DESPLAY_DETAIL_TAG_LIST);
			}
		});
		
		/////////////////////////////////////////////////////////////////////////////////////////////
		//サイドメニュー
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part6).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part7).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part8).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part9).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part10).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part11).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part12).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//投稿部品のクリックイベント.
		findViewById(R.id.linear_layout_side_menu_area_report_part13).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

    /**
     * Removes the given list position from the working tag selection. The Integer elements are
     * unboxed for the == comparison.
     */
    private void deleteTagArray(int tagId) {
        for (int i = 0;i < mTagSelectedList.size();i++) {
            if (mTagSelectedList.get(i) == tagId) {
                mTagSelectedList.remove(i);
            }
        }
    }

    /**
     * Writes every tag name into the side menu separated by spaces, with the committed positions
     * (at most two) wrapped in red font tags. Tags A, B and C with committed [2] give A B C with C
     * in red.
     */
    private void sideMenuTagInfoDisplay() {
        TextView sideMenuTagText = (TextView) findViewById(R.id.text_side_menu_report_tag_area);
        if (mDetailSpotTagInfo.size() > 0) {
            String tagText = "";
            // Without committed tags all names are plain. Otherwise each position is compared with
            // the first and, when two are held, the second entry.
            if (mTagNowList.size() > 0) {
                // 選択中のタグは赤で表示する
                for(int i = 0;i < mDetailSpotTagInfo.size();i++) {
                    TagInfo item = mDetailSpotTagInfo.get(i);
                    if (mTagNowList.size() > 0 && mTagNowList.get(0) == i) {
                        tagText += "<FONT color=\"red\">" + item.name + "</FONT> ";
                    } else if (mTagNowList.size() == 2 && mTagNowList.get(1) == i) {
                        tagText += "<FONT color=\"red\">" + item.name + "</FONT> ";
                    } else {
                        tagText += item.name + " ";
                    }
                }
            } else {
                for(int i = 0;i < mDetailSpotTagInfo.size();i++) {
                    TagInfo item = mDetailSpotTagInfo.get(i);
                    tagText += item.name + " ";
                }
            }
            // Html.fromHtml turns the FONT markup into coloured spans for the TextView.
            CharSequence cs = Html.fromHtml(tagText);
            sideMenuTagText.setText(cs);
        } else {
            // A spot with no tags shows a fixed string instead of an empty line.
            sideMenuTagText.setText(getString(R.string.side_menu_report_tag_none));
        }
    }

    /**
     * Has no effect outside detail mode. It stores the sub-view, swaps the basic layout and the
     * tag list, and sets the matching header.
     */
    private void changeDetailLayout(int detailKind) {
        if (mSpotDetailInfoFlag) {
            mSpotDetailStatus = detailKind;
            LinearLayout llDetailSpot = (LinearLayout)findViewById(R.id.view_spot_detail_info);
            ListView listTagSelectList = (ListView)findViewById(R.id.list_spot_detail_report_tag_select);
            if (detailKind == SPOT_DESPLAY_DETAIL_KIHON) {
                // Basic view: back button, spot name as the title, no right button.
                changeHeaderLayout(getString(R.string.btn_back), mSpotDetailSpotName, null);
                llDetailSpot.setVisibility(View.VISIBLE);
                listTagSelectList.setVisibility(View.GONE);
            } else if (detailKind == SPOT_DESPLAY_DETAIL_TAG_LIST) {
                // Tag view: close, a title, and finish. onClick treats finish as the commit.
                changeHeaderLayout(getString(R.string.btn_close), getString(R.string.report_regist_tag_select_title), getString(R.string.btn_finish));
                llDetailSpot.setVisibility(View.GONE);
                listTagSelectList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads a spot by id and renders it through displayDetailInfo(SpotInfo). All list and detail
     * views are hidden while waiting, and the header shows only a back button.
     */
    protected void displayDetailInfo(int spotId) {
        mSpotDetailInfoSpotId = spotId;
        LinearLayout oldHeader = (LinearLayout) findViewById(R.id.spot_list_header_layout);
        oldHeader.setVisibility(View.GONE);
        mSpotDataMessageTextView.setVisibility(View.GONE);
        mSpotListView.setVisibility(View.GONE);
        mSpotDetailView.setVisibility(View.GONE);
        LinearLayout llMap = (LinearLayout)findViewById(R.id.googlemap_layout);
        llMap.setVisibility(View.GONE);
        // Acts only when a detail is already showing, for example when moving from one detail to a
        // nearby spot.
        changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);
        changeHeaderLayout(getString(R.string.btn_back), null, null);
        // The same spots endpoint with spot_id returns this spot.
        String url = getString(R.string.request_domain) + getString(R.string.request_url_spots) + "&spot_id=" + String.valueOf(spotId) + "&app_kind=" + getString(R.string.request_app_kind);
        mQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());
                        JsonUtilSpot spotUtil = new JsonUtilSpot();
                        spotUtil.setResponseParams(response);
                        // Only the first spot in the response is used.
                        SpotInfo spotInfo = spotUtil.getSpotInfo(0);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        //ここまでくれば通信成功
                        if (spotInfo.spot_category_id == 1) {
                            mSpotCategory = SPOT_CATEGORY_KANKO;
                        } else if (spotInfo.spot_category_id == 2 || spotInfo.spot_category_id == 3) {
                            mSpotCategory = SPOT_CATEGORY_KENMIN;
                        } else if (spotInfo.spot_category_id == 4 || spotInfo.spot_category_id == 5) {
                            mSpotCategory = SPOT_CATEGORY_YADO;
                        } else if (spotInfo.spot_category_id == 6) {
                            mSpotCategory = SPOT_CATEGORY_TAIKEN;
                        }
                        // Rendering happens after the tab state is set, so later back navigation
                        // returns to a matching list.
                        displayDetailInfo(spotInfo);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logging.d("onErrorResponse() called. error=" + error.toString());
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
                    }
                }
        ));
        // Shown after queueing; the response or error listener dismisses it.
        mProgressDialog.show();
    }

    /**
    空室検索のSPOT一覧で選択した時の詳細情報を表示する場合
     */
    protected void displayVacantHotelSearchesDetailInfo(VacantHotelSearchesInfo item) {
        // Fills the shared detail layout from a vacant-search row, using the row's hotel fields,
        // its room plans and the stored search conditions.
        LinearLayout spotDetailView = null;
        ScrollView scrollView = null;
        NetworkImageView spotDetailImage = null;
        String spotImageUrl = null;
        TextView detailText = null;
        TextView hotelPlanDetailTitle = null;
        TextView hotelPlanDetailSubTitle = null;
        TextView textAreaName = null;
        int adult = 0;
        int child = 0;
        int roomNum = 0;
        int year = 0;
        int month = 0;
        int day = 0;
        int dayOfNum = 0;
        TabiplaApplication app = null;
        String areaName = "";
        final String moreUrl;
        String planDetailSubTitleText;

        Logging.d("displayVacantHotelSearchesDetailInfo() call. item=" + item.toString());

        // The detail points at the first linked spot, so the footer bookmark, report and map act
        // on that spot while the page shows hotel fields.
        mSpotDetailInfoSpotId = item.id;
        // Footer actions read mSpotDetailInfo, which comes from item.spots and not from the hotel
        // row.
        mSpotDetailInfo = item.spots.get(0);
        mSpotDetailInfoFlag = true;
        changeSideMenu();

        mSpotDetailSpotName = item.hotel_name;
        changeHeaderLayout(getString(R.string.btn_back), item.hotel_name, null);

        LinearLayout oldHeader = (LinearLayout)findViewById(R.id.spot_list_header_layout);
        oldHeader.setVisibility(View.GONE);

        changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);

        spotDetailView = (LinearLayout)findViewById(R.id.view_spot_detail_info);

        mSpotDataMessageTextView.setVisibility(View.GONE);
        mSpotListView.setVisibility(View.GONE);
        mVacantHotelSearchesListView.setVisibility(View.GONE);
        mSpotDetailView.setVisibility(View.VISIBLE);

        LinearLayout spotHotelPlanDetail = (LinearLayout)spotDetailView.findViewById(R.id.linear_layout_spot_detail_hotel_plan);
        // The plan block shows only in details opened from a vacant search.
        spotHotelPlanDetail.setVisibility(View.VISIBLE);


        // The bookmark badge reflects the cached bookmark JSON for this row's id.
        if(checkBookmarkSpot(item.id)) {
            ImageView bookmarkImage = (ImageView)findViewById(R.id.image_spot_bookmark);
            bookmarkImage.setVisibility(View.VISIBLE);
        } else {
            ImageView bookmarkImage = (ImageView)findViewById(R.id.image_spot_bookmark);
            bookmarkImage.setVisibility(View.GONE);
        }

        scrollView = (ScrollView)findViewById(R.id.scrollview_spot_detail_info);
        // Scrolls to the top so a new detail does not open at the previous scroll position.
        scrollView.scrollTo(scrollView.getScrollX(), 0);

        spotDetailImage = (NetworkImageView)spotDetailView.findViewById(R.id.image_spot_detail_image);
        spotDetailImage.setVisibility(View.VISIBLE);
        findViewById(R.id.gallery_image_main).setVisibility(View.GONE);
        // The thumbnail URL only decides whether an image loads; the image that loads is
        // hotel_image_url.
        if (item.hotel_thumbnail_url != null && item.hotel_thumbnail_url.length() > 0) {
            spotImageUrl = item.hotel_image_url;
            spotDetailImage.setImageUrl(spotImageUrl, mImageLoader);
        } else {
            spotDetailImage.setImageResource(R.drawable.no_image);
        }

        app = (TabiplaApplication)getApplicationContext();

        detailText = (TextView)spotDetailView.findViewById(R.id.text_spot_detail_text);
        detailText.setText(item.hotel_special);


        hotelPlanDetailTitle = (TextView)spotHotelPlanDetail.findViewById(R.id.text_spot_detail_hotel_plan_title);
        hotelPlanDetailTitle.setText(getString(R.string.spot_detail_info_plan_title) +

                " 全" +
                String.valueOf(item.reserve_record_count) +
                "件");

        hotelPlanDetailSubTitle = (TextView)spotHotelPlanDetail.findViewById(R.id.text_spot_detail_hotel_plan_sub_title);
        adult = app.getHotelSearchAdultNum();
        // Children are the sum of the two child counts and the four infant counts. Counts 1, 0, 1,
        // 0, 0, 0 show 子供2人.
        child = app.getHotelSearchChildHighNum() + app.getHotelSearchChildLowNum() +
                app.getHotelSearchBabyPart1Num() + app.getHotelSearchBabyPart2Num() +
                app.getHotelSearchBabyPart3Num() + app.getHotelSearchBabyPart4Num();
        roomNum = app.getHotelSearchRoomNum();
        year = app.getHotelSearchYear();
        month = app.getHotelSearchMonth();
        day = app.getHotelSearchDay();
        dayOfNum = app.getHotelSearchDayOfNum();
        // Subtitle built from the stored search, for example (year年3月5から2泊:大人2人子供0人1部屋).
        planDetailSubTitleText = "(" +
                String.valueOf(year) + "年" +
                String.valueOf(month) + "月" +
                String.valueOf(day) + "から" +
                String.valueOf(dayOfNum) + "泊:" +
                "大人" + String.valueOf(adult) + "人子供" +
                String.valueOf(child) +
                "人" + String.valueOf(roomNum) + "部屋)";
        hotelPlanDetailSubTitle.setText(planDetailSubTitleText);

        LinearLayout llPlan  = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan1);
        // Up to three plans fill fixed slots. A slot hides when the plan list is shorter and, when
        // shown, opens VacantHotelDetailActivity with its RoomInfo.
        if(item.room_info.size() >= 1) {
            llPlan.setVisibility(View.VISIBLE);
            TextView planTitle  = (TextView)findViewById(R.id.text_spot_hotel_plan1);
            planTitle.setText(item.room_info.get(0).plan_name);

            TextView planDetail  = (TextView)findViewById(R.id.text_spot_hotel_detail_plan1);
            planDetail.setText(item.room_info.get(0).paln_contents);

            TextView planCharge  = (TextView)findViewById(R.id.text_spot_hotel_detail_charge_plan1);
            planCharge.setText("一泊料金" + item.room_info.get(0).total + "円");

            // final copies let the click listener capture this plan and hotel name.
            final RoomInfo roomInfo = item.room_info.get(0);
            final String hotelName = item.hotel_name;
            llPlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.d("onClick().");

                    Intent intent = new Intent(mContext, VacantHotelDetailActivity.class);
                    intent.putExtra("RoomInfo", roomInfo);
                    intent.putExtra("hotelName", hotelName);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);

                }

            });

        } else {
            llPlan.setVisibility(View.GONE);
        }


        // The second slot needs at least two plans.
        llPlan = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan2);
        if(item.room_info.size() >= 2) {
            llPlan.setVisibility(View.VISIBLE);
            TextView planTitle  = (TextView)findViewById(R.id.text_spot_hotel_plan2);
            planTitle.setText(item.room_info.get(1).plan_name);

            TextView planDetail  = (TextView)findViewById(R.id.text_spot_hotel_detail_plan2);
            planDetail.setText(item.room_info.get(1).paln_contents);

            TextView planCharge  = (TextView)findViewById(R.id.text_spot_hotel_detail_charge_plan2);
            planCharge.setText("一泊料金" + item.room_info.get(1).total + "円");

            final RoomInfo roomInfo = item.room_info.get(1);
            final String hotelName = item.hotel_name;
            llPlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.d("onClick().");

                    Intent intent = new Intent(mContext, VacantHotelDetailActivity.class);
                    intent.putExtra("RoomInfo", roomInfo);
                    intent.putExtra("hotelName", hotelName);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);

                }

            });
        } else {
            llPlan.setVisibility(View.GONE);
        }

        llPlan = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan3);
        if(item.room_info.size() >= 3) {
            llPlan.setVisibility(View.VISIBLE);
            TextView planTitle  = (TextView)findViewById(R.id.text_spot_hotel_plan3);
            planTitle.setText(item.room_info.get(2).plan_name);

            TextView planDetail  = (TextView)findViewById(R.id.text_spot_hotel_detail_plan3);
            planDetail.setText(item.room_info.get(2).paln_contents);

            TextView planCharge  = (TextView)findViewById(R.id.text_spot_hotel_detail_charge_plan3);
            planCharge.setText("一泊料金" + item.room_info.get(2).total + "円");

            final RoomInfo roomInfo = item.room_info.get(2);
            final String hotelName = item.hotel_name;
            llPlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.d("onClick().");

                    Intent intent = new Intent(mContext, VacantHotelDetailActivity.class);
                    intent.putExtra("RoomInfo", roomInfo);
                    intent.putExtra("hotelName", hotelName);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);

                }

            });
        } else {
            llPlan.setVisibility(View.GONE);
        }

        llPlan = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_more);
        // reserve_record_count is parsed as an integer. Four or more plans show a link that opens
        // the full plan list URL with ACTION_VIEW.
        if(Integer.valueOf(item.reserve_record_count) >= 4) {
            moreUrl = item.plan_list_url;
            llPlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.d("onClick().");

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(moreUrl));
                    startActivity(intent);

                }

            });


            llPlan.setVisibility(View.VISIBLE);
        } else {
            llPlan.setVisibility(View.GONE);
        }


        // Area name from the first linked spot's area_id.
        areaName = app.getAreaName(item.spots.get(0).area_id);
        textAreaName = (TextView)findViewById(R.id.text_spot_detail_area);
        textAreaName.setText(areaName);

        // スポットカナ名を表示
        if(item.hotel_kana_name != null && !item.hotel_kana_name.equals("") && !item.hotel_kana_name.equals("null")) {
            // Kana, address, phone and homepage show only when the text is neither empty nor null;
            // otherwise their rows hide.
            TextView kanaText = (TextView)findViewById(R.id.text_spot_detail_kana);
            kanaText.setText(item.hotel_kana_name);
            LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
            kanaLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
            kanaLayout.setVisibility(View.GONE);
        }
        // 所在を表示
        if(!item.address1.equals("") && !item.address1.equals("null")) {
            TextView addressText = (TextView)findViewById(R.id.text_spot_detail_address);
            addressText.setText(item.address1 + item.address2);
            LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
            addressLayout.setVisibility(View.GONE);
        }
        // TELを表示
        if(!item.telephone_no.equals("") && !item.telephone_no.equals("null")) {
            TextView telText = (TextView)findViewById(R.id.text_spot_detail_tel);
            telText.setText(item.telephone_no);
            LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
            telLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
            telLayout.setVisibility(View.GONE);
        }

        // ホームページを表示
        if(!item.hotel_infomation_url.equals("") && !item.hotel_infomation_url.equals("null")) {
            TextView homepageText = (TextView)findViewById(R.id.text_spot_detail_homepage);
            homepageText.setText(item.hotel_infomation_url);
            LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
            homepageLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
            homepageLayout.setVisibility(View.GONE);
        }

        // 料金情報は非表示
        LinearLayout feeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_fee);
        // Fee, holiday and opening hours have no hotel data, so their rows stay hidden.
        feeLayout.setVisibility(View.GONE);

        // 定休日情報は非表示
        LinearLayout holidayLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_holiday);
        holidayLayout.setVisibility(View.GONE);

        // 利用可能日時は非表示
        LinearLayout utilizationTimeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_utilization_time);
        utilizationTimeLayout.setVisibility(View.GONE);

       // アクセス情報の表示
        if(!item.access.equals("") && !item.access.equals("null")) {
            TextView accessText = (TextView)findViewById(R.id.text_spot_detail_access);
            accessText.setText(item.access);
            LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
            accessLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
            accessLayout.setVisibility(View.GONE);
        }

        // 駐車場情報表示
        if(!item.parking_information.equals("") && !item.parking_information.equals("null")) {
            TextView parkingText = (TextView)findViewById(R.id.text_spot_detail_parking);
            parkingText.setText(item.parking_information);
            LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
            parkingLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
            parkingLayout.setVisibility(View.GONE);
        }

        // 備考は非表示
        LinearLayout bikoLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_biko);
        bikoLayout.setVisibility(View.GONE);

        // 詳細URLを表示
        if(!item.plan_list_url.equals("") && !item.plan_list_url.equals("null")) {
            TextView planListText = (TextView)findViewById(R.id.text_spot_detail_hotel_plan_list);
            planListText.setText(item.plan_list_url);
            LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
            planListLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
            planListLayout.setVisibility(View.GONE);
        }

        if(!item.dp_plan_url.equals("") && !item.dp_plan_url.equals("null")) {
            TextView dpPlanListText = (TextView)findViewById(R.id.text_spot_detail_dp_plan);
            dpPlanListText.setText(item.dp_plan_url);
            LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
            dpPlanListLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
            dpPlanListLayout.setVisibility(View.GONE);
        }

        if(!item.review_url.equals("") && !item.review_url.equals("null")) {
            TextView reviewText = (TextView)findViewById(R.id.text_spot_detail_review);
            reviewText.setText(item.review_url);
            LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
            reviewLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
            reviewLayout.setVisibility(View.GONE);
        }

        // Read-only five-star bar filled from estimate_rank.
        RatingBar bar = (RatingBar)findViewById(R.id.ratingBar_spot_detail_estimate_rank);
        bar.setIsIndicator(true);
        bar.setNumStars(5);
        float rating = 0.0f;
        // An empty or null-text rank shows zero stars; otherwise the string is parsed as a float.
        if(item.estimate_rank.equals("") || item.estimate_rank.equals("null")) {
           rating = 0.0f;
        } else {
            rating = Float.valueOf(item.estimate_rank);
        }
        bar.setRating(rating);

        TextView estimateText = (TextView)findViewById(R.id.text_spot_detail_estimate_rank);
        // changeRankNumber formats the rank text, and its result is shown as is.
        if(item.estimate_rank == null || item.estimate_rank.equals("") || item.estimate_rank.equals("null")) {
            estimateText.setText("0.0");
        } else {
            String rank = TabiplaUtil.changeRankNumber(item.estimate_rank);
            estimateText.setText(rank);
        }

        // Loads nearby sightseeing spots into the near block of this detail.
        getNearSpots1Info(item.id);

        TextView moreText = (TextView)findViewById(R.id.text_spot_detail_info_near_kanko_more);
        // The hotel row's id becomes near_spot_id for the three near-list links.
        final int nearSpotId = item.id;
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logging.d("onClick() called.");

                // Near links leave the detail for a list of one category near this hotel, passing
                // near_spot_id as the option.
                mSpotCategory = SPOT_CATEGORY_KANKO;
                mOffset = 0;
                mSpotList.clear();
                mSpotDetailInfoFlag = false;
                changeSideMenu();
                mSpotDetailInfo = null;
                changeTabImage(mSpotCategory);
                setHeaderView();
                String option = "near_spot_id=" + String.valueOf(nearSpotId);
                getSpotInfo(0, option);

            }
        });

        LinearLayout llNearYado = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_near_yado);
        llNearYado.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logging.d("onClick() called.");

                // Near hotels use the YADO state.
                mSpotCategory = SPOT_CATEGORY_YADO;
                mOffset = 0;
                mSpotList.clear();
                mSpotDetailInfoFlag = false;
                changeSideMenu();
                mSpotDetailInfo = null;
                changeTabImage(mSpotCategory);
                setHeaderView();
                String option = "near_spot_id=" + String.valueOf(nearSpotId);
                getSpotInfo(0, option);

            }
        });


        LinearLayout llNearTaiken = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_near_taiken);
        llNearTaiken.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logging.d("onClick() called.");

                mSpotCategory = SPOT_CATEGORY_TAIKEN;
                mOffset = 0;
                mSpotList.clear();
                mSpotDetailInfoFlag = false;
                changeSideMenu();
                mSpotDetailInfo = null;
                changeTabImage(mSpotCategory);
                setHeaderView();
                String option = "near_spot_id=" + String.valueOf(nearSpotId);
                getSpotInfo(0, option);

            }
        });

    }

	/**
	 * Fills the shared detail layout for a spot. A local spotCategory (0 sightseeing, 1 kenmin, 2
	 * hotel, 3 experience) together with mKneminSelectType picks the sections. Each section is set
	 * visible or hidden every time, because the same views are reused between details.
	 */
	protected void displayDetailInfo( final SpotInfo item) {
		// スポット詳細表示処理
		
		Logging.d("displayDetailInfo() call. item="+ item.toString());
			
		// The spot id is kept for later detail actions.
		mSpotDetailInfoSpotId = item.id;
			
		// Detail mode must be on before changeDetailLayout below, which does nothing otherwise.
		mSpotDetailInfoFlag = true;
		
		// SideMenuを詳細表示用に変更
		changeSideMenu();
		mSpotDetailInfo = item;
		
		mSpotDetailSpotName = item.spot_name;
		
		// ヘッダ－表示
		changeHeaderLayout(getString(R.string.btn_back), item.spot_name, null);
		
		// ヘッダ（スポット一覧）は非表示にする
		LinearLayout oldHeader = (LinearLayout)findViewById(R.id.spot_list_header_layout);
		oldHeader.setVisibility(View.GONE);

		
		// Categories outside 1 to 6 leave spotCategory at 0 and render like sightseeing.
		int spotCategory = 0;		// 簡易詳細の取得種類（spot_category_id)
		if (item.spot_category_id == 1) {
			spotCategory = 0;
		} else if ((item.spot_category_id == 2) || (item.spot_category_id == 3)) {
			spotCategory = 1;
		} else if ((item.spot_category_id == 4) || (item.spot_category_id == 5)) {
			spotCategory = 2;
		} else if (item.spot_category_id == 6) {
			spotCategory = 3;
		}
		
		// 詳細情報表示
		changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);
		
		// 基本情報のレイアウトを設定
		LinearLayout vSpotDetailKihon = (LinearLayout)findViewById(R.id.view_spot_detail_info);
		
		// 「該当スポットなし」メッセージ部を非表示
		mSpotDataMessageTextView.setVisibility(View.GONE);
		// スポット一覧を非表示とする
		mSpotListView.setVisibility(View.GONE);
		mVacantHotelSearchesListView.setVisibility(View.GONE);
		
		// スポット詳細情報を表示
		mSpotDetailView.setVisibility(View.VISIBLE);
		
		// ホテル用のレイアウト
		LinearLayout spotHotelPlanDetail = (LinearLayout) vSpotDetailKihon.findViewById(R.id.linear_layout_spot_detail_hotel_plan);
		// The plan block belongs only to details from a vacant search.
		spotHotelPlanDetail.setVisibility(View.GONE);

		// The badge reflects the cached bookmark JSON.
		if (checkBookmarkSpot(item.id)) {
			// ブックマーク登録済みの場合
			ImageView bookmarkImage = (ImageView)findViewById(R.id.image_spot_bookmark);
			bookmarkImage.setVisibility(View.VISIBLE);
		} else {
			// ブックマーク未登録の場合
			ImageView bookmarkImage = (ImageView)findViewById(R.id.image_spot_bookmark);
			bookmarkImage.setVisibility(View.GONE);
		}
		
		// ScrollViewのスクロール位置を先頭にあわせる
		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollview_spot_detail_info);
		// A new detail always starts scrolled to the top.
		scrollView.scrollTo(scrollView.getScrollX(), 0);
		
		NetworkImageView spotDetailImage = (NetworkImageView)vSpotDetailKihon.findViewById(R.id.image_spot_detail_image);


		// Gallery for non-hotel spots; hotels get a single image.
		mGallery = (Gallery)findViewById(R.id.gallery_image_main);
		// Hotels show one image from hotelInfo, and hotelInfo must be set for this branch.
		if (spotCategory == 2) {
			// ホテルの場合
			
			spotDetailImage.setVisibility(View.VISIBLE);
			mGallery.setVisibility(View.GONE);
			// 画像を設定する
			if (item.hotelInfo.hotel_thumbnail_url != null && item.hotelInfo.hotel_thumbnail_url.length() > 0) {
				// The thumbnail only gates loading; the full hotel image is what loads.
				String spotImageUrl = item.hotelInfo.hotel_image_url;
				spotDetailImage.setImageUrl(spotImageUrl, mImageLoader);
			} else {
				spotDetailImage.setImageResource(R.drawable.no_image);
			}
		} else {
			spotDetailImage.setVisibility(View.GONE);
			mGallery.setVisibility(View.VISIBLE);
			ArrayList<ImageInfo> imageInfoList = null;
			// Kenmin spots use kenminInfo.images whenever that list exists, even if empty, and
			// otherwise the spot's own non-empty images. When neither applies, the adapter
			// receives null.
			if (spotCategory == 1) {
				if (item.kenminInfo != null && item.kenminInfo.images != null) {
					imageInfoList =  item.kenminInfo.images;
				} else if (item.images != null && item.images.size() > 0){
					imageInfoList =  item.images;
				}
			} else {
				if (item.images != null && item.images.size() > 0){
					imageInfoList =  item.images;
				}
			}
			// A new adapter for every detail, titled with the spot name.
			SpotDetailImageAdapter imageAdapter = new SpotDetailImageAdapter(mContext, imageInfoList, item.spot_name);
			
			imageAdapter.setRequestVolley(mQueue);
			mGallery.setAdapter(imageAdapter);
			
			// The selection listener is bound but empty.
			mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
				
			});
		}
		
		// コメント文部分（アピールコメント/説明文）
		LinearLayout commentMainLayout = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_comment_main);
		// appeal_comment and description must be non-null here. Empty strings hide their parts,
		// and both empty hide the block.
		if (item.appeal_comment.length() > 0 || item.description.length() > 0) {
			// いずれかに内容が存在する場合
			
			commentMainLayout.setVisibility(View.VISIBLE);
			
			// アピールコメント
			TextView detailAppealComment = (TextView) vSpotDetailKihon.findViewById(R.id.text_spot_detail_appeal_comment);
			if (item.appeal_comment.length() > 0) {
				// アピールコメントが存在する場合
				detailAppealComment.setVisibility(View.VISIBLE);
				detailAppealComment.setText(item.appeal_comment);
			} else {
				// アピールコメントが存在しない場合
				detailAppealComment.setVisibility(View.GONE);
			}
			
			// スポットの説明文
			TextView detailText = (TextView) vSpotDetailKihon.findViewById(R.id.text_spot_detail_text);
			if (item.description.length() > 0) {
				// 説明文が存在する場合
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(item.description);
			} else {
				// 説明文が存在しない場合
				detailText.setVisibility(View.GONE);
			}

		} else {
			commentMainLayout.setVisibility(View.GONE);
		}

		// おすすめメニュー（県民食の食べられるお店のみで表示される）
		LinearLayout detailOsusumeMenuLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_osusume_menu);
		// The recommended menu shows only for kenmin shops with a non-empty menu.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_SHOP && 
				item.recommend_menu_list != null && item.recommend_menu_list.size() >0) {
		
			detailOsusumeMenuLayout.setVisibility(View.VISIBLE);
			LinearLayout osusumeMenuList = (LinearLayout)detailOsusumeMenuLayout.findViewById(R.id.linear_layout_spot_detail_osusume_menu_list);

			// おすすめメニュー部を初期化する
			osusumeMenuList.removeAllViews();
			
			
			// Every entry is inflated fresh after the list was emptied, so repeat visits do not
			// stack old entries.
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			// おすすめメニュー1品ごと
			for (int i = 0; i < item.recommend_menu_list.size(); i++) {
				// Each row gets the product name, the description and an optional image.
				LinearLayout osusumeLayout = (LinearLayout)inflater.inflate(R.layout.spot_detail_osusume_one_item, null);
				TextView osusumeTitle = (TextView)osusumeLayout.findViewById(R.id.textView_spot_detail_osusume_title);
				String title = item.recommend_menu_list.get(i).product_name;
				osusumeTitle.setText(title);
				
				TextView osusumeDescription = (TextView)osusumeLayout.findViewById(R.id.textView_spot_detail_osusume_description);
				osusumeDescription.setText(item.recommend_menu_list.get(i).description);
				
				NetworkImageView osusumeMenuImage = (NetworkImageView)osusumeLayout.findViewById(R.id.imageView_spot_detail_osusume_image);
				
				// 画像を設定する
				if (item.recommend_menu_list.get(i).images != null && item.recommend_menu_list.get(i).images.size() > 0 &&
						item.recommend_menu_list.get(i).images.get(0).path_middle != null && item.recommend_menu_list.get(i).images.get(0).path_middle.length() > 0) {
					// Shown only when the first image has a non-empty middle-size path; otherwise
					// the image view hides.
					String spotImageUrl = item.recommend_menu_list.get(i).images.get(0).path_middle;
					osusumeMenuImage.setImageUrl(spotImageUrl, mImageLoader);
				} else {
					osusumeMenuImage.setVisibility(View.GONE);
				}
				
				// 区切り線を追加
				View diverView = inflater.inflate(R.layout.divider_horizontal, null);
				// A divider closes each row.
				osusumeLayout.addView(diverView);
				
				osusumeMenuList.addView(osusumeLayout);

			}

			// もっと見るのリンクを表示
			TextView moreText = (TextView) findViewById(R.id.text_spot_detail_osusume_more);
			// The more link passes the spot id and name to the full menu list screen.
			final int spot_id = item.id;
			final String spot_name = item.spot_name;
			moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// もっと見るがタップされた
					Logging.d("onClick() called.");
					
					Bundle bundle = new Bundle();
					
					bundle.putInt("spot_id", spot_id);
					bundle.putString("spot_title", spot_name);

					Intent intent = new Intent(mContext, SpotDetailKenminMenuListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} else {
			detailOsusumeMenuLayout.setVisibility(View.GONE);
		}
		
		// クーポン（県民食の食べられるお店のみで表示される）
		LinearLayout detailCouponLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_coupon);
		// Coupons follow the same rule: kenmin shop detail with a non-empty coupon list. Entries
		// are rebuilt after removeAllViews.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_SHOP && 
			item.spot_coupon_list != null && item.spot_coupon_list.size() >0) {

			detailCouponLayout.setVisibility(View.VISIBLE);
			LinearLayout couponList = (LinearLayout)detailCouponLayout.findViewById(R.id.linear_layout_spot_detail_coupon_list);
			
			// クーポン部を初期化する
			couponList.removeAllViews();

			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			// クーポン情報１件ごと
			for (int i = 0; i < item.spot_coupon_list.size(); i++) {
				// One inflated row per coupon with title, description and image.
				LinearLayout couponLayout = (LinearLayout)inflater.inflate(R.layout.spot_detail_coupon_one_item, null);
				
				TextView couponTitle = (TextView)couponLayout.findViewById(R.id.textView_event_spot_detail_coupon_title);
				final String title = item.spot_coupon_list.get(i).title;
				couponTitle.setText(title);
				
				TextView couponDescription = (TextView)couponLayout.findViewById(R.id.textView_event_spot_detail_coupon_description);
				couponDescription.setText(item.spot_coupon_list.get(i).description);
				
				
				NetworkImageView couponImage = (NetworkImageView)couponLayout.findViewById(R.id.imageView_event_spot_detail_coupon_image);
				// 画像を設定する
				if (item.spot_coupon_list.get(i).images != null && item.spot_coupon_list.get(i).images.size() > 0 &&
						item.spot_coupon_list.get(i).images.get(0).path_middle != null && item.spot_coupon_list.get(i).images.get(0).path_middle.length() > 0) {
					// The list shows the middle size; tapping opens ImageViewActivity with the
					// full-size path.
					String spotImageUrl = item.spot_coupon_list.get(i).images.get(0).path_middle;
					couponImage.setImageUrl(spotImageUrl, mImageLoader);
					
					// path is the original-size image handed to the zoom view.
					final String imagePath = item.spot_coupon_list.get(i).images.get(0).path;
					couponImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// クーポンの画像がタップされた時の処理
							
							Bundle bundle = new Bundle();
							
							// ズームアップには元サイズの画像を渡す
							bundle.putString("image_url", imagePath);
							bundle.putString("image_title", title);

							Intent intent = new Intent(mContext, ImageViewActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				} else {
					// Coupons without an image show the placeholder.
					couponImage.setImageResource(R.drawable.no_image);
				}
				couponList.addView(couponLayout);
			}
		} else {
			detailCouponLayout.setVisibility(View.GONE);
		}
		
		// 県民EC情報（食品詳細のみで表示される）
		LinearLayout detailKenminShopLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop_main);
		// Kenmin item details list up to three shops that sell the item. Slots 2 and 3 are hidden
		// first and shown only when filled.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_ITEM && item.kenminInfo != null && item.kenminInfo.spots != null && item.kenminInfo.spots.size() > 0) {
			detailKenminShopLayout.setVisibility(View.VISIBLE);
			
			// スポット情報１
			SpotInfo kenminSpot1 = item.kenminInfo.spots.get(0);
			if (kenminSpot1 != null) {
				ImageView spotImage = (ImageView)detailKenminShopLayout.findViewById(R.id.image_spot_detail_info_kenmin_shop_image1);
				// ImageViewに画像を設定する
				if (kenminSpot1.images != null && kenminSpot1.images.size() > 0 && kenminSpot1.images.get(0) != null) {
					// Slot images load through the image loader with no_image for both loading and
					// error.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
					String spotImageUrl = kenminSpot1.images.get(0).path_small;
					mImageLoader.get(spotImageUrl, listener);
				} else {
					spotImage.setImageResource(R.drawable.no_image);
				}
				TextView shopName = (TextView)detailKenminShopLayout.findViewById(R.id.text_spot_detail_info_kenmin_shop_text1);
				shopName.setText(kenminSpot1.spot_name);
				
				// 店舗の詳細表示処理のためにspot_idを退避
				final int spot1Id = kenminSpot1.id;
				
				
				// 店舗のイメージがタップされた時の処理（店舗の詳細表示）
				spotImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 店舗の詳細表示処理
						Logging.d("onClick() called.");
						
						// Opening a shop sets the SHOP type, so its detail shows shop sections.
						mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
						displayDetailInfo(spot1Id);
					}
				});
				LinearLayout infoLayout = (LinearLayout)detailKenminShopLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop1);
				infoLayout.setVisibility(View.VISIBLE);
			}
			
			// Hides the second and third slots so a shorter list does not leave the previous
			// detail's shops visible.
			detailKenminShopLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop2).setVisibility(View.GONE);
			detailKenminShopLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop3).setVisibility(View.GONE);
			// スポット情報２
			if (item.kenminInfo.spots.size() > 1) {
				// The second slot fills only with at least two shops.
				SpotInfo kenminSpot2 = item.kenminInfo.spots.get(1);
				if (kenminSpot2 != null) {
					ImageView spotImage = (ImageView)detailKenminShopLayout.findViewById(R.id.image_spot_detail_info_kenmin_shop_image2);
					
					if (kenminSpot2.images != null && kenminSpot2.images.size() > 0 && kenminSpot2.images.get(0) != null) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
						String spotImageUrl = kenminSpot2.images.get(0).path_small;
						mImageLoader.get(spotImageUrl, listener);
					} else {
						spotImage.setImageResource(R.drawable.no_image);
					}
					
					TextView shopName = (TextView)detailKenminShopLayout.findViewById(R.id.text_spot_detail_info_kenmin_shop_text2);
					shopName.setText(kenminSpot2.spot_name);
					final int spotId = kenminSpot2.id;

					// 店舗のイメージがタップされた時の処理
					spotImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 店舗の詳細表示処理
							Logging.d("onClick() called.");
							
							mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
							displayDetailInfo(spotId);
						}
					});
					LinearLayout infoLayout = (LinearLayout)detailKenminShopLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop2);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// スポット情報３
			if (item.kenminInfo.spots.size() > 2) {
				SpotInfo kenminSpot3 = item.kenminInfo.spots.get(2);
				if (kenminSpot3 != null) {
					ImageView spotImage = (ImageView)detailKenminShopLayout.findViewById(R.id.image_spot_detail_info_kenmin_shop_image3);
					
					if (kenminSpot3.images != null && kenminSpot3.images.size() > 0 && kenminSpot3.images.get(0) != null) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
						String spotImageUrl = kenminSpot3.images.get(0).path_small;
						mImageLoader.get(spotImageUrl, listener);
					} else {
						spotImage.setImageResource(R.drawable.no_image);
					}
					
					
					TextView shopName = (TextView)detailKenminShopLayout.findViewById(R.id.text_spot_detail_info_kenmin_shop_text3);
					shopName.setText(kenminSpot3.spot_name);
					final int spotId = kenminSpot3.id;

					// 店舗のイメージがタップされた時の処理
					spotImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 店舗の詳細表示処理
							Logging.d("onClick() called.");
							
							mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
							displayDetailInfo(spotId);
						}
					});
					LinearLayout infoLayout = (LinearLayout)detailKenminShopLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop3);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			// The more link shows for more than three shops and passes every shop id to
			// getKenminShopList.
			TextView moreText = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_shop_more);
			moreText.setVisibility(View.VISIBLE);
			// 件数に応じて表示
			if (item.kenminInfo.spots.size() > 3) {
				
				// もっと見るの表示と、ともに県民の製品のスポットIDをキープしておく
				final ArrayList<Integer> spotIds = new ArrayList<Integer>();
				// Collects every linked shop id, not only the three shown.
				for (int i = 0; i < item.kenminInfo.spots.size(); i++) {
					int spotId = item.kenminInfo.spots.get(i).id;
					spotIds.add(spotId);
				}
				final String kenminName = item.kenminInfo.name;

				
				// 「もっと見る」がタップされた時の処理
				moreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logging.d("onClick() called. spot_ids="+ spotIds.toString());
						// Leaves the detail for a list of all these shops.
						getKenminShopList(spotIds, kenminName);
					}
				});
			} else {
				moreText.setVisibility(View.GONE);
			}
		} else {
			detailKenminShopLayout.setVisibility(View.GONE);
		}
		
		// 県民EC情報（食べられるお店のみで表示される）
		LinearLayout detailKenminItemLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_kenmin_item_main);
		// Kenmin shop details list up to three foods sold there, mirroring the shop block above.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_SHOP && item.kenmin_food_list != null && item.kenmin_food_list.size() > 0) {
			detailKenminItemLayout.setVisibility(View.VISIBLE);
			
			// スポット情報１
			KenminFood kenminFood1 = item.kenmin_food_list.get(0);
			if (kenminFood1 != null) {
				ImageView spotImage = (ImageView)findViewById(R.id.image_spot_detail_info_kenmin_item_image1);
				// ImageViewに画像を設定する
				if (kenminFood1.images != null && kenminFood1.images.size() > 0 && kenminFood1.images.get(0) != null) {
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
					String spotImageUrl = kenminFood1.images.get(0).path_small;
					mImageLoader.get(spotImageUrl, listener);
				} else {
					spotImage.setImageResource(R.drawable.no_image);
				}
				
				TextView itemName = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_item_text1);
				itemName.setText(kenminFood1.spot_name);
				
				// 商品の詳細表示処理のためにspot_idを退避
				final int kenminId = kenminFood1.id;
				
				
				// 商品のイメージがタップされた時の処理（商品の詳細表示）
				spotImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 商品の詳細表示処理
						Logging.d("onClick() called.");
						
						// Opening a food sets the ITEM type, so its detail shows item sections.
						mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
						displayDetailInfo(kenminId);
					}
				});
				
				LinearLayout infoLayout = (LinearLayout)detailKenminItemLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_item1);
				infoLayout.setVisibility(View.VISIBLE);
			}
			
			// Hides slots 2 and 3 before filling them, as with shops.
			detailKenminItemLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_item2).setVisibility(View.GONE);
			detailKenminItemLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_item3).setVisibility(View.GONE);
			// スポット情報２
			if (item.kenmin_food_list.size() > 1) {
				KenminFood kenminFood2 = item.kenmin_food_list.get(1);
				if (kenminFood2 != null) {

					ImageView spotImage = (ImageView)findViewById(R.id.image_spot_detail_info_kenmin_item_image2);
					if (kenminFood2.images != null && kenminFood2.images.size() > 0 && kenminFood2.images.get(0) != null) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
						String spotImageUrl = kenminFood2.images.get(0).path_small;
						mImageLoader.get(spotImageUrl, listener);
					} else {
						spotImage.setImageResource(R.drawable.no_image);
					}
					
					TextView itemName = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_item_text2);
					itemName.setText(kenminFood2.spot_name);
					
					// 商品の詳細表示処理のためにspot_idを退避
					final int kenminId = kenminFood2.id;

					// 商品のイメージがタップされた時の処理
					spotImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 商品の詳細表示処理
							Logging.d("onClick() called.");
							
							mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
							displayDetailInfo(kenminId);
						}
					});
					
					LinearLayout infoLayout = (LinearLayout)detailKenminItemLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_item2);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// スポット情報３
			if (item.kenmin_food_list.size() > 2) {
				KenminFood kenminFood3 = item.kenmin_food_list.get(2);
				if (kenminFood3 != null) {
					ImageView spotImage = (ImageView)findViewById(R.id.image_spot_detail_info_kenmin_item_image3);
					if (kenminFood3.images != null && kenminFood3.images.size() > 0 && kenminFood3.images.get(0) != null) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
						String spotImageUrl = kenminFood3.images.get(0).path_small;
						mImageLoader.get(spotImageUrl, listener);
					} else {
						spotImage.setImageResource(R.drawable.no_image);
					}

					TextView itemName = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_item_text3);
					itemName.setText(kenminFood3.spot_name);
					
					// 商品の詳細表示処理のためにspot_idを退避
					final int kenminId = kenminFood3.id;

					
					// 商品のイメージがタップされた時の処理
					spotImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 商品の詳細表示処理
							Logging.d("onClick() called.");
							
							mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
							displayDetailInfo(kenminId);
						}
					});
					
					LinearLayout infoLayout = (LinearLayout)detailKenminItemLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_item3);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			
			TextView moreText = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_item_more);
			moreText.setVisibility(View.VISIBLE);
			// 件数に応じて表示
			if (item.kenmin_food_list.size() > 3) {
				
				// もっと見るの表示と、ともに県民の製品のスポットIDをキープしておく
				final ArrayList<Integer> spotIds = new ArrayList<Integer>();
				for (int i = 0; i < item.kenmin_food_list.size(); i++) {
					int kenminId = item.kenmin_food_list.get(i).id;
					spotIds.add(kenminId);
				}
				// The shop name becomes the heading of the full food list.
				final String kenminShopName = item.spot_name;
				
				// 「もっと見る」がタップされた時の処理
				moreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logging.d("onClick() called. spot_ids="+ spotIds.toString());
						// Leaves the detail for a list of every food this shop sells.
						getKenminItemList(spotIds, kenminShopName);
					}
				});
			} else {
				moreText.setVisibility(View.GONE);
			}
		} else {
			detailKenminItemLayout.setVisibility(View.GONE);
		}
		
		// 報告情報（1件表示）
		LinearLayout reportMailLayout = (LinearLayout)findViewById(R.id.linearLayout_spot_detail_report_title);
		// One report loads into the report block only when reports_count is positive.
		if (item.reports_count > 0) {
			
			// 報告が存在する場合
			reportMailLayout.setVisibility(View.VISIBLE);
			LinearLayout reportInfoLayout = (LinearLayout)reportMailLayout.findViewById(R.id.linear_layout_spot_detail_report_list);
			
			// Clears rows from the previous detail before the single report arrives.
			reportInfoLayout.removeAllViews();

			
			// 報告内容の読み込み
			getDetailReportOneItem(item.id, reportInfoLayout);

			// 「もっと見る」のリンクを表示する
			TextView moreText = (TextView) reportMailLayout.findViewById(R.id.text_spot_detail_info_report_more);
			// The more link opens the full report list for this spot, titled with its name.
			final int reportSpotId = item.id;
			final String spotTitle = item.spot_name;
			// 「もっと見る」がタップされた時の処理
			moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logging.d("onClick() called.");
					
					// Uses ACTION_VIEW together with an explicit target class.
					Intent intent = new Intent(mContext, SpotDetailReportMainActivity.class);
					intent.putExtra("spot_id", reportSpotId);
					intent.putExtra("title", spotTitle);		// スポットの名称
					intent.setAction(Intent.ACTION_VIEW);
					mContext.startActivity(intent);
				}
			});
		} else {
			reportMailLayout.setVisibility(View.GONE);
		}


		// 評価（estimate_rank)
        RatingBar bar = (RatingBar) findViewById(R.id.ratingBar_spot_detail_estimate_rank);
        // Indicator mode makes the bar read-only.
        bar.setIsIndicator(true);	// 選択不可とする
        bar.setNumStars(5);

		// An empty or null-text rank gives zero stars.
		float rating = 0;
		if (!item.estimate_rank.equals("") && !item.estimate_rank.equals("null")) {
			rating = Float.valueOf(item.estimate_rank);
        }
		bar.setRating(rating);
		
		// エリア(県民食の食品の場合はエリア名を表示しない)
		LinearLayout detailTitleLayout = (LinearLayout)findViewById(R.id.linearLayout_spot_detail_title);
		LinearLayout detailAreaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_area);
		// Kenmin items hide the title row and the area. All other details show the area name
		// looked up from area_id.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_ITEM) {
			detailTitleLayout.setVisibility(View.GONE);
			detailAreaLayout.setVisibility(View.GONE);
		} else {
			detailTitleLayout.setVisibility(View.VISIBLE);
			detailAreaLayout.setVisibility(View.VISIBLE);
			
			// エリアを設定する
			TabiplaApplication app = (TabiplaApplication)getApplicationContext();
			// Area name from the application's tables.
			String areaName = app.getAreaName(item.area_id);
			
			TextView textView = (TextView)findViewById(R.id.text_spot_detail_area);
			textView.setText(areaName);
		}

		
		// Kana, address, phone, homepage, access and parking come from hotelInfo for hotels and
		// from the spot otherwise. An empty or null-text value hides its row.
		if (spotCategory != 2) {
			// ホテルの以外の場合
			// 読み方
			if (item.name_kana != null && !(item.name_kana.equals("")) && !(item.name_kana.equals("null"))) {
				TextView kanaText = (TextView)findViewById(R.id.text_spot_detail_kana);
				kanaText.setText(item.name_kana);
				
				LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
				kanaLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
				kanaLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.hotel_kana_name.equals("")) && !(item.hotelInfo.hotel_kana_name.equals("null"))) {
				// The hotel branch needs hotelInfo and reads its kana name.
				TextView kanaText = (TextView)findViewById(R.id.text_spot_detail_kana);
				kanaText.setText(item.hotelInfo.hotel_kana_name);
				
				LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
				kanaLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
				kanaLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 住所
			if (item.address != null && !(item.address.equals("")) && !(item.address.equals("null"))) {
				TextView addressText = (TextView)findViewById(R.id.text_spot_detail_address);
				addressText.setText(item.address);
				
				LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
				addressLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.address1.equals("")) && !(item.hotelInfo.address1.equals("null"))) {
				TextView addressText = (TextView)findViewById(R.id.text_spot_detail_address);
				// The hotel address is address1 followed directly by address2.
				addressText.setText(item.hotelInfo.address1 + item.hotelInfo.address2);
				
				LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
				addressLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 電話番号
			if (item.tel != null && !(item.tel.equals("")) && !(item.tel.equals("null"))) {
				TextView telText = (TextView)findViewById(R.id.text_spot_detail_tel);
				telText.setText(item.tel);
				
				LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
				telLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
				telLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.telephone_no.equals("")) && !(item.hotelInfo.telephone_no.equals("null"))) {
				TextView telText = (TextView)findViewById(R.id.text_spot_detail_tel);
				telText.setText(item.hotelInfo.telephone_no);
				
				LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
				telLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
				telLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// ホームページ
			if (item.url != null && !(item.url.equals("")) && !(item.url.equals("null"))) {
				TextView homepageText = (TextView)findViewById(R.id.text_spot_detail_homepage);
				homepageText.setText(item.url);
				
				LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
				homepageLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
				homepageLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.hotel_infomation_url.equals("")) && !(item.hotelInfo.hotel_infomation_url.equals("null"))) {
				TextView homepageText = (TextView)findViewById(R.id.text_spot_detail_homepage);
				homepageText.setText(item.hotelInfo.hotel_infomation_url);
				
				LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
				homepageLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
				homepageLayout.setVisibility(View.GONE);
			}
		}
		
		// Fee, holiday, hours and notes exist only for non-hotel spots.
		if (spotCategory != 2) {
			// ホテルではない場合
			// 料金
			if (item.fee != null && !(item.fee.equals("")) && !(item.fee.equals("null"))) {
				TextView feeText = (TextView)findViewById(R.id.text_spot_detail_fee);
				feeText.setText(item.fee);
				
				LinearLayout feeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_fee);
				feeLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout feeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_fee);
				feeLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
				LinearLayout feeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_fee);
				// Hotels never show a fee row.
				feeLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 休日
			if (item.holiday != null && !(item.holiday.equals("")) && !(item.holiday.equals("null"))) {
				TextView holidayText = (TextView)findViewById(R.id.text_spot_detail_holiday);
				holidayText.setText(item.holiday);
				
				LinearLayout holidayLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_holiday);
				holidayLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout holidayLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_holiday);
				holidayLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			LinearLayout holidayLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_holiday);
			holidayLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 利用時間
			if (item.utilization_time != null && !(item.utilization_time.equals("")) && !(item.utilization_time.equals("null"))) {
				TextView utilizationTimeText = (TextView)findViewById(R.id.text_spot_detail_utilization_time);
				utilizationTimeText.setText(item.utilization_time);
				
				LinearLayout utilizationTimeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_utilization_time);
				utilizationTimeLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout utilizationTimeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_utilization_time);
				utilizationTimeLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			LinearLayout utilizationTimeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_utilization_time);
			utilizationTimeLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// アクセス
			if (item.access != null && !(item.access.equals("")) && !(item.access.equals("null"))) {
				TextView accessText = (TextView)findViewById(R.id.text_spot_detail_access);
				accessText.setText(item.access);
				
				LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
				accessLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
				accessLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.access.equals("")) && !(item.hotelInfo.access.equals("null"))) {
				TextView accessText = (TextView)findViewById(R.id.text_spot_detail_access);
				accessText.setText(item.hotelInfo.access);
				
				LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
				accessLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
				accessLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 駐車場
			if (item.parking != null && !(item.parking.equals("")) && !(item.parking.equals("null"))) {
				TextView parkingText = (TextView)findViewById(R.id.text_spot_detail_parking);
				parkingText.setText(item.parking);
				
				LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
				parkingLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
				parkingLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			// 駐車場
			if (item.hotelInfo != null && !(item.hotelInfo.parking_information.equals("")) && !(item.hotelInfo.parking_information.equals("null"))) {
				TextView parkingText = (TextView)findViewById(R.id.text_spot_detail_parking);
				parkingText.setText(item.hotelInfo.parking_information);
				
				LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
				parkingLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
				parkingLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 備考
			if (item.biko != null && !(item.biko.equals("")) && !(item.biko.equals("null"))) {
				TextView bikoText = (TextView)findViewById(R.id.text_spot_detail_biko);
				bikoText.setText(item.biko);
				
				LinearLayout bikoLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_biko);
				bikoLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout bikoLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_biko);
				bikoLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			LinearLayout bikoLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_biko);
			bikoLayout.setVisibility(View.GONE);
		}
		
		
		// Plan list, DP plan and review links exist only for hotels with hotelInfo set.
		if (spotCategory == 2) {
			// ホテルの場合
			// プラン一覧
			if (item.hotelInfo != null && !(item.hotelInfo.plan_list_url.equals("")) && !(item.hotelInfo.plan_list_url.equals("null"))) {
				TextView planListText = (TextView)findViewById(R.id.text_spot_detail_hotel_plan_list);
				planListText.setText(item.hotelInfo.plan_list_url);
				
				LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
				planListLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
				planListLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテル以外の場合
			LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
			planListLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory == 2) {

			// ホテルの場合
			// DPプラン
			if (item.hotelInfo != null && !(item.hotelInfo.dp_plan_url.equals("")) && !(item.hotelInfo.dp_plan_url.equals("null"))) {
				TextView dpPlanListText = (TextView)findViewById(R.id.text_spot_detail_dp_plan);
				dpPlanListText.setText(item.hotelInfo.dp_plan_url);
				
				LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
				dpPlanListLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
				dpPlanListLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテル以外の場合
			LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
			dpPlanListLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory == 2) {
			// ホテルの場合
			// 口コミ
			if (item.hotelInfo != null && !(item.hotelInfo.review_url.equals("")) && !(item.hotelInfo.review_url.equals("null"))) {
				TextView reviewText = (TextView)findViewById(R.id.text_spot_detail_review);
				reviewText.setText(item.hotelInfo.review_url);
				
				LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
				reviewLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
				reviewLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテル以外の場合
			LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
			reviewLayout.setVisibility(View.GONE);
		}
		
		LinearLayout detailEstimateLayout = (LinearLayout)findViewById(R.id.linearLayout_spot_detail_estimate_rank);
		// Kenmin items hide the rating block; everything else shows it with formatted text.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_ITEM) {
			// 県民食並びかつ、商品詳細の場合は非表示
			detailEstimateLayout.setVisibility(View.GONE);
		} else {
			// Rating text shows 0.0 when the rank is missing, otherwise the value formatted by
			// changeRankNumber.
			detailEstimateLayout.setVisibility(View.VISIBLE);

			// 評価ランクを設定する
			TextView estimateText = (TextView)findViewById(R.id.text_spot_detail_estimate_rank);
			// Covers a Java null as well as the empty and null-text cases.
			if (item.estimate_rank == null || item.estimate_rank.equals("") || item.estimate_rank.equals("null")) {
				// 評価ランクが未設定の場合
				estimateText.setText("0.0");
	        } else {
	        	// 設定されている評価ランクを表示
	        	String rank = TabiplaUtil.changeRankNumber(item.estimate_rank);
				estimateText.setText(rank);
	        }
		}
		
		// 近くのスポットのメインレイアウト(県民食以外の場合のみ表示）
		if (spotCategory != 1) {
			// The near-spot block and its category links show for every category except kenmin.
			LinearLayout llNearKankoMain = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_info_near_kanko_main);
			llNearKankoMain.setVisibility(View.VISIBLE);
			
			LinearLayout llNearYado = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_near_yado);
			llNearYado.setVisibility(View.VISIBLE);
			LinearLayout llNearTaiken = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_near_taiken);
			llNearTaiken.setVisibility(View.VISIBLE);

			// 近くのスポット情報を取得
			getNearSpots1Info(item.id);


			// 「もっと見る」がタップされた時の処理
			TextView moreText = (TextView) findViewById(R.id.text_spot_detail_info_near_kanko_more);
			
			// This spot's id becomes near_spot_id for the three near links.
			final int nearSpotId = item.id; 
			
			moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logging.d("onClick() called.");
					
					// 近くの観光スポットの取得
					mSpotCategory = SPOT_CATEGORY_KANKO;
					// Each near link resets paging, clears the rows, leaves detail mode and
					// fetches one category near this spot.
					mOffset = 0;
					mSpotList.clear();
					
					// 詳細フラグを解除する
					mSpotDetailInfoFlag = false;
					
					// SideMenuを初期化する
					changeSideMenu();
					mSpotDetailInfo = null;

					
					// スポット種別の画像の色を変更
					changeTabImage(mSpotCategory);
					
					// ヘッダ（エリアを含む）を初期化する
					if (mAreaId == 0) {
						// An unset area (id 0) is filled from the spot before the header is built:
						// its subarea when nonzero, else its area. subarea_id 0 with area_id 12
						// sets kind area and id 12.
						if (item.subarea_id != 0) {
							mAreaId = item.subarea_id;
							mAreaKind = "subarea";
						} else {
							mAreaId = item.area_id;
							mAreaKind = "area";
						}
					}
					// The header now has a title even when the detail was opened without an area.
					setHeaderView();
					
					
					String option = "near_spot_id="+String.valueOf(nearSpotId); 
					
					// 近くの観光スポットのスポット情報を取得
					getSpotInfo(0, option);
				}
			});
			
			// 近くの宿泊スポットのタップ時の処理
			llNearYado.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logging.d("onClick() called.");
					
					// 近くの宿泊スポットを取得
					mSpotCategory = SPOT_CATEGORY_YADO;
					// Near hotels load under the YADO state with the same near_spot_id option.
					mOffset = 0;
					mSpotList.clear();
					
					// 詳細フラグを解除する
					mSpotDetailInfoFlag = false;
					
					// SideMenuを初期化する
					changeSideMenu();
					mSpotDetailInfo = null;
					
					// スポット種別の画像の色を変更
					changeTabImage(mSpotCategory);
					
					// ヘッダ（エリアを含む）を初期化する
					if (mAreaId == 0) {
						// Same area fallback as the sightseeing link.
						if (item.subarea_id != 0) {
							mAreaId = item.subarea_id;
							mAreaKind = "subarea";
						} else {
							mAreaId = item.area_id;
							mAreaKind = "area";
						}
					}
					setHeaderView();

					
					String option = "near_spot_id="+String.valueOf(nearSpotId); 
					
					// 近くのスポット情報を取得
					getSpotInfo(0, option);
				}
			});
			
			// 近くの体験予約スポットのタップ時の処理
			llNearTaiken.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logging.d("onClick() called.");
					
					// 近くの体験予約スポットを取得
					mSpotCategory = SPOT_CATEGORY_TAIKEN;
					// Near experiences load under the TAIKEN state.
					mOffset = 0;
					mSpotList.clear();
					
					// 詳細フラグを解除する
					mSpotDetailInfoFlag = false;
					
					// SideMenuを初期化する
					changeSideMenu();
					mSpotDetailInfo = null;
					
					// スポット種別の画像の色を変更
					changeTabImage(mSpotCategory);
					
					// ヘッダ（エリアを含む）を初期化する
					if (mAreaId == 0) {
						if (item.subarea_id != 0) {
							mAreaId = item.subarea_id;
							mAreaKind = "subarea";
						} else {
							mAreaId = item.area_id;
							mAreaKind = "area";
						}
					}
					setHeaderView();

					
					String option = "near_spot_id="+String.valueOf(nearSpotId); 
					
					// 近くのスポット情報を取得
					getSpotInfo(0, option);
				}
			});
		} else {
			// Kenmin details hide the whole near block.
			LinearLayout llNearKankoMain = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_info_near_kanko_main);
			llNearKankoMain.setVisibility(View.GONE);
			
			LinearLayout llNearYado = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_near_yado);
			llNearYado.setVisibility(View.GONE);
			LinearLayout llNearTaiken = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_near_taiken);
			llNearTaiken.setVisibility(View.GONE);
		}

	}

	/**
	 * リポートデータ取得(一つ分のみ)
	 * @param spot_id
	 * @param parentView
	 */
	private void getDetailReportOneItem(int spot_id, final LinearLayout parentView){
		// Loads one report (offset 0, limit 1) for a spot and appends its row to parentView.
		String domain = getString(R.string.request_domain);
		String process = getString(R.string.request_url_reports);
		
		// スポットID指定
		String url = "spot_id=" + String.valueOf(spot_id);
		// 取得順指定、取得個数指定
		url += "&offset=0&limit=1";
		
		// URL: domain and reports path, then spot_id, offset and limit, then app_kind.
		url = domain + process + "&" + url + "&app_kind=" + getString(R.string.request_app_kind);
		
		// 取得実行
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			// Runs on the main thread, so it builds the row and adds it directly.
			@Override
			public void onResponse(JSONObject response) {
				Logging.d("onResponse():" + response.toString());
				// JSON解析
				JsonUtilReport reportUtil = new JsonUtilReport();
				// 解析結果セット
				reportUtil.setResponseParams(response);
				// リポートリスト数を取得
				int count = reportUtil.getReportCount();
				// 1つ以上あれば処理
				if(count > 0){
					// データ取得
					parentView.setVisibility(ViewGroup.VISIBLE);
					// Only the first report is rendered; a null one hides the block.
					final ReportInfo reportInfo = reportUtil.getReportInfo(0);
					if(reportInfo != null){
						// インフレータを取得
						LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
						// 動的に一行分のレイアウトを生成
						LinearLayout report = (LinearLayout)inflater.inflate(R.layout.spot_detail_report_one_item, null);
						
						// ユーザ名
						TextView reportUserName = (TextView)report.findViewById(R.id.text_report_user_name);
						// Without user data, the name shows a placeholder and the default image.
						final ImageView reportUserImage = (ImageView)report.findViewById(R.id.image_report_user);
						// With user data, the name gets a fixed suffix and the picture loads from
						// picture_url.
						if(reportInfo.users != null){
							// ユーザー名
							reportUserName.setText(reportInfo.users.name + mContext.getString(R.string.report_user_name_add));
							// 画像URLを取得
							String reportUserImageUrl = reportInfo.users.picture_url;
							// picture_url must be non-null. An empty URL shows the default image.
							if (reportUserImageUrl.length() > 0) {
								ImageListener listener = ImageLoader.getImageListener(reportUserImage, R.drawable.no_image, R.drawable.no_image);
					    		mImageLoader.get(reportUserImageUrl, listener);
					    		// タッチイベント追加
					    		reportUserImage.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// 現状処理なし
									}
								});
							}else{
								reportUserImage.setImageResource(R.drawable.no_image);
							}
						}else{
							// ユーザーイメージ
							reportUserImage.setImageResource(R.drawable.no_image);
							// ユーザー名
							reportUserName.setText("XXXX" + mContext.getString(R.string.report_user_name_add));
						}
						
						// スポット名
						TextView reportSpotName = (TextView)report.findViewById(R.id.text_report_spot_name);
						// The report's title and contents fill the two text rows.
						reportSpotName.setText(reportInfo.title);
						
						// 本文
						TextView reportMessage = (TextView)report.findViewById(R.id.text_report_message);
						reportMessage.setText(reportInfo.contents);
						
						// 画像の取得
						LinearLayout llImageViewFlipper = (LinearLayout)report.findViewById(R.id.linear_layout_report_image_view);
						// Images fill a ViewFlipper. The prev and next arrows stay invisible,
						// keeping their space, when there is only one image.
						if(reportInfo.images.size() > 0){
							final ViewFlipper imageViewFlipper = (ViewFlipper)report.findViewById(R.id.viewflipper_report_image_view);
							imageViewFlipper.removeAllViews();
							ImageView imageImageViewPrev = (ImageView)report.findViewById(R.id.image_report_image_view_prev);
							ImageView imageImageViewNext = (ImageView)report.findViewById(R.id.image_report_image_view_next);
							// One image means nothing to flip.
							if(reportInfo.images.size() == 1){
								imageImageViewPrev.setVisibility(ViewGroup.INVISIBLE);
								imageImageViewNext.setVisibility(ViewGroup.INVISIBLE);
							}else{
								imageImageViewPrev.setVisibility(ViewGroup.VISIBLE);
								imageImageViewNext.setVisibility(ViewGroup.VISIBLE);
							}
							// Each image row loads the middle size with a loading placeholder and
							// opens ImageViewActivity on tap.
							for(int i=0; i<reportInfo.images.size(); i++){
								// 動的に一行分のレイアウトを生成
								LinearLayout report_image = (LinearLayout)inflater.inflate(R.layout.report_image_one_item, null);
								// 画像
								final ImageView image = (ImageView)report_image.findViewById(R.id.image_report_image_one_item);
								// Loading shows loading_image; errors show no_image.
								ImageListener listener = ImageLoader.getImageListener(image, R.drawable.loading_image, R.drawable.no_image);
								String url = reportInfo.images.get(i).path_middle;
								mImageLoader.get(url, listener);
								// 画像追加
								imageViewFlipper.addView(report_image);
								// 画像タッチイベントを登録
								final String putImageUrl = reportInfo.images.get(i).path_middle;
								// The report title captured here becomes the zoom view's title.
								final String putImageTitle = reportInfo.title;
								image.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// INTENTセット
										Intent intent = new Intent(mContext, ImageViewActivity.class);
										intent.putExtra("image_url", putImageUrl);
										intent.putExtra("image_title", putImageTitle);
										intent.setAction(Intent.ACTION_VIEW);
										// アクティビティ起動
										mContext.startActivity(intent);										
									}
								});
							}
							// 前ボタン処理
							imageImageViewPrev.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 一枚戻る
									imageViewFlipper.showPrevious();									
								}
							});
							// 次ボタン処理
							imageImageViewNext.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 一枚進む
									imageViewFlipper.showNext();
								}
							});
							// レイアウト表示
							llImageViewFlipper.setVisibility(ViewGroup.VISIBLE);
						}else{
							// レイアウト非表示
							llImageViewFlipper.setVisibility(ViewGroup.GONE);
						}
						
						// 混み具合表示
						LinearLayout linear_layout_report_list_crowd_rank_main = (LinearLayout)report.findViewById(R.id.linear_layout_report_list_crowd_rank_main);
						// crowd_rank 0 hides the crowding row. 1 to 4 pick the matching image, and
						// any other value the fifth.
						if(reportInfo.crowd_rank != 0){
							linear_layout_report_list_crowd_rank_main.setVisibility(ViewGroup.VISIBLE);
							ImageView image_report_list_crowd_rank_image = (ImageView)report.findViewById(R.id.image_report_list_crowd_rank_image);
							// Picks one of five crowding images.
							if(reportInfo.crowd_rank == 1){
								// 混み具合（１）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu1);
							}else if(reportInfo.crowd_rank == 2){
								// 混み具合（２）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu2);
							}else if(reportInfo.crowd_rank == 3){
								// 混み具合（３）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu3);
							}else if(reportInfo.crowd_rank == 4){
								// 混み具合（４）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu4);
							}else{
								// 混み具合（５）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu5);
							}
						}else{
							linear_layout_report_list_crowd_rank_main.setVisibility(ViewGroup.GONE);
						}
						
						// 評価ランク
						RatingBar ratingBar = (RatingBar)report.findViewById(R.id.ratingBar_report_list_estimate_rank);
						ratingBar.setIsIndicator(true);
						ratingBar.setNumStars(5);
						// The rank goes through a string to a float for the bar, and
						// changeRankNumber formats the text.
						String tempEstimateRank = String.valueOf(reportInfo.estimate_rank);
						float tempFloatRank = Float.valueOf(tempEstimateRank);
						ratingBar.setRating(tempFloatRank);
						
						// 評価ランク数字
						TextView textReportListEstimateRank = (TextView)report.findViewById(R.id.text_report_list_estimate_rank);
						String tempRank = TabiplaUtil.changeRankNumber(String.valueOf(reportInfo.estimate_rank));
						textReportListEstimateRank.setText(tempRank);
						
						// リポート日時（解析できない場合は表示しない）
						String strDate = "yyyy-MM-dd'T'HH:mm:ss";
						// write_at is parsed as yyyy-MM-dd'T'HH:mm:ss in Asia/Tokyo time.
						SimpleDateFormat sdf = new SimpleDateFormat(strDate);
				        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
				        TextView textReportUpdateDate = (TextView)report.findViewById(R.id.text_report_update_date);
				        Date writeAt;
						try {
							writeAt = sdf.parse(reportInfo.write_at);
							// The display formatter sets no zone, so it prints in the device's
							// default zone as yyyy/MM/dd HH:mm.
							sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
							textReportUpdateDate.setText(mContext.getString(R.string.report_write_at_title) + sdf.format(writeAt));
						} catch (ParseException e) {
							// Text that does not parse hides the date row and keeps the rest of
							// the report.
							textReportUpdateDate.setVisibility(ViewGroup.GONE);
						}
				        
				        // 登録
						parentView.addView(report);
					}else{
						// A null report hides the whole block.
						parentView.setVisibility(ViewGroup.GONE);
					}
				}else{
					// No reports hides the block.
					parentView.setVisibility(ViewGroup.GONE);
				}
				// プログレスダイアログ
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.d("onErrorResponse() called. error=" + error.toString());
				// A failed request hides the block without a dialog.
				parentView.setVisibility(ViewGroup.GONE);
				// プログレスダイアログ
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
		// VOLLEYキューに登録
		mQueue.add(req);
		// Shown after queueing and dismissed by either listener.
		mProgressDialog.show();
	}

	/**
	 * 周辺情報取得
	 */
	private void getNearSpots1Info(final int spot_id){
		// Fetches the spot again with the user id to read its near_spots1 list, then fills up to
		// three near slots.
		String domain = getString(R.string.request_domain);
		String process = getString(R.string.request_url_spots);
		
		// ユーザID取得
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		// user_id is sent alongside spot_id and may be 0.
		int user_id = pref.getUserID(mContext);
		
		// スポットID指定
		String url = "spot_id=" + String.valueOf(spot_id) + "&user_id=" + String.valueOf(user_id); 
		
		// URL: domain and spots path, then spot_id and user_id, then app_kind.
		url = domain + process + "&" + url + "&app_kind=" + getString(R.string.request_app_kind);

		// 取得実行
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logging.d("onResponse():" + response.toString());
				// JSON解析
				JsonUtilSpot spotUtil = new JsonUtilSpot();
				// 解析結果セット
				spotUtil.setResponseParams(response);
				// スポットリスト数を取得
				int count = spotUtil.getSpotCount();
				// 1つ以上あれば処理
				if(count > 0){
					// 周辺観光情報の設定する
					SpotInfo spotDetailInfo = spotUtil.getSpotInfo(0);
					// LinearLayout(周辺観光情報メイン)取得
					LinearLayout llNearKankoMain = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_near_kanko_main);
					// 周辺情報用処理
					if(spotDetailInfo.near_spots1.size() > 0){
						// 周辺観光情報表示処理
						ImageView image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image1);
						// Fills up to three fixed slots from near_spots1, and an empty list hides
						// the whole near block. Each image needs a non-empty list with a non-null
						// first entry.
						if (spotDetailInfo.near_spots1.get(0).images.size() > 0 && spotDetailInfo.near_spots1.get(0).images.get(0) != null) {
							ImageListener listener = ImageLoader.getImageListener(image, R.drawable.no_image, R.drawable.no_image);
				    		String url = spotDetailInfo.near_spots1.get(0).images.get(0).path_small;
				    		mImageLoader.get(url, listener);
						} else {
							image.setImageResource(R.drawable.no_image);
						}
						TextView text = (TextView) findViewById(R.id.text_spot_detail_info_near_kanko_text1);
						text.setText(spotDetailInfo.near_spots1.get(0).spot_name);
						// スポットIDセット
						final int spot1Id = spotDetailInfo.near_spots1.get(0).id;
						// クリックイベントバインド
						image.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 詳細情報画面表示
								Logging.d("onClick() called.");
								// Tapping a near spot loads its detail by id.
								displayDetailInfo(spot1Id);
							}
						});
						
						// ２つ目が存在する場合２つ目を表示する	
						if(spotDetailInfo.near_spots1.size() > 1){
							// 周辺観光情報表示処理
							image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image2);
							// Slot two is filled when a second near spot exists.
							if (spotDetailInfo.near_spots1.get(1).images.size() > 0 && spotDetailInfo.near_spots1.get(1).images.get(0) != null) {
								ImageListener listener = ImageLoader.getImageListener(image, R.drawable.no_image, R.drawable.no_image);
					    		String url = spotDetailInfo.near_spots1.get(1).images.get(0).path_small;
					    		mImageLoader.get(url, listener);
							} else {
								image.setImageResource(R.drawable.no_image);
							}
							text = (TextView) findViewById(R.id.text_spot_detail_info_near_kanko_text2);
							text.setText(spotDetailInfo.near_spots1.get(1).spot_name);
							// スポットIDセット
							final int spot2Id = spotDetailInfo.near_spots1.get(1).id;
							// クリックイベントバインド
							image.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 詳細情報画面表示
									Logging.d("onClick() called.");
									displayDetailInfo(spot2Id);
								}
							});
						}else{
							// Clears slot two when there is no second spot.
							image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image2);
							// Missing second and third slots get empty text and no click listener,
							// because these views keep content from the previous detail.
							image.setOnClickListener(null);
							text = (TextView)findViewById(R.id.text_spot_detail_info_near_kanko_text2);
							text.setText("");
						}
						// ３つ目が存在する場合３つ目を表示する
						if(spotDetailInfo.near_spots1.size() > 2){
							// 周辺観光情報表示処理
							image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image3);
							if (spotDetailInfo.near_spots1.get(2).images.size() > 0 && spotDetailInfo.near_spots1.get(2).images.get(0) != null) {
								ImageListener listener = ImageLoader.getImageListener(image, R.drawable.no_image, R.drawable.no_image);
					    		String url = spotDetailInfo.near_spots1.get(2).images.get(0).path_small;
					    		mImageLoader.get(url, listener);
							} else {
								image.setImageResource(R.drawable.no_image);
							}
							text = (TextView) findViewById(R.id.text_spot_detail_info_near_kanko_text3);
							text.setText(spotDetailInfo.near_spots1.get(2).spot_name);
							// スポットIDセット
							final int spot3Id = spotDetailInfo.near_spots1.get(2).id;
							// クリックイベントバインド
							image.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 詳細情報画面表示
									Logging.d("onClick() called.");
									displayDetailInfo(spot3Id);
								}
							});
						}else{
							// Clears slot three when there is no third spot.
							image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image3);
							image.setOnClickListener(null);
							text = (TextView)findViewById(R.id.text_spot_detail_info_near_kanko_text3);
							text.setText("");
						}
					}else{
						// 画面から削除
						llNearKankoMain.setVisibility(ViewGroup.GONE);
					}
				}
				// プログレスダイアログ
				if (mProgressDialog != null) {
					// Dismissed whether or not the response held any spots.
					mProgressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.d("onErrorResponse() called. error=" + error.toString());
				// プログレスダイアログ
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				LinearLayout llNearKankoMain = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_near_kanko_main);
				// A failed request hides the near block.
				llNearKankoMain.setVisibility(ViewGroup.GONE);
			}
		});
		// VOLLEYキューに登録
		mQueue.add(req);
		// Shown after queueing.
		mProgressDialog.show();
	}

	/**
	 * ブックマークに登録されているか確認する
	 * @param spot_id
	 * @return
	 */
	private boolean checkBookmarkSpot(int spot_id){
		// Looks the spot up in the cached bookmark JSON. An empty cache or JSON that fails to
		// parse both mean not bookmarked.
		boolean registFlag = false;
		JsonUtilPostit jsonUtilPostit;
		String postitString;
		// ApplicationContextから取得
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		// The cache is whatever getBookmarkInfoMain or updateBookmarkInfo stored last.
		postitString = app.getBookmarkInfo();
		// An empty cache skips parsing and returns false.
		if(!postitString.equals("")){
		// JSON解析
			jsonUtilPostit = new JsonUtilPostit();
			try {
				// Parses the cache again on every call.
				jsonUtilPostit.setResponseParams(new JSONObject(postitString));
				for(int i=0; i<jsonUtilPostit.getPostitCount(); i++){
					PostitInfo postit = jsonUtilPostit.getPostitInfo(i);
					// Ids are compared as strings, so spot 42 matches a postit spot_id of exactly
					// 42.
					if(postit.spot_id.equals(String.valueOf(spot_id))){						
						registFlag = true;
						break;
					}
				}
			} catch (JSONException e) {
				// 処理なし
			}			
		}
		return registFlag;
	}

	/**
	 * ブックマーク処理
	 * @param spotDetailInfo
	 */
	private void execBookmark(final SpotInfo spotDetailInfo){
		// Toggles a bookmark: a bookmarked spot is deleted with DELETE, any other spot is added
		// with POST. Success updates the badge, shows a toast and refreshes the cache.
		String url = "";
		// 登録されているか確認
		boolean registFlag = checkBookmarkSpot(spotDetailInfo.id);
		// ユーザID取得
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		// The decision uses the cached JSON, so it reflects the state after the last refresh.
		if(registFlag){
			// 削除
			int user_id = pref.getUserID(mContext);
			final int spotId = spotDetailInfo.id;
			
			// The delete URL carries user_id, spot_ids and app_kind.
			url = getString(R.string.request_domain) + getString(R.string.request_url_delete_postit);
			url += "user_id=" + String.valueOf(user_id) + "&spot_ids=" + String.valueOf(spotId);
			url += "&app_kind=" + getString(R.string.request_app_kind);
			// 取得実行
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// ブックマークの表示を削除
					ImageView image = (ImageView)findViewById(R.id.image_spot_bookmark);
					// Hides the badge once the server confirms the delete.
					image.setVisibility(ViewGroup.GONE);
					// トーストで削除完了表示
					Toast.makeText(mContext, R.string.toast_text_bookmark_unregist, Toast.LENGTH_LONG).show();
					// ブックマーク情報を更新する
					updateBookmarkInfo();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// エラー発生時の処理
					Logging.e("onErrorResponse() called.");
					// Errors show a dialog only while the activity reference is set.
					if (mContext != null) {
						// ダイアログ表示
						showAlertDialog(mContext, getString(R.string.popup_title_error), getString(R.string.popup_message_server_error));
					}
				}
			});
			// VOLLEYキューに登録
			mQueue.add(req);
		}else{
			// 登録
			int user_id = pref.getUserID(mContext);
			final int spotId = spotDetailInfo.id;
			// The add URL carries user_id and spot_ids.
			url = getString(R.string.request_domain) + getString(R.string.request_url_post_postit);
			url += "user_id=" + String.valueOf(user_id) + "&spot_ids=" + String.valueOf(spotId);
			// The POST sends no body; everything travels in the URL.
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					// ブックマークする
					ImageView image = (ImageView)findViewById(R.id.image_spot_bookmark);
					// Shows the badge once the server confirms the add.
					image.setVisibility(ViewGroup.VISIBLE);
					// トーストで登録完了表示
					Toast.makeText(mContext, R.string.toast_text_bookmark_regist, Toast.LENGTH_LONG).show();
					// ブックマーク情報を更新する
					updateBookmarkInfo();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// エラー発生時の処理
					Logging.e("onErrorResponse() called.");
					if (mContext != null) {
						// ダイアログ表示
						showAlertDialog(mContext, getString(R.string.popup_title_error), getString(R.string.popup_message_server_error));
					}
				}
			});
			// VOLLEYキューに登録
			mQueue.add(req);
		}
	}

	/**
	 * ブックマーク情報更新
	 */
	private void updateBookmarkInfo(){
		// ユーザID取得
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		// Refreshes the cached bookmark JSON after a change, so later checkBookmarkSpot calls see
		// the new state.
		int user_id = pref.getUserID(mContext);
		// Same endpoint and parameters as the first request in getBookmarkInfoMain.
		String url = getString(R.string.request_domain) + getString(R.string.request_url_get_postit);
		url += "&user_id=" + String.valueOf(user_id);

		url += "&app_kind=" + getString(R.string.request_app_kind);
		
		// 取得実行
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// ApplicationContextに値を保存しておく
				TabiplaApplication app = (TabiplaApplication)getApplicationContext();
				// Stores the raw response text, which checkBookmarkSpot parses on demand.
				app.setBookmarkInfo(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.e("onErrorResponse() called.");
				if (mContext != null) {
					// ダイアログ表示
					showAlertDialog(mContext, getString(R.string.popup_title_error), getString(R.string.popup_message_server_error));
				}
			}
		});
		// VOLLEYキューに登録
		mQueue.add(req);		
	}

	/**
	 * スポットID取得
	 * @param spot_name
	 * @return
	 */
	private int getSpotId(String spot_name){
		// Linear search by name over the loaded spots. Returns the first match's id, or 0 when the
		// list is null or nothing matches.
		int spot_id = 0;
		if(mSpotList != null){
			for(int i=0; i<mSpotList.size(); i++){
				SpotInfo spotInfo = mSpotList.get(i);
				// Names are compared exactly; duplicate names resolve to the first row.
				if(spotInfo.spot_name.equals(spot_name)){
					spot_id = spotInfo.id;
					break;
				}
			}
		}
		return spot_id;
	}

	/**
	 * The same lookup for hotel names in the vacant results; 0 means no match.
	 */
	private int getVacantHotelSearchSpotId(String spotName) {
		if (mVacantHotelSearchesInfoList != null) {
			for (int i=0; i<mVacantHotelSearchesInfoList.size(); i++) {
				VacantHotelSearchesInfo spotInfo = mVacantHotelSearchesInfoList.get(i);
				// The first matching hotel name wins.
				if (spotInfo.hotel_name.equals(spotName)) {
					return spotInfo.id;
				}
			}
		}
		return 0;
	}

	/**
	 * Opens the profile screen for a report's author by user_id.
	 */
	private void userDetailInfoDisplay(ReportInfo item) {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		Bundle bundle = new Bundle();
		// ユーザIDを設定
		bundle.putInt("user_id", item.user_id);
		intent.putExtras(bundle);
		startActivity(intent);
		return;
	}

	/**
	 * Opens this activity again for a report's spot. startKind spotReportList makes onNewIntent
	 * keep back returning to a list, while onCreate finishes on back.
	 */
	private void spotDetailInfoDisplay(ReportInfo item) {
		Intent intent = new Intent(mContext, SpotMainActivity.class);
		Bundle bundle = new Bundle();
		// クリック元の画面種別を設定
		bundle.putString("startKind", "spotReportList");
		// スポットIDを設定
		bundle.putInt("spot_id", item.spot_id);
		intent.putExtras(bundle);
		startActivity(intent);
		return;
	}

	/**
	 * Fills the hotel-condition summary in the side menu from the stored search values, first
	 * moving a past check-in date forward to today. Without an area or subarea it shows the prompt
	 * instead.
	 */
	private void yadoSearchConditionDisplay() {
		// Hotel search needs an area or subarea, so any other scope only shows the selection
		// prompt.
		if ((!mAreaKind.equals("area")) && (!mAreaKind.equals("subarea"))) {
			// エリアが指定されていなければ、「エリアを選択して宿泊施設を検索して下さい」を表示
			LinearLayout ll = (LinearLayout) findViewById(R.id.linear_layout_side_menu_yado_no_select);
			ll.setVisibility(android.view.View.VISIBLE);
			return;
		}
		// 検索条件表示部を表示
		{
			// 「エリアを選択して宿泊施設を検索して下さい」を非表示とする
			LinearLayout ll = (LinearLayout) findViewById(R.id.linear_layout_side_menu_yado_no_select);
			// Hides the prompt so the summary rows can show.
			ll.setVisibility(android.view.View.GONE);

			// 日付
			TabiplaApplication app = (TabiplaApplication) getApplicationContext();
			// Reads the stored check-in date and night count from the application object.
			int year = app.getHotelSearchYear();
			int month = app.getHotelSearchMonth();
			int day = app.getHotelSearchDay();
			int dayOfNum = app.getHotelSearchDayOfNum();
			// 現在日付を取得
			Calendar cal = Calendar.getInstance();
			int cal_year = cal.get(Calendar.YEAR);		// 年
			int cal_month = cal.get(Calendar.MONTH); 	// 月（月の値は0〜11なので注意）
			int cal_day = cal.get(Calendar.DAY_OF_MONTH);	// 日
			// A past year moves to today's month and day. The same year with an earlier month does
			// the same, and the same month with an earlier day moves to today. Stored month 3 day
			// 10 while today is month 5 day 2 of that year gives month 5 day 2.
			if (year < cal_year) {
				// 年に過去の日付が設定されていたら、現在年に修正
				app.setHotelSearchYear(cal_year);
				year = cal_year;
				// 現在月に進める
				month = cal_month + 1;
				// 現在日付に戻す
				day = cal_day;
			} else if (year <= cal_year) {
				// This branch covers equal years, because earlier years were handled above.
				if (month < (cal_month + 1)) {
					// 現在月に進める
					month = cal_month + 1;
					// 現在日付に戻す
					day = cal_day;
				} else if (month <= (cal_month + 1)) {
					// Same month: only the day is raised to today.
					if (day < cal_day) {
						// 現在日を設定
						day = cal_day;
					}
				}
			}
			// The corrected date is written back, so the next search uses it.
			app.setHotelSearchYear(year);
			app.setHotelSearchMonth(month);
			app.setHotelSearchDay(day);
			
			TextView textView = (TextView) findViewById(R.id.text_side_menu_hotel_search_day);
			// Shown as year年month月dayから N泊.
			String text = String.valueOf(year) 
					+ "年" + String.valueOf(month)
					+ "月" + String.valueOf(day) 
					+ "から" + String.valueOf(dayOfNum) + "泊";
			textView.setText(text);
					
			// 人数
			int adult = app.getHotelSearchAdultNum();
			// Children are the sum of the two child and four infant counts.
			int child = app.getHotelSearchChildHighNum() + app.getHotelSearchChildLowNum() 
						+ app.getHotelSearchBabyPart1Num() + app.getHotelSearchBabyPart2Num() 
						+ app.getHotelSearchBabyPart3Num() + app.getHotelSearchBabyPart4Num();
			int roomNum = app.getHotelSearchRoomNum();
			textView = (TextView) findViewById(R.id.text_side_menu_hotel_search_member);
			text = "大人" + String.valueOf(adult) + "人　子供"
					+ String.valueOf(child) + "人　" + String.valueOf(roomNum) + "部屋";
			textView.setText(text);
			
			// 料金
			int lowPricePos = app.getHotelSearchLowPriceIndex();
			// The stored price indexes select labels.
			int highPricePos = app.getHotelSearchHighPriceIndex();
			textView = (TextView) findViewById(R.id.text_side_menu_hotel_search_charge);
			// Indexes 1 and 3 give 5000円～7000円, and index 0 shows the no-limit label.
			text = lowPrice[lowPricePos] + "～" + highPrice[highPricePos];
			textView.setText(text);
			
			// その他
			text = "";
			// Each set flag appends a label, and every label after onsen starts with a comma.
			boolean onsenFlag = app.getHotelSearchOnsenFlag();
			if (onsenFlag) {
				text = text + "温泉宿";
			}
			boolean breakfastFlag = app.getHotelSearchBreakFastFlag();
			if (breakfastFlag) {
				text = text + ",朝食あり";
			}
			boolean dinnerFlag = app.getHotelSearchDinnerFlag();
			if (dinnerFlag) {
				text = text + ",夕食あり";
			}
			boolean furoFlag = app.getHotelSearchFuroFlag();
			if (furoFlag) {
				text = text + ",大浴場";
			}
			boolean noSmokeFlag = app.getHotelSearchNoSmokeFlag();
			if (noSmokeFlag) {
				text = text + ",禁煙ルーム";
			}
			boolean internetFlag = app.getHotelSearchInternetFlag();
			if (internetFlag) {
				text = text + ",インターネット付";
			}
			// 先頭の区切り文字を取り除く
			if (text.startsWith(",")) {
				// Breakfast alone builds ,朝食あり, and the leading comma is trimmed here.
				text = text.substring(1);
			}
			textView = (TextView) findViewById(R.id.text_side_menu_hotel_search_other);
			// Non-short-circuit | over the six flags. With none set the text shows 指定なし.
			if (onsenFlag | breakfastFlag | dinnerFlag | furoFlag | noSmokeFlag
					| internetFlag) {
				textView.setText(text);
			} else {
				textView.setText("指定なし");
			}
		}
		return;
	}

	/** 空室検索 */
	private void callVacantHotelSearches() {
		// Builds the vacant-room query from the stored hotel conditions and the area scope, then
		// loads results into the vacant list with the same first-page and next-page rules as
		// getSpotInfo.
		String params = "";
		String url = "";
		String text;
		Calendar cl;
		String urlKind;
		
		// スポット情報を非表示とする
		mSpotListView.setVisibility(android.view.View.GONE);

		// 空室検索の説明文を表示
		TextView searchMessage = (TextView) findViewById(R.id.text_spot_list_search_message);
		{
			// The heading shows the search summary while results load.
			searchMessage.setVisibility(android.view.View.VISIBLE);
		}

		// 件数表示とカテゴリ選択用フッターを非表示とする
		{
			// The kenmin selectors do not apply to hotel searches.
			LinearLayout llKenminFooter = (LinearLayout) findViewById(R.id.spot_list_footer_kenmin_select);
			llKenminFooter.setVisibility(android.view.View.GONE);
		}
		
		// 検索条件の作成
		//  日付
		TabiplaApplication app = (TabiplaApplication) getApplicationContext();
		// Check-in date as the user stored it; yadoSearchConditionDisplay has already moved past
		// dates forward.
		int year = app.getHotelSearchYear();
		int month = app.getHotelSearchMonth();
		int day = app.getHotelSearchDay();
		//  人数
		int adult = app.getHotelSearchAdultNum();
		// The child total is used only for the heading; the request sends each count separately
		// further down.
		int child = app.getHotelSearchChildHighNum()
					+ app.getHotelSearchChildLowNum()
					+ app.getHotelSearchBabyPart1Num()
					+ app.getHotelSearchBabyPart2Num()
					+ app.getHotelSearchBabyPart3Num()
					+ app.getHotelSearchBabyPart4Num();
		int roomNum = app.getHotelSearchRoomNum();
		int dayOfNum = app.getHotelSearchDayOfNum();

		text = String.valueOf(year) + "年" + String.valueOf(month) + "月"
				+ String.valueOf(day) + "から" + String.valueOf(dayOfNum) + "泊 ";
		text = text + "大人" + String.valueOf(adult) + "人　子供" + String.valueOf(child)
				+ "人　" + String.valueOf(roomNum) + "部屋";

		// Heading wrapped as 空室検索(…).
		searchMessage.setText("空室検索(" + text + ")");
		
		// ネットワークに接続できない場合の処理
				boolean netStatus = getNetworkStatus();
				// Offline: shows a dialog and, on a first page, the empty message, then returns
				// without a request.
				if (netStatus == false) {
					String title = getString(R.string.popup_title_error);
					String message = getString(R.string.popup_message_network_error);
					// アラートダイアログを表示
					showAlertDialog(mContext, title, message);
					// Later pages keep the rows already loaded.
					if (mOffset == 0) {
						mSpotDataMessageTextView.setVisibility(View.VISIBLE);
						mVacantHotelSearchesListView.setVisibility(View.GONE);
					}
					return;
				}
		
		// The URL is assembled from the domain, the endpoint and params.
		url = getString(R.string.request_domain);
		// URLの種類を設定
		mLimit = 10;
		// Fixed page size of 10 for hotel searches.
		if (mAreaKind.equals("area")) {
			urlKind = getString(R.string.request_url_vacant_hotel_searches);
			// Area searches also send the prefecture found from the area id.
			int prefecture_id = app.getPrefectureId(mAreaId);
			params = params + "&" + "offset=" + String.valueOf(mOffset) + "&"
					+ "limit=" + String.valueOf(mLimit) + "&"
					+ "area_id=" + String.valueOf(mAreaId) + "&"
					+ "prefecture_id=" + String.valueOf(prefecture_id);
		} else if (mAreaKind.equals("subarea")) {
			urlKind = getString(R.string.request_url_vacant_hotel_searches);
			// Subarea searches look up the parent area, then that area's prefecture, and send all
			// three ids.
			int area_id = app.getAreaId(mAreaId);
			int prefecture_id = app.getPrefectureId(area_id);
			params = params + "&" + "offset=" + String.valueOf(mOffset) + "&"
					+ "limit=" + String.valueOf(mLimit) + "&"
					+ "subarea_id=" + String.valueOf(mAreaId) + "&"
					+ "prefecture_id=" + String.valueOf(prefecture_id) + "&"
					+ "area_id=" + String.valueOf(area_id);
		} else {
			// Other scopes return before any request; the heading set above stays on screen.
			Logging.e("getReportInfo(): リポート種別が未確定のため、エラー。");
			return;
		}
		 
		// Dates are not zero-padded: month 3 day 5 becomes -3-5.
		params = params + "&checkin_date=" + String.valueOf(year) 
						+ "-" + String.valueOf(month) 
						+ "-" + String.valueOf(day);
		// Calendar computes the checkout date so month and year roll over correctly.
		cl = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1 here and month + 1 when writing. Check-in
		// month 1 day 31 for 2 nights sets Calendar month 0 day 31, adds 2 days, and gives
		// checkout month 2 day 2.
		cl.set(year, month - 1, day);
		cl.add(Calendar.DAY_OF_YEAR, dayOfNum);
		year = cl.get(Calendar.YEAR);
		month = cl.get(Calendar.MONTH);
		day = cl.get(Calendar.DATE);
		// The checkout month is written back as 1-based.
		params = params + "&checkout_date=" + String.valueOf(year) 
						+ "-" + String.valueOf(month + 1)
						+ "-" + String.valueOf(day);
		adult = app.getHotelSearchAdultNum();
		// Each head count is sent only when positive.
		if (adult > 0) {
			// 大人人数が指定された場合のみ設定
			params = params + "&adult_num=" + String.valueOf(adult);
		}
		// The two child counts use separate parameters.
		int childHighNum = app.getHotelSearchChildHighNum();
		if (childHighNum > 0) {
			// 小学生人数が指定された場合のみ設定
			params = params + "&up_class_num=" + String.valueOf(childHighNum);
		}
		int childLowNum = app.getHotelSearchChildLowNum();
		if (childLowNum > 0) {
			// 幼児人数(食事＋布団代込みなど)が指定された場合のみ設定
			params = params + "&low_class_num=" + String.valueOf(childLowNum);
		}

		// The four infant counts each have their own parameter, sent only when positive.
		int babyPart1Num = app.getHotelSearchBabyPart1Num();
		if (babyPart1Num > 0) {
			// 乳児(食事＋布団代込み)が指定された場合のみ設定
			params = params + "&infant_with_mb_num=" + String.valueOf(babyPart1Num);
		}
		int babyPart2Num = app.getHotelSearchBabyPart2Num();
		if (babyPart2Num > 0) {
			// 乳児(食事込み)が指定された場合のみ設定
			params = params + "&infant_with_m_num=" + String.valueOf(babyPart2Num);
		}
		int babyPart3Num = app.getHotelSearchBabyPart3Num();
		if (babyPart3Num > 0) {
			// 乳児(布団代込み)が指定された場合のみ設定
			params = params + "&infant_with_b_num=" + String.valueOf(babyPart3Num);
		}
		int babyPart4Num = app.getHotelSearchBabyPart4Num();
		if (babyPart4Num > 0) {
			// 乳児(なし)が指定された場合のみ設定
			params = params + "&infant_without_mb_num=" + String.valueOf(babyPart4Num);
		}

		roomNum = app.getHotelSearchRoomNum();
		// Room count is sent only when positive.
		if (roomNum > 0) {
			// 部屋数が指定された場合のみ設定
			params = params + "&room_num=" + String.valueOf(roomNum);
		}
		// Budget indexes map through the integer arrays, and index 0 sends nothing. Index 6 sends
		// max_charge=10000.
		int maxCharge = app.getHotelSearchHighPriceIndex();
		if (maxCharge > 0) {
			// 最大予算が指定された場合のみ設定
			params = params + "&max_charge=" + String.valueOf(highPriceInteger[maxCharge]);
		}
		// Lower bound, same rule as the upper.
		int lowCharge = app.getHotelSearchLowPriceIndex();
		if (lowCharge > 0) {
			// 最小予算が指定された場合のみ設定
			params = params + "&min_charge=" + String.valueOf(lowPriceInteger[lowCharge]);
		}

		// パラメータ:絞込み条件
		String option = "";
		// squeeze_condition is a comma list in fixed order: onsen, breakfast, dinner, daiyoku,
		// kinen, internet. Onsen with dinner gives onsen,dinner.
		boolean onsenFlag = app.getHotelSearchOnsenFlag();
		if (onsenFlag) {
			option = "onsen";
		}
		boolean breakfastFlag = app.getHotelSearchBreakFastFlag();
		if (breakfastFlag) {
			// The first flag set starts the list and later flags add a comma first.
			if (option.equals("")) {
				option = "breakfast";
			} else {
				option = option + "," + "breakfast";
			}
		}
		boolean dinnerFlag = app.getHotelSearchDinnerFlag();
		if (dinnerFlag) {
			if (option.equals("")) {
				option = "dinner";
			} else {
				option = option + "," + "dinner";
			}
		}
		boolean furoFlag = app.getHotelSearchFuroFlag();
		if (furoFlag) {
			if (option.equals("")) {
				option = "daiyoku";
			} else {
				option = option + "," + "daiyoku";
			}
		}
		boolean noSmokeFlag = app.getHotelSearchNoSmokeFlag();
		if (noSmokeFlag) {
			if (option.equals("")) {
				option = "kinen";
			} else {
				option = option + "," + "kinen";
			}
		}
		boolean internetFlag = app.getHotelSearchInternetFlag();
		if (internetFlag) {
			if (option.equals("")) {
				option = "internet";
			} else {
				option = option + "," + "internet";
			}
		}

		// Sent only when at least one flag is set.
		if (!option.equals("")) {
			params = params + "&squeeze_condition=" + option;
		}
		
		// The spot adapter's category is updated here too, although the results go to the vacant
		// adapter.
		mAdapter.setCategory(mSpotCategory);

		// Final URL: domain, endpoint, &, params (which begin with &), then app_kind.
		url += urlKind + "&"
				+ params + "&"
				+ "app_kind=" + getString(R.string.request_app_kind);

		// The response listener runs on the main thread and changes the vacant list and its
		// adapter directly.
		mQueue.add(new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());

        				JsonUtilVacantHotelSearches jsonUtil = new JsonUtilVacantHotelSearches();
        				jsonUtil.setResponseParams(response);

        				// Rows are added only when the response holds at least one hotel.
        				if (jsonUtil.getVacantHotelSearchesCount() > 0) {
        					// A first page replaces the rows; later pages append.
        					if (mOffset == 0) {
        						mVacantHotelSearchesInfoList.clear();
        					}
        					for (int i=0; i<jsonUtil.getVacantHotelSearchesCount(); i++) {
        						mVacantHotelSearchesInfoList.add(jsonUtil.getVacantHotelSearches(i));
        					}
        					
        					mSpotDataMessageTextView.setVisibility(View.GONE);
        					mVacantHotelSearchesListView.setVisibility(View.VISIBLE);
        					
        					mVacantHotelSearchesListAdapter.notifyDataSetChanged();
        					// リスト表示を更新
        					mVacantHotelSearchesListView.invalidateViews();
        					
        					// スポットフッター項目を削除
        					mVacantHotelSearchesListView.removeFooterView(mSpotListFooter);

        					// The footer is added only for a full page. It is detached from the
        					// spot list first, and removeViewInLayout drops it if it is still a
        					// child there.
        					if (jsonUtil.getVacantHotelSearchesCount() >= mLimit) {
        						// スポットフッター項目を追加
        						// The footer is shared with the spot list; it leaves that list's children first.
        						mSpotListView.removeFooterView(mSpotListFooter);
        						// Checks the parent directly, because removeFooterView does not
        						// detach a view that is still a laid-out child.
        						if (mSpotListFooter.getParent() == mSpotListView) {
        							mSpotListView.removeViewInLayout(mSpotListFooter);
        						}
        						// The footer now shows under the vacant results, and
        						// onClickMoreSpot reruns this search for the next page.
        						mVacantHotelSearchesListView.addFooterView(mSpotListFooter);
        					}
        				} else {
        					// スポット数が0の場合は「情報がありません」を設定
        					if (mOffset == 0) {
        						// A first page with no rows shows the empty message; a later empty
        						// page only drops the footer.
        						mSpotDataMessageTextView.setVisibility(View.VISIBLE);
        						mVacantHotelSearchesListView.setVisibility(View.GONE);
        					} else {
        						// スポットフッター項目を削除
        						mVacantHotelSearchesListView.removeFooterView(mSpotListFooter);
        					}
        				}
        				
        				// プログレスダイアログを削除
        				if (mProgressDialog != null) {
        					mProgressDialog.dismiss();
        				}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	Logging.d("onErrorResponse() called. error=" + error.toString());

        				// プログレスダイアログを削除
        				if (mProgressDialog != null) {
        					mProgressDialog.dismiss();
        				}
        				
        				// A failed request shows the empty message and hides the vacant list.
        				mSpotDataMessageTextView.setVisibility(View.VISIBLE);
        				mVacantHotelSearchesListView.setVisibility(View.GONE);

        				// TOPサーバと通信できない場合は警告:アラートダイアログを表示
        				showAlertDialog(
        						mContext,
        						getString(R.string.popup_title_network_error),
        						getString(R.string.popup_message_top_server_error));
                    }
                }
        ));

		// Shown after queueing and dismissed by either listener.
		mProgressDialog.show();
		return;
	}

	/**
	 * Sets the shared header. A null argument hides that part while keeping its space; a non-null
	 * one shows it with the given text.
	 */
	protected void changeHeaderLayout(String leftButton, String title, String rightButton) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.header_layout);

		/** ヘッダの左側ボタンを表示 */
		Button left = (Button) findViewById(R.id.btn_header_left);
		// The left button always has a label in detail and list headers. Only the header set in
		// displayDetailInfo(int) leaves the title and the right button empty.
		if (leftButton != null) {
			left.setVisibility(View.VISIBLE);
			left.setText(leftButton);
		} else {
			// 左側ボタンを非表示(但し、領域はなくしたくないので「INVISIBLE」に設定
			left.setVisibility(View.INVISIBLE);
		}

		/** ヘッダの右側ボタンを表示 */
		Button right = (Button) findViewById(R.id.btn_header_right);
		if (rightButton != null) {
			right.setVisibility(View.VISIBLE);
			right.setText(rightButton);
		} else {
			// 右側ボタンを非表示(但し、領域はなくしたくないので「INVISIBLE」に設定
			right.setVisibility(View.INVISIBLE);
		}

		/** ヘッダのタイトルテキストを表示 */
		TextView titleText = (TextView) findViewById(R.id.text_header_title);
		if (title != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		} else {
			// タイトルを非表示(但し、領域はなくしたくないので「INVISIBLE」に設定
			titleText.setVisibility(View.INVISIBLE);
		}

		return;
	}

	/**
	 * Shows a title and message with a single OK button that only closes the dialog.
	 */
	protected void showAlertDialog(Activity activity, String title,
			String message) {
		// The dialog belongs to the activity passed in.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
	}

	/**
	 * ソフトキーボードを非表示にする
	 */
	protected void softKeyBoardHide(View v) {
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		return;
	}

	/**
	 * ネットワークに接続できるか判断処理
	 */
	protected boolean getNetworkStatus() {
		// Returns true only when an active network exists and reports isConnected.
		boolean status = false;
		// The ConnectivityManager system service supplies the active network.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// No active network counts as offline.
		if (nInfo != null && nInfo.isConnected()) {
			status = true;
		}
		return status;
	}

}
