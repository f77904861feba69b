/*
 * Shared base for the app's screens, built on FragmentActivity, so subclasses can use
 * support-library fragments. It sends layout "fragment" tags to the support-library handling and
 * gives subclasses helpers for the common header, a one-button alert, hiding the soft keyboard and
 * checking connectivity. Subclasses call changeHeaderLayout after setContentView, since it looks
 * up header views in the current layout. They call getNetworkStatus before each server request.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.dorvorix.android.tatsuno.R;

/**
 * タビプラ共通画面Activity.
 * 
 */
public class TabiplaBaseActivity extends FragmentActivity {

	protected static final int TOP_ACTIVITY = 100;
	
	/* ------------------------------------------------------------------------- */
	/*                   Activity関連 (Override)                                  */
	/* ------------------------------------------------------------------------- */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * レイアウトの fragment タグはサポートライブラリに渡す (地図の SupportMapFragment).
	 * Android 3.0 以降の Activity は、そのままではフレームワーク側の Fragment として扱う.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return super.onCreateView(name, context, attrs);
		}
		// Every other tag goes to the default four-argument form with its parent kept.
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/* ------------------------------------------------------------------------- */
	/*                   メソッド                                                  */
	/* ------------------------------------------------------------------------- */

	/**
	 * ヘッダーレイアウトの変更.
	 * 文字列の指定がnullの時は、そのViewは非表示.
	 * @param leftButton : ヘッダーの左に配置するボタン
	 * @param title : ヘッダーのtextview
	 * @param rightButton : ヘッダーの右に配置するボタン
	 */
	protected void changeHeaderLayout(String leftButton, String title, String rightButton){
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.header_layout);
		
		// Each of the three header views follows one rule. Non-null text makes it VISIBLE with
		// that text; null makes it INVISIBLE, which keeps its space so the other header views do
		// not shift.
		Button btn01 = (Button)findViewById(R.id.btn_header_left);
		
		// 左ボタンの表示設定
		if (leftButton != null){
			btn01.setVisibility(View.VISIBLE);
			btn01.setText(leftButton);
		}else{
			btn01.setVisibility(View.INVISIBLE);
		}
		
		Button btn02 = (Button)findViewById(R.id.btn_header_right);
		
		// 右ボタンの表示設定
		if (rightButton != null){
			btn02.setVisibility(View.VISIBLE);
			btn02.setText(rightButton);
		}else{
			btn02.setVisibility(View.INVISIBLE);
		}
		
		TextView title_text02 = (TextView)findViewById(R.id.text_header_title);
		
		// タイトルの表示設定
		if (title != null){
			title_text02.setVisibility(View.VISIBLE);
			title_text02.setText(title);
		}else{
			title_text02.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * カスタムAlertDialog.
	 * OKボタンのみ
	 * @param context
	 * @param title
	 * @param msg
	 */
	protected void showAlertDialog(Activity context, String title , String msg) {

		// The positive button closes the dialog by itself, so its listener is empty. The context
		// must be an Activity because the dialog needs that activity's window.
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(msg)
		// OKボタンを定義
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}
	
	/**
	 * キーボードを隠す
	 *
	 */
	protected void softKeyBoardHide(View view){
		// キーボード非表示
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * ネットワークの状態を返す
	 * 
	 * @return boolean (ネットワークへの接続が有る場合(true)、無い場合(false))
	 */

	protected boolean getNetworkStatus(){
		
		ConnectivityManager connMgr;
		connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, and isConnected is false while a connection is
		// still being set up. Both cases count as offline.
		NetworkInfo nInfo = connMgr.getActiveNetworkInfo();
		
		// internet接続状態の場合
		if (nInfo != null && nInfo.isConnected()){
			return true;
			
		}else{
			return false;
		}
	}
	
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
	}
}
