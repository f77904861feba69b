/*
 * Lists the spots for one guidebook page, fetched from the server in blocks of ten, and can switch
 * the list for a Google Map with one marker per spot. onCreate reads book_id and page, binds the
 * adapter to mEventSpotList and calls getEventSpotInfo. The response callback sets the header
 * title to the guidebook name, replaces or extends the list depending on mOffset, and shows the
 * "more" footer only after a full block. onClickMoreReport moves mOffset forward and fetches
 * again, and the error callback moves it back. The map toggle draws from the same list and is
 * turned off by noneFlag. Tapping a row or a marker's info window opens SpotMainActivity with that
 * spot's id. The request queue is stopped in onPause and started again in onResume.
 */
package jp.dorvorix.android.tatsuno.Activity;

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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.EventInfo;
import jp.dorvorix.android.tatsuno.bean.GuidebookSpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilGuidebookSpot;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.GuidebookSpotListAdapter;

import org.json.JSONObject;

public class GuidebookSpotListActivity extends TabiplaBaseActivity implements View.OnClickListener {
    Activity mContext = null;
    private ProgressDialog mProgressDialog = null;
    public RequestQueue mQueue = null;

    // ベースとなるBook/Page
    private int mBookId = 0;
    /**
     * mPage is the 1-based page number worked out by the slide screen and is sent to the server
     * unchanged.
     */
    private int mPage = 0;
    /**
     * Empty until the first response supplies the guidebook name; the map toggle reuses it when it
     * redraws the header.
     */
    private String mTitle = "";
    // スポット一覧
    private int mOffset = 0;
    /**
     * Block size sent as "limit". onClickMoreReport and the error callback move mOffset by a
     * literal 10, so these values have to change together.
     */
    private int mLimit = 10;
    
    /**
     * Set to true only when the very first fetch returns no spots; nothing shown sets it back, so
     * from then on the map toggle does nothing.
     */
    private boolean noneFlag = false;

    private GuidebookSpotListAdapter mAdapter = null;
    /**
     * The response callback changes this list in place and then calls notifyDataSetChanged on the
     * adapter that was built from it.
     */
    private ArrayList<GuidebookSpotInfo> mEventSpotList = null;
    private ListView mEventSpotListView = null;
    private View	 mEventSpotListFooter = null;
    
    private EventInfo mEventInfo = null;

    private GoogleMap mMap = null;
    private CameraUpdate mCamera = null;
    /**
     * True while the map layout is shown in place of the list; it decides which branch the toggle
     * takes.
     */
    private boolean mGoogleMapActive = false;


//	*****************************************************************************
    // カスタムメソッド
//	*****************************************************************************
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        mContext = this;

        setContentView(R.layout.guidebook_spot_list);

        // データを受け取る
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "book_id" and "page" keys match the extras written by GuidebookSlideActivity.
        mBookId = bundle.getInt("book_id");
        mPage = bundle.getInt("page");

        // ヘッダーレイアウトの設定
        setHeaderLayout(getString(R.string.btn_close), mTitle, 0);

        // Volleyのインスタンスを取得
        mQueue = Volley.newRequestQueue(this);

        // プログレスダイアログ設定
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progress_message_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // リスト表示のセットアップ
        mEventSpotList = new ArrayList<GuidebookSpotInfo>();
        // アダプターの設定
        mAdapter = new GuidebookSpotListAdapter(mContext, mEventSpotList);
        mAdapter.setRequestVolley(mQueue);
        // リスト表示
        mEventSpotListView = (ListView)findViewById(R.id.list_event_spot_list);
        // フッター表示
        mEventSpotListFooter = getLayoutInflater().inflate(R.layout.event_list_footer, null);

        // The footer is added before setAdapter so that ListView wraps the adapter in one that
        // accepts footers; older Android versions only allow later footer adds when this is done.
        // It is removed again just below, and the response callback decides whether it comes back.
        mEventSpotListView.addFooterView(mEventSpotListFooter);
        mEventSpotListView.setAdapter(mAdapter);

