/*
 * Lets the user set how many adults, children (two groups), babies (four groups) and rooms a
 * lodging search uses. onCreate loads the stored counts from TabiplaApplication into the fields
 * and labels. Each plus or minus click then goes through onButton to one change method. That
 * method adjusts its field, redraws the matching TextView with a unit suffix and writes the value
 * back to the application. After every click the parent SearchYadoConditionActivity is told to
 * refresh its people and rooms text, so this screen has to run as an embedded child of that
 * activity.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.util.Logging;

public class SearchYadoConditionMemberActivity extends TabiplaBaseActivity{
	private Activity mContext = null;
	
	/**
	 * Working copies of the search counts. The starting values of 1 adult and 1 room never reach
	 * the screen, because initCountDisplay overwrites every field from the application during
	 * onCreate.
	 */
	private int mAdult = 1;
	private int mChildHighNum = 0;
	private int mChildLowNum = 0;
	private int mBabyPart1 = 0;
	private int mBabyPart2 = 0;
	private int mBabyPart3 = 0;
	private int mBabyPart4 = 0;
	private int mRoomNum = 1;
	
	/**
	 * 設定アクティビティ起動
	 * 
	 * @param savedInstanceState
	 * 			Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logging.d("onCreate() called.");
		
		//画面描画
		setContentView(R.layout.search_yado_condition_member);
		
		// The layout set above has to exist before initCountDisplay runs, because that method
		// finds the count TextViews with findViewById.
		mContext = this;
		
		//設定値表示
		initCountDisplay();
	}
	
	/**
	 * ボタン処理
	 * 
	 * @param v
	 * 		View
	 */
	public void onButton( View v ){
		Logging.d("onButton() called.");
		
		// The plus and minus buttons of one category share a case, and the change method tells
		// them apart by id. An unmatched id changes no count but still falls through to the parent
		// refresh below.
		switch(v.getId()){
			case R.id.button_search_yado_member_adult_minus:
			case R.id.button_search_yado_member_adult_plus:
				changeAdult(v.getId());
				break;
			case R.id.button_search_yado_member_child_high_minus:
			case R.id.button_search_yado_member_child_high_plus:
				changeChildHigh(v.getId());
				break;
			case R.id.button_search_yado_member_child_low_minus:
			case R.id.button_search_yado_member_child_low_plus:
				changeChildLow(v.getId());
				break;
			case R.id.button_search_yado_member_baby_part1_minus:
			case R.id.button_search_yado_member_baby_part1_plus:
				changeBabyPart1(v.getId());
				break;
			case R.id.button_search_yado_member_baby_part2_minus:
			case R.id.button_search_yado_member_baby_part2_plus:
				changeBabyPart2(v.getId());
				break;
			case R.id.button_search_yado_member_baby_part3_minus:
			case R.id.button_search_yado_member_baby_part3_plus:
				changeBabyPart3(v.getId());
				break;
			case R.id.button_search_yado_member_baby_part4_minus:
			case R.id.button_search_yado_member_baby_part4_plus:
				changeBabyPart4(v.getId());
				break;
			case R.id.button_search_yado_member_room_num_minus:
			case R.id.button_search_yado_member_room_num_plus:
				changeRoomNum(v.getId());
				break;
			default:
				break;
		}
		
		//人数、部屋数説明文を設定
		SearchYadoConditionActivity parentActivity = (SearchYadoConditionActivity)getParent();
		// Runs after every click, so the parent's description is rebuilt from the values just
		// stored in the application. It requires getParent() to be a SearchYadoConditionActivity;
		// otherwise the cast or the call fails.
		parentActivity.changeSerachMemberInfomation();
	}
	
	/**
	 * 各数量設定状態をテキストに反映させる
	 */
	private void initCountDisplay(){
		// Reads every count from the application, so the screen shows whatever an earlier visit or
		// another screen left stored there, not the field defaults.
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		mAdult = app.getHotelSearchAdultNum();
		mChildHighNum = app.getHotelSearchChildHighNum();
		mChildLowNum = app.getHotelSearchChildLowNum();
		mBabyPart1 = app.getHotelSearchBabyPart1Num();
		mBabyPart2 = app.getHotelSearchBabyPart2Num();
		mBabyPart3 = app.getHotelSearchBabyPart3Num();
		mBabyPart4 = app.getHotelSearchBabyPart4Num();
		mRoomNum = app.getHotelSearchRoomNum();
		
		TextView adultNumText = (TextView)findViewById(R.id.text_search_yado_member_adult);
		TextView childHightNumText = (TextView)findViewById(R.id.text_search_yado_member_child_high);
		TextView childLowNumText = (TextView)findViewById(R.id.text_search_yado_member_child_low);
		TextView babyPart1NumText = (TextView)findViewById(R.id.text_search_yado_member_baby_part1);
		TextView babyPart2NumText = (TextView)findViewById(R.id.text_search_yado_member_baby_part2);
		TextView babyPart3NumText = (TextView)findViewById(R.id.text_search_yado_member_baby_part3);
		TextView babyPart4NumText = (TextView)findViewById(R.id.text_search_yado_member_baby_part4);
		TextView roomNumText = (TextView)findViewById(R.id.text_search_yado_member_room_num);
		
		// Each label is the number followed by a unit string. Rooms use room_num_extend and every
		// person count uses member_extend, so 2 adults shows as "2" plus the member suffix.
		adultNumText.setText(String.valueOf(mAdult)+getString(R.string.member_extend));
		childHightNumText.setText(String.valueOf(mChildHighNum)+getString(R.string.member_extend));
		childLowNumText.setText(String.valueOf(mChildLowNum)+getString(R.string.member_extend));
		babyPart1NumText.setText(String.valueOf(mBabyPart1)+getString(R.string.member_extend));
		babyPart2NumText.setText(String.valueOf(mBabyPart2)+getString(R.string.member_extend));
		babyPart3NumText.setText(String.valueOf(mBabyPart3)+getString(R.string.member_extend));
		babyPart4NumText.setText(String.valueOf(mBabyPart4)+getString(R.string.member_extend));
		roomNumText.setText(String.valueOf(mRoomNum)+getString(R.string.room_num_extend));
	}
	
	/**
	 * 大人数変更
	 * 
	 * @param id
	 * 		int
	 */
	private void changeAdult(int id){
		// Any id other than the minus button is treated as plus, which holds because onButton only
		// passes this method's two ids. Minus stops at zero and plus has no upper limit: from 0,
		// minus leaves 0 and plus gives 1.
		if(id == R.id.button_search_yado_member_adult_minus){
			if(mAdult > 0){
				mAdult--;
			}
		}else{
			mAdult++;
		}
		TextView adultNumText = (TextView)findViewById(R.id.text_search_yado_member_adult);
		adultNumText.setText(String.valueOf(mAdult)+getString(R.string.member_extend));
		adultNumText.invalidate();
		
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		// Storing the value at once means it outlives this activity, and initCountDisplay loads it
		// the next time the screen is created.
		app.setHotelSearchAdultNum(mAdult);
	}
	
	/**
	 * 子供（高）人数変更
	 * 
	 * @param id
	 * 		int
	 */
	private void changeChildHigh(int id){
		// Follows the same rules as changeAdult: a floor of zero, no ceiling, label redraw, then
		// an immediate store to the application.
		if(id == R.id.button_search_yado_member_child_high_minus){
			if(mChildHighNum > 0){
				mChildHighNum--;
			}
		}else{
			mChildHighNum++;
		}
		TextView childHightNumText = (TextView)findViewById(R.id.text_search_yado_member_child_high);
		childHightNumText.setText(String.valueOf(mChildHighNum)+getString(R.string.member_extend));
		childHightNumText.invalidate();
		
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		app.setHotelSearchChildHighNum(mChildHighNum);
	}
	
	/**
	 * 子供（低）人数変更
	 * 
	 * @param id
	 * 		int
	 */
	private void changeChildLow(int id){
		// The minus branch is guarded so the count never goes below zero. For example, 1 becomes 0
		// and a further minus keeps it at 0.
		if(id == R.id.button_search_yado_member_child_low_minus){
			if(mChildLowNum > 0){
				mChildLowNum--;
			}
		}else{
			mChildLowNum++;
		}
		TextView childLowNumText = (TextView)findViewById(R.id.text_search_yado_member_child_low);
		childLowNumText.setText(String.valueOf(mChildLowNum)+getString(R.string.member_extend));
		childLowNumText.invalidate();
		
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		app.setHotelSearchChildLowNum(mChildLowNum);
	}
	
	/**
	 * 幼児（区分1）人数変更
	 * 
	 * @param id
	 * 		int
	 */
	private void changeBabyPart1(int id){
		// The four baby groups are each held and stored separately, and each one has its own pair
		// of buttons, label and application setter.
		if(id == R.id.button_search_yado_member_baby_part1_minus){
			if(mBabyPart1 > 0){
				mBabyPart1--;
			}
		}else{
			mBabyPart1++;
		}
		TextView babyPart1NumText = (TextView)findViewById(R.id.text_search_yado_member_baby_part1);
		babyPart1NumText.setText(String.valueOf(mBabyPart1)+getString(R.string.member_extend));
		babyPart1NumText.invalidate();
		
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		app.setHotelSearchBabyPart1Num(mBabyPart1);
	}
	
	/**
	 * 幼児（区分2）人数変更
	 * 
	 * @param id
	 * 		int
	 */
	private void changeBabyPart2(int id){
		if(id == R.id.button_search_yado_member_baby_part2_minus){
			if(mBabyPart2 > 0){
				mBabyPart2--;
			}
		}else{
			mBabyPart2++;
		}
		TextView babyPart2NumText = (TextView)findViewById(R.id.text_search_yado_member_baby_part2);
		babyPart2NumText.setText(String.valueOf(mBabyPart2)+getString(R.string.member_extend));
		babyPart2NumText.invalidate();
		
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		app.setHotelSearchBabyPart2Num(mBabyPart2);
	}
	
	/**
	 * 幼児（区分3）人数変更
	 * 
	 * @param id
	 * 		int
	 */
	private void changeBabyPart3(int id){
		if(id == R.id.button_search_yado_member_baby_part3_minus){
			if(mBabyPart3 > 0){
				mBabyPart3--;
			}
		}else{
			mBabyPart3++;
		}
		TextView babyPart3NumText = (TextView)findViewById(R.id.text_search_yado_member_baby_part3);
		babyPart3NumText.setText(String.valueOf(mBabyPart3)+getString(R.string.member_extend));
		babyPart3NumText.invalidate();
		
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		app.setHotelSearchBabyPart3Num(mBabyPart3);
	}
	
	/**
	 * 幼児（区分4）人数変更
	 * 
	 * @param id
	 * 		int
	 */
	private void changeBabyPart4(int id){
		if(id == R.id.button_search_yado_member_baby_part4_minus){
			if(mBabyPart4 > 0){
				mBabyPart4--;
			}
		}else{
			mBabyPart4++;
		}
		TextView babyPart4NumText = (TextView)findViewById(R.id.text_search_yado_member_baby_part4);
		babyPart4NumText.setText(String.valueOf(mBabyPart4)+getString(R.string.member_extend));
		babyPart4NumText.invalidate();
		
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		app.setHotelSearchBabyPart4Num(mBabyPart4);
	}
		
	/**
	 * 部屋数変更
	 * 
	 * @param id
	 * 		int
	 */
	private void changeRoomNum(int id){
		// Rooms use the same zero floor as the people counts, so the room count can be lowered to
		// 0 even though the field starts at 1.
		if(id == R.id.button_search_yado_member_room_num_minus){
			if(mRoomNum > 0){
				mRoomNum--;
			}
		}else{
			mRoomNum++;
		}
		TextView roomNumText = (TextView)findViewById(R.id.text_search_yado_member_room_num);
		// Uses the room suffix rather than the member suffix, which matches the label built in
		// initCountDisplay.
		roomNumText.setText(String.valueOf(mRoomNum)+getString(R.string.room_num_extend));
		roomNumText.invalidate();
		
		TabiplaApplication app = (TabiplaApplication)getApplicationContext();
		app.setHotelSearchRoomNum(mRoomNum);
	}
}
