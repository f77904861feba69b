/*
 * Shows a two-level list built from the event JSON in the intent: each prefecture is a group whose
 * first child is a whole-prefecture row, followed by its sub-areas, with a current-location row as
 * the list header. onCreate parses the JSON once into mEventInfo, and the list contents, the click
 * handlers and getAreaId all read that same object, so a row's position maps straight back to its
 * data. Each choice stores an id and label in mSelect_id and mSelectName, then calls
 * callNextActivity, which opens EventSpotListActivity with a mode string and the original JSON.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.EventArea;
import jp.dorvorix.android.tatsuno.bean.EventInfo;
import jp.dorvorix.android.tatsuno.bean.EventSubArea;
import jp.dorvorix.android.tatsuno.json.JsonUtilEvent;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

/**
 * イベントのエリア選択画面クラス
 */
public class EventAreaSelectActivity extends TabiplaBaseActivity implements View.OnClickListener {
	private Context mContext = null;
	/**
	 * Map key under which group rows hold their label; the adapter's group "from" array must use
	 * the same key.
	 */
	private final String PREFECTURE ="PREFECTURE";			//定数 都道府県名
	/**
	 * Map key for child labels, also passed to callNextActivity as the sub-area mode token.
	 */
	private final String AREA="AREA";						//定数 エリア名
	/**
	 * Stays 0 until a row is tapped, and getAreaId also yields 0 when no label matches.
	 */
	private int mSelect_id = 0;		//選択した要素のID
	private String mSelectName = "";//選択した要素の名前
	/**
	 * Raw JSON kept so it can be forwarded unchanged to the next screen.
	 */
	private String mEventInfoJson = "";
	private EventInfo mEventInfo = null;
	
	/**
	 * [LOG] onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras with "eventJson", since getExtras returns null
		// when there are none.
		mEventInfoJson = extras.getString("eventJson");
		
		// イベント情報を解析(JSON→JAVAオブジェクトの変換)
		JsonUtilEvent eventUtil = new JsonUtilEvent();
		// The parsed areas feed the list below, the sub-area ids taken by position and the
		// lookup in getAreaId, so all three share one source.
		mEventInfo = eventUtil.parseEventJson(mEventInfoJson);
		
		// 表示レイアウトを設定
		setContentView(R.layout.select_area);
		
		//Viewの設定
		changeHeaderLayout(getString(R.string.btn_close), getString(R.string.area_select_header_title), null);
		
		//大項目の数分回る
		final int PARENT_DATA = mEventInfo.eventAreaList.size();
		// One map per prefecture, in eventAreaList order, so a group position indexes
		// eventAreaList directly.
		List<Map<String,String>> parentList = new ArrayList<Map<String,String>>();

		for(int i=0;i<PARENT_DATA;i++){
			Map<String,String> parentData = new HashMap<String,String>();							//大項目のリストの要素
			parentData.put(PREFECTURE, mEventInfo.eventAreaList.get(i).prefecture_name);	//都道府県名をセット
			parentList.add(parentData);
		}

		/*** 子項目の設定 ***/
		
		List<List<Map<String,String>>> allChildList = new ArrayList<List<Map<String,String>>>();
		for(int i=0;i<PARENT_DATA;i++){
			//子項目が入っているリスト
			List<Map<String,String>> childList = new ArrayList<Map<String,String>>();
			
			// サブエリア数
			ArrayList<EventSubArea> eventSubAreaList = mEventInfo.eventAreaList.get(i).eventSubAreaList;
			for(int j=0; j<eventSubAreaList.size(); j++) {
			}

			// Sub-area count for this prefecture; the list gets one row more because of the
			// whole-prefecture entry.
			final int CHILD_DATA = mEventInfo.eventAreaList.get(i).eventSubAreaList.size();

	    	//「（エリア）全域」の追加
	    	Map<String,String> childData = new HashMap<String,String>();				//子項目の要素
	    	// The whole-prefecture label is prefecture_name followed by the suffix resource, and
	    	// getAreaId rebuilds that exact text to find the id, so both places must use the same
	    	// resource.
	    	childData.put(AREA,mEventInfo.eventAreaList.get(i).prefecture_name+ getString(R.string.spot_prefecture_all_extend));	//地域名をセット
	    	childList.add(childData);		
			
			//各県の地域分回る
			for(int j=0;j<CHILD_DATA;j++){
				// A fresh map per row, because childList keeps a reference to every map added.
				childData = new HashMap<String,String>();				//子項目の要素
				childData.put(AREA,mEventInfo.eventAreaList.get(i).eventSubAreaList.get(j).eventSubAreaName);	//地域名をセット
				childList.add(childData);
			}
			allChildList.add(childList);
		}
		
		//アダプター設定
		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(this,
				parentList,
				android.R.layout.simple_expandable_list_item_1,		//親リスト
				new String[]{PREFECTURE},
				new int[]{
					android.R.id.text1,
					android.R.id.text2},
				allChildList,
				android.R.layout.simple_expandable_list_item_1,		//子リスト
				new String[]{AREA},
				new int[]{
					android.R.id.text1,
					android.R.id.text2});

