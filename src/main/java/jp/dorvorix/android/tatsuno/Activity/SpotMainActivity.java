package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.navdrawer.SimpleSideDrawer;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.bean.VacantHotelSearchesInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.ReportRegistTagListAdapter;
import jp.dorvorix.android.tatsuno.widget.SpotListAdapter;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;
import jp.dorvorix.android.tatsuno.widget.VacantHotelSearchesListAdapter;

/**
 * Shows spot lists by category, the spot detail with its tag selection, the vacant hotel search
 * list, a map and a side drawer in one screen, switching between them by visibility.
 */
public class SpotMainActivity extends FragmentActivity implements View.OnClickListener{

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
	/**
	 * 99 is the sub category used for free text search results.
	 */
	private static final int SPOT_SUB_CATEGORY_SEARCH = 99;						// SpotSubCategory 検索
	private static final int SPOT_SUB_CATEGORY_SHOP_SEARCH = 30;
	private static int SPOT_CATEGORY_KANKO = 0;									// Category 県内観光
	private static int SPOT_CATEGORY_KENMIN = 1;								// Category 県民御用達
	private static int SPOT_CATEGORY_YADO = 2;									// Category 宿泊
	private static int SPOT_CATEGORY_YADO_SEARCH = 3;							// Category 宿泊検索
	private static int SPOT_CATEGORY_TAIKEN = 4;								// Category 多様な体験
	private static int SPOT_CATEGORY_BOOKMARK = 5;								// Category ブックマーク
	private static int SPOT_CATEGORY_SEARCH = 6;								// Category 検索結果

	private static int SPOT_DESPLAY_DETAIL_KIHON = 0;
	private static int SPOT_DESPLAY_DETAIL_TAG_LIST = 2;

	private static int ACTIVITY_REQUEST_AREA_SELECT = 0;
	private static int ACTIVITY_REQUEST_YADO_SEARCH_CONDITION = 1;

	/**
	 * Parallel to lowPriceInteger: the same index gives the label and the value sent, and index 0
	 * means no lower bound with value "0". Both arrays must keep the same length, 16 entries.
	 */
	private static final String[] lowPrice = {"下限指定なし", "5000円", "6000円", "7000円",
		"8000円", "9000円", "10000円", "12000円", "14000円", "16000円", "18000円", "20000円",
		"30000円", "40000円", "50000円", "100000円"
	};

	private static final String[] lowPriceInteger = {"0", "5000", "6000", "7000",
		"8000", "9000", "10000", "12000", "14000", "16000", "18000", "20000",
		"30000", "40000", "50000", "100000"
	};

	/**
	 * Parallel to highPriceInteger in the same way; index 0 means no upper bound and maps to "0".
	 */
	private static final String[] highPrice = {"上限指定なし", "5000円", "6000円", "7000円",
		"8000円", "9000円", "10000円", "12000円", "14000円", "16000円", "18000円", "20000円",
		"30000円", "40000円", "50000円", "100000円"
	};

	private static final String[] highPriceInteger = {"0", "5000", "6000", "7000",
		"8000", "9000", "10000", "12000", "14000", "16000", "18000", "20000",
		"30000", "40000", "50000", "100000"
	};

	private static int KENMIN_SELECT_CATEGORY_EAT = 0;
	private static int KENMIN_SELECT_CATEGORY_BUY = 1;

	private static int KENMIN_SELECT_TYPE_ITEM = 1;
	private static int KENMIN_SELECT_TYPE_SHOP = 2;


	private Activity mContext = null;										// コンテキスト
	private ProgressDialog mProgressDialog = null;							// プログレスダイアログ
	public RequestQueue mQueue = null;										// リクエストキュー
	public ImageLoader mImageLoader = null;									// 画像ローダ
	/**
	 * True until the first onResume, so that resume does not start the already running queue a
	 * second time.
	 */
	public boolean onCreateFlag = true;										// onCreateフラグ

	private int mOffset = 0;												// offset用
	private int mDetailReportListOffset = 0;
	/**
	 * Rows per request; the shop branch overrides it with the number of shops.
	 */
	private int mLimit = 10;												// 取得数

	private String mAreaKind = "";
	private String mStartKind = "";
	private int mAreaId = 0;
	private String mSpotOption = "";

	private SpotListAdapter mAdapter = null;									// 県内観光spotListアダプタークラス宣言
	private ArrayList<SpotInfo> mSpotList = null;								// 県内観光spotリスト宣言
	private VacantHotelSearchesListAdapter mVacantHotelSearchesListAdapter = null;		// 空客苦検索(予約)アダプタークラス宣言
	private ArrayList<VacantHotelSearchesInfo> mVacantHotelSearchesInfoList = null;   	// 空客苦検索(予約)リスト宣言

