package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.bean.VacantHotelSearchesInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

/**
 * Spot list screen with one tab per spot category, plus bookmark and search modes that have no
 * tab. The list and the Google map share one area, and only one is visible at a time. When
 * mSpotDetailInfoFlag is true the screen shows one spot's detail, and the footer and side menu
 * change to match.
 */
public class SpotMainActivity extends FragmentActivity implements
                                                      View.OnClickListener {
    // スポットの区分
    private static int SPOT_CATEGORY_KANKO = 0;
    private static int SPOT_CATEGORY_KENMIN = 1;
    private static int SPOT_CATEGORY_YADO = 2;
    private static int SPOT_CATEGORY_YADO_SEARCH = 3;
    private static int SPOT_CATEGORY_TAIKEN = 4;
    private static int SPOT_CATEGORY_BOOKMARK = 5;
    /**
     * Bookmark and search have no tab of their own, so changeTabImage shows every tab as off for
     * these two values.
     */
    private static int SPOT_CATEGORY_SEARCH = 6;

    // requestCode
    private static int ACTIVITY_REQUEST_AREA_SELECT = 0;

    // 県民グルメ選択
    private static int KENMIN_SELECT_CATEGORY_EAT = 0;
    private static int KENMIN_SELECT_TYPE_ITEM = 1;

    private Activity mContext = null;

    // 取得するデータのオフセット
    private int mOffset = 0;

    // 詳細レポート追加取得用
    private int mDetailReportListOffset = 0;

    // スポット一覧情報
    private ArrayList<SpotInfo> mSpotList = null;

    private ArrayList<VacantHotelSearchesInfo> mVacantHotelSearchesInfoList = null;

    // スポットの区分
    private int mSpotCategory = SPOT_CATEGORY_KANKO;

    // スポット詳細表示フラグ
    private boolean mSpotDetailInfoFlag = false;
    /**
     * Must be non-null whenever mSpotDetailInfoFlag is true, because the footer handlers read its
     * fields without a null check.
     */
    private SpotInfo mSpotDetailInfo = null;

    // GoogleMap
    private boolean mGoogleMapActive = false;
    /**
     * Must be set before toggleGoogleMapLayout runs, because both of its branches call methods on
     * it directly.
     */
    private GoogleMap mMap = null;
    private CameraUpdate mCamera = null;

    // スポットタブ画像
    private Bitmap mTabKankoBitmap = null;
    private Bitmap mTabKenminBitmap = null;
    private Bitmap mTabYadoBitmap = null;
    private Bitmap mTabTaikenBitmap = null;

    /**
     * Together with the next field, this picks the kenmin query sent when the kenmin tab is
     * tapped.
     */
    private int mKneminSelectCategory = KENMIN_SELECT_CATEGORY_EAT;
    private int mKneminSelectType = KENMIN_SELECT_TYPE_ITEM;

    /**
     * Switches the spot category tab and reloads page 0 of that category. mSpotList must already
     * be non-null, because every branch may call clear() on it.
     */
    public void onTabButton(View v) {
        Logging.d("onTabButton() called.");
        ArrayList<String[]> tabList = null;
        switch (v.getId()) {
        case R.id.image_tab_kanko:
            // A different tab drops the old list. Tapping the current tab reloads it only while
            // still on the first page (mOffset 0), and without clearing it. After paging, tapping
            // the current tab does nothing.
            if (mSpotCategory != SPOT_CATEGORY_KANKO) {
                mSpotList.clear();
            }
            else {
                if (mOffset != 0) {
                    return;
                }
            }
            // Closes an open map, so the reloaded list is visible instead of the markers of the
            // old category.
            if (mGoogleMapActive) {
                toggleGoogleMapLayout(tabList);
            }
            changeTabImage(SPOT_CATEGORY_KANKO);
            // The offset and category are reset before getSpotInfo so the request is built for
            // page 0 of the new tab.
            mOffset = 0;
            mSpotCategory = SPOT_CATEGORY_KANKO;
            getSpotInfo(0, null);
            break;
        case R.id.image_tab_kenmin:
            if (mSpotCategory != SPOT_CATEGORY_KENMIN) {
                mSpotList.clear();
            }
            else {
                if (mOffset != 0) {
                    return;
                }
            }
            if (mGoogleMapActive) {
                toggleGoogleMapLayout(tabList);
            }
            changeTabImage(SPOT_CATEGORY_KENMIN);
            mOffset = 0;
            mSpotCategory = SPOT_CATEGORY_KENMIN;

            // For the eat category with the item type, this builds
            // "spot_category_id=2&kenmin_type=1". Any other values give 3 and 2 in the matching
            // places.
            String option = "";
            if (mKneminSelectCategory == KENMIN_SELECT_CATEGORY_EAT) {
                option = option + "spot_category_id=2";
            }
            else {
                option = option + "spot_category_id=3";
            }

            if (mKneminSelectType == KENMIN_SELECT_TYPE_ITEM) {
                option = option + "&kenmin_type=1";
            }
            else {
                option = option + "&kenmin_type=2";
            }
            getSpotInfo(0, option);
            break;
        case R.id.image_tab_yado:
            if (mSpotCategory != SPOT_CATEGORY_YADO) {
                mSpotList.clear();
            } else {
                if (mOffset != 0) {
                    return;
                }
            }
            if (mGoogleMapActive) {
                toggleGoogleMapLayout(tabList);
            }
            changeTabImage(SPOT_CATEGORY_YADO);
            mOffset = 0;
            mSpotCategory = SPOT_CATEGORY_YADO;
            getSpotInfo(0, null);
            break;
        case R.id.image_tab_taiken:
            if (mSpotCategory != SPOT_CATEGORY_TAIKEN) {
                mSpotList.clear();
            }
            else {
                if (mOffset != 0) {
                    return;
                }
            }
            if (mGoogleMapActive) {
                toggleGoogleMapLayout(tabList);
            }
            changeTabImage(SPOT_CATEGORY_TAIKEN);
            mOffset = 0;
            mSpotCategory = SPOT_CATEGORY_TAIKEN;
            getSpotInfo(0, null);
            break;
        default:
            break;
        }
    }

	/**
	 * Pages by 10. In list mode it fetches the next page for the current category, and for the
	 * vacancy search it repeats that search. In detail mode it only moves the report offset
	 * forward, and nothing is fetched here.
	 */
	public void onClickMoreSpot(View v) {
        Logging.d("onClickMoreSpot() called.");
	    if (mSpotDetailInfoFlag == false) {
	        mOffset = mOffset + 10;
	        if (mSpotCategory == SPOT_CATEGORY_YADO_SEARCH) {
	        	callVacantHotelSearches();
	        }
	        else {
	        	getSpotInfo(0, null);
	        }
	    }
	    else {
	        mDetailReportListOffset = mDetailReportListOffset + 10;
	    }
	}

    public void onSpotFooterButton(View v) {
        Logging.d("onSpotFooterButton() called.");
        // The footer buttons act only in detail mode. In list mode a tap is ignored.
        if (mSpotDetailInfoFlag == true) {
            switch (v.getId()) {
            case R.id.image_spot_detail_footer_bookmark:
                execBookmark(mSpotDetailInfo);
                break;
            case R.id.image_spot_detail_footer_report:
                TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
                int userId = pref.getUserID(mContext);
                // A user ID of 0 means not logged in. Those users go to MyPageActivity instead of
                // the report form.
                if (userId != 0) {
                    Intent intent = new Intent(SpotMainActivity.this, ReportRegistActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("startKind", "spot_list");
                    bundle.putInt("spot_id", mSpotDetailInfo.id);
                    bundle.putString("spot_name", mSpotDetailInfo.spot_name);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // 未ログインの場合はマイページへ
                    Intent intent = new Intent(SpotMainActivity.this, MyPageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.image_spot_detail_footer_map:
                // The coordinate can arrive as the text "null", so it is tested as a string as
                // well as for a Java null.
                if (mSpotDetailInfo.latitude != null
                        && !mSpotDetailInfo.latitude.equals("null")) {
                    // For example, latitude 34.8 and longitude 134.5 give
                    // "geo:0,0?q=34.8,134.5&title=表示名".
                    String mapurl = "geo:0,0?q=" + mSpotDetailInfo.latitude + "," + mSpotDetailInfo.longitude
                            + "&title=" + "表示名";
                    Intent mapIntent = new Intent();
                    mapIntent.setAction(Intent.ACTION_VIEW);
                    // setClassName binds the intent to that one component of the Google Maps app,
                    // so no app chooser is shown.
                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    mapIntent.setData(Uri.parse(mapurl));
                    startActivity(mapIntent);
                }
                else {
                    Toast.makeText(SpotMainActivity.this, "地図は表示できません", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * サイドメニューのボタン切り替え
     */
    private void changeSideMenu(){
        // List mode shows the category menus and the vacancy search. Detail mode hides them and
        // shows only the report tag search, with top and bookmark left visible.
        if (mSpotDetailInfoFlag == false) {
        	// 空室情報検索
            findViewById(R.id.relative_layout_side_menu_search).setVisibility(View.VISIBLE);
            findViewById(R.id.relative_layout_side_menu_top).setVisibility(View.VISIBLE);
            findViewById(R.id.relative_layout_side_menu_bookmark).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_side_menu_all).setVisibility(View.GONE);
            findViewById(R.id.linear_layout_side_menu_kanko_all).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_side_menu_kenmin_all).setVisibility(View.VISIBLE);
            findViewById(R.id.include_side_menu_yado).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_side_menu_taiken_all).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_side_menu_report_tag_search).setVisibility(View.GONE);
            findViewById(R.id.linear_layout_side_menu_area_report_all).setVisibility(View.GONE);
        }
        else {
        	findViewById(R.id.relative_layout_side_menu_search).setVisibility(View.GONE);
        	findViewById(R.id.relative_layout_side_menu_top).setVisibility(View.VISIBLE);
        	findViewById(R.id.relative_layout_side_menu_bookmark).setVisibility(View.VISIBLE);
        	findViewById(R.id.linear_layout_side_menu_all).setVisibility(View.GONE);
        	findViewById(R.id.linear_layout_side_menu_kanko_all).setVisibility(View.GONE);
        	findViewById(R.id.linear_layout_side_menu_kenmin_all).setVisibility(View.GONE);
        	findViewById(R.id.include_side_menu_yado).setVisibility(View.GONE);
        	findViewById(R.id.linear_layout_side_menu_taiken_all).setVisibility(View.GONE);
        	findViewById(R.id.linear_layout_side_menu_report_tag_search).setVisibility(View.VISIBLE);
        	findViewById(R.id.linear_layout_side_menu_area_report_all).setVisibility(View.GONE);
        }
    }


    /**
     * タブ切り替え画像変更
     */
    private void changeTabImage(int tabKind) {
        ImageView tabKanko = (ImageView)findViewById(R.id.image_tab_kanko);
        ImageView tabKenmin = (ImageView)findViewById(R.id.image_tab_kenmin);
        ImageView tabYado = (ImageView)findViewById(R.id.image_tab_yado);
        ImageView tabTaiken = (ImageView)findViewById(R.id.image_tab_taiken);
        // Bitmaps held in these fields are recycled, and then every tab view is cleared before the
        // new images are set.
        if (mTabKankoBitmap != null) {
            mTabKankoBitmap.recycle();
        }
        if (mTabKenminBitmap != null) {
            mTabKenminBitmap.recycle();
        }
        if (mTabYadoBitmap != null) {
            mTabYadoBitmap.recycle();
        }
        if (mTabTaikenBitmap != null) {
            mTabTaikenBitmap.recycle();
        }

        // 表示中の画像をクリアする
        tabKanko.setImageDrawable(null);
        tabKenmin.setImageDrawable(null);
        tabYado.setImageDrawable(null);
        tabTaiken.setImageDrawable(null);
        tabKanko.setImageBitmap(null);
        tabKenmin.setImageBitmap(null);
        tabYado.setImageBitmap(null);
        tabTaiken.setImageBitmap(null);

        if (tabKind == SPOT_CATEGORY_KANKO) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_on));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_off));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_off));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_off));
        } else if (tabKind == SPOT_CATEGORY_KENMIN) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_off));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_on));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_off));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_off));
        } else if (tabKind == SPOT_CATEGORY_YADO || tabKind == SPOT_CATEGORY_YADO_SEARCH) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_off));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_off));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_on));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_off));
        } else if (tabKind == SPOT_CATEGORY_TAIKEN) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_off));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_off));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_off));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_on));
        } else if (tabKind == SPOT_CATEGORY_BOOKMARK || tabKind == SPOT_CATEGORY_SEARCH) {
            tabKanko.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_sightseeing_off));
            tabKenmin.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_food_off));
            tabYado.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_inn_off));
            tabTaiken.setImageBitmap(TabiplaUtil.getImageResourceBitmap(mContext, R.drawable.tab_experience_off));
        }


        // ヘッダー表示
        ((LinearLayout)findViewById(R.id.spot_list_header_layout)).setVisibility(View.VISIBLE);

        Button btn = (Button)findViewById(R.id.btn_side_menu_right);
        // The right side button is disabled on the kenmin tab, with the inactive background. Every
        // other tab enables it.
        if (tabKind == SPOT_CATEGORY_KENMIN) {
            btn.setEnabled(false);

            btn.setBackgroundResource(R.drawable.btn_checkin_none);
        }
        else {
        	btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.btn_checkin);
        }
    }


    private void callAreaSelectActivity() {
        // エリア選択画面へ
        Intent intent = new Intent(this, AreaSelectActivity.class);
        // The result comes back to onActivityResult under request code
        // ACTIVITY_REQUEST_AREA_SELECT (0).
        startActivityForResult(intent, ACTIVITY_REQUEST_AREA_SELECT);
    }


    /**
     * GoogleMapレイアウトの表示切替
     */
    private void toggleGoogleMapLayout(final ArrayList<String[]> info)
    {
        // Flips between the list and the map. Opening the map hides both lists and the message,
        // then puts one marker on the map for each loaded entry. Closing it shows the list that
        // matches the category again.
        if (mGoogleMapActive == false) {
            LinearLayout ll = (LinearLayout)findViewById(R.id.googlemap_layout);
            ListView listVide = (ListView)findViewById(R.id.listview_spot_list);
            ListView vacantListVide = (ListView)findViewById(R.id.listview_vacant_hotel_search_list);
            TextView textView = (TextView)findViewById(R.id.text_spot_list_message);

            listVide.setVisibility(View.GONE);
            vacantListVide.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);

            Button btn = (Button)findViewById(R.id.btn_side_menu_right);
            btn.setBackgroundResource(R.drawable.btn_checkin_back);

            mGoogleMapActive = true;

            /*
             * マップの表示をリストのトップのタイトルの場所に設定する。
             */
            if (mSpotCategory == SPOT_CATEGORY_YADO_SEARCH) {
            	// With an empty vacancy list the map opens with no markers and keeps its previous
            	// camera position.
            	if (mVacantHotelSearchesInfoList.size() > 0) {

	            	// 先頭の位置にカメラを移動する
	            	double latitude = Double.valueOf(mVacantHotelSearchesInfoList.get(0).latitude);
	            	double longitude = Double.valueOf(mVacantHotelSearchesInfoList.get(0).longitude);
	            	LatLng cameraPosition = new LatLng(latitude, longitude);
	            	// The camera is centred on the first entry at zoom 10, with no tilt and no
	            	// bearing.
	            	CameraPosition pos = new CameraPosition(cameraPosition, 10, 0, 0);
	            	mCamera = CameraUpdateFactory.newCameraPosition(pos);
	            	mMap.moveCamera(mCamera);

	            	// 空室検索に対応したspot_idのマーカーを作成する
	                for (int i = 0; i < mVacantHotelSearchesInfoList.size(); i++) {

	                	// 緯度、経度からマーカーを作成する
	                	latitude = Double.valueOf(mVacantHotelSearchesInfoList.get(i).latitude);
	                	longitude = Double.valueOf(mVacantHotelSearchesInfoList.get(i).longitude);
	                	LatLng position = new LatLng(latitude, longitude);
	                	MarkerOptions options = new MarkerOptions();
	                	options.position(position);
	                	options.title(mVacantHotelSearchesInfoList.get(i).hotel_name);
	                	// Each pass also registers the click listener again. The map keeps only
	                	// the last one, and all of them do the same thing.
	                	mMap.addMarker(options);

	                	// マーカークリック時にハンドリングする
	                	mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker marker) {
		                        Logging.d("onInfoWindowClick() called.");
		                        // The marker title is the only link back to the entry, so the spot
		                        // ID is found by name.
		                        String title = marker.getTitle();

		                        // マーカーのタイトルから、spot_idを検索する
		                        int spotId = getVacantHotelSearchSpotId(title);
		                        // An ID of 0 means no entry matched the title, and nothing opens.
		                        // A match opens a new SpotMainActivity with startKind "map".
		                        if (spotId != 0) {
		                        	// 選択された宿のspot_idをBundleに設定して、Spot Activityへ飛ぶ。
			                        Intent intent = new Intent(mContext, SpotMainActivity.class);
			                        Bundle bundle = new Bundle();
			                        bundle.putString("startKind", "map");
			                        bundle.putInt("spot_id", spotId);
			                        intent.putExtras(bundle);
			                        startActivity(intent);
		                        }
							}
	                    });
	                }

            	}
        	}
	        else {
	        	if (mSpotList.size() > 0) {

		        	// 先頭の位置にカメラを移動する
		        	double latitude;
		        	double longitude;
		        	// If the first spot has no coordinates, the camera is left where it was, but
		        	// markers are still added for the other spots.
		        	if (mSpotList.get(0).latitude != null
		        	        && !mSpotList.get(0).latitude.equals("null")) {
		        	    latitude = Double.valueOf(mSpotList.get(0).latitude);
		        	    longitude = Double.valueOf(mSpotList.get(0).longitude);
		        	    LatLng cameraPosition = new LatLng(latitude, longitude);
		        	    mCamera = CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition, 10, 0, 0));
		        	    mMap.moveCamera(mCamera);
		        	}

	                for (int i = 0; i < mSpotList.size(); i++) {
	                    // Spots with no coordinates, or with the text "null", get no marker.
	                    if (mSpotList.get(i).latitude != null
	                            && !mSpotList.get(i).latitude.equals("null")) {

	                    	// 緯度、経度からマーカーを作成する
		                	latitude = Double.valueOf(mSpotList.get(i).latitude);
		                	longitude = Double.valueOf(mSpotList.get(i).longitude);
		                	LatLng position = new LatLng(latitude, longitude);
		                	MarkerOptions options = new MarkerOptions();
		                	options.position(position);
		                	options.title(mSpotList.get(i).spot_name);
		                	mMap.addMarker(options);

		                	// マーカークリック時にハンドリングする
		                	mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

								@Override
								public void onInfoWindowClick(Marker marker) {
				                    Logging.d("onInfoWindowClick() called.");
			                        String title = marker.getTitle();

		                            // マーカーのタイトルから、spot_idを検索する
		                            int spotId = getSpotId(title);
		                            if (spotId != 0) {
		                            	// 選択されたスポットのspot_idをBundleに設定して、Spot Activityへ飛ぶ。
					                    Intent intent = new Intent(mContext, SpotMainActivity.class);
					                    Bundle bundle = new Bundle();
					                    bundle.putString("startKind", "map");
					                    bundle.putInt("spot_id", spotId);
					                    intent.putExtras(bundle);
					                    startActivity(intent);
		                            }
								}
		                    });
	                    }
	                }
	        	}
			}
        }
        else {
            LinearLayout ll = (LinearLayout)findViewById(R.id.googlemap_layout);
            ListView listVide = (ListView)findViewById(R.id.listview_spot_list);
            ListView vacantListVide = (ListView)findViewById(R.id.listview_vacant_hotel_search_list);
            TextView textView = (TextView)findViewById(R.id.text_spot_list_message);

            // The vacancy list is restored only for the vacancy search. Every other category
            // returns to the normal spot list.
            if (mSpotCategory != SPOT_CATEGORY_YADO_SEARCH) {
	            listVide.setVisibility(View.VISIBLE);
	            vacantListVide.setVisibility(View.GONE);
            }
            else {
	            listVide.setVisibility(View.GONE);
	            vacantListVide.setVisibility(View.VISIBLE);

            }
            textView.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);

            Button btn = (Button)findViewById(R.id.btn_side_menu_right);
            btn.setBackgroundResource(R.drawable.btn_checkin);

            mGoogleMapActive = false;
            // All markers are removed on close, so the next open builds them again from the
            // current list.
            mMap.clear();
            mCamera = null;
        }
    }
}
