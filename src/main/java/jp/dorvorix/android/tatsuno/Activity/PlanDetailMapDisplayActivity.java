/*
 * Shows a plan's spots as numbered markers on a Google map. onCreate parses the "plans" JSON extra
 * with JsonUtilPlan and keeps the entries with round_trip 2 and plan_type 0–4, the same filter the
 * list screen uses for spot rows. It then centres the camera on the first of them with a latitude
 * and adds a marker for each located spot. Tapping a marker's info window looks the spot up by
 * title in the full plan and opens SpotMainActivity. The left header button closes the screen.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.PlanInfo;
import jp.dorvorix.android.tatsuno.bean.PlanSpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilPlan;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * プランの詳細を地図上に表示するクラス.
 *
 */
public class PlanDetailMapDisplayActivity extends TabiplaBaseActivity
implements View.OnClickListener {
	/**
	 * Stays null when the plan has no spot entries, since onCreate returns before looking up the
	 * map.
	 */
	private GoogleMap mMap = null;								// マップ
	private CameraUpdate mCamera = null;						// カメラ
    /**
     * Twenty marker drawables, indexed by a spot's position in the filtered list; spots past the
     * twentieth get the default marker.
     */
    private int markerList[] = {		// マーカーリスト
	    R.drawable.plan_marker_1,
	    R.drawable.plan_marker_2,
	    R.drawable.plan_marker_3,
	    R.drawable.plan_marker_4,
	    R.drawable.plan_marker_5,
	    R.drawable.plan_marker_6,
	    R.drawable.plan_marker_7,
	    R.drawable.plan_marker_8,
	    R.drawable.plan_marker_9,
	    R.drawable.plan_marker_10,
	    R.drawable.plan_marker_11,
	    R.drawable.plan_marker_12,
	    R.drawable.plan_marker_13,
	    R.drawable.plan_marker_14,
	    R.drawable.plan_marker_15,
	    R.drawable.plan_marker_16,
	    R.drawable.plan_marker_17,
	    R.drawable.plan_marker_18,
	    R.drawable.plan_marker_19,
	    R.drawable.plan_marker_20,
    };
    /**
     * Kept in a field so the info-window listener can search the full planSpotInfo list after
     * onCreate has returned.
     */
    private PlanInfo mPlanInfo;							// プラン情報

	Context	mContext;			// コンテキスト

	/**
	 * Activity起動時に呼ばれるメソッド.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// レイアウト定義ファイルを読み込む
		setContentView(R.layout.plan_detail_map);
		mContext = this;

		// 引数の情報を取得する
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// JSONデータを取得する
		String planString = bundle.getString( "plans" );

		Logging.d( planString );
		// JSONの情報を変換する
		JsonUtilPlan planUtil = new JsonUtilPlan();
		JSONObject json = null;
		try {
			json = new JSONObject( planString );
		} catch ( JSONException e1 ) {
			// As in the list screen, a parse failure is only printed, and json stays null for
			// getPlanInfo.
			e1.printStackTrace();
		}
		// 構造体情報を取得する
		mPlanInfo = planUtil.getPlanInfo( json );

		// プラン名を取得する
        String title = mPlanInfo.title;
        changeHeaderLayout( getString( R.string.btn_close ), title, null );
        // 地図を表示する
        ArrayList<PlanSpotInfo> spotList = new ArrayList<PlanSpotInfo>();
        // スポットの情報のみ抜き出す
        for ( int infoCnt = 0; infoCnt < mPlanInfo.planSpotInfo.size(); infoCnt++ ) {
            PlanSpotInfo spotInfo = mPlanInfo.planSpotInfo.get( infoCnt );
            // Same filter as the spot rows of PlanDetailDisplayActivity, so the markers follow the
            // list order of spots.
            if ( spotInfo.round_trip == 2 ) {
            	if ( spotInfo.plan_type >= 0 && spotInfo.plan_type <= 4 ) {
                	spotList.add( spotInfo );
            	}
            }
        }
        // データが1件以上ないと表示しない
        if ( spotList.size() <= 0 ) {
        	// Returns before the map is looked up, so the fragment keeps its default camera and
        	// shows no markers.
        	return;
        }
        mMap = ( (SupportMapFragment)getSupportFragmentManager().findFragmentById( R.id.map )).getMap();

        // 最初のポジションを設定する
        PlanSpotInfo firstSpot = null;
        for ( PlanSpotInfo checkSpot : spotList ) {
            // latitude is a string, and both null and the literal text "null" count as having no
            // position; longitude is not checked separately.
            if ( checkSpot.latitude != null && !checkSpot.latitude.equals( "null" )) {
                firstSpot = checkSpot;
                break;
            }
        }
        // Centres on the first spot that has a latitude, at zoom 15 with no tilt or bearing.
        if ( firstSpot != null ) {
            LatLng position = new LatLng( Double.valueOf( firstSpot.latitude ),
            		Double.valueOf( firstSpot.longitude ));
            mCamera = CameraUpdateFactory.newCameraPosition( new CameraPosition( position, 15, 0, 0 ));
            mMap.moveCamera( mCamera );
        }
        // マーカーを設定する
        for ( int infoCnt = 0; infoCnt < spotList.size(); infoCnt++ ) {
            PlanSpotInfo spotInfo = spotList.get( infoCnt );
            Logging.e( "---------------" );
            Logging.e( "\u30b9\u30dd\u30c3\u30c8\u540d=" + spotInfo.title );
            Logging.e( "latitude=" + spotInfo.latitude );
            Logging.e( "longitude=" + spotInfo.longitude );
            // infoCnt still advances past a skipped spot, so numbering follows list position: if
            // the second spot has no location, the third still gets plan_marker_3.
            if ( spotInfo.latitude == null || spotInfo.latitude.equals( "null" )) {
            	continue;
            }
            // 座標を取得する
            Double latitude = Double.valueOf( spotInfo.latitude );
            Double longitude = Double.valueOf( spotInfo.longitude );
            // 緯度、経度を設定する
            LatLng latlng = new LatLng( latitude, longitude );
            // マーカーの位置と地点名を設定する
            MarkerOptions options = new MarkerOptions();
            options.position( latlng );
            options.title( spotInfo.title );
            // 情報ウィンドウが押された時、スポットの詳細に飛ぶ
            mMap.setOnInfoWindowClickListener( new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick( Marker marker ) {
                    // on window click event
                    Logging.d("onInfoWindowClick() called.");
                    String title = marker.getTitle();
                    int spot_id = 0;
                    // Scans every entry, including transports and filtered-out entries; with
                    // duplicate titles the last match wins, and no match leaves spot_id at 0.
                    for ( int spotCnt = 0; spotCnt < mPlanInfo.planSpotInfo.size(); spotCnt++ ) {
                        String checkTitle = mPlanInfo.planSpotInfo.get( spotCnt ).title;
                        if ( checkTitle.equals( title )) {
                        	spot_id = mPlanInfo.planSpotInfo.get( spotCnt ).spot_id;
                        }
                    }
                    Intent intent = new Intent( mContext, SpotMainActivity.class );
                    Bundle bundle = new Bundle();
                    bundle.putString( "startKind", "map" );
                    // startKind is "map" here, whereas the list screen sends "spotReportList" for
                    // the same target activity.
                    bundle.putInt( "spot_id", Integer.valueOf( spot_id ));
                    intent.putExtras( bundle );
                    mContext.startActivity( intent );
                }
            });
            // Guards the 20-entry markerList.
            if ( infoCnt < markerList.length ) {
            	// アイコンを設定する
            	BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource( markerList[infoCnt] );
            	options.icon( descriptor );
            }
            mMap.addMarker( options );
        }
	}

	@Override
	public void onClick(View v) {
	    Logging.d("onClick() called.");

	    switch (v.getId()) {

	    // Only the left header button is handled; the header set up in onCreate passes null as its
	    // third label.
	    case R.id.btn_header_left:
	        this.finish();
	        break;
	    }
	}
}
