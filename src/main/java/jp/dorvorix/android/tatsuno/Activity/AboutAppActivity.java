/*
 * Shows the page named by the about_app_web_url string in a WebView, under a header whose left
 * back button closes the screen through onClick.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * アプリについて画面. アプリに同梱したページ(about_app_web_url)を WebView で表示する。
 */
public class AboutAppActivity extends TabiplaBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logging.d("onCreate() called.");

		setContentView(R.layout.about_app_webview);

		// ヘッダーレイアウトの設定
		changeHeaderLayout(getString(R.string.btn_back), getString(R.string.about_app_header_title), null);

		WebView webView = (WebView)findViewById(R.id.aboutAppWebView);
		webView.loadUrl(getString(R.string.about_app_web_url));
	}

	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		switch (v.getId()) {
		case R.id.btn_header_left:
			// The header's left button is the only click handled; finishing returns to the screen
			// that started this one.
			finish();
			break;

		default:
			break;
		}
	}
}
