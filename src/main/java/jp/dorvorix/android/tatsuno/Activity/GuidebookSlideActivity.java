/*
 * Shows one guidebook's pages as a swipeable image pager. onCreate parses the JSON text passed
 * from the list screen and picks the guidebook at the passed index. For each page it builds a map
 * holding a middle-size image path under "viewImage" and a full path under "viewImageLarge",
 * storing them from the last page to the first, and hands the maps, the queue and the guidebook to
 * GuidebookImagePagerAdapter. The pager opens on its last position, which holds page 1. The
 * header's right button opens the spot list for the page on screen, turning the pager position
 * back into a page number.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.GuidebookInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilGuidebook;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ガイドブックスライドショー
 * 
 */
public class GuidebookSlideActivity extends TabiplaBaseActivity implements
		View.OnClickListener {
	private Activity mContext;
	private ProgressDialog mProgressDialog = null;
	public RequestQueue mQueue = null;

	private ViewPager _viewPager = null;
	
	private ArrayList< Map<String, Object> > data;
	
    /**
     * Kept so that onClick can read the book id and page count when it opens the spot list.
     */
    private GuidebookInfo guidebookInfo = null;	
	
    // メインメソッド /////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle b) {
        super.onCreate(b);
        this.mContext = this;

        setContentView(R.layout.guidebook_slide_view);

        mQueue = Volley.newRequestQueue(this);
        
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "guidebookInfo" and "id" keys match the extras written by GuidebookListActivity;
        // "id" is a list position, not a server id.
        String guidebookInfoString = bundle.getString("guidebookInfo");
        int gbid = bundle.getInt("id");
		
		JsonUtilGuidebook jutil = new JsonUtilGuidebook();
		JSONObject jso = null;
		// A parse failure is only printed, and jso then stays null when it is handed to
		// setResponseParams.
		try {
			jso = new JSONObject(guidebookInfoString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jutil.setResponseParams(jso);

		GuidebookInfo ginfo = jutil.getGuidebookInfo(gbid);        
		guidebookInfo = ginfo;
        
        // ヘッダーレイアウトの設定
        changeHeaderLayout(getString(R.string.btn_close),
        		"ガイドブック", "スポット");

        data = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = null;
        // ページ数分、最終ページから逆順に繰返し
        for (int i = ginfo.guidebook_page-1; 0 <= i; i--) {
            // 無名Mapを生成
            item = new HashMap<String, Object>();
            // MapにKey値とデータを登録
            String url_string = ginfo.guidebook_items.get(i).path_middle;
            String url_l_string = ginfo.guidebook_items.get(i).path;
            // Because i counts down, with 3 pages data[0] holds page 3 and data[2] holds page 1.
            item.put("viewImage", url_string);
            item.put("viewImageLarge", url_l_string);
            // ArrayListに追加
             data.add(item);
        }

        // インスタンス生成
        GuidebookImagePagerAdapter mPagerAdapter = new GuidebookImagePagerAdapter(this);
        // ViewPager生成
        _viewPager = (ViewPager) findViewById(R.id.viewpager1);
        // Adapterをセット
        if(data != null && data.size() > 0) {
        	mPagerAdapter.setRequestVolley(mQueue);
            mPagerAdapter.setListData(data);
            mPagerAdapter.setGuidebookInfoData(ginfo);
            _viewPager.setFocusable(false);
            _viewPager.setAdapter(mPagerAdapter);
        }

		// guidebook_page-1 is the last index, which holds page 1 because of the reverse order, so
		// later pages are reached by moving to lower positions.
		int position = ginfo.guidebook_page-1;
		_viewPager.setCurrentItem(position);        

	}
	
	
	// カスタムメソッド ///////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:
			// 表示中のページ(1始まり)のスポット一覧へ。位置は逆順なので先頭ページは最後の位置
			Intent intent = new Intent(mContext, GuidebookSpotListActivity.class);
			intent.putExtra("book_id", guidebookInfo.id);
			// The page number is the page count minus the position: with 3 pages, position 2 gives
			// page 1 and position 0 gives page 3.
			intent.putExtra("page", guidebookInfo.guidebook_page - _viewPager.getCurrentItem());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
