/*
 * Fetches the reports for one spot in pages of ten and lists them, with a footer row for loading
 * further pages. It can open a user's detail screen from a row. onCreate reads the title and spot
 * id from the launching Intent, builds an adapter over a list the activity keeps, and calls
 * getReportInfo. onClickMoreReport advances mOffset by 10 and calls it again. getReportInfo's
 * Volley callbacks fill or reset the list, choose between the list and the no-data text, keep the
 * footer only after a full page, and roll mOffset back on failure. The queue is paused and resumed
 * with the activity, and onDestroy closes any open spinner.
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
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilReport;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.ReportListAdapter;

import org.json.JSONObject;

/**
 * スポット詳細画面（レポート情報View方式）.
 * 
 */
public class SpotDetailReportMainActivity extends TabiplaBaseActivity implements View.OnClickListener{

	/* インスタンス変数 */
	private Activity mContext = null;
	/**
	 * Shown after each queued request and dismissed by either callback or by onDestroy.
	 */
	private ProgressDialog mProgressDialog = null;;
	/**
	 * Also passed to ReportListAdapter, so the activity's stop and start calls apply to the queue
	 * the adapter holds.
	 */
	public RequestQueue mQueue = null;
	
	/**
	 * Start row of the next page. It moves only in steps of 10: up in onClickMoreReport, down on a
	 * failed fetch.
	 */
	private int mOffset = 0;
	private int mLimit = 10;
	private ReportListAdapter mAdapter = null;
	/**
	 * Owned here and shared with the adapter. Callbacks modify this same instance and then notify
	 * the adapter.
	 */
	private ArrayList<ReportInfo> mReportList = null;
	private ListView mReportListView = null;
	/**
	 * The "next" row, attached only when the latest page held at least 10 reports.
	 */
	private View mReportListFooter = null;
	
	private String mReportTitle = "";
	/**
	 * 0 if the Intent lacks spot_id, since Bundle.getInt defaults to 0.
	 */
	private int mReportSpotId = 0;
	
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
		setContentView(R.layout.spot_detail_report_list);
		
		/* 一旦テキストは非表示にする */
		((TextView)findViewById(R.id.text_report_list_message)).setVisibility(View.GONE);
		
		/* データ受け取り */
		Intent intent = getIntent();
		// This screen reads the key "title", not "spot_title", so launchers must pass title and
		// spot_id as extras. Without extras getExtras returns null.
		Bundle bundle = intent.getExtras();

		mReportTitle = bundle.getString("title");
		mReportSpotId = bundle.getInt("spot_id");

		// A null title leaves the header title hidden via changeHeaderLayout.
		changeHeaderLayout(getString(R.string.btn_close), mReportTitle, null);
		
		/* volley初期化 */
		mQueue = Volley.newRequestQueue(this);
		
		/* リストデータとアダプタの生成 */
		mReportList = new ArrayList<ReportInfo>();
		mAdapter = new ReportListAdapter(mContext,mReportList);
		mAdapter.setRequestVolley(mQueue);
		
		/* リストビュー取得 */
		mReportListView = (ListView)findViewById(R.id.listview_report_list);

		/* フッターView設定 */
		mReportListFooter = getLayoutInflater().inflate(R.layout.report_list_footer, null);
		// The footer is added before setAdapter so the list can take and drop the footer later.
		// Older platform versions allow footers only before an adapter is set. It is detached
		// again below until a full page arrives.
		mReportListView.addFooterView(mReportListFooter);

		/* リストビューにアダプタをセット */
		mReportListView.setAdapter(mAdapter);
		
