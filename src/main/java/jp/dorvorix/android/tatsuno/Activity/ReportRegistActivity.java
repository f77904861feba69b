/*
 * Runs a screen where a user writes and posts a report, in one of three modes picked in onCreate
 * from the "startKind" extra: from a spot list, a check-in report on a given spot, or a report on
 * a new place. One layout holds a main scroll form and four list views (tag, theme, area, genre),
 * and changeLayout shows one of them and records which in mDisplayKind, which the header buttons
 * and the back key read. Tag or area data arrive from a Volley GET started in onCreate, while
 * themes and genres are copied from lists held by TabiplaApplication. Photos come back through
 * onActivityResult into three path fields, and after a confirm dialog reportRegistAsyncTask sends
 * every field as one multipart POST and closes the screen on success.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.AreaInfo;
import jp.dorvorix.android.tatsuno.bean.ReportGenreInfo;
import jp.dorvorix.android.tatsuno.bean.ReportThemeInfo;
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilArea;
import jp.dorvorix.android.tatsuno.json.JsonUtilTag;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;
import jp.dorvorix.android.tatsuno.widget.ReportListAdapter;
import jp.dorvorix.android.tatsuno.widget.ReportRegistAreaSelectListAdapter;
import jp.dorvorix.android.tatsuno.widget.ReportRegistGenreListAdapter;
import jp.dorvorix.android.tatsuno.widget.ReportRegistTagListAdapter;
import jp.dorvorix.android.tatsuno.widget.ReportRegistThemeListAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * レポート登録画面のActivityClass
 */
public class ReportRegistActivity extends TabiplaBaseActivity implements View.OnClickListener {

	/**
	 * Gallery request codes, passed to startActivityForResult and matched in onActivityResult;
	 * updatePhotoImage also uses them as the photo slot number. They must stay distinct from the
	 * camera codes below, or onActivityResult could not tell a gallery result from a camera
	 * result.
	 */
	private static int REGIST_PICTURE_1 = 1;	// 写真登録(1)
	private static int REGIST_PICTURE_2 = 2;	// 写真登録(2)
	private static int REGIST_PICTURE_3 = 3;	// 写真登録(3)

	/**
	 * Camera request codes; onActivityResult maps each one back to its photo slot, and the code
	 * also becomes part of the cache file name for a camera bitmap.
	 */
	private static int REQUEST_IMAGE_CAPTURE_1 = 100;  // 写真登録(1) カメラ画像登録
	private static int REQUEST_IMAGE_CAPTURE_2 = 200;  // 写真登録(2) カメラ画像登録
	private static int REQUEST_IMAGE_CAPTURE_3 = 300;  // 写真登録(3) カメラ画像登録

	/**
	 * Values stored in mDisplayKind; changeLayout takes one of them and shows the matching view,
	 * and onClick and onKeyDown read it to decide between closing the screen and going back to the
	 * main form.
	 */
	private	static int REPORT_REGIST_MAIN_DISPLAY = 0;	// レポート登録メイン画面
	
	private	static int REPORT_REGIST_TAG_SELECT_DISPLAY = 1; 	// レポート登録(タグ選択)

	private	static int REPORT_REGIST_THEME_SELECT_DISPLAY = 2; 	// レポート登録(テーマ選択)

	private	static int REPORT_REGIST_AREA_SELECT_DISPLAY = 3; 	// レポート登録(エリア選択)
	
	private	static int REPORT_REGIST_GENRE_SELECT_DISPLAY = 4; 	// レポート登録(ジャンル選択)

	/**
	 * The activity itself, set first in onCreate; anonymous listeners use it to build dialogs, and
	 * the crowd rank rows use it to reach the form's image view from inside the dialog.
	 */
	private Activity		   mContext = null;
	private ProgressDialog 	   mProgressDialog = null;	// 進捗ダイアログ
	/**
	 * Created in onCreate before getTagInfo or getAreaInfo add their requests to it, and stopped
	 * in onDestroy.
	 */
	public RequestQueue 	   mQueue = null;
	
	/**
	 * Launch modes stored in mReportRegistKind. onCreate, setFooterLayout, onClick and the upload
	 * task all branch on them to decide which rows, footer buttons and POST parts exist.
	 */
	private static int REPORT_REGIST_KIND_SPOT_LIST = 0;	 		// レポート登録起動 一覧から行来
	private static int REPORT_REGIST_KIND_REPORT_SPOT_ID = 1;		// レポート登録 スポット指定
	private static int REPORT_REGIST_KIND_REPORT_NEW_PLACE = 2;		// レポート登録 新規投稿

	private String  		  mReportKind = "";			//レポート種別 spot:スポット report:投稿
	private int     		  mReportId = 0;			//レポートやスポットID

	//複数レイアウト切り替え用の隠しフラグ
	private ReportListAdapter mAdapter = null;
	/**
	 * Which of the five views is on screen; only changeLayout and selectTagDisplay write it.
	 */
	private int			  mDisplayKind = REPORT_REGIST_MAIN_DISPLAY;
	/**
	 * Sent as report[spot_id] except in the new-place mode, where it stays 0 and an area id is
	 * sent instead.
	 */
	private int				  mSpotId = 0;
	/**
	 * Shown as the header title. In the new-place mode it is replaced by the first area's name
	 * when getAreaInfo answers, and again by whichever area the user taps.
	 */
	private String			  mSpotName = "";
	/**
	 * Report date and time. getNowDay and getNowTime fill these with the current moment, the
	 * pickers overwrite them, and the upload task formats them into report[write_at]. mMonth keeps
	 * Calendar's zero-based month, so January is 0 and 1 is added wherever it is shown or sent.
	 */
	private int				  mYear = 0;
	private int				  mMonth = 0;
	private int				  mDay = 0;
	private int				  mHour = 0;
	private int			      mMinute = 0;
	/**
	 * Cycles 0 to 5 through updateEstimateRankDisplay; 0 means not rated, and the task leaves
	 * report[estimate_rank] out in that case.
	 */
	private	int				  mEstimateRank = 0; 	// 満足度
	/**
	 * 0 until the crowd dialog is used, then 1 to 5; 0 is left out of the POST.
	 */
	private	int				  mCrowdRank = 0; 		// 混雑度
	/**
	 * Drives report[with_facebook] in the POST ("1" when true); only the OK button of
	 * openSettingDialog changes it.
	 */
	private boolean			  mFacebookOpenFlag = true;
	/**
	 * Local file paths of the three photos; "" marks an empty slot. The upload attaches a slot
	 * only when its path names an existing file.
	 */
	private	String			  mPicture1FilePath = ""; // カメラ画像ファイルパス
	private	String			  mPicture2FilePath = ""; // カメラ画像ファイルパス
	private	String			  mPicture3FilePath = ""; // カメラ画像ファイルパス
	/**
	 * Raw tag response text, parsed again right away in getTagInfo's listener.
	 */
	private String			  mTagJson = ""; 		// タグ情報Json
	/**
	 * Raw area response text kept for selectAreaDisplay, which parses it each time the area list
	 * opens, so that list can fill only after getAreaInfo's response has arrived.
	 */
	private String			  mAreaJson = ""; 		// エリア情報Json
	/**
	 * The tag list shown in the tag selector. Its positions, not tag ids, are the values stored in
	 * mTagSelectedList and mTagNowList.
	 */
	private ArrayList<TagInfo> mTagList = null;
	private ReportRegistTagListAdapter mTagListAdapter = null;
	private int 			  mTagSelectCount = 0;
	private ReportRegistThemeListAdapter mThemeListAdapter = null;
	private ArrayList<AreaInfo> mAreaList = null;
	private ReportRegistAreaSelectListAdapter mAreaListAdapter = null;
	/**
	 * One of the REPORT_REGIST_KIND_* values, fixed in onCreate from startKind.
	 */
	private int				  mReportRegistKind = REPORT_REGIST_KIND_SPOT_LIST;
	/**
	 * The area posted as report[area_id] in the new-place mode. It is set from the first area in
	 * getAreaInfo's response or from a tap in the area list, and userRegistReport refuses to post
	 * a new place while it is null.
	 */
	private AreaInfo          mAreaInfo = null;
	/**
	 * Tag positions being edited in the tag list; the tap handler adds a position only while fewer
	 * than two are held, so taps alone never make it longer than two.
	 */
	private ArrayList<Integer> mTagSelectedList = new ArrayList<Integer>();
	/**
	 * Tag positions shown on the main form's tag label. onClick and the theme tap assign one of
	 * these two fields to the other, after which both names refer to the same list object.
	 */
	private ArrayList<Integer> mTagNowList = new ArrayList<Integer>();
	
