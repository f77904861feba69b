package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.RoomInfo;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.bean.VacantHotelSearchesInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

public class SpotMainActivity extends FragmentActivity implements OnClickListener {

    private Activity mContext = null;

    public ImageLoader mImageLoader = null;
    private int mOffset = 0;

    private ArrayList<SpotInfo> mSpotList = null;

    private ListView mSpotListView = null;

    private ListView mVacantHotelSearchesListView = null;

    private TextView mSpotDataMessageTextView = null;

    private LinearLayout mSpotDetailView = null;
    private static int SPOT_CATEGORY_KANKO = 0;
    private static int SPOT_CATEGORY_YADO = 2;
    private static int SPOT_CATEGORY_TAIKEN = 4;
    private int mSpotCategory = SPOT_CATEGORY_KANKO;

    private static int SPOT_DESPLAY_DETAIL_KIHON = 0;

    private boolean mSpotDetailInfoFlag = false;
    private SpotInfo mSpotDetailInfo = null;
    private int mSpotDetailInfoSpotId = 0;
    private String mSpotDetailSpotName = "";

    /**
    空室検索のSPOT一覧で選択した時の詳細情報を表示する場合
     */
    protected void displayVacantHotelSearchesDetailInfo(VacantHotelSearchesInfo item) {
        LinearLayout spotDetailView = null;
        ScrollView scrollView = null;
        NetworkImageView spotDetailImage = null;
        String spotImageUrl = null;
        TextView detailText = null;
        TextView hotelPlanDetailTitle = null;
        TextView hotelPlanDetailSubTitle = null;
        TextView textAreaName = null;
        int adult = 0;
        int child = 0;
        int roomNum = 0;
        int year = 0;
        int month = 0;
        int day = 0;
        int dayOfNum = 0;
        TabiplaApplication app = null;
        String areaName = "";
        final String moreUrl;
        String planDetailSubTitleText;

        Logging.d("displayVacantHotelSearchesDetailInfo() call. item=" + item.toString());

        mSpotDetailInfoSpotId = item.id;
        // Precondition: item.spots must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException. The same first spot supplies the area id further down.
        mSpotDetailInfo = item.spots.get(0);
        // The flag is set before changeSideMenu() is called. Each near-spot handler below clears
        // it again before making the same call.
        mSpotDetailInfoFlag = true;
        changeSideMenu();

        mSpotDetailSpotName = item.hotel_name;
        changeHeaderLayout(getString(R.string.btn_back), item.hotel_name, null);

        LinearLayout oldHeader = (LinearLayout)findViewById(R.id.spot_list_header_layout);
        // The list header stays hidden while the detail view is shown.
        oldHeader.setVisibility(View.GONE);

        changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);

        spotDetailView = (LinearLayout)findViewById(R.id.view_spot_detail_info);

        // Only the detail view stays visible. Both lists and the empty-data message are hidden.
        mSpotDataMessageTextView.setVisibility(View.GONE);
        mSpotListView.setVisibility(View.GONE);
        mVacantHotelSearchesListView.setVisibility(View.GONE);
        mSpotDetailView.setVisibility(View.VISIBLE);

        LinearLayout spotHotelPlanDetail = (LinearLayout)spotDetailView.findViewById(R.id.linear_layout_spot_detail_hotel_plan);
        spotHotelPlanDetail.setVisibility(View.VISIBLE);


        // The bookmark mark is shown or hidden on every call, so it never carries over from the
        // previous item.
        if(checkBookmarkSpot(item.id)) {
            ImageView bookmarkImage = (ImageView)findViewById(R.id.image_spot_bookmark);
            bookmarkImage.setVisibility(View.VISIBLE);
        } else {
            ImageView bookmarkImage = (ImageView)findViewById(R.id.image_spot_bookmark);
            bookmarkImage.setVisibility(View.GONE);
        }

        scrollView = (ScrollView)findViewById(R.id.scrollview_spot_detail_info);
        // Scroll back to the top but keep the horizontal position, so a newly shown item does not
        // open at the previous item's scroll offset.
        scrollView.scrollTo(scrollView.getScrollX(), 0);

        spotDetailImage = (NetworkImageView)spotDetailView.findViewById(R.id.image_spot_detail_image);
        if (item.hotel_thumbnail_url != null && item.hotel_thumbnail_url.length() > 0) {
            spotImageUrl = item.hotel_image_url;
            spotDetailImage.setImageUrl(spotImageUrl, mImageLoader);
        } else {
            spotDetailImage.setImageResource(R.drawable.no_image);
        }

        app = (TabiplaApplication)getApplicationContext();

