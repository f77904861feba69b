/*
 * Fetches one spot's product entries from the server in pages of ten and shows them in a list,
 * with a footer row for loading the next page. onCreate reads the spot title and id from the
 * launching Intent, builds an adapter over a list the activity keeps, and sends the first request.
 * onClickMoreReport advances mOffset and sends the next one. The Volley callbacks in
 * getSpotProductInfo append to that list (or clear it first when mOffset is 0), switch between the
 * list and the no-data text, decide whether the footer stays, and step mOffset back on failure.
 * The request queue is stopped in onPause and restarted in onResume.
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
import jp.dorvorix.android.tatsuno.bean.SpotProductInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilSpotProduct;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.KenminMenuListAdapter;

import org.json.JSONObject;

/**
 * スポット詳細画面（他の県民のメニュー表示画（View方式））.
 * 
 */
public class SpotDetailKenminMenuListActivity extends TabiplaBaseActivity implements View.OnClickListener{

	/* インスタンス変数 */
	private Activity mContext = null;
	/**
	 * Spinner shown after each request is queued and dismissed by both the success and the error
	 * callback.
	 */
	private ProgressDialog mProgressDialog = null;;
	/**
	 * Created in onCreate and also handed to the adapter through setRequestVolley, so onPause and
	 * onResume stop and start the queue the adapter was given as well.
	 */
	public RequestQueue mQueue = null;

	/**
	 * Row index of the next page to request. It stays a multiple of 10 because each change is
	 * exactly plus or minus 10: onClickMoreReport raises it, and the failure paths lower it.
	 */
	private int mOffset = 0;
	/**
	 * Sent as the limit parameter. The step of 10 in onClickMoreReport and the ">= 10" footer
	 * check are separate literals and must change along with it.
	 */
	private int mLimit = 10;
	private KenminMenuListAdapter mListAdapter = null;
	/**
	 * Created once and shared with the adapter. Responses change it in place and then notify the
	 * adapter, so it must not be swapped for a new list.
	 */
	private ArrayList<SpotProductInfo> mKenminMenuList = null;
	private ListView mKenminMenuListView = null;
	/**
	 * The "next" row. It is attached only while the last page came back full.
	 */
	private View mKenminMenuListFooter = null;

	private String mSpotTitle = "";
	/**
	 * Stays 0 when the Intent has no spot_id, because Bundle.getInt returns 0 for a missing key.
	 */
	private int mSpotId = 0;
	
	/* ------------------------------------------------------------------------- */
	/*                   Activity関連 (Override)                                  */
	/* ------------------------------------------------------------------------- */
	
	/**
	 *  newでオブジェクトを生成したときと、システム（Android）から復帰したとき
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.spot_detail_kenmin_menu_list);
		
		/* 一旦テキストは非表示にする */
		((TextView)findViewById(R.id.text_kenmin_menu_list_message)).setVisibility(View.GONE);
		
		/* データ受け取り */
		Intent intent = getIntent();
		// getExtras returns null when the launcher put no extras, so callers must always supply
		// spot_title and spot_id.
		Bundle bundle = intent.getExtras();

		mSpotTitle = bundle.getString("spot_title");
		mSpotId = bundle.getInt("spot_id");

		// A missing spot_title gives null here, and changeHeaderLayout then hides the title
		// instead of showing text.
		changeHeaderLayout(getString(R.string.btn_close), mSpotTitle, null);
		
		/* volley初期化 */
		mQueue = Volley.newRequestQueue(this);
		
		/* リストデータとアダプタの生成 */
		mKenminMenuList = new ArrayList<SpotProductInfo>();
		// The adapter reads the same list instance that onResponse fills.
		mListAdapter = new KenminMenuListAdapter(mContext,mKenminMenuList);
		mListAdapter.setRequestVolley(mQueue);
		
		/* リストビュー取得 */
		mKenminMenuListView = (ListView)findViewById(R.id.listview_kenmin_menu_list);

		/* フッターView設定 */
		mKenminMenuListFooter = getLayoutInflater().inflate(R.layout.report_list_footer, null);
		// The footer is added before setAdapter so the ListView wraps the adapter with footer
		// support. Older platform versions accept footers only before an adapter is set. The
		// removal after the listener leaves the footer detached until a full page arrives.
		mKenminMenuListView.addFooterView(mKenminMenuListFooter);

		/* リストビューにアダプタをセット */
		mKenminMenuListView.setAdapter(mListAdapter);
		
