/*
 * Binds each EventSpotInfo to a row from event_spot_list_one_item that shows the spot's small
 * image, its name and its description. Each row keeps a ViewHolder as its tag. The ImageView keeps
 * its pending Volley ImageContainer as its tag, which getView cancels first so a reused row never
 * gets an image meant for its earlier position. setRequestVolley has to run before rows with
 * images are drawn. A tap on the row's main LinearLayout is passed to the parent ListView as an
 * item click.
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
import jp.dorvorix.android.tatsuno.bean.EventSpotInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class EventSpotListAdapter extends ArrayAdapter<EventSpotInfo> {

	private LayoutInflater mInflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public EventSpotListAdapter(Context context, List<EventSpotInfo> objects) {
		super(context, 0, objects);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Creates the ImageLoader that getView uses, backed by a TabiplaImageCashe. Rows with images
	 * need this call to have run first.
	 */
	public void setRequestVolley(RequestQueue queue) {
		mQueue = queue;
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
	}

	/**
	 * Keeps the ImageView lookup so a recycled row does not repeat it.
	 */
	private class ViewHolder {
		ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Logging.d("EventListAdapter：" + position + "個目の getView()");
		final ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater
					.inflate(R.layout.event_spot_list_one_item, null);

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
		// The old request would otherwise keep running and could draw into this reused ImageView
		// after the new item is bound.
		if (previousRequest != null) {
			previousRequest.cancelRequest();
		}

		EventSpotInfo item = getItem(position);

		if (item != null) {

			// Shows loading_image until the bitmap arrives and no_image if the load fails.
			ImageListener listener = ImageLoader.getImageListener(holder.image,
					R.drawable.loading_image, R.drawable.no_image);

			// Only pathSmall is loaded. With no image object or an empty path, the placeholder is
			// set directly and no request is made.
			if (item.eventSpotImage != null
					&& item.eventSpotImage.pathSmall.length() > 0) {
				// Keeping the container as the tag lets the cancel step above reach it on the next
				// bind.
				holder.image.setTag(mImageLoader.get(item.eventSpotImage.pathSmall,
						listener));
			} else {
				holder.image.setImageResource(R.drawable.no_image);
			}

			// スポット名
			TextView eventSpotTitle = (TextView) convertView
					.findViewById(R.id.textView_event_spot_name);
			// spotName must be non-null. An empty name clears the text from the view's previous
			// use.
			if (item.spotName.length() > 0) {
				eventSpotTitle.setText(item.spotName);
			} else {
				eventSpotTitle.setText("");
			}

			// 説明文
			TextView eventSpotContent = (TextView) convertView
					.findViewById(R.id.textView_event_spot_contents);
			// The literal text "null" is treated like an empty description. Like the name, this
			// view is always reset, to "" when there is nothing to show.
			if (item.description.length() > 0
					&& item.description.equals("null") == false) {
				eventSpotContent.setText(item.description);
			} else {
				eventSpotContent.setText("");
			}

			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_event_spot_one_item_main);
			// The listener is set again on each bind so it carries the current position. The
			// ListView receives the tapped layout, this position and the layout's view id. This
			// requires the parent to be a ListView.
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
