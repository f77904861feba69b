/*
 * Lists the spots near a given position for one event and returns the id of the chosen spot to the
 * calling activity. onCreate reads the event id and coordinates from the extras, hides the tag bar
 * of the shared event_spot_list layout and sends a single request. The response fills
 * mEventSpotList through the adapter. Tapping a row sets RESULT_OK with spot_id and finishes.
 * There are no categories or map, and the footer is never shown after a response.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.EventSpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilGpsStampInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.widget.EventSpotListAdapter;

import org.json.JSONObject;

public class GpsSpotListActivity extends TabiplaBaseActivity implements View.OnClickListener { 
	Activity mContext = null;
	private ProgressDialog mProgressDialog = null;
	public RequestQueue mQueue = null;
	/**
	 * Not sent in this screen's URL. It only decides whether a response replaces the list (at 0)
	 * or appends to it.
	 */
	private int mOffset = 0;
	private int mLimit = 10;
	private EventSpotListAdapter mAdapter = null;
	private ArrayList<EventSpotInfo> mEventSpotList = null;
	private ListView mEventSpotListView = null;
	private View mEventSpotListFooter = null;
	private int mEventId = 0;
	/**
	 * Coordinate strings from the extras, placed into the query without change.
	 */
	private String mLatitude = "";
	private String mLongitude = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.event_spot_list);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();	

		// The extras are read without a null check, so callers must supply event_id, latitude and
		// longitude.
		mEventId = bundle.getInt("event_id");
		mLatitude = bundle.getString("latitude");
		mLongitude = bundle.getString("longitude");
		
		setHeaderLayout(getString(R.string.btn_close), "現在地のスポットを選択", 0);
		
		mQueue = Volley.newRequestQueue(this);
		
	    
		//プログレスを生成
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		//タグ(ない)
		((LinearLayout) findViewById(R.id.linearlayout_event_spot_list_tag_main)).setVisibility(View.GONE);
		
		mEventSpotList = new ArrayList<EventSpotInfo>();
		mAdapter = new EventSpotListAdapter(mContext, mEventSpotList);
		mAdapter.setRequestVolley(mQueue);
		
		mEventSpotListView = (ListView)findViewById(R.id.list_event_spot_list);
		mEventSpotListFooter = getLayoutInflater().inflate(R.layout.event_list_footer, null);
		// The footer is attached before setAdapter, as older ListView versions require, and
		// removed again below.
		mEventSpotListView.addFooterView(mEventSpotListFooter);
		mEventSpotListView.setAdapter(mAdapter);

		mEventSpotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     @Override
		     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	 // Only taps on an item's root layout count as a selection, which leaves the
		    	 // footer row out.
		    	 if (view.getId() == R.id.linearLayout_event_spot_one_item_main) {
		    		 ListView listView = (ListView) parent;
		   		  	 EventSpotInfo item = (EventSpotInfo)listView.getItemAtPosition(position);

		   		  	Intent intent = new Intent();
	        		Bundle bundle = new Bundle();
	        		bundle.putInt("spot_id", item.id);
	        		intent.putExtras(bundle);
					// The caller receives spot_id in the result intent through onActivityResult.
					setResult(RESULT_OK, intent);
					finish();
		    	 }
		     }
		});
		
		mEventSpotListView.removeFooterView(mEventSpotListFooter);
		getEventSpotInfo();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// リクエスト実行をストップする.
		if(mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// リクエスト実行スタートする.
		if(mQueue != null) {
			mQueue.start();
		}
	}
	
	@Override
	public void onClick(View view) {
		Logging.d("onClick() called.");
		switch (view.getId()) {
		case R.id.btn_header_left:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Adds 10 to mOffset and repeats the same request. Since the URL carries no offset, the only
	 * effect is that the next response appends instead of replacing.
	 */
	public void onClickMoreReport(View view) {
		Logging.d("onClickMoreSpot() called.");

		mOffset = mOffset + 10;
		getEventSpotInfo();
	}
	
	/**
	 * The right image is always hidden here, and isMap is not read.
	 */
	private void setHeaderLayout(String leftButton, String title, int isMap) {
		LinearLayout layout = (LinearLayout)findViewById(R.id.header_layout);
		Button left = (Button)findViewById(R.id.btn_header_left);
		if (leftButton != null) {
			left.setVisibility(View.VISIBLE);
			left.setText(leftButton);
		} else {
			left.setVisibility(View.INVISIBLE);
		}
		
		ImageView right = (ImageView)findViewById(R.id.image_header_right);
		right.setVisibility(View.INVISIBLE);
		
		TextView titleText = (TextView)findViewById(R.id.text_header_title);
		if (title != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		} else {
			titleText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The user id comes from shared preferences, and the coordinates come from the extras. The
	 * query holds event_id, user_id, latitude, longitude and app_kind, with no paging parameters.
	 */
	private void getEventSpotInfo() {
		String param = "";
		param = param + "&latitude=" + mLatitude;
		param = param + "&longitude=" + mLongitude;
		
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		int userId = pref.getUserID(mContext);
		
		String url =  getString(R.string.request_domain)
				+ "gps_stamp_infos.json?"
				+ "event_id=" + String.valueOf(mEventId)
				+ "&user_id=" + String.valueOf(userId)
				+ "&" + param
				+ "&app_kind=" + getString(R.string.request_app_kind);
		
    	JsonObjectRequest eventSpotRequest = new JsonObjectRequest
    			(Request.Method.GET,
				url,
		    	null,
		    	new Response.Listener<JSONObject>() {
		    		public void onResponse(JSONObject response) {
		    			Logging.d("onResponse():" + response.toString());
		    			
		    			JsonUtilGpsStampInfo eventSpotUtil = new JsonUtilGpsStampInfo();
		    			eventSpotUtil.setResponseParams(response);
		    			
		    			TextView noneMessage = (TextView) findViewById(R.id.textView_event_spot_list_none);
		    			if (eventSpotUtil.getEventSpotCount() > 0) {
		    				noneMessage.setVisibility(View.GONE);
		    				
		    				// Only a response received while mOffset is 0 clears the existing
		    				// rows.
		    				if (mOffset == 0) {
		    					mEventSpotList.clear();
		    				}
		    				
		    				for (int i = 0; i < eventSpotUtil.getEventSpotCount(); i++) {
		    					mEventSpotList.add(eventSpotUtil.getEventSpotInfo(i));
		    				}

		    				mEventSpotListView.setVisibility(View.VISIBLE);
		    				mAdapter.notifyDataSetChanged();
		    				mEventSpotListView.invalidateViews();
		    				
		    				//一覧最下部(廃止)
		    				mEventSpotListView.removeFooterView(mEventSpotListFooter);
		    			} else {
		    				// An empty response at offset 0 hides the list and shows the "none"
		    				// message; at a nonzero offset the loaded rows stay.
		    				if (mOffset == 0) {
		    					mEventSpotListView.setVisibility(View.GONE);
		    					noneMessage.setVisibility(View.VISIBLE);
		    					
		    					mEventSpotListView.removeFooterView(mEventSpotListFooter);
		    				} else {
		    					mEventSpotListView.removeFooterView(mEventSpotListFooter);
		    				}
		    			}
		    			
		    			if (mProgressDialog != null) mProgressDialog.dismiss();
		    		}
		    	}, new Response.ErrorListener() { 
	    		public void onErrorResponse(VolleyError error) { 
	    			Logging.d("onErrorResponse() called. error=" + error.toString());
	    			// Unlike the event spot list, mOffset is not rolled back here.
	    			if (mProgressDialog != null) mProgressDialog.dismiss();
	    			
	    			// The alert is posted to this thread's message queue, so it shows after the
	    			// error callback has returned.
	    			Handler handler = new Handler();
	    			handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
		                }
	    			});
	    		} 
	    	});
    	//キューに入れる
    	mQueue.add(eventSpotRequest);
    	// The dialog is shown after the request is queued, and both callbacks dismiss it.
    	mProgressDialog.show();
	}
}
