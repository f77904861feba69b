/*
 * Fills each row of a review list from a ReportInfo: reviewer name and face image, spot name and
 * spot button, text, a flippable strip of photos, crowd level, star rating, tags and write time.
 * Rows are reused through a ViewHolder kept in the row tag, and the face image load still pending
 * from a row's earlier use is cancelled before refilling. setRequestVolley must create the
 * ImageLoader before rows with images are drawn. Rows are disabled, so taps on the face, spot
 * button and tags reach the ListView's item click listener through performItemClick, and a face
 * image answered with 302 is fetched again by getRedirectImage.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.dorvorix.android.tatsuno.Activity.ImageViewActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaUtil;

/**
 * 口コミ一覧アダプタ
 *
 */
public class ReportListAdapter extends ArrayAdapter<ReportInfo> {
    private LayoutInflater mInflater;    // レイアウトインフレーター
    private Context mContext;

    // volley用
    private RequestQueue   mQueue;               // リクエストキュー
    /**
     * Null until setRequestVolley runs; every image load in getView and getRedirectImage goes
     * through it.
     */
    private ImageLoader    mImageLoader;         // イメージローダー

    // コンストラクタ
    public ReportListAdapter(Context context, List<ReportInfo>objects){
        // Resource id 0 because getView inflates its own layout; the ReportInfo list is the
        // backing data.
        super(context, 0, objects);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    //リクエストキューを設定する
    public void setRequestVolley(RequestQueue queue){
        mQueue = queue;
        // Builds a fresh loader backed by a new TabiplaImageCashe on each call; rows bound
        // afterwards use the latest one.
        mImageLoader = new ImageLoader( mQueue, new TabiplaImageCashe() );
    }

    //Redirectが必要な画像を再取得する
    private void getRedirectImage(String redirectUrl, final ImageView holderImage){
        // 画像を読み込んだ際に実行される処理を指定
        ImageListener listener = new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure of the redirected load ends in no_image; no further redirect is
                // followed.
                holderImage.setImageResource(R.drawable.no_image);
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Volley first reports an uncached image with a null bitmap, so the loading image
                // shows until the bitmap arrives.
                if (response.getBitmap() != null) {
                    // 画像を設定
                    holderImage.setImageBitmap(response.getBitmap());
                }
                else {
                    // ローディング画像
                    holderImage.setImageResource(R.drawable.loading_image);
                }

            }
        };

