/*
 * Shows the spots of one event, fetched from the server ten at a time, either as a list filtered
 * by category tags or as markers on a Google map. onCreate parses the event JSON from the extras,
 * builds one tag view per category and sets up the list with a "more" footer, then sends the first
 * request. getEventSpotInfo builds the query from mOffset, the selected category index and the
 * area kind. Its Volley callbacks fill mEventSpotList, which feeds both the adapter and the map
 * markers. A tag tap resets the offset and reloads, a footer tap asks for the next page, and the
 * header's right image switches between list and map.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.EventInfo;
import jp.dorvorix.android.tatsuno.bean.EventSpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilEvent;
import jp.dorvorix.android.tatsuno.json.JsonUtilEventSpot;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.EventSpotListAdapter;

import org.json.JSONObject;

public class EventSpotListActivity extends TabiplaBaseActivity implements View.OnClickListener { 
	Activity mContext = null;
	private ProgressDialog mProgressDialog = null;
	public RequestQueue mQueue = null;
	/**
	 * Paging offset sent to the server. Each footer tap adds 10, a category change resets it to 0,
	 * and a failed request takes the 10 back. A response that arrives while it is 0 replaces the
	 * list; any other response appends to it.
	 */
	private int mOffset = 0;
	/**
	 * Page size sent as limit. The offset step and the footer threshold use a literal 10, so
	 * paging stays consistent only while this is also 10.
	 */
	private int mLimit = 10;
	private EventSpotListAdapter mAdapter = null;
	/**
	 * Handed to the adapter at creation and afterwards only cleared or appended to, never
	 * reassigned. The map markers are also built from this list.
	 */
	private ArrayList<EventSpotInfo> mEventSpotList = null;
	private ListView mEventSpotListView = null;
	/**
	 * Added before setAdapter and removed again at once; the response handler re-adds it only when
	 * a full page arrives.
	 */
	private View mEventSpotListFooter = null;
	
	private EventInfo mEventInfo = null;
	/**
	 * Index into mEventInfo.eventCategoryList of the highlighted tag. mCategoryTotalCount is the
	 * number of tag views and stays 0 when the event has no categories.
	 */
	private int mCategoryNowCount = 0;
	private int mCategoryTotalCount = 0;
	
	/**
	 * Taken from the intent extras; together with mAreaId it chooses the area filter in
	 * getEventSpotInfo.
	 */
	private String mAreaKind = "";
	private int mAreaId = 0;
	private String mTitle = "";
	
	private GoogleMap mMap = null;
    private CameraUpdate mCamera = null;
	/**
	 * True while the map layout is shown in place of the tag bar and the list.
	 */
	private boolean mGoogleMapActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.event_spot_list);
		
		Intent intent = getIntent();
		// The extras are read without a null check, so this activity expects to be started with
		// name, areaKind, id and eventJson.
		Bundle bundle = intent.getExtras();	
		mTitle = bundle.getString("name");
		mAreaKind = bundle.getString("areaKind");
		mAreaId = bundle.getInt("id");
		setHeaderLayout(getString(R.string.btn_close), mTitle, 0);
		
		mQueue = Volley.newRequestQueue(this);
		
	    
		//プログレスを生成
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		//タグ
		String eventInfoJson = bundle.getString("eventJson");
		JsonUtilEvent eventUtil = new JsonUtilEvent();
		mEventInfo = eventUtil.parseEventJson(eventInfoJson);
		// Tags are built only when the event has categories; otherwise the tag bar stays empty and
		// requests carry no category filter.
		if (mEventInfo.eventCategoryList != null && mEventInfo.eventCategoryList.size() > 0) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.linearlayout_event_spot_list_tag_main);
			mCategoryTotalCount = mEventInfo.eventCategoryList.size();
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < mEventInfo.eventCategoryList.size(); i++) {
				LinearLayout addLayout = (LinearLayout) inflater.inflate(R.layout.event_spot_list_tag_one_item, null);
				final TextView tagText = (TextView) addLayout.findViewById(R.id.textView_event_spot_list_tag_text);
				tagText.setText(mEventInfo.eventCategoryList.get(i).eventCategoryName);

				// A final copy of the loop index, so each tag's listener passes its own position
				// to changeList.
				final int tagCount = i;
				addLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeList(tagCount);
	                }
				});
				
				// The first tag starts highlighted because mCategoryNowCount starts at 0.
				if (i == 0) {
					addLayout.setBackgroundResource(R.drawable.frame_event_spot_tag_on);
					tagText.setTextColor(getResources().getColor(R.color.white));
				} else {
					addLayout.setBackgroundResource(R.drawable.frame_event_spot_tag);
					tagText.setTextColor(getResources().getColor(R.color.light_blue));
				}
				ll.addView(addLayout);
			}
		}
		
		mEventSpotList = new ArrayList<EventSpotInfo>();
		mAdapter = new EventSpotListAdapter(mContext, mEventSpotList);
		mAdapter.setRequestVolley(mQueue);
		
		mEventSpotListView = (ListView)findViewById(R.id.list_event_spot_list);
		mEventSpotListFooter = getLayoutInflater().inflate(R.layout.event_list_footer, null);
		// The footer is attached before setAdapter, since ListView requires footers to be added
		// before the adapter on older platform versions.
		mEventSpotListView.addFooterView(mEventSpotListFooter);
		mEventSpotListView.setAdapter(mAdapter);

		mEventSpotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     @Override
		     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	 // Only taps on an item's root layout open the detail screen, which leaves the
		    	 // footer row out.
		    	 if (view.getId() == R.id.linearLayout_event_spot_one_item_main) {
		    		 ListView listView = (ListView) parent;
		   		  	 EventSpotInfo item = (EventSpotInfo)listView.getItemAtPosition(position);

		    		Intent intent = new Intent(mContext,EventSpotDetailActivity.class);
					Bundle bundle = new Bundle();
					// The detail screen receives the spot's raw JSON rather than an id.
					bundle.putString("eventSpotJson", item.jsonString);
					intent.putExtras(bundle);
					startActivity(intent);
		    	 }
		     }
		});
		
		// Removing the footer here keeps it hidden until a response shows that more pages may
		// exist.
		mEventSpotListView.removeFooterView(mEventSpotListFooter);
		
		//GoogleMap初期化
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		
		// getEventSpotInfo() reads the category at mCategoryNowCount; an event without categories
		// asks for all of its spots.
		getEventSpotInfo();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// リクエスト実行をストップする.
		if(mQueue != null) {
			// RequestQueue.stop halts dispatch while the screen is paused; requests still queued
			// resume when onResume calls start.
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

		case R.id.image_header_right:
			toggleGoogleMapLayout();
			break;
			
		default:
			break;
		}
	}
	/**
	 * Asks for the next page of 10; for example, after the first page the offset goes from 0 to
	 * 10. The response appends to the list, and on failure the error listener moves the offset
	 * back.
	 */
	public void onClickMoreReport(View view) {
		Logging.d("onClickMoreSpot() called.");

		mOffset = mOffset + 10;
		getEventSpotInfo();
	}
	
	/**
	 * Restyles the tags so that only tagCount is highlighted, then reloads from the first page.
	 * This assumes the tag container's children are exactly the tag views, in category order.
	 */
	private void changeList(int tagCount) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearlayout_event_spot_list_tag_main);
		for (int i = 0; i < mCategoryTotalCount; i++) {
			LinearLayout tagView = (LinearLayout) ll.getChildAt(i);
			TextView tagText = (TextView) tagView.findViewById(R.id.textView_event_spot_list_tag_text);

			if (i == tagCount) {
				tagView.setBackgroundResource(R.drawable.frame_event_spot_tag_on);
				tagText.setTextColor(getResources().getColor(R.color.white));
			} else {
				tagView.setBackgroundResource(R.drawable.frame_event_spot_tag);
				tagText.setTextColor(getResources().getColor(R.color.light_blue));
			}
		}
		
		mCategoryNowCount = tagCount;
		// Resetting to 0 makes the response replace the current rows instead of appending to them.
		mOffset = 0;
		getEventSpotInfo();
	}
	
	/**
	 * When isMap is 0 the right image shows a pin (list mode); any other value shows the list icon
	 * (map mode). A null label hides its view as INVISIBLE, so the header keeps its spacing.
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
		if (isMap == 0) {
			right.setImageResource(R.drawable.pin);
		} else {
			right.setImageResource(R.drawable.icon_list);
		}
		
		TextView titleText = (TextView)findViewById(R.id.text_header_title);
		if (title != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		} else {
			titleText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The area filter depends on mAreaKind. "area" sends event_sub_area_id, "near_place" sends
	 * pos=latitude,longitude from the application object, and anything else sends event_area_id.
	 * Every request asks for offset=mOffset&limit=10 in the current category, if the event has any.
	 */
	private void getEventSpotInfo() {
		String category = "";
		if (mEventInfo.eventCategoryList != null && mEventInfo.eventCategoryList.size() > 0) {
			// mCategoryNowCount must be a valid index here; changeList only sets it to the
			// position of an existing tag.
			category = "&event_category_id=" + String.valueOf(mEventInfo.eventCategoryList.get(mCategoryNowCount).id);
		}

		int eventId = mEventInfo.id;
		String area = "";
		if (mAreaKind.equals("area")) {
			area = "event_sub_area_id=" + String.valueOf(mAreaId);
		} else {
			if (mAreaKind.equals("near_place")) {
				TabiplaApplication app = (TabiplaApplication)getApplicationContext(); 
				double latitude = app.getLatitude(); 
	    		double longitude = app.getLongitude();

				area = "pos=" + String.valueOf(latitude) + "," + String.valueOf(longitude);
			} else {
				area = "event_area_id=" + String.valueOf(mAreaId);
			}
		}
		
		// Example: at offset 0, event 5, category 3 and area kind "area" with id 7, the query is
		// offset=0&limit=10&event_id=5&event_category_id=3&event_sub_area_id=7&app_kind=….
		String url =  getString(R.string.request_domain)
				+ "event_spots.json?"
				+ "offset=" + String.valueOf(mOffset)
				+ "&limit=" + String.valueOf(mLimit)
				+ "&event_id=" + String.valueOf(eventId)
				+ category
				+ "&" + area
				+ "&app_kind=" + getString(R.string.request_app_kind);
		
    	JsonObjectRequest eventSpotRequest = new JsonObjectRequest
    			(Request.Method.GET,
				url,
		    	null,
		    	new Response.Listener<JSONObject>() {
		    		public void onResponse(JSONObject response) {
		    			Logging.d("onResponse():" + response.toString());
		    			
		    			JsonUtilEventSpot eventSpotUtil = new JsonUtilEventSpot();
		    			eventSpotUtil.setResponseParams(response);
		    			
		    			TextView noneMessage = (TextView) findViewById(R.id.textView_event_spot_list_none);
		    			if (eventSpotUtil.getEventSpotCount() > 0) {
		    				noneMessage.setVisibility(View.GONE);
		    				
		    				// A first-page response clears the old rows, so switching category
		    				// replaces the list.
		    				if (mOffset == 0) {
		    					mEventSpotList.clear();
		    				}
		    				
		    				for (int i = 0; i < eventSpotUtil.getEventSpotCount(); i++) {
		    					mEventSpotList.add(eventSpotUtil.getEventSpotInfo(i));
		    				}

		    				mEventSpotListView.setVisibility(View.VISIBLE);
		    				mAdapter.notifyDataSetChanged();
		    				mEventSpotListView.invalidateViews();
		    				
		    				//一覧最下部
		    				mEventSpotListView.removeFooterView(mEventSpotListFooter);
		    				if (eventSpotUtil.getEventSpotCount() >= 10) {
		    					mEventSpotListView.addFooterView(mEventSpotListFooter);
		    				}
		    			} else {
		    				// An empty first page hides the list and shows the "none" message. An
		    				// empty later page only drops the footer and keeps the rows already
		    				// loaded.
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
	    			// Taking the offset back lets the next footer tap request the same page again.
	    			if (mOffset > 0) mOffset = mOffset - 10;
	    			if (mProgressDialog != null) mProgressDialog.dismiss();
	    			
	    			// The alert is posted to this thread's message queue, so it appears after the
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
    	// The dialog is shown after the request is queued; either callback dismisses it.
    	mProgressDialog.show();
	}
	
	/**
	 * Switches between map and list modes. Opening the map centres it on the first spot and adds a
	 * marker for each spot that has coordinates. Closing it clears the markers, so the next
	 * opening rebuilds them from the current list.
	 */
	private void toggleGoogleMapLayout() {
		if (mGoogleMapActive == false) {
			LinearLayout googleLayout = (LinearLayout)findViewById(R.id.googlemap_layout);
			googleLayout.setVisibility(View.VISIBLE);
			
			HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.horizontalScrollView_event_spot_list_tag);
			scroll.setVisibility(View.GONE);
			ListView list = (ListView)findViewById(R.id.list_event_spot_list);
			list.setVisibility(View.GONE);

			setHeaderLayout(getString(R.string.btn_close), mTitle, 1);

			mGoogleMapActive = true;

			//MapCamera設定
			if (mEventSpotList.size() > 0) {
				double latitude = 0;
				double longitude = 0;
				// The camera moves at zoom 10 only when the first spot's latitude is neither null
				// nor the text "null"; otherwise the map keeps its previous view. The longitude is
				// assumed present whenever the latitude is.
				if (mEventSpotList.get(0).latitude != null && !mEventSpotList.get(0).latitude.equals("null")) {
					latitude = Double.valueOf(mEventSpotList.get(0).latitude);
			    	longitude = Double.valueOf(mEventSpotList.get(0).longitude);
			    	LatLng cameraPosition = new LatLng(latitude, longitude);
			    	CameraPosition pos = new CameraPosition(cameraPosition, 10, 0, 0);
		        
			        mCamera = CameraUpdateFactory.newCameraPosition(pos);
			        mMap.moveCamera(mCamera);
				}
		        
			
				for (int i = 0; i < mEventSpotList.size(); i++) {
					if (mEventSpotList.get(i).latitude != null && !mEventSpotList.get(i).latitude.equals("null")) {
				        //マーカー設定
				    	latitude = Double.valueOf(mEventSpotList.get(i).latitude);
				    	longitude = Double.valueOf(mEventSpotList.get(i).longitude);
				    	LatLng position = new LatLng(latitude, longitude);
				    	MarkerOptions options = new MarkerOptions();
				    	options.position(position);
				    	options.title(mEventSpotList.get(i).spotName);
				    	mMap.addMarker(options);
				    	// The map holds a single info-window listener, so setting it inside the
				    	// loop leaves the last one in place; each copy behaves the same.
				    	mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
		           	         @Override
		           	         public void onInfoWindowClick(Marker marker) {
		           	        	 Logging.d("onInfoWindowClick() called.");
		           	        	 String title = marker.getTitle();
		           	        	 // Spots are matched by marker title, so spots that share a name
		           	        	 // all open the first match.
		           	        	 EventSpotInfo item = getEventSpotInfo(title);
		           	        	 if (item != null) {
		           	        		Intent intent = new Intent(mContext,EventSpotDetailActivity.class);
		           	        		Bundle bundle = new Bundle();
		           	        		bundle.putString("eventSpotJson", item.jsonString);
		           	        		intent.putExtras(bundle);
		           	        		startActivity(intent);
		           	        	 }
		           	         }
		                });
					}
				}
			}
		} else {
			LinearLayout googleLayout = (LinearLayout)findViewById(R.id.googlemap_layout);
			googleLayout.setVisibility(View.GONE);
			
			HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.horizontalScrollView_event_spot_list_tag);
			scroll.setVisibility(View.VISIBLE);
			ListView list = (ListView)findViewById(R.id.list_event_spot_list);
			list.setVisibility(View.VISIBLE);
		
			setHeaderLayout(getString(R.string.btn_close), mTitle, 0);
			mGoogleMapActive = false;
			// Clearing the markers stops them being duplicated when the map is opened again.
			mMap.clear();
			mCamera = null;
		}
	}
	
	/**
	 * Linear search for the first spot whose spotName equals the given name. Returns null when
	 * nothing matches or the list is null.
	 */
	private EventSpotInfo getEventSpotInfo(String spotName) {
		EventSpotInfo ret = null;
		if (mEventSpotList != null) {
			for (int i = 0; i < mEventSpotList.size(); i++) {
				EventSpotInfo data = mEventSpotList.get(i);
				if (data.spotName.equals(spotName) == true) {
					ret = data;
					break;
				}
			}
		}
		return ret;
	}
}
