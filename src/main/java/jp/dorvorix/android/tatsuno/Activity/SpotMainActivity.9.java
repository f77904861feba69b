package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.PostitInfo;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilPostit;
import jp.dorvorix.android.tatsuno.json.JsonUtilReport;
import jp.dorvorix.android.tatsuno.json.JsonUtilSpot;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spot screen that fills views from server JSON fetched through Volley. mQueue, mImageLoader and
 * mProgressDialog must be set before any request method here runs, since each one uses them
 * without a null check.
 */
public class SpotMainActivity extends FragmentActivity implements OnClickListener {	
	
	/**
	 * private変数定義
	 */
	// コンテキスト
	private Activity mContext = null;
	// プログレスバー
	private ProgressDialog mProgressDialog = null;
	// VOLLEY関連
	public RequestQueue mQueue = null;
	public ImageLoader mImageLoader = null;
	// 周辺情報格納リスト
	private ArrayList<SpotInfo> mSpotList = null;

	
	/**
	 * リポートデータ取得(一つ分のみ)
	 * @param spot_id
	 * @param parentView
	 */
	private void getDetailReportOneItem(int spot_id, final LinearLayout parentView){
		String domain = getString(R.string.request_domain);
		String process = getString(R.string.request_url_reports);
		
		// スポットID指定
		String url = "spot_id=" + String.valueOf(spot_id);
		// 取得順指定、取得個数指定
		url += "&offset=0&limit=1";
		
		url = domain + process + "&" + url + "&app_kind=" + getString(R.string.request_app_kind);
		
		// 取得実行
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logging.d("onResponse():" + response.toString());
				// JSON解析
				JsonUtilReport reportUtil = new JsonUtilReport();
				// 解析結果セット
				reportUtil.setResponseParams(response);
				// リポートリスト数を取得
				int count = reportUtil.getReportCount();
				// 1つ以上あれば処理
				if(count > 0){
					// データ取得
					parentView.setVisibility(ViewGroup.VISIBLE);
					// Index 0 is the only report, because the query asks for offset=0 and limit=1.
					// A null entry hides the whole block, the same as an empty list.
					final ReportInfo reportInfo = reportUtil.getReportInfo(0);
					if(reportInfo != null){
						// インフレータを取得
						LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
						// 動的に一行分のレイアウトを生成
						LinearLayout report = (LinearLayout)inflater.inflate(R.layout.spot_detail_report_one_item, null);
						
						// ユーザ名
						TextView reportUserName = (TextView)report.findViewById(R.id.text_report_user_name);
						final ImageView reportUserImage = (ImageView)report.findViewById(R.id.image_report_user);
						if(reportInfo.users != null){
							// ユーザー名
							reportUserName.setText(reportInfo.users.name + mContext.getString(R.string.report_user_name_add));
							// 画像URLを取得
							String reportUserImageUrl = reportInfo.users.picture_url;
							// An empty picture_url skips the network call and shows the
							// placeholder instead.
							if (reportUserImageUrl.length() > 0) {
								ImageListener listener = ImageLoader.getImageListener(reportUserImage, R.drawable.no_image, R.drawable.no_image);
					    		mImageLoader.get(reportUserImageUrl, listener);
					    		// タッチイベント追加
					    		reportUserImage.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// 現状処理なし
									}
								});
							}else{
								reportUserImage.setImageResource(R.drawable.no_image);
							}
						}else{
							// ユーザーイメージ
							reportUserImage.setImageResource(R.drawable.no_image);
							// ユーザー名
							reportUserName.setText("XXXX" + mContext.getString(R.string.report_user_name_add));
						}
						
						// スポット名
						TextView reportSpotName = (TextView)report.findViewById(R.id.text_report_spot_name);
						reportSpotName.setText(reportInfo.title);
						
						// 本文
						TextView reportMessage = (TextView)report.findViewById(R.id.text_report_message);
						reportMessage.setText(reportInfo.contents);
						
