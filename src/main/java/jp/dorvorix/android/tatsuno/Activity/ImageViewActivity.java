/*
 * Shows a single image whose URL, title and caption come from the intent extras. The image is
 * loaded by a NetworkImageView through an ImageLoader built on this screen's own Volley queue and
 * a TabiplaImageCashe, and the queue is stopped in onDestroy. The title goes in the header, the
 * caption is shown only when it has text, and the header's left button closes the screen.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;

public class ImageViewActivity extends TabiplaBaseActivity implements View.OnClickListener {

	private RequestQueue queue;
	
	@Override
	protected void onCreate(Bundle b) {
        super.onCreate(b);
		
        setContentView(R.layout.image_view_main);
        
        // データを受け取る
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String imageUrl = bundle.getString("image_url");
        String imageTitle = bundle.getString("image_title");
        String caption = bundle.getString("caption");

        // ヘッダーレイアウトの設定
        changeHeaderLayout(getString(R.string.btn_back), imageTitle, null);
        
        queue = Volley.newRequestQueue(this);
        NetworkImageView niv = (NetworkImageView)findViewById(R.id.image_image_view_main);
        // NetworkImageView fetches the image in the background through the queue and shows it when
        // the load finishes.
        niv.setImageUrl(imageUrl, new ImageLoader(queue, new TabiplaImageCashe()));
        
        TextView captiontext = (TextView)findViewById(R.id.text_image_view_caption);
        // The caption view is hidden when the caption is null or empty, so no blank row is left
        // under the image.
        if(caption != null && caption.length() > 0){
        	captiontext.setVisibility(TextView.VISIBLE);
        	captiontext.setText(caption);
        } else {
        	captiontext.setVisibility(TextView.GONE);
        }
        
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue when the screen is destroyed halts its dispatchers, including any
		// image load still running.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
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
