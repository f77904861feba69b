package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.PostitInfo;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilPostit;
import jp.dorvorix.android.tatsuno.json.JsonUtilSpot;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.widget.SpotListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists spots fetched from the server with Volley, paged by offset and limit, plus a
 * list of the user's bookmarked spots. Both lists share one adapter and one ListView.
 */
public class SpotMainActivity extends FragmentActivity implements View.OnClickListener{
	// オプションレイアウト
	private ListView mVacantHotelSearchesListView = null;

	// スポットカテゴリID
    private static int SPOT_CATEGORY_KANKO = 0;
    private static int SPOT_CATEGORY_KENMIN = 1;
    private static int SPOT_CATEGORY_YADO = 2;
    /**
     * These are app-side selector values compared in getSpotInfo, not the ids sent to the server.
     */
    private static int SPOT_CATEGORY_TAIKEN = 4;

    // 県民アイテム・お店選択カテゴリ
    private static int KENMIN_SELECT_CATEGORY_EAT = 0;
    private static int KENMIN_SELECT_CATEGORY_BUY = 1;

    // 県民アイテム・お店選択種別
    private static int KENMIN_SELECT_TYPE_ITEM = 1;
    private static int KENMIN_SELECT_TYPE_SHOP = 2;


    // 各種パラメータ
    private Activity mContext = null;                // アクティビティ
    private ProgressDialog	mProgressDialog = null;	// プログレスダイアログ
    public RequestQueue	mQueue = null;
    /**
     * mOffset 0 means a first-page search. Non-zero means appending the next page.
     */
    private int mOffset = 0;
    private int mLimit = 10;
    private String mAreaKind = "";                  // エリア種別(「現在地周辺」など)
    private int mAreaId = 0;                        // エリアID
    private String mSpotOption = "";                // スポット検索オプション
    private SpotListAdapter mAdapter = null;        // アダプタ
    private ArrayList<SpotInfo> mSpotList = null;   // スポットリスト
    private ListView mSpotListView = null;		    // スポットリストView
    private TextView mSpotDataMessageTextView = null;// スポットデータが無い時のメッセージ
    private LinearLayout mSpotDetailView = null;	// スポット詳細View
    private View mSpotListFooter = null; // スポットリストのフッター
    /**
     * Defaults: sightseeing category, with the "eat" and "item" choices selected for kenmin.
     */
    private int mSpotCategory = SPOT_CATEGORY_KANKO; // スポットカテゴリ
    private int mKneminSelectCategory = KENMIN_SELECT_CATEGORY_EAT; // 県民アイテム・お店選択カテゴリ
    private int mKneminSelectType = KENMIN_SELECT_TYPE_ITEM; // 県民アイテム・お店選択種別


