/*
 * Hosts the search-condition tabs for dates, members, price and extras in a TabHost, and shows a
 * summary line for each condition above them. Every value is read from and written to the
 * TabiplaApplication instance, which is the store shared between this host and the activities it
 * runs as tabs. onCreate builds all summaries once. After that, a tab such as the calendar or
 * charge tab writes its change into the application and then calls the matching
 * changeSerach...Infomation method here, which rebuilds only that summary. The night count is the
 * one value edited in this activity itself, through onButton.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.util.Logging;

public class SearchYadoConditionActivity extends SearchYadoConditionBaseActivity {

    /**
     * Labels looked up by the stored low and high price indices. Index 0 is the no-limit entry and
     * 1 to 15 are amounts, so a stored index must lie in 0..15 or the lookups below throw
     * ArrayIndexOutOfBoundsException. The order must match the lists in
     * SearchYadoConditionChargeActivity, because their click positions are stored as these
     * indices.
     */
    private static final String[] price = { "制限なし", "5000円", "6000円", "7000円", "8000円",
            "9000円", "10000円", "12000円", "14000円", "16000円", "18000円", "20000円",
            "30000円", "40000円", "50000円", "100000円" };

    private Activity mContext = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * Night count mirrored from the application. It starts at 1, is replaced in onCreate, and the
     * minus button never takes it below 1.
     */
    private int mDayOfNum = 1;

    /**
     * メソッドオーバーライド
     * Activity立ち上げ時に呼ばれる
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.d("onCreate() called.");

        // レイアウトの読込
        setContentView(R.layout.search_yado_condition_main);

        mContext = this;

        // アプリケーションクラスより宿泊日数を取得する
        TabiplaApplication application = (TabiplaApplication)getApplicationContext();
        // Cached so onButton can step it without reading the application again. The label adds the
        // 泊 suffix, so 2 is shown as "2泊".
        mDayOfNum = application.getHotelSearchDayOfNum();
        TextView textView = (TextView)findViewById(R.id.text_search_yado_calender_day_num);
        String	strComment = String.valueOf(mDayOfNum) + "泊";
        textView.setText(strComment);

        // ヘッダーを変更する
        String left_button_title = getString(R.string.btn_finish);
        String title = getString(R.string.title_search_yado_condition);

        // A null right title hides the right header button, and the left button becomes the finish
        // button handled in onClick. This must run after setContentView, because the header views
        // are looked up in the loaded layout.
        changeHeaderLayout(left_button_title, title, null);


        // タブ初期化処理
        initTabs();

        // 日付の情報を取得する
        int year = application.getHotelSearchYear();
        int month = application.getHotelSearchMonth();
        int day = application.getHotelSearchDay();
        textView = (TextView)findViewById(R.id.text_search_yado_day_comment);
        // Uses the same format as changeSerachDayInfomation: month 3, day 5 and 2 nights end in
        // "3月5日から2泊".
        strComment = String.valueOf(year) + "年" + String.valueOf(month) + "月" + String.valueOf(day) + "日から" + String.valueOf(mDayOfNum) + "泊";
        textView.setText(strComment);

        // 人数の情報を取得する
        int adult_num = application.getHotelSearchAdultNum();
        // All child and infant categories are summed into one child count. When the sum is 0 the
        // child part is left out, so 2 adults, no children and 1 room shows "大人2人 1部屋".
        int child_num = application.getHotelSearchChildHighNum() + application.getHotelSearchChildLowNum() + 
                application.getHotelSearchBabyPart1Num() + application.getHotelSearchBabyPart2Num() + application.getHotelSearchBabyPart3Num() +
                application.getHotelSearchBabyPart4Num();
        int room_num = application.getHotelSearchRoomNum();
        textView = (TextView)findViewById(R.id.text_search_yado_menber_comment);
        if(child_num > 0) {
            strComment = "大人" + String.valueOf(adult_num) + "人 " + "子供" + String.valueOf(child_num) + "人 "
            + String.valueOf(room_num) + "部屋";
        } else {
            strComment = "大人" + String.valueOf(adult_num) + "人 " + String.valueOf(room_num) + "部屋";
        }
        textView.setText(strComment);

        // 予算の情報を取得する
        int lower_price_index = application.getHotelSearchLowPriceIndex();
        int heigher_price_index = application.getHotelSearchHighPriceIndex();
        textView = (TextView)findViewById(R.id.text_search_yado_charge_comment);
        String	strLowPrice;
        String	strHeigherPrice;
        // Each bound is formatted on its own, with 0 meaning unbounded. If both are 0 the whole
        // line becomes 指定なし; otherwise, for example, low 2 and high 0 give "6000円～上限指定なし".
        if(lower_price_index == 0) {
            strLowPrice = "下限指定なし";
        } else {
            strLowPrice = price[lower_price_index];
        }
        if(heigher_price_index == 0) {
            strHeigherPrice = "上限指定なし";
        } else {
            strHeigherPrice = price[heigher_price_index];
        }
        if(lower_price_index == 0 && heigher_price_index == 0) {
            strComment = "指定なし";
        } else {
            strComment = strLowPrice + "～" + strHeigherPrice;
        }
        textView.setText(strComment);

        // その他の情報を取得する
        strComment = "";
        // Extras are appended in a fixed order, and every item except 温泉宿 carries a leading comma.
        // When the onsen flag is off, the string therefore starts with a comma, which is stripped
        // below; breakfast and no-smoking alone give "朝食あり,禁煙ルーム".
        boolean flag = application.getHotelSearchOnsenFlag();
        if(flag == true) {
            strComment +=  "温泉宿";
        }
        flag = application.getHotelSearchBreakFastFlag();
        if(flag == true) {
            strComment += ",朝食あり";
        }
        flag = application.getHotelSearchDinnerFlag();
        if(flag == true) {
            strComment += ",夕食あり";
        }
        flag = application.getHotelSearchFuroFlag();
        if(flag == true) {
            strComment += ",大浴場";
        }
        flag = application.getHotelSearchNoSmokeFlag();
        if(flag == true) {
            strComment += ",禁煙ルーム";
        }
        flag = application.getHotelSearchInternetFlag();
        if(flag == true) {
            strComment += ",インターネット付";
        }
        // 先頭の区切り文字を取り除く
        if(strComment.startsWith(",")) {
            // At most one leading comma can occur, because only the first appended item can begin
            // the string.
            strComment = strComment.substring(1);
        }
        textView = (TextView)findViewById(R.id.text_search_yado_other_comment);
        // The non-short-circuit | calls every getter and is true when any extra is set. When none
        // is set, strComment is empty and 指定なし is shown instead.
        if(application.getHotelSearchOnsenFlag() |
                application.getHotelSearchBreakFastFlag() |
                application.getHotelSearchDinnerFlag() |
                application.getHotelSearchFuroFlag() |
                application.getHotelSearchNoSmokeFlag() |
                application.getHotelSearchInternetFlag()) {
            textView.setText(strComment);
        } else {
            textView.setText("指定なし");
        }
    }

    /**
     * モジュール機能
     * タブ初期化処理
     */
    protected void initTabs() {
        getResources();
        // Each tab runs a separate child activity whose getParent() is this activity. The tags
        // Tab1 to Tab4 are the ids the change listener receives.
        TabHost tabHost = getTabHost();	// The activity TabHost
        TabHost.TabSpec spec;			// Resusable TabSpec for each tab
        Intent intent;					// Reusable Intent for each tab

        // Initialize a TabSpec for each tab and add it to the TabHost
        intent = new Intent().setClass(this, SearchYadoConditionCalendarActivity.class);
        spec = tabHost.newTabSpec("Tab1").setIndicator(getString(R.string.tab_day)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, SearchYadoConditionMemberActivity.class);
        spec = tabHost.newTabSpec("Tab2").setIndicator(getString(R.string.tab_member)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, SearchYadoConditionChargeActivity.class);
        spec = tabHost.newTabSpec("Tab3").setIndicator(getString(R.string.tab_charge)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, SearchYadoConditionOtherActivity.class);
        spec = tabHost.newTabSpec("Tab4").setIndicator(getString(R.string.tab_other)).setContent(intent);
        tabHost.addTab(spec);

        // The calendar tab, tag Tab1, is selected first.
        tabHost.setCurrentTab(0);

        // The night-count bar is visible only while Tab1 (dates) is selected. Otherwise it is set
        // to GONE, which frees its space for the other tabs.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
            public void onTabChanged(String tabId) {
                LinearLayout layout = (LinearLayout)findViewById(R.id.linear_layout_search_yado_calender_day_num_main);
                if (tabId == "Tab1") {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            };
        });

    }

    /**
     * ヘッダーボタンが押されたらこのメソッドが呼ばれる
     * @param v 押されたボタンのVIEWオブジェクト
     */
    public void onClick(View v) {
        Logging.d("onClick() called.");

        // Only the left header button is handled, and it finishes this activity.
        switch (v.getId()) {
        case R.id.btn_header_left:
            // 戻るボタン
            finish();
            break;
        }
    }

    /**
     * 日数確定画面のボタンが押されたらこのメソッドが呼ばれる
     * @param v 押されたボタンのVIEWオブジェクト
     */
    public void onButton(View v) {
        Logging.d("onButton() called.");

        switch (v.getId()) {
        case R.id.button_search_yado_calender_day_num_minus:
            // Minus stops at 1 night, and plus has no upper bound. Both paths update the label and
            // store the count in the application before calling changeSerachDayInfomation. That
            // method reads the count back from the application, so reversing the order would show
            // the old night count.
            if(mDayOfNum > 1) {
                mDayOfNum--;
            }
            TextView textView = (TextView)findViewById(R.id.text_search_yado_calender_day_num);
            String	strComment = String.valueOf(mDayOfNum) + "泊";
            textView.setText(strComment);
            textView.invalidate();
            // 日数をアプリケーションに保存
            TabiplaApplication application = (TabiplaApplication)getApplicationContext();
            application.setHotelSearchDayOfNum(mDayOfNum);
            // 日付のテキストを入れ替える
            changeSerachDayInfomation();
            break;
        case R.id.button_search_yado_calender_day_num_plus:
            mDayOfNum++;
            textView = (TextView)findViewById(R.id.text_search_yado_calender_day_num);
            strComment = String.valueOf(mDayOfNum) + "泊";
            textView.setText(strComment);
            textView.invalidate();
            // 日数をアプリケーションに保存
            application = (TabiplaApplication)getApplicationContext();
            application.setHotelSearchDayOfNum(mDayOfNum);
            // 日付のテキストを入れ替える
            changeSerachDayInfomation();
            break;
        }
    }

    /**
     * Rebuilds the date summary entirely from the application, including the night count. The
     * calendar tab calls it after storing a new start date, and onButton calls it after storing a
     * new count.
     */
    public void changeSerachDayInfomation() {

        // アプリケーションクラスより日付と宿泊日数を取得する
        TabiplaApplication application = (TabiplaApplication)getApplicationContext();
        // 日付の情報を取得する
        int year = application.getHotelSearchYear();
        int month = application.getHotelSearchMonth();
        int day = application.getHotelSearchDay();
        int dayOfNum = application.getHotelSearchDayOfNum();
        TextView dayText = (TextView)findViewById(R.id.text_search_yado_day_comment);
        String strComment = String.valueOf(year) + "年" + String.valueOf(month) + "月" + String.valueOf(day) + "日から" + String.valueOf(dayOfNum) + "泊";
        dayText.setText(strComment);
        dayText.invalidate();

    }


    public void changeSerachMemberInfomation() {

        // アプリケーションクラスより人数情報を取得する
        TabiplaApplication application = (TabiplaApplication)getApplicationContext();
        // Recomputes the member summary from the application using the same rules as onCreate: the
        // child categories are summed, and the child part is dropped when the sum is 0. The two
        // copies must be changed together.
        int adult_num = application.getHotelSearchAdultNum();
        int child_num = application.getHotelSearchChildHighNum() + application.getHotelSearchChildLowNum() +
                application.getHotelSearchBabyPart1Num() + application.getHotelSearchBabyPart2Num() + application.getHotelSearchBabyPart3Num() +
                application.getHotelSearchBabyPart4Num();
        int room_num = application.getHotelSearchRoomNum();

        // テキストを変更する
        TextView memberText = (TextView)findViewById(R.id.text_search_yado_menber_comment);
        String strComment;
        if(child_num > 0) {
            strComment = "大人" + String.valueOf(adult_num) + "人 " + "子供" + String.valueOf(child_num) + "人 "
            + String.valueOf(room_num) + "部屋";
        } else {
            strComment = "大人" + String.valueOf(adult_num) + "人 " + String.valueOf(room_num) + "部屋";
        }
        memberText.setText(strComment);
        memberText.invalidate();

    }

    public void changeSerachChargeInfomation() {

        // アプリケーションクラスより料金情報を取得する
        TabiplaApplication application = (TabiplaApplication)getApplicationContext();
        // SearchYadoConditionChargeActivity calls this after storing a new index. It shares
        // onCreate's rules: 0 means unbounded, both 0 gives 指定なし, and each index must be within
        // 0..15.
        int lower_price_index = application.getHotelSearchLowPriceIndex();
        int heigher_price_index = application.getHotelSearchHighPriceIndex();

        // テキストを変更する
        TextView chargeText = (TextView)findViewById(R.id.text_search_yado_charge_comment);
        String	strLowPrice;
        String	strHeigherPrice;
        String strComment;
        if(lower_price_index == 0) {
            strLowPrice = "下限指定なし";
        } else {
            strLowPrice = price[lower_price_index];
        }
        if(heigher_price_index == 0) {
            strHeigherPrice = "上限指定なし";
        } else {
            strHeigherPrice = price[heigher_price_index];
        }
        if(lower_price_index == 0 && heigher_price_index == 0) {
            strComment = "指定なし";
        } else {
            strComment = strLowPrice + "～" + strHeigherPrice;
        }
        chargeText.setText(strComment);
        chargeText.invalidate();
    }

    public void changeSerachOtherInfomation() {

        // アプリケーションクラスよりその他の情報を取得する
        TabiplaApplication application = (TabiplaApplication)getApplicationContext();

        // テキストを変更する
        String strComment;
        strComment = "";

        // Unlike onCreate, this adds a comma only when text already exists instead of stripping
        // one afterwards. Both produce the same string for the same flags, for example onsen and
        // dinner give "温泉宿,夕食あり".
        boolean flag = application.getHotelSearchOnsenFlag();
        if(flag == true) {
            strComment +=  "温泉宿";
        }
        flag = application.getHotelSearchBreakFastFlag();
        if(flag == true) {
            if(strComment.length() == 0) {
                strComment +=  "朝食あり";
            } else {
                strComment +=  ",朝食あり";
            }
        }
        flag = application.getHotelSearchDinnerFlag();
        if(flag == true) {
            if(strComment.length() == 0) {
                strComment +=  "夕食あり";
            } else {
                strComment +=  ",夕食あり";
            }
        }
        flag = application.getHotelSearchFuroFlag();
        if(flag == true) {
            if(strComment.length() == 0) {
                strComment +=  "大浴場";
            } else {
                strComment +=  ",大浴場";
            }
        }
        flag = application.getHotelSearchNoSmokeFlag();
        if(flag == true) {
            if(strComment.length() == 0) {
                strComment +=  "禁煙ルーム";
            } else {
                strComment +=  ",禁煙ルーム";
            }
        }
        flag = application.getHotelSearchInternetFlag();
        if(flag == true) {
            if(strComment.length() == 0) {
                strComment +=  "インターネット付";
            } else {
                strComment +=  ",インターネット付";
            }
        }
        TextView otherText = (TextView)findViewById(R.id.text_search_yado_other_comment);
        // 指定なし is shown exactly when no flag is set, which is also when strComment stayed empty.
        if(application.getHotelSearchOnsenFlag() |
                application.getHotelSearchBreakFastFlag() |
                application.getHotelSearchDinnerFlag() |
                application.getHotelSearchFuroFlag() |
                application.getHotelSearchNoSmokeFlag() |
                application.getHotelSearchInternetFlag()) {
            otherText.setText(strComment);
        } else {
            otherText.setText("指定なし");
        }
        otherText.invalidate();

    }
}
