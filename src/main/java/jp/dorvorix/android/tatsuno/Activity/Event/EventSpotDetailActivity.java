/*
 * Shows the detail screen for one event spot, built from a JSON string passed in the launching
 * Intent. onCreate parses that string into an EventSpotInfo, sets the layout and header, creates a
 * Volley request queue, then hands the parsed object to displayDetailInfo. displayDetailInfo fills
 * each section and hides the ones whose value is missing, empty or the text "null". Coupons get
 * one inflated row each, and tapping a row opens EventCouponDetailActivity with the same JSON and
 * that row's index. The queue is stopped in onPause and restarted in onResume, so image downloads
 * run only while the screen is in front.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.EventSpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilEventSpot;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;

public class EventSpotDetailActivity extends TabiplaBaseActivity implements
		OnClickListener {
	/**
	 * Holds this activity so the anonymous click listeners below can build Intents from it.
	 */
	Activity mContext = null;
	private ImageLoader mImageLoader;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Shared by every ImageLoader created in displayDetailInfo, so stopping or starting it pauses
	 * or resumes all image downloads on this screen.
	 */
	public RequestQueue mQueue = null;
	/**
	 * The raw JSON is kept unchanged so it can be forwarded to the coupon screen, which receives
	 * the whole spot rather than a single coupon.
	 */
	private String mEvnetSpotInfoJson = "";
	private EventSpotInfo mEventSpotInfo = null;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = this;
		// Create view
		Intent intent = getIntent();
		// The launching Intent must carry the spot JSON under "eventSpotJson"; the parsed result
		// is used immediately below without a null check.
		mEvnetSpotInfoJson = intent.getExtras().getString("eventSpotJson");
		JsonUtilEventSpot eventSpotUtil = new JsonUtilEventSpot();
		mEventSpotInfo = eventSpotUtil.parseEventSpotJson(mEvnetSpotInfoJson);
		// The layout must be set before displayDetailInfo runs, because that method finds every
		// view by id in this layout.
		this.setContentView(R.layout.event_spot_detail_info);
		this.changeHeaderLayout(getString(R.string.btn_close),
				mEventSpotInfo.spotName, null);
		// Progress
		mQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Runs once per creation; onResume, which runs afterwards, then starts the queue that was
		// just created.
		this.displayDetailInfo(mEventSpotInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// volley通信NW処理中止
		if (mQueue != null) {
			// Stopping the queue halts dispatch of pending image requests while the screen is not
			// visible.
			mQueue.stop();
		}
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// volley通信NW再開
		if (mQueue != null) {
			// mQueue is always set by onCreate before the first onResume, so the null check
			// matters only if creation failed part way.
			mQueue.start();
		}
	}

	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		// Only the header's left button is handled and it just closes the screen; clicks from any
		// other view fall through the switch with no effect.
		switch (v.getId()) {
		// 戻るボタン処理
		case R.id.btn_header_left: {
			this.finish();
		}
			break;

		}
	}

	/**
	 * スポット詳細情報を表示
	 * @param item
	 */
	protected void displayDetailInfo(final EventSpotInfo item) {
		Logging.d("displayDetailInfo() call. item=" + item.toString());
		// Reset scroll position
		ScrollView scrollView = (ScrollView) this
				.findViewById(R.id.scrollview_spot_detail_info);
		// Keeps the horizontal offset and resets only the vertical one, so the page opens at its
		// top.
		scrollView.scrollTo(scrollView.getScrollX(), 0);
		// Image
		NetworkImageView spotDetailImage = (NetworkImageView) this
				.findViewById(R.id.image_spot_detail_image);
		// The spot image is requested only when a non-empty middle-size path exists; otherwise the
		// view is left as the layout defines it.
		if (item.eventSpotImage != null) {
			if (item.eventSpotImage.pathMiddle != null
					&& item.eventSpotImage.pathMiddle.length() > 0) {
				String spotImageUrl = item.eventSpotImage.pathMiddle;
				// Each loader wraps the shared queue with its own TabiplaImageCashe instance.
				ImageLoader imageLoader = new ImageLoader(mQueue,
						new TabiplaImageCashe());
				spotDetailImage.setImageUrl(spotImageUrl, imageLoader);
			}
		}
		// Coupon
		LinearLayout couponMainLayout = (LinearLayout) this
				.findViewById(R.id.linearLayout_event_spot_detail_coupon);
		// A null list and an empty list are treated alike: both lead to the else branch that hides
		// the whole coupon area.
		if (item.eventCouponInfoList != null
				&& item.eventCouponInfoList.size() > 0) {
			LinearLayout couponInfoListMain = (LinearLayout) this
					.findViewById(R.id.linearLayout_event_spot_coupon_list);
			// クーポン情報一覧の表示
			LinearLayout couponLayout;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are added in list order, so a row's loop index equals the coupon's position in
			// eventCouponInfoList and is what the click handler sends.
			for (int i = 0; i < item.eventCouponInfoList.size(); i++) {
				// 1クーポン情報を表示するレイアウトをインフレート
				couponLayout = (LinearLayout) inflater.inflate(
						R.layout.event_spot_detail_coupon_one_item, null);
				// タイトルの設定
				TextView couponTitle = (TextView) couponLayout
						.findViewById(R.id.textView_event_spot_detail_coupon_title);
				couponTitle.setText(item.eventCouponInfoList.get(i).title);
				// 細字
				TextView couponDescription = (TextView) couponLayout
						.findViewById(R.id.textView_event_spot_detail_coupon_description);
				String description = item.eventCouponInfoList.get(i).description;
				// A blank description or the literal text "null" shows as empty; description is
				// dereferenced without a null check, so the parsed coupon must supply a string.
				if (description.length() > 0 && !description.equals("null")) {
					couponDescription
							.setText(item.eventCouponInfoList.get(i).description);
				}

				else {
					couponDescription.setText("");
				}
				// 有効期限終了日時
				TextView couponEndTime = (TextView) couponLayout
						.findViewById(R.id.textView_event_spot_detail_coupon_end_time);
				String endTime = item.eventCouponInfoList.get(i).endTime;
				if (endTime != null && endTime.length() > 0) {
					// Expects endTime to start with a year in characters 0-3, a month in 5-6 and a
					// day in 8-9; parseInt drops leading zeros, so a month field of "03" prints as
					// 3. A string shorter than ten characters throws
					// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
					int year = Integer.parseInt(endTime.substring(0, 4));
					int month = Integer.parseInt(endTime.substring(5, 7));
					int day = Integer.parseInt(endTime.substring(8, 10));
					endTime = "有効期限："
							+ String.valueOf(year) + "/"
							+ String.valueOf(month) + "/"
							+ String.valueOf(day) + "まで";
				}
				else {
					// A null or empty end time is shown as having no expiry instead of leaving the
					// field blank.
					endTime = "有効期限なし";
				}
				couponEndTime.setText(endTime);
				// 画像設定
				NetworkImageView couponImage = (NetworkImageView) couponLayout
						.findViewById(R.id.imageView_event_spot_detail_coupon_image);
				// Coupon images follow the same rule as the spot image: loaded only when a
				// non-empty middle-size path is present.
				if (item.eventCouponInfoList.get(i).eventCouponImage != null) {
					if (item.eventCouponInfoList.get(i).eventCouponImage.pathMiddle != null
							&& item.eventCouponInfoList.get(i).eventCouponImage.pathMiddle
									.length() > 0) {
						String spotImageUrl = item.eventCouponInfoList.get(i).eventCouponImage.pathMiddle;
						ImageLoader imageLoader = new ImageLoader(mQueue,
								new TabiplaImageCashe());
						couponImage.setImageUrl(spotImageUrl, imageLoader);
					}
				}
				// クリックリスナの設定
				final int coupon_info_no = i;
				couponLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// タイトル、スポットのjsonを渡す
						Bundle bundle = new Bundle();
						bundle.putString("title",
								item.spotName);
						bundle.putInt("coupon_info_no", coupon_info_no);
						// The receiving screen gets the full spot JSON plus the index of the
						// tapped coupon, with the spot name under "title".
						bundle.putString("eventSpotJson", mEvnetSpotInfoJson);
						// 詳細画面への遷移
						Intent intent = new Intent(mContext, EventCouponDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				// Rows are appended to the list container and nothing removes earlier ones, so
				// each call adds a fresh set of rows.
				couponInfoListMain.addView(couponLayout);
			}
		}
		// クーポン情報がない場合にはエリアをすべて非表示
		else {
			// Hides the entire coupon section, heading included, when the spot has no coupons.
			couponMainLayout.setVisibility(View.GONE);
		}
		// Description
		TextView detailText = (TextView) this
				.findViewById(R.id.text_spot_detail_text);
		// Unlike the sections below, description has no null check and falls back to a dash rather
		// than hiding its section.
		if (item.description.length() > 0 && !item.description.equals("null")) {
			detailText.setText(item.description);
		} else {
			detailText.setText("ー");
		}
		// Name Kana
		if (item.nameKana == null || item.nameKana.equals("")
				|| item.nameKana.equals("null")) {
			// Every remaining section follows one pattern: hide its row when the value is null,
			// empty or "null", otherwise set the text and set VISIBLE explicitly so the result
			// does not depend on the layout's default.
			LinearLayout kanaLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_kana);
			kanaLayout.setVisibility(View.GONE);
		} else {
			TextView kanaText = (TextView) this
					.findViewById(R.id.text_spot_detail_kana);
			kanaText.setText(item.nameKana);
			LinearLayout kanaLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_kana);
			kanaLayout.setVisibility(View.VISIBLE);
		}
		// Address
		if (item.address == null || item.address.equals("")
				|| item.address.equals("null")) {
			LinearLayout addressLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_address);
			addressLayout.setVisibility(View.GONE);
		} else {
			TextView addressText = (TextView) this
					.findViewById(R.id.text_spot_detail_address);
			addressText.setText(item.address);
			LinearLayout addressLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_address);
			addressLayout.setVisibility(View.VISIBLE);
			// 位置情報のあるマップを開くイベントの作成
			ImageView mapImageView = (ImageView) findViewById(R.id.imageView_spot_detail_map);
			// The map tap handler exists only when an address is shown; it checks latitude only
			// and inserts longitude as it stands.
			mapImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (item.latitude != null
							&& !item.latitude.equals("null")) {
						// マップURL設定
						String mapurl = "geo:0,0?q=" + item.latitude + ","
								+ item.longitude + "&title=表示名";
						// インテントを発行
						Intent mapIntent = new Intent();
						mapIntent.setAction(Intent.ACTION_VIEW);
						// Targets the Google Maps activity by class name, so startActivity throws
						// ActivityNotFoundException on a device without that activity.
						mapIntent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						// The query form "geo:0,0?q=lat,lng" asks the map app to search for the
						// given coordinates rather than centre on 0,0.
						mapIntent.setData(Uri.parse(mapurl));
						startActivity(mapIntent);
					}
				}
			});
		}
		// TEL
		if (item.tel == null || item.tel.equals("")
				|| item.tel.equals("null")) {
			LinearLayout telLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_tel);
			telLayout.setVisibility(View.GONE);
		} else {
			TextView telText = (TextView) this
					.findViewById(R.id.text_spot_detail_tel);
			telText.setText(item.tel);
			LinearLayout telLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_tel);
			telLayout.setVisibility(View.VISIBLE);
		}
		// URL
		if (item.url == null || item.url.equals("")
				|| item.url.equals("null")) {
			LinearLayout homepageLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_homepage);
			homepageLayout.setVisibility(View.GONE);
		} else {
			TextView homepageText = (TextView) this
					.findViewById(R.id.text_spot_detail_homepage);
			// The homepage URL is shown as plain text; no tap action is attached here.
			homepageText.setText(item.url);
			LinearLayout homepageLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_homepage);
			homepageLayout.setVisibility(View.VISIBLE);
		}
		// Fee
		if (item.fee == null || item.fee.equals("")
				|| item.fee.equals("null")) {
			LinearLayout feeLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_fee);
			feeLayout.setVisibility(View.GONE);
		} else {
			TextView feeText = (TextView) this
					.findViewById(R.id.text_spot_detail_fee);
			feeText.setText(item.fee);
			LinearLayout feeLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_fee);
			feeLayout.setVisibility(View.VISIBLE);
		}
		// Holiday
		if (item.holiday == null || item.holiday.equals("")
				|| item.holiday.equals("null")) {
			LinearLayout holidayLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_holiday);
			holidayLayout.setVisibility(View.GONE);
		} else {
			TextView holidayText = (TextView) this
					.findViewById(R.id.text_spot_detail_holiday);
			// Holiday, like fee above, is shown verbatim as delivered in the JSON.
			holidayText.setText(item.holiday);
			LinearLayout holidayLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_holiday);
			holidayLayout.setVisibility(View.VISIBLE);
		}
		// Utilization time 利用時間
		if (item.utilizationTime == null || item.utilizationTime.equals("")
				|| item.utilizationTime.equals("null")) {
			LinearLayout utilizationTimeLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_utilization_time);
			utilizationTimeLayout.setVisibility(View.GONE);
		} else {
			TextView utilizationTimeText = (TextView) this
					.findViewById(R.id.text_spot_detail_utilization_time);
			utilizationTimeText.setText(item.utilizationTime);
			LinearLayout utilizationTimeLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_utilization_time);
			utilizationTimeLayout.setVisibility(View.VISIBLE);
		}
		// Access
		if (item.access == null || item.access.equals("")
				|| item.access.equals("null")) {
			LinearLayout accessLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_access);
			accessLayout.setVisibility(View.GONE);
		} else {
			TextView accessText = (TextView) this
					.findViewById(R.id.text_spot_detail_access);
			accessText.setText(item.access);
			LinearLayout accessLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_access);
			accessLayout.setVisibility(View.VISIBLE);
		}
		// Parking
		if (item.parking == null || item.parking.equals("")
				|| item.parking.equals("null")) {
			LinearLayout parkingLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_parking);
			parkingLayout.setVisibility(View.GONE);
		} else {
			TextView parkingText = (TextView) this
					.findViewById(R.id.text_spot_detail_parking);
			parkingText.setText(item.parking);
			LinearLayout parkingLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_parking);
			parkingLayout.setVisibility(View.VISIBLE);
		}
		// Biko
		if (item.biko == null || item.biko.equals("")
				|| item.biko.equals("null")) {
			LinearLayout bikoLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_biko);
			bikoLayout.setVisibility(View.GONE);
		} else {
			TextView bikoText = (TextView) this
					.findViewById(R.id.text_spot_detail_biko);
			// Biko is the last section filled; no further views are updated after it.
			bikoText.setText(item.biko);
			LinearLayout bikoLayout = (LinearLayout) this
					.findViewById(R.id.linear_layout_spot_detail_biko);
			bikoLayout.setVisibility(View.VISIBLE);
		}
	}
}
