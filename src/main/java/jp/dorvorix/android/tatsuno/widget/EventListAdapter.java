/*
 * Binds each EventInfo to a row from event_list_one_item that shows a background image loaded
 * through Volley and the event name. The row keeps its ViewHolder as its tag, and the ImageView
 * keeps its pending ImageContainer as its own tag, so a recycled row can cancel its old request
 * before it starts a new one. setRequestVolley must run before any row with an image URL is drawn.
 * A tap on the image is passed to the parent ListView as an item click.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.List;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.EventInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class EventListAdapter extends ArrayAdapter<EventInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public EventListAdapter(Context context, List<EventInfo> objects) {
		super(context, 0, objects);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
	}

	/**
	 * Builds the ImageLoader that getView uses, with a TabiplaImageCashe as its cache. Until this
	 * runs, mImageLoader is null.
	 */
	public void setRequestVolley(RequestQueue queue) {
		mQueue = queue;
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
	}

	/**
	 * Holds the looked-up ImageView so a recycled row does not have to search for it again.
	 */
	private class ViewHolder {
		ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Logging.d("EventListAdapter：" + position + "個目の getView()");
		final ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.event_list_one_item, null);

			holder = new ViewHolder();

			// イベント背景画像
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageView_event_list_background);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 前の画像のリクエストをキャンセル
		ImageContainer previousRequest = (ImageContainer) holder.image.getTag();
		// Rows are reused while scrolling. Without this cancel, a slow response meant for the
		// row's old position could still fill this ImageView.
		if (previousRequest != null) {
			previousRequest.cancelRequest();
		}

		EventInfo item = getItem(position);

		if (item != null) {

			// Volley's stock listener shows loading_image while it waits and no_image if the
			// request fails.
			ImageListener listener = ImageLoader.getImageListener(holder.image,
					R.drawable.loading_image, R.drawable.no_image);

			// イベント背景画像を取得
			if (item.imageUrl != null && item.imageUrl.length() > 0) {
				// Storing the returned container on the ImageView is what lets the cancel step
				// find it the next time this view is bound.
				holder.image.setTag(mImageLoader.get(item.imageUrl, listener));
			} else {
				holder.image.setImageResource(R.drawable.no_image);
			}

			// イベント名
			TextView eventTitle = (TextView) convertView
					.findViewById(R.id.textView_event_list_title);
			// On a null or empty name the text is cleared, so it does not keep whatever the
			// recycled view last showed.
			if (item.eventName != null && item.eventName.length() > 0) {
				eventTitle.setText(item.eventName);
			} else {
				eventTitle.setText("");
			}

			// イベント背景画像 -/ クリックで、リストクリックのイベントコールバック処理に飛ばす
			final ImageView image = (ImageView) convertView
					.findViewById(R.id.imageView_event_list_background);

			// A new listener is set on every bind so it holds the current position. The ListView
			// gets the tapped image, this position and the image's view id as the row id. The cast
			// needs the parent to be a ListView.
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ListView) parent).performItemClick(v, position, v.getId());
				}
			});
		}

		return convertView;
	}
}