						// 画像の取得
						LinearLayout llImageViewFlipper = (LinearLayout)report.findViewById(R.id.linear_layout_report_image_view);
						// With an empty image list the flipper area is GONE. With one image, prev
						// and next are INVISIBLE, so they keep their space but cannot be seen.
						if(reportInfo.images.size() > 0){
							final ViewFlipper imageViewFlipper = (ViewFlipper)report.findViewById(R.id.viewflipper_report_image_view);
							// The flipper is emptied before images are added, so only this
							// report's images are in it.
							imageViewFlipper.removeAllViews();
							ImageView imageImageViewPrev = (ImageView)report.findViewById(R.id.image_report_image_view_prev);
							ImageView imageImageViewNext = (ImageView)report.findViewById(R.id.image_report_image_view_next);
							if(reportInfo.images.size() == 1){
								imageImageViewPrev.setVisibility(ViewGroup.INVISIBLE);
								imageImageViewNext.setVisibility(ViewGroup.INVISIBLE);
							}else{
								imageImageViewPrev.setVisibility(ViewGroup.VISIBLE);
								imageImageViewNext.setVisibility(ViewGroup.VISIBLE);
							}
							for(int i=0; i<reportInfo.images.size(); i++){
								// 動的に一行分のレイアウトを生成
								LinearLayout report_image = (LinearLayout)inflater.inflate(R.layout.report_image_one_item, null);
								// 画像
								final ImageView image = (ImageView)report_image.findViewById(R.id.image_report_image_one_item);
								// loading_image shows while the request runs, and no_image shows
								// if it fails.
								ImageListener listener = ImageLoader.getImageListener(image, R.drawable.loading_image, R.drawable.no_image);
								String url = reportInfo.images.get(i).path_middle;
								mImageLoader.get(url, listener);
								// 画像追加
								imageViewFlipper.addView(report_image);
								// 画像タッチイベントを登録
								final String putImageUrl = reportInfo.images.get(i).path_middle;
								final String putImageTitle = reportInfo.title;
								image.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// INTENTセット
										Intent intent = new Intent(mContext, ImageViewActivity.class);
										intent.putExtra("image_url", putImageUrl);
										intent.putExtra("image_title", putImageTitle);
										intent.setAction(Intent.ACTION_VIEW);
										// アクティビティ起動
										mContext.startActivity(intent);										
									}
								});
							}
							// 前ボタン処理
							imageImageViewPrev.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 一枚戻る
									imageViewFlipper.showPrevious();									
								}
							});
							// 次ボタン処理
							imageImageViewNext.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 一枚進む
									imageViewFlipper.showNext();
								}
							});
							// レイアウト表示
							llImageViewFlipper.setVisibility(ViewGroup.VISIBLE);
						}else{
							// レイアウト非表示
							llImageViewFlipper.setVisibility(ViewGroup.GONE);
						}
						
						// 混み具合表示
						LinearLayout linear_layout_report_list_crowd_rank_main = (LinearLayout)report.findViewById(R.id.linear_layout_report_list_crowd_rank_main);
						// A crowd_rank of 0 hides the crowd row. Any value other than 1 to 4,
						// including negatives and numbers above 5, shows the conzatu5 image.
						if(reportInfo.crowd_rank != 0){
							linear_layout_report_list_crowd_rank_main.setVisibility(ViewGroup.VISIBLE);
							ImageView image_report_list_crowd_rank_image = (ImageView)report.findViewById(R.id.image_report_list_crowd_rank_image);
							if(reportInfo.crowd_rank == 1){
								// 混み具合（１）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu1);
							}else if(reportInfo.crowd_rank == 2){
								// 混み具合（２）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu2);
							}else if(reportInfo.crowd_rank == 3){
								// 混み具合（３）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu3);
							}else if(reportInfo.crowd_rank == 4){
								// 混み具合（４）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu4);
							}else{
								// 混み具合（５）
								image_report_list_crowd_rank_image.setImageResource(R.drawable.conzatu5);
							}
						}else{
							linear_layout_report_list_crowd_rank_main.setVisibility(ViewGroup.GONE);
						}
						
						// 評価ランク
						RatingBar ratingBar = (RatingBar)report.findViewById(R.id.ratingBar_report_list_estimate_rank);
						ratingBar.setIsIndicator(true);
						ratingBar.setNumStars(5);
						// estimate_rank goes through its string form to a float. A value that
						// prints as 4 becomes 4.0 and fills four of the five stars. A non-numeric
						// string would make Float.valueOf throw.
						String tempEstimateRank = String.valueOf(reportInfo.estimate_rank);
						float tempFloatRank = Float.valueOf(tempEstimateRank);
						ratingBar.setRating(tempFloatRank);
						
						// 評価ランク数字
						TextView textReportListEstimateRank = (TextView)report.findViewById(R.id.text_report_list_estimate_rank);
						String tempRank = TabiplaUtil.changeRankNumber(String.valueOf(reportInfo.estimate_rank));
						textReportListEstimateRank.setText(tempRank);
						
						// リポート日時（解析できない場合は表示しない）
						String strDate = "yyyy-MM-dd'T'HH:mm:ss";
						// The server time is read as Tokyo local time. The second formatter uses
						// the device's default zone, so the shown clock time moves by the zone
						// difference on a device set elsewhere.
						SimpleDateFormat sdf = new SimpleDateFormat(strDate);
				        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
				        TextView textReportUpdateDate = (TextView)report.findViewById(R.id.text_report_update_date);
				        Date writeAt;
						try {
							writeAt = sdf.parse(reportInfo.write_at);
							sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
							textReportUpdateDate.setText(mContext.getString(R.string.report_write_at_title) + sdf.format(writeAt));
						} catch (ParseException e) {
							// If write_at does not match the pattern, only the date line is
							// hidden. The rest of the report is still shown.
							textReportUpdateDate.setVisibility(ViewGroup.GONE);
						}
				        
				        // 登録
						parentView.addView(report);
					}else{
						parentView.setVisibility(ViewGroup.GONE);
					}
				}else{
					parentView.setVisibility(ViewGroup.GONE);
				}
				// プログレスダイアログ
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.d("onErrorResponse() called. error=" + error.toString());
				parentView.setVisibility(ViewGroup.GONE);
				// プログレスダイアログ
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
		// VOLLEYキューに登録
		mQueue.add(req);
		// Volley delivers responses on the main thread, after this method has returned. So the
		// dismiss in either callback always comes after this show.
		mProgressDialog.show();
	}
	
	/**
	 * 周辺情報取得
	 */
	private void getNearSpots1Info(final int spot_id){
		String domain = getString(R.string.request_domain);
		String process = getString(R.string.request_url_spots);
		
		// ユーザID取得
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		int user_id = pref.getUserID(mContext);
		
		// スポットID指定
		String url = "spot_id=" + String.valueOf(spot_id) + "&user_id=" + String.valueOf(user_id); 
		
		// user_id is read from preferences and sent with every spot request.
		url = domain + process + "&" + url + "&app_kind=" + getString(R.string.request_app_kind);

		// 取得実行
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logging.d("onResponse():" + response.toString());
				// JSON解析
				JsonUtilSpot spotUtil = new JsonUtilSpot();
				// 解析結果セット
				spotUtil.setResponseParams(response);
				// スポットリスト数を取得
				int count = spotUtil.getSpotCount();
				// 1つ以上あれば処理
				if(count > 0){
					// 周辺観光情報の設定する
					SpotInfo spotDetailInfo = spotUtil.getSpotInfo(0);
					// LinearLayout(周辺観光情報メイン)取得
					LinearLayout llNearKankoMain = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_near_kanko_main);
					// 周辺情報用処理
					if(spotDetailInfo.near_spots1.size() > 0){
						// 周辺観光情報表示処理
						ImageView image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image1);
						// The first image entry may be null even when the list is not empty. Both
						// cases fall back to no_image.
						if (spotDetailInfo.near_spots1.get(0).images.size() > 0 && spotDetailInfo.near_spots1.get(0).images.get(0) != null) {
							ImageListener listener = ImageLoader.getImageListener(image, R.drawable.no_image, R.drawable.no_image);
				    		String url = spotDetailInfo.near_spots1.get(0).images.get(0).path_small;
				    		mImageLoader.get(url, listener);
						} else {
							image.setImageResource(R.drawable.no_image);
						}
						TextView text = (TextView) findViewById(R.id.text_spot_detail_info_near_kanko_text1);
						text.setText(spotDetailInfo.near_spots1.get(0).spot_name);
						// スポットIDセット
						final int spot1Id = spotDetailInfo.near_spots1.get(0).id;
						// クリックイベントバインド
						image.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 詳細情報画面表示
								Logging.d("onClick() called.");
								displayDetailInfo(spot1Id);
							}
						});
						
						// ２つ目が存在する場合２つ目を表示する	
						if(spotDetailInfo.near_spots1.size() > 1){
							// 周辺観光情報表示処理
							image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image2);
							if (spotDetailInfo.near_spots1.get(1).images.size() > 0 && spotDetailInfo.near_spots1.get(1).images.get(0) != null) {
								ImageListener listener = ImageLoader.getImageListener(image, R.drawable.no_image, R.drawable.no_image);
					    		String url = spotDetailInfo.near_spots1.get(1).images.get(0).path_small;
					    		mImageLoader.get(url, listener);
							} else {
								image.setImageResource(R.drawable.no_image);
							}
							text = (TextView) findViewById(R.id.text_spot_detail_info_near_kanko_text2);
							text.setText(spotDetailInfo.near_spots1.get(1).spot_name);
							// スポットIDセット
							final int spot2Id = spotDetailInfo.near_spots1.get(1).id;
							// クリックイベントバインド
							image.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 詳細情報画面表示
									Logging.d("onClick() called.");
									displayDetailInfo(spot2Id);
								}
							});
						}else{
							// With fewer than two nearby spots, only the click handler and the
							// text are cleared. The image view keeps its layout picture.
							image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image2);
							image.setOnClickListener(null);
							text = (TextView)findViewById(R.id.text_spot_detail_info_near_kanko_text2);
							text.setText("");
						}
						// ３つ目が存在する場合３つ目を表示する
						if(spotDetailInfo.near_spots1.size() > 2){
							// 周辺観光情報表示処理
							image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image3);
							if (spotDetailInfo.near_spots1.get(2).images.size() > 0 && spotDetailInfo.near_spots1.get(2).images.get(0) != null) {
								ImageListener listener = ImageLoader.getImageListener(image, R.drawable.no_image, R.drawable.no_image);
					    		String url = spotDetailInfo.near_spots1.get(2).images.get(0).path_small;
					    		mImageLoader.get(url, listener);
							} else {
								image.setImageResource(R.drawable.no_image);
							}
							text = (TextView) findViewById(R.id.text_spot_detail_info_near_kanko_text3);
							text.setText(spotDetailInfo.near_spots1.get(2).spot_name);
							// スポットIDセット
							final int spot3Id = spotDetailInfo.near_spots1.get(2).id;
							// クリックイベントバインド
							image.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 詳細情報画面表示
									Logging.d("onClick() called.");
									displayDetailInfo(spot3Id);
								}
							});
						}else{
							image = (ImageView)findViewById(R.id.image_spot_detail_info_near_kanko_image3);
							image.setOnClickListener(null);
							text = (TextView)findViewById(R.id.text_spot_detail_info_near_kanko_text3);
							text.setText("");
						}
					}else{
						// 画面から削除
						llNearKankoMain.setVisibility(ViewGroup.GONE);
					}
				}
				// プログレスダイアログ
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.d("onErrorResponse() called. error=" + error.toString());
				// プログレスダイアログ
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// On a network or server error the nearby section is hidden, so no stale or empty
				// slots show.
				LinearLayout llNearKankoMain = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_near_kanko_main);
				llNearKankoMain.setVisibility(ViewGroup.GONE);
			}
		});
		// VOLLEYキューに登録
		mQueue.add(req);
		mProgressDialog.show();
	}
	
	/**
	 * ブックマークに登録されているか確認する
	 * @param spot_id
	 * @return
	 */
	private boolean checkBookmarkSpot(int spot_id){
		boolean registFlag = false;
		JsonUtilPostit jsonUtilPostit;
		String postitString;
		// ApplicationContextから取得
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		postitString = app.getBookmarkInfo();
		// An empty cache string means no bookmarks are known. A JSONException below is also
		// treated as not bookmarked.
		if(!postitString.equals("")){
		// JSON解析
			jsonUtilPostit = new JsonUtilPostit();
			try {
				jsonUtilPostit.setResponseParams(new JSONObject(postitString));
				for(int i=0; i<jsonUtilPostit.getPostitCount(); i++){
					PostitInfo postit = jsonUtilPostit.getPostitInfo(i);
					// spot_id is compared as text, so a stored "07" does not match spot 7.
					if(postit.spot_id.equals(String.valueOf(spot_id))){						
						registFlag = true;
						break;
					}
				}
			} catch (JSONException e) {
				// 処理なし
			}			
		}
		return registFlag;
	}

	/**
	 * ブックマーク処理
	 * @param spotDetailInfo
	 */
	private void execBookmark(final SpotInfo spotDetailInfo){
		String url = "";
		// 登録されているか確認
		boolean registFlag = checkBookmarkSpot(spotDetailInfo.id);
		// ユーザID取得
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		if(registFlag){
			// 削除
			int user_id = pref.getUserID(mContext);
			final int spotId = spotDetailInfo.id;
			
			url = getString(R.string.request_domain) + getString(R.string.request_url_delete_postit);
			url += "user_id=" + String.valueOf(user_id) + "&spot_ids=" + String.valueOf(spotId);
			url += "&app_kind=" + getString(R.string.request_app_kind);
			// 取得実行
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// ブックマークの表示を削除
					ImageView image = (ImageView)findViewById(R.id.image_spot_bookmark);
					// The bookmark icon being visible is the on-screen sign that the spot is
					// bookmarked. The delete and register callbacks keep it in step with the
					// server.
					image.setVisibility(ViewGroup.GONE);
					// トーストで削除完了表示
					Toast.makeText(mContext, R.string.toast_text_bookmark_unregist, Toast.LENGTH_LONG).show();
					// ブックマーク情報を更新する
					updateBookmarkInfo();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// エラー発生時の処理
					Logging.e("onErrorResponse() called.");
					if (mContext != null) {
						// ダイアログ表示
						showAlertDialog(mContext, getString(R.string.popup_title_error), getString(R.string.popup_message_server_error));
					}
				}
			});
			// VOLLEYキューに登録
			mQueue.add(req);
		}else{
			// 登録
			int user_id = pref.getUserID(mContext);
			final int spotId = spotDetailInfo.id;
			url = getString(R.string.request_domain) + getString(R.string.request_url_post_postit);
			url += "user_id=" + String.valueOf(user_id) + "&spot_ids=" + String.valueOf(spotId);
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					// ブックマークする
					ImageView image = (ImageView)findViewById(R.id.image_spot_bookmark);
					image.setVisibility(ViewGroup.VISIBLE);
					// トーストで登録完了表示
					Toast.makeText(mContext, R.string.toast_text_bookmark_regist, Toast.LENGTH_LONG).show();
					// ブックマーク情報を更新する
					updateBookmarkInfo();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// エラー発生時の処理
					Logging.e("onErrorResponse() called.");
					if (mContext != null) {
						// ダイアログ表示
						showAlertDialog(mContext, getString(R.string.popup_title_error), getString(R.string.popup_message_server_error));
					}
				}
			});
			// VOLLEYキューに登録
			mQueue.add(req);
		}
	}
	
	/**
	 * ブックマーク情報更新
	 */
	private void updateBookmarkInfo(){
		// ユーザID取得
		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
		int user_id = pref.getUserID(mContext);
		String url = getString(R.string.request_domain) + getString(R.string.request_url_get_postit);
		url += "&user_id=" + String.valueOf(user_id);

		url += "&app_kind=" + getString(R.string.request_app_kind);
		
		// 取得実行
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// ApplicationContextに値を保存しておく
				TabiplaApplication app = (TabiplaApplication)getApplicationContext();
				// The whole response is kept as one string. checkBookmarkSpot parses it again on
				// every check.
				app.setBookmarkInfo(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.e("onErrorResponse() called.");
				// A failed refresh leaves the previous cached bookmarks in place.
				if (mContext != null) {
					// ダイアログ表示
					showAlertDialog(mContext, getString(R.string.popup_title_error), getString(R.string.popup_message_server_error));
				}
			}
		});
		// VOLLEYキューに登録
		mQueue.add(req);		
	}
	
	/**
	 * スポットID取得
	 * @param spot_name
	 * @return
	 */
	private int getSpotId(String spot_name){
		// 0 is returned when the list is null or no name matches exactly. When names repeat, the
		// first match wins.
		int spot_id = 0;
		if(mSpotList != null){
			for(int i=0; i<mSpotList.size(); i++){
				SpotInfo spotInfo = mSpotList.get(i);
				if(spotInfo.spot_name.equals(spot_name)){
					spot_id = spotInfo.id;
					break;
				}
			}
		}
		return spot_id;
	}
}