		/* リストのセルが選択された時、処理. */
		mKenminMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,  int position, long id) {
			    
				// クリックされたViewのリソースIDを取得う
	            view.getId();
			}
		});
		// The footer stays hidden until the first response shows there may be more rows.
		mKenminMenuListView.removeFooterView(mKenminMenuListFooter);
		
		/* プログレスバー設定 */
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		/* Request送信 */
		getSpotProductInfo();
	}

	/**
	 * 一時停止時はvolleyを停止する
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mQueue!= null){
			mQueue.stop();
		}
	}

	/**
	 * システム（Android）から復帰したとき
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// volley再開
		if (mQueue!= null){
			mQueue.start();
		}
	}
	
	/* ------------------------------------------------------------------------- */
	/*  Override  OnClickListener                                */
	/* ------------------------------------------------------------------------- */

	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		
		// クリックされたView(Button)のリソースIDを取得
		int id = v.getId();

		// リソースIDで出し分け
		switch (id) {
		case R.id.btn_header_left:
			finish();
			break;
		
		default:
			// デフォルトアクション
			break;
		}
	}

	/* ------------------------------------------------------------------------- */
	/*  イベントハンドラ                                                          */
	/* ------------------------------------------------------------------------- */

	public void onClickMoreReport(View v){
		Logging.d("onClickMoreReport() called.");
		
		// Example: after a full first page, mOffset goes from 0 to 10 and the request asks for
		// rows 10 to 19. If that request fails, mOffset goes back to 0.
		mOffset = mOffset + 10;
		getSpotProductInfo();
	}
	
	/* ------------------------------------------------------------------------- */
	/*                  メソッド                                                  */
	/* ------------------------------------------------------------------------- */

	/**
	 * スポット商品情報の取得リクエストを送信
	 */
	private void getSpotProductInfo(){
		
		// ネットワークの接続チェック
		if (getNetworkStatus() == false){
			// With no connection, no request is sent and the spinner is never shown.
			showAlertDialog(mContext, 
							getString(R.string.popup_title_error),
							getString(R.string.popup_message_network_error));
			
			// 初回取得時のエラー
			if(mOffset == 0){
				// Only a failed first load replaces the screen with the no-data text. A failed
				// later page keeps the rows already shown.
				TextView tv = (TextView)findViewById(R.id.text_kenmin_menu_list_message);
				tv.setText(getString(R.string.common_message_not_data));
				tv.setVisibility(View.VISIBLE);
				mKenminMenuListView.setVisibility(View.GONE);
				mKenminMenuListView.removeFooterView(mKenminMenuListFooter);
			}else{
				// 追加読み込み失敗時はoffsetを戻す
				mOffset = mOffset - 10;
			}
			
		}else{
			String params = "";
			
			// Example: offset 10 with spot 5 gives "&offset=10&limit=10&spot_id=5". That string is
			// placed after the products path, and app_kind is appended last.
			params = params + "&" + "offset=" + String.valueOf(mOffset);
			params = params + "&" + "limit=" + String.valueOf(mLimit);
			params = params + "&" + "spot_id=" + String.valueOf(mSpotId);
			
			final String strURL = getString(R.string.request_domain) + 
								  getString(R.string.request_url_spot_products) + "&" + params + "&app_kind=" + getString(R.string.request_app_kind);
			
			// Volley delivers both callbacks on the main thread, so they can touch views and
			// mOffset directly. They also cannot run before the show() call below returns.
			final JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET,strURL,null,new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                	Logging.d("onResponse():" + response.toString());
	                	
	                	JsonUtilSpotProduct spotProductUtil = new JsonUtilSpotProduct();
	                	spotProductUtil.setResponseParams(response);
	                	
	                	if (spotProductUtil.getSpotProductCount() > 0){
	                		
	                		/* 県民メッセージ非表示 */
	                		TextView tv = (TextView)findViewById(R.id.text_kenmin_menu_list_message);
	                		tv.setVisibility(View.GONE);

	                		/* offset=0の場合は、起動時・リロード時と判断 */
	                		if(mOffset == 0){
		                		// mOffset 0 means the first page, so clearing makes that page
		                		// replace the list rather than add to it.
		                		mKenminMenuList.clear();
	                		}
	                		
	                		for(int i = 0; i < spotProductUtil.getSpotProductCount(); i++){
		                		mKenminMenuList.add(spotProductUtil.getSpotProductInfo(i));
	                		}
	                		mKenminMenuListView.setVisibility(View.VISIBLE);
	                		mListAdapter.notifyDataSetChanged();
	                		mKenminMenuListView.invalidateViews();
	                		
	                		// フッター削除（リスナー設定しなおし）
	                		mKenminMenuListView.removeFooterView(mKenminMenuListFooter);

	                		// 取得件数10件以上の時は、更に読み込む（次を見る）
	                		if(spotProductUtil.getSpotProductCount() >= 10  ){
	                			mKenminMenuListView.addFooterView(mKenminMenuListFooter);
	                		}
	                	}else{
	                		
	                		// An empty first page switches to the no-data text. An empty later
	                		// page means the previous full page was the last one, so only the
	                		// footer goes.
	                		if(mOffset == 0){
		                		TextView tv = (TextView)findViewById(R.id.text_kenmin_menu_list_message);
		                		tv.setText(getString(R.string.common_message_not_data));
		                		tv.setVisibility(View.VISIBLE);
		                		mKenminMenuListView.setVisibility(View.GONE);
		                		mKenminMenuListView.removeFooterView(mKenminMenuListFooter);
	                		}else{
	                			mKenminMenuListView.removeFooterView(mKenminMenuListFooter);
	                		}
	                	}
	                	
	                	if(mProgressDialog != null){
	                		mProgressDialog.dismiss();
	                	}
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                	Logging.d("onErrorResponse() called. error=" + error.toString());
	                	
	                	// 追加読み込み失敗時はoffsetを戻す
	                	if(mOffset > 0){
	                		// The check keeps a failed first load at 0. A failed page load, say at
	                		// 20, returns to 10, so tapping the footer, which is still attached,
	                		// asks for the same rows again.
	                		mOffset = mOffset - 10;
	                	}
	                	
	                	if(mProgressDialog != null){
	                		mProgressDialog.dismiss();
	                	}
	                	
						showAlertDialog(mContext, 
										getString(R.string.popup_title_network_error),
										getString(R.string.popup_message_top_server_error));
	                }
	            });
			
			// The request is queued before the dialog is shown. Both callbacks dismiss the dialog.
			mQueue.add(myReq);
			mProgressDialog.show();
		}
	}
}