	private ListView mSpotListView = null;									// 県内観光spot用リスト
	private ListView mVacantHotelSearchesListView = null;					// 空客苦検索(予約)ListView
	private TextView mSpotDataMessageTextView = null;						// メッセージ表示用
	private LinearLayout mSpotDetailView = null;							// 詳細情報表示用
	private View mSpotListFooter = null;									// リストフッター


	/**
	 * Decides which tab image is shown, which list is shown on return from a detail, and which
	 * list the next fetch fills.
	 */
	private int mSpotCategory = SPOT_CATEGORY_KANKO;						// spot_category

	private SimpleSideDrawer mSlidingMenu = null;

	private boolean mSpotDetailInfoFlag = false;							// 詳細表示フラグ
	private int mSpotDetailStatus = SPOT_DESPLAY_DETAIL_KIHON;				// スポット詳細状態状態

	private SpotInfo mSpotDetailInfo = null;								// スポット詳細情報
	private int mSpotDetailInfoSpotId = 0;
	private String mSpotDetailSpotName = "";

	private boolean mGoogleMapActive = false;
	private GoogleMap mMap = null;
	private CameraUpdate mCamera = null;

	private boolean mDetailStartFlag = false;								// 詳細画面に直接遷移フラグ

	private Bitmap mTabKankoBitmap = null;
	private Bitmap mTabKenminBitmap = null;
	private Bitmap mTabYadoBitmap = null;
	private Bitmap mTabTaikenBitmap = null;

	private int mKneminSelectCategory = KENMIN_SELECT_CATEGORY_EAT;
	private int mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;

	ReportRegistTagListAdapter mTagListAdapter = null;
	/**
	 * Holds list positions, never more than two.
	 */
	private ArrayList<Integer> mTagSelectedList = new ArrayList<Integer>();	// 選択したTagのリスト
	private ArrayList<Integer> mTagNowList = new ArrayList<Integer>();		// 前回選択したTagのリスト

	private ArrayList<TagInfo> mDetailSpotTagInfo = new ArrayList<TagInfo>();

	private Gallery mGallery = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logging.d("onCreate() called.");

		mContext = this;

		setContentView(R.layout.spot_list);												// レイアウト設定

