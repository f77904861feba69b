package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.ArrayList;
import java.util.Calendar;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.bean.VacantHotelSearchesInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilVacantHotelSearches;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.SpotListAdapter;
import jp.dorvorix.android.tatsuno.widget.VacantHotelSearchesListAdapter;
import org.json.JSONObject;

public class SpotMainActivity extends FragmentActivity implements View.OnClickListener {
	// Hotel
	private static final String[] lowPriceInteger = { "0", "5000", "6000",
			"7000", "8000", "9000", "10000", "12000", "14000", "16000",
			"18000", "20000", "30000", "40000", "50000", "100000" };
	private static final String[] highPriceInteger = { "0", "5000", "6000",
			"7000", "8000", "9000", "10000", "12000", "14000", "16000",
			"18000", "20000", "30000", "40000", "50000", "100000" };

	// その他処理
	private Activity mContext = null;
	private ProgressDialog mProgressDialog = null;
	public RequestQueue mQueue = null;

	/**
	 * Paging position for the vacant-hotel search. 0 marks the first page.
	 */
	private int mOffset = 0;
	private int mLimit = 10;

	// エリア・サブエリア用
	private String mAreaKind = "";
	private int mAreaId = 0;

	// Adapter
	private SpotListAdapter mAdapter = null;
	private VacantHotelSearchesListAdapter mVacantHotelSearchesListAdapter = null;
	
	// 空室リスト
	private ArrayList<VacantHotelSearchesInfo> mVacantHotelSearchesInfoList = null;
	
	private ListView mSpotListView = null;
	private ListView mVacantHotelSearchesListView = null;
	
	private TextView mSpotDataMessageTextView = null;
	private View mSpotListFooter = null;
	private int mSpotCategory = SPOT_CATEGORY_KANKO;
	
	/**
	 * Returns 0 when the list is null or no hotel name matches. With duplicate names the first
	 * match wins.
	 */
	private int getVacantHotelSearchSpotId(String spotName) {
		if (mVacantHotelSearchesInfoList != null) {
			for (int i=0; i<mVacantHotelSearchesInfoList.size(); i++) {
				VacantHotelSearchesInfo spotInfo = mVacantHotelSearchesInfoList.get(i);
				if (spotInfo.hotel_name.equals(spotName)) {
					return spotInfo.id;
				}
			}
		}
		return 0;
	}

	private void userDetailInfoDisplay(ReportInfo item) {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		Bundle bundle = new Bundle();
		// ユーザIDを設定
		bundle.putInt("user_id", item.user_id);
		intent.putExtras(bundle);
		startActivity(intent);
		return;
	}

