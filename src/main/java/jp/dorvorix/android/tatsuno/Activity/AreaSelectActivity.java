/*
 * Shows prefectures as an expandable list, with an "all" row and the prefecture's areas under each
 * one, and returns the user's choice to the calling activity as a result Bundle, then finishes. A
 * child tap returns a prefecture id or an area id, or it opens a single-choice subarea dialog
 * whose confirm button returns the subarea id. The header row instead asks the device for its
 * position; the first fix is stored in the application object and returned as "near_place" with no
 * id. mSelect_id is written by the click handlers and the dialog, and callNextActivity reads it.
 * Location updates are removed on pause, on the first fix and on cancel, and requested again on
 * resume while the spinner is still showing.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

/**
 * The activity is its own LocationListener, so the registration for each provider points at this
 * one instance and a single removeUpdates(this) drops them all.
 */
public class AreaSelectActivity extends TabiplaBaseActivity implements View.OnClickListener, LocationListener{

	/*
	=====================================================================
    フィールド
    =====================================================================
     */
	private Context mContext;

	/**
	 * Map keys for the adapter rows: PREFECTURE labels group rows and AREA labels child rows, and
	 * onChildClick reads the row text back through AREA.
	 */
	private final String PREFECTURE = "PREFECTURE";
	private final String NODATA = "NODATA";
	private final String AREA = "AREA";

	/**
	 * Id put in the result Bundle; whether it is a prefecture, area or subarea id depends on the
	 * areaKind passed to callNextActivity, and cancelling the subarea dialog sets it to -1.
	 */
	private int mSelect_id = 0;

	/**
	 * Spinner shown while a fix is awaited; onResume treats isShowing() as "still waiting" and
	 * requests updates again.
	 */
	private ProgressDialog mLocationProgressDialog = null;
	private LocationManager locationManager = null;

