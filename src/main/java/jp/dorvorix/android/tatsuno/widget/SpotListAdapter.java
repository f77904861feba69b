/*
 * Binds the rows of a spot list. Each row shows a thumbnail loaded through Volley, the spot name
 * and description, then either a star rating or a shop-search link, and a bookmark mark. getView
 * maps the item's spot_category_id into mSpotCategory and uses it twice in the same call: once for
 * the thumbnail source and once for the lower part of the row. mKenminType switches group-1 rows
 * between the rating and the shop-search link. setRequestVolley must be called before rows with
 * images are bound, because it creates the ImageLoader.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

public class SpotListAdapter extends ArrayAdapter<SpotInfo> {

    /** レイアウトインフレータ */
    private LayoutInflater mInflater;

    /** スポットカテゴリー */
    private int mSpotCategory = 0;
    /** 県民情報タイプ */
    private int mKenminType = 0;

    /**
     * Created by setRequestVolley and null until then. getView uses it for every remote thumbnail.
     */
    private ImageLoader mImageLoader;

    private RequestQueue mQueue;

    public SpotListAdapter(Context context, ArrayList<SpotInfo> spotList) {
        // Passes layout id 0 because getView inflates its own row layout.
        super(context, 0, spotList);
        // レイアウトインフレータ も生成しておきます
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    /**
     * スポットカテゴリーの指定（現在は何もしない）
     *
     * @param _category
     *            スポットカテゴリー
     *
     */
    public void setCategory(int _category) {
    }

    /**
     * 県民情報の場合、県民情報タイプをセット
     *
     * @param _kenminType
     *            県民情報タイプ(1:市民情報)
     *
     */
    public void setKenminType(int _kenminType) {
        // Read on each bind. A value of 1 makes group-1 rows show the shop-search link; any other
        // value shows the rating. Refresh the list after changing it.
        this.mKenminType = _kenminType;
    }

    /** ViewHolder 画像 */
    private class ViewHolder {

        ImageView image;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Logging.d("SpotListAdapter：" + position + "個目の getView()");
        ViewHolder holder;
        // Inflates only when no recycled row is passed. The holder caches the ImageView so later
        // binds skip that lookup.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.spot_list_one_item_kanko, null);

            holder = new ViewHolder();

            holder.image = (ImageView) convertView
                    .findViewById(R.id.image_spot_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cancels the request still pending for this view's previous position, so its bitmap
        // cannot overwrite the new row.
        ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer) holder.image.getTag();
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }

        SpotInfo item = (SpotInfo) getItem(position);
        // When there is no item, the view is returned without binding.
        if (item != null) {
            // Maps spot_category_id into display groups: 1 gives 0, 2 or 3 give 1, 4 or 5 give 2,
            // and 6 gives 3. For example, id 5 gives 2, the hotel branch. Any other id keeps the
            // value set by the previous getView call, because mSpotCategory is a field shared by
            // all rows.
            if (item.spot_category_id == 1) {
                this.mSpotCategory = 0;
            } else if (item.spot_category_id == 2 || item.spot_category_id == 3) {
                this.mSpotCategory = 1;
            } else if (item.spot_category_id == 4 || item.spot_category_id == 5) {
                this.mSpotCategory = 2;
            } else if (item.spot_category_id == 6) {
                this.mSpotCategory = 3;
            }

            // ここで取得する
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image,
                    R.drawable.loading_image, R.drawable.no_image);

            // 県民情報の場合は
            if (this.mSpotCategory == 1) {
                // Group 1 first tries the first image in kenminInfo.images. If that fails it falls
                // back to the first image in item.images, and then to no_image. A null or empty
                // level at any step moves to the next fallback.
                if (item.kenminInfo != null) {
                    if (item.kenminInfo.images != null) {
                        if (item.kenminInfo.images.size() > 0) {
                            ImageInfo image = item.kenminInfo.images.get(0);
                            String spotImageUrl = image.path_small;
                            Logging.w("111111：start");
                            // Stores the returned container as the tag, so the next rebind of this
                            // view can cancel it.
                            holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
                            Logging.w("111111：end");
                        } else {
                            if (item.images != null) {
                                if (item.images.size() > 0) {
                                    ImageInfo image = item.images.get(0);
                                    String spotImageUrl = image.path_small;
                                    Logging.w("222222：start");
                                    holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
                                    Logging.w("222222：end");
                                } else {
                                    holder.image.setImageResource(R.drawable.no_image);
                                }
                            } else {
                                holder.image.setImageResource(R.drawable.no_image);
                            }
                        }
                    } else {
                        if (item.images != null) {
                            if (item.images.size() > 0) {
                                ImageInfo image = item.images.get(0);
                                String spotImageUrl = image.path_small;
                                Logging.w("222222：start");
                                holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
                                Logging.w("222222：end");
                            } else {
                                holder.image.setImageResource(R.drawable.no_image);
                            }
                        } else {
                            holder.image.setImageResource(R.drawable.no_image);
                        }
                    }
                } else {
                    if (item.images != null) {
                        if (item.images.size() > 0) {
                            ImageInfo image = item.images.get(0);
                            String spotImageUrl = image.path_small;
                            Logging.w("222222：start");
                            holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
                            Logging.w("222222：end");
                        } else {
                            holder.image.setImageResource(R.drawable.no_image);
                        }
                    } else {
                        holder.image.setImageResource(R.drawable.no_image);
                    }
                }
            } else if (this.mSpotCategory == 2) {
                // Group 2 uses the hotel thumbnail URL, and a null or empty URL shows no_image.
                // hotelInfo itself must be non-null for items in this group.
                if (item.hotelInfo.hotel_thumbnail_url != null) {
                    if (item.hotelInfo.hotel_thumbnail_url.length() > 0) {
                        String spotImageUrl = item.hotelInfo.hotel_thumbnail_url;
                        holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
                    } else {
                        holder.image.setImageResource(R.drawable.no_image);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.no_image);
                }
            } else {
                //画像がないもの対応
                if (item.images.size() > 0) {
                    ImageInfo image = item.images.get(0);
                    String spotImageUrl = image.path_small;
                    Logging.w("333333：start");
                    holder.image.setTag(mImageLoader.get(spotImageUrl, listener));
                    Logging.w("333333：end");
                } else {
                    holder.image.setImageResource(R.drawable.no_image);
                }
            }

            TextView title = (TextView) convertView
                    .findViewById(R.id.text_spot_name);
            title.setText(item.spot_name);

            TextView contents = (TextView) convertView
                    .findViewById(R.id.text_spot_contents);
            contents.setText(item.description);

            // Repeats the group test for the lower part of the row. Only group 1 combined with
            // mKenminType 1 shows the shop-search link; every other case shows the rating.
            if (this.mSpotCategory == 1) {
                if (this.mKenminType == 1) {// 市民情報
                    LinearLayout llRank = (LinearLayout) convertView
                            .findViewById(R.id.linearLayout_spot_list_one_item_rank);
                    // Hides the rating, because this kind of row offers the shop-search link
                    // instead.
                    llRank.setVisibility(View.GONE);

                    LinearLayout llSearch = (LinearLayout) convertView
                            .findViewById(R.id.linearLayout_spot_list_one_item_search_shop);

                    // The link shows only when kenminInfo exists. Its label appends spot_count, so
                    // a count of 12 reads お店を探す 12.
                    llSearch.setVisibility(item.kenminInfo != null ? View.VISIBLE : View.GONE);

                    if (item.kenminInfo != null) {
                        TextView shopCountText = (TextView) convertView
                                .findViewById(R.id.text_spot_list_one_item_search_shop_text);
                        shopCountText.setText("お店を探す " + String.valueOf(item.kenminInfo.spot_count));

                        // Only a positive count makes the link clickable. A tap is passed to the
                        // ListView as an item click for this position, with the link's view id, so
                        // the list's item-click handler can tell it apart from a tap on the row;
                        // parent must therefore be a ListView. A count of 0 clears any listener
                        // left on a recycled row.
                        if (item.kenminInfo.spot_count > 0) {
                            llSearch.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Logging.d("onClick called.");
                                    ((ListView) parent).performItemClick(v, position,
                                            v.getId());
                                }
                            });
                        } else {
                            llSearch.setOnClickListener(null);
                        }
                    }
                } else {
                    LinearLayout llRank = (LinearLayout) convertView
                            .findViewById(R.id.linearLayout_spot_list_one_item_rank);
                    // Shows the rating block again, since a recycled row may have hidden it.
                    llRank.setVisibility(View.VISIBLE);

                    LinearLayout llSearch = (LinearLayout) convertView
                            .findViewById(R.id.linearLayout_spot_list_one_item_search_shop);
                    // Hides the shop-search link that a recycled group-1 row may have shown.
                    llSearch.setVisibility(View.GONE);

                    RatingBar bar = (RatingBar) convertView.findViewById(R.id.ratingBar_spot_estimate_rank);
                    // Set as an indicator so the user cannot change the stars.
                    bar.setIsIndicator(true);
                    bar.setNumStars(5);
                    float rating = 0;
                    // estimate_rank is a string. An empty string or the literal text null gives 0
                    // stars; otherwise Float.valueOf parses it, so "3.5" fills three and a half of
                    // the five stars. Any other text must be numeric.
                    if (!item.estimate_rank.equals("") && !item.estimate_rank.equals("null")) {
                        rating = Float.valueOf(item.estimate_rank);
                    }
                    bar.setRating(rating);
                    TextView estimateRank = (TextView) convertView
                            .findViewById(R.id.text_spot_estimate_rank);
                    // The text beside the bar comes from TabiplaUtil.changeRankNumber applied to
                    // the raw string, not from the parsed rating.
                    String rank = TabiplaUtil.changeRankNumber(item.estimate_rank);
                    estimateRank.setText(rank);
                }
            } else {
                LinearLayout llRank = (LinearLayout) convertView
                        .findViewById(R.id.linearLayout_spot_list_one_item_rank);
                llRank.setVisibility(View.VISIBLE);

                LinearLayout llSearch = (LinearLayout) convertView
                        .findViewById(R.id.linearLayout_spot_list_one_item_search_shop);
                llSearch.setVisibility(View.GONE);

                RatingBar bar = (RatingBar) convertView.findViewById(R.id.ratingBar_spot_estimate_rank);
                bar.setIsIndicator(true);
                bar.setNumStars(5);
                float rating = 0;
                // Same rule as the group-1 rating: empty or the literal null gives 0, otherwise
                // the string is parsed as a float.
                if (!item.estimate_rank.equals("") && !item.estimate_rank.equals("null")) {
                    rating = Float.valueOf(item.estimate_rank);
                }
                bar.setRating(rating);
                TextView estimateRank = (TextView) convertView
                        .findViewById(R.id.text_spot_estimate_rank);
                String rank = TabiplaUtil.changeRankNumber(item.estimate_rank);
                estimateRank.setText(rank);
            }

            // お気に入り済みならマークを表示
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

        // Reaches the Application through the row's context, which must be a TabiplaApplication;
        // that object answers the bookmark check.
        TabiplaApplication app = (TabiplaApplication) _view.getContext().getApplicationContext();
        return app.checkBookmark(_spotId);
    }

}
