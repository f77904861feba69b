package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.navdrawer.SimpleSideDrawer;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.ReportRegistTagListAdapter;
import jp.dorvorix.android.tatsuno.widget.VacantHotelSearchesListAdapter;

/**
 * Spot list screen with a side drawer whose buttons pick the category and sub-category to list,
 * the bookmark list, hotel search, and the tag editor of the detail view.
 */
public class SpotMainActivity extends FragmentActivity implements OnClickListener{

	/**
	 * Starts null and is used by the search and hotel-condition handlers, so it must be set before
	 * the drawer can be opened.
	 */
	private Activity mContext = null;

	/**
	 * Category codes stored in mSpotCategory and passed to changeTabImage. The values must stay
	 * distinct; YADO and YADO_SEARCH are separate so plain lodging and vacancy search can be told
	 * apart.
	 */
	private static int SPOT_CATEGORY_KANKO = 0;
	private static int SPOT_CATEGORY_KENMIN = 1;
	private static int SPOT_CATEGORY_YADO = 2;
	private static int SPOT_CATEGORY_YADO_SEARCH = 3;
	private static int SPOT_CATEGORY_TAIKEN = 4;
	private static int SPOT_CATEGORY_BOOKMARK = 5;

	/**
	 * Passed to changeDetailLayout to show the tag list.
	 */
	private static int SPOT_DESPLAY_DETAIL_TAG_LIST = 2;

	/**
	 * Request code for SearchYadoConditionActivity; the returned result is matched against this
	 * value.
	 */
	private static int ACTIVITY_REQUEST_YADO_SEARCH_CONDITION = 1;

	/**
	 * Every handler that starts a new listing resets this to 0 before fetching.
	 */
	private int mOffset = 0;
	/**
	 * Hotel-condition and vacancy search only act when this is "area" or "subarea"; with the
	 * initial "" those buttons do nothing.
	 */
	private String mAreaKind = "";
	/**
	 * Starts null, yet almost every drawer handler calls clear() on it, so it must be created
	 * before the drawer is used.
	 */
	private ArrayList<SpotInfo> mSpotList = null;
	/**
	 * Cleared by the vacancy search button, so it must exist before that button can be pressed.
	 */
	private VacantHotelSearchesListAdapter mVacantHotelSearchesListAdapter = null;
	private int mSpotCategory = SpotMainActivity.SPOT_CATEGORY_KANKO;

	private SimpleSideDrawer mSlidingMenu = null;

	private boolean mSpotDetailInfoFlag = false;
	private SpotInfo mSpotDetailInfo = null;
	private boolean mGoogleMapActive = false;

	/**
	 * Read by the tag button handler, so it must be set before that button can be pressed.
	 */
	ReportRegistTagListAdapter mTagListAdapter = null;

	// タグの選択状態.
	private ArrayList<Integer> mTagSelectedList = new ArrayList<Integer>();
	/**
	 * Current tag selection. mTagSelectedList holds a snapshot taken when the tag list opens.
	 */
	private ArrayList<Integer> mTagNowList = new ArrayList<Integer>();

