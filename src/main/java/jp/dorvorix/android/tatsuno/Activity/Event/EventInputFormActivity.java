/*
 * Loads the form at the "url" extra into a WebView with JavaScript on, and keeps every page the
 * form moves to inside that same WebView; the header's left close button finishes the screen. The
 * caller must put the "url" extra on the intent, since the extras bundle is read directly.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * キャンペーン応募フォーム画面. extra "url" のフォームをアプリ内の WebView で表示する。
 */
public class EventInputFormActivity extends TabiplaBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logging.d("onCreate() called.");

		// WebView だけの画面なので「アプリについて」のレイアウトを共用する
		setContentView(R.layout.about_app_webview);

		// ヘッダーレイアウトの設定
		changeHeaderLayout(getString(R.string.btn_close), "応募フォーム", null);

		String url = getIntent().getExtras().getString("url");
		Logging.d("EventInputFormActivity url=" + url);

		WebView webView = (WebView)findViewById(R.id.aboutAppWebView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// フォームの送信・遷移もこの WebView 内で行う
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;

		default:
			break;
		}
	}
}
