/*
 * Lists events fetched from the server page by page and opens EventCouponMainActivity for a tapped
 * row. onCreate checks the login flag, sets up the Volley queue, an adapter over mEventList and
 * the list view, then calls getEventCouponInfo for the first page; onClickMoreReport advances
 * mOffset and calls it again. Each response appends to mEventList, clearing it first when mOffset
 * is 0, and shows the more-footer only after a full page; an error rolls mOffset back and shows a
 * network alert. mOffset, mEventList and mUserNoLogin are shared by onCreate, the paging method
 * and the Volley callbacks.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.Activity.MyPageActivity;
import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.EventInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilEvent;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.widget.EventListAdapter;

import org.json.JSONObject;

/**
 * イベント一覧を表示する画面クラス
 */
public class EventCouponListActivity extends TabiplaBaseActivity implements View.OnClickListener{

	Activity mContext = null;
	private ProgressDialog mProgressDialog = null;	//通信時にクルクルさせるやつ
	public RequestQueue mQueue = null;				//通信用のクラス
	/**
	 * Offset of the first event in the most recently requested page; 0 means the first page.
	 */
	private int mOffset = 0;						//現在のイベントリストの最後は何番目？
	/**
	 * Page size sent as "limit"; onClickMoreReport and the footer check use the literal 10, which
	 * matches this value.
	 */
	private int mLimit = 10;						//1回の通信で取得するリストの数
	private EventListAdapter mAdapter = null;		//クーポンリストアダプター

	private ArrayList<EventInfo> mEventList = null;		// イベント一覧情報
	private ListView mEventListView = null;     			// イベント一覧
	private View mEventListFooter = null;				//フッター

	/**
	 * Set when the user is not logged in, so the empty-list alert is not shown on top of the login
	 * dialog.
	 */
	private boolean mUserNoLogin = false;

	/**********
     * ライフサイクルフック
     ***********/
	/**
	 * onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		//画面のレイアウトをセット
		setContentView(R.layout.select_event_coupon_list);
		changeHeaderLayout(getString(R.string.btn_close), "イベント・クーポン", null);
		
		//ログイン状態を取得
		mUserNoLogin = false;
		boolean loginStatus = TabiplaSharedPreferences.getInstance().getUserLoginStatus(this);
		if(loginStatus == false){
			// The dialog does not stop the fetch below, which still runs for a user who is not
			// logged in.
			new AlertDialog.Builder(this)
				.setTitle("お知らせ")
				.setMessage("ログインをしてください。")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// マイページに遷移
						Intent myPageIntent = new Intent(mContext,MyPageActivity.class);
						startActivity(myPageIntent);
						finish();
					}
				})
				.show();
			mUserNoLogin = true;
		}
		
		
		/*
		 * イベント一覧取得
		 */
		//通信用
		mQueue = Volley.newRequestQueue(this);		//RequestQueue作成
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		mEventList = new ArrayList<EventInfo>();
		// The adapter keeps a reference to mEventList, so appending to the list and calling
		// notifyDataSetChanged refreshes the rows without a new adapter.
		mAdapter = new EventListAdapter(mContext, mEventList);
		mAdapter.setRequestVolley(mQueue);
		// イベント一覧のリスト生成
		mEventListView = (ListView) findViewById(R.id.list_event_list);
		// イベント一覧のフッター生成
		mEventListFooter = getLayoutInflater().inflate(R.layout.event_list_footer, null);
		// Adding the footer before setAdapter makes the list wrap its adapter, so the footer can
		// later be removed and added again; it is removed straight away until a full page arrives.
		mEventListView.addFooterView(mEventListFooter);
		mEventListView.setAdapter(mAdapter);
		mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows whose root view has this id open the event; other views, such as the
				// footer, are ignored.
				if(view.getId() == R.id.imageView_event_list_background) {
					ListView listView = (ListView) parent; 
					EventInfo item = (EventInfo) listView.getItemAtPosition(position);
					//イベント・クーポンメイン画面を起動
					Intent intent = new Intent(mContext, EventCouponMainActivity.class);
					Bundle bundle = new Bundle();
					// The event's own JSON is forwarded for the next screen to parse.
					bundle.putString("eventJson", item.jsonString);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		mEventListView.removeFooterView(mEventListFooter);

		// First request runs with mOffset 0.
		getEventCouponInfo();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// 通信用のスレッドを止める
		if(mQueue != null) {
			mQueue.stop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 通信用のスレッドをスタート
		if(mQueue != null) {
			mQueue.start();
		}
	}


	/***********************************************************************************
	* Public Method
	*
	***********************************************************************************/

	/**
	 * [LOG] onClick()
	 */
	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");

		switch(v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		}
	}
	