        //リストをクリックした時の動作
    	ExpandableListView ExLv = (ExpandableListView)findViewById(R.id.expandableList_area_select);
        // Sub-area ids are found by position; the whole-prefecture id by matching the displayed label.
        ExLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
		//子項目をクリックした時の動作
        	@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
        		// Child positions include the whole-prefecture row, so position j>0 is sub-area
        		// j-1; with sub-areas [a, b], position 2 picks b. The header row does not shift
        		// group or child positions.
        		Logging.d("onChildClick() called. groupPosition=" + groupPosition + ":childPosition=" + childPosition);
        		
				//アダプタ取得
				ExpandableListAdapter adapter = parent.getExpandableListAdapter();

				//選択データ取得
				@SuppressWarnings("unchecked")
				Map<String,String> item  = (Map<String,String>) adapter.getChild(groupPosition, childPosition);

				// 「都道府県名 全域」の場合は「全」を選択している。
				if(childPosition != 0) {
					// 選択中のIDを保存
					mSelect_id = mEventInfo.eventAreaList.get(groupPosition).eventSubAreaList.get(childPosition - 1).id;
	            	mSelectName = item.get(AREA);
	            	// 選択されたことを通知
	            	callNextActivity(Activity.RESULT_OK, AREA);
				} else {
					String area = item.get(AREA);
					// The id comes from matching the displayed text, so two prefectures with the
					// same name resolve to the later one.
					mSelect_id = getAreaId(area);
	            	mSelectName = item.get(AREA);
	            	// 選択されたことを通知
	            	callNextActivity(Activity.RESULT_OK, "PREFECTURE_ALL");
				}

	            // Returning false reports the click as not consumed; the next screen has already
	            // been started in either branch.
	            return false;
	        	
			}
        });
        ExLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {		//グループをクリックしたとき
			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View view, int groupPosition, long id) {
				// Returning false lets the list do its default expand and collapse on a group tap.
				return false;
			}
        	
        });
        
        // The label is inflated without a parent and used as a header row rather than a group, so
        // the adapter never sees it.
        TextView mNearLabel = (TextView) getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, null);
        // Left, top and bottom padding are passed through TabiplaUtil.getPx from the numbers 35,
        // 15 and 15; the right padding is 0.
        mNearLabel.setPadding((int)TabiplaUtil.getPx(mContext, 35), (int)TabiplaUtil.getPx(mContext, 15), 0, (int)TabiplaUtil.getPx(mContext, 15));
        mNearLabel.setText(getString(R.string.spot_near_place));
        // クリックリスナー
        mNearLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	// 選択されたことを通知
				callNextActivity(Activity.RESULT_OK, "NEAR_SPOT");
			}
		});
        // The header is added before setAdapter, which older platform versions require for list
        // headers.
        ExLv.addHeaderView(mNearLabel);		//ヘッダ部分に現在地ラベルを追加
        
        ExLv.setAdapter(adapter);		//リストにアダプターをセット
        
	}

	
	/**
	 * [LOG] onClick()
	 */
	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");

		// Only the header's left button is handled; clicks from any other view id are ignored.
		switch(v.getId()) {
		case R.id.btn_header_left:
			// 画面を閉じる
			callNextActivity(Activity.RESULT_CANCELED, null);
			break;
		}
	}
	
	/**
	 * 都道府県に該当するAreaのIDを取得
	 * @param areaName 都道府県名
	 * @return 都道府県に該当するエリアのID
	 */
	private int getAreaId(String areaName) {
		// Returned unchanged when no prefecture label matches.
		int areaId = 0;
		for(int i=0; i<mEventInfo.eventAreaList.size(); i++) {
			EventArea eventArea = mEventInfo.eventAreaList.get(i);
			// For a prefecture "P" and suffix S this builds "PS", the same text shown in that
			// group's child 0.
			String prefectureName = eventArea.prefecture_name + getString(R.string.spot_prefecture_all_extend);
			if(prefectureName.equals(areaName)) {
				// No break, so the last matching prefecture wins.
				areaId = eventArea.id;
			}
		}
		return areaId;
	}
	
	
	/**
	 * [LOG] callNextActivity()
	 * @param result 戻り値
	 * @param areaKind エリア選択種別 
	 */
	private void callNextActivity(int result, String areaKind) {
		// Any result other than RESULT_OK just closes the screen; a null areaKind is acceptable
		// only on this path.
		if (result != Activity.RESULT_OK) {
			// 画面終了
			finish();
		} else {
            // Activityの呼び出し
            Intent intent = new Intent(this, EventSpotListActivity.class);
            Bundle bundle = new Bundle();
            // On the OK path areaKind must be non-null; a value that matches none of the three
            // tokens still starts the next screen, with only "eventJson" in the bundle.
            if(areaKind.equals(AREA)) {
            	bundle.putString("areaKind", "area");
            	bundle.putInt("id", mSelect_id);
            	bundle.putString("name", mSelectName);
            } else if(areaKind.equals("NEAR_SPOT")) {
            	bundle.putString("areaKind", "near_place");
            	// The near-place mode sends no id, only a fixed label.
            	bundle.putString("name", "現在地から探す");
            } else if(areaKind.equals("PREFECTURE_ALL")) {
            	bundle.putString("areaKind", "prefecture_all");
            	bundle.putInt("id", mSelect_id);
            	bundle.putString("name", mSelectName);
            }
            bundle.putString("eventJson", mEventInfoJson);
            intent.putExtras(bundle);
			// This screen is not finished here, so back navigation returns to the area list.
			startActivity(intent);
		}
	}
}