	/**
	 * Wires every side drawer button. The listeners read fields at click time, not when they are
	 * created, so the lists and adapters they clear only need to exist by the first click.
	 */
	private void createSlideMenu() {

		mSlidingMenu = new SimpleSideDrawer(this);
		// Must run before the lookups below, because findViewById returns null for views not yet
		// attached and setOnClickListener on null throws.
		mSlidingMenu.setBehindContentView(R.layout.slide_menu_spot);

		//////////////////////////////////////////////////////////////////
		// サイドメニューの各ボタンをクリックした時のイベントをセット. 
		/////////////////////////////////////////////////////////////////
		
		//検索ボタンの処理.
		findViewById(R.id.relative_layout_side_menu_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes the drawer before the search UI opens.
				mSlidingMenu.toggleDrawer();
				mContext.onSearchRequested();
			}
		});

		//TOPボタンの処理
		findViewById(R.id.relative_layout_side_menu_top).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// TOP closes this screen without toggling the drawer.
				finish();
			}
		});
		
		//ブックマークボタンの処理.
		findViewById(R.id.relative_layout_side_menu_bookmark).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Bookmarks keep the current list unless the detail view is showing, and the map
				// is not closed here.
				mSlidingMenu.toggleDrawer();
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_BOOKMARK;
				
				// Leaving the detail view: the flag is cleared before changeSideMenu and
				// setHeaderView run, and the detail info is nulled before setHeaderView.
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

				// Every listing handler keeps this order: close drawer, clear list, leave map
				// view, set tab image, reset offset, set category, fetch.
				mSlidingMenu.toggleDrawer();
				mSpotList.clear();
				
				// Only runs while the map flag is set, so the layout is not switched when the list
				// is already showing.
				if(mGoogleMapActive){
					toggleGoogleMapLayout(null);
				}
				
				changeTabImage(SPOT_CATEGORY_KANKO);
				mOffset = 0;
				mSpotCategory = SPOT_CATEGORY_KANKO;
				
				// The first argument selects the sub-list. Sightseeing uses 0 to 6, the local-town
				// menu 0, 7 to 10 and 12 to 15, lodging 0, and experiences 0 and 20 to 26.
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
				// Same flow as the button above; only the sub-list number differs.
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
				// Extra query passed as is. The top local-town button and the eat entries send
				// spot_category_id=2; the buy entries send spot_category_id=3.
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
				// Buy entries switch to spot_category_id=3 while keeping kenmin_type=1.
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
				// Lodging recommendations use the plain lodging category with no extra query.
				Logging.d("onClick():宿泊");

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

				// Without an area or subarea the click is ignored and the drawer stays open.
				if(mAreaKind.equals("area") || mAreaKind.equals("subarea")){
					Intent intent = new Intent(mContext, SearchYadoConditionActivity.class);
					// The result comes back with ACTIVITY_REQUEST_YADO_SEARCH_CONDITION.
					startActivityForResult(intent, ACTIVITY_REQUEST_YADO_SEARCH_CONDITION);
				}
			}
		});
		
		//宿泊空き室検索ボタンの処理.
		ll_yado.findViewById(R.id.button_side_menu_yado_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Logging.d("onClick():空き室検索ボタン");
				
				// Same area guard as the condition button; nothing is cleared or fetched
				// otherwise.
				if(mAreaKind.equals("area") || mAreaKind.equals("subarea")){
					mSlidingMenu.toggleDrawer();
					mSpotList.clear();
					// Vacancy results live in their own adapter, so both it and the spot list are
					// cleared.
					mVacantHotelSearchesListAdapter.clear();
					
					if(mGoogleMapActive){
						toggleGoogleMapLayout(null);
					}
					
					changeTabImage(SPOT_CATEGORY_YADO_SEARCH);
					mOffset = 0;
					// YADO_SEARCH is stored so later code can tell vacancy results from the plain
					// lodging list.
					mSpotCategory = SPOT_CATEGORY_YADO_SEARCH;

					// Vacancy search uses its own call instead of getSpotInfo.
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

				// Only closes the drawer; the list, category and offset stay as they are until an
				// area is chosen.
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
			// Eat and buy act as two tabs. Exactly one list is VISIBLE and the other is GONE, so
			// the hidden one takes no space.
			@Override
			public void onClick(View arg0) {
				
				TextView textSelectEat = (TextView) findViewById(R.id.text_kenmin_select_eat);	
				TextView textSelectBuy = (TextView) findViewById(R.id.text_kenmin_select_buy);
				
				textSelectEat.setBackgroundResource(R.drawable.frame_button_on);
				textSelectBuy.setBackgroundResource(R.drawable.frame_button_off);
				
				LinearLayout ll_eat_list = (LinearLayout) 
						findViewById(R.id.include_side_menu_kenmin_eat_list);
				LinearLayout ll_buy_list = (LinearLayout) 
						findViewById(R.id.include_side_menu_kenmin_buy_list);
				
				ll_eat_list.setVisibility(View.VISIBLE);
				ll_buy_list.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.text_kenmin_select_buy).
			setOnClickListener(new OnClickListener(){
			// Mirror of the eat handler; the two must keep swapping the same pair of backgrounds
			// and visibilities.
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
				
				mSlidingMenu.toggleDrawer();
				
				// The adapter gets the current selection before the redraw, so the list opens
				// showing it.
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

}