	/**
	 * クーポンイベント一覧を追加読み込み
	 * @param v
	 */
	public void onClickMoreReport(View v) {
		Logging.d("onClickMoreSpot() called.");
		// The offset advances before the request runs. A failed request rolls it back,
		// so the next tap asks for the same page again.
		mOffset += 10;
		getEventCouponInfo();
	}


	/***********************************************************************************
     * Private Method
     ***********************************************************************************/
	/**
	 * イベントクーポン一覧を取得
	 */
	private void getEventCouponInfo() {
		
    	TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		int userId = pref.getUserID(mContext);
		
		
		
		// The GET query carries offset, limit, user id and app kind.
		String url = getString(R.string.request_domain) + "events.json?"
                + "offset=" + String.valueOf(mOffset)
                + "&limit=" + String.valueOf(mLimit)
                + "&user_id=" + String.valueOf(userId)
                + "&app_kind=" + getString(R.string.request_app_kind);

		//JSONObjectとしてResponseするときのコールバック
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.GET,
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logging.d("onResponse():" + response.toString());
						// レスポンス文字列を解析
						JsonUtilEvent eventUtil = new JsonUtilEvent();
						
						// パラメタの設定
						eventUtil.setResponseParams(response);
						
						// イベント一覧のデータ設定(イベントが取得できた場合)
						if(eventUtil.getEventCount() > 0) {
							// 新規読込の場合は初期化
							if (mOffset == 0) {
								// A first-page response replaces the list instead of appending to
								// it.
								mEventList.clear();
							}
							for(int i=0; i<eventUtil.getEventCount(); i++) {
								mEventList.add(eventUtil.getEventInfo(i));
							}
							mEventListView.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
							mEventListView.invalidateViews();
							mEventListView.removeFooterView(mEventListFooter);
							// A full page of 10 or more brings the footer back, because more may
							// exist; a page of 7 leaves it off.
							if (eventUtil.getEventCount() >= 10) {
								mEventListView.addFooterView(mEventListFooter);
							}
						} else {
							// No events on the first page hides the list and, for a logged-in
							// user, shows an alert whose button closes the screen.
							if (mOffset == 0) {
								// 一件もない場合は、リストを非表示にし、アラートメッセージを表示。
								mEventListView.setVisibility(View.GONE);
								mEventListView.removeFooterView(mEventListFooter);
								if(mUserNoLogin == false){
									new AlertDialog.Builder(mContext)
										.setTitle("お知らせ")
										.setMessage("現在開催中のイベントはございません。")
										.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										})
										.setCancelable(false)
										.show();
								}
							} else {
								// An empty later page happens when the total is an exact multiple
								// of the page size, for example 20 events and a third request;
								// only the footer goes away.
								mEventListView.removeFooterView(mEventListFooter);
							}
						}

						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logging.d("onErrorResponse() called. error=" + error.toString());
						// The guard keeps the first page at 0 when it fails.
						if (mOffset > 0) {
							mOffset -= 10;
						}

						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						// The alert is posted to run after the current callback, once the progress
						// dialog is dismissed.
						Handler handler = new Handler();
						handler.post(new Runnable() {
							public void run() {
								showAlertDialog(mContext,
									getString(R.string.popup_title_network_error),
									getString(R.string.popup_message_top_server_error));
							}
						});
					}
				}

			);

			mQueue.add(jsObjRequest);
			// The dialog is shown after the request is queued; Volley delivers the callbacks later
			// on the main thread, so their dismiss always comes after this show.
			mProgressDialog.show();
		}

}