	/*
	=====================================================================
    初期化処理など
    =====================================================================
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		//インテントが持つ値を取得する
		Intent intent = getIntent();
		intent.getExtras();

		// レイアウトを設定
		setContentView(R.layout.select_area);

		//ヘッダーを設定する
		changeHeaderLayout(getString(R.string.btn_close),getString(R.string.area_select_header_title),null);

		mLocationProgressDialog = new ProgressDialog(this);
		mLocationProgressDialog.setTitle("位置情報取得中");
		mLocationProgressDialog.setMessage("位置情報を取得中です。しばらくお待ち下さい。");
		mLocationProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancel only removes the updates, so after the user backs out no later fix can reach
		// onLocationChanged and close the screen.
		mLocationProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル",
				new DialogInterface.OnClickListener() {
					@Override
                    public void onClick(DialogInterface dialog, int which) {
						Logging.d("BUTTON_POSITIVE clicked");
						if(locationManager != null){
							locationManager.removeUpdates(AreaSelectActivity.this);
						}
					}
				});

		locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);

		//アプリケーション情報を取得
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();

		//都道府県一覧の長さを取得
		ArrayList<String> prefectureArray = new ArrayList<String>();
		prefectureArray = app.getPrefectureList();
		// Group count; parentList and allChildList are both built in prefectureArray order, so
		// group i of the adapter pairs with child list i.
		final int PARENT_DATA = prefectureArray.size();

		//都道府県一覧のリストデータを格納
		List<Map<String, String>> parentList = new ArrayList<Map<String, String>>();
		Map<String, String> parentData;
		for (int i = 0; i < PARENT_DATA; i++) {
			parentData = new HashMap<String, String>();
			parentData.put(PREFECTURE, prefectureArray.get(i));
			parentList.add(parentData);
		}

		List<Map<String, String>> childList;
		Map<String, String> childData;
		List<List<Map<String, String>>> allChildList = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < PARENT_DATA; i++) {
			childList = new ArrayList<Map<String, String>>();

			//都道府県に関連した市区町村のリストを取得する
			ArrayList<String[]> areaArray = new ArrayList<String[]>();
			areaArray = app.getAreaList(prefectureArray.get(i));
			final int CHILD_DATA = areaArray.size();

			// 「すべて」表示用
			childData = new HashMap<String, String>();
			// Child position 0 is always this "all" row, whose text is the prefecture name with
			// the suffix string appended; onChildClick relies on position 0 meaning the whole
			// prefecture.
			childData.put(AREA, prefectureArray.get(i) + getString(R.string.spot_prefecture_all_extend));
			childList.add(childData);

			for (int j = 0; j < CHILD_DATA; j++) {
				// 個別
				childData = new HashMap<String, String>();
				// Index 1 of each area record is the display name, and the click handler later
				// passes this name to the application lookups instead of an id.
				childData.put(AREA, areaArray.get(j)[1]);
				childList.add(childData);
			}

			allChildList.add(childList);
		}

		// Only text1 is bound, because each from-array has a single key; group and child rows both
		// use the platform single-line layout.
		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(
				this, parentList, android.R.layout.simple_expandable_list_item_1,
				new String[] {PREFECTURE},
				new int[] {android.R.id.text1, android.R.id.text2},
				allChildList,
				android.R.layout.simple_expandable_list_item_1,
				new String[] {AREA}, 
				new int[] {android.R.id.text1, android.R.id.text2});

		//ExpandableListViewの定義
        ExpandableListView ExLv = (ExpandableListView) findViewById(R.id.expandableList_area_select);

        //子のグループが選択されたイベント
        ExLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {
            	Logging.d("onChildClick() called. groupPosition="+groupPosition+":childPosition="+childPosition);

            	//指定されたリストview を生成した ExpandableListAdapter を取得する
            	ExpandableListAdapter adapter = parent.getExpandableListAdapter();

            	//指定された子のビューを取得
            	Map<String, String> item = (Map<String, String>)adapter.getChild(groupPosition, childPosition);

        		//アプリケーション情報を取得
        		TabiplaApplication app = (TabiplaApplication)mContext.getApplicationContext();

            	// Any row after the first is an individual area, which may need the subarea step
            	// before a result can be returned.
            	if(childPosition != 0){
                	//個別のエリアが選択された場合
                	//サブエリアがあればポップアップでサブエリア選択を出して
                	//選ばれた場合サブエリアのIDを返す

            		if(app.checkSubarea(item.get(AREA))){
                    	// No result yet; the activity stays open until the dialog's select button
                    	// calls callNextActivity.
                    	showSubareaListDialog(item.get(AREA));

                    }else{
                    	//ＩＤを取得する
                    	mSelect_id = app.getAreaId(item.get(AREA));
                    	callNextActivity(RESULT_OK,"AREA");
                    }
            	}else{
                	//都道府県全体のエリアを選択された処理(都道府県のIDを返す)
                	String prefectureName = item.get(AREA);
                	// prefectureName is the full row text built in onCreate, with the suffix
                	// attached, so getPrefectureId receives that combined string.
                	mSelect_id = app.getPrefectureId(prefectureName);
                	callNextActivity(RESULT_OK,"PREFECTURE_ALL");
                }
                // callNextActivity has already called finish(), so the return value only reports
                // the click as not consumed.
                return false;
            }
        });

        //親のグループが選択されたときに発生するイベント
        ExLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                                        int groupPosition, long id) {
                // Returning false leaves expanding and collapsing groups to the list's default
                // handling.
                return false;
            }
        });
        //現在地から選択ボタンを表示する
        TextView more_text = (TextView)getLayoutInflater().inflate(
				android.R.layout.simple_expandable_list_item_1, null);
        // Each value is converted with TabiplaUtil.getPx before being used as pixel padding; the
        // right padding stays 0.
        more_text.setPadding(
				(int)TabiplaUtil.getPx(mContext, 35),
				(int)TabiplaUtil.getPx(mContext, 15),
				0,
				(int)TabiplaUtil.getPx(mContext, 15));
        more_text.setText(getString(R.string.spot_near_place));
        more_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getLocation();

            }
        });
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set; group and child positions in the callbacks are
        // unaffected by it.
        ExLv.addHeaderView(more_text);

        //リストビューにアダプタをセットする
        ExLv.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
        super.onPause();
        // Updates are removed while paused so no fix arrives for a screen that is not in front.
        // onResume asks for them again while the position is still awaited.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

	@Override
    protected void onResume() {
        super.onResume();
        locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // The spinner is only dismissed by a fix or by cancel, so one still showing here means the
        // fix requested before onPause never arrived.
        if (mLocationProgressDialog != null && mLocationProgressDialog.isShowing()) {
            // If both providers were turned off in the meantime, getLocation shows the error alert
            // and the spinner stays up.
            getLocation();
        }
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
		Logging.d("onClick() called.");
		
		switch (v.getId()) {
			// Closing from the header returns RESULT_CANCELED with an empty intent;
			// callNextActivity ignores areaKind for that code.
			case R.id.btn_header_left:
				//エリア選択画面を閉じる
				callNextActivity(RESULT_CANCELED,null);
				break;
		}
	}
	
	//サブエリア選択ポップアップ
	private void showSubareaListDialog(final String areaName) {
		
		//アプリケーション情報を取得
		final TabiplaApplication app = (TabiplaApplication)mContext.getApplicationContext();

		final String item[] = app.getSubareaList(areaName);

		//サブエリアのIDを取得
		mSelect_id = app.getSubareaId(item[0]);
		
		new AlertDialog.Builder(this)
				.setTitle("サブエリア選択")
				.setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Logging.d("onClick() called. select_item="+whichButton);
                        // Each tap overwrites mSelect_id at once; the result is only sent when the
                        // select button is pressed.
                        String subareaName = item[whichButton];
                        //サブエリアのIDを取得
                        mSelect_id = app.getSubareaId(subareaName);
                    }
                })
                .setPositiveButton("選択", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	//実際の選択処理呼び出し
                    	callNextActivity(RESULT_OK,"SUBAREA");
                    }
                })
                .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    // The activity stays open, and picking another row later overwrites the -1.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	//キャンセル処理
                    	mSelect_id = -1;
                    }
                })
                .show();
	}
	
	//選択画面の終了
	private void callNextActivity(int resultCode,String areaKind){
		Intent intent = new Intent();
		// Any code other than RESULT_OK is reported as RESULT_CANCELED.
		if(resultCode != RESULT_OK){
			setResult(RESULT_CANCELED, intent);
		}else{
            Bundle bundle = new Bundle();
			// Every OK result carries startKind "areaSelect"; an areaKind not matched below still
			// gives RESULT_OK, but with an empty Bundle.
			if(areaKind.equals("AREA")){
                //areaというidだけが選ばれた場合
                bundle.putString("startKind", "areaSelect");
                bundle.putString("areaKind", "area");
                bundle.putInt("id", mSelect_id);
            }else if(areaKind.equals("SUBAREA")){
                //サブエリアまで選ばれた場合
                bundle.putString("startKind", "areaSelect");
                bundle.putString("areaKind", "subarea");
                bundle.putInt("id", mSelect_id);
            }else if(areaKind.equals("NEAR_SPOT")){
                //現在地から選ばれた場合
                bundle.putString("startKind", "areaSelect");
                // No id is sent for near_place; the receiver gets the position from the latitude
                // and longitude stored in the application object.
                bundle.putString("areaKind", "near_place");
            }else if(areaKind.equals("PREFECTURE_ALL")){
            	//都道府県全体から選ばれた場合
            	bundle.putString("startKind", "areaSelect");
                bundle.putString("areaKind", "prefecture_all");
                bundle.putInt("id", mSelect_id);
            }

			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		// finish() runs on both paths, so every call closes the screen.
		finish();
	}
	
	private void getLocation(){
		// Only GPS and network are checked; the passive provider is registered below but does not
		// count as available.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || 
				locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			//GPSかネットワークが使用可能な場合のみ位置情報を取得する。
			mLocationProgressDialog.show();
			Handler handler = new Handler();
			// Registration is posted to the main thread's queue so it runs after this call returns
			// and the spinner is on screen; minTime and minDistance of 0 ask for every update, and
			// the first fix from any of the three providers ends the wait.
			handler.post(new Runnable() {
				@Override
                public void run() {
					//GPSから現在地情報を取得する
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, AreaSelectActivity.this);
					//ネットワークから現在地情報を取得する
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, AreaSelectActivity.this);
					//パッシブから現在地情報を取得する
					locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, AreaSelectActivity.this);
				}
			});
		}else{
			// Not cancelable, so the user must press the button, which only closes the alert and
			// leaves the area list usable.
			new AlertDialog.Builder(mContext)
			.setTitle("エラー")
			.setMessage("位置情報サービスをONにしてください。")
			.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
				}
			})
			.setCancelable(false)
			.show();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		//現在地情報を取得
		Logging.d("gpsListener onLocationChanged provider:"+location.getProvider()+" latitude:"+location.getLatitude()+" longitude:"+location.getLongitude());
		Logging.v("gpsListener onLocationChanged location:"+location);
		
		// Removing updates first means a second provider's fix cannot trigger another result once
		// this one is handled.
		if(locationManager != null){
			//ロケーションマネージャの解除
			locationManager.removeUpdates(this);
		}
		
		//ダイアログを消す
		if(mLocationProgressDialog != null){
			// dismiss is wrapped so that a failure is only logged and the position is still stored
			// and returned.
			try{
				mLocationProgressDialog.dismiss();	
			}catch(Exception e){
				Logging.w("gpsListener locationProgressDialog.dismiss : "+e.getMessage());
			}
		}
		//緯度経度を取得
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		
		// The coordinates go into the application object, not the result Bundle; the next screen
		// must read them from there.
		TabiplaApplication app = (TabiplaApplication) mContext.getApplicationContext();
		//アプリケーションクラスに緯度経度を入れる
		app.setLatitude(latitude);
		app.setLongitude(longitude);
		
		//選択終了処理へ  
		callNextActivity(RESULT_OK, "NEAR_SPOT");
	}

	/**
	 * Provider changes are only logged; if one provider turns off during the wait, the spinner
	 * stays until another provider reports or the user cancels.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		//プロバイダが無効になった時に呼ばれる
		Logging.v("gpsListener onProviderDisabled provider:"+provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		//プロバイダが有効になった時に呼ばれる
		Logging.v("gpsListener onProviderEnabled provider:"+provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Logging.v("gpsListener onStatusChanged provider:"+provider+" status:"+status+" extras:"+extras);
		//ステータス変化の際に呼ばれる
	}
}