	private ArrayList<ReportThemeInfo> mReportThemeList = null;
	/**
	 * Passed to the theme adapter so the chosen row is marked; it is not one of the POST parts.
	 */
	private int				  mReportThemeSelectedId = 0; //選択中の何かのテーマID
	private ReportRegistGenreListAdapter mGenreListAdapter = null;
	private ArrayList<ReportGenreInfo> mReportGenreList = null;
	/**
	 * Starts as the first genre of the application's list and is sent as report[report_genre_id]
	 * only in the new-place mode.
	 */
	private int				  mReportGenreSelectedId = 0; // 選択中のジャンルID
	/**
	 * Toggled by the check-in row and sent as checkin_flg "1" or "0" only in the spot-id mode; the
	 * new-place mode always sends "1".
	 */
	private boolean			  mCheckinFlag = true; // チェックインフラグ
	/**
	 * True for both check-in launches; onCreate uses it to leave the date and time rows without
	 * pickers so the current moment is kept.
	 */
	private boolean           mCheckinRegistReportFlag = false; // チェックイン・レポート投稿フラグ
	/**
	 * Held so each row listener in crowdRankSettingDialog can dismiss the dialog that contains it.
	 */
	private AlertDialog   	  mCrowdRankDialog = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext        = this;
		
   	    setContentView(R.layout.report_regist_main);
       
		//Intentに格納されている値の取得
		Intent intent = getIntent();
		// The launching Intent must carry extras with a "startKind" string, since both the bundle
		// and that string are dereferenced directly.
		Bundle bundle = intent.getExtras();

		//起動種別取得
		String startKind = bundle.getString("startKind");
	
		// "destination_report_new_place" gives the new-place mode with no spot,
		// "destination_report_spot" gives the check-in mode on the spot in the extras, and any
		// other value gives the spot-list mode, which also reads spot_id and spot_name.
		if (startKind.equals("destination_report_new_place")) {
			// チェックインレポート新規投稿の場合
			mCheckinRegistReportFlag = true;
			mReportRegistKind = REPORT_REGIST_KIND_REPORT_NEW_PLACE;
            mSpotId = 0;
            mSpotName = "";
		} else if (startKind.equals("destination_report_spot")) {
			// チェックインレポート投稿の場合
			mCheckinRegistReportFlag = true;
			mReportRegistKind = REPORT_REGIST_KIND_REPORT_SPOT_ID;
			mSpotId = bundle.getInt("spot_id");
            mSpotName = bundle.getString("spot_name");
		}else {
			mCheckinRegistReportFlag = false;
			mReportRegistKind = REPORT_REGIST_KIND_SPOT_LIST;
			mSpotId = bundle.getInt("spot_id");
            mSpotName = bundle.getString("spot_name");
		}

		// Footer buttons depend only on the mode, so they are set once here; setFooterLayout holds
		// the per-mode table.
		setFooterLayout(mReportRegistKind);
		
		// The screen always opens on the main form; the tag and theme lists are hidden here, and
		// the area and genre lists are left at their layout visibility until changeLayout runs.
		ScrollView mainView = (ScrollView)findViewById(R.id.scrollview_report_regist_main);
		mainView.setVisibility(View.VISIBLE);

		ListView tagSelectView = (ListView)findViewById(R.id.list_report_tag_select);
		tagSelectView.setVisibility(View.GONE);

		ListView themeSelectView = (ListView)findViewById(R.id.list_report_theme_select);
		themeSelectView.setVisibility(View.GONE);

