/*
 * Lists spots near the position stored in the application object, fetched page by page with
 * Volley, and opens the report screen either for a tapped spot or for a new place. mOffset is the
 * paging cursor: it is moved forward 10 before each "more" request, moved back if the request
 * cannot be sent or fails, and a value of 0 means the list is replaced and an empty reply shows
 * the no-data message. After each page the footer "more" view is removed and added back only when
 * the page is full, so it disappears once the server runs out. All requests go through a queue
 * made in onCreate and stopped in onDestroy.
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
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilSpot;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.SpotListAdapter;

import org.json.JSONObject;

public class DestinationReportMainActivity extends TabiplaBaseActivity implements View.OnClickListener {

	/*
	=====================================================================
    フィールド
    =====================================================================
     */
	//このアクティビティの処理を実行するActivity
    private Activity mContext = null;
    //プログレスダイアログ
    private ProgressDialog mProgressDialog = null;
	/**
	 * The same queue is handed to the adapter through setRequestVolley, so stopping it in
	 * onDestroy also stops whatever the adapter sent through it.
	 */
	public RequestQueue mQueue = null;

	/**
	 * Index of the first spot to request; it only changes in steps of 10.
	 */
	private int mOffset = 0;
	//表示スポット数
	private int mLimit = 10;
	
	//レイアウト用変数
	/** スポットの一覧 */
	ArrayList<SpotInfo> mSpotList = null;
	/** リスト用アダプター */
	SpotListAdapter mAdapter = null;
	/** スポットリスト表示用リストビュー */
	ListView mSpotListView = null;
	/** さらに表示する内容を記述したフッター */
	View mSpotListFooter = null;

	/*
	=====================================================================
    初期化処理など
    =====================================================================
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.d("onCreate() called.");

        mContext = this;

        // レイアウトを設定
        setContentView(R.layout.destination_report_main);
        //リクエストキューの生成
        mQueue = Volley.newRequestQueue(this);

        //スポットリスト関連設定
        mSpotList = new ArrayList<SpotInfo>();
        mAdapter = new SpotListAdapter(mContext,mSpotList);
        mAdapter.setRequestVolley(mQueue);
        mSpotListView = (ListView)findViewById(R.id.listview_destination_report_list);
        mSpotListFooter = getLayoutInflater().inflate(R.layout.spot_list_footer, null);
        // Added before setAdapter, as older ListView versions require, so the "more" footer is
        // present even before the first reply.
        mSpotListView.addFooterView(mSpotListFooter);
        mSpotListView.setAdapter(mAdapter);
        mSpotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		ListView listView = (ListView) parent;
        		//選択されたスポットを取得
        		SpotInfo spot = (SpotInfo) listView.getItemAtPosition(position);

				//インテント生成
				Intent intent = new Intent(mContext,ReportRegistActivity.class);
				//値を渡す
	    		Bundle bundle = new Bundle();
	    		
	    		// Extras read by ReportRegistActivity for an existing spot; the new-place button
	    		// sends only startKind.
	    		bundle.putString("startKind", "destination_report_spot");
	    		bundle.putInt("spot_id", spot.id);
	    		bundle.putString("spot_name",spot.spot_name);
	    		
	    		intent.putExtras(bundle);
				//アクティビティの起動
		        startActivity(intent);
			}
		});
        //ヘッダーを設定する
		changeHeaderLayout(getString(R.string.btn_top),getString(R.string.destination_report_header_title),getString(R.string.btn_new_place));
		//プログレスダイアログの設定
		mProgressDialog = new ProgressDialog(this);
		// Shown in getSpotInfo after the request is queued, and dismissed by both response
		// listeners.
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		//スポット探し処理
		getSpotInfo();
	}

	@Override
	protected void onDestroy() {
		//リクエストキューの停止
		if(mQueue != null){
			mQueue.stop();
		}
		super.onDestroy();
	}

	/*
	=====================================================================
    メソッド
    =====================================================================
     */
	/**
     * ボタンがクリックされた場合に呼び出されます
     * @param v ボタン
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_left:
				//TOPに戻る
				finish();
				break;
			case R.id.btn_header_right:
				//新しい場所を追加にする
				Intent intent = new Intent(mContext,ReportRegistActivity.class);
				//値を渡す
	    		Bundle bundle = new Bundle();
	    		
	    		bundle.putString("startKind", "destination_report_new_place");
	    		
	    		intent.putExtras(bundle);
				//アクティビティの起動
		        startActivity(intent);
				break;
		}
	}
	
	/**
	 * スポットのさらに表示がクリックされたら実行される
	 * @param v
	 */
	public void onClickMoreSpot(View v){
		Logging.d("onClickMoreSpot() called.");
		// Moves to the next page first; getSpotInfo undoes this when there is no network or the
		// request fails. For example, after the first page, 0 becomes 10 and the request asks for
		// offset=10&limit=10.
		mOffset = mOffset + 10;
		//地点取得
		getSpotInfo();
	}
	
	private void getSpotInfo(){
    	String params = "";

        final TextView noDataTextView = (TextView)findViewById(R.id.text_destination_report_list_message);

		//ネットワーク接続チェック
		if(!getNetworkStatus()){
			//ネットワークがつながっていないメッセージを出す
			showAlertDialog(mContext, getString(R.string.popup_title_error), getString(R.string.popup_message_network_error));
			// On the first page a failure leaves nothing to show, so the no-data message appears;
			// on a later page the offset goes back so the next "more" tap retries the same page.
			if(mOffset == 0){
				//データなしの表示をする
				noDataTextView.setVisibility(View.VISIBLE);
				mSpotListView.setVisibility(View.GONE);
			}else{
				mOffset = mOffset - 10;
			}
    	}else{
    		//アプリケーション情報を取得
    		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
    		//緯度経度を取得
    		double latitude = app.getLatitude();
    		double longitude = app.getLongitude();
    		
        	// For example, offset 20 gives "&offset=20&limit=10", followed by "&pos=" and the
        	// stored latitude and longitude joined by a comma.
        	params	+=	"&"+"offset=" + String.valueOf(mOffset)+"&limit="+mLimit;
    		params	+=	"&"+"pos="+String.valueOf(latitude)+","+String.valueOf(longitude);

    		//リクエスト実行
    		String url = getResources().getString(R.string.request_domain) + getResources().getString(R.string.request_url_spots) + 
        			"&"+params + "&app_kind=" + getString(R.string.request_app_kind);
        	JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
        			new Response.Listener<JSONObject>() {
        				@Override
        				public void onResponse(JSONObject response) {
        					Logging.d("onResponse():"+ response.toString());
        					
        					//Json解析クラス
            				JsonUtilSpot spotUtil = new JsonUtilSpot();
            				spotUtil.setResponseParams(response);
            				// With offset 0 the list is cleared first, so a first page replaces
            				// old rows; later pages are appended.
            				if(spotUtil.getSpotCount() > 0){
            					//0の場合
            					if(mOffset == 0){
                					//配列をクリアして
            						mSpotList.clear();
        						}
            					//配列に格納
            					for(int i=0;i<spotUtil.getSpotCount();i++){
            						mSpotList.add(spotUtil.getSpotInfo(i));
            					}
            					//データなしの表示を消す
				        		noDataTextView.setVisibility(View.GONE);
				        		mSpotListView.setVisibility(View.VISIBLE);
			            		//Adapterにデータの再セットしてデータの再取得
		                		mAdapter.notifyDataSetChanged();
		                		//次のページがない場合の処理
		                		mSpotListView.removeFooterView(mSpotListFooter);
    	                		// The footer is removed and re-added only for a full page, e.g. a
    	                		// reply of 7 spots leaves no footer, while 10 puts it back at the
    	                		// end.
    	                		if(spotUtil.getSpotCount()>=10){
    	                			//10件以上取得できた場合は次のページがあり得るのでフッターを表示する
    	                			mSpotListView.addFooterView(mSpotListFooter);
    	                		}
            				}else{
            					//取得件数0件の場合
            					if(mOffset == 0){
            						//一度も取得してない場合データなしの表示をする
				            		noDataTextView.setVisibility(View.VISIBLE);
				            		mSpotListView.setVisibility(View.GONE);
                				}else{
                					//もっと見ている途中だった場合その後のデータがなかったから次のページを削除
									mSpotListView.removeFooterView(mSpotListFooter);
                				}
            				}
        					//ダイアログを消す
		                	if(mProgressDialog != null){
		                		mProgressDialog.dismiss();
		                	}
        				}
        			},
        			new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logging.d("onErrorResponse() called. error="+error.toString());
							//ダイアログを消す
		                	if(mProgressDialog != null){
		                		mProgressDialog.dismiss();
		                	}
							//通信失敗　データなしの表示をする
							if(mOffset == 0){
			            		noDataTextView.setVisibility(View.VISIBLE);
			            		mSpotListView.setVisibility(View.GONE);
							}else{
								// Undoes the advance from onClickMoreSpot so a retry asks for the
								// same offset.
								mOffset = mOffset - 10;
							}
							//通信周りのエラーメッセージを出す
		                    showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
						}
					});
        	mQueue.add(req);

        	// Volley delivers responses on the main thread, so a reply cannot be handled before
        	// this show() and its dismiss always comes after it.
        	mProgressDialog.show();
    	}

	}
	
}
