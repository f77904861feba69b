/*
 * Shows the main screen of one stamp event, built from the event JSON passed in the launching
 * intent, and lets the user collect stamps by beacon scan, QR code or GPS position. onCreate
 * parses the event and fills in the header, background image, spot search label, input method
 * buttons and expiry label. For stamp events it also fetches the current stamp card from the
 * server. Each way of collecting a stamp ends in postStampInfo, which POSTs a query string to
 * stamp_infos.json and redraws the card from the reply through updateStampInfo. The beacon scan
 * and the location request are tied to their progress dialogs: cancelling a dialog stops the work,
 * onPause stops it, and onResume restarts it only while that dialog is still showing.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.EventInfo;
import jp.dorvorix.android.tatsuno.bean.StampInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilEvent;
import jp.dorvorix.android.tatsuno.json.JsonUtilStampInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;

import org.json.JSONObject;

public class EventCouponMainActivity extends TabiplaBaseActivity implements OnClickListener {
	/**
	 * Set to this in onCreate. Anonymous listeners and callbacks use it to reach the Activity, for
	 * example runOnUiThread in the scan callback and the AlertDialog builders.
	 */
	Activity mContext = null;

	/**
	 * Request codes for startActivityForResult. onActivityResult matches them to tell apart the
	 * Bluetooth enable prompt (200), the QR reader (100) and the GPS spot list (300), so the three
	 * values must stay distinct.
	 */
	private static final int REQUEST_ENABLE_BLUETOOTH = 200;
	private static int ACTIVITY_REQUEST_QRCODE = 100;
	private static int ACTIVITY_REQUEST_GPS_SPOT_LIST = 300;

	// 非同期通信
	private ImageLoader mImageLoader;
	/**
	 * General wait dialog. postStampInfo and getStampInfo show it right after queuing a request,
	 * and both the success and error listeners dismiss it.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Shown by beaconStart while scanning. onResume restarts scanning only while this dialog is
	 * still showing. The scan callback dismisses it on the first match, and its cancel button
	 * stops the scan.
	 */
	private ProgressDialog mBeaconProgressDialog = null;
	/**
	 * Shown by getLocation while waiting for a fix. gpsListener dismisses it on the first fix.
	 * While it is still showing, onResume calls getLocation again so that the listeners removed in
	 * onPause are registered anew.
	 */
	private ProgressDialog mLocationProgressDialog = null;
	/**
	 * Volley queue created in onCreate. onPause stops its dispatching and onResume starts it
	 * again, so a request queued before a pause is sent only after the activity resumes.
	 */
	public RequestQueue mQueue = null;

	/**
	 * The raw event JSON is kept so that callAreaSelectActivity can pass the same string on to the
	 * spot search screen.
	 */
	private String mEvnetInfoJson = "";
	private EventInfo mEventInfo = null;

	// Beacon用
	private BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Only used in updateQRcodeInfo, where it is prefixed to the QR data for event id 2. Scanned
	 * beacon UUIDs are not compared with it.
	 */
	private String uuidString= "00000000-D67F-1001-B000-001C4D38648F";
	/**
	 * Created only on API 18 and up when a BluetoothManager exists. It is kept in a field because
	 * startLeScan and stopLeScan must pass the same callback instance to the adapter.
	 */
	private LeScanCallback mLeScanCallback = null;

	// GPS用
	private LocationManager locationManager = null;
	/**
	 * Set when updateGPSInfo opens the spot list and cleared when that screen returns. Several
	 * providers can report a fix before the updates are removed, so this flag keeps the spot list
	 * from opening more than once.
	 */
	private boolean mGpsSpotListActivityStarted = false;

	/**
	 * One listener registered for the GPS, network and passive providers in getLocation. The first
	 * fix from any of them ends the request and forwards the coordinates to updateGPSInfo.
	 */
	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Logging.d("gpsListener onLocationChanged provider:" + location.getProvider() + " latitude:" + location.getLatitude() + " longitude:" + location.getLongitude());
			Logging.v("gpsListener onLocationChanged location:" + location);
			if(locationManager != null){
				// removeUpdates with this listener cancels its registration for every provider at
				// once, so a single fix stops all three.
				locationManager.removeUpdates(this);
			}

			if (mLocationProgressDialog != null) {
				// An exception from dismiss is only logged, so the fix still reaches
				// updateGPSInfo.
				try {
					mLocationProgressDialog.dismiss();
				} catch(Exception e) {
					Logging.w("gpsListener locationProgressDialog.dismiss : " + e.getMessage());
				}
			}

			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			updateGPSInfo(latitude,longitude);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Logging.v("gpsListener onProviderDisabled provider:" + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Logging.v("gpsListener onProviderEnabled provider:" + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Logging.v("gpsListener onStatusChanged provider:" + provider + " status:" + status + " extras:" + extras);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry the event JSON in the extra "eventJson". It is parsed
		// here and later forwarded unchanged to EventAreaSelectActivity.
		mEvnetInfoJson = bundle.getString("eventJson");

		JsonUtilEvent eventUtil = new JsonUtilEvent();
		mEventInfo = eventUtil.parseEventJson(mEvnetInfoJson);

		// The layout must be set before setHeaderLayout and the findViewById calls below look up
		// views.
		setContentView(R.layout.event_coupon_main);

		//--------------------------------------------------------------
		// ヘッダーを設定する。
		//--------------------------------------------------------------
		setHeaderLayout(getString(R.string.btn_close), mEventInfo.eventName, mEventInfo.helpMessage, mEventInfo.helpUrl);

		mQueue = Volley.newRequestQueue(this);
		// This loader serves both the background image here and the stamp images that
		// updateStampInfo loads through NetworkImageView.
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());

		// 送信中ダイアログを作成
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// スタンプ情報取得中ダイアログを作成
		mBeaconProgressDialog = new ProgressDialog(this);
		mBeaconProgressDialog.setTitle("スタンプ情報検出中");
		mBeaconProgressDialog.setMessage("端末をスタンプにかざしてください。");
		mBeaconProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Pressing a ProgressDialog button also closes the dialog. Because of that, onResume does
		// not restart a scan the user has cancelled.
		mBeaconProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Logging.d("BUTTON_POSITIVE clicked");
				stopLeScan();
			}
		});

		// 位置情報取得中ダイアログを作成
		mLocationProgressDialog = new ProgressDialog(this);
		mLocationProgressDialog.setTitle("位置情報取得中");
		mLocationProgressDialog.setMessage("位置情報を取得中です。しばらくお待ち下さい。");
		mLocationProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Unregisters the listener from all providers. The dialog closes with the click, so
		// onResume will not call getLocation again.
		mLocationProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Logging.d("BUTTON_POSITIVE clicked");
				if (locationManager != null){
					locationManager.removeUpdates(gpsListener);
				}
			}
		});

		ImageView backgroundImageView = (ImageView)findViewById(R.id.imageView_event_main_background);
		// The second argument 0 means no placeholder image while loading. R.drawable.no_image is
		// shown if the load fails.
		ImageListener listener = ImageLoader.getImageListener(backgroundImageView, 0, R.drawable.no_image);
		if (mEventInfo.imageUrl != null && mEventInfo.imageUrl.length() > 0) {
			// The ImageContainer returned by get is stored as the view's tag. An empty or missing
			// URL goes straight to no_image without a request.
			backgroundImageView.setTag(mImageLoader.get(mEventInfo.imageUrl, listener));
		} else {
			backgroundImageView.setImageResource(R.drawable.no_image);
		}

		TextView spotSearchText = (TextView)findViewById(R.id.textView_event_main_spot_search);
		// Event ids 1 and 2 get fixed labels. Any other event uses eventSpotSelectButton, or the
		// generic label when that is empty. For example, id 3 with an empty button text shows
		// "スポットを探す".
		if (mEventInfo.id == 1) {
			spotSearchText.setText("パスポート加盟店を探す");
		} else if (mEventInfo.id == 2) {
			spotSearchText.setText("ラリーポイントを探す");
		} else if (mEventInfo.eventSpotSelectButton.equals("")) {
			spotSearchText.setText("スポットを探す");
		} else {
			spotSearchText.setText(mEventInfo.eventSpotSelectButton);
		}

		ScrollView stampView = (ScrollView)findViewById(R.id.scrollView_event_main_stamp);
		// With stampEventFlag 0 the stamp card is hidden and nothing is fetched. Any other value
		// shows the card and starts getStampInfo, which also shows the wait dialog.
		if (mEventInfo.stampEventFlag == 0) {
			stampView.setVisibility(View.GONE);
		} else {
			stampView.setVisibility(View.VISIBLE);
			getStampInfo();

		}

		LinearLayout inputSelectView = (LinearLayout)findViewById(R.id.linear_layout_event_main_input_select);
		// The same flag controls the input method row. Inside it, each method whose active flag is
		// 0 has both its image and its companion layout hidden, so only enabled methods stay
		// visible.
		if (mEventInfo.stampEventFlag == 0) {
			inputSelectView.setVisibility(View.GONE);
		} else {
			inputSelectView.setVisibility(View.VISIBLE);
			if (mEventInfo.beaconActiveFlag == 0) {
				ImageView beaconImage = (ImageView)findViewById(R.id.imageView_event_main_image_beacon);
				beaconImage.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout_event_main_image_beacon_add);
				ll.setVisibility(View.GONE);
			}
			if (mEventInfo.qrCodeActiveFlag == 0) {
				ImageView qrImage = (ImageView)findViewById(R.id.imageView_event_main_image_qr);
				qrImage.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout_event_main_image_qr_add);
				ll.setVisibility(View.GONE);
			}
			if (mEventInfo.gpsActiveFlag == 0) {
				ImageView gpsImage = (ImageView)findViewById(R.id.imageView_event_main_image_gps);
				gpsImage.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout_event_main_image_gps_add);
				ll.setVisibility(View.GONE);
			}
		}

		TextView couponEndTime = (TextView)findViewById(R.id.textView_event_main_end_time);
		String endTime = mEventInfo.endTime;
		// Reads the year, month and day from fixed positions: characters 0 to 3, 5 to 6 and 8 to
		// 9. parseInt drops leading zeros, so a month field "04" is shown as 4. An empty or null
		// endTime shows the no-expiry text instead.
		if (endTime != null && endTime.length() > 0) {
			int year = Integer.parseInt(endTime.substring(0, 4));
			int month = Integer.parseInt(endTime.substring(5, 7));
			int day = Integer.parseInt(endTime.substring(8, 10));
			endTime = "有効期限：" + String.valueOf(year) + "/" + String.valueOf(month) + "/" + String.valueOf(day) + "まで";
		} else {
			endTime = "有効期限なし";
		}
        couponEndTime.setText(endTime);

		// The LeScanCallback API needs API level 18. On older devices mBluetoothAdapter stays
		// null, which turns startLeScan and stopLeScan into no-ops.
		if (Build.VERSION.SDK_INT >= 18) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager != null) {
				mBluetoothAdapter = mBluetoothManager.getAdapter();
				mLeScanCallback = new LeScanCallback() {
					@Override
					public void onLeScan(final BluetoothDevice device,
							final int rssi, final byte[] scanRecord) {
	                    // Only records longer than 30 bytes are examined, because the parsing
	                    // below reads indices up to 28.
	                    if (scanRecord.length > 30) {
	                        // Only records whose bytes 5 to 8 equal this fixed four-byte prefix
	                        // are parsed. All other advertisements are ignored and the scan goes
	                        // on.
	                        if ((scanRecord[5] == (byte) 0x4c)
	                                && (scanRecord[6] == (byte) 0x00)
	                                && (scanRecord[7] == (byte) 0x02)
	                                && (scanRecord[8] == (byte) 0x15)) {
	                            // Bytes 9 to 24 become 32 upper-case hex digits split 8-4-4-4-12
	                            // with hyphens. Each byte is masked with 0xff so that negative
	                            // byte values turn into 0 to 255 before conversion.
	                            final String uuid = IntToHex2(scanRecord[9] & 0xff)
	                                    + IntToHex2(scanRecord[10] & 0xff)
	                                    + IntToHex2(scanRecord[11] & 0xff)
	                                    + IntToHex2(scanRecord[12] & 0xff)
	                                    + "-"
	                                    + IntToHex2(scanRecord[13] & 0xff)
	                                    + IntToHex2(scanRecord[14] & 0xff)
	                                    + "-"
	                                    + IntToHex2(scanRecord[15] & 0xff)
	                                    + IntToHex2(scanRecord[16] & 0xff)
	                                    + "-"
	                                    + IntToHex2(scanRecord[17] & 0xff)
	                                    + IntToHex2(scanRecord[18] & 0xff)
	                                    + "-"
	                                    + IntToHex2(scanRecord[19] & 0xff)
	                                    + IntToHex2(scanRecord[20] & 0xff)
	                                    + IntToHex2(scanRecord[21] & 0xff)
	                                    + IntToHex2(scanRecord[22] & 0xff)
	                                    + IntToHex2(scanRecord[23] & 0xff)
	                                    + IntToHex2(scanRecord[24] & 0xff);

	                            // Major (bytes 25 to 26) and minor (bytes 27 to 28) are each sent
	                            // as four hex digits, not as numbers. For example, bytes 0x00 and
	                            // 0x01 give "0001".
	                            final String major = IntToHex2(scanRecord[25] & 0xff)
	                                    + IntToHex2(scanRecord[26] & 0xff);

	                            final String minor = IntToHex2(scanRecord[27] & 0xff)
	                                    + IntToHex2(scanRecord[28] & 0xff);

	                            Logging.e("iBeacon= UUID=" + uuid + "major=" + major + "minor=" + minor);

	                            // The scan stops at the first matching record, so one scan posts
	                            // at most one stamp. The dialog and the request are then moved to
	                            // the UI thread with runOnUiThread.
	                            stopLeScan();
	                            mContext.runOnUiThread(new Runnable() {
	                                @Override
	                                public void run() {
	                                    mBeaconProgressDialog.dismiss();
	                                    updateBeaconInfo(uuid, major, minor);
	                                }
	                            });
	                        }
	                    }
					}
				};
			}
		}

        // getLocation and the cleanup in onPause and the location dialog's cancel button use this
        // manager.
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * ヘッダーレイアウトを設定する。
	 *
	 * @param leftButtonName
	 * @param headerTitle
	 */
	private void setHeaderLayout(String leftButtonName, String headerTitle, String rightButtonName, final String helpUrl) {
		//--------------------------------------------------------------
		// 左のボタンを設定する。
		//--------------------------------------------------------------
		Button left = (Button)findViewById(R.id.btn_header_left);
		// A null name hides the left button with INVISIBLE rather than GONE, so it keeps its space
		// in the header.
		if (leftButtonName != null) {
			left.setVisibility(View.VISIBLE);
			left.setText(leftButtonName);
		}
		else {
			left.setVisibility(View.INVISIBLE);
		}

		//--------------------------------------------------------------
		// 右のボタンを設定する。
		//--------------------------------------------------------------
		Button right = (Button)findViewById(R.id.btn_header_right);
		// rightButtonName is the event's help message and must not be null here. When it is
		// non-empty, the button opens helpUrl with ACTION_VIEW. When it is empty, the button is
		// hidden and no listener is set.
		if (rightButtonName.length() > 0) {
			right.setVisibility(View.VISIBLE);
			right.setText(rightButtonName);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(helpUrl);
					Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
			});
		}
		else {
			right.setVisibility(View.INVISIBLE);
		}

		//--------------------------------------------------------------
		// ヘッダのタイトルを設定する。
		//--------------------------------------------------------------
		TextView titleText = (TextView)findViewById(R.id.text_header_title);
		if (headerTitle != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(headerTitle);
		}
		else {
			titleText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing below API 18 or without an adapter. stopLeScan has the same guard, so both can
	 * be called from onResume, onPause and the dialog cancel regardless of device support.
	 */
	private void startLeScan() {
		if (Build.VERSION.SDK_INT >= 18 && mBluetoothAdapter != null) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	protected void stopLeScan() {
		if (Build.VERSION.SDK_INT >= 18 && mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * The scan and location updates are stopped but their dialogs are left as they are. onResume
	 * uses whether a dialog is showing to decide what to restart.
	 */
	@Override
	protected void onPause () {
		super.onPause();
		if (mQueue != null) {
			mQueue.stop();
		}

		stopLeScan();

		if(locationManager != null){
			locationManager.removeUpdates(gpsListener);
		}
	}

	@Override
	protected void onResume () {
		super.onResume();
		if (mQueue != null) {
			mQueue.start();
		}

		if (mBeaconProgressDialog != null && mBeaconProgressDialog.isShowing()) {
			startLeScan();
		}

		if (mLocationProgressDialog != null && mLocationProgressDialog.isShowing()) {
			getLocation();
		}
	}

	@Override
	public void onClick(final View v) {
		Logging.d("onClick() called.");
		switch(v.getId()) {
		case R.id.linear_layout_event_main_spot_search:
			callAreaSelectActivity();
			break;
		case R.id.imageView_event_main_image_beacon:
			beaconStart();
			break;
		case R.id.imageView_event_main_image_qr:
			callQRCodeReaderActivity();
			break;
		case R.id.imageView_event_main_image_gps:
			getLocation();
			break;
		case R.id.btn_header_left: // 左ボタン
			finish();
			break;
		}
	}

	/**
	 * QRコードリーダーを起動する。
	 */
	private void callQRCodeReaderActivity(){
		// The reader's result comes back in onActivityResult under ACTIVITY_REQUEST_QRCODE, with
		// the scanned text in the extra "data".
		Intent intent = new Intent(this, QrCodeReaderActivity.class);
		startActivityForResult(intent, ACTIVITY_REQUEST_QRCODE);
	}

	/**
	 * スポット一覧画面を起動する。
	 */
	private void callAreaSelectActivity(){
		// Started without a result code, so nothing from the spot search screen returns to this
		// activity.
		Intent intent = new Intent(this, EventAreaSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("eventJson", mEvnetInfoJson);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Checks, in order, for API 18, BLE support and Bluetooth being on. Only after all three pass
	 * does it show the beacon dialog and start scanning. The scan runs until a match, a cancel or
	 * onPause.
	 */
	private void beaconStart() {
		Logging.d("beaconStart() called.");
		boolean beaconStartErrorFlag = false;
		if (Build.VERSION.SDK_INT < 18) {
			beaconStartErrorFlag = true;
		}

		if (!beaconStartErrorFlag) {
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				beaconStartErrorFlag = true;
			}
		}
		// Devices without LE support are shown an alert that points to the QR code instead, and no
		// scan is started.
		if (beaconStartErrorFlag) {
        	new AlertDialog.Builder(mContext)
            .setTitle("エラー")
            .setMessage("お手持ちの機種ではご利用出来ません。QRコードで読み取ってください。")
            .setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            })
            .setCancelable(false)
            .show();
			return;
		}

		//Bluetoothが有効になっているか確認する
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (!bt.isEnabled()) {
            Intent btOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(btOn, REQUEST_ENABLE_BLUETOOTH);
            return;
        }

		mBeaconProgressDialog.show();
		startLeScan();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared on every result of the spot list, a cancel without data too, so that a later
		// location fix can open the spot list again.
		if (requestCode == ACTIVITY_REQUEST_GPS_SPOT_LIST) {
			mGpsSpotListActivityStarted = false;
		}
        // Results with null data are skipped here. The Bluetooth prompt is handled further down,
        // outside this check.
        if(data == null) {
            // キャンセルなどの時などはnullで来る場合があるので処理を実行しない。
        } else {
            Bundle bundle = data.getExtras();
            Logging.d("onActivityResult() called. requestCode=" + requestCode + ", resultCode=" + resultCode);
            if (requestCode == ACTIVITY_REQUEST_QRCODE) {
                switch(resultCode) {
                case RESULT_OK:
                    // The text returned by QrCodeReaderActivity goes unchanged to
                    // updateQRcodeInfo, which builds a different query for event id 2.
                    String text = bundle.getString("data");

                    updateQRcodeInfo(text);
                    break;
                }
            } else if (requestCode == ACTIVITY_REQUEST_GPS_SPOT_LIST) {
                 switch(resultCode) {
                 case RESULT_OK:
                     // A spot picked in the GPS list is posted with only the GPS flag set. For
                     // example, spotId 12 gives
                     // "beacon_get_flag=0&qr_code_get_flag=0&gps_get_flag=1&spot_id=12".
                     int spotId = bundle.getInt("spot_id");

                     final String PARAMS_KEY_BEACON_GET_FLAG = "beacon_get_flag";
                     final String PARAMS_KEY_GPS_GET_FLAG = "gps_get_flag";
                     final String PARAMS_KEY_QR_CODE_GET_FLAG = "qr_code_get_flag";
                     String params = PARAMS_KEY_BEACON_GET_FLAG + "=" + "0";
                     params += "&";
                     params += PARAMS_KEY_QR_CODE_GET_FLAG + "=" + "0";
                     params += "&";
                     params += PARAMS_KEY_GPS_GET_FLAG + "=" + "1";
                     params += "&";
                     params += "spot_id=" + String.valueOf(spotId);
                     postStampInfo(params);
                     break;
                 }
             }
         }

        // Checked outside the data null test, so the enable prompt is followed up whether or not
        // it returned data. Any result other than RESULT_OK leaves the scan unstarted.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            switch(resultCode){
            case RESULT_OK:
				beaconStart();
                break;
            default:
				break;
            }
		}
    }

    /**
     * Builds the beacon query with only the beacon flag set, then the three values under bracketed
     * beacon_data keys. For example:
     * "beacon_get_flag=1&qr_code_get_flag=0&gps_get_flag=0&beacon_data[uuid]=…&beacon_data[major]=0001&beacon_data[minor]=0002".
     * The values go into the URL as they are, with no encoding.
     */
    private void updateBeaconInfo(String uuid, String major, String minor) {
		final String PARAMS_KEY_BEACON_GET_FLAG = "beacon_get_flag";
		final String PARAMS_KEY_GPS_GET_FLAG = "gps_get_flag";
		final String PARAMS_KEY_BEACON_DATA = "beacon_data";
		final String PARAMS_KEY_QR_CODE_GET_FLAG = "qr_code_get_flag";

        String params = PARAMS_KEY_BEACON_GET_FLAG + "=" + "1";
		params += "&";
		params += PARAMS_KEY_QR_CODE_GET_FLAG + "=" + "0";
		params += "&";
		params += PARAMS_KEY_GPS_GET_FLAG + "=" + "0";
        params += "&";
		params += PARAMS_KEY_BEACON_DATA + "[uuid]=" + uuid;
		params += "&";
		params += PARAMS_KEY_BEACON_DATA + "[major]=" + major;
		params += "&";
		params += PARAMS_KEY_BEACON_DATA + "[minor]=" + minor;
		postStampInfo(params);
	}

	/**
	 * ローカルのスタンプQR情報をサーバーに送る。
	 */
	private void updateQRcodeInfo(String data) {
		final String PARAMS_KEY_BEACON_GET_FLAG = "beacon_get_flag";
		final String PARAMS_KEY_GPS_GET_FLAG = "gps_get_flag";
		final String PARAMS_KEY_QR_CODE_GET_FLAG = "qr_code_get_flag";
		final String PARAMS_KEY_QR_CODE_DATA= "qr_code_data[data]";

		String params = "";

		// For event id 2, the flags are followed by qr_code_data[data]=uuid=<uuidString> and then
		// the scanned text after a raw "&". Any key=value pairs in that text therefore become
		// further query parameters.
		if (mEventInfo.id == 2) {
	        params = PARAMS_KEY_BEACON_GET_FLAG + "=" + "0";
			params += "&";
			params += PARAMS_KEY_QR_CODE_GET_FLAG + "=" + "1";
			params += "&";
			params += PARAMS_KEY_GPS_GET_FLAG + "=" + "0";
			String qrData = PARAMS_KEY_QR_CODE_DATA + "=" + "uuid=" + uuidString + "&" + data;
	        params += "&";
			params += qrData;
		} else {
			try {
				// Other events send only the scanned text, URL-encoded as UTF-8, under "data",
				// with no method flags.
				params = "&data=" + URLEncoder.encode(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		postStampInfo(params);
	}

	/**
	 * Needs the GPS or network provider to be enabled; if neither is, it only shows an alert.
	 * Otherwise it shows the location dialog and registers gpsListener for three providers with
	 * minimum time and distance 0, so the first fix from any provider wins.
	 */
	private void getLocation() {
        /* 位置情報サービスが出ているか確認する。 */
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
        		!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
        	new AlertDialog.Builder(mContext)
            .setTitle("エラー")
            .setMessage("位置情報サービスをONにしてください。")
            .setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            })
            .setCancelable(false)
            .show();
			return;
        } else {
	        // 処理中ダイアログ表示
        	mLocationProgressDialog.show();

		    // The registration is posted to the main looper, so it runs as a later message after
		    // this method returns.
		    Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
			        // GPSからの現在地を取得
			    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
			    	// ネットワーク（３G、Wi-Fi）からの現在地を取得
			        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, gpsListener);
			        // 省電力設定の現在地を取得
			        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, gpsListener);
				}
			});
        }
	}

    /**
     * Opens GpsSpotListActivity with the coordinates as strings and the event id. The spot the
     * user picks comes back in onActivityResult and is posted there. Until that result arrives,
     * later calls do nothing because of mGpsSpotListActivityStarted.
     */
    private void updateGPSInfo(double lat,double lng) {
    	Logging.d("lat=" + String.valueOf(lat) + "  lng=" + String.valueOf(lng));

		if (!mGpsSpotListActivityStarted) {
			mGpsSpotListActivityStarted = true;
			String params = "&latitude=" + String.valueOf(lat);
			params += "&" + "longitude=" + String.valueOf(lng);

			// スポット一覧へ
			Intent intent = new Intent(this, GpsSpotListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("latitude", String.valueOf(lat));
			bundle.putString("longitude", String.valueOf(lng));
			bundle.putInt("event_id", mEventInfo.id);
			intent.putExtras(bundle);
			startActivityForResult(intent, ACTIVITY_REQUEST_GPS_SPOT_LIST);
		}
    };

    /**
	 * ローカルのスタンプ情報をサーバーに送る。
	 */
	private void postStampInfo(String params) {
		// The URL is request_domain + "stamp_infos.json?event_id=<id>&user_id=<id>&" + params +
		// "&app_kind=…". For example, event 5 and user 7 give
		// "…?event_id=5&user_id=7&beacon_get_flag=1&…". Everything is sent in the query string
		// with a null JSON body.
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		int userId = pref.getUserID(mContext);

		String url = getString(R.string.request_domain);
		url += "stamp_infos.json?";
		url += "event_id=" + String.valueOf(mEventInfo.id);
		url += "&user_id=" + String.valueOf(userId);
		url += "&" + params;
		url += "&app_kind=" + getString(R.string.request_app_kind);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, null,
				new Listener<JSONObject>() {
				    @Override
				    public void onResponse(final JSONObject response) {
				        Logging.d("onResponse():" + response.toString());

				        final JsonUtilStampInfo stampInfoUtil = new JsonUtilStampInfo();
				        stampInfoUtil.setResponseParams(response);
				        // The card is redrawn only when the reply holds at least one stamp.
				        // Otherwise the card already on screen stays as it was.
				        if (stampInfoUtil.getStampInfoCount() > 0) {
				        	updateStampInfo(stampInfoUtil);
				        }
				        if(mProgressDialog != null) {
				            // 処理中ダイアログ非表示
				        	mProgressDialog.dismiss();
				        }

						int registFlag = stampInfoUtil.getCampaignRegistedFlag();
						int canRegistFlag = stampInfoUtil.getCanCampaignRegistedFlag();
						// The prompt appears only when the user has not registered yet (flag 0)
						// but is now allowed to (flag 1). "今すぐ応募" opens EventInputFormActivity
						// with the campaign URL. The dialog cannot be dismissed by back or an
						// outside touch.
						if (registFlag== 0 && canRegistFlag == 1 ) {
							new AlertDialog.Builder(mContext)
					        .setTitle("おめでとうございます！")
					        .setMessage("応募条件に達しましたので、応募が可能です。早速応募しましょう！")
					        .setPositiveButton("今すぐ応募", new DialogInterface.OnClickListener() {
					            public void onClick(final DialogInterface dialog, final int which) {
									final String url = stampInfoUtil.getCampaignRegistedUrl();
									Bundle bundle = new Bundle();
									bundle.putString("url", url);
					                Intent intent = new Intent(mContext, EventInputFormActivity.class);
					                intent.putExtras(bundle);
					                startActivity(intent);
					            }
					        })
					        .setNegativeButton("後で", new DialogInterface.OnClickListener() {
					            public void onClick(final DialogInterface dialog, final int which) {}
					        })
					        .setCancelable(false)
					        .show();
						}
				    }
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						Logging.d("onErrorResponse() called. error=" + error.toString());
				        if(mProgressDialog != null) {
				            // 処理中ダイアログ非表示
				        	mProgressDialog.dismiss();
				        }
						// 送信先でエラーが発生した場合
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

	/**
	 * スタンプ情報をサーバーから取得する。
	 */
	private void getStampInfo() {
		// Builds the same URL as postStampInfo but with no method parameters and uses GET. It
		// reads the user's current card, and its listeners handle the reply exactly as
		// postStampInfo's do, including the registration prompt.
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		int userId = pref.getUserID(mContext);

		String url = getString(R.string.request_domain);
		url += "stamp_infos.json?";
		url += "event_id=" + String.valueOf(mEventInfo.id);
		url += "&user_id=" + String.valueOf(userId);
		url += "&app_kind=" + getString(R.string.request_app_kind);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
				    @Override
				    public void onResponse(final JSONObject response) {
				        Logging.d("onResponse():" + response.toString());

				        final JsonUtilStampInfo stampInfoUtil = new JsonUtilStampInfo();
				        stampInfoUtil.setResponseParams(response);
				        if (stampInfoUtil.getStampInfoCount() > 0) {
				        	updateStampInfo(stampInfoUtil);
				        }
				        if(mProgressDialog != null) {
				            // 処理中ダイアログ非表示
				        	mProgressDialog.dismiss();
				        }

						int registFlag = stampInfoUtil.getCampaignRegistedFlag();
						int canRegistFlag = stampInfoUtil.getCanCampaignRegistedFlag();
						if (registFlag== 0 && canRegistFlag == 1 ) {
							new AlertDialog.Builder(mContext)
					        .setTitle("おめでとうございます！")
					        .setMessage("応募条件に達しましたので、応募が可能です。早速応募しましょう！")
					        .setPositiveButton("今すぐ応募", new DialogInterface.OnClickListener() {
					            public void onClick(final DialogInterface dialog, final int which) {
									final String url = stampInfoUtil.getCampaignRegistedUrl();
									Bundle bundle = new Bundle();
									bundle.putString("url", url);
					                Intent intent = new Intent(mContext, EventInputFormActivity.class);
					                intent.putExtras(bundle);
					                startActivity(intent);
					            }
					        })
					        .setNegativeButton("後で", new DialogInterface.OnClickListener() {
					            public void onClick(final DialogInterface dialog, final int which) {}
					        })
					        .setCancelable(false)
					        .show();
						}
				    }
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						Logging.d("onErrorResponse() called. error=" + error.toString());
				        if(mProgressDialog != null) {
				            // 処理中ダイアログ非表示
				        	mProgressDialog.dismiss();
				        }
						// 送信先でエラーが発生した場合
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

	/**
	 * Lays the stamps out three to a row. count is one running index across all rows, so row i
	 * shows stamps 3i, 3i+1 and 3i+2. Nothing is drawn when stampCount is 0 or less.
	 */
	private void updateStampInfo(JsonUtilStampInfo stampInfoUtil) {
        if (mEventInfo.stampCount > 0) {
            int count = 0;
            // Rounds up to whole rows. For example, stampCount 7 gives (7+2)/3 = 3 rows and nine
            // cells.
            int loopCount = (mEventInfo.stampCount + 2) / 3;
            LinearLayout stampListMain = (LinearLayout)findViewById(R.id.linearlayout_event_stamp_main);
            LayoutInflater inflater;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Clears the previous card first, so a later reply replaces the rows instead of adding
            // to them.
            stampListMain.removeAllViews();
            for (int i = 0; i < loopCount; i++) {
                LinearLayout stampInfoLayout = (LinearLayout) inflater.inflate(R.layout.event_stamp_one_item, null);

                StampInfo stampInfo = stampInfoUtil.getStampInfo(count);
                LinearLayout stampMainLayout1 = (LinearLayout)stampInfoLayout.findViewById(R.id.linearLayout_event_stamp_main1);
                LinearLayout noStampMainLayout1 = (LinearLayout)stampInfoLayout.findViewById(R.id.linearLayout_event_no_stamp_main1);
                // A collected stamp (stamp_get_flag 1) shows its image and name. Any other flag
                // shows the no-stamp panel with no_stamp_text. A null entry hides both panels,
                // making the cell INVISIBLE so the row keeps its three-column spacing.
                if (stampInfo != null) {
                    if (stampInfo.stamp_get_flag == 1) {
                    	stampMainLayout1.setVisibility(View.VISIBLE);
                    	noStampMainLayout1.setVisibility(View.GONE);
	                    NetworkImageView stampImage1 = (NetworkImageView)stampInfoLayout.findViewById(R.id.imageView_event_stamp1);
	                    String imageUrl =  stampInfo.stampData.stamp_image_url;
	            		stampImage1.setImageUrl(imageUrl, mImageLoader);
	                    TextView stampText1 = (TextView)stampInfoLayout.findViewById(R.id.textView_event_stamp_name1);
	                    stampText1.setText(stampInfo.stampData.stamp_name);
                    } else {
                    	stampMainLayout1.setVisibility(View.GONE);
                    	noStampMainLayout1.setVisibility(View.VISIBLE);
                        TextView noStampText1 = (TextView)stampInfoLayout.findViewById(R.id.textView_event_no_stamp_name1);;
                        noStampText1.setText(stampInfo.no_stamp_text);
                    }
                } else {
                	stampMainLayout1.setVisibility(View.INVISIBLE);
                	noStampMainLayout1.setVisibility(View.GONE);
                }

                // The second and third cells repeat the first cell's logic on their own view ids,
                // each after moving count forward by one.
                count++;
                stampInfo = stampInfoUtil.getStampInfo(count);
                LinearLayout stampMainLayout2 = (LinearLayout)stampInfoLayout.findViewById(R.id.linearLayout_event_stamp_main2);
                LinearLayout noStampMainLayout2 = (LinearLayout)stampInfoLayout.findViewById(R.id.linearLayout_event_no_stamp_main2);
                if (stampInfo != null) {
                    if (stampInfo.stamp_get_flag == 1) {
                    	stampMainLayout2.setVisibility(View.VISIBLE);
                    	noStampMainLayout2.setVisibility(View.GONE);
	                    NetworkImageView stampImage2 = (NetworkImageView)stampInfoLayout.findViewById(R.id.imageView_event_stamp2);
	                    String imageUrl =  stampInfo.stampData.stamp_image_url;
	            		stampImage2.setImageUrl(imageUrl, mImageLoader);
	                    TextView stampText2 = (TextView)stampInfoLayout.findViewById(R.id.textView_event_stamp_name2);
	                    stampText2.setText(stampInfo.stampData.stamp_name);
                    } else {
                    	stampMainLayout2.setVisibility(View.GONE);
                    	noStampMainLayout2.setVisibility(View.VISIBLE);
                        TextView noStampText2 = (TextView)stampInfoLayout.findViewById(R.id.textView_event_no_stamp_name2);;
                        noStampText2.setText(stampInfo.no_stamp_text);
                    }
                } else {
                	stampMainLayout2.setVisibility(View.INVISIBLE);
                	noStampMainLayout2.setVisibility(View.GONE);
                }

                count++;
                stampInfo = stampInfoUtil.getStampInfo(count);
                LinearLayout stampMainLayout3 = (LinearLayout)stampInfoLayout.findViewById(R.id.linearLayout_event_stamp_main3);
                LinearLayout noStampMainLayout3 = (LinearLayout)stampInfoLayout.findViewById(R.id.linearLayout_event_no_stamp_main3);
                if (stampInfo != null) {
                    if (stampInfo.stamp_get_flag == 1) {
                    	stampMainLayout3.setVisibility(View.VISIBLE);
                    	noStampMainLayout3.setVisibility(View.GONE);
	                    NetworkImageView stampImage3 = (NetworkImageView)stampInfoLayout.findViewById(R.id.imageView_event_stamp3);
	                    String imageUrl =  stampInfo.stampData.stamp_image_url;
	            		stampImage3.setImageUrl(imageUrl, mImageLoader);
	                    TextView stampText3 = (TextView)stampInfoLayout.findViewById(R.id.textView_event_stamp_name3);
	                    stampText3.setText(stampInfo.stampData.stamp_name);
                    } else {
                    	stampMainLayout3.setVisibility(View.GONE);
                    	noStampMainLayout3.setVisibility(View.VISIBLE);
                        TextView noStampText3 = (TextView)stampInfoLayout.findViewById(R.id.textView_event_no_stamp_name3);;
                        noStampText3.setText(stampInfo.no_stamp_text);
                    }
                } else {
                	stampMainLayout3.setVisibility(View.INVISIBLE);
                	noStampMainLayout3.setVisibility(View.GONE);
                }
                count++;

                stampListMain.addView(stampInfoLayout);
            }
        }
	}

    /**
     * Formats the low eight bits as two upper-case hex digits. Callers pass byte & 0xff, so a byte
     * of -1 becomes 255 and then "FF", and 10 becomes "0A".
     */
    public String IntToHex2(int i) {
        char hex_2[] = { Character.forDigit((i >> 4) & 0x0f, 16), Character.forDigit(i & 0x0f, 16) };
        String hex_2_str = new String(hex_2);
        return hex_2_str.toUpperCase();
    }
}
