/*
 * Lists bookmarked spots (SpotInfo) with an image and the spot name. The image source depends on
 * spot_category_id: 2 and 3 use kenminInfo's first image, 4 and 5 use hotelInfo's thumbnail URL,
 * and any other value uses the spot's own first image. Images load through the ImageLoader that
 * setRequestVolley creates, so that call must come first. The pending request is kept on the
 * ImageView's tag and cancelled when the row is reused.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class MyPageBookmarkListAdapter extends ArrayAdapter<SpotInfo> {

	private LayoutInflater mInflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public MyPageBookmarkListAdapter(Context context, ArrayList<SpotInfo> spotList) {
		super(context, 0, spotList);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Builds the ImageLoader, with a TabiplaImageCashe as its cache, that each category branch in
	 * getView uses.
	 */
	public void setRequestVolley(RequestQueue queue) {
		mQueue = queue;
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
	}

	private class ViewHolder {
		ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Logging.d("MyPageBookmarkListAdapter：" + position + "個目の getView()");
		final ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.mypage_bookmark_list_one_item, null);

			holder = new ViewHolder();

			// スポット画像
			holder.image = (ImageView) convertView
					.findViewById(R.id.image_bookmark_spot_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 前の画像のリクエストをキャンセル
		ImageContainer previousRequest = (ImageContainer) holder.image.getTag();
		// Stops a request still running for the previous spot shown in this reused row, so its
		// image cannot land here.
		if (previousRequest != null) {
			previousRequest.cancelRequest();
		}

		// スポット情報
		SpotInfo item = getItem(position);

		if (item != null) {

			// A single listener serves all three branches: loading_image while waiting, no_image
			// on failure.
			ImageListener listener = ImageLoader.getImageListener(holder.image,
					R.drawable.loading_image, R.drawable.no_image);

			// スポット画像
			if (item.spot_category_id == 2 || item.spot_category_id == 3) {
				//県民の場合
				if (item.kenminInfo != null
						&& item.kenminInfo.images != null
						&& item.kenminInfo.images.size() > 0) {
					ImageInfo image = item.kenminInfo.images.get(0);
					String spotImageUrl = image.path_small;
					holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
				} else {
					holder.image.setImageResource(R.drawable.no_image);
				}
			} else if (item.spot_category_id == 4 || item.spot_category_id == 5) {
				//ホテルの場合
				if (item.hotelInfo.hotel_thumbnail_url != null
						&& item.hotelInfo.hotel_thumbnail_url.length() > 0) {
					String spotImageUrl = item.hotelInfo.hotel_thumbnail_url;
					holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
				} else {
					holder.image.setImageResource(R.drawable.no_image);
				}
			} else {
				//その他スポット
				if (item.images.size() > 0) {
					ImageInfo image = item.images.get(0);
					String spotImageUrl = image.path_small;
					holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
				} else {
					holder.image.setImageResource(R.drawable.no_image);
				}
			}

			// スポット名
			TextView title = (TextView) convertView
					.findViewById(R.id.text_spot_name);
			// The name is set on every bind so a reused row never keeps an older spot's name.
			title.setText(item.spot_name);
		}

		return convertView;
	}
}