        // リストビュー項目セット
        mEventSpotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose root view has this id open the spot detail; taps on other views
                // in the list, such as the footer, do nothing here.
                if( view.getId() == R.id.linearLayout_event_spot_one_item_main ){
                    // リストビューからタップしたアイテムを取得
                    ListView listView = (ListView)parent;
                    // getItemAtPosition goes through the footer-aware wrapper around mAdapter, so
                    // the position maps to the matching entry in mEventSpotList.
                    GuidebookSpotInfo sitem = (GuidebookSpotInfo)listView.getItemAtPosition(position);
                    // スポット詳細へ遷移
                    Intent intent = new Intent( mContext, SpotMainActivity.class );
                    Bundle bundle = new Bundle();
                    // Both the row tap and the marker info-window tap send this same "startKind"
                    // value with the spot id.
                    bundle.putString("startKind", "topActivityOsusume");
                    bundle.putInt("spot_id", sitem.id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        // フッターの削除
        mEventSpotListView.removeFooterView(mEventSpotListFooter);

        // 地図の取得
        SupportMapFragment mapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map));
        // The map is fetched once here and reused for every toggle, which adds markers and moves
        // the camera on this same object.
        mMap = mapFragment.getMap();

        // The first fetch runs with mOffset 0, so its result replaces the list contents.
        getEventSpotInfo();

    }


    @Override
    protected void onPause() {
        super.onPause();

        // Volley停止
        if(mQueue != null){
            // Stopping the queue while the screen is in the background pauses dispatch; a request
            // still pending resumes when onResume starts the queue again.
            mQueue.stop();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Volley開始
        if(mQueue != null){
            mQueue.start();
        }
    }


    //	*****************************************************************************
    // リスナー設定
    //	*****************************************************************************
    @Override
    public void onClick(View v) {
        Logging.d("onClick() called.");
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.image_header_right:	/* Google Mapの表示を切り替える。 */
                // No break follows, so control falls into default, which only breaks.
                toggleGoogleMapLayout();

            default:
                break;
        }

    }

    public void onClickMoreReport(View v){
        Logging.d("onClickMoreSpot() called.");

        // Each tap moves forward one block: after the first tap mOffset is 10 and the server is
        // asked for items 10 to 19, after the second it is 20.
        mOffset += 10;
        getEventSpotInfo();
    }


    // ヘッダーレイアウトの設定
    private void setHeaderLayout(String leftButton, String title, int mapflag){
        // 左ボタン
        Button btn_header_left = (Button)findViewById(R.id.btn_header_left);
        if( leftButton != null ){
            btn_header_left.setVisibility(Button.VISIBLE);
            btn_header_left.setText(leftButton);
        } else {
            // INVISIBLE keeps the button's space in the header, so the title does not shift.
            btn_header_left.setVisibility(Button.INVISIBLE);
        }
        ImageView imageView_header_right = (ImageView)findViewById(R.id.image_header_right);
        // mapflag 0 means the list is shown, so the pin icon is displayed; any other value shows
        // the list icon while the map is visible.
        if(mapflag == 0){
            imageView_header_right.setImageResource(R.drawable.pin);
        } else {
            imageView_header_right.setImageResource(R.drawable.icon_list);
        }
        // タイトル
        TextView text_header_title = (TextView)findViewById(R.id.text_header_title);
        if( title != null ){
            text_header_title.setVisibility(Button.VISIBLE);
            text_header_title.setText(title);
        } else {
            text_header_title.setVisibility(Button.INVISIBLE);
        }
    }


    //	*****************************************************************************
    // 通信系設定
    //	*****************************************************************************
    private void getEventSpotInfo(){
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.request_domain));
        // The path and query are built as text. For example, book 5, page 1 and the first block
        // give guidebook_spots.json?offset=0&limit=10&book_id=5&page=1&app_kind= followed by the
        // app-kind resource.
        sb.append("guidebook_spots.json?");
        sb.append("offset=");
        sb.append(String.valueOf(mOffset));
        sb.append("&limit=");
        sb.append(String.valueOf(mLimit));
        sb.append("&book_id=");
        sb.append(String.valueOf(mBookId));
        sb.append("&page=");
        sb.append(String.valueOf(mPage));
        sb.append("&app_kind=");
        sb.append(getString(R.string.request_app_kind));

        String url = sb.toString();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());

                        // JSON解析
                        JsonUtilGuidebookSpot jutil = new JsonUtilGuidebookSpot();
                        jutil.setResponseParams(response);

                        // The header is rebuilt on every response with the pin icon, so the title
                        // from the server replaces the empty one set in onCreate.
                        mTitle = jutil.getGuidebookName();
                        setHeaderLayout(getString(R.string.btn_close), mTitle, 0);

                        TextView textView_event_spot_none = (TextView)findViewById(R.id.textView_event_spot_list_none);

                        if( jutil.getGuidebookSpotCount() > 0 ){ /* 遷移スポットが有る場合。 */
                        	
                            textView_event_spot_none.setVisibility(TextView.GONE);

                            // Offset 0 means this is the first block, so the list is replaced; any
                            // later block is appended after the spots already held.
                            if( mOffset == 0 ){    // 一覧クリア
                                mEventSpotList.clear();
                            }

                            for(int i=0;i<jutil.getGuidebookSpotCount();i++){
                                mEventSpotList.add(jutil.getGuidebookInfo(i));
                            }

                            mEventSpotListView.setVisibility(ListView.VISIBLE);
                        	
                            // invalidateViews redraws the rows already on screen as well as
                            // telling the adapter that data changed.
                            mAdapter.notifyDataSetChanged();
                            mEventSpotListView.invalidateViews();

                            // フッターの削除
                            mEventSpotListView.removeFooterView(mEventSpotListFooter);

                            // The footer comes back only after a full block. A block of 7 means no
                            // more spots, so it stays removed. When the total is an exact multiple
                            // of 10, one more tap returns 0 spots and the else branch removes the
                            // footer.
                            if( jutil.getGuidebookSpotCount() >= mLimit){
                                // フッターの追加
                                mEventSpotListView.addFooterView(mEventSpotListFooter);
                            }

                        } else {	/* 遷移スポットが無い場合。 */
                        	
                        	
                        	// Zero spots on the first fetch hides the list, shows the
                        	// empty-message text and sets noneFlag; zero spots on a later block
                        	// only removes the footer and leaves the list as it is.
                        	if( mOffset == 0 ){    // 初回取得で0件

                                mEventSpotListView.setVisibility(ListView.GONE);
                                textView_event_spot_none.setVisibility(TextView.VISIBLE);
                                // フッターの削除
                                mEventSpotListView.removeFooterView(mEventSpotListFooter);
                            	noneFlag = true;
                            } else {
                                // フッターの削除
                                mEventSpotListView.removeFooterView(mEventSpotListFooter);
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
                        // 追加取得に失敗した場合は次回同じブロックを再取得する
                        if( mOffset > 0 ){
                            mOffset -= 10;
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        // The Handler is bound to the looper of the thread running this callback,
                        // which is Volley's main-thread delivery, so the alert is shown after the
                        // callback returns.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));

                            }

                        });
                    }
                });

        mQueue.add(jsonObjectRequest);
        mProgressDialog.show();
    }

    // Google Mapの表示を切り替える。
    private void toggleGoogleMapLayout(){
    	
    	// When the first fetch found no spots, neither branch runs and the screen stays as it is.
    	if( noneFlag == false ){
	        if( mGoogleMapActive == false){
	
	            LinearLayout llmap = (LinearLayout)findViewById(R.id.googlemap_layout);
	            llmap.setVisibility(LinearLayout.VISIBLE);
	            ListView llList = (ListView)findViewById(R.id.list_event_spot_list);
	            llList.setVisibility(ListView.GONE);
	            // image_header_rightを変更する。
	            setHeaderLayout(getString(R.string.btn_close), mTitle, 1);
	
	
	            mGoogleMapActive = true;
	
                // The camera moves only when the first spot has a latitude; the text "null" is
                // treated as missing as well as a Java null. Otherwise the camera is left where it
                // was.
                if(mEventSpotList.size() > 0){
                    LatLng currentLatLng;
                    // 緯度・経度のある先頭スポットを地図の中心点にする
                    GuidebookSpotInfo firstSpot = mEventSpotList.get(0);
                    if( firstSpot.latitude != null && firstSpot.latitude.equals("null") == false){
                        currentLatLng = new LatLng(Double.valueOf(firstSpot.latitude), Double.valueOf(firstSpot.longitude));
                        // Zoom 10, tilt 0 and bearing 0 give a flat, north-up view centered on the
                        // first spot.
                        CameraPosition cameraPosition = new CameraPosition(currentLatLng, 10, 0, 0);
                        // 地図の中心点を指定する
                        mCamera = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        mMap.moveCamera(mCamera);
                    }

                    // マーカ設定
    
                    for(int i=0;i<mEventSpotList.size();i++){
                        if( mEventSpotList.get(i).latitude != null && mEventSpotList.get(i).latitude.equals("null") == false){
    
                            // Coordinates arrive as text and are parsed to double here; spots
                            // without a latitude get no marker.
                            double mLatitude = Double.valueOf((String)mEventSpotList.get(i).latitude).doubleValue();
                            double mLongitude = Double.valueOf((String)mEventSpotList.get(i).longitude).doubleValue();
    
                            currentLatLng = new LatLng(mLatitude, mLongitude);
                            MarkerOptions mo = new MarkerOptions();
                            mo.position(currentLatLng);
                            mo.title(mEventSpotList.get(i).spot_name);
                            mMap.addMarker(mo);
    
                            // The map keeps a single info-window listener, so each call here
                            // replaces the previous one with an equivalent listener that serves
                            // every marker.
                            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
    
                                    Logging.d("onInfoWindowClick() called.");
    
                                    String getTitle = marker.getTitle();
                                    // The marker is matched to a spot by its title, which is the
                                    // spot name; when two spots share a name, the first one in the
                                    // list is opened.
                                    GuidebookSpotInfo targetEventSpotInfo = getEventSpotInfo(getTitle);
                                    if(targetEventSpotInfo != null){
                                        // スポット詳細へ遷移
                                        Intent intent = new Intent( mContext, SpotMainActivity.class );
                                        Bundle bundle = new Bundle();
                                        bundle.putString("startKind", "topActivityOsusume");
                                        bundle.putInt("spot_id", targetEventSpotInfo.id);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                }
	
	
	
	        } else {
	            LinearLayout llmap = (LinearLayout)findViewById(R.id.googlemap_layout);
	            llmap.setVisibility(LinearLayout.GONE);
	
	            ListView llList = (ListView)findViewById(R.id.list_event_spot_list);
	            llList.setVisibility(ListView.VISIBLE);
	            setHeaderLayout(getString(R.string.btn_close), mTitle, 0);
	
	
	            mGoogleMapActive = false;
	            
	            // Clearing removes every marker, so the next switch to the map adds them again
	            // from mEventSpotList without duplicates.
	            mMap.clear();
	            mCamera = null;

	        }
    	}
    }

    /**
     * A linear search by spot name that returns the first match, or null when nothing matches or
     * the list is null.
     */
    private GuidebookSpotInfo getEventSpotInfo(String titltName){
        GuidebookSpotInfo returnItem = null;
        if(null != mEventSpotList){
            for(int i = 0 ; i < mEventSpotList.size() ; i++){
                GuidebookSpotInfo targetItem = mEventSpotList.get(i);
                if(targetItem.spot_name.equals(titltName)){
                    returnItem = targetItem;
                    break;
                }
            }
        }
        return returnItem;
    }

}