        //画像を取得開始
        ImageContainer container = mImageLoader.get(redirectUrl, listener);
        // Overwrites the original container so the next bind of this row cancels the redirected
        // load.
        holderImage.setTag(container);              //画像を Tag に保持

    }


    //リスト項目自体はクリック不可
    @Override
    public boolean isEnabled( int position ) {
        // No row is enabled, so the ListView never fires item clicks for whole rows; only the
        // performItemClick calls in getView reach its listener.
        return false;
    }

    // レイアウトを生成
    // ここにイベントリスナーを持たせてしまう
    @Override
    public View getView( final int position, View convertView, final ViewGroup parent ) {
        Logging.d("ReportListAdapter：" + position + "個目の getView()");

        final ViewHolder holder;
        // A new row is inflated and given a holder stored in its tag; a reused row reads the
        // holder back from that tag.
        if ( null == convertView ) {
            // 各行のビューを生成
            convertView = mInflater.inflate( R.layout.report_list_one_item, null );

            //ユーザ画像
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_report_user);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        // 以前読み込んだ画像を Tag から取り出しキャンセル
        ImageContainer container = (ImageContainer)holder.image.getTag();
        if( null != container ){
            container.cancelRequest();
        }


        // 位置に基づいたデータを有するアイテムを取得
        final ReportInfo item = getItem(position);

        // For a null item the view is returned without being filled.
        if(null != item){
            // 画像を読み込んだ際に実行される処理を指定
            final ViewHolder holderForListener = holder;
            ImageListener listener = new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //302か？
                    if(error.networkResponse != null && error.networkResponse.statusCode == 302){
                        String redirectUrl = error.networkResponse.headers.get("Location");
                        if(redirectUrl != null && redirectUrl.length() > 0){
                            Logging.e("redirectUrl=" + redirectUrl);
                            getRedirectImage(redirectUrl, holderForListener.image);
                        }
                        else{
                            holderForListener.image.setImageResource(R.drawable.no_image);
                        }
                    }
                    else {
                        // エラー時はエラー画像表示
                        holderForListener.image.setImageResource(R.drawable.no_image);
                    }
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        // 画像を設定
                        holderForListener.image.setImageBitmap(response.getBitmap());
                    }
                    else {
                        // ローディング画像
                        holderForListener.image.setImageResource(R.drawable.loading_image);
                    }
                }
            };
            //////////////////////////////////////////////////////////////
            ////ユーザ情報
            //名前表示
            TextView name = (TextView)convertView.findViewById(R.id.text_report_user_name);
            // Without users the name falls back to a fixed placeholder and the face shows no_image
            // without starting a load.
            if(null != item.users){
                //名前をセットする。
                name.setText( item.users.name + mContext.getString(R.string.report_user_name_add) );

                //ユーザ顔画像取得
                final String imageUrl = item.users.picture_url;
                ImageContainer imageContainer = mImageLoader.get(imageUrl, listener);
                // Storing the container in the tag makes the cancel step near the top of getView
                // work for this load.
                holder.image.setTag(imageContainer);                    //画像を Tag に保持

                //顔画像クリックイベント
                holder.image.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ((ListView)parent).performItemClick(v, position, v.getId());
                    }
                });
            }else{
                holder.image.setImageResource(R.drawable.no_image);
                name.setText( "XXXX" + mContext.getString(R.string.report_user_name_add));
            }

            //Spot名を表示する
            TextView title = (TextView)convertView.findViewById(R.id.text_report_spot_name);
            title.setText(item.title);

            //スポットボタン
            Button btn = (Button)convertView.findViewById(R.id.btn_spot_select);
            // A spot_id of 0 hides the button; otherwise it is shown and forwards taps the same
            // way as the face image.
            if(item.spot_id == 0){
                btn.setVisibility(View.GONE);
            }else{
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ((ListView)parent).performItemClick(v, position, v.getId());
                    }
                });
            }

            //メッセージを表示
            TextView comment = (TextView)convertView.findViewById(R.id.text_report_message);
            comment.setText(item.contents);

            ////////////////////////////////////////////////////
            //イメージを表示する。
            LinearLayout llImageViewFlipper = (LinearLayout)convertView.findViewById(R.id.linear_layout_report_image_view);
            if(item.images.size() > 0){
                final ViewFlipper imageViewFlipper = (ViewFlipper)convertView.findViewById(R.id.viewflipper_report_image_view);
                // Emptied first because a recycled row would otherwise keep the previous item's
                // photos and add these after them.
                imageViewFlipper.removeAllViews();

                final ImageView prevImage = (ImageView)convertView.findViewById(R.id.image_report_image_view_prev);
                final ImageView nextImage = (ImageView)convertView.findViewById(R.id.image_report_image_view_next);


                // With one photo the arrows are INVISIBLE rather than GONE, so they keep their
                // space and the layout does not shift.
                if(item.images.size() == 1){
                    prevImage.setVisibility(View.INVISIBLE);
                    nextImage.setVisibility(View.INVISIBLE);
                }
                else{
                    prevImage.setVisibility(View.VISIBLE);
                    nextImage.setVisibility(View.VISIBLE);
                }

                // Each photo gets its own inflated page with the stock listener, loading_image
                // then no_image on error, and a tap that opens ImageViewActivity with that photo's
                // path_middle URL and the review title.
                for(int i=0; i < item.images.size(); i++){
                    LinearLayout imageLayout = (LinearLayout)mInflater.inflate(R.layout.report_image_one_item, null);

                    final ImageView image = (ImageView) imageLayout.findViewById(R.id.image_report_image_one_item);

                    // 画像を読み込んだ際に実行される処理を指定
                    ImageListener mainListener = ImageLoader.getImageListener(image, R.drawable.loading_image, R.drawable.no_image);
                    String imageUrl = item.images.get(i).path_middle;

                    //画像の取得処理開始
                    mImageLoader.get(imageUrl, mainListener);

                    imageViewFlipper.addView(imageLayout);

                    //イメージタップ時にイメージ表示のパラメータ設定
                    final String putImageUrl = item.images.get(i).path_middle;
                    final String putImageTitle = item.title;
                    image.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View v) {

                            //画像表示画面を起動
                            Intent intent = new Intent(mContext, ImageViewActivity.class);
                            intent.putExtra("image_url", putImageUrl);
                            intent.putExtra("image_title", putImageTitle);
                            intent.setAction( "android.intent.action.VIEW" );
                            mContext.startActivity(intent);
                        }

                    });
                }

                //左向き矢印でイメージを切り替える
                prevImage.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // ViewFlipper wraps around: with three photos, previous from the first
                        // shows the third.
                        imageViewFlipper.showPrevious();
                    }
                });

                //右向き矢印でイメージを切り替える
                nextImage.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Next from the last photo wraps back to the first.
                        imageViewFlipper.showNext();
                    }
                });

                llImageViewFlipper.setVisibility(View.VISIBLE);
            }
            else{
                llImageViewFlipper.setVisibility(View.GONE);
            }

            /////////////////////////////////////////////////////////////
            //混雑ランク
            LinearLayout crowdRankLineaLayout = (LinearLayout)convertView.findViewById(R.id.linear_layout_report_list_crowd_rank_main);
            // 0 hides the crowd row; 1 to 4 each pick their own drawable, and any other non-zero
            // value, such as 5 or 9, falls to conzatu5.
            if(item.crowd_rank != 0){
                crowdRankLineaLayout.setVisibility(View.VISIBLE);
                ImageView crowdRankImage = (ImageView)convertView.findViewById(R.id.image_report_list_crowd_rank_image);
                if(item.crowd_rank == 1){
                    crowdRankImage.setImageResource(R.drawable.conzatu1);
                }
                else if(item.crowd_rank == 2){
                    crowdRankImage.setImageResource(R.drawable.conzatu2);
                }
                else if(item.crowd_rank == 3){
                    crowdRankImage.setImageResource(R.drawable.conzatu3);
                }
                else if(item.crowd_rank == 4){
                    crowdRankImage.setImageResource(R.drawable.conzatu4);
                }
                else{
                    crowdRankImage.setImageResource(R.drawable.conzatu5);
                }
            }
            else{
                //混雑度がない場合は表示しない
                crowdRankLineaLayout.setVisibility(View.GONE);
            }

            /////////////////////////////////////////////////////////////
            //評価
            //星の数
            RatingBar bar = (RatingBar)convertView.findViewById(R.id.ratingBar_report_list_estimate_rank);
            // Indicator mode makes the bar display-only, five stars wide, showing the rank as a
            // float.
            bar.setIsIndicator(true);
            bar.setNumStars(5);

            float rating = Float.valueOf(item.estimate_rank);
            bar.setRating(rating);

            //評価ランク表記
            TextView estimateRank = (TextView)convertView.findViewById(R.id.text_report_list_estimate_rank);
            // The same rank is turned into text and passed through TabiplaUtil.changeRankNumber
            // for the label beside the stars.
            String rank = TabiplaUtil.changeRankNumber(String.valueOf(item.estimate_rank));
            estimateRank.setText(rank);

            // タグ表示 ////////
            LinearLayout tagsLineaLayout = (LinearLayout)convertView.findViewById(R.id.linear_layout_report_list_tag_main);
            // An empty tag list hides the whole tag row; otherwise the first tag is always shown.
            if(item.tags.size() > 0){
                //表示する
                tagsLineaLayout.setVisibility(View.VISIBLE);

                //1個目のタグ表示
                String tag1 = "<u>" + item.tags.get(0).name + "</u>";
                TextView tag1Text = (TextView)convertView.findViewById(R.id.text_report_list_tag1);
                // Wrapping the name in u tags and parsing it with Html.fromHtml underlines it; a
                // tap is forwarded like the face image.
                Spanned spanTag1 = Html.fromHtml(tag1);
                tag1Text.setText(spanTag1);
                tag1Text.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ((ListView)parent).performItemClick(v, position, v.getId());
                    }
                });
                tag1Text.setVisibility(View.VISIBLE);

                //2個目のタグ表示
                TextView tag2Text = (TextView)convertView.findViewById(R.id.text_report_list_tag2);
                // The second tag shows only when there are exactly two; with three or more, only
                // the first is displayed.
                if(item.tags.size() == 2){
                    //2個ある
                    Spanned spanTag2 = Html.fromHtml("<u>" + item.tags.get(1).name + "</u>");
                    tag2Text.setText(spanTag2);
                    tag2Text.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            ((ListView)parent).performItemClick(v, position, v.getId());
                        }
                    });
                    tag2Text.setVisibility(View.VISIBLE);
                }
                else{
                    //2個目は表示しない
                    tag2Text.setVisibility(View.GONE);
                }
            }
            else{
                //タグがないので、タグ表示を削除
                tagsLineaLayout.setVisibility(View.GONE);
            }

            /////////////////////////////////////////////////////////////
            //書き込み日付
            String pattern = "yyyy-MM-dd'T'HH:mm:ss";
            // タイムゾーンも指定できるので日本時間に変換可能
            /** SimpleDateFormat の生成 */
            SimpleDateFormat sdf = new SimpleDateFormat( pattern);
            //日本のタイムゾーンを取得して変換
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

            // write_at is read as Tokyo time in the yyyy-MM-dd'T'HH:mm:ss form; parse ignores any
            // text after the seconds, and text it cannot read hides the date line.
            TextView dateText = (TextView)convertView.findViewById(R.id.text_report_update_date);
            try {
                Date date = sdf.parse(item.write_at);

                // This formatter uses the device's default zone, so on a device set to another
                // zone the shown time is moved by the difference from Tokyo.
                SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                dateText.setText( mContext.getString(R.string.report_write_at_title) + sdfNew.format(date));
                dateText.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                //エラーの場合は表示しない
                dateText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds only the face image; every other view is looked up with findViewById on each bind.
     */
    private class ViewHolder{
        ImageView image;        //ユーザ顔画像
    }

}
