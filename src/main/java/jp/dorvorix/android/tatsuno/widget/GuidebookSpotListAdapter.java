/*
 * Binds each GuidebookSpotInfo to a row from event_spot_list_one_item, the same layout the event
 * spot list inflates. Each row shows the first image's small version, the spot name and the
 * description. The row keeps a ViewHolder as its tag, and the ImageView keeps its in-flight Volley
 * ImageContainer as its tag so the request can be cancelled when the view is reused.
 * setRequestVolley must be called before rows with images are drawn. Taps on the row's main layout
 * become item clicks on the parent ListView.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.List;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.GuidebookSpotInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class GuidebookSpotListAdapter extends ArrayAdapter<GuidebookSpotInfo> {

	private LayoutInflater mInflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public GuidebookSpotListAdapter(Context context,
			List<GuidebookSpotInfo> objects) {
		super(context, 0, objects);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Creates the ImageLoader, with a TabiplaImageCashe as its cache. getView depends on it
	 * whenever an image path is present.
	 */
	public void setRequestVolley(RequestQueue queue) {
		mQueue = queue;
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
	}

	/**
	 * Keeps the ImageView lookup with the row so a recycled view skips it.
	 */
	private class ViewHolder {
		ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Logging.d("EventListAdapter：" + position + "個目の getView()");
		final ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.event_spot_list_one_item, null);

			holder = new ViewHolder();

			// イベントスポット画像
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageView_event_spot_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 前の画像のリクエストをキャンセル
		ImageContainer previousRequest = (ImageContainer) holder.image.getTag();
		// Cancels whatever this reused view was still loading for its previous position, so that
		// image cannot overwrite the new one.
		if (previousRequest != null) {
			previousRequest.cancelRequest();
		}

		GuidebookSpotInfo item = getItem(position);

		if (item != null) {

			// loading_image shows while the request runs and no_image shows on failure.
			ImageListener listener = ImageLoader.getImageListener(holder.image,
					R.drawable.loading_image, R.drawable.no_image);

			// Only the first entry of images is used. A null list, an empty list or an empty
			// path_small in that entry all fall back to no_image without a request.
			if (item.images != null && item.images.size() > 0
					&& item.images.get(0).path_small.length() > 0) {
				// The container goes on the ImageView's tag for the cancel step on the next bind.
				holder.image.setTag(mImageLoader.get(item.images.get(0).path_small, listener));
			} else {
				holder.image.setImageResource(R.drawable.no_image);
			}

			// スポット名
			TextView eventSpotTitle = (TextView) convertView
					.findViewById(R.id.textView_event_spot_name);
			// spot_name must be non-null. An empty name blanks the view.
			if (item.spot_name.length() > 0) {
				eventSpotTitle.setText(item.spot_name);
			} else {
				eventSpotTitle.setText("");
			}

			// 説明文
			TextView eventSpotContent = (TextView) convertView
					.findViewById(R.id.textView_event_spot_contents);
			// description must be non-null. Both "" and the literal string "null" leave the view
			// blank, so a reused row never keeps an older spot's text.
			if (item.description.length() > 0 && item.description.equals("null") == false) {
				eventSpotContent.setText(item.description);
			} else {
				eventSpotContent.setText("");
			}
			
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.linearLayout_event_spot_one_item_main);
			// Binds the current position into a fresh listener. The tap reaches the ListView as an
			// item click with the layout's view id as the row id.
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ListView) parent).performItemClick(v, position, v.getId());
				}
			});
		}

		return convertView;
	}
}