		/* リストのセルが選択された時、処理. */
		mReportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,  int position, long id) {
			    
				// クリックされたViewのリソースIDを取得う
	            int id_res = view.getId();
	            
	            /*　各コンポーネントの処理  */
	            switch (id_res){
	            // Only a clicked row whose view id matches image_report_user does anything. Any
	            // other id falls to the empty default.
	            case R.id.image_report_user:
	            	Logging.d("ImageView onItemClick() called.");
	            	
	                ListView listview = (ListView) parent;
	                // getItemAtPosition goes through the ListView, so the position is resolved
	                // against the footer-wrapped adapter and yields the row's ReportInfo.
	                ReportInfo item = (ReportInfo) listview.getItemAtPosition(position);
	               
	                ((SpotDetailReportMainActivity)mContext).userDetailInfoDisplay(item);
	                
	            	break;
	            default:
	                break;
	            }
			}
		});
		// The footer stays detached until onResponse sees a full page.
		mReportListView.removeFooterView(mReportListFooter);
		
		/* プログレスバー設定 */
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		/* Request送信 */
		getReportInfo();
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
	
	/**
	 * 終了時はプログレスダイアログを閉じる
	 */
	@Override
	protected void onDestroy() {
		// Closing the spinner here keeps its window from staying attached when the activity ends
		// while a request is still pending.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		super.onDestroy();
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
		
		// Example: 0 becomes 10, so rows 10 to 19 are requested. Both failure paths subtract 10
		// again.
		mOffset = mOffset + 10;
		getReportInfo();
	}
	
	/* ------------------------------------------------------------------------- */
	/*                  メソッド                                                  */
	/* ------------------------------------------------------------------------- */

	/**
	 * レポート一覧の取得リクエストを送信
	 */
	private void getReportInfo(){
		
		// ネットワークの接続チェック
		if (getNetworkStatus() == false){
			showAlertDialog(mContext, 
							getString(R.string.popup_title_error),
							getString(R.string.popup_message_network_error));
			
			// 初回取得時のエラー
			if(mOffset == 0){
				// Only when nothing has loaded yet is the list hidden behind the no-data message.
				TextView tv = (TextView)findViewById(R.id.text_report_list_message);
				tv.setText(getString(R.string.common_message_not_data));
				tv.setVisibility(View.VISIBLE);
				mReportListView.setVisibility(View.GONE);
				mReportListView.removeFooterView(mReportListFooter);
			}else{
				// Without a network, the offset is put back so the footer, still attached, asks
				// for the same page next time.
				mOffset = mOffset - 10;
			}
			
		}else{
			String params = "";
			
			// Example: first load of spot 7 gives "&offset=0&limit=10&spot_id=7", placed after the
			// reports path and followed by app_kind.
			params = params + "&" + "offset=" + String.valueOf(mOffset);
			params = params + "&" + "limit=" + String.valueOf(mLimit);
			params = params + "&" + "spot_id=" + String.valueOf(mReportSpotId);
			
			final String strURL = getString(R.string.request_domain) + 
								  getString(R.string.request_url_reports) + "&" + params + "&app_kind=" + getString(R.string.request_app_kind);
			
			// Both listeners run on the main thread, which lets them update views and mOffset
			// without locking.
			final JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET,strURL,null,new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                	Logging.d("onResponse():" + response.toString());
	                	
	                	JsonUtilReport reportInfoUtil = new JsonUtilReport();
	                	reportInfoUtil.setResponseParams(response);
	                	
	                	if (reportInfoUtil.getReportCount() > 0){
	                		
	                		/* レポートメッセージ非表示 */
	                		TextView tv = (TextView)findViewById(R.id.text_report_list_message);
	                		tv.setVisibility(View.GONE);
	                		
	                		/* offset=0の場合は、起動時・リロード時と判断 */
	                		if(mOffset == 0){
		                		// A response for offset 0 is treated as a fresh start, so older
		                		// rows are dropped instead of duplicated.
		                		mReportList.clear();
	                		}
	                		
	                		for(int i = 0; i < reportInfoUtil.getReportCount(); i++){
		                		mReportList.add(reportInfoUtil.getReportInfo(i));
	                		}
	                		mReportListView.setVisibility(View.VISIBLE);
	                		mAdapter.notifyDataSetChanged();
	                		mReportListView.invalidateViews();
	                		
	                		// フッター削除（リスナー設定しなおし）
	                		mReportListView.removeFooterView(mReportListFooter);

	                		// 取得件数10件以上の時は、更に読み込む（次を見る）
	                		if(reportInfoUtil.getReportCount() >= 10  ){
	                			mReportListView.addFooterView(mReportListFooter);
	                		}
	                	}else{
	                		
	                		// At offset 0 an empty result shows the no-data text. Past the first
	                		// page it just means the previous full page was the end.
	                		if(mOffset == 0){
		                		TextView tv = (TextView)findViewById(R.id.text_report_list_message);
		                		tv.setText(getString(R.string.common_message_not_data));
		                		tv.setVisibility(View.VISIBLE);
		                		mReportListView.setVisibility(View.GONE);
		                		mReportListView.removeFooterView(mReportListFooter);
	                		}else{
	                			mReportListView.removeFooterView(mReportListFooter);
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
	                	
	                	if(mOffset > 0){
	                		// For example, a failed load at 30 returns to 20. A failed first load
	                		// stays at 0.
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
			
			// The request is queued first, then the spinner is shown. The callback that dismisses
			// it can only run after this method returns.
			mQueue.add(myReq);
			mProgressDialog.show();
		}
	}

	
	/* ------------------------------------------------------------------------- */
	/*                   画面遷移関連                                              */
	/* ------------------------------------------------------------------------- */

	/**
	 * 口コミの投稿ユーザー詳細画面の表示
	 */
	private void userDetailInfoDisplay(ReportInfo item){
		
		// The user detail screen receives only the report's user_id as the "user_id" extra.
		final Intent intent = new Intent(mContext,UserInfoActivity.class);
		final Bundle bundle = new Bundle();
		
		bundle.putInt("user_id", item.user_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * スポット詳細画面の表示
	 */
	private void spotDetailInfoDisplay(ReportInfo item){
		
		// The spot screen gets "startKind" set to "reportList" along with the report's spot_id.
		final Intent intent = new Intent(mContext,SpotMainActivity.class);
		final Bundle bundle = new Bundle();
		
		bundle.putString("startKind", "reportList");
		bundle.putInt("spot_id", item.spot_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
