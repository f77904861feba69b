/*
 * Binds the rows of a vacant-hotel search result. Each row shows the hotel thumbnail loaded
 * through Volley, the name, special text and address, a star rating with rank text, and a bookmark
 * mark. Rows are recycled through a ViewHolder whose ImageView tag carries the row's pending image
 * request, and that request is cancelled before each rebind. setRequestVolley must run before
 * binding rows with thumbnails, because it creates the ImageLoader.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.VacantHotelSearchesInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

public class VacantHotelSearchesListAdapter extends ArrayAdapter<VacantHotelSearchesInfo> {

    private LayoutInflater mInflater;

    /**
     * Null until setRequestVolley is called.
     */
    private ImageLoader mImageLoader;

    private RequestQueue mQueue;

    public VacantHotelSearchesListAdapter(Context context,
            ArrayList<VacantHotelSearchesInfo> vacantHotelSearchesInfoList) {
        // Passes layout id 0 because getView inflates its own row layout.
        super(context, 0, vacantHotelSearchesInfoList);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * ボリュームキューをセット
     * 
     * @param _ques
     *            VolleyRequest
     * 
     */
    public void setRequestVolley(RequestQueue _ques) {
        // Keeps the queue and builds the ImageLoader over it, with a TabiplaImageCashe as its
        // cache. Calling it again replaces both.
        this.mQueue = _ques;
        this.mImageLoader = new ImageLoader(this.mQueue, new TabiplaImageCashe());
    }

    /** ViewHolder 画像 */
    private class ViewHolder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logging.d("SpotListAdapter：" + position + "個目の getView()");
        ViewHolder holder;
        // Inflates only when no recycled row is given. The holder saves the thumbnail lookup on
        // later binds.
        if (convertView == null) {
            convertView = this.mInflater.inflate(
                    R.layout.spot_list_one_item_vacant_hotel_search, null);

            holder = new ViewHolder();

            holder.image = (ImageView) convertView
                    .findViewById(R.id.image_spot_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cancels the previous position's pending fetch, so its bitmap cannot land in this reused
        // row.
        ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer) holder.image.getTag();
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }

        VacantHotelSearchesInfo item = (VacantHotelSearchesInfo) getItem(position);
        if (item != null) {

            // ここで取得する
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image,
                    R.drawable.loading_image, R.drawable.no_image);

            // Resets the image first, so a hotel with no URL never keeps a recycled row's picture.
            // A non-empty URL then shows loading_image, followed by the fetched bitmap or no_image
            // through the listener.
            holder.image.setImageResource(R.drawable.no_image);
            if (item.hotel_thumbnail_url != null) {
                if (item.hotel_thumbnail_url.length() > 0) {
                    String spotImageUrl = item.hotel_thumbnail_url;
                    // Stores the container as the tag so the next rebind can cancel it.
                    holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
                }
            }

            TextView title = (TextView) convertView
                    .findViewById(R.id.text_spot_name);
            title.setText(item.hotel_name);

            TextView contents = (TextView) convertView
                    .findViewById(R.id.text_spot_contents);
            contents.setText(item.hotel_special);

            TextView address = (TextView) convertView
                    .findViewById(R.id.text_spot_address);
            // Joins the two address parts with no separator between them.
            address.setText(item.address1 + item.address2);

            RatingBar bar = (RatingBar) convertView.findViewById(R.id.ratingBar_spot_estimate_rank);
            bar.setIsIndicator(true);
            bar.setNumStars(5);
            float rating = 0;
            // An empty estimate_rank or the literal text null gives 0 stars. Any other value is
            // parsed with Float.valueOf, so "4" fills four of the five stars; the value must be
            // numeric.
            if (!item.estimate_rank.equals("") && !item.estimate_rank.equals("null")) {
                rating = Float.valueOf(item.estimate_rank);
            }
            bar.setRating(rating);
            TextView estimateRank = (TextView) convertView
                    .findViewById(R.id.text_spot_estimate_rank);
            // The label is formatted by TabiplaUtil.changeRankNumber from the raw string,
            // separately from the bar.
            String rank = TabiplaUtil.changeRankNumber(item.estimate_rank);
            estimateRank.setText(rank);

            // Sets visibility in both branches so recycled rows show the correct bookmark state
            // for this hotel's id.
            if (this.checkBookmarkSpot(item.id, convertView)) {
                ImageView bookmarkImage = (ImageView) convertView.findViewById(R.id.image_spot_list_bookmark);
                bookmarkImage.setVisibility(View.VISIBLE);
            } else {
                ImageView bookmarkImage = (ImageView) convertView.findViewById(R.id.image_spot_list_bookmark);
                bookmarkImage.setVisibility(View.GONE);
            }
        }

        return convertView;

    }

    /**
     * スポットがお気に入り済みチェック
     *
     * @param _spotId
     *            スポットID
     * @param _view
     *            ビュー
     *
     * @return true お気に入り済 / false 対象外
     */
    private boolean checkBookmarkSpot(int _spotId, View _view) {

        // The row's application context must be a TabiplaApplication, which holds the bookmark
        // check.
        TabiplaApplication app = (TabiplaApplication) _view.getContext().getApplicationContext();
        return app.checkBookmark(_spotId);
    }

}
