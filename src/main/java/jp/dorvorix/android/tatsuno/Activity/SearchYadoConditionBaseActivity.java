/*
 * Base TabActivity for the search-condition host. Its lifecycle methods only pass through to the
 * superclass, and changeHeaderLayout sets up the shared header's left button, title and right
 * button.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.dorvorix.android.tatsuno.R;

/**
 * 宿指定検索条件画面ベースクラス
 *
 */
public class SearchYadoConditionBaseActivity extends TabActivity {
	protected static final int TOP_ACTIVITY				= 100;

	/**
	 * メソッドオーバーライド
	 * Activity立ち上げ時に呼ばれる
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * メソッドオーバーライド
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * モジュール機能
	 * ヘッダーレイアウトの変更を行う
	 * @param left_button_title 左側ボタンのタイトル
	 * @param title 真ん中のタイトル
	 * @param right_button_title 右側ボタンのタイトル
	 */
	protected void changeHeaderLayout(String left_button_title, String title, String right_button_title) {
		// Each header element is shown with its text when its argument is non-null, and is set
		// INVISIBLE otherwise, which keeps its space in the layout. The subclass must call
		// setContentView first, because the views are found in the current layout.
		LinearLayout header_layout = (LinearLayout)findViewById(R.id.header_layout);
		
		// 左側ボタン
		Button button_back = (Button)findViewById(R.id.btn_header_left);
		if(left_button_title != null) {
			button_back.setVisibility(View.VISIBLE);
			button_back.setText(left_button_title);
		} else {
			button_back.setVisibility(View.INVISIBLE);
		}
		// 右側ボタン
		Button button_reload = (Button)findViewById(R.id.btn_header_right);
		if(right_button_title != null) {
			button_reload.setVisibility(View.VISIBLE);
			button_reload.setText(right_button_title);
		} else {
			button_reload.setVisibility(View.INVISIBLE);
		}
		// タイトル
		TextView text_title = (TextView)findViewById(R.id.text_header_title);
		if(title != null) {
			text_title.setVisibility(View.VISIBLE);
			text_title.setText(title);
		} else {
			text_title.setVisibility(View.INVISIBLE);
		}
	}


}
