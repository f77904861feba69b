/*
 * Shows one user's profile and their posts, fetched from the server with Volley. onCreate reads
 * the "user_id" extra, builds a request queue and an image loader on that queue, then calls
 * getUserInfo. On success, displayUserInfo fills the header, picture, name, address, intro, up to
 * three kenmin entries and a recommended hotel, and then execReportInfo requests the user's posts.
 * Each post is turned into a row by getReportView. One progress dialog spans both requests: it is
 * shown before the profile request and dismissed when the posts request ends or when either
 * request fails. The queue, and with it every image load, is stopped in onPause and restarted in
 * onResume.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.KenminInfo;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilKenmin;
import jp.dorvorix.android.tatsuno.json.JsonUtilReport;
import jp.dorvorix.android.tatsuno.json.JsonUtilUserInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザー情報画面 クラス
 * 
 */
public class UserInfoActivity extends TabiplaBaseActivity implements
		OnClickListener {
	/**
	 * Keeps a reference to this activity for the anonymous listeners below; the profile error
	 * listener checks it for null before showing a dialog.
	 */
	UserInfoActivity mContext = null;

	private RequestQueue mQueue = null;
	private ImageLoader mImageLoader = null;
	private ProgressDialog mProgressDialog = null;

	/**
	 * mUserId comes from the intent; mOffset and mLimit become the paging query of the posts
	 * request and never change in this class, so only the first ten posts are asked for.
	 */
	private int mUserId = 0;
	private int mOffset = 0;
	private int mLimit = 10;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// Volleyのセットアップ
		mQueue = Volley.newRequestQueue(this);

		// The loader sends its image requests through mQueue, so the queue stop in onPause also
		// holds back pending images.
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());

		// ユーザー情報レイアウトをセットする
		setContentView(R.layout.user_info_main);

		// ヘッダーレイアウトの作成
		changeHeaderLayout(getString(R.string.btn_back), null, null);

		// Created once and reused; getUserInfo shows it, and the callbacks of either request
		// dismiss it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 意図を取得する
		Intent intent = getIntent();
		// getExtras() must be non-null here; if the bundle lacks "user_id", getInt returns 0 and
		// that id is sent to the server.
		mUserId = intent.getExtras().getInt("user_id");

		// ユーザー情報を取得
		getUserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mQueue != null) {

			// リクエストキューを停止する
			mQueue.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mQueue != null) {

			// リクエストキューを再開する
			mQueue.start();
		}
	}

	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		switch (v.getId()) {
		// Only the header's left (back) button is handled; any other id falls through and nothing
		// happens.
		case R.id.btn_header_left:
			finish();
			break;
		}
		return;
	}

	/**
	 * ユーザー情報取得リクエスト
	 */
	private void getUserInfo() {

		// ネットワークチェック
		if (!getNetworkStatus()) {
			// Returns before the progress dialog is shown, so there is nothing to dismiss on this
			// path.
			showAlertDialog(this, getString(R.string.popup_title_network_error),
					getString(R.string.popup_message_network_error));
			return;
		}

		JsonUtilUserInfo userInfoUtil = new JsonUtilUserInfo();
		userInfoUtil.setRequestParams(mUserId);
		StringBuilder url = new StringBuilder()
				.append(getString(R.string.request_domain))
				.append(getString(R.string.request_url_users))
				.append(userInfoUtil.parseRequestParams())
				.append("&app_kind=")
				.append(getString(R.string.request_app_kind));

		// Stays visible through the chained posts request; the error listener below or
		// execReportInfo's callbacks dismiss it.
		mProgressDialog.show();
		// リクエストする
		JsonObjectRequest getUserInfoRequest = new JsonObjectRequest(
				Request.Method.GET,
				url.toString(),
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Parses the response into a fresh util; the outer one only built the
						// request parameters.
						JsonUtilUserInfo userInfoUtil = new JsonUtilUserInfo();
						userInfoUtil.setResponseParams(response);
						displayUserInfo(userInfoUtil);
						// The posts request starts only after the profile has been drawn, so a
						// profile failure never loads posts.
						execReportInfo();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logging.e("onErrorResponse() called.");
						if( mContext != null ) {
							showAlertDialog(mContext
									, getString(R.string.popup_title_error)
									, getString(R.string.popup_message_server_error));
						}
						mProgressDialog.dismiss();
					}
				});
		mQueue.add(getUserInfoRequest);
	}

	/**
	 * 画像をリダイレクトする
	 * @param redirectUrl
	 * @param holderImage
	 */
	private void getRedirectImage(String redirectUrl, final ImageView holderImage) {
		// リクエストした画像書き込み処理
		ImageListener listener = new ImageListener() {

			// Loads the Location target of a redirect; any error on this second load shows
			// no_image, so at most one redirect is followed.
			@Override
			public void onErrorResponse(VolleyError error) {
				holderImage.setImageResource(R.drawable.no_image);
			}

			@Override
			public void onResponse(ImageContainer response,
					boolean isImmediate) {
				// Volley can call onResponse first with a null bitmap while the image is still
				// loading, so the loading placeholder is shown until a later call brings the
				// bitmap.
				if (response.getBitmap() != null) {
					holderImage.setImageBitmap(response.getBitmap());
				} else {
					holderImage.setImageResource(R.drawable.loading_image);
				}
			}
		};
		// The returned ImageContainer is stored as the view's tag.
		holderImage.setTag(mImageLoader.get(redirectUrl, listener));
	}


	/**
	 * ユーザー情報表示処理
	 * 
	 * @param userInfoUtil
	 */
	private void displayUserInfo(JsonUtilUserInfo userInfoUtil) {

		// ヘッダーに名前を書き込む
		changeHeaderLayout(getString(R.string.btn_back), new StringBuilder()
				.append(userInfoUtil.getUserName())
				.append(getString(R.string.mypage_mypage_user_name_extend))
				.toString(), null);

		// マイページの画面構築
		LinearLayout ll = (LinearLayout) findViewById(R.id.userinfo_mypage);

		// 優先してユーザー画像は画像を書き込む
		final ImageView userImage = (ImageView) ll
				.findViewById(R.id.image_mypage_image);
		// An empty picture URL skips the load, and the layout's default image stays.
		String imageUrl = userInfoUtil.getPictureUrl();
		if (imageUrl.length() > 0) {

			ImageListener listener = new ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A 302 reaches this listener as an error; the Location header is retried once
					// through getRedirectImage, and any other failure, or a missing Location,
					// shows no_image.
					if(error.networkResponse != null && error.networkResponse.statusCode == 302) {
						// リダイレクトが返ってきた場合は、再度Urlを取ってくる
						String redirectUrl = error.networkResponse.headers.get("Location");
						if( redirectUrl != null && redirectUrl.length() > 0 ) {
							Logging.e("redirectUrl="+redirectUrl);
							getRedirectImage(redirectUrl, userImage);
						} else {
							userImage.setImageResource(R.drawable.no_image);
						}
					} else {
						userImage.setImageResource(R.drawable.no_image);
					}
				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					if( response.getBitmap() != null ) {
						userImage.setImageBitmap(response.getBitmap());
					} else {
						userImage.setImageResource(R.drawable.loading_image);
					}
				}
			};
			mImageLoader.get(imageUrl, listener);
		}
		// An empty name leaves the body text view as laid out, but the header above still gets the
		// name plus its suffix.
		if (!userInfoUtil.getUserName().equals("")) {
			TextView nameText = (TextView) ll
					.findViewById(R.id.text_mypage_user_name);
			nameText.setText(new StringBuilder()
					.append(userInfoUtil.getUserName())
					.append(getString(R.string.mypage_mypage_user_name_extend))
					.toString());
		}
		// A prefecture id of 0 leaves the address view untouched; otherwise the text is the
		// address label plus the prefecture name from the application, with the city appended only
		// if it is non-empty.
		if (userInfoUtil.getPrefectureId() != 0) {
			TabiplaApplication app = (TabiplaApplication) getApplicationContext();
			String prefectureName = app.getPrefectureName(userInfoUtil
					.getPrefectureId());
			String cityName = userInfoUtil.getCity();
			String address = new StringBuilder().append(
					getString(R.string.mypage_mypage_user_address)).append(
					prefectureName).toString();
			if (!cityName.equals(""))
				address = new StringBuilder().append(address).append(cityName)
						.toString();
			((TextView) ll.findViewById(R.id.text_mypage_user_address))
					.setText(address);
		}
		// Same rule as the name: an empty intro leaves the layout text.
		if (!userInfoUtil.getIntoro().equals("")) {
			TextView intoroText = (TextView) ll
					.findViewById(R.id.text_mypage_user_intoro);
			intoroText.setText(userInfoUtil.getIntoro());
		}

		// The kenmin data is itself a JSON string inside the profile and is parsed under the key
		// "kenmins1"; a JSONException skips all three kenmin slots, but the hotel section below
		// still runs.
		String kenmin1 = userInfoUtil.getKenmin1();
		JsonUtilKenmin utilKenmin1 = new JsonUtilKenmin();
		try {
			JSONObject jsonKenmin1 = new JSONObject(kenmin1);
			utilKenmin1.setResponseParams(jsonKenmin1, "kenmins1");
			if (utilKenmin1.getKenminCount() > 0) {
				// Entries 0, 1 and 2 fill three fixed layout slots whose containers are made
				// visible only when an entry exists; later entries are ignored.
				final KenminInfo kenmin1Info = utilKenmin1.getKenminInfo(0);
				if (kenmin1Info != null) {
					LinearLayout llkenmin = (LinearLayout) findViewById(R.id.linear_mypage_kenmin1);
					llkenmin.setVisibility(View.VISIBLE);
					ImageView kenminimage = (ImageView) findViewById(R.id.image_mypage_kenmin1);

					// The first image's small path is the thumbnail; its middle path is what a tap
					// on the thumbnail sends to ImageViewActivity.
					ImageInfo image = kenmin1Info.images.get(0);
					if (image != null && !image.path_small.equals("")) {

						String imageKenmin1Url = image.path_small;
						ImageLoader.ImageListener listener = ImageLoader
								.getImageListener(kenminimage,
										R.drawable.no_image, R.drawable.no_image);
						mImageLoader.get(imageKenmin1Url, listener);
					}
					TextView kenminText = (TextView) findViewById(R.id.text_mypage_kenmin1);
					kenminText.setText(kenmin1Info.name);
					// With no image, the tap opens ImageViewActivity with an empty URL but still
					// the entry's name as title.
					final String imageKenmin1Url = (image != null) ? image.path_middle : "";
					final String imageTitle = kenmin1Info.name;
					kenminimage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ImageViewActivity.class);
							intent.putExtra("image_url", imageKenmin1Url);
							intent.putExtra("image_title", imageTitle);

							intent.setAction(Intent.ACTION_VIEW);
							mContext.startActivity(intent);
						}
					});
				}

				// 県民情報２
				KenminInfo kenmin2Info = utilKenmin1.getKenminInfo(1);
				if (kenmin2Info != null) {
					LinearLayout llkenmin = (LinearLayout) findViewById(R.id.linear_mypage_kenmin2);
					llkenmin.setVisibility(View.VISIBLE);
					ImageView kenminimage = (ImageView) findViewById(R.id.image_mypage_kenmin2);

					ImageInfo image = kenmin2Info.images.get(0);
					if (image != null && !image.path_small.equals("")) {

						String imageKenmin2Url = image.path_small;
						ImageLoader.ImageListener listener = ImageLoader
								.getImageListener(kenminimage,
										R.drawable.no_image, R.drawable.no_image);
						mImageLoader.get(imageKenmin2Url, listener);
					}
					TextView kenminText = (TextView) findViewById(R.id.text_mypage_kenmin2);
					kenminText.setText(kenmin2Info.name);
					final String imageKenmin2Url = (image != null) ? image.path_middle : "";
					final String imageTitle = kenmin2Info.name;
					kenminimage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ImageViewActivity.class);
							intent.putExtra("image_url", imageKenmin2Url);
							intent.putExtra("image_title", imageTitle);

							intent.setAction(Intent.ACTION_VIEW);
							mContext.startActivity(intent);
						}
					});
				}

				// 県民情報３
				KenminInfo kenmin3Info = utilKenmin1.getKenminInfo(2);
				if (kenmin3Info != null) {
					LinearLayout llkenmin = (LinearLayout) findViewById(R.id.linear_mypage_kenmin3);
					llkenmin.setVisibility(View.VISIBLE);
					ImageView kenminimage = (ImageView) findViewById(R.id.image_mypage_kenmin3);

					ImageInfo image = kenmin3Info.images.get(0);
					if (image != null && !image.path_small.equals("")) {
						String imageKenmin3Url = image.path_small;
						ImageLoader.ImageListener listener = ImageLoader
								.getImageListener(kenminimage,
										R.drawable.no_image, R.drawable.no_image);
						mImageLoader.get(imageKenmin3Url, listener);
					}
					TextView kenminText = (TextView) findViewById(R.id.text_mypage_kenmin3);
					kenminText.setText(kenmin3Info.name);
					final String imageKenmin3Url = (image != null) ? image.path_middle : "";
					final String imageTitle = kenmin3Info.name;
					kenminimage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ImageViewActivity.class);
							intent.putExtra("image_url", imageKenmin3Url);
							intent.putExtra("image_title", imageTitle);

							intent.setAction(Intent.ACTION_VIEW);
							mContext.startActivity(intent);
						}
					});
				}
			}
		} catch (JSONException e) {
			Logging.d("kenmins1 がない。e=" + e.toString());
		}
		// おすすめの宿があったら表示する
		if (userInfoUtil.getHotelName().length() > 0) {
			TextView textOsusumeTitle = (TextView)findViewById(R.id.textview_user_info_osusume_title);
			textOsusumeTitle.setVisibility(View.VISIBLE);
			LinearLayout llOsusume = (LinearLayout) findViewById(R.id.userinfo_osusume_info);
			llOsusume.setVisibility(View.VISIBLE);
			ImageView spotImage = (ImageView) llOsusume
					.findViewById(R.id.image_spot_image);
			if (userInfoUtil.getHotelThumbnailUrl().length() > 0) {
				String spotImageUrl = userInfoUtil.getHotelThumbnailUrl();
				ImageLoader.ImageListener listener = ImageLoader
						.getImageListener(spotImage, R.drawable.no_image,
								R.drawable.no_image);
				mImageLoader.get(spotImageUrl, listener);
			}
			TextView spotName = (TextView) llOsusume
					.findViewById(R.id.text_spot_name);
			spotName.setText(userInfoUtil.getHotelName());
			
			TextView spotContents = (TextView) llOsusume
					.findViewById(R.id.text_spot_contents);
			spotContents.setText(userInfoUtil.getHotelSpecial());

			// リンクに変更する
			TextView spotUrl = (TextView) llOsusume
					.findViewById(R.id.text_spot_link);
			// LinkMovementMethod makes the anchor tappable; the visible text is a fixed string,
			// and the hotel URL is inserted into href as it stands.
			MovementMethod mMethod = LinkMovementMethod.getInstance();
			spotUrl.setMovementMethod(mMethod);
			spotUrl.setText(Html.fromHtml("<a href=\""
					+ userInfoUtil.getHotelUrl() + "\">"
					+ getString(R.string.user_info_osusume_link) + "</a>"));
		}
	}

	/**
	 * 投稿を取得する
	 */
	private void execReportInfo() {

		// ネットワークチェック
		if (!getNetworkStatus()) {
			// The profile request already showed the dialog, so it is dismissed here.
			showAlertDialog(mContext,
					getString(R.string.popup_title_error),
					getString(R.string.popup_message_network_error));
			mProgressDialog.dismiss();
		} else {
			// For user 12 this gives "user_id=12&offset=0&limit=10", appended after "&" to the
			// reports path.
			String params = "user_id=" + String.valueOf(mUserId) + "&offset="
					+ String.valueOf(mOffset) + "&limit="
					+ String.valueOf(mLimit);
			StringBuilder url = new StringBuilder()
					.append(getString(R.string.request_domain))
					.append(getString(R.string.request_url_reports)).append("&")
					.append(params).append("&app_kind=")
					.append(getString(R.string.request_app_kind));

			JsonObjectRequest reportCommentInfoRequest = new JsonObjectRequest(
					Request.Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Logging.d("onResponse():" + response.toString());
							// Dismissed before parsing, so the dialog closes even when no posts
							// come back.
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}

							JsonUtilReport reportUtil = new JsonUtilReport();
							reportUtil.setResponseParams(response);
							LinearLayout ll = (LinearLayout) findViewById(R.id.linear_user_report_list);
							if (reportUtil.getReportCount() > 0) {

								for (int i = 0; i < reportUtil.getReportCount(); i++) {
									Logging.d("report_count=" + i);
									LinearLayout reportView = getReportView(reportUtil
											.getReportInfo(i));
									// Rows are inserted at index i, so posts keep response order
									// ahead of any children the layout already holds.
									ll.addView(reportView, i);
								}
								ll.invalidate();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logging.d("onErrorResponse() called. error="
									+ error.toString());
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							showAlertDialog(mContext,
									getString(R.string.popup_title_network_error),
									getString(R.string.popup_message_top_server_error));
						}
					});
			mQueue.add(reportCommentInfoRequest);
		}
		return;
	}
	
	/**
	 * ユーザー投稿データのビューを得る
	 * 
	 * @param reportInfo
	 * @return
	 */
	private LinearLayout getReportView(final ReportInfo reportInfo) {
		// Inflated without a parent; addView in execReportInfo attaches it.
		LinearLayout reportView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.user_report_list_one_item, null);

		// スポット画像があれば表示する
		ImageView spotImage = (ImageView) reportView.findViewById(R.id.image_spot_image);
		// A post without images hides the image view; an image with an empty small path keeps the
		// view with its layout default.
		if( reportInfo.images != null && reportInfo.images.size() > 0 ) {
			String imageUrl = reportInfo.images.get(0).path_small;
			if (imageUrl.length() > 0) {
				ImageLoader.ImageListener listener = ImageLoader
						.getImageListener(spotImage, R.drawable.no_image,
								R.drawable.no_image);
				mImageLoader.get(imageUrl, listener);
			}
		} else
			spotImage.setVisibility(View.GONE);
		TextView title = (TextView) reportView.findViewById(R.id.text_report_spot_name);
		title.setText(reportInfo.title);
		
		Button btn = (Button)reportView.findViewById(R.id.btn_spot_select);
		// A spot_id of 0 hides the button, so only posts tied to a spot link to SpotMainActivity.
		if( reportInfo.spot_id == 0 )
			btn.setVisibility(View.GONE);
		else {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// スポットのメイン画面へ遷移する
					Intent intent = new Intent(mContext, SpotMainActivity.class);
					Bundle bundle = new Bundle();
					// SpotMainActivity receives "startKind" set to "userInfo" together with the
					// post's spot id.
					bundle.putString("startKind", "userInfo");
					bundle.putInt("spot_id", reportInfo.spot_id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		
		// コメントを表示する
		TextView comment = (TextView) reportView.findViewById(R.id.text_report_message);
		comment.setText(reportInfo.contents);

		// 投稿日時の部分を表示する
		String pattern = "yyyy-MM-dd'T'HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// 日本時間で表示させるためにタイムゾーンを付ける
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		TextView dateText = (TextView) reportView
				.findViewById(R.id.text_report_update_date);
		try {
			Date date = sdf.parse(reportInfo.write_at);
			SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			dateText.setText(new StringBuilder()
					.append(mContext.getString(R.string.report_write_at_title))
					.append(sdfNew.format(date)).toString());
		} catch (ParseException e) {
			// An unparsable timestamp hides the date line instead of showing raw text.
			dateText.setVisibility(View.GONE);
		}
		return reportView;
	}
}
