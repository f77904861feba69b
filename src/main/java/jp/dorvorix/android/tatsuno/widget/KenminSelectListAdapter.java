/*
 * Shows each KenminInfo with its first image, its name and a checkbox. The box is checked when the
 * item's id appears in the list given to setKenminIds. Both setRequestVolley and setKenminIds must
 * be called before the first row is drawn, because getView uses the ImageLoader and reads the id
 * list's size. The adapter keeps the caller's list itself, so ids the caller adds or removes show
 * on the next redraw.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.KenminInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class KenminSelectListAdapter extends ArrayAdapter<KenminInfo> {

	private LayoutInflater mInflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	private int mKneminId1 = 0;
	private int mKneminId2 = 0;
	private int mKneminId3 = 0;
	private ArrayList<Integer> mKenminIds = null;

	public KenminSelectListAdapter(Context context, ArrayList<KenminInfo> spotList) {
		super(context, 0, spotList);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Creates the ImageLoader, with a TabiplaImageCashe as its cache, that getView calls for each
	 * row's image.
	 */
	public void setRequestVolley(RequestQueue queue) {
		mQueue = queue;
		mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
	}

	/**
	 * mKenminIds starts as null, and getView calls size() on it for every row, so this call must
	 * come first.
	 */
	public void setKenminIds(ArrayList<Integer> kenminIds) {
		mKenminIds = kenminIds;
	}

	private class ViewHolder {
		ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Logging.d("KenminSelectListAdapter：" + position + "個目の getView()");
		final ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.kenmin_select_list_one_item, null);

			holder = new ViewHolder();

			// 県民画像
			holder.image = (ImageView) convertView
					.findViewById(R.id.image_kenmin_select_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 前の画像のリクエストをキャンセル
		ImageContainer previousRequest = (ImageContainer) holder.image.getTag();
		// Cancels the image load this reused row began for its previous position, so it cannot
		// replace the current image.
		if (previousRequest != null) {
			previousRequest.cancelRequest();
		}

		// 県民情報
		KenminInfo item = getItem(position);

		if (item != null) {

			// Shows loading_image during the request and no_image if it fails.
			ImageListener listener = ImageLoader.getImageListener(holder.image,
					R.drawable.loading_image, R.drawable.no_image);

			// images must hold at least one entry. Only a null path_small takes the placeholder
			// branch; an empty string is still requested.
			if (item.images.get(0).path_small != null) {
				String imageUrl = item.images.get(0).path_small;
				holder.image.setTag(mImageLoader.get(imageUrl, listener));
			} else {
				holder.image.setImageResource(R.drawable.no_image);
			}

			// 県民名
			TextView title = (TextView) convertView
					.findViewById(R.id.text_kenmin_select_name);
			title.setText(item.name);

			// チェックボックス
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_kenmin_select);

			// 県民IDが選択済みIDに含まれていたらチェック
			boolean hit = false;
			// Scans every selected id in turn. For example, ids [3, 7] with item.id 7 set hit to
			// true.
			for (int i = 0; i < mKenminIds.size(); i++) {
				if (mKenminIds.get(i) == item.id) {
					hit = true;
				}
			}
			// The box is set on both branches so a reused row never keeps the check state of its
			// earlier item.
			if (hit == true) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}

		return convertView;
	}
}
