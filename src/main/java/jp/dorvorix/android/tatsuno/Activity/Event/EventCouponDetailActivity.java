/*
 * Shows one coupon of an event spot: onCreate reads a title, the spot JSON and a coupon index from
 * the intent, parses the JSON, takes the coupon at that index and hands it to displayDetailInfo.
 * That method fills in the title, image, notes and expiry text. A Volley RequestQueue feeds the
 * NetworkImageView; onPause stops it and onResume starts it, so image loading is paused while the
 * screen is hidden. Tapping the image opens ImageViewActivity with the full-size path.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import jp.dorvorix.android.tatsuno.Activity.ImageViewActivity;
import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.EventCouponInfo;
import jp.dorvorix.android.tatsuno.bean.EventSpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilEventSpot;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;

public class EventCouponDetailActivity extends TabiplaBaseActivity implements View.OnClickListener{

	Activity mContext = null;
	private ProgressDialog mProgressDialog = null;	//通信時にクルクルさせるやつ
	public RequestQueue mQueue = null;				//通信用のクラス
	
	private ImageLoader mImageLoader;                           // イメージローダ
	/**
	 * Used both as the header title and as the title passed to the image viewer.
	 */
	private String mTitle = "";                   // イメージのタイトル
	
	/**
	 * onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// Intentからパラメタを取得
		Intent intent = getIntent();
		// Extras must carry "title", "eventSpotJson" and "coupon_info_no"; all three are read
		// below.
		Bundle extras = intent.getExtras();
		
		//クーポン画面のレイアウトをセット
		setContentView(R.layout.event_coupon_detail_info);
		
		// ヘッダのタイトルを変更
		mTitle = extras.getString("title");
		changeHeaderLayout(getString(R.string.btn_close), mTitle, null);
		
		
		//通信用
		mQueue = Volley.newRequestQueue(this);		//RequestQueue作成
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		
		//スポット情報取得
    	String evnetSpotInfoString = extras.getString("eventSpotJson");
    	
    	//スポット情報パースのインスタンス作成
    	JsonUtilEventSpot eventSpotUtil = new JsonUtilEventSpot();
    	// スポット情報を取得
    	EventSpotInfo eventSpotInfo = eventSpotUtil.parseEventSpotJson(evnetSpotInfoString);
		
		//クーポンの情報を表示
		
		int eventCouponNo = extras.getInt("coupon_info_no");	//イベントクーポン番号
		// The index must lie within eventCouponInfoList, or get throws IndexOutOfBoundsException
		// before anything is drawn.
		EventCouponInfo eventCouponInfo = eventSpotInfo.eventCouponInfoList.get(eventCouponNo);
		displayDetailInfo(eventCouponInfo);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 通信用のスレッドを止める
		if(mQueue != null) {
			// Stopping the queue halts dispatch; requests still pending stay queued and run after
			// start in onResume.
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
	//イベントリスナ
	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		
		switch(v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		}
	}
	
	
	/***********************************************************************************
     * Private Method
     *
     ***********************************************************************************/
    //クーポンの情報を描画
    private void displayDetailInfo(final EventCouponInfo item) {
    	Logging.d("displayDetailInfo() call. item=" + item.toString());
    	

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview_event_coupon_detail_info);
        // Resets the vertical scroll to the top and keeps the horizontal offset.
        scrollView.scrollTo(scrollView.getScrollX(), 0);
        
    	//クーポンタイトル表示
    	TextView couponTitle = (TextView) findViewById(R.id.textView_coupon_title_text);
    	couponTitle.setText(item.title);
    
    	//クーポン画像を表示
    	NetworkImageView couponDetailImage = (NetworkImageView) findViewById(R.id.image_coupon_detail_image);
        // Only a non-null, non-empty middle-size path is loaded; otherwise the view keeps what its
        // layout shows.
        if (item.eventCouponImage != null && item.eventCouponImage.pathMiddle != null &&
                item.eventCouponImage.pathMiddle.length() > 0) {
            String spotImageUrl = item.eventCouponImage.pathMiddle;
            // Each call makes its own loader with a new TabiplaImageCashe on the shared queue.
            ImageLoader imageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
            couponDetailImage.setImageUrl(spotImageUrl, imageLoader);
        }
        couponDetailImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 画像情報がない場合は何もしない
				if (item.eventCouponImage == null) {
					// Without image data the tap does nothing; with it, the full-size path is sent
					// rather than the middle-size one shown here.
					return;
				}
				// イメージの詳細画面に遷移
				Bundle bundle = new Bundle();
				bundle.putString("image_url", item.eventCouponImage.path);  // 画像のフルパスを渡す
				bundle.putString("image_title", mTitle);            // スポット名を渡す
				Intent intent = new Intent(mContext, ImageViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
        //クーポンの注意書き
    	TextView detailText = (TextView) findViewById(R.id.text_coupon_detail_text);
    	
        // The literal text "null" is treated like an empty description and shows a dash instead.
        if(item.description.length() > 0 && ! item.description.equals("null")) {
        	detailText.setText(item.description);	
        } else {
        	detailText.setText("ー");
        }
        
        // 有効期限
        String endTimeText = "";
        if(item.endTime != null && item.endTime.length() > 0) {
        	// Characters 0-3, 5-6 and 8-9 are read as year, month and day, so the value needs at
        	// least 10 characters in that layout, or parsing throws. parseInt drops leading zeros,
        	// so a month field "03" shows as 3.
        	int year = Integer.parseInt(item.endTime.substring(0,4));
        	int month = Integer.parseInt(item.endTime.substring(5,7));
        	int day = Integer.parseInt(item.endTime.substring(8,10));
        	endTimeText = "有効期限：" + String.valueOf(year) + "/" + String.valueOf(month) + "/" + String.valueOf(day) + "まで";
        } else {
        	// A null or empty end time shows the no-expiry text.
        	endTimeText = "有効期限なし";
        }
        TextView endTime = (TextView) findViewById(R.id.textView_coupon_end_time_text);
        endTime.setText(endTimeText);
        
    }

	
}