        detailText = (TextView)spotDetailView.findViewById(R.id.text_spot_detail_text);
        detailText.setText(item.hotel_special);


        hotelPlanDetailTitle = (TextView)spotHotelPlanDetail.findViewById(R.id.text_spot_detail_hotel_plan_title);
        // The count is appended as "全N件"; for example, 7 records give "… 全7件".
        hotelPlanDetailTitle.setText(getString(R.string.spot_detail_info_plan_title) +

                " 全" +
                String.valueOf(item.reserve_record_count) +
                "件");

        hotelPlanDetailSubTitle = (TextView)spotHotelPlanDetail.findViewById(R.id.text_spot_detail_hotel_plan_sub_title);
        adult = app.getHotelSearchAdultNum();
        // The child count is the sum of all six child and baby counters. For example, 1 high, 1
        // low and 1 baby in one group give 3.
        child = app.getHotelSearchChildHighNum() + app.getHotelSearchChildLowNum() +
                app.getHotelSearchBabyPart1Num() + app.getHotelSearchBabyPart2Num() +
                app.getHotelSearchBabyPart3Num() + app.getHotelSearchBabyPart4Num();
        roomNum = app.getHotelSearchRoomNum();
        year = app.getHotelSearchYear();
        month = app.getHotelSearchMonth();
        day = app.getHotelSearchDay();
        dayOfNum = app.getHotelSearchDayOfNum();
        // Example: with 2 nights, 2 adults, 3 children and 1 room, the text ends
        // "2泊:大人2人子供3人1部屋)".
        planDetailSubTitleText = "(" +
                String.valueOf(year) + "年" +
                String.valueOf(month) + "月" +
                String.valueOf(day) + "から" +
                String.valueOf(dayOfNum) + "泊:" +
                "大人" + String.valueOf(adult) + "人子供" +
                String.valueOf(child) +
                "人" + String.valueOf(roomNum) + "部屋)";
        hotelPlanDetailSubTitle.setText(planDetailSubTitleText);

