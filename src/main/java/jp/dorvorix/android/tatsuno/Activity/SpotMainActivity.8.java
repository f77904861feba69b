package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.KenminFood;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;
import jp.dorvorix.android.tatsuno.widget.SpotDetailImageAdapter;

/**
 * Spot screen that shows either a spot list or one spot's details in the same activity, switching
 * by hiding and showing views rather than starting a new activity.
 */
public class SpotMainActivity extends FragmentActivity implements View.OnClickListener {


	/**
	 * コンテキスト
	 */
	private Activity mContext = null;
	
	/**
	 * Volleyリクエストオブジェクト
	 */
	public RequestQueue mQueue = null;
	
	public ImageLoader mImageLoader = null;
	
	/**
	 * List tab kinds used for mSpotCategory and changeTabImage (0, 2, 4). These are not the same
	 * codes as the local spotCategory in displayDetailInfo, where 2 means hotel.
	 */
	private static int SPOT_CATEGORY_KANKO = 0;			// 簡易詳細の取得種類（spot_category_id)
	private static int SPOT_CATEGORY_YADO = 2;
	private static int SPOT_CATEGORY_TAIKEN = 4;

	/**
	 * Page index passed to changeDetailLayout to open the basic-info page of the detail view.
	 */
	private static int SPOT_DESPLAY_DETAIL_KIHON = 0;

	/**
	 * Decides which kenmin sections appear in the detail view: ITEM shows the shops selling the
	 * food, SHOP shows the foods, menu and coupons of the shop.
	 */
	private static int KENMIN_SELECT_TYPE_ITEM = 1;		// 県民食一覧での選択種別（食品）
	private static int KENMIN_SELECT_TYPE_SHOP = 2;		// 県民食一覧での選択種別（食べられるお店）

	/**
	 * Paging offset for spot list requests; reset to 0 whenever a new near-spot list is started.
	 */
	private int mOffset = 0;
	/**
	 * Set to "subarea" or "area" together with mAreaId, and only while mAreaId is still 0.
	 */
	private String mAreaKind = "";
	private int mAreaId = 0;

	/**
	 * Starts as null; the near-spot handlers call clear() on it, so it must be assigned before
	 * those taps can happen.
	 */
	private ArrayList<SpotInfo> mSpotList = null;

	private ListView mSpotListView = null;
	private ListView mVacantHotelSearchesListView = null;
	private TextView mSpotDataMessageTextView = null;
	
	private LinearLayout mSpotDetailView = null;				// スポット詳細表示（1件）

	private int mSpotCategory = SPOT_CATEGORY_KANKO;	// 簡易詳細の取得種類（観光、宿泊、体験予約）
	private boolean mSpotDetailInfoFlag = false;		// スポット詳細情報表示時はtrue
	private SpotInfo mSpotDetailInfo = null;			// スポット詳細情報
	/**
	 * Kept in step with mSpotDetailInfo; set at the start of every displayDetailInfo call.
	 */
	private int mSpotDetailInfoSpotId = 0;			// 詳細表示中のスポットID


	private String mSpotDetailSpotName = "";			// スポット詳細情報ヘッダのスポット名
	
	/**
	 * Read by every kenmin gate in displayDetailInfo, so it must be set before the detail view is
	 * rebuilt.
	 */
	private int mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;	// 県民食一覧での選択種別（食品：KENMIN_SELECT_TYPE_ITEM，食べられるお店：KENMIN_SELECT_TYPE_SHOP）

	/**
	 * Reassigned on every detail display; a new adapter replaces the previous one each time.
	 */
	private Gallery mGallery = null;

	/**
	 * Rebuilds the detail view for item, hiding every section whose data is absent. The same views
	 * are reused on each call, so each section must set its own visibility both ways. Taps inside
	 * the view call displayDetailInfo again for another spot. item must be non-null, and
	 * appeal_comment, description and estimate_rank must be non-null strings, because they are
	 * read without null checks.
	 */
	protected void displayDetailInfo( final SpotInfo item) {
		// スポット詳細表示処理
		
		Logging.d("displayDetailInfo() call. item="+ item.toString());
			
		// Recorded before changeSideMenu so the side menu sees the new spot id.
		mSpotDetailInfoSpotId = item.id;
			
		// The flag is set before changeSideMenu runs, while mSpotDetailInfo still holds the
		// previous item until the assignment below.
		mSpotDetailInfoFlag = true;
		
		// SideMenuを詳細表示用に変更
		changeSideMenu();
		mSpotDetailInfo = item;
		
		mSpotDetailSpotName = item.spot_name;
		
		// ヘッダ－表示
		changeHeaderLayout(getString(R.string.btn_back), item.spot_name, null);
		
		// ヘッダ（スポット一覧）は非表示にする
		LinearLayout oldHeader = (LinearLayout)findViewById(R.id.spot_list_header_layout);
		// The list header shares the screen with the detail header, so it is hidden here and comes
		// back only through setHeaderView.
		oldHeader.setVisibility(View.GONE);

		
		// Maps spot_category_id to the detail kind used below: 1 -> 0, 2 or 3 -> 1 (kenmin), 4 or
		// 5 -> 2 (hotel), 6 -> 3. Any other id keeps 0 and is shown like category 1.
		int spotCategory = 0;		// 簡易詳細の取得種類（spot_category_id)
		if (item.spot_category_id == 1) {
			spotCategory = 0;
		} else if ((item.spot_category_id == 2) || (item.spot_category_id == 3)) {
			spotCategory = 1;
		} else if ((item.spot_category_id == 4) || (item.spot_category_id == 5)) {
			spotCategory = 2;
		} else if (item.spot_category_id == 6) {
			spotCategory = 3;
		}
		
		// 詳細情報表示
		changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);
		