		// リクエストキュー、イメージローダを定義
		mQueue = Volley.newRequestQueue(this);
		// Images share the request queue, so stopping the queue in onPause also halts image
		// loading.
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());

		// 県内観光spotListView処理
		mSpotList = new ArrayList<SpotInfo>();
		mAdapter = new SpotListAdapter(mContext, mSpotList);
		mAdapter.setRequestVolley(mQueue);
		mSpotListView = (ListView)findViewById(R.id.listview_spot_list);				// spot用リスト取得
		// The footer is added before setAdapter, because older ListView versions reject
		// addFooterView after an adapter is set.
		mSpotListFooter = getLayoutInflater().inflate(R.layout.spot_list_footer, null);
		mSpotListView.addFooterView(mSpotListFooter);
		mSpotListView.setAdapter(mAdapter);

		mSpotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView)parent;

				SpotInfo item = (SpotInfo)listView.getItemAtPosition(position);

				// The shop branch runs only when the adapter reports the shop button's resource id
				// as the row id; any other row opens the detail view.
				if(id == R.id.text_spot_list_footer_kenmin_select_shop) {
					String spot_ids = "";
					String option = "";
					SpotInfo spot;
					// Ids of 0 are skipped and every kept id ends with a comma, e.g. ids 3, 0, 7
					// give "3,7,".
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

					mOffset = 0;
					mSpotCategory = SPOT_CATEGORY_KENMIN;
					mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;

					option = "spot_ids=" + spot_ids;
					// The limit covers every listed shop in one page, e.g. 4 spots give a limit of
					// 5.
					mLimit = item.kenminInfo.spots.size() + 1;
					String message = item.kenminInfo.name + "を購入できる店舗";
					// 30 is the same value as SPOT_SUB_CATEGORY_SHOP_SEARCH.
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
		// The shared footer is attached before setAdapter and removed again after it, so this list
		// ends up with no footer and the footer stays only under the spot list.
		mVacantHotelSearchesListView.addFooterView(mSpotListFooter);	//クリックさせないではずす
		mVacantHotelSearchesListView.setAdapter(mVacantHotelSearchesListAdapter);

		mVacantHotelSearchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView)parent;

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
		ListView mTagListView = (ListView)findViewById(R.id.list_spot_detail_report_tag_select);				// タグ選択用リスト取得
		mTagListView.setAdapter(mTagListAdapter);

		mTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logging.d("TagList onItemClick() called. position = " + position);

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

				// The adapter gets the current selection after every tap, checked or unchecked.
				mTagListAdapter.setNowSelectId(mTagSelectedList);
			}
		});


		// ヘッダビューの設定
		setHeaderView();

		// スライディングメニューの作成
		createSlideMenu();

		// サイドメニューのボタン設定
		changeSideMenu();

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		//インテントを取得
		Intent intent = getIntent();
		//受け取ったインテントからデータを抽出
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with "startKind", otherwise the equals calls
		// below fail on null.
		mStartKind = bundle.getString("startKind");

		if(mStartKind.equals("topActivity")) {
			mAreaKind = bundle.getString("areaKind");
			// A "near_place" start carries no id, so mAreaId stays 0.
			if(!mAreaKind.equals("near_place")) mAreaId = bundle.getInt("id");

			// ヘッダビューの設定
			setHeaderView();

			getSpotInfo(0, null);
		}else if(mStartKind.equals("topActivityOsusume") || mStartKind.equals("myPageBookmark") || mStartKind.equals("map") || mStartKind.equals("reportList") ||
				mStartKind.equals("spotReportList") || mStartKind.equals("userInfo")) {
			// Opened straight into a detail view, so back and the header's left button finish the
			// activity instead of returning to a list.
			mDetailStartFlag = true;

			int spotId = bundle.getInt("spot_id");

			// 詳細表示処理
			displayDetailInfo(spotId);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pending image and spot requests are halted while paused; onResume starts the queue
		// again.
		if(mQueue != null) {
			mQueue.stop();
		}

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

	@Override
	protected void onNewIntent(Intent intent) {
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {

			String query = intent.getStringExtra(SearchManager.QUERY);

			// 県内観光リクエスト
			mOffset = 0;
			mSpotCategory = SPOT_CATEGORY_SEARCH;

			// 詳細表示されていたら戻す
			if(mSpotDetailInfoFlag) {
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
			mStartKind = bundle.getString("startKind");

			if(mStartKind.equals("topActivityOsusume") || mStartKind.equals("myPageBookmark") || mStartKind.equals("map") ||
					mStartKind.equals("spotReportList") || mStartKind.equals("reportList") || mStartKind.equals("userInfo")) {
				// Unlike onCreate, a new intent from the map or the spot report list keeps the
				// list underneath, so back returns to it.
				if(mStartKind.equals("map") || mStartKind.equals("spotReportList")) {
					mDetailStartFlag = false;
				}else{
					mDetailStartFlag = true;
				}

				int spotId = bundle.getInt("spot_id");

				// 詳細表示処理
				displayDetailInfo(spotId);
			}

        }

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Volley.newRequestQueue already starts the queue, so it is restarted only on resumes
		// after the first one, to undo the stop in onPause.
		if (mQueue != null && !onCreateFlag) {
			mQueue.start();
		}

		if(onCreateFlag) {
			onCreateFlag = false;
		}

		// 宿泊状態表示
		yadoSearchConditionDisplay();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;

	    // Back always consumes the key: the tag list returns to the basic detail, the basic detail
	    // finishes or returns to the list, and the list finishes.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(mSpotDetailInfoFlag) {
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
	    	}else{
        		finish();
	    	}

        	handled = true;
	    }

	    return handled;
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");

		switch(v.getId()) {
		case R.id.btn_side_menu_left:
			// スライディングメニュー変更
			mSlidingMenu.toggleDrawer();

			break;

		case R.id.btn_side_menu_right:
			toggleGoogleMapLayout(null);

			break;

		case R.id.btn_header_left:
			// Same steps as the back key, so both exits must be changed together.
			if(!mSpotDetailInfoFlag) {
				finish();
			}else{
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
			// Confirming the tag list only happens in detail mode; in any other state the button
			// opens area selection.
			if(mSpotDetailInfoFlag && mSpotDetailStatus == SPOT_DESPLAY_DETAIL_TAG_LIST) {
				mSpotDetailStatus = SPOT_DESPLAY_DETAIL_KIHON;

				// 詳細レイアウトを変更する
				changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);

				// 比較用に選択したタグを一時保管
				mTagNowList = (ArrayList<Integer>) mTagSelectedList.clone();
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

}
