/*
 * Shows six on/off lodging search options (onsen, breakfast, dinner, furo, no smoke, internet) as
 * checkboxes whose state is held as flags in TabiplaApplication. initDisplay copies each stored
 * flag into its checkbox when the screen is created. onClick flips the stored flag for the row or
 * checkbox that was tapped and sets the checkbox to match. It then asks the parent
 * SearchYadoConditionActivity to rebuild its description of these options.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.util.Logging;

public class SearchYadoConditionOtherActivity extends TabiplaBaseActivity implements View.OnClickListener{
	private Activity mContext = null;
	private ProgressDialog mProgressDialog = null;
	
	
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
		setContentView(R.layout.search_yado_condition_other);
		
		mContext = this;
		
		//表示設定
		initDisplay();
	}
	
	/**
	 * ボタン処理
	 * 
	 * @param v
	 * 		View
	 */
	@Override
	public void onClick( View v ){
		Logging.d("onClick().");
		
		// The application flags are the source of truth. Each case reads the flag, never the
		// checkbox, to decide the new state.
		TabiplaApplication app = (TabiplaApplication)mContext.getApplicationContext();
		 
		// A row layout and its checkbox share one case, so tapping either the row or the box
		// toggles the same option.
		switch( v.getId() ){
			case R.id.linear_layout_search_yado_other_onsen:
			case R.id.checkbox_search_yado_other_onsen:
				boolean onsenFlag = app.getHotelSearchOnsenFlag();
				CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_onsen);
				
				// The new state is the inverse of the stored flag. A tapped CheckBox has already
				// toggled itself before the click listener runs, so setting it explicitly keeps
				// the box and the flag equal. For example, with the flag false, both the box and
				// the flag end up true.
				if( onsenFlag ){
					checkbox.setChecked(false);
					app.setHotelSearchOnsenFlag(false);
				}else{
					checkbox.setChecked(true);
					app.setHotelSearchOnsenFlag(true);
				}
				
				break;
			case R.id.linear_layout_search_yado_other_breakfast:
			case R.id.checkbox_search_yado_other_breakfast:	
				boolean breakFastFlag = app.getHotelSearchBreakFastFlag();
				// Reuses the checkbox variable declared in the onsen case. Variables in a switch
				// share one scope, and each case assigns it before use.
				checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_breakfast);
				
				if( breakFastFlag ){
					checkbox.setChecked(false);
					app.setHotelSearchBreakFastFlag(false);
				}else{
					checkbox.setChecked(true);
					app.setHotelSearchBreakFastFlag(true);
				}
				
				break;
			case R.id.linear_layout_search_yado_other_dinner:
			case R.id.checkbox_search_yado_other_dinner:	
				boolean dinnerFlag = app.getHotelSearchDinnerFlag();
				checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_dinner);
				
				if( dinnerFlag ){
					checkbox.setChecked(false);
					app.setHotelSearchDinnerFlag(false);
				}else{
					checkbox.setChecked(true);
					app.setHotelSearchDinnerFlag(true);
				}
				
				break;
			case R.id.linear_layout_search_yado_other_furo:
			case R.id.checkbox_search_yado_other_furo:
				boolean furoFlag = app.getHotelSearchFuroFlag();
				checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_furo);
				
				if( furoFlag ){
					checkbox.setChecked(false);
					app.setHotelSearchFuroFlag(false);
				}else{
					checkbox.setChecked(true);
					app.setHotelSearchFuroFlag(true);
				}
				
				break;
			case R.id.linear_layout_search_yado_other_no_smoke:
			case R.id.checkbox_search_yado_other_no_smoke:
				boolean noSmokeFlag = app.getHotelSearchNoSmokeFlag();
				checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_no_smoke);
				
				if( noSmokeFlag ){
					checkbox.setChecked(false);
					app.setHotelSearchNoSmokeFlag(false);
				}else{
					checkbox.setChecked(true);
					app.setHotelSearchNoSmokeFlag(true);
				}
				
				break;
			case R.id.linear_layout_search_yado_other_internet:
			case R.id.checkbox_search_yado_other_internet:
				boolean internetFlag = app.getHotelSearchInternetFlag();
				checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_internet);
				
				if( internetFlag ){
					checkbox.setChecked(false);
					app.setHotelSearchInternetFlag(false);
				}else{
					checkbox.setChecked(true);
					app.setHotelSearchInternetFlag(true);
				}
				
				break;
			default:
				break;
		}
		
		// Runs after every click, including an unmatched id, and requires this activity to be
		// embedded in a SearchYadoConditionActivity.
		SearchYadoConditionActivity parentActivity = (SearchYadoConditionActivity)mContext.getParent();
		parentActivity.changeSerachOtherInfomation();
	}
	
	/**
	 * 各チェックボックスに設定値を反映させる
	 */
	private void initDisplay(){
		// Only sets the checkbox states and writes nothing back, so the stored flags are
		// unchanged. It depends on the layout that onCreate sets first.
		TabiplaApplication app = (TabiplaApplication)mContext.getApplicationContext();
		
		boolean onsenFlag = app.getHotelSearchOnsenFlag();
		CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_onsen);
		
		if( onsenFlag ){
			checkbox.setChecked(true);
		}else{
			checkbox.setChecked(false);
		}
		
		boolean breakFastFlag = app.getHotelSearchBreakFastFlag();
		checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_breakfast);
		
		if( breakFastFlag ){
			checkbox.setChecked(true);
		}else{
			checkbox.setChecked(false);
		}
		
		boolean dinnerFlag = app.getHotelSearchDinnerFlag();
		checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_dinner);
		
		if( dinnerFlag ){
			checkbox.setChecked(true);
		}else{
			checkbox.setChecked(false);
		}
		
		boolean furoFlag = app.getHotelSearchFuroFlag();
		checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_furo);
		
		if( furoFlag ){
			checkbox.setChecked(true);
		}else{
			checkbox.setChecked(false);
		}
		
		boolean noSmokeFlag = app.getHotelSearchNoSmokeFlag();
		checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_no_smoke);
		
		if( noSmokeFlag ){
			checkbox.setChecked(true);
		}else{
			checkbox.setChecked(false);
		}
		
		boolean internetFlag = app.getHotelSearchInternetFlag();
		checkbox = (CheckBox)findViewById(R.id.checkbox_search_yado_other_internet);
		
		if( internetFlag ){
			checkbox.setChecked(true);
		}else{
			checkbox.setChecked(false);
		}
	}
}