    /***
     * スポットリスト取得
     */
    private void getSpotInfo(int subcategory_id, String option, String... subarea_name){
        // サブカテゴリ別にリストのタイトルを変更
        // サブカテゴリIDが0の場合はクリアする
    	TextView obj_search_message = (TextView)findViewById(R.id.text_spot_list_search_message);
    	// The filter and heading are rebuilt only for the first page (mOffset 0). Later pages
    	// reuse the mSpotOption built here, so paging keeps the same search.
    	if(mOffset == 0) {
            if(subcategory_id == 0) {
                mSpotOption = "";    // オプションをクリアする
                obj_search_message.setVisibility(View.GONE);

            // 「スポットを探す」からキーワード検索の場合は「「キーワード」検索」と表示する
            } else if(subcategory_id == 99) {
            	String keyword = "";
            	try {
            		// The keyword goes into the query string, so it is percent-encoded. If
            		// encoding failed, keyword would stay empty and "&keyword=" would be sent.
            		keyword = URLEncoder.encode(option, "UTF-8");
            	}catch(UnsupportedEncodingException e){
            		e.printStackTrace();
            	}
            	mSpotOption = "&keyword=" + keyword;
            	obj_search_message.setVisibility(View.VISIBLE);
            	// The heading shows the keyword as typed, not the encoded form.
            	obj_search_message.setText("「" + option + "」検索");

            // サブカテゴリ「すべて」の時は、エリア名のみを表示する
            } else if(subcategory_id == 30) {
            	mSpotOption = "";    // オプションをクリアする
            	obj_search_message.setVisibility(View.VISIBLE);
            	// Subcategory 30 reads subarea_name[0], so callers passing 30 must supply at least
            	// one area name.
            	obj_search_message.setText(subarea_name[0]);

            // それ以外はサブカテゴリ名＋エリア名を表示する
            } else {
                mSpotOption = "&spot_subcategory_id=" + String.valueOf(subcategory_id);
                obj_search_message.setVisibility(View.VISIBLE);
                obj_search_message.setText(getSearchMessageTitle(subcategory_id));
            }
        }
        // A keyword search already placed its encoded option in mSpotOption, so only other
        // subcategories append the raw option text.
        if(subcategory_id != 99) {
            if(option != null && option.length() > 0){
                mSpotOption += "&" + option;
            }
        }

        mVacantHotelSearchesListView.setVisibility(View.GONE);
        mSpotDataMessageTextView.setVisibility(View.GONE); // スポットデータが無い時のメッセージ
        mSpotDetailView.setVisibility(View.GONE);
        // The parameter string starts with a fixed first pair so every later piece can begin with
        // "&".
        String param = "checkin=1";
        
        // ネットワークに接続できない場合はダイアログを表示
        if(getNetworkStatus() == false){
            showAlertDialog(mContext, getString(R.string.popup_title_error),
                getString(R.string.popup_message_network_error));

            // データが無い時のメッセージを表示
            if(mOffset == 0) {
                mSpotDataMessageTextView.setVisibility(View.VISIBLE);
                mSpotListView.setVisibility(View.GONE);
            }

        // ネットワークに接続できている場合
        } else {
	        // App-side category values are mapped to server ids here. For example,
	        // SPOT_CATEGORY_TAIKEN (4) sends spot_category_id=6 and YADO sends two ids, 4 and 5.
	        // The kenmin category adds nothing here because its id arrives through option.
	        if(mSpotCategory == SPOT_CATEGORY_KANKO) {
	        	param += "&spot_category_id=1";

	        } else if(mSpotCategory == SPOT_CATEGORY_KENMIN) {
	        	// 県民のカテゴリIDはオプションで指定する

	        } else if(mSpotCategory == SPOT_CATEGORY_YADO) {
	        	param += "&spot_category_ids=4,5";

        	} else if(mSpotCategory == SPOT_CATEGORY_TAIKEN) {
	        	param += "&spot_category_id=6";

	        } else {
	        	Logging.e("getReportInfo(): カテゴリ種別が未確定のため、エラー。");
	        }

            // エリア種別に応じてパラメータを付加する
            if(mAreaKind.equals("near_place")){
            	TabiplaApplication app = (TabiplaApplication)getApplicationContext();
                double latitude = app.getLatitude();
                double longitude = app.getLongitude();
                param += "&" +
    				"offset=" + String.valueOf(mOffset) + "&" +
    				"limit=" + String.valueOf(mLimit) + "&" +
    				"pos=" + String.valueOf(latitude) + "," + String.valueOf(longitude);

            } else if(mAreaKind.equals("region_all")){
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
                param += "&" +
    				"offset=" + String.valueOf(mOffset) + "&" +
    				"limit=" + String.valueOf(mLimit);
            }
            // Worked example: first page, sightseeing category, area kind "area" with mAreaId 5
            // and subcategory 12 gives
            // "checkin=1&spot_category_id=1&offset=0&limit=10&area_id=5&spot_subcategory_id=12".
            param += mSpotOption;

            mAdapter.setCategory(mSpotCategory);
            mAdapter.setKenminType(mKneminSelectType);
            String url = getString(R.string.request_domain) +
                getString(R.string.request_url_spots) + "&" + param + "&app_kind=" + getString(R.string.request_app_kind);
            Logging.d("getSpotInfo() url=" + url);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());

                        JsonUtilSpot spotUtil = new JsonUtilSpot();
                        spotUtil.setResponseParams(response);

                        // データが１件以上あるか判定
                    	if(spotUtil.getSpotCount() > 0) {
                    		// Only the first page replaces the list. Later pages append to it.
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
                        	// The footer is removed before it may be added again, so it is never
                        	// attached twice. It is shown only when a full page (count >= mLimit)
                        	// arrived. An exactly full last page still shows it, and the next
                        	// fetch then takes the empty branch below.
                        	mSpotListView.removeFooterView(mSpotListFooter);

                            // 「次のページへ」を表示（mLimit行以上の場合のみ）
                        	if(spotUtil.getSpotCount() >= mLimit) {
                        		mSpotListView.addFooterView(mSpotListFooter);
                        	}

                        	// mLimit returns to 10 after every response, so any larger limit set
                        	// before a call applies to that one request only.
                        	mLimit = 10; // Limitを戻す

                        // データが無い場合
                     	} else {
                     		// データが１件もない場合
                	        if(mOffset == 0) {
                                mSpotDataMessageTextView.setVisibility(View.VISIBLE);
                            	mSpotListView.setVisibility(View.GONE);

                            // データが追加しようとしてデータがない場合
                	        } else {
                	        	// A later page came back empty, so there is nothing more to load.
                	        	// The list stays and only the footer goes.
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
                    	// Unlike the empty-result case, an error hides the list whatever mOffset
                    	// is.
                    	mSpotDataMessageTextView.setVisibility(View.VISIBLE);
                    	mSpotListView.setVisibility(View.GONE);

                    	// エラーダイアログを表示
            			showAlertDialog(mContext,
                          getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
                    }
                }
            );
            // Volley policy: 10 s timeout and one retry. With multiplier 1.0 the retry timeout
            // grows to 10 + 10 = 20 s, so the worst case is about 30 s before the error listener
            // runs.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

            // The request runs asynchronously. Everything below runs before any response arrives.
            mQueue.add(jsonObjectRequest);


            // 県民アイテム用のスポット選択ボタンを表示／非表示する
            LinearLayout ll = (LinearLayout)findViewById(R.id.spot_list_footer_kenmin_select);

            // The kenmin eat/buy and item/shop buttons appear only for the kenmin category with no
            // subcategory. Listeners are set again on each call, which replaces the previous ones.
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

                        // Each button starts a fresh first-page search. Passing subcategory 0 with
                        // category KENMIN keeps these buttons visible.
                        mOffset = 0;
                        mSpotCategory = SPOT_CATEGORY_KENMIN;
                        mKneminSelectCategory = KENMIN_SELECT_CATEGORY_EAT;
                        // Eat uses category id 2. The item/shop choice already made is kept by
                        // adding its kenmin_type.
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

                        mOffset = 0;
                        mSpotCategory = SPOT_CATEGORY_KENMIN;
                        mKneminSelectCategory = KENMIN_SELECT_CATEGORY_BUY;
                        // Buy uses category id 3, combined with the current item/shop choice.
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
                        // Switching item/shop keeps the current eat/buy choice as the category id.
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
			// The bookmark lookup is keyed by the user id stored in preferences.
			int user_id = pref.getUserID(mContext);

			String url = getString(R.string.request_domain) +
                getString(R.string.request_url_get_postit) +
                "&user_id=" + String.valueOf(user_id) +
                "&app_kind=" + getString(R.string.request_app_kind);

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
                        	// A parse failure skips the spot lookup, but the raw response is still
                        	// stored below.
                        	jsonUtilPostit.setResponseParams(new JSONObject(response.toString()));
                        } catch (JSONException e) {
                        	err_flag = true;
                        }