		// 基本情報のレイアウトを設定
		LinearLayout vSpotDetailKihon = (LinearLayout)findViewById(R.id.view_spot_detail_info);
		
		// 「該当スポットなし」メッセージ部を非表示
		mSpotDataMessageTextView.setVisibility(View.GONE);
		// スポット一覧を非表示とする
		mSpotListView.setVisibility(View.GONE);
		// Both lists are hidden, so the detail view is the only content shown.
		mVacantHotelSearchesListView.setVisibility(View.GONE);
		
		// スポット詳細情報を表示
		mSpotDetailView.setVisibility(View.VISIBLE);
		
		// ホテル用のレイアウト
		LinearLayout spotHotelPlanDetail = (LinearLayout) vSpotDetailKihon.findViewById(R.id.linear_layout_spot_detail_hotel_plan);
		// The hotel plan detail block is never shown by this method, even for hotels.
		spotHotelPlanDetail.setVisibility(View.GONE);

		if (checkBookmarkSpot(item.id)) {
			// ブックマーク登録済みの場合
			ImageView bookmarkImage = (ImageView)findViewById(R.id.image_spot_bookmark);
			bookmarkImage.setVisibility(View.VISIBLE);
		} else {
			// ブックマーク未登録の場合
			ImageView bookmarkImage = (ImageView)findViewById(R.id.image_spot_bookmark);
			bookmarkImage.setVisibility(View.GONE);
		}
		