		LinearLayout ll = (LinearLayout)findViewById(R.id.linear_layout_report_regist_checkin);
		// Visibility per mode: the check-in row shows only for a spot-id launch; the theme and tag
		// rows hide only for a new place; the genre row, spot name field and register button show
		// only for a new place; the crowd row hides only for the spot-list mode.
		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_SPOT_ID) {
			// チェックインレポートの場合のみ表示する
			ll.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.GONE);
		}
		
		ll = (LinearLayout)findViewById(R.id.linear_layout_report_regist_theme);
		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
			// 新規投稿の場合はテーマ選択は表示しない
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
		}
		
		ll = (LinearLayout)findViewById(R.id.linear_layout_report_regist_tag);
		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
			// 新規投稿の場合はタグ選択は表示しない
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
		}
		
	
		ll = (LinearLayout)findViewById(R.id.linear_layout_report_regist_genre);
		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
			// 新規投稿の場合はスポットジャンル選択を表示する
			ll.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.GONE);
		}
	
		// スポット名テキスト　新規投稿の場合は表示する
		EditText spotEditTest = (EditText)findViewById(R.id.edit_report_spot_name);
		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE )
		{
			spotEditTest.setVisibility(View.VISIBLE);
		}else {
			spotEditTest.setVisibility(View.GONE);			
		}
		
		// レポート登録ボタン　新規投稿の場合は表示する
		Button reportRegistButton = (Button)findViewById(R.id.btn_report_regist);
		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE )
		{
			reportRegistButton.setVisibility(View.VISIBLE);
		}else {
			reportRegistButton.setVisibility(View.GONE);			
		}
		
		// 混雑度表示 一般からレポート登録した場合は表示しない
		LinearLayout crowdlayout = (LinearLayout)findViewById(R.id.linear_layout_report_regist_crowd_rank_main);
		if (mReportRegistKind == REPORT_REGIST_KIND_SPOT_LIST) {
			crowdlayout.setVisibility(View.GONE);
		}else {
			crowdlayout.setVisibility(View.VISIBLE);
		}

		// Must exist before getTagInfo or getAreaInfo run further down, since both add to this
		// queue.
		mQueue = Volley.newRequestQueue(this);		
		//共通ヘッダ(レイアウト変更 閉じる レポート)
		changeHeaderLayout(getString(R.string.btn_close), mSpotName,  getString(R.string.btn_report));
   
		// 通信中の待受ダイアログ
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_message_wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  
		//日時の初期化　現在日時
		String nowDay = getNowDay();
		TextView day = (TextView)findViewById(R.id.text_report_regist_day);
		day.setText(nowDay);
		
		LinearLayout daylayout = (LinearLayout)findViewById(R.id.linear_layout_report_regist_day);
		// チェックインレポート投稿の場合は、日付設定を不可にする
		if (mCheckinRegistReportFlag == false) {
			daylayout.setOnClickListener(
		        new View.OnClickListener() {
		            public void onClick(View v) {			
		   
		            	//キーボードが出ている場合は消す
		         		softKeyBoardHide(v);
		            	
		            	final DatePickerDialog.OnDateSetListener dateSetListener =
		            		
		            	    new DatePickerDialog.OnDateSetListener() {
		            	        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
		            	            mYear = year;
		            	            mMonth = monthOfYear;
		            	            mDay = dayOfMonth;
		            	            //レイアウト変更
		            	            TextView day = (TextView)findViewById(R.id.text_report_regist_day);
		            	            // Builds the label with literal 年月日 while getNowDay uses
		            	            // string resources; month index 0 shows as 1月 because of the
		            	            // +1.
		            	            day.setText(String.valueOf(mYear) + "年" + String.valueOf(mMonth + 1) + "月" + String.valueOf(mDay) + "日");
		            			}
		            	    };

		            	// ここで表示する月は0から始まることに注意！
		            	DatePickerDialog datePickerDialog = new DatePickerDialog(
		            		mContext, dateSetListener,mYear, mMonth, mDay);
		            		datePickerDialog.show();
		            }
		        }
		    );
		}else {
			ImageView indicatorImageView = (ImageView)findViewById(R.id.image_view_report_regist_day_indicator);
			indicatorImageView.setVisibility(View.GONE);
		}
		
		//時間の初期化　現在日時
		String nowTime = getNowTime();
		TextView time = (TextView)findViewById(R.id.text_report_regist_time);
		time.setText(nowTime);
		
		LinearLayout timelayout = (LinearLayout)findViewById(R.id.linear_layout_report_regist_time);
		// チェックインレポート投稿の場合は、時間設定を不可にする
		if (mCheckinRegistReportFlag == false) {
			timelayout.setOnClickListener(
		        new View.OnClickListener() {
		            public void onClick(View v) {			

		            	//キーボードが出ている場合は消す
		         		softKeyBoardHide(v);
		            	
		            	final TimePickerDialog.OnTimeSetListener timeSetListener =
		            	    new TimePickerDialog.OnTimeSetListener() {

		            	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		            	            mHour = hourOfDay;
		            	            mMinute = minute;
		            	            
		            	            //レイアウト変更
		            	            TextView time = (TextView)findViewById(R.id.text_report_regist_time);
		            	            // Minutes are not zero-padded here, so 9 h 5 min shows as
		            	            // 9時5分; the POST pads them separately.
		            	            time.setText(String.valueOf(mHour) + "時" + String.valueOf(mMinute) + "分");
		            			}
		            	    };
		            			
		            	    // The last argument true opens the picker in 24-hour mode, matching
		            	    // mHour's HOUR_OF_DAY range 0 to 23.
		            	    TimePickerDialog timePickerDialog = new TimePickerDialog (mContext,timeSetListener,mHour, mMinute, true);
		            	    timePickerDialog.show();
		            }
		        }
		    );
		}else {
			ImageView indicatorImageView = (ImageView)findViewById(R.id.image_view_report_regist_time_indicator);
			indicatorImageView.setVisibility(View.GONE);
		}
		
		// 新規投稿以外
		if (mReportRegistKind != REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
			// タグ一覧を取得
			mTagList = new ArrayList<TagInfo>();
			// タグ一覧リスト表示
			mTagListAdapter = new ReportRegistTagListAdapter(this, mTagList);
			// Tag selection exists only outside the new-place mode, so mTagList and
			// mTagListAdapter stay null there and the tag paths must not run in that mode.
			ListView tagListView = (ListView)findViewById(R.id.list_report_tag_select);			
			tagListView.setAdapter(mTagListAdapter);
			tagListView.setOnItemClickListener(new ListView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Logging.d("TagList onItemClick() called. position = "+position);
					   
		            // A tap on a checked row unchecks it and drops its position; a tap on an
		            // unchecked row checks it only while fewer than two positions are held. With
		            // positions [1, 4] held, tapping row 6 changes nothing, while tapping row 4
		            // leaves [1].
		            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_report_tag_select);
		            if (checkBox.isChecked() == true) {
		            	// 選択済みなのでチェックを外す
		            	checkBox.setChecked(false);
		            	// 選択アレイより削除
		            	deleteTagArray(position);
		            } else {
		            	// 選択していない状態の場合			
			            if (mTagSelectedList.size() < 2) {
			            	// 選択数が2未満の場合
		            		// 選択する
			            	checkBox.setChecked(true);
			            	// 選択アレイに追加
			            	mTagSelectedList.add(position);
			            }
		            }
		            // 選択済みTagIdリストを渡す
		            mTagListAdapter.setNowSelectId(mTagSelectedList);
				}
			});	
		}
		
		// The area list is set up in every mode, though only the new-place mode fetches areas into
		// it.
		mAreaList = new ArrayList<AreaInfo>();
		// エリア選択一覧リスト表示
		mAreaListAdapter = new ReportRegistAreaSelectListAdapter(this, mAreaList);

		ListView areaListView = (ListView)findViewById(R.id.list_report_area_select);			
		areaListView.setAdapter(mAreaListAdapter);
		areaListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logging.d("TagList onItemClick() called. position = "+position);
				   
				ListView listView = (ListView)parent;
				
				// Picking an area replaces both the posted area and the header title; changeLayout
				// then calls updateMainDisplay, which puts the new name in the header.
				AreaInfo areaInfo = (AreaInfo)listView.getItemAtPosition(position);
				mAreaInfo = areaInfo;
				mSpotName = areaInfo.area_name;
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);
			}
		});	

		// Exactly one request starts here: tags for the two spot modes, the nearby area list for a
		// new place.
		if (mReportRegistKind != REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
			// タグ一覧取得
			getTagInfo();
		}else {
			// エリア一覧取得
			getAreaInfo();
		}
		
		// テーマ　リスト表示
		mReportThemeList = new ArrayList<ReportThemeInfo>();
		// The theme list starts empty; selectThemeDisplay refills it from the application each
		// time the theme view opens.
		mThemeListAdapter = new ReportRegistThemeListAdapter(this, mReportThemeList);

		ListView themeListView = (ListView)findViewById(R.id.list_report_theme_select);			
		themeListView.setAdapter(mThemeListAdapter);
		themeListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logging.d("TagList onItemClick() called. position = "+position);
				   
				ListView listView = (ListView)parent;
				
				// A theme tap selects the theme and replaces the tag selection with the theme's
				// own tags, then returns to the main form.
				ReportThemeInfo reportThemeInfo = (ReportThemeInfo)listView.getItemAtPosition(position);
				mReportThemeSelectedId = reportThemeInfo.id;
				
		        //レイアウト変更
		        TextView text = (TextView)findViewById(R.id.text_report_theme_name);
		        text.setText(reportThemeInfo.name);
		        
		        // テーマに紐づくタグを選択状態にする
		        mTagNowList.clear();	// いったんクリア
		        // For each tag of the theme, every mTagList position with the same id is
		        // collected, in the theme's order. Theme tag ids [7, 3] against mTagList ids [3,
		        // 5, 7] give mTagNowList [2, 0].
		        ArrayList<TagInfo> tagList = reportThemeInfo.tagList;
		        if (tagList != null) {
			        for(int i=0;i< tagList.size();i++) {
			        	for(int j=0;j< mTagList.size();j++) {
			    	        if (mTagList.get(j).id == tagList.get(i).id) {
			    	        	mTagNowList.add(j);
			    	        }
			        	}
			        }
		        }
		        TextView tagName = (TextView)findViewById(R.id.text_report_regist_tag_name);
		        // One or two matches are written as names joined by a comma; with three or more
		        // matches neither branch runs and the label keeps its previous text.
		        if (mTagNowList.size() > 0) {
		            if (mTagNowList.size() == 1) {
		            	tagName.setText(mTagList.get(mTagNowList.get(0)).name);
		            }else if (mTagNowList.size() == 2)
		            {
		            	tagName.setText(mTagList.get(mTagNowList.get(0)).name + "," + mTagList.get(mTagNowList.get(1)).name);
		            }
	            }
	            else{
	            	// 未設定の場合は、空にする
	    	        tagName.setText("");
	            }
	            
		        // From here both selection fields name the same list, so the tag list opens with
		        // the theme's tags already checked.
		        mTagSelectedList = mTagNowList;
		        mTagListAdapter.setNowSelectId(mTagSelectedList);;
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);
				
			}
		});	

		// ジャンル一覧リスト表示
		mReportGenreList = new ArrayList<ReportGenreInfo>();
		// The genre list is filled by selectGenreDisplay from the application each time the genre
		// view opens.
		mGenreListAdapter = new ReportRegistGenreListAdapter(this, mReportGenreList);

		ListView genreListView = (ListView)findViewById(R.id.list_report_genre_select);			
		genreListView.setAdapter(mGenreListAdapter);
		genreListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logging.d("TagList onItemClick() called. position = "+position);
				   
				ListView listView = (ListView)parent;
				
				// A genre tap stores the id that the new-place POST sends and writes the genre
				// name on the main form.
				ReportGenreInfo reportGenreInfo = (ReportGenreInfo)listView.getItemAtPosition(position);
				mReportGenreSelectedId = reportGenreInfo.id;
				
		        //レイアウト変更
		        TextView text = (TextView)findViewById(R.id.text_report_regist_genre_name);
		        text.setText(reportGenreInfo.name);
		        
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);
			}

		});	

		// ジャンルの初期値をセットする
		TextView text = (TextView)findViewById(R.id.text_report_regist_genre_name);
		// The application's genre list must be non-null and non-empty, since its first entry
		// becomes the default genre in every mode.
		ArrayList<ReportGenreInfo> reportGenreInfoList = ((TabiplaApplication)getApplicationContext()).getReportGenreList();
		text.setText(reportGenreInfoList.get(0).name);		
        mReportGenreSelectedId = reportGenreInfoList.get(0).id;
        mGenreListAdapter.setSelectedThemeId(mReportGenreSelectedId); // 選択済みジャンルIDをセット
		
        // チェックインレポートの場合、チェックに対する動作		
		LinearLayout llCheckin = (LinearLayout)findViewById(R.id.linear_layout_report_regist_checkin);
		// Each tap on the row flips mCheckinFlag and mirrors it onto the checkbox, so the flag,
		// not the checkbox, is what the POST reads.
		llCheckin.setOnClickListener(
	        new View.OnClickListener() {
	            public void onClick(View v) {			
	            	//キーボードが出ている場合は消す
	         		softKeyBoardHide(v);

	         		CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox_report_regist_checkin);
	            	mCheckinFlag = !mCheckinFlag; 
	            	checkBox.setChecked(mCheckinFlag);
	            }
	        }
	    );

		// Shows the default check-in state (true) before any tap.
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkbox_report_regist_checkin);
		checkBox.setChecked(mCheckinFlag);
		
	}

    /**
     * Crowd rank buttons show for both check-in modes, genre only for a new place, and theme and
     * tag for both spot modes. Each button is an image plus its layout, and both are toggled
     * together.
     */
    private void setFooterLayout(int reportRegistKind) {
    	
    	if (reportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
			findViewById(R.id.image_report_regist_footer_crowd_rank).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_layout_report_regist_footer_crowd_rank).setVisibility(View.VISIBLE);

			findViewById(R.id.image_report_regist_footer_genre_select).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_layout_report_regist_footer_genre_select).setVisibility(View.VISIBLE);
			
			findViewById(R.id.image_report_regist_footer_theme_select).setVisibility(View.GONE);
			findViewById(R.id.linear_layout_report_regist_footer_theme_select).setVisibility(View.GONE);
			findViewById(R.id.image_report_regist_footer_tag_select).setVisibility(View.GONE);
			findViewById(R.id.linear_layout_report_regist_footer_tag_select).setVisibility(View.GONE);
    	} else if (reportRegistKind == REPORT_REGIST_KIND_REPORT_SPOT_ID) {
			findViewById(R.id.image_report_regist_footer_crowd_rank).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_layout_report_regist_footer_crowd_rank).setVisibility(View.VISIBLE);

			findViewById(R.id.image_report_regist_footer_genre_select).setVisibility(View.GONE);
			findViewById(R.id.linear_layout_report_regist_footer_genre_select).setVisibility(View.GONE);
			
			findViewById(R.id.image_report_regist_footer_theme_select).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_layout_report_regist_footer_theme_select).setVisibility(View.VISIBLE);
			findViewById(R.id.image_report_regist_footer_tag_select).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_layout_report_regist_footer_tag_select).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.image_report_regist_footer_crowd_rank).setVisibility(View.GONE);
			findViewById(R.id.linear_layout_report_regist_footer_crowd_rank).setVisibility(View.GONE);

			findViewById(R.id.image_report_regist_footer_genre_select).setVisibility(View.GONE);
			findViewById(R.id.linear_layout_report_regist_footer_genre_select).setVisibility(View.GONE);
			
			findViewById(R.id.image_report_regist_footer_theme_select).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_layout_report_regist_footer_theme_select).setVisibility(View.VISIBLE);
			findViewById(R.id.image_report_regist_footer_tag_select).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_layout_report_regist_footer_tag_select).setVisibility(View.VISIBLE);
		}	
    }

    private String getNowTime() {
  
        // Sets the date fields as well as the time fields, so calling either this or getNowDay
        // alone still leaves a full date in the fields.
        Calendar calendar = Calendar.getInstance();
	
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH); 
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		
		// Hour and minute are written without padding, for example 9時5分.
		String time = String.valueOf(mHour) + "時" + String.valueOf(mMinute) + "分"; 

		return time;
	}

    private String getNowDay() {
  
        Calendar calendar = Calendar.getInstance();
	
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH); 
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		// The separators come from string resources; month index 11 is shown as 12.
		String time = String.valueOf(mYear) + getString(R.string.year) + String.valueOf(mMonth + 1) + getString(R.string.month) + String.valueOf(mDay) + getString(R.string.day);

		return time;
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads when the screen goes away.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

    @Override
	public void onClick(View v) {
		
		// Handles the header buttons, the photo slots, the star row and the theme, tag, genre and
		// register rows.
		switch (v.getId()) {
		// メイン画面の左ボタン(閉じる)が押された場合
		case R.id.btn_header_left:
			// The left button closes the screen only from the main form; from any list view it
			// returns to the main form.
			if (mDisplayKind == REPORT_REGIST_MAIN_DISPLAY) {
				finish();
			}else if (mDisplayKind == REPORT_REGIST_TAG_SELECT_DISPLAY) {
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);
			}else {
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);				
			}
			break;
		// メイン画面のレポートボタンが押された場合
		case R.id.btn_header_right:
			// In the new-place mode the right button always opens the area list. In the other
			// modes it confirms the tag list when that is showing and starts posting from any
			// other view.
			if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
				changeLayout(REPORT_REGIST_AREA_SELECT_DISPLAY);
			}else {
				if (mDisplayKind == REPORT_REGIST_TAG_SELECT_DISPLAY) {
					// タグ選択を完了した場合
					mTagNowList = mTagSelectedList;
					changeLayout(REPORT_REGIST_MAIN_DISPLAY);
				}else {
					// 投稿
					userRegistReport();
				}
			}
			break;
		// 写真1が押された場合
		case R.id.linear_report_regist_photo1:
         	//キーボードが出ている場合は消す
     		softKeyBoardHide(v);

     		updatePhotoImage(REGIST_PICTURE_1);
			break;
		// 写真2が押された場合
		case R.id.linear_report_regist_photo2:
         	//キーボードが出ている場合は消す
     		softKeyBoardHide(v);
     		updatePhotoImage(REGIST_PICTURE_2);
			break;
		// 写真3が押された場合
		case R.id.linear_report_regist_photo3:
         	//キーボードが出ている場合は消す
     		softKeyBoardHide(v);
     		updatePhotoImage(REGIST_PICTURE_3);
			break;
		// 満足度が押された場合
		case R.id.linear_report_regist_start:
         	//キーボードが出ている場合は消す
     		softKeyBoardHide(v);
     		updateEstimateRankDisplay();
			break;
		// テーマが押された場合
		case R.id.linear_layout_report_regist_theme:
         	//キーボードが出ている場合は消す
     		softKeyBoardHide(v);
     	
     		changeLayout(REPORT_REGIST_THEME_SELECT_DISPLAY);
			break;
		// タグが押された場合
		case R.id.linear_layout_report_regist_tag:
         	//キーボードが出ている場合は消す
     		softKeyBoardHide(v);
     		// Links the edit list to the shown list before opening the tag view, so the checkboxes
     		// start from what the main form shows.
     		mTagSelectedList = mTagNowList;
     		changeLayout(REPORT_REGIST_TAG_SELECT_DISPLAY);
			break;
		// ジャンルが押された場合
		case R.id.linear_layout_report_regist_genre:
         	//キーボードが出ている場合は消す
     		softKeyBoardHide(v);

     		changeLayout(REPORT_REGIST_GENRE_SELECT_DISPLAY);
			break;
		// 登録ボタンが押された場合
		case R.id.btn_report_regist:
     		// The button is only visible in the new-place mode, and the mode check repeats that
     		// rule.
     		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
     			// 投稿
     			userRegistReport();
     		}
			break;
		default:
			break;
		}
	}

	/**
	 * Back from any of the four list views returns to the main form and back from the main form
	 * closes the screen. It returns true for the back key, and false for every other key so the
	 * system handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDisplayKind == REPORT_REGIST_MAIN_DISPLAY) {
				finish();
			}else if (mDisplayKind == REPORT_REGIST_GENRE_SELECT_DISPLAY) {
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);
			}else if (mDisplayKind == REPORT_REGIST_TAG_SELECT_DISPLAY) {
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);
			}else if (mDisplayKind == REPORT_REGIST_THEME_SELECT_DISPLAY) {
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);
			}else if (mDisplayKind == REPORT_REGIST_AREA_SELECT_DISPLAY) {
				changeLayout(REPORT_REGIST_MAIN_DISPLAY);
			} 
		}
		else{
			ret=false;
		}
		return ret;
	}

	// 写真が選択された場合に、選択後に写真説明表示を写真に変更する
	private void updatePhotoImage(int pictureId) {
        
        // Offers gallery or camera for one photo slot, plus a delete item first when that slot
        // already has a path.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("写真を選択");
        boolean setImageFlag = false; // 写真が選択済みの場合のフラグ
        // 写真が設定済みかチェック
        if (pictureId == REGIST_PICTURE_1) {
        	if (mPicture1FilePath.equals("") == false) {
        		setImageFlag = true;
        	}
        }else if(pictureId == REGIST_PICTURE_2) {
        	if (mPicture2FilePath.equals("") == false) {
        		setImageFlag = true;
        	}
        }else if(pictureId == REGIST_PICTURE_3) {
        	if (mPicture3FilePath.equals("") == false) {
        		setImageFlag = true;
        	}
        }

        // The item list shifts by one when a photo is set: with a photo, index 0 is delete, 1
        // gallery and 2 camera; without one, 0 is gallery and 1 camera.
        final String[] items;
        
        if (setImageFlag == false) {
        	items = new String[]{"ギャラリーから選択", "カメラで撮影"};
        }
        else {
        	items = new String[]{"削除", "ギャラリーから選択", "カメラで撮影"};
        }
        final boolean flag = setImageFlag;
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                
            	// The flag must match the list built above; mapping `which` without it would send
            	// a gallery tap to the camera branch whenever a photo exists.
            	if (flag == true && which == 1 || flag == false && which == 0) {
            		//ギャラリーが選択された場合

            		Intent intent = new Intent();
	                intent.setType("image/*");
	                intent.setAction(Intent.ACTION_GET_CONTENT);
	                // The slot number 1 to 3 is the request code, which onActivityResult matches
	                // against REGIST_PICTURE_*.
	                startActivityForResult(intent, pictureId);
	                dialog.dismiss();

            	}
            	else if (flag == true && which == 2 || flag == false && which == 1)
                {
                	//カメラが選択された場合
            		int requestCode = 0;
            		if (pictureId == REGIST_PICTURE_1) {
            			requestCode = REQUEST_IMAGE_CAPTURE_1;
            		}else if (pictureId == REGIST_PICTURE_2) {
            			requestCode = REQUEST_IMAGE_CAPTURE_2;
            		}else {
            			requestCode = REQUEST_IMAGE_CAPTURE_3;
            		}
        	    	// No output file is given, so the camera answers either with a content URI or
        	    	// with a bitmap in the "data" extra, and onActivityResult handles both.
        	    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	    	startActivityForResult(intent, requestCode);
        	    	dialog.dismiss();

                }
            	else if (flag == true && which == 0)
                {
                	//削除された場合

            		if (pictureId == REGIST_PICTURE_1)
	            	{
                    	// Clearing a slot restores its hint text and black colour and empties its
                    	// path, so the upload no longer attaches it and the next dialog drops the
                    	// delete item.
                    	ImageView imageView = (ImageView)findViewById(R.id.image_report_regist_photo1);
                    	imageView.setImageBitmap(null);

                        TextView text = (TextView)findViewById(R.id.text_report_regist_photo1);
                        text.setVisibility(View.VISIBLE);
                        text.setTextColor(getResources().getColor(R.color.black));
                        text.setText(getString(R.string.report_regist_photo_text));
                        mPicture1FilePath = "";
	            	}
                    else if(pictureId == REGIST_PICTURE_2)
        	    	{
                    	ImageView imageView = (ImageView)findViewById(R.id.image_report_regist_photo2);
                    	imageView.setImageBitmap(null);

                        TextView text = (TextView)findViewById(R.id.text_report_regist_photo2);
                        text.setVisibility(View.VISIBLE);
                        text.setText(getString(R.string.report_regist_photo_text));
                        text.setTextColor(getResources().getColor(R.color.black));
                        
                        mPicture2FilePath = "";
        	    	}
                    else if(pictureId == REGIST_PICTURE_3) 
        	    	{
                    	ImageView imageView = (ImageView)findViewById(R.id.image_report_regist_photo3);
                    	imageView.setImageBitmap(null);

                        TextView text = (TextView)findViewById(R.id.text_report_regist_photo3);
                        text.setVisibility(View.VISIBLE);
                        text.setText(getString(R.string.report_regist_photo_text));
                        text.setTextColor(getResources().getColor(R.color.black));
                        
                        mPicture3FilePath = "";
        	    	}
                    
                }
            }
        });        
        AlertDialog dialog = builder.create();
        dialog.show();  
        
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results: the chosen URI is decoded for display and resolved to a file path for
        // the upload. Cancelled picks have resultCode other than RESULT_OK and leave the slot as
        // it was.
        if ((requestCode == REGIST_PICTURE_1 || requestCode == REGIST_PICTURE_2 || requestCode == REGIST_PICTURE_3) && resultCode == RESULT_OK) {
            Bitmap bitmap = createDisplayImage(data.getData());
            ImageView imageView;
            TextView text;
            if (requestCode == REGIST_PICTURE_1) {
            	imageView = (ImageView)findViewById(R.id.image_report_regist_photo1);
            	text = (TextView)findViewById(R.id.text_report_regist_photo1);
            	mPicture1FilePath = getMediaFilePath(data.getData());
            }
            else if(requestCode == REGIST_PICTURE_2) {
            	imageView = (ImageView)findViewById(R.id.image_report_regist_photo2);
            	text = (TextView)findViewById(R.id.text_report_regist_photo2);
            	mPicture2FilePath = getMediaFilePath(data.getData());
        	}
            else if(requestCode == REGIST_PICTURE_3) {
            	imageView = (ImageView)findViewById(R.id.image_report_regist_photo3);
            	text = (TextView)findViewById(R.id.text_report_regist_photo3);
            	mPicture3FilePath = getMediaFilePath(data.getData());
        	}
            else {
            	return;
            }

            imageView.setImageBitmap(bitmap);
            text.setVisibility(View.GONE);
            
        }
        else if ((requestCode == REQUEST_IMAGE_CAPTURE_1 || requestCode == REQUEST_IMAGE_CAPTURE_2 || requestCode == REQUEST_IMAGE_CAPTURE_3) && resultCode == RESULT_OK) {

       		// A camera that hands back no content URI gives its picture as the "data" extra,
       		// which is kept in a file of the app's cache.
       		Uri imageUri = data.getData();
       		// For the bitmap case the cache file name carries the request code, so request code
       		// 200 saves to report_camera200.jpg and each slot keeps its own file.
       		Bitmap bitmap = imageUri != null ? createDisplayImage(imageUri) : (Bitmap) data.getExtras().get("data");
       		String filePath = imageUri != null ? getMediaFilePath(imageUri)
       				: TabiplaUtil.saveCameraImage(mContext, bitmap, "report_camera" + requestCode + ".jpg");
       		ImageView imageView;
       		TextView text;
       		// Any camera code other than 100 or 200 falls through to the third slot.
       		if (requestCode == REQUEST_IMAGE_CAPTURE_1) {
       			imageView = (ImageView)findViewById(R.id.image_report_regist_photo1);
       			text = (TextView)findViewById(R.id.text_report_regist_photo1);
               	mPicture1FilePath = filePath;
           	}
       		else if(requestCode == REQUEST_IMAGE_CAPTURE_2){
       			imageView = (ImageView)findViewById(R.id.image_report_regist_photo2);
       			text = (TextView)findViewById(R.id.text_report_regist_photo2);
               	mPicture2FilePath = filePath;				
       		}	
       		else {
       			imageView = (ImageView)findViewById(R.id.image_report_regist_photo3);
       			text = (TextView)findViewById(R.id.text_report_regist_photo3);
               	mPicture3FilePath = filePath;				
       		}

       		// Shows the picture and hides the slot's hint text so the image alone fills the slot.
       		imageView.setImageBitmap(bitmap);
           	text.setVisibility(View.GONE);

        }
    }
 
    /**
     * Resolves a content URI to a filesystem path through TabiplaUtil.getMediaFilePath, which the
     * profile form uses too. It returns "" for a null URI or when the media store has no row.
     */
    private String getMediaFilePath(Uri uri)
    {
    	if (uri == null) {
    		return "";
    	}
    	// The activity is passed as the Context that the media lookup runs against.
    	return TabiplaUtil.getMediaFilePath(this, uri);
    }

    /**
     * Decodes the picture through TabiplaUtil.createDisplayImage, which closes its stream on every
     * path; null when it cannot be opened or decoded.
     */
    private Bitmap createDisplayImage(Uri uri)
    {
        return TabiplaUtil.createDisplayImage(this, uri);
    }

	
	//フッター部分のボタンが押された場合の処理
	public void onFooterButton(View v) {

		// Has the public void (View) signature that an android:onClick layout attribute requires.
		// The tag button here does not first relink mTagSelectedList as the tag row in onClick
		// does, so the tag view opens with whatever list that field names.
		switch (v.getId()) {
		//混雑度
		case R.id.image_report_regist_footer_crowd_rank:
			crowdRankSettingDialog();
			break;
		//満足度
		case R.id.image_report_regist_footer_estimate_rank:
     		updateEstimateRankDisplay();
			break;
		//ジャンル
		case R.id.image_report_regist_footer_genre_select:
     		changeLayout(REPORT_REGIST_GENRE_SELECT_DISPLAY);
			break;
		//テーマ
		case R.id.image_report_regist_footer_theme_select:
     		changeLayout(REPORT_REGIST_THEME_SELECT_DISPLAY);
			break;
		//タグ
		case R.id.image_report_regist_footer_tag_select:
     		changeLayout(REPORT_REGIST_TAG_SELECT_DISPLAY);
			break;

		//公開範囲フッター部分
		case R.id.image_report_regist_footer_open:
			openSettingDialog();
			break;
		default:
			break;
		}

	}
		
	// 公開範囲のラジオボタンダイアログを表示
	private void openSettingDialog()
	{
    	// The radio group starts from mFacebookOpenFlag and only OK writes the choice back;
    	// closing the dialog any other way keeps the old value.
    	AlertDialog.Builder dialog  = new AlertDialog.Builder(this);        	
    
  		final LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.report_regist_open_setting_dialog, null);
        dialog.setTitle("公開範囲の設定");	
        dialog.setView(layout);
        
        final RadioGroup ragioFacebook = (RadioGroup)layout.findViewById(R.id.ragio_group_facebook_setting);
        if (mFacebookOpenFlag == true) {
        	ragioFacebook.check(R.id.radio_button_facebook_on);
        }else {
        	ragioFacebook.check(R.id.radio_button_facebook_off);
        }
        	
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	if (ragioFacebook.getCheckedRadioButtonId() == R.id.radio_button_facebook_on) {
            		mFacebookOpenFlag = true;
            	}else {
            		mFacebookOpenFlag = false;
            	}
            	removeDialog(0);
            }
        });
	    dialog.show();
	}
	
	//混雑度ダイアログ
	private void crowdRankSettingDialog()
	{
   	
    	AlertDialog.Builder dialog  = new AlertDialog.Builder(this);        	    
  		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.report_regist_crowd_rank_setting_dialog, null);
        
        // Pre-checks the current level; 0, meaning not yet set, also checks level 1, so the dialog
        // never opens with nothing checked.
        if (mCrowdRank <= 1) {
            CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox_report_crowd_rank_setting1);
            checkBox.setChecked(true);
        }else if(mCrowdRank == 2) {
        	 CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox_report_crowd_rank_setting2);
        	 checkBox.setChecked(true);
        }else if(mCrowdRank == 3) {
       	 CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox_report_crowd_rank_setting3);
       	 checkBox.setChecked(true);
       }else if(mCrowdRank == 4) {
      	 CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox_report_crowd_rank_setting4);
      	 checkBox.setChecked(true);
      }else if(mCrowdRank == 5) {
      	 CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox_report_crowd_rank_setting5);
      	 checkBox.setChecked(true);
      }
        
        View linear1 = layout.findViewById(R.id.linear_layout_report_crowd_rank_setting1);
        // Each of the five rows sets its level, closes the dialog and swaps the form's crowd image
        // to the matching picture. mCrowdRankDialog is assigned by show() below, and these
        // listeners only read it on a tap, after that assignment.
        linear1.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {    
            	mCrowdRank = 1;
            	mCrowdRankDialog.dismiss();
            	ImageView imageView = (ImageView)mContext.findViewById(R.id.image_report_regist_crowd_rank_image);
            	imageView.setImageResource(R.drawable.conzatu1);
            }
        }
        );
		
        View linear2 = layout.findViewById(R.id.linear_layout_report_crowd_rank_setting2);
        linear2.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {    
            	mCrowdRank = 2;
            	mCrowdRankDialog.dismiss();

                ImageView imageView = (ImageView)mContext.findViewById(R.id.image_report_regist_crowd_rank_image);
                imageView.setImageResource(R.drawable.conzatu2);
            }
        }
        );

        View linear3 = layout.findViewById(R.id.linear_layout_report_crowd_rank_setting3);
        linear3.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {    
            	mCrowdRank = 3;
            	mCrowdRankDialog.dismiss();

                ImageView imageView = (ImageView)mContext.findViewById(R.id.image_report_regist_crowd_rank_image);
                imageView.setImageResource(R.drawable.conzatu3);
            }
        }
        );

        View linear4 = layout.findViewById(R.id.linear_layout_report_crowd_rank_setting4);
        linear4.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {    
            	mCrowdRank = 4;
            	mCrowdRankDialog.dismiss();
                
                ImageView imageView = (ImageView)mContext.findViewById(R.id.image_report_regist_crowd_rank_image);
                imageView.setImageResource(R.drawable.conzatu4);
            }
        }
        );
		
        View linear5 = layout.findViewById(R.id.linear_layout_report_crowd_rank_setting5);
        linear5.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {    
            	mCrowdRank = 5;
            	mCrowdRankDialog.dismiss();

                ImageView imageView = (ImageView)mContext.findViewById(R.id.image_report_regist_crowd_rank_image);
                imageView.setImageResource(R.drawable.conzatu5);
            }
        }
        );
                      
        dialog.setTitle("混雑度の設定");	
        dialog.setView(layout);

        // Keeps the shown dialog so the row listeners above can dismiss it.
        mCrowdRankDialog = dialog.show();
	}
		
	// 満足度の表示を更新する
	private void updateEstimateRankDisplay()
	{
		// Each call advances the rating by one and wraps 5 back to 0, so six taps return to
		// unrated.
		if (mEstimateRank == 5) {
			mEstimateRank = 0;
		}else {
			mEstimateRank += 1;
		}
		
		if (mEstimateRank == 0) {
			ImageView starImage1 = (ImageView)findViewById(R.id.image_report_regist_star1);
			ImageView starImage2 = (ImageView)findViewById(R.id.image_report_regist_star2);
			ImageView starImage3 = (ImageView)findViewById(R.id.image_report_regist_star3);
			ImageView starImage4 = (ImageView)findViewById(R.id.image_report_regist_star4);
			ImageView starImage5 = (ImageView)findViewById(R.id.image_report_regist_star5);
			starImage1.setImageResource(R.drawable.star_off);
			starImage2.setImageResource(R.drawable.star_off);
			starImage3.setImageResource(R.drawable.star_off);
			starImage4.setImageResource(R.drawable.star_off);
			starImage5.setImageResource(R.drawable.star_off);
		}else {
			// Rising steps only turn stars on, because the stars below were already lit; going
			// from 3 to 4 lights star 4. The return to 0 turns all five off in the branch above.
			if (mEstimateRank >= 1) {
				ImageView starImage1 = (ImageView)findViewById(R.id.image_report_regist_star1);
				starImage1.setImageResource(R.drawable.star_on);
			}
			if (mEstimateRank >= 2) {
				ImageView starImage2 = (ImageView)findViewById(R.id.image_report_regist_star2);
				starImage2.setImageResource(R.drawable.star_on);
			}
			if (mEstimateRank >= 3) {
				ImageView starImage3 = (ImageView)findViewById(R.id.image_report_regist_star3);
				starImage3.setImageResource(R.drawable.star_on);
			}
			if (mEstimateRank >= 4) {
				ImageView starImage4 = (ImageView)findViewById(R.id.image_report_regist_star4);
				starImage4.setImageResource(R.drawable.star_on);
			}
			if (mEstimateRank >= 5) {
				ImageView starImage5 = (ImageView)findViewById(R.id.image_report_regist_star5);
				starImage5.setImageResource(R.drawable.star_on);
			}
		}
	}

	//タグ取得
    private void getTagInfo() {
        
        // The tag endpoint URL is built from string resources, with the app kind added as a query
        // parameter.
        String url = getString(R.string.request_domain) + getString(R.string.request_url_tags) + "&app_kind=" + getString(R.string.request_app_kind);
        
    	mQueue.add(new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mTagJson = response.toString();
		        JsonUtilTag jsonTags = new JsonUtilTag();
		        try {
					// The response is turned to text and parsed again; a parse failure logs and
					// returns without dismissing the progress dialog.
					jsonTags.setResponseParams(new JSONObject(mTagJson));
				} catch (JSONException e) {
					Logging.e("selectTagDisplay() jsonTags.setResponseParams() NG!");
					return;
				}

		        // An empty result leaves mTagList as it was. The adapter is not notified here;
		        // selectTagDisplay notifies it each time the tag view opens.
		        if (jsonTags.getTagCount() > 0) {
		        	
			        if(mTagList.size() > 0) {
 		                // うっかり二重に表示してしまった時などの為に一度リストをクリア
			            mTagList.clear();
			        }
			        for(int i = 0; i < jsonTags.getTagCount() ; i++) {
						TagInfo tagInfo = jsonTags.getTagInfo(i);
						mTagList.add(tagInfo);
		             }
		         }
		         if (mProgressDialog != null) {
		             mProgressDialog.dismiss();
		         }

			}
    	}, new Response.ErrorListener() {
    	    @Override
    	    public void onErrorResponse(VolleyError error) {
    	    	// 通信断などではnetworkResponseがない
    	    	Logging.d("StatusCode="+(error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : error.toString()));
    	        // networkResponse is null when no HTTP reply arrived, so the log falls back to the
    	        // error's text; either way the user sees the server error popup.
    	        showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
 		         if (mProgressDialog != null) {
		             mProgressDialog.dismiss();
		         }
     	    }
    	}));
    	// Volley delivers responses on the main thread, which is busy running this method, so the
    	// dialog is always shown before either callback can dismiss it.
    	mProgressDialog.show();
    }

    /**
     * エリアを取得して表示する.
     */
    private void getAreaInfo() {
    	// 緯度経度を変数にセット
    	TabiplaApplication app = (TabiplaApplication)getApplicationContext();
    	double latitude = app.getLatitude();
    	double longitude = app.getLongitude();
    	// The application's current latitude and longitude go in as pos=lat,lng, for example
    	// pos=35.0,135.5.
    	String params = "&pos=" + String.valueOf(latitude) + "," + String.valueOf(longitude); 
    
        String url = getString(R.string.request_domain) + getString(R.string.request_url_areas) + params + "&app_kind=" + getString(R.string.request_app_kind);
        
    	mQueue.add(new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Saved for selectAreaDisplay, which builds the area list from this text when the
				// area view opens.
				mAreaJson = response.toString();
				if (mProgressDialog != null) {
		             mProgressDialog.dismiss();
		         }

		         JsonUtilArea jsonAreas = new JsonUtilArea();
		         jsonAreas.setResponseParams(response);
		         // 先頭のエリア情報を取得
		         AreaInfo areainfo = jsonAreas.getAreaInfo(0);
		         mSpotName = areainfo.area_name;
		         changeHeaderLayout(getString(R.string.btn_close), mSpotName,  getString(R.string.btn_area_select));

		         mAreaInfo = areainfo;
			}
    	}, new Response.ErrorListener() {
    	    @Override
    	    public void onErrorResponse(VolleyError error) {
    	    	Logging.d("StatusCode=" + error.toString());
    	        showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
    	         if (mProgressDialog != null) {
		             mProgressDialog.dismiss();
		         }
     	    }
    	}));
    	mProgressDialog.show();
    }
    
    // 表示画面の切り替え
    private void changeLayout(int displayKind)
    {
		// Shows one of the five views and hides the other four, then runs the refresh method for
		// the view that is now showing.
		ScrollView mainView = (ScrollView)findViewById(R.id.scrollview_report_regist_main);
		ListView tagSelectView = (ListView)findViewById(R.id.list_report_tag_select);
		ListView genreSelectView = (ListView)findViewById(R.id.list_report_genre_select);
		ListView themeSelectView = (ListView)findViewById(R.id.list_report_theme_select);
		ListView areaSelectView = (ListView)findViewById(R.id.list_report_area_select);
		
		if (displayKind == REPORT_REGIST_MAIN_DISPLAY) {
			mDisplayKind = REPORT_REGIST_MAIN_DISPLAY;
			mainView.setVisibility(View.VISIBLE);
			tagSelectView.setVisibility(View.GONE);
			themeSelectView.setVisibility(View.GONE);
			areaSelectView.setVisibility(View.GONE);
			genreSelectView.setVisibility(View.GONE);

            // Rebuilds the tag label from mTagNowList positions into mTagList; one or two entries
            // are written, and an empty list clears the label.
            TextView tagName = (TextView)mainView.findViewById(R.id.text_report_regist_tag_name);
	        if (mTagNowList.size() > 0) {
	            if (mTagNowList.size() == 1) {
	            	tagName.setText(mTagList.get(mTagNowList.get(0)).name);
	            }else if (mTagNowList.size() == 2)
	            {
	            	tagName.setText(mTagList.get(mTagNowList.get(0)).name + "," + mTagList.get(mTagNowList.get(1)).name);
	            }
            }
            else{
            	// 未設定の場合は、空にする
    	        tagName.setText("");
            }
            
			updateMainDisplay();
		}else if (displayKind == REPORT_REGIST_TAG_SELECT_DISPLAY) {
			mDisplayKind = REPORT_REGIST_TAG_SELECT_DISPLAY;
			mainView.setVisibility(View.GONE);
			tagSelectView.setVisibility(View.VISIBLE);
			themeSelectView.setVisibility(View.GONE);
			areaSelectView.setVisibility(View.GONE);
			genreSelectView.setVisibility(View.GONE);
			selectTagDisplay();
		}else if (displayKind == REPORT_REGIST_THEME_SELECT_DISPLAY) {
			mDisplayKind = REPORT_REGIST_THEME_SELECT_DISPLAY;
			mainView.setVisibility(View.GONE);
			tagSelectView.setVisibility(View.GONE);
			themeSelectView.setVisibility(View.VISIBLE);
			areaSelectView.setVisibility(View.GONE);
			genreSelectView.setVisibility(View.GONE);
			selectThemeDisplay();
		}else if (displayKind == REPORT_REGIST_GENRE_SELECT_DISPLAY) {
			mDisplayKind = REPORT_REGIST_GENRE_SELECT_DISPLAY;
			mainView.setVisibility(View.GONE);
			tagSelectView.setVisibility(View.GONE);
			themeSelectView.setVisibility(View.GONE);
			areaSelectView.setVisibility(View.GONE);
			genreSelectView.setVisibility(View.VISIBLE);
			selectGenreDisplay();
		}else if (displayKind == REPORT_REGIST_AREA_SELECT_DISPLAY)  {
			mDisplayKind = REPORT_REGIST_AREA_SELECT_DISPLAY;
			mainView.setVisibility(View.GONE);
			tagSelectView.setVisibility(View.GONE);
			themeSelectView.setVisibility(View.GONE);
			areaSelectView.setVisibility(View.VISIBLE);
			genreSelectView.setVisibility(View.GONE);
			selectAreaDisplay();
		}
    }
    
    /**
     * レポート投稿 on AsyncTask.
     */
    private void userRegistReport() {
            // A new place cannot be posted without an area, since report[area_id] is read from
            // mAreaInfo, so this stops with the server error popup until the area request has
            // answered.
            if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE && mAreaInfo == null) {
                showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
                return;
            }
            new AlertDialog.Builder(this)
    		.setTitle(getString(R.string.popup_title_confirm))
    		.setMessage(getString(R.string.popup_message_report_regist_confirm))
    		.setPositiveButton(getString(R.string.yes),
    		new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
                // The network check runs only after the user confirms, and a failed check shows
                // the network error popup without starting the task.
                if (getNetworkStatus() == false) {
                    showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_network_error));
                }else {
        	        new reportRegistAsyncTask(mContext).execute();
                }
    	     }
    		})
    		.setNegativeButton(getString(R.string.no),
    		new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			
    		}
    		})
    		.show();
    }
    
    /**
    * 投稿メイン画面の表示更新
    */
    private void updateMainDisplay() {
 	   
        // The header title is mSpotName in every mode; only the right button differs, reading
        // "report" for spot reports and "area select" for a new place.
        if (mReportRegistKind != REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
	        //共通ヘッダ(レイアウト変更 閉じる レポート)
	        changeHeaderLayout(getString(R.string.btn_close), mSpotName, getString(R.string.btn_report));
        }else {
	        //共通ヘッダ(レイアウト変更 閉じる エリア選択)
	        changeHeaderLayout(getString(R.string.btn_close), mSpotName, getString(R.string.btn_area_select));        	
        }
}
    
    /**
     * タグ選択画面の表示.
     */ 
    private void selectTagDisplay() {
		// Sets the same state changeLayout already set, so calling this method alone is also
		// enough to open the tag view. The header's right button becomes "finish", which onClick
		// treats as confirming the selection.
		mDisplayKind = REPORT_REGIST_TAG_SELECT_DISPLAY;	   
    	ScrollView mainView = (ScrollView)findViewById(R.id.scrollview_report_regist_main);
    	ListView tagSelectView = (ListView)findViewById(R.id.list_report_tag_select);
	    mainView.setVisibility(View.GONE);
	    tagSelectView.setVisibility(View.VISIBLE);
        changeHeaderLayout(getString(R.string.btn_close), getString(R.string.report_regist_tag_select_title),  getString(R.string.btn_finish));
        
        mTagListAdapter.notifyDataSetChanged();

    }
    // 選択タグをアレイから削除
    private void deleteTagArray(int id)
    {
        // get(i) is unboxed for the comparison, so values are compared rather than Integer
        // objects, and remove(i) takes the int overload and removes by index, not by value.
        for(int i=0; i < mTagSelectedList.size(); i++)
        {
        	if (mTagSelectedList.get(i) == id) {
        		// 選択から削除
        		mTagSelectedList.remove(i);
        	}
        }
    }
    
    /**
     * テーマ選択画面の表示.
     */
    private void selectThemeDisplay() {

        // Rebuilt from the application's theme list on every opening; a null list leaves the view
        // empty, and the theme chosen earlier stays marked through the adapter.
        changeHeaderLayout(getString(R.string.btn_close), getString(R.string.report_regist_theme_select_title),  null);

    	mReportThemeList.clear();
        TabiplaApplication app = (TabiplaApplication)getApplicationContext();
        ArrayList<ReportThemeInfo> reportThemeList = app.getReportTheme();	
        if (reportThemeList != null) {
	        for(int i=0;i < reportThemeList.size();i++) {
	        	ReportThemeInfo reportThemeInfo = new ReportThemeInfo();
	        	reportThemeInfo.id = reportThemeList.get(i).id;
	        	reportThemeInfo.name = reportThemeList.get(i).name;
	        	// New theme objects are made, but each one's tagList refers to the same list as
	        	// the application's entry.
	        	reportThemeInfo.tagList = reportThemeList.get(i).tagList;
	        	mReportThemeList.add(reportThemeInfo);
	        }
        }
        mThemeListAdapter.setSelectedThemeId(mReportThemeSelectedId); // 選択済みテーマIDをセット
        mThemeListAdapter.notifyDataSetChanged();
    }
    
    /**
     * スポットジャンル選択画面の表示.
     */
    private void selectGenreDisplay() {

        changeHeaderLayout(getString(R.string.btn_close), getString(R.string.report_regist_genre_select_title),  null);

        // The genre copy carries only id and name; the adapter method named setSelectedThemeId
        // marks the current genre.
        mReportGenreList.clear();
        TabiplaApplication app = (TabiplaApplication)getApplicationContext();
        ArrayList<ReportGenreInfo> reportGenreList = app.getReportGenreList();
        if (reportGenreList != null) {
            for(int i=0;i < reportGenreList.size();i++) {
	        	ReportGenreInfo reportGenreInfo = new ReportGenreInfo();
            	reportGenreInfo.id = reportGenreList.get(i).id;
            	reportGenreInfo.name = reportGenreList.get(i).name;
	        	mReportGenreList.add(reportGenreInfo);
        	}
	    }
	    mGenreListAdapter.setSelectedThemeId(mReportGenreSelectedId); // 選択済みジャンルIDをセット
	    mGenreListAdapter.notifyDataSetChanged();
    }
    /**
     * エリア選択画面の表示.
     */
    private void selectAreaDisplay() {
        // Parses the saved area text again; a parse failure logs and returns, leaving the previous
        // list and header in place.
        JsonUtilArea jsonAreas = new JsonUtilArea();
        try {
			jsonAreas.setResponseParams(new JSONObject(mAreaJson));
		} catch (JSONException e) {
			Logging.e("selectAreaDisplay() jsonTags.setResponseParams() NG!");
			return;
		}

        // The header changes only when at least one area exists, and the list is cleared before
        // refilling so repeat openings do not add the same areas twice.
        if (jsonAreas.getAreaCount() > 0) {

            changeHeaderLayout(getString(R.string.btn_close), getString(R.string.report_regist_area_select_title),  null);
	         if(mAreaList.size() > 0) {
		            // うっかり二重に表示してしまった時などの為に一度リストをクリア
		            mAreaList.clear();
		        }
        
	        for(int i = 0; i < jsonAreas.getAreaCount() ; i++) {
				AreaInfo areaInfo = jsonAreas.getAreaInfo(i);
				// Copies only id and area_name into new AreaInfo objects for the list; a tap on
				// one then becomes mAreaInfo.
				AreaInfo areaName = new AreaInfo();
				areaName.id = areaInfo.id;
				areaName.area_name = areaInfo.area_name; 
				mAreaList.add(areaName);
	        }
    	}
    }
 
    public class reportRegistAsyncTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * This field hides the activity's mContext inside the task; getUserID below reads it.
         */
        Context mContext;

        public reportRegistAsyncTask(Context context) {
            mContext = context;
        }
        @Override
        protected void onPreExecute() {
    		// Uses the activity's shared progress dialog, which onPostExecute dismisses on every
    		// result.
    		mProgressDialog.show();
        }
        
        /**
         * Result codes: 0 means the request ran without exception, 1 means text encoding failed, 2
         * means a protocol error, 3 means an I/O error and 4 means the server answered with an
         * error status.
         */
        @Override
        protected Integer doInBackground(Void... param) {
        	// Each run builds a new client and a browser-compatible multipart POST to the reports
        	// endpoint, with the app kind appended to the query.
        	HttpClient httpClient = new DefaultHttpClient();
	 		URI uri = URI.create(getString(R.string.request_domain) + getString(R.string.request_url_post_reports) + "&app_kind=" + getString(R.string.request_app_kind));
	 		HttpPost request = new HttpPost(uri);
	 		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

	 		TabiplaSharedPreferences pref = TabiplaSharedPreferences.getInstance();
	 		String userId = String.valueOf(pref.getUserID(mContext));
	 		TabiplaApplication app = (TabiplaApplication)getApplicationContext();

	 		String reportTitle = mSpotName + getString(R.string.report_regist_title_add); 	
	 		
	    	try {
	    		// Every text part is encoded as UTF-8; the user id comes from the stored
	    		// preferences.
	    		entity.addPart("report[user_id]", new StringBody(userId, Charset.forName("UTF-8")));
	    		// The two spot modes send report[spot_id]; only the new-place mode sends
	    		// report[title], taken from the spot name field.
	    		if (mReportRegistKind != REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
	    			String spotId = String.valueOf(mSpotId);
	    			entity.addPart("report[spot_id]", new StringBody(spotId, Charset.forName("UTF-8")));
	    		}
	    		
	    		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
	    			EditText spotName = (EditText)findViewById(R.id.edit_report_spot_name);
	    			entity.addPart("report[title]", new StringBody(spotName.getText().toString(), Charset.forName("UTF-8")));
	    		}
	    		EditText reportComment = (EditText)findViewById(R.id.edit_report_comment);
	    	    entity.addPart("report[contents]", new StringBody(reportComment.getText().toString(), Charset.forName("UTF-8")));
                // 緯度経度
		    	String latitude = String.valueOf(app.getLatitude());
		    	String longitude = String.valueOf(app.getLongitude());

		    	// The position is read from the application at send time, not at the moment the
		    	// screen opened.
		    	entity.addPart("report[longitude]", new StringBody(longitude, Charset.forName("UTF-8")));
	    		entity.addPart("report[latitude]", new StringBody(latitude, Charset.forName("UTF-8")));
	    		// Ratings left at 0 are omitted rather than sent as 0.
	    		if (mEstimateRank != 0) {
	    			entity.addPart("report[estimate_rank]", new StringBody(String.valueOf(mEstimateRank), Charset.forName("UTF-8")));
	    		}
	    		if (mCrowdRank != 0) {
	    			entity.addPart("report[crowd_rank]", new StringBody(String.valueOf(mCrowdRank), Charset.forName("UTF-8")));
	    		}

	    		// report[with_twitter] is always "0".
	    		entity.addPart("report[with_twitter]", new StringBody("0", Charset.forName("UTF-8")));

	    		if (mFacebookOpenFlag == true) {
		    		entity.addPart("report[with_facebook]", new StringBody("1", Charset.forName("UTF-8")));
	    		}else {
	    			entity.addPart("report[with_facebook]", new StringBody("0", Charset.forName("UTF-8")));
	    		}

	    		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
	    			// Safe only because userRegistReport already refused a new place with a null
	    			// mAreaInfo.
	    			entity.addPart("report[area_id]", new StringBody(String.valueOf(mAreaInfo.id), Charset.forName("UTF-8")));
	    		}
	    		Format f = new DecimalFormat("00");
	    		// 年月日の変換
	    		String writeAt = "";
	    		// The "00" pattern pads each part to two digits: month index 0, day 5, hour 9 and
	    		// minute 7 become 01, 05, 09 and 07, joined as year-01-05 09:07:00, with seconds
	    		// always :00.
	    		writeAt = String.valueOf(mYear) + "-" + f.format(mMonth + 1) + "-" + f.format(mDay) + " " +  f.format(mHour) + ":" + f.format(mMinute) + ":00";
	    	    entity.addPart("report[write_at]", new StringBody(writeAt, Charset.forName("UTF-8")));

	    		//公開範囲は固定
	    		entity.addPart("report[open_to]", new StringBody("1", Charset.forName("UTF-8")));

	    		//ジャンル選択（新規投稿の場合のみ選択となる）
	    		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
	    			// Only a new place sends a genre; the spot modes send no report_genre_id.
	    			entity.addPart("report[report_genre_id]", new StringBody(String.valueOf(mReportGenreSelectedId), Charset.forName("UTF-8")));
	    		}
	    		
	    		// The spot-id mode sends the check-in toggle, the new-place mode always sends "1",
	    		// and the spot-list mode sends no checkin_flg at all.
	    		if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_SPOT_ID) {
	    			// チェックインレポート投稿の場合
	    			if (mCheckinFlag == true) {
	    				entity.addPart("checkin_flg", new StringBody("1", Charset.forName("UTF-8")));
	    			}else {
	    				entity.addPart("checkin_flg", new StringBody("0", Charset.forName("UTF-8")));
	    			}
	    		}else if (mReportRegistKind == REPORT_REGIST_KIND_REPORT_NEW_PLACE) {
	    			// チェックインレポート新規投稿の場合
	    			entity.addPart("checkin_flg", new StringBody("1", Charset.forName("UTF-8")));
	    		}
	    			
	    	} catch(UnsupportedEncodingException e) {
	    		// Returns 1 before any network use if a text part cannot be encoded.
	    		e.printStackTrace();
	    		return 1;
	    	}
    	
	    	// 写真ファイルを添付
	    	File file1 = new File(mPicture1FilePath);
	    	if(file1.exists()){
	    		entity.addPart("image01", new FileBody(file1.getAbsoluteFile()));
	    	}
	    	File file2 = new File(mPicture2FilePath);
	    	if(file2.exists()){
	    		entity.addPart("image02", new FileBody(file2.getAbsoluteFile()));
	    	}
	    	File file3 = new File(mPicture3FilePath);
	    	if(file3.exists()){
	    		entity.addPart("image03", new FileBody(file3.getAbsoluteFile()));
	    	}

    		request.setEntity(entity);
    		try {
    			// Any status outside 200–299 gives 4; protocol and I/O exceptions give 2 and 3, so
    			// onPostExecute sees 0 only for a 2xx reply.
    			HttpResponse response = httpClient.execute(request);
    			int statusCode = response.getStatusLine().getStatusCode();
    			if (statusCode < 200 || statusCode >= 300) {
    				return 4;
    			}
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			return 2;
    		} catch (IOException e) {
    			e.printStackTrace();
    			return 3;
    		}

        	return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
        	if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
			// Only result 0 closes the screen. Any other result drops the progress dialog, shows an
			// alert and keeps the entered data for another try.
			if (result == 0) {
        		// 成功の場合
				finish();
        	} else {
				// The alert is built on the outer activity, since the task's own mContext field is
				// only typed as Context.
				showAlertDialog(ReportRegistActivity.this, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
        	}
        }
    }

}
