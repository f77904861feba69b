package jp.dorvorix.android.tatsuno.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * Shows the image at the extra "image_url" in a zoomable WebView, with "image_title" in the
 * header. WebView twin of ImageViewActivity, used for full-size guidebook pages.
 */
public class ImageWebViewActivity extends TabiplaBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		Logging.d("onCreate() called.");

		setContentView(R.layout.image_web_view_main);

		// データを受け取る
		Bundle bundle = getIntent().getExtras();
		String imageUrl = bundle.getString("image_url");
		String imageTitle = bundle.getString("image_title");

		// ヘッダーレイアウトの設定
		changeHeaderLayout(getString(R.string.btn_back), imageTitle, null);

		WebView webView = (WebView)findViewById(R.id.webview_image_view_main);
		WebSettings settings = webView.getSettings();
		// ピンチで拡大縮小、最初は画面幅に合わせる
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.loadUrl(imageUrl);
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