        LinearLayout llPlan  = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan1);
        // Up to three plan rows are shown, filled from room_info in order. Row n is visible only
        // when room_info holds at least n entries, so a list of 2 shows rows 1 and 2 and hides row
        // 3. room_info must not be null.
        if(item.room_info.size() >= 1) {
            llPlan.setVisibility(View.VISIBLE);
            TextView planTitle  = (TextView)findViewById(R.id.text_spot_hotel_plan1);
            planTitle.setText(item.room_info.get(0).plan_name);

            TextView planDetail  = (TextView)findViewById(R.id.text_spot_hotel_detail_plan1);
            planDetail.setText(item.room_info.get(0).paln_contents);

            TextView planCharge  = (TextView)findViewById(R.id.text_spot_hotel_detail_charge_plan1);
            // The rate is shown as given, e.g. a total of 8000 reads "一泊料金8000円".
            planCharge.setText("一泊料金" + item.room_info.get(0).total + "円");

            // Final copies are taken so that this row's listener opens its own RoomInfo. The
            // listener does not read the item when it is clicked.
            final RoomInfo roomInfo = item.room_info.get(0);
            final String hotelName = item.hotel_name;
            llPlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.d("onClick().");

                    Intent intent = new Intent(mContext, VacantHotelDetailActivity.class);
                    // RoomInfo can be passed as an extra only because it matches a putExtra
                    // overload for Serializable or Parcelable values.
                    intent.putExtra("RoomInfo", roomInfo);
                    intent.putExtra("hotelName", hotelName);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);

                }

            });

        } else {
            llPlan.setVisibility(View.GONE);
        }


        llPlan = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan2);
        if(item.room_info.size() >= 2) {
            llPlan.setVisibility(View.VISIBLE);
            TextView planTitle  = (TextView)findViewById(R.id.text_spot_hotel_plan2);
            planTitle.setText(item.room_info.get(1).plan_name);

            TextView planDetail  = (TextView)findViewById(R.id.text_spot_hotel_detail_plan2);
            planDetail.setText(item.room_info.get(1).paln_contents);

            TextView planCharge  = (TextView)findViewById(R.id.text_spot_hotel_detail_charge_plan2);
            planCharge.setText("一泊料金" + item.room_info.get(1).total + "円");

            final RoomInfo roomInfo = item.room_info.get(1);
            final String hotelName = item.hotel_name;
            llPlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.d("onClick().");

                    Intent intent = new Intent(mContext, VacantHotelDetailActivity.class);
                    intent.putExtra("RoomInfo", roomInfo);
                    intent.putExtra("hotelName", hotelName);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);

                }

            });
        } else {
            llPlan.setVisibility(View.GONE);
        }

        llPlan = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan3);
        if(item.room_info.size() >= 3) {
            llPlan.setVisibility(View.VISIBLE);
            TextView planTitle  = (TextView)findViewById(R.id.text_spot_hotel_plan3);
            planTitle.setText(item.room_info.get(2).plan_name);

            TextView planDetail  = (TextView)findViewById(R.id.text_spot_hotel_detail_plan3);
            planDetail.setText(item.room_info.get(2).paln_contents);

            TextView planCharge  = (TextView)findViewById(R.id.text_spot_hotel_detail_charge_plan3);
            planCharge.setText("一泊料金" + item.room_info.get(2).total + "円");

            final RoomInfo roomInfo = item.room_info.get(2);
            final String hotelName = item.hotel_name;
            llPlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.d("onClick().");

                    Intent intent = new Intent(mContext, VacantHotelDetailActivity.class);
                    intent.putExtra("RoomInfo", roomInfo);
                    intent.putExtra("hotelName", hotelName);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);

                }

            });
        } else {
            llPlan.setVisibility(View.GONE);
        }

        llPlan = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_more);
        // The more-plans link appears only when the total count reaches 4, because the three plan
        // rows above show at most three records; with 5 records, rows 1 to 3 are filled and the
        // link opens the full list. If the count is held as text, a non-numeric value throws
        // NumberFormatException here.
        if(Integer.valueOf(item.reserve_record_count) >= 4) {
            // moreUrl is final and assigned only in this branch. It is read only by the listener
            // created here.
            moreUrl = item.plan_list_url;
            llPlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.d("onClick().");

                    // The intent names no component, so any installed app that handles the URL can
                    // open it. If none can, startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(moreUrl));
                    startActivity(intent);

                }

            });


            llPlan.setVisibility(View.VISIBLE);
        } else {
            llPlan.setVisibility(View.GONE);
        }


        areaName = app.getAreaName(item.spots.get(0).area_id);
        textAreaName = (TextView)findViewById(R.id.text_spot_detail_area);
        textAreaName.setText(areaName);

        // スポットカナ名を表示
        if(item.hotel_kana_name != null && !item.hotel_kana_name.equals("") && !item.hotel_kana_name.equals("null")) {
            TextView kanaText = (TextView)findViewById(R.id.text_spot_detail_kana);
            kanaText.setText(item.hotel_kana_name);
            LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
            kanaLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout kanaLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_kana);
            kanaLayout.setVisibility(View.GONE);
        }
        // 所在を表示
        if(!item.address1.equals("") && !item.address1.equals("null")) {
            TextView addressText = (TextView)findViewById(R.id.text_spot_detail_address);
            addressText.setText(item.address1 + item.address2);
            LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout addressLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_address);
            addressLayout.setVisibility(View.GONE);
        }
        // TELを表示
        if(!item.telephone_no.equals("") && !item.telephone_no.equals("null")) {
            TextView telText = (TextView)findViewById(R.id.text_spot_detail_tel);
            telText.setText(item.telephone_no);
            LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
            telLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout telLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_tel);
            telLayout.setVisibility(View.GONE);
        }

        // ホームページを表示
        if(!item.hotel_infomation_url.equals("") && !item.hotel_infomation_url.equals("null")) {
            TextView homepageText = (TextView)findViewById(R.id.text_spot_detail_homepage);
            homepageText.setText(item.hotel_infomation_url);
            LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
            homepageLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout homepageLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_homepage);
            homepageLayout.setVisibility(View.GONE);
        }

        // 料金情報は非表示
        LinearLayout feeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_fee);
        feeLayout.setVisibility(View.GONE);

        // 定休日情報は非表示
        LinearLayout holidayLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_holiday);
        holidayLayout.setVisibility(View.GONE);

        // 利用可能日時は非表示
        LinearLayout utilizationTimeLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_utilization_time);
        utilizationTimeLayout.setVisibility(View.GONE);

       // アクセス情報の表示
        if(!item.access.equals("") && !item.access.equals("null")) {
            TextView accessText = (TextView)findViewById(R.id.text_spot_detail_access);
            accessText.setText(item.access);
            LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
            accessLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout accessLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_access);
            accessLayout.setVisibility(View.GONE);
        }

        // 駐車場情報表示
        if(!item.parking_information.equals("") && !item.parking_information.equals("null")) {
            TextView parkingText = (TextView)findViewById(R.id.text_spot_detail_parking);
            parkingText.setText(item.parking_information);
            LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
            parkingLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout parkingLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_parking);
            parkingLayout.setVisibility(View.GONE);
        }

        // 備考は非表示
        LinearLayout bikoLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_biko);
        bikoLayout.setVisibility(View.GONE);

        // 詳細URLを表示
        if(!item.plan_list_url.equals("") && !item.plan_list_url.equals("null")) {
            TextView planListText = (TextView)findViewById(R.id.text_spot_detail_hotel_plan_list);
            planListText.setText(item.plan_list_url);
            LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
            planListLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout planListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_hotel_plan_list);
            planListLayout.setVisibility(View.GONE);
        }

        if(!item.dp_plan_url.equals("") && !item.dp_plan_url.equals("null")) {
            TextView dpPlanListText = (TextView)findViewById(R.id.text_spot_detail_dp_plan);
            dpPlanListText.setText(item.dp_plan_url);
            LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
            dpPlanListLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout dpPlanListLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_dp_plan);
            dpPlanListLayout.setVisibility(View.GONE);
        }

        if(!item.review_url.equals("") && !item.review_url.equals("null")) {
            TextView reviewText = (TextView)findViewById(R.id.text_spot_detail_review);
            reviewText.setText(item.review_url);
            LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
            reviewLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_review);
            reviewLayout.setVisibility(View.GONE);
        }

        RatingBar bar = (RatingBar)findViewById(R.id.ratingBar_spot_detail_estimate_rank);
        // The bar only displays the rank and does not accept touch input.
        bar.setIsIndicator(true);
        bar.setNumStars(5);
        float rating = 0.0f;
        // A blank or "null" rank gives zero stars. Any other value must parse as a float, or
        // Float.valueOf throws NumberFormatException. For example, "3.5" shows three and a half of
        // the 5 stars.
        if(item.estimate_rank.equals("") || item.estimate_rank.equals("null")) {
           rating = 0.0f;
        } else {
            rating = Float.valueOf(item.estimate_rank);
        }
        bar.setRating(rating);

        TextView estimateText = (TextView)findViewById(R.id.text_spot_detail_estimate_rank);
        // Blank or "null" ranks show "0.0" in the text as well, matching the zero-star bar.
        if(item.estimate_rank == null || item.estimate_rank.equals("") || item.estimate_rank.equals("null")) {
            estimateText.setText("0.0");
        } else {
            String rank = TabiplaUtil.changeRankNumber(item.estimate_rank);
            estimateText.setText(rank);
        }

        getNearSpots1Info(item.id);

        TextView moreText = (TextView)findViewById(R.id.text_spot_detail_info_near_kanko_more);
        // Captured by the three near-spot handlers below. Each one passes it as near_spot_id, e.g.
        // id 12 gives "near_spot_id=12".
        final int nearSpotId = item.id;
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logging.d("onClick() called.");

                // Order matters here. The offset is reset to 0 and the list cleared before
                // getSpotInfo(), so the near-spot results start from the first page and are not
                // appended to the old list. The detail flag is cleared before changeSideMenu(),
                // the reverse of what happens on entry. mSpotList must be non-null.
                mSpotCategory = SPOT_CATEGORY_KANKO;
                mOffset = 0;
                mSpotList.clear();
                mSpotDetailInfoFlag = false;
                changeSideMenu();
                mSpotDetailInfo = null;
                changeTabImage(mSpotCategory);
                setHeaderView();
                String option = "near_spot_id=" + String.valueOf(nearSpotId);
                getSpotInfo(0, option);

            }
        });

        LinearLayout llNearYado = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_near_yado);
        llNearYado.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logging.d("onClick() called.");

                // Same reset sequence as the sightseeing link. Only the category differs.
                mSpotCategory = SPOT_CATEGORY_YADO;
                mOffset = 0;
                mSpotList.clear();
                mSpotDetailInfoFlag = false;
                changeSideMenu();
                mSpotDetailInfo = null;
                changeTabImage(mSpotCategory);
                setHeaderView();
                String option = "near_spot_id=" + String.valueOf(nearSpotId);
                getSpotInfo(0, option);

            }
        });


        LinearLayout llNearTaiken = (LinearLayout)findViewById(R.id.linear_layout_spot_detail_near_taiken);
        llNearTaiken.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logging.d("onClick() called.");

                // Same reset sequence as the sightseeing link. Only the category differs.
                mSpotCategory = SPOT_CATEGORY_TAIKEN;
                mOffset = 0;
                mSpotList.clear();
                mSpotDetailInfoFlag = false;
                changeSideMenu();
                mSpotDetailInfo = null;
                changeTabImage(mSpotCategory);
                setHeaderView();
                String option = "near_spot_id=" + String.valueOf(nearSpotId);
                getSpotInfo(0, option);

            }
        });

    }

}
