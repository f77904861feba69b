package jp.dorvorix.android.tatsuno.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * Spot list screen. The area, category and paging fields set up each spot request.
 */
public class SpotMainActivity extends FragmentActivity implements View.OnClickListener{

	
	// Variable
	
	// リクエスト
	// エリア選択画面
	@SuppressWarnings("unused")
	private static int ACTIVITY_REQUEST_AREA_SELECT  = 0;
	@SuppressWarnings("unused")
	private static int ACTIVITY_REQUEST_YADO_SEARCH_CONDITION  = 1;

	// Offset
	private int mOffset = 0;
	// Limit
	private int mLimit = 10;
	
	// 地域種別
	private String mAreaKind = "";
	
	// スタート地域種別
	private String mStartKind = "";
	
	// 地域ID（現在地またはPREFIDを保持）
	private int mAreaId = 0;
	
	// スポット一覧
	private ListView mSpotListView = null;
	// 空室ホテル検索一覧
	private ListView mVacantHotelSearchesListView = null;
	
	private TextView mSpotDataMessageTextView = null;
	
	private LinearLayout mSpotDetailView = null;
	
	private static int SPOT_CATEGORY_KENMIN = 1;
	
	// スポットカテゴリ
	private int mSpotCategory = SPOT_CATEGORY_KANKO;
	
	// スポット詳細フラグ
	private boolean mSpotDetailInfoFlag = false;
	
	// スポット詳細情報
	private SpotInfo mSpotDetailInfo = null;
	
	/**
	 * Checked when an area result comes back; true makes the map layout toggle before the list
	 * reloads.
	 */
	private boolean mGoogleMapActive = false;
	
	private static int KENMIN_SELECT_CATEGORY_EAT = 0;
	private static int KENMIN_SELECT_TYPE_ITEM = 1;
	private static int KENMIN_SELECT_TYPE_SHOP = 2;
	
	/**
	 * Set to eat whenever a new area is chosen in the kenmin category.
	 */
	private int mKneminSelectCategory = KENMIN_SELECT_CATEGORY_EAT;
	
	/**
	 * The item/shop lists set this to ITEM or SHOP, and a new area resets it to ITEM.
	 */
	private int mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			                        Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result without an Intent is ignored for every request code.
		if (data != null) {
			Bundle bundle = data.getExtras();
			Logging.d("onActivityResult() called. requestCode=" +
					  requestCode + ", resultCode=" + resultCode);
			// エリア選択画面
			if (requestCode == ACTIVITY_REQUEST_AREA_SELECT) {
				switch(resultCode){
					case RESULT_OK:
						mStartKind = bundle.getString("startKind");
						mAreaKind = bundle.getString("areaKind");
						// For near_place the id is not read, so mAreaId keeps its previous value.
						if (! mAreaKind.equals("near_place")) {
							mAreaId = bundle.getInt("id");
						}
						setHeaderView();
						
						// The map layout is toggled only while it is active.
						if(mGoogleMapActive){
							toggleGoogleMapLayout(null);
						}
						
						// A new area restarts paging from the first item.
						mOffset = 0;
						String optionParams = "";
						// The footer is reset to eat/item so it matches kenmin_type=1 in the
						// request.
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
						getSpotInfo(0, optionParams);
						
						break;
						
				}
			} else if (requestCode == 
				       ACTIVITY_REQUEST_YADO_SEARCH_CONDITION) {
				// Results from the search condition screen change nothing.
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
		String areaName = "";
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
			// An unknown area kind leaves the header as it is.
			return;
		}
		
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
		String searchMsgTitle = "";
		
		// Ids without a case (e.g. 11 or 16 to 19) return the empty string.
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
		// Every id gets a trailing comma, e.g. [3, 7] gives "3,7,". An empty list gives just
		// "spot_ids=".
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
		
		// The flag is cleared before changeSideMenu() runs, so that call sees list mode.
		mSpotDetailInfoFlag = false;	
		// サイドメニューの変更
		changeSideMenu();
		mSpotDetailInfo = null;
		
		// This uses the category held before this call, because KENMIN is only assigned further
		// down.
		changeTabImage(mSpotCategory);
		
		setHeaderView();
		
		// Only the spot list stays visible; the message, vacancy list and detail view are hidden.
		mSpotDataMessageTextView.setVisibility(View.GONE);
		mSpotListView.setVisibility(View.VISIBLE);
		mVacantHotelSearchesListView.setVisibility(View.GONE);
		mSpotDetailView.setVisibility(View.GONE);
	
		mOffset = 0;
		mSpotCategory = SPOT_CATEGORY_KENMIN;
		mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
		String optionParams =  "spot_ids=" + spot_ids;
		
		// One more than the number of ids, e.g. three ids give a limit of 4. The new limit stays
		// in effect for later requests.
		mLimit = spotIdList.size() + 1;
		
		String searchMsgName = shopName + "が購入できるケンミン食";
		// 30 has no case in getSearchMessageTitle, so the caption comes from searchMsgName.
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
		// Every id gets a trailing comma, e.g. [5] gives "5,".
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
		
		// This uses the category held before this call, because KENMIN is only assigned further
		// down.
		changeTabImage(mSpotCategory);
		
		setHeaderView();
		
		mSpotDataMessageTextView.setVisibility(View.GONE);
		mSpotListView.setVisibility(View.VISIBLE);
		mVacantHotelSearchesListView.setVisibility(View.GONE);
		mSpotDetailView.setVisibility(View.GONE);
	
		mOffset = 0;
		mSpotCategory = SPOT_CATEGORY_KENMIN;
		mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
		String optionParams =  "spot_ids=" + spot_ids;
		
		// One more than the number of ids, e.g. two ids give a limit of 3. The new limit stays in
		// effect for later requests.
		mLimit = spotIdList.size() + 1;
		
		String searchMsgName = kenminSpotName + "を購入できる店舗";
		getSpotInfo(30, 
				    optionParams,
				    searchMsgName);
	}

}
