/*
 * Tab content for choosing the stay's start date. A CalendarView opens at the year and month
 * stored in the application. Each tapped date is moved forward if it is before today, stored back
 * into the application, and then shown in the host's date summary through getParent().
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.calendar.view.calendar.CalendarSelectionEvent;
import jp.dorvorix.android.tatsuno.calendar.view.calendar.CalendarView;
import jp.dorvorix.android.tatsuno.calendar.view.calendar.DateInfo;
import jp.dorvorix.android.tatsuno.calendar.view.calendar.OnCalendarSelectionListener;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * カレンダーの年月設定を行う
 *
 */
public class SearchYadoConditionCalendarActivity extends TabiplaBaseActivity implements View.OnClickListener {

    private Activity mContext = null;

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
        setContentView(R.layout.search_yado_condition_calendar);

        mContext = this;

        CalendarView calendarView = (CalendarView)findViewById(R.id.Calendar);

        // リスナー登録
        calendarView.addOnCalendarSelectionListener
        ( new OnCalendarSelectionListener()
		  {
            public void onCalendarSelection(CalendarSelectionEvent event)
            {
            	DateInfo date = event.getDateInfo();
            	int year = date.getYear();
            	int month = date.getMonth();
            	int day = date.getDay();
            	Logging.d("カレンダータップイベント発生:" + year + "年" + month + "月" + day + "日");
            	// Clamping, storing and refreshing the parent all happen in the private helper, so
            	// the listener only reads the tapped date.
            	changeSerachDayInfomation(date);
            }
		  }
        );
        
        TabiplaApplication application = (TabiplaApplication)getApplicationContext();
        int year = application.getHotelSearchYear();
        int month = application.getHotelSearchMonth();
        application.getHotelSearchDay();
        
        // Only the stored year and month position the calendar.
        calendarView.setCalendar(year, month);
    }

    public void onClick(View v) {
    }

    private void changeSerachDayInfomation(DateInfo date) {
    	// 選択された日付を取得する
    	TabiplaApplication application = (TabiplaApplication)getApplicationContext();
    	int year = date.getYear();
    	int month = date.getMonth();
    	int day = date.getDay();
    	
    	// 現在時刻を取得する
    	Calendar cal = Calendar.getInstance();
    	// Calendar.MONTH is zero-based, so the checks below compare the tapped month against
    	// cal_month + 1.
    	int cal_year = cal.get(Calendar.YEAR);
    	int cal_month = cal.get(Calendar.MONTH);
    	int cal_day = cal.get(Calendar.DATE);
    	
    	// 現在時刻と入力日時を比較して現在時刻以前の年・月・日が入力されている場合
    	// そこを現在の日時に置き換える
    	if(year < cal_year) {
    		application.setHotelSearchYear(cal_year);
    		year = cal_year;
    		month = cal_month + 1;
    		day = cal_day;
    	} else if(year <= cal_year) {
    		if(month < (cal_month + 1)) {
        		month = cal_month + 1;
        		day = cal_day;
    		} else if (month <= (cal_month + 1)) {
	        		if(day < cal_day) {
	            		day = cal_day;
	        		}
    		}
    	}
    	
    	// アプリに格納する
		application.setHotelSearchYear(year);
		application.setHotelSearchMonth(month);
		application.setHotelSearchDay(day);
    	
    	// The cast requires this activity to run as a tab inside SearchYadoConditionActivity. Any
    	// other parent throws ClassCastException, and with no parent the call below throws
    	// NullPointerException.
    	SearchYadoConditionActivity parentActivity = (SearchYadoConditionActivity)getParent();
    	// 親画面の日付表示を更新する
    	parentActivity.changeSerachDayInfomation();

    }
}
