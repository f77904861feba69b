/*
 * Shows the details of one vacant-room plan passed in as a serialized RoomInfo extra, with the
 * hotel name from the "hotelName" extra as the header title. onCreate builds a four-line condition
 * text from the stay date, meal flags, payment code and charge, and shows the plan text below it.
 * onClick closes the screen on the back button or opens the plan's reserve_url through an
 * ACTION_VIEW intent.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.RoomInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class VacantHotelDetailActivity extends TabiplaBaseActivity implements OnClickListener {
	private Activity mContext;
	private String mCallMyAcitivity = null;
	ArrayList<String> mPrefectureList = null;
	private RoomInfo mRoomInfo = null;

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 前の画面から意図を受け取る
		Intent intent = getIntent();
		// Both extras must be present: a null bundle or missing "RoomInfo" fails on first use of
		// mRoomInfo.
		Bundle bundle = intent.getExtras();
		mRoomInfo = (RoomInfo) bundle
				.getSerializable("RoomInfo");
		String hotelName = bundle.getString("hotelName");

		setContentView(R.layout.vacant_hotel_search_plan_detail_info);
		changeHeaderLayout(getString(R.string.btn_back), hotelName, null);

		// プラン名を書き込む
		TextView title = (TextView) findViewById(R.id.text_vacant_hotel_search_plan_detail_title);
		title.setText(mRoomInfo.plan_name);
		
		// 宿泊開始日
		String stayDate = "【宿泊開始日】　" + mRoomInfo.stay_date;
		String shokuji = "【食事】　";
		// The meal flags are strings parsed to int: 0 means none and any other number means
		// included; a non-numeric value throws NumberFormatException.
		if( Integer.valueOf(mRoomInfo.with_dinner_flag).intValue() == 0 )
			shokuji += "夕食なし";
		else
			shokuji += "夕食あり";
		if( Integer.valueOf(mRoomInfo.with_breakfast_flag).intValue() == 0 )
			shokuji += "　朝食なし";
		else
			shokuji += "　朝食あり";
		
		String payment = "【決済】　";
		// Payment code 0 means cash, 1 means card or cash, and any other value means card only.
		if( Integer.valueOf(mRoomInfo.payment).intValue() == 0 )
			payment += "現金";
		else if( Integer.valueOf(mRoomInfo.payment).intValue() == 1 )
			payment += "クレジットカード/現金";
		else
			payment += "クレジットカード";
		String rakutenCharge = "【楽天料金】　" + mRoomInfo.rakuten_charge + "円";
		
		TextView conditionText = (TextView) findViewById(R.id.text_vacant_hotel_search_plan_detail_conditions);
		// Joined with newlines into one text, e.g. the stay-date line, then meals, then payment,
		// then the charge with a yen suffix.
		conditionText.setText(stayDate + "\n"
				+ shokuji + "\n"
				+ payment + "\n"
				+ rakutenCharge);
		
		TextView messageText = (TextView)findViewById(R.id.text_vacant_hotel_search_plan_detail_message);
		messageText.setText(mRoomInfo.paln_contents);
		
	}

	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
			
		// 予約ページへ
		case R.id.btn_reserve_page:

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The URL is handed to whatever app handles ACTION_VIEW for it; this screen stays on
			// the back stack.
			intent.setData(Uri.parse(mRoomInfo.reserve_url));

			startActivity(intent);
			
			break;
		}
	}
}
