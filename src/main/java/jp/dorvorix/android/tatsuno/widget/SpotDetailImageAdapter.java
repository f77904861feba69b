/*
 * Supplies image pages for a spot's detail view. Each position shows the middle-size image of one
 * ImageInfo, fetched through Volley, with its caption, or a no_image placeholder. An empty or null
 * image list still yields one placeholder page. setRequestVolley must run before the first getView
 * that loads a URL, because it creates the ImageLoader.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class SpotDetailImageAdapter extends BaseAdapter {
	final private Context mContext;
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;
	private ArrayList<ImageInfo> mImage = null;
	private String mSpotTitle = "";
	int BackResId;

	public SpotDetailImageAdapter(Activity context, ArrayList<ImageInfo> imageInfoList,
			String spotTitle) {
		mContext = context;
		mImage = imageInfoList;
		mSpotTitle = spotTitle;
	}

	/**
	 * Builds the ImageLoader on the given queue, with a TabiplaImageCashe as its image cache.
	 * Calling it again replaces both.
	 */
	public void setRequestVolley(RequestQueue _ques) {
		this.mQueue = _ques;
		this.mImageLoader = new ImageLoader(this.mQueue, new TabiplaImageCashe());
	}

	@Override
	public int getCount() {
		// Never returns 0. For example, 3 images give 3, while 0 images or a null list give 1 so
		// the placeholder page shows.
		int count = 0;
		if (this.mImage != null) {
			if (this.mImage.size() > 0) {
				count = this.mImage.size();
			} else {
				count = 1;
			}
		} else {
			count = 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, because getView reads mImage directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** ViewHolder 画像 */
	private class ViewHolder {

		ImageView image;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logging.d("SpotListAdapter：" + position + "個目の getView()");

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.spot_detail_kenmin_image_one_item, null);

			holder = new ViewHolder();

			holder.image = (ImageView) convertView
					.findViewById(R.id.image_spot_detail_kenmin_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag holds the ImageContainer from this row's last load. Cancelling it stops a
		// request made for an earlier position from landing on the reused view.
		ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer) holder.image
				.getTag();
		if (imageContainer != null) {
			imageContainer.cancelRequest();
		}

		// ここで取得する
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image,
				R.drawable.loading_image, R.drawable.no_image);

		// Stays null on a placeholder page, which hides the caption below.
		ImageInfo image = null;
		if (this.mImage != null) {
			if (this.mImage.size() > position) {
				image = this.mImage.get(position);
				String spotImageUrl = image.path_middle;
				// Keeps the new container as the tag for the next rebind. The listener shows
				// loading_image while fetching and no_image on error.
				holder.image
						.setTag(mImageLoader.get(spotImageUrl, listener));
			} else {
				holder.image.setImageResource(R.drawable.no_image);
			}
		} else {
			holder.image.setImageResource(R.drawable.no_image);
		}

		TextView captionTextView = (TextView) convertView
				.findViewById(R.id.text_spot_detail_kenmin_image_caption);
		if (image != null) {
			// An empty caption hides the text view instead of leaving a blank line.
			if (image.caption.length() > 0) {
				captionTextView.setVisibility(View.VISIBLE);
				captionTextView.setText(image.caption);
			} else {
				captionTextView.setVisibility(View.GONE);
			}
		} else {
			captionTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