		// ScrollViewのスクロール位置を先頭にあわせる
		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollview_spot_detail_info);
		// The scroll view is reused between spots; without this, a new spot would open at the
		// previous spot's scroll position. The horizontal position is kept.
		scrollView.scrollTo(scrollView.getScrollX(), 0);
		
		NetworkImageView spotDetailImage = (NetworkImageView)vSpotDetailKihon.findViewById(R.id.image_spot_detail_image);


		// Hotels show one network image; all other kinds use the gallery. Exactly one of the two
		// is made visible.
		mGallery = (Gallery)findViewById(R.id.gallery_image_main);
		if (spotCategory == 2) {
			// ホテルの場合
			
			spotDetailImage.setVisibility(View.VISIBLE);
			mGallery.setVisibility(View.GONE);
			// 画像を設定する
			if (item.hotelInfo.hotel_thumbnail_url != null && item.hotelInfo.hotel_thumbnail_url.length() > 0) {
				String spotImageUrl = item.hotelInfo.hotel_image_url;
				spotDetailImage.setImageUrl(spotImageUrl, mImageLoader);
			} else {
				spotDetailImage.setImageResource(R.drawable.no_image);
			}
		} else {
			spotDetailImage.setVisibility(View.GONE);
			mGallery.setVisibility(View.VISIBLE);
			// May stay null when no image list is usable; the adapter then receives null.
			ArrayList<ImageInfo> imageInfoList = null;
			if (spotCategory == 1) {
				// For kenmin, kenminInfo.images wins whenever it is non-null, even if it is empty;
				// item.images is used only when kenminInfo or its list is null.
				if (item.kenminInfo != null && item.kenminInfo.images != null) {
					imageInfoList =  item.kenminInfo.images;
				} else if (item.images != null && item.images.size() > 0){
					imageInfoList =  item.images;
				}
			} else {
				if (item.images != null && item.images.size() > 0){
					imageInfoList =  item.images;
				}
			}
			SpotDetailImageAdapter imageAdapter = new SpotDetailImageAdapter(mContext, imageInfoList, item.spot_name);
			
			imageAdapter.setRequestVolley(mQueue);
			mGallery.setAdapter(imageAdapter);
			
			// The selection callbacks do nothing; selection changes have no effect on the rest of
			// the view.
			mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
				
			});
		}
		
		// コメント文部分（アピールコメント/説明文）
		LinearLayout commentMainLayout = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_comment_main);
		// The whole comment block is hidden only when both texts are empty; otherwise each text
		// line is shown or hidden on its own.
		if (item.appeal_comment.length() > 0 || item.description.length() > 0) {
			// いずれかに内容が存在する場合
			
			commentMainLayout.setVisibility(View.VISIBLE);
			
			// アピールコメント
			TextView detailAppealComment = (TextView) vSpotDetailKihon.findViewById(R.id.text_spot_detail_appeal_comment);
			if (item.appeal_comment.length() > 0) {
				// アピールコメントが存在する場合
				detailAppealComment.setVisibility(View.VISIBLE);
				detailAppealComment.setText(item.appeal_comment);
			} else {
				// アピールコメントが存在しない場合
				detailAppealComment.setVisibility(View.GONE);
			}
			
			// スポットの説明文
			TextView detailText = (TextView) vSpotDetailKihon.findViewById(R.id.text_spot_detail_text);
			if (item.description.length() > 0) {
				// 説明文が存在する場合
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(item.description);
			} else {
				// 説明文が存在しない場合
				detailText.setVisibility(View.GONE);
			}

		} else {
			commentMainLayout.setVisibility(View.GONE);
		}

		// おすすめメニュー（県民食の食べられるお店のみで表示される）
		LinearLayout detailOsusumeMenuLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_osusume_menu);
		// Shown only for a kenmin spot opened as a shop and with at least one menu entry.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_SHOP && 
				item.recommend_menu_list != null && item.recommend_menu_list.size() >0) {
		
			detailOsusumeMenuLayout.setVisibility(View.VISIBLE);
			LinearLayout osusumeMenuList = (LinearLayout)detailOsusumeMenuLayout.findViewById(R.id.linear_layout_spot_detail_osusume_menu_list);

			// おすすめメニュー部を初期化する
			osusumeMenuList.removeAllViews();
			
			
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			// おすすめメニュー1品ごと
			for (int i = 0; i < item.recommend_menu_list.size(); i++) {
				// Inflated with a null parent, so layout parameters on the row's root element are
				// not applied.
				LinearLayout osusumeLayout = (LinearLayout)inflater.inflate(R.layout.spot_detail_osusume_one_item, null);
				TextView osusumeTitle = (TextView)osusumeLayout.findViewById(R.id.textView_spot_detail_osusume_title);
				String title = item.recommend_menu_list.get(i).product_name;
				osusumeTitle.setText(title);
				
				TextView osusumeDescription = (TextView)osusumeLayout.findViewById(R.id.textView_spot_detail_osusume_description);
				osusumeDescription.setText(item.recommend_menu_list.get(i).description);
				
				NetworkImageView osusumeMenuImage = (NetworkImageView)osusumeLayout.findViewById(R.id.imageView_spot_detail_osusume_image);
				
				// 画像を設定する
				if (item.recommend_menu_list.get(i).images != null && item.recommend_menu_list.get(i).images.size() > 0 &&
						item.recommend_menu_list.get(i).images.get(0).path_middle != null && item.recommend_menu_list.get(i).images.get(0).path_middle.length() > 0) {
					String spotImageUrl = item.recommend_menu_list.get(i).images.get(0).path_middle;
					osusumeMenuImage.setImageUrl(spotImageUrl, mImageLoader);
				} else {
					// A menu entry without a usable path_middle hides its image; the coupon rows
					// below show no_image instead. Each row is freshly inflated, so GONE does not
					// carry over to the next row.
					osusumeMenuImage.setVisibility(View.GONE);
				}
				
				// 区切り線を追加
				View diverView = inflater.inflate(R.layout.divider_horizontal, null);
				// The divider goes inside each row, so the last row also ends with a divider.
				osusumeLayout.addView(diverView);
				
				osusumeMenuList.addView(osusumeLayout);

			}

			// もっと見るのリンクを表示
			TextView moreText = (TextView) findViewById(R.id.text_spot_detail_osusume_more);
			// Captured copies of the id and name; the listener set here replaces the one from the
			// previous call.
			final int spot_id = item.id;
			final String spot_name = item.spot_name;
			moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// もっと見るがタップされた
					Logging.d("onClick() called.");
					
					Bundle bundle = new Bundle();
					
					bundle.putInt("spot_id", spot_id);
					bundle.putString("spot_title", spot_name);

					Intent intent = new Intent(mContext, SpotDetailKenminMenuListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} else {
			detailOsusumeMenuLayout.setVisibility(View.GONE);
		}
		
		// クーポン（県民食の食べられるお店のみで表示される）
		LinearLayout detailCouponLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_coupon);
		// Same gate as the menu: kenmin, SHOP selection, and a non-empty coupon list.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_SHOP && 
			item.spot_coupon_list != null && item.spot_coupon_list.size() >0) {

			detailCouponLayout.setVisibility(View.VISIBLE);
			LinearLayout couponList = (LinearLayout)detailCouponLayout.findViewById(R.id.linear_layout_spot_detail_coupon_list);
			
			// クーポン部を初期化する
			couponList.removeAllViews();

			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			// クーポン情報１件ごと
			for (int i = 0; i < item.spot_coupon_list.size(); i++) {
				LinearLayout couponLayout = (LinearLayout)inflater.inflate(R.layout.spot_detail_coupon_one_item, null);
				
				TextView couponTitle = (TextView)couponLayout.findViewById(R.id.textView_event_spot_detail_coupon_title);
				final String title = item.spot_coupon_list.get(i).title;
				couponTitle.setText(title);
				
				TextView couponDescription = (TextView)couponLayout.findViewById(R.id.textView_event_spot_detail_coupon_description);
				couponDescription.setText(item.spot_coupon_list.get(i).description);
				
				
				NetworkImageView couponImage = (NetworkImageView)couponLayout.findViewById(R.id.imageView_event_spot_detail_coupon_image);
				// 画像を設定する
				if (item.spot_coupon_list.get(i).images != null && item.spot_coupon_list.get(i).images.size() > 0 &&
						item.spot_coupon_list.get(i).images.get(0).path_middle != null && item.spot_coupon_list.get(i).images.get(0).path_middle.length() > 0) {
					String spotImageUrl = item.spot_coupon_list.get(i).images.get(0).path_middle;
					couponImage.setImageUrl(spotImageUrl, mImageLoader);
					
					// The row shows path_middle, but tapping opens the full-size path; path itself
					// is not checked for null or empty.
					final String imagePath = item.spot_coupon_list.get(i).images.get(0).path;
					couponImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// クーポンの画像がタップされた時の処理
							
							Bundle bundle = new Bundle();
							
							// ズームアップには元サイズの画像を渡す
							bundle.putString("image_url", imagePath);
							bundle.putString("image_title", title);

							Intent intent = new Intent(mContext, ImageViewActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				} else {
					couponImage.setImageResource(R.drawable.no_image);
				}
				couponList.addView(couponLayout);
			}
		} else {
			detailCouponLayout.setVisibility(View.GONE);
		}
		
		// 県民EC情報（食品詳細のみで表示される）
		LinearLayout detailKenminShopLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop_main);
		// Shops for a kenmin food: at most three fixed slots, filled from the first three entries
		// of kenminInfo.spots.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_ITEM && item.kenminInfo != null && item.kenminInfo.spots != null && item.kenminInfo.spots.size() > 0) {
			detailKenminShopLayout.setVisibility(View.VISIBLE);
			
			// スポット情報１
			SpotInfo kenminSpot1 = item.kenminInfo.spots.get(0);
			// A null entry leaves its slot untouched.
			if (kenminSpot1 != null) {
				ImageView spotImage = (ImageView)detailKenminShopLayout.findViewById(R.id.image_spot_detail_info_kenmin_shop_image1);
				// ImageViewに画像を設定する
				if (kenminSpot1.images != null && kenminSpot1.images.size() > 0 && kenminSpot1.images.get(0) != null) {
					// no_image is shown while loading and again if the request fails; path_small
					// is not checked before the request.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
					String spotImageUrl = kenminSpot1.images.get(0).path_small;
					mImageLoader.get(spotImageUrl, listener);
				} else {
					spotImage.setImageResource(R.drawable.no_image);
				}
				TextView shopName = (TextView)detailKenminShopLayout.findViewById(R.id.text_spot_detail_info_kenmin_shop_text1);
				shopName.setText(kenminSpot1.spot_name);
				
				// 店舗の詳細表示処理のためにspot_idを退避
				final int spot1Id = kenminSpot1.id;
				
				
				// 店舗のイメージがタップされた時の処理（店舗の詳細表示）
				spotImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 店舗の詳細表示処理
						Logging.d("onClick() called.");
						
						// A tap on a shop switches the selection to SHOP before the redisplay, so
						// the redisplayed spot gets the shop sections instead of the food
						// sections.
						mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
						displayDetailInfo(spot1Id);
					}
				});
				LinearLayout infoLayout = (LinearLayout)detailKenminShopLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop1);
				infoLayout.setVisibility(View.VISIBLE);
			}
			
			// スポット情報２
			if (item.kenminInfo.spots.size() > 1) {
				SpotInfo kenminSpot2 = item.kenminInfo.spots.get(1);
				if (kenminSpot2 != null) {
					ImageView spotImage = (ImageView)detailKenminShopLayout.findViewById(R.id.image_spot_detail_info_kenmin_shop_image2);
					
					if (kenminSpot2.images != null && kenminSpot2.images.size() > 0 && kenminSpot2.images.get(0) != null) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
						String spotImageUrl = kenminSpot2.images.get(0).path_small;
						mImageLoader.get(spotImageUrl, listener);
					} else {
						spotImage.setImageResource(R.drawable.no_image);
					}
					
					TextView shopName = (TextView)detailKenminShopLayout.findViewById(R.id.text_spot_detail_info_kenmin_shop_text2);
					shopName.setText(kenminSpot2.spot_name);
					final int spotId = kenminSpot2.id;

					// 店舗のイメージがタップされた時の処理
					spotImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 店舗の詳細表示処理
							Logging.d("onClick() called.");
							
							mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
							displayDetailInfo(spotId);
						}
					});
					LinearLayout infoLayout = (LinearLayout)detailKenminShopLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop2);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// スポット情報３
			if (item.kenminInfo.spots.size() > 2) {
				SpotInfo kenminSpot3 = item.kenminInfo.spots.get(2);
				if (kenminSpot3 != null) {
					ImageView spotImage = (ImageView)detailKenminShopLayout.findViewById(R.id.image_spot_detail_info_kenmin_shop_image3);
					
					if (kenminSpot3.images != null && kenminSpot3.images.size() > 0 && kenminSpot3.images.get(0) != null) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
						String spotImageUrl = kenminSpot3.images.get(0).path_small;
						mImageLoader.get(spotImageUrl, listener);
					} else {
						spotImage.setImageResource(R.drawable.no_image);
					}
					
					
					TextView shopName = (TextView)detailKenminShopLayout.findViewById(R.id.text_spot_detail_info_kenmin_shop_text3);
					shopName.setText(kenminSpot3.spot_name);
					final int spotId = kenminSpot3.id;

					// 店舗のイメージがタップされた時の処理
					spotImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 店舗の詳細表示処理
							Logging.d("onClick() called.");
							
							mKneminSelectType = KENMIN_SELECT_TYPE_SHOP;
							displayDetailInfo(spotId);
						}
					});
					LinearLayout infoLayout = (LinearLayout)detailKenminShopLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_shop3);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			// "More" appears only when there are more than three shops. Example: with 5 shops,
			// slots show the first 3 and the link passes all 5 ids.
			TextView moreText = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_shop_more);
			moreText.setVisibility(View.VISIBLE);
			// 件数に応じて表示
			if (item.kenminInfo.spots.size() > 3) {
				
				// もっと見るの表示と、ともに県民の製品のスポットIDをキープしておく
				final ArrayList<Integer> spotIds = new ArrayList<Integer>();
				// Collects every id, including the three already shown in the slots.
				for (int i = 0; i < item.kenminInfo.spots.size(); i++) {
					int spotId = item.kenminInfo.spots.get(i).id;
					spotIds.add(spotId);
				}
				// The kenmin food name labels the full shop list.
				final String kenminName = item.kenminInfo.name;

				
				// 「もっと見る」がタップされた時の処理
				moreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logging.d("onClick() called. spot_ids="+ spotIds.toString());
						getKenminShopList(spotIds, kenminName);
					}
				});
			} else {
				moreText.setVisibility(View.GONE);
			}
		} else {
			detailKenminShopLayout.setVisibility(View.GONE);
		}
		
		// 県民EC情報（食べられるお店のみで表示される）
		LinearLayout detailKenminItemLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_info_kenmin_item_main);
		// Foods sold by a kenmin shop: same three-slot layout as the shop section, used for the
		// SHOP selection.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_SHOP && item.kenmin_food_list != null && item.kenmin_food_list.size() > 0) {
			detailKenminItemLayout.setVisibility(View.VISIBLE);
			
			// スポット情報１
			KenminFood kenminFood1 = item.kenmin_food_list.get(0);
			if (kenminFood1 != null) {
				ImageView spotImage = (ImageView)findViewById(R.id.image_spot_detail_info_kenmin_item_image1);
				// ImageViewに画像を設定する
				if (kenminFood1.images != null && kenminFood1.images.size() > 0 && kenminFood1.images.get(0) != null) {
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
					String spotImageUrl = kenminFood1.images.get(0).path_small;
					mImageLoader.get(spotImageUrl, listener);
				} else {
					spotImage.setImageResource(R.drawable.no_image);
				}
				
				TextView itemName = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_item_text1);
				itemName.setText(kenminFood1.spot_name);
				
				// 商品の詳細表示処理のためにspot_idを退避
				final int kenminId = kenminFood1.id;
				
				
				// 商品のイメージがタップされた時の処理（商品の詳細表示）
				spotImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 商品の詳細表示処理
						Logging.d("onClick() called.");
						
						// A tap on a food switches the selection back to ITEM before the
						// redisplay, so the redisplayed spot gets the shop slots instead of the
						// menu, coupons and food slots.
						mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
						displayDetailInfo(kenminId);
					}
				});
				
				LinearLayout infoLayout = (LinearLayout)detailKenminItemLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_item1);
				infoLayout.setVisibility(View.VISIBLE);
			}
			
			// スポット情報２
			if (item.kenmin_food_list.size() > 1) {
				KenminFood kenminFood2 = item.kenmin_food_list.get(1);
				if (kenminFood2 != null) {

					ImageView spotImage = (ImageView)findViewById(R.id.image_spot_detail_info_kenmin_item_image2);
					if (kenminFood2.images != null && kenminFood2.images.size() > 0 && kenminFood2.images.get(0) != null) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
						String spotImageUrl = kenminFood2.images.get(0).path_small;
						mImageLoader.get(spotImageUrl, listener);
					} else {
						spotImage.setImageResource(R.drawable.no_image);
					}
					
					TextView itemName = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_item_text2);
					itemName.setText(kenminFood2.spot_name);
					
					// 商品の詳細表示処理のためにspot_idを退避
					final int kenminId = kenminFood2.id;

					// 商品のイメージがタップされた時の処理
					spotImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 商品の詳細表示処理
							Logging.d("onClick() called.");
							
							mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
							displayDetailInfo(kenminId);
						}
					});
					
					LinearLayout infoLayout = (LinearLayout)detailKenminItemLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_item2);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// スポット情報３
			if (item.kenmin_food_list.size() > 2) {
				KenminFood kenminFood3 = item.kenmin_food_list.get(2);
				if (kenminFood3 != null) {
					ImageView spotImage = (ImageView)findViewById(R.id.image_spot_detail_info_kenmin_item_image3);
					if (kenminFood3.images != null && kenminFood3.images.size() > 0 && kenminFood3.images.get(0) != null) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.no_image, R.drawable.no_image);
						String spotImageUrl = kenminFood3.images.get(0).path_small;
						mImageLoader.get(spotImageUrl, listener);
					} else {
						spotImage.setImageResource(R.drawable.no_image);
					}

					TextView itemName = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_item_text3);
					itemName.setText(kenminFood3.spot_name);
					
					// 商品の詳細表示処理のためにspot_idを退避
					final int kenminId = kenminFood3.id;

					
					// 商品のイメージがタップされた時の処理
					spotImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 商品の詳細表示処理
							Logging.d("onClick() called.");
							
							mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;
							displayDetailInfo(kenminId);
						}
					});
					
					LinearLayout infoLayout = (LinearLayout)detailKenminItemLayout.findViewById(R.id.linear_layout_spot_detail_info_kenmin_item3);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			
			TextView moreText = (TextView)findViewById(R.id.text_spot_detail_info_kenmin_item_more);
			moreText.setVisibility(View.VISIBLE);
			// 件数に応じて表示
			if (item.kenmin_food_list.size() > 3) {
				
				// もっと見るの表示と、ともに県民の製品のスポットIDをキープしておく
				final ArrayList<Integer> spotIds = new ArrayList<Integer>();
				for (int i = 0; i < item.kenmin_food_list.size(); i++) {
					int kenminId = item.kenmin_food_list.get(i).id;
					spotIds.add(kenminId);
				}
				// Here the list is labelled with this shop's own spot name.
				final String kenminShopName = item.spot_name;
				
				// 「もっと見る」がタップされた時の処理
				moreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logging.d("onClick() called. spot_ids="+ spotIds.toString());
						getKenminItemList(spotIds, kenminShopName);
					}
				});
			} else {
				moreText.setVisibility(View.GONE);
			}
		} else {
			detailKenminItemLayout.setVisibility(View.GONE);
		}
		
		// 報告情報（1件表示）
		LinearLayout reportMailLayout = (LinearLayout)findViewById(R.id.linearLayout_spot_detail_report_title);
		// Hidden when reports_count is 0 or negative. One report is loaded into the list
		// container, which is emptied first so the previous spot's report does not remain.
		if (item.reports_count > 0) {
			
			// 報告が存在する場合
			reportMailLayout.setVisibility(View.VISIBLE);
			LinearLayout reportInfoLayout = (LinearLayout)reportMailLayout.findViewById(R.id.linear_layout_spot_detail_report_list);
			
			reportInfoLayout.removeAllViews();

			
			// 報告内容の読み込み
			getDetailReportOneItem(item.id, reportInfoLayout);

			// 「もっと見る」のリンクを表示する
			TextView moreText = (TextView) reportMailLayout.findViewById(R.id.text_spot_detail_info_report_more);
			final int reportSpotId = item.id;
			final String spotTitle = item.spot_name;
			// 「もっと見る」がタップされた時の処理
			moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logging.d("onClick() called.");
					
					Intent intent = new Intent(mContext, SpotDetailReportMainActivity.class);
					intent.putExtra("spot_id", reportSpotId);
					intent.putExtra("title", spotTitle);		// スポットの名称
					intent.setAction(Intent.ACTION_VIEW);
					mContext.startActivity(intent);
				}
			});
		} else {
			reportMailLayout.setVisibility(View.GONE);
		}


		// 評価（estimate_rank)
        RatingBar bar = (RatingBar) findViewById(R.id.ratingBar_spot_detail_estimate_rank);
        // Display-only five-star bar; the user cannot change the value.
        bar.setIsIndicator(true);	// 選択不可とする
        bar.setNumStars(5);

		float rating = 0;
		// An empty string or the literal text "null" means no rating and gives 0 stars.
		// estimate_rank must be non-null here, and any other non-numeric text makes Float.valueOf
		// throw NumberFormatException. Example: "3.5" shows three and a half stars.
		if (!item.estimate_rank.equals("") && !item.estimate_rank.equals("null")) {
			rating = Float.valueOf(item.estimate_rank);
        }
		bar.setRating(rating);
		
		// エリア(県民食の食品の場合はエリア名を表示しない)
		LinearLayout detailTitleLayout = (LinearLayout)findViewById(R.id.linearLayout_spot_detail_title);
		LinearLayout detailAreaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_area);
		// A kenmin food hides both the title row and the area row; every other kind shows the area
		// name for item.area_id.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_ITEM) {
			detailTitleLayout.setVisibility(View.GONE);
			detailAreaLayout.setVisibility(View.GONE);
		} else {
			detailTitleLayout.setVisibility(View.VISIBLE);
			detailAreaLayout.setVisibility(View.VISIBLE);
			
			// エリアを設定する
			TabiplaApplication app = (TabiplaApplication)getApplicationContext();
			String areaName = app.getAreaName(item.area_id);
			
			TextView textView = (TextView)findViewById(R.id.text_spot_detail_area);
			textView.setText(areaName);
		}

		
		// Each field below treats null, "" and the literal text "null" as missing and hides its
		// row. Non-hotels read fields from item; hotels read them from hotelInfo.
		if (spotCategory != 2) {
			// ホテルの以外の場合
			// 読み方
			if (item.name_kana != null && !(item.name_kana.equals("")) && !(item.name_kana.equals("null"))) {
				TextView kanaText = (TextView)findViewById(R.id.text_spot_detail_kana);
				kanaText.setText(item.name_kana);
				
				LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
				kanaLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
				kanaLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.hotel_kana_name.equals("")) && !(item.hotelInfo.hotel_kana_name.equals("null"))) {
				TextView kanaText = (TextView)findViewById(R.id.text_spot_detail_kana);
				kanaText.setText(item.hotelInfo.hotel_kana_name);
				
				LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
				kanaLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
				kanaLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 住所
			if (item.address != null && !(item.address.equals("")) && !(item.address.equals("null"))) {
				TextView addressText = (TextView)findViewById(R.id.text_spot_detail_address);
				addressText.setText(item.address);
				
				LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
				addressLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.address1.equals("")) && !(item.hotelInfo.address1.equals("null"))) {
				TextView addressText = (TextView)findViewById(R.id.text_spot_detail_address);
				// address2 is appended with no separator and is not tested on its own. Example:
				// "A" and "B" show as "AB". The row is hidden whenever address1 is missing, even
				// if address2 has text.
				addressText.setText(item.hotelInfo.address1 + item.hotelInfo.address2);
				
				LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
				addressLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 電話番号
			if (item.tel != null && !(item.tel.equals("")) && !(item.tel.equals("null"))) {
				TextView telText = (TextView)findViewById(R.id.text_spot_detail_tel);
				telText.setText(item.tel);
				
				LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
				telLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
				telLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.telephone_no.equals("")) && !(item.hotelInfo.telephone_no.equals("null"))) {
				TextView telText = (TextView)findViewById(R.id.text_spot_detail_tel);
				telText.setText(item.hotelInfo.telephone_no);
				
				LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
				telLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
				telLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// ホームページ
			if (item.url != null && !(item.url.equals("")) && !(item.url.equals("null"))) {
				TextView homepageText = (TextView)findViewById(R.id.text_spot_detail_homepage);
				homepageText.setText(item.url);
				
				LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
				homepageLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
				homepageLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.hotel_infomation_url.equals("")) && !(item.hotelInfo.hotel_infomation_url.equals("null"))) {
				TextView homepageText = (TextView)findViewById(R.id.text_spot_detail_homepage);
				homepageText.setText(item.hotelInfo.hotel_infomation_url);
				
				LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
				homepageLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
				homepageLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 料金
			if (item.fee != null && !(item.fee.equals("")) && !(item.fee.equals("null"))) {
				TextView feeText = (TextView)findViewById(R.id.text_spot_detail_fee);
				feeText.setText(item.fee);
				
				LinearLayout feeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_fee);
				feeLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout feeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_fee);
				feeLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
				LinearLayout feeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_fee);
				feeLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 休日
			if (item.holiday != null && !(item.holiday.equals("")) && !(item.holiday.equals("null"))) {
				TextView holidayText = (TextView)findViewById(R.id.text_spot_detail_holiday);
				holidayText.setText(item.holiday);
				
				LinearLayout holidayLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_holiday);
				holidayLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout holidayLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_holiday);
				holidayLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			LinearLayout holidayLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_holiday);
			holidayLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 利用時間
			if (item.utilization_time != null && !(item.utilization_time.equals("")) && !(item.utilization_time.equals("null"))) {
				TextView utilizationTimeText = (TextView)findViewById(R.id.text_spot_detail_utilization_time);
				utilizationTimeText.setText(item.utilization_time);
				
				LinearLayout utilizationTimeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_utilization_time);
				utilizationTimeLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout utilizationTimeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_utilization_time);
				utilizationTimeLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			LinearLayout utilizationTimeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_utilization_time);
			utilizationTimeLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// アクセス
			if (item.access != null && !(item.access.equals("")) && !(item.access.equals("null"))) {
				TextView accessText = (TextView)findViewById(R.id.text_spot_detail_access);
				accessText.setText(item.access);
				
				LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
				accessLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
				accessLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			if (item.hotelInfo != null && !(item.hotelInfo.access.equals("")) && !(item.hotelInfo.access.equals("null"))) {
				TextView accessText = (TextView)findViewById(R.id.text_spot_detail_access);
				accessText.setText(item.hotelInfo.access);
				
				LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
				accessLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
				accessLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 駐車場
			if (item.parking != null && !(item.parking.equals("")) && !(item.parking.equals("null"))) {
				TextView parkingText = (TextView)findViewById(R.id.text_spot_detail_parking);
				parkingText.setText(item.parking);
				
				LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
				parkingLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
				parkingLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			// 駐車場
			if (item.hotelInfo != null && !(item.hotelInfo.parking_information.equals("")) && !(item.hotelInfo.parking_information.equals("null"))) {
				TextView parkingText = (TextView)findViewById(R.id.text_spot_detail_parking);
				parkingText.setText(item.hotelInfo.parking_information);
				
				LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
				parkingLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
				parkingLayout.setVisibility(View.GONE);
			}
		}
		
		if (spotCategory != 2) {
			// ホテルではない場合
			// 備考
			if (item.biko != null && !(item.biko.equals("")) && !(item.biko.equals("null"))) {
				TextView bikoText = (TextView)findViewById(R.id.text_spot_detail_biko);
				bikoText.setText(item.biko);
				
				LinearLayout bikoLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_biko);
				bikoLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout bikoLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_biko);
				bikoLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテルの場合
			LinearLayout bikoLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_biko);
			bikoLayout.setVisibility(View.GONE);
		}
		
		
		// Plan list, DP plan and review rows exist only for hotels; all other kinds hide them.
		if (spotCategory == 2) {
			// ホテルの場合
			// プラン一覧
			if (item.hotelInfo != null && !(item.hotelInfo.plan_list_url.equals("")) && !(item.hotelInfo.plan_list_url.equals("null"))) {
				TextView planListText = (TextView)findViewById(R.id.text_spot_detail_hotel_plan_list);
				planListText.setText(item.hotelInfo.plan_list_url);
				
				LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
				planListLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
				planListLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテル以外の場合
			LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
			planListLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory == 2) {

			// ホテルの場合
			// DPプラン
			if (item.hotelInfo != null && !(item.hotelInfo.dp_plan_url.equals("")) && !(item.hotelInfo.dp_plan_url.equals("null"))) {
				TextView dpPlanListText = (TextView)findViewById(R.id.text_spot_detail_dp_plan);
				dpPlanListText.setText(item.hotelInfo.dp_plan_url);
				
				LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
				dpPlanListLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
				dpPlanListLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテル以外の場合
			LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
			dpPlanListLayout.setVisibility(View.GONE);
		}
		
		if (spotCategory == 2) {
			// ホテルの場合
			// 口コミ
			if (item.hotelInfo != null && !(item.hotelInfo.review_url.equals("")) && !(item.hotelInfo.review_url.equals("null"))) {
				TextView reviewText = (TextView)findViewById(R.id.text_spot_detail_review);
				reviewText.setText(item.hotelInfo.review_url);
				
				LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
				reviewLayout.setVisibility(View.VISIBLE);
			} else {
				// 内容なし/null
				LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
				reviewLayout.setVisibility(View.GONE);
			}
		} else {
			// ホテル以外の場合
			LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
			reviewLayout.setVisibility(View.GONE);
		}
		
		LinearLayout detailEstimateLayout = (LinearLayout)findViewById(R.id.linearLayout_spot_detail_estimate_rank);
		// The rank text follows the same rule as the area row: hidden for a kenmin food only.
		if (spotCategory == 1 && mKneminSelectType == KENMIN_SELECT_TYPE_ITEM) {
			// 県民食並びかつ、商品詳細の場合は非表示
			detailEstimateLayout.setVisibility(View.GONE);
		} else {
			detailEstimateLayout.setVisibility(View.VISIBLE);

			// 評価ランクを設定する
			TextView estimateText = (TextView)findViewById(R.id.text_spot_detail_estimate_rank);
			// Missing rank shows "0.0"; otherwise the text comes from
			// TabiplaUtil.changeRankNumber.
			if (item.estimate_rank == null || item.estimate_rank.equals("") || item.estimate_rank.equals("null")) {
				// 評価ランクが未設定の場合
				estimateText.setText("0.0");
	        } else {
	        	// 設定されている評価ランクを表示
	        	String rank = TabiplaUtil.changeRankNumber(item.estimate_rank);
				estimateText.setText(rank);
	        }
		}
		
		// 近くのスポットのメインレイアウト(県民食以外の場合のみ表示）
		if (spotCategory != 1) {
			LinearLayout llNearKankoMain = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_info_near_kanko_main);
			llNearKankoMain.setVisibility(View.VISIBLE);
			
			LinearLayout llNearYado = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_near_yado);
			llNearYado.setVisibility(View.VISIBLE);
			LinearLayout llNearTaiken = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_near_taiken);
			llNearTaiken.setVisibility(View.VISIBLE);

			// 近くのスポット情報を取得
			getNearSpots1Info(item.id);


			// 「もっと見る」がタップされた時の処理
			TextView moreText = (TextView) findViewById(R.id.text_spot_detail_info_near_kanko_more);
			
			// The three handlers below differ only in the list kind they request. Each one returns
			// from detail mode to the list before the request is made.
			final int nearSpotId = item.id; 
			
			moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logging.d("onClick() called.");
					
					// 近くの観光スポットの取得
					mSpotCategory = SPOT_CATEGORY_KANKO;
					// Paging restarts, and the old list is cleared so the near-spot results do not
					// mix with earlier ones.
					mOffset = 0;
					mSpotList.clear();
					
					// 詳細フラグを解除する
					mSpotDetailInfoFlag = false;
					
					// SideMenuを初期化する
					changeSideMenu();
					// Cleared after changeSideMenu, so the menu switch still sees the spot that
					// was shown.
					mSpotDetailInfo = null;

					
					// スポット種別の画像の色を変更
					changeTabImage(mSpotCategory);
					
					// ヘッダ（エリアを含む）を初期化する
					if (mAreaId == 0) {
						if (item.subarea_id != 0) {
							mAreaId = item.subarea_id;
							mAreaKind = "subarea";
						} else {
							mAreaId = item.area_id;
							mAreaKind = "area";
						}
					}
					setHeaderView();
					
					
					// Example: item.id 123 gives "near_spot_id=123".
					String option = "near_spot_id="+String.valueOf(nearSpotId); 
					
					// 近くの観光スポットのスポット情報を取得
					getSpotInfo(0, option);
				}
			});
			
			// 近くの宿泊スポットのタップ時の処理
			llNearYado.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logging.d("onClick() called.");
					
					// 近くの宿泊スポットを取得
					mSpotCategory = SPOT_CATEGORY_YADO;
					mOffset = 0;
					mSpotList.clear();
					
					// 詳細フラグを解除する
					mSpotDetailInfoFlag = false;
					
					// SideMenuを初期化する
					changeSideMenu();
					mSpotDetailInfo = null;
					
					// スポット種別の画像の色を変更
					changeTabImage(mSpotCategory);
					
					// ヘッダ（エリアを含む）を初期化する
					if (mAreaId == 0) {
						if (item.subarea_id != 0) {
							mAreaId = item.subarea_id;
							mAreaKind = "subarea";
						} else {
							mAreaId = item.area_id;
							mAreaKind = "area";
						}
					}
					setHeaderView();

					
					String option = "near_spot_id="+String.valueOf(nearSpotId); 
					
					// 近くのスポット情報を取得
					getSpotInfo(0, option);
				}
			});
			
			// 近くの体験予約スポットのタップ時の処理
			llNearTaiken.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logging.d("onClick() called.");
					
					// 近くの体験予約スポットを取得
					mSpotCategory = SPOT_CATEGORY_TAIKEN;
					mOffset = 0;
					mSpotList.clear();
					
					// 詳細フラグを解除する
					mSpotDetailInfoFlag = false;
					
					// SideMenuを初期化する
					changeSideMenu();
					mSpotDetailInfo = null;
					
					// スポット種別の画像の色を変更
					changeTabImage(mSpotCategory);
					
					// ヘッダ（エリアを含む）を初期化する
					if (mAreaId == 0) {
						if (item.subarea_id != 0) {
							mAreaId = item.subarea_id;
							mAreaKind = "subarea";
						} else {
							mAreaId = item.area_id;
							mAreaKind = "area";
						}
					}
					setHeaderView();

					
					String option = "near_spot_id="+String.valueOf(nearSpotId); 
					
					// 近くのスポット情報を取得
					getSpotInfo(0, option);
				}
			});
		} else {
			LinearLayout llNearKankoMain = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_info_near_kanko_main);
			llNearKankoMain.setVisibility(View.GONE);
			
			LinearLayout llNearYado = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_near_yado);
			llNearYado.setVisibility(View.GONE);
			LinearLayout llNearTaiken = (LinearLayout) findViewById(R.id.linear_layout_spot_detail_near_taiken);
			llNearTaiken.setVisibility(View.GONE);
		}

	}
	
}