	private void spotDetailInfoDisplay(ReportInfo item) {
		// Opens another instance of this screen. startKind tells it where the tap came from.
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

	private void yadoSearchConditionDisplay() {
		// With no area or subarea selected, only the prompt is shown. Stored search dates are then
		// left unchanged.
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
			ll.setVisibility(android.view.View.GONE);

			// 日付
			TabiplaApplication app = (TabiplaApplication) getApplicationContext();
			int year = app.getHotelSearchYear();
			int month = app.getHotelSearchMonth();
			int day = app.getHotelSearchDay();
			int dayOfNum = app.getHotelSearchDayOfNum();
			// 現在日付を取得
			Calendar cal = Calendar.getInstance();
			int cal_year = cal.get(Calendar.YEAR);		// 年
			int cal_month = cal.get(Calendar.MONTH); 	// 月（月の値は0〜11なので注意）
			int cal_day = cal.get(Calendar.DAY_OF_MONTH);	// 日
			// Move a stored check-in date that lies before today up to today. The stored month is
			// 1-based, so it is compared with cal_month + 1. Future dates are kept as they are.
			if (year < cal_year) {
				// 年に過去の日付が設定されていたら、現在年に修正
				app.setHotelSearchYear(cal_year);
				year = cal_year;
				// 現在月に進める
				month = cal_month + 1;
				// 現在日付に戻す
				day = cal_day;
			} else if (year <= cal_year) {
				if (month < (cal_month + 1)) {
					// 現在月に進める
					month = cal_month + 1;
					// 現在日付に戻す
					day = cal_day;
				} else if (month <= (cal_month + 1)) {
					if (day < cal_day) {
						// 現在日を設定
						day = cal_day;
					}
				}
			}
			// Write back the clamped date so the search request uses the same values as this
			// display.
			app.setHotelSearchYear(year);
			app.setHotelSearchMonth(month);
			app.setHotelSearchDay(day);
			
			TextView textView = (TextView) findViewById(R.id.text_side_menu_hotel_search_day);
			String text = String.valueOf(year) 
					+ "年" + String.valueOf(month)
					+ "月" + String.valueOf(day) 
					+ "から" + String.valueOf(dayOfNum) + "泊";
			textView.setText(text);
					
			// 人数
			int adult = app.getHotelSearchAdultNum();
			// The child count shown is the sum of all six child and infant categories.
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
			int highPricePos = app.getHotelSearchHighPriceIndex();
			textView = (TextView) findViewById(R.id.text_side_menu_hotel_search_charge);
			text = lowPrice[lowPricePos] + "～" + highPrice[highPricePos];
			textView.setText(text);
			
			// その他
			text = "";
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
			textView = (TextView) findViewById(R.id.text_side_menu_hotel_search_other);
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
			searchMessage.setVisibility(android.view.View.VISIBLE);
		}

		// 件数表示とカテゴリ選択用フッターを非表示とする
		{
			LinearLayout llKenminFooter = (LinearLayout) findViewById(R.id.spot_list_footer_kenmin_select);
			llKenminFooter.setVisibility(android.view.View.GONE);
		}
		
		// 検索条件の作成
		//  日付
		TabiplaApplication app = (TabiplaApplication) getApplicationContext();
		int year = app.getHotelSearchYear();
		int month = app.getHotelSearchMonth();
		int day = app.getHotelSearchDay();
		//  人数
		int adult = app.getHotelSearchAdultNum();
		// Same six-category sum as the side menu, so the message matches the conditions shown
		// there.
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

		searchMessage.setText("空室検索(" + text + ")");
		
		// ネットワークに接続できない場合の処理
				boolean netStatus = getNetworkStatus();
				if (netStatus == false) {
					String title = getString(R.string.popup_title_error);
					String message = getString(R.string.popup_message_network_error);
					// アラートダイアログを表示
					showAlertDialog(mContext, title, message);
					// On a later page the list already shown is kept. Only a first-page failure
					// swaps the list for the no-data message.
					if (mOffset == 0) {
						mSpotDataMessageTextView.setVisibility(View.VISIBLE);
						mVacantHotelSearchesListView.setVisibility(View.GONE);
					}
					return;
				}
		
		url = getString(R.string.request_domain);
		// URLの種類を設定
		mLimit = 10;
		if (mAreaKind.equals("area")) {
			urlKind = getString(R.string.request_url_vacant_hotel_searches);
			int prefecture_id = app.getPrefectureId(mAreaId);
			params = params + "&" + "offset=" + String.valueOf(mOffset) + "&"
					+ "limit=" + String.valueOf(mLimit) + "&"
					+ "area_id=" + String.valueOf(mAreaId) + "&"
					+ "prefecture_id=" + String.valueOf(prefecture_id);
		} else if (mAreaKind.equals("subarea")) {
			urlKind = getString(R.string.request_url_vacant_hotel_searches);
			// A subarea id is resolved to its parent area first, and that area to its prefecture.
			// Both are sent with the subarea id.
			int area_id = app.getAreaId(mAreaId);
			int prefecture_id = app.getPrefectureId(area_id);
			params = params + "&" + "offset=" + String.valueOf(mOffset) + "&"
					+ "limit=" + String.valueOf(mLimit) + "&"
					+ "subarea_id=" + String.valueOf(mAreaId) + "&"
					+ "prefecture_id=" + String.valueOf(prefecture_id) + "&"
					+ "area_id=" + String.valueOf(area_id);
		} else {
			// Any area kind other than "area" or "subarea" stops here with no request. The message
			// text and the hidden footer are already changed by this point.
			Logging.e("getReportInfo(): リポート種別が未確定のため、エラー。");
			return;
		}
		 
		// Parts are not zero-padded: month 3, day 5 is sent as "-3-5".
		params = params + "&checkin_date=" + String.valueOf(year) 
						+ "-" + String.valueOf(month) 
						+ "-" + String.valueOf(day);
		cl = Calendar.getInstance();
		// Calendar months run 0 to 11 and the stored month runs 1 to 12, so subtract one here and
		// add it back when reading. The add rolls over month and year ends: day 30 of a 30-day
		// month plus 2 nights comes back as day 2 of the next month.
		cl.set(year, month - 1, day);
		cl.add(Calendar.DAY_OF_YEAR, dayOfNum);
		year = cl.get(Calendar.YEAR);
		month = cl.get(Calendar.MONTH);
		day = cl.get(Calendar.DATE);
		params = params + "&checkout_date=" + String.valueOf(year) 
						+ "-" + String.valueOf(month + 1)
						+ "-" + String.valueOf(day);
		adult = app.getHotelSearchAdultNum();
		// Zero counts are left out of the query, not sent as 0.
		if (adult > 0) {
			// 大人人数が指定された場合のみ設定
			params = params + "&adult_num=" + String.valueOf(adult);
		}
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
		if (roomNum > 0) {
			// 部屋数が指定された場合のみ設定
			params = params + "&room_num=" + String.valueOf(roomNum);
		}
		// Index 0 means no upper limit and sends no max_charge. Otherwise the index picks from
		// highPriceInteger, so index 6 sends max_charge=10000.
		int maxCharge = app.getHotelSearchHighPriceIndex();
		if (maxCharge > 0) {
			// 最大予算が指定された場合のみ設定
			params = params + "&max_charge=" + String.valueOf(highPriceInteger[maxCharge]);
		}
		// Index 0 means no lower limit, as with the maximum budget.
		int lowCharge = app.getHotelSearchLowPriceIndex();
		if (lowCharge > 0) {
			// 最小予算が指定された場合のみ設定
			params = params + "&min_charge=" + String.valueOf(lowPriceInteger[lowCharge]);
		}

		// パラメータ:絞込み条件
		String option = "";
		// Selected filters are joined with commas and no leading comma: onsen plus dinner gives
		// "onsen,dinner".
		boolean onsenFlag = app.getHotelSearchOnsenFlag();
		if (onsenFlag) {
			option = "onsen";
		}
		boolean breakfastFlag = app.getHotelSearchBreakFastFlag();
		if (breakfastFlag) {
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

		if (!option.equals("")) {
			params = params + "&squeeze_condition=" + option;
		}
		
		mAdapter.setCategory(mSpotCategory);

		url += urlKind + "&"
				+ params + "&"
				+ "app_kind=" + getString(R.string.request_app_kind);

		mQueue.add(new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());

        				JsonUtilVacantHotelSearches jsonUtil = new JsonUtilVacantHotelSearches();
        				jsonUtil.setResponseParams(response);

        				if (jsonUtil.getVacantHotelSearchesCount() > 0) {
        					// Offset 0 is a fresh search and replaces the list. Any other offset
        					// is a further page and is appended.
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

        					// A full page (10 items at limit 10) may mean more results exist, so
        					// only then is the "more" footer shown again.
        					if (jsonUtil.getVacantHotelSearchesCount() >= mLimit) {
        						// スポットフッター項目を追加
        						mVacantHotelSearchesListView.addFooterView(mSpotListFooter);
        					}
        				} else {
        					// スポット数が0の場合は「情報がありません」を設定
        					if (mOffset == 0) {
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

		// The dialog is shown after the request is queued and is dismissed in both callbacks.
		// mProgressDialog must be set before this method runs, since it is not null-checked here.
		mProgressDialog.show();
		return;
	}

	protected void changeHeaderLayout(String leftButton, String title, String rightButton) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.header_layout);

		/** ヘッダの左側ボタンを表示 */
		Button left = (Button) findViewById(R.id.btn_header_left);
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

	protected void showAlertDialog(Activity activity, String title,
			String message) {
		// OK only closes the dialog. No further action is taken.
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
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		return;
	}

	/**
	 * ネットワークに接続できるか判断処理
	 */
	protected boolean getNetworkStatus() {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null with no active network, which counts as offline.
		if (nInfo != null && nInfo.isConnected()) {
			status = true;
		}
		return status;
	}
}
