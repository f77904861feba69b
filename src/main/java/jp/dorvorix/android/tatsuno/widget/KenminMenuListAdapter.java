/*
 * Lists a spot's menu products (SpotProductInfo), each with an optional recommended mark, a name,
 * a price in yen, a description and its first small image loaded through Volley. Rows are
 * display-only, because isEnabled returns false for every position. If the image request fails
 * with an HTTP 302, the listener built in getView reads the Location header and hands the new URL
 * to getRedirectImage. That method retags the ImageView with the new container, so the usual
 * cancel-on-reuse step still reaches it. setRequestVolley must be called before rows with images
 * are drawn.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.net.HttpURLConnection;
import java.util.List;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.SpotProductInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class KenminMenuListAdapter extends ArrayAdapter<SpotProductInfo> {

	private LayoutInflater mInflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public KenminMenuListAdapter(Context context, List<SpotProductInfo> objects) {
		super(context, 0, objects);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Builds the ImageLoader, backed by a TabiplaImageCashe, that both getView and
	 * getRedirectImage use.
	 */
	public void setRequestVolley(RequestQueue queue) {
		mQueue = queue;
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for all positions keeps the ListView from selecting or clicking any row.
		return false;
	}

	private class ViewHolder {
		ImageView image;
	}

	/**
	 * Loads the redirect target into holderImage. This listener does not look at status codes, so
	 * any failure here, including a second redirect, ends at no_image.
	 */
	private void getRedirectImage(String redirectUrl, final ImageView holderImage) {
		ImageListener listener = new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				holderImage.setImageResource(R.drawable.no_image);
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// A null bitmap comes with Volley's immediate callback when nothing is cached yet.
				// The loading placeholder then stays until the real response arrives.
				if (response.getBitmap() != null) {
					holderImage.setImageBitmap(response.getBitmap());
				} else {
					holderImage.setImageResource(R.drawable.loading_image);
				}
			}
		};
		// Retagging with the redirect's container means a later reuse of this row cancels this
		// request rather than the finished first one.
		holderImage.setTag(mImageLoader.get(redirectUrl, listener));
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Logging.d("KenminMenuListAdapter：" + position + "個目の getView()");
		final ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.spot_detail_kenmin_menu_one_item, null);

			holder = new ViewHolder();

			// 県民レストランメニュー画像
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageView_spot_detail_kenmin_menu_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 前の画像のリクエストをキャンセル
		ImageContainer previousRequest = (ImageContainer) holder.image.getTag();
		// Stops the request this reused view started for its previous item, so it cannot draw over
		// this item's image.
		if (previousRequest != null) {
			previousRequest.cancelRequest();
		}

		// 県民メニュー情報
		SpotProductInfo item = getItem(position);

		if (item != null) {

			// コールバックを宣言
			final ViewHolder itemHolder = holder;
			ImageListener listener = new ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Only a 302 whose Location header is non-empty starts a second request. No
					// response at all, or any other status, shows no_image.
					if (error.networkResponse != null
							&& error.networkResponse.statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						// 302のとき、リダイレクトURLを取得
						String redirectUrl = error.networkResponse.headers
								.get("Location");
						if (redirectUrl != null && redirectUrl.length() > 0) {
							Logging.e("redirectUrl=" + redirectUrl);
							getRedirectImage(redirectUrl, itemHolder.image);
						} else {
							itemHolder.image.setImageResource(R.drawable.no_image);
						}
					} else {
						itemHolder.image.setImageResource(R.drawable.no_image);
					}
				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					// Same placeholder rule as in getRedirectImage: loading_image until a bitmap
					// is delivered.
					if (response.getBitmap() != null) {
						itemHolder.image.setImageBitmap(response.getBitmap());
					} else {
						itemHolder.image.setImageResource(R.drawable.loading_image);
					}
				}
			};

			// おすすめマーク
			ImageView recommendImageView = (ImageView) convertView
					.findViewById(R.id.imageView_spot_detail_kenmin_menu_osusume_mark);
			// Only the value 1 shows the mark. Any other value, including 0, hides it with GONE so
			// it takes no space.
			if (item.recommend_flag == 1) {
				recommendImageView.setVisibility(View.VISIBLE);
			} else {
				recommendImageView.setVisibility(View.GONE);
			}

			// 県民レストランメニュー名
			TextView menuTitle = (TextView) convertView
					.findViewById(R.id.textView_spot_detail_kenmin_menu_title);
			menuTitle.setText(item.product_name);

			// 値段
			TextView priceText = (TextView) convertView
					.findViewById(R.id.textView_spot_detail_kenmin_menu_price);
			// The yen sign is appended to the number, so a price of 800 shows as 800円.
			priceText.setText(item.price + "円");

			// 説明文
			TextView description = (TextView) convertView
					.findViewById(R.id.textView_spot_detail_kenmin_menu_description);
			// description must be non-null here, because it is dereferenced before the length
			// check.
			Logging.d("description=" + item.description.toString());
			// An empty description is hidden with GONE rather than blanked. VISIBLE is set again
			// on the other branch so a reused row that hid it shows it again.
			if (item.description.length() > 0) {
				description.setText(item.description);
				description.setVisibility(View.VISIBLE);
			} else {
				description.setVisibility(View.GONE);
			}

			// 県民レストランイメージ画像
			if (item.images != null && item.images.size() > 0) {
				String menuImageUrl = item.images.get(0).path_small;
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setTag(mImageLoader.get(menuImageUrl, listener));
			} else {
				holder.image.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