                        if(!err_flag) {
	                    	// spot_idを生成する
    						String spot_ids = "";
    						// Worked example: bookmarked spot ids 3 and 8 give "3,8,". With no
    						// bookmarks, the request is sent with limit=0 and an empty spot_ids.
    						for(int i = 0; i < jsonUtilPostit.getPostitCount(); i++) {
    							PostitInfo postit = jsonUtilPostit.getPostitInfo(i);

    							spot_ids += String.valueOf(postit.spot_id) + ",";
    						}

                    		// パラメータ（ID list）取得
    						String param = "offset=0&limit=" + String.valueOf(jsonUtilPostit.getPostitCount()) +
    											"&spot_ids=" + spot_ids;
                    		String url = getString(R.string.request_domain) +
                                getString(R.string.request_url_spots) + "&" + param + "&app_kind=" + getString(R.string.request_app_kind);
                            // The second request is queued only after the postit list has been
                            // parsed.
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

                                    		// Bookmarks are not paged, so the list is always
                                    		// replaced.
                                    		mSpotList.clear();

                                    		// JSONからスポット情報をパースして「mSpotList」に追加する
                                    		for(int i = 0; i < spotUtil.getSpotCount(); i++) {
                                    			mSpotList.add(spotUtil.getSpotInfo(i));
                                    		}

                                            mSpotDataMessageTextView.setVisibility(View.GONE);
                                    		mSpotListView.setVisibility(View.VISIBLE);
                                    		mAdapter.notifyDataSetChanged();
                                        	mSpotListView.invalidateViews(); // Viewを更新
                                        	// There is no next page for bookmarks, so the footer
                                        	// is always removed.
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
                        // This runs on every successful postit response, whether or not it parsed.
                        app.setBookmarkInfo(response.toString());
                    }
                },

                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                    	Logging.e("onErrorResponse() called.");
                    	mProgressDialog.dismiss();

                    	// The error dialog is shown only when a context has been set.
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

}
