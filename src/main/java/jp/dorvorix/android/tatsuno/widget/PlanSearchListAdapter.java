/*
 * Binds each plan search result, held as raw JSON text, into a row with the plan title, the
 * author's icon and up to four spot photos, and wires taps on these to the user, image and plan
 * detail screens. getView parses the row's JSON into a PlanInfo and clears whatever a recycled row
 * still shows. It then starts Volley loads through the ImageLoader built in setRequestVolley, so
 * that method has to run before any row with an icon or spot image is drawn. The icon's pending
 * load is kept in the icon view's tag so it can be cancelled when the row is reused, and a 302
 * answer for the icon leads to a second load through getRedirectImage.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.dorvorix.android.tatsuno.Activity.ImageViewActivity;
import jp.dorvorix.android.tatsuno.Activity.PlanDetailDisplayActivity;
import jp.dorvorix.android.tatsuno.Activity.UserInfoActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.PlanInfo;
import jp.dorvorix.android.tatsuno.bean.PlanSpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilPlan;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プラン検索結果一覧アダプタ
 *
 */
public class PlanSearchListAdapter extends ArrayAdapter<String> {
    private LayoutInflater mInflater;    // レイアウトインフレーター
    private Context mContext;            // コンテキスト

    // volley用
    private RequestQueue mQueue;                // リクエストキュー
    /**
     * Null until setRequestVolley runs; getView uses it for every icon and spot image load, and
     * getRedirectImage uses it for redirected icons.
     */
    private ImageLoader mImageLoader;           // イメージローダー

    // コンストラクタ
    public PlanSearchListAdapter(Context context, List<String>objects){
        // Resource id 0 is passed because getView inflates its own layout and never uses a default
        // ArrayAdapter view; the list of JSON strings is the backing data.
        super(context, 0, objects);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    //リクエストキューを設定する
    public void setRequestVolley(RequestQueue queue){
        mQueue = queue;
        // Builds a fresh loader backed by a new TabiplaImageCashe on every call; rows bound
        // afterwards use the latest loader.
        mImageLoader = new ImageLoader( mQueue, new TabiplaImageCashe() );
    }

    //リスト項目自体はクリック不可
    @Override
    public boolean isEnabled( int position ) {
        // Returning false for every position makes whole rows unselectable and unclickable, so
        // only the inner views given listeners in getView react to taps.
        return false;
    }

    // レイアウトを生成
    // ここにイベントリスナーを持たせてしまう
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        Logging.d("ReportListAdapter：" + position + "個目の getView()");
        // Row views are reused, so the code below resets the icon and the spot slots before
        // filling them; without these resets a row would keep the previous plan's images or click
        // targets.
        if ( null == convertView ) {
            // 各行のビューを生成
            convertView = mInflater.inflate(R.layout.plan_search_list_one_item, null);
        }

        // 位置に基づいたデータを有するアイテムを取得
        final String itemString = getItem(position);
        JsonUtilPlan jsonPlan = new JsonUtilPlan();
        JSONObject planJson = null;
        // On malformed JSON the exception is only printed and planJson stays null, and that null
        // is handed to getPlanInfo as is.
        try {
            planJson = new JSONObject(itemString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final PlanInfo item = jsonPlan.getPlanInfo(planJson);

        //タイトルを探す
        TextView title = (TextView) convertView.findViewById(R.id.text_plan_title);
        title.setText(item.title);

        ////////////////////////////////////////////////////
        //ユーザアイコンを設定する
        ImageView userIcon = (ImageView) convertView.findViewById(R.id.image_user);
        // A recycled icon may still hold the ImageContainer of a load started for an earlier row;
        // cancelling it keeps that late result from being drawn on this row's icon.
        if (userIcon.getTag() instanceof ImageContainer) {
            ((ImageContainer) userIcon.getTag()).cancelRequest();
        }
        // Tag, image and click listener are cleared so that a plan without users or without a
        // picture URL shows an empty icon that does nothing on tap.
        userIcon.setTag(null);
        userIcon.setImageDrawable(null);
        userIcon.setOnClickListener(null);
        if(null != item.users){
            // An empty picture_url skips both the load and the click handler.
            if(item.users.picture_url.length() > 0 ){
                final ImageView userImage = (ImageView) convertView.findViewById(R.id.image_user);
                // 画像を読み込んだ際に実行される処理を指定
                ImageListener listener = new ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // For a 302 with a non-empty Location header the icon is fetched again
                        // from that address; any other failure, or a 302 without a usable
                        // Location, shows no_image.
                        if(error.networkResponse != null && error.networkResponse.statusCode == 302){
                            String redirectUrl = error.networkResponse.headers.get("Location");
                            if(redirectUrl != null && redirectUrl.length() > 0){
                                Logging.e("redirectUrl=" + redirectUrl);
                                getRedirectImage(redirectUrl, userImage);
                            }
                            else{
                                userImage.setImageResource(R.drawable.no_image);
                            }
                        }
                        else {
                            // エラー時はエラー画像表示
                            userImage.setImageResource(R.drawable.no_image);
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // Volley first calls this at once with a null bitmap when the image is not
                        // cached, so the loading placeholder shows until a later call brings the
                        // bitmap.
                        if (response.getBitmap() != null) {
                            // 画像を設定
                            userImage.setImageBitmap(response.getBitmap());
                        }
                        else {
                            // ローディング画像
                            userImage.setImageResource(R.drawable.loading_image);
                        }
                    }
                };

                //画像の取得処理開始
                String imageUrl = item.users.picture_url;
                // The container goes into the tag so the cancel step above can stop this load when
                // the view is bound again.
                userImage.setTag(mImageLoader.get(imageUrl, listener));

                //ユーザアイコンをクリックしたときの処理
                userImage.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        //PlanのユーザIDで、Intentを起動する
                        Intent intent = new Intent(mContext, UserInfoActivity.class);

                        Bundle data = new Bundle();
                        // The tap opens UserInfoActivity with the plan's user_id as the only
                        // extra.
                        data.putInt("user_id", item.user_id);

                        intent.putExtras(data);

                        mContext.startActivity(intent);
                    }

                });
            }
        }
        ///////////////////////////////////////////////////////////////

        ///////////////////////////////////////////////////////////////
        ///イメージのリストを作成する
        int[] spotImageIds = { R.id.image_plan_spot_main, R.id.image_plan_spot_sub1, R.id.image_plan_spot_sub2, R.id.image_plan_spot_sub3 };
        // All four slots are emptied first, so when the plan has fewer images the unused slots
        // stay blank instead of showing a previous plan's photos.
        for (int spotImageId : spotImageIds) {
            ImageView spotSlot = (ImageView) convertView.findViewById(spotImageId);
            spotSlot.setImageDrawable(null);
            spotSlot.setOnClickListener(null);
        }
        ArrayList<PlanSpotInfo> imageList = new ArrayList<PlanSpotInfo>();
        //スポット画像を生成
        if(null != item.planSpotInfo){
            for(int i=0; i < item.planSpotInfo.size(); i++){
                // Spots with an empty imageURL are dropped; only spots with a URL compete for the
                // four slots.
                if(item.planSpotInfo.get(i).imageURL.length() > 0){
                    imageList.add(item.planSpotInfo.get(i));
                }
            }

            //イメージリストをランダムに入れ替え
            if(imageList.size() > 1){
                // Shuffled on every getView call, so the spot shown in each slot can change
                // whenever the row is rebound. With six spots of which two lack a URL, the four
                // left fill every slot in random order; with only two, main and sub1 get images
                // and sub2 and sub3 stay blank.
                Collections.shuffle(imageList);
            }

            // Each of the four blocks below fills one slot from shuffled index 0 to 3, gated by
            // the list size, and opens ImageViewActivity with that spot's URL and title on tap.
            if(imageList.size() > 0){
                ImageView spotImage = (ImageView) convertView.findViewById(R.id.image_plan_spot_main);

                // 画像を読み込んだ際に実行される処理を指定
                ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.loading_image, R.drawable.no_image);
                String imageUrl = imageList.get(0).imageURL;
                final String imageTitle = imageList.get(0).title;

                //画像の取得処理開始
                mImageLoader.get(imageUrl, listener);
                // Copied into a final local so the anonymous click listener can capture it.
                final String itemImageUrl = imageUrl;

                spotImage.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        //画像表示画面を起動
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        intent.putExtra("image_url", itemImageUrl);
                        intent.putExtra("image_title", imageTitle);
                        intent.setAction( "android.intent.action.VIEW" );
                        mContext.startActivity(intent);                     }

                });
            }

            // Second slot, filled only when at least two spots have an image URL.
            if(imageList.size() > 1){
                ImageView spotImage = (ImageView) convertView.findViewById(R.id.image_plan_spot_sub1);

                // 画像を読み込んだ際に実行される処理を指定
                ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.loading_image, R.drawable.no_image);
                String imageUrl = imageList.get(1).imageURL;
                final String imageTitle = imageList.get(1).title;

                //画像の取得処理開始
                mImageLoader.get(imageUrl, listener);
                final String itemImageUrl = imageUrl;

                spotImage.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        //画像表示画面を起動
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        intent.putExtra("image_url", itemImageUrl);
                        intent.putExtra("image_title", imageTitle);
                        intent.setAction( "android.intent.action.VIEW" );
                        mContext.startActivity(intent);                     }

                });
            }

            if(imageList.size() > 2){
                ImageView spotImage = (ImageView) convertView.findViewById(R.id.image_plan_spot_sub2);

                // 画像を読み込んだ際に実行される処理を指定
                ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.loading_image, R.drawable.no_image);
                String imageUrl = imageList.get(2).imageURL;
                final String imageTitle = imageList.get(2).title;

                //画像の取得処理開始
                mImageLoader.get(imageUrl, listener);
                final String itemImageUrl = imageUrl;

                spotImage.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        //画像表示画面を起動
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        intent.putExtra("image_url", itemImageUrl);
                        intent.putExtra("image_title", imageTitle);
                        intent.setAction( "android.intent.action.VIEW" );
                        mContext.startActivity(intent);                     }

                });
            }

            // Fourth slot; spots past the fourth position in the shuffled list are never shown.
            if(imageList.size() > 3){
                ImageView spotImage = (ImageView) convertView.findViewById(R.id.image_plan_spot_sub3);

                // 画像を読み込んだ際に実行される処理を指定
                ImageListener listener = ImageLoader.getImageListener(spotImage, R.drawable.loading_image, R.drawable.no_image);
                String imageUrl = imageList.get(3).imageURL;
                final String imageTitle = imageList.get(3).title;

                //画像の取得処理開始
                mImageLoader.get(imageUrl, listener);
                final String itemImageUrl = imageUrl;

                spotImage.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        //画像表示画面を起動
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        intent.putExtra("image_url", itemImageUrl);
                        intent.putExtra("image_title", imageTitle);
                        intent.setAction( "android.intent.action.VIEW" );
                        mContext.startActivity(intent);                     }

                });
            }
        }

        ///////////////////////////////////////////////
        //このプランを見るボタン
        LinearLayout displayPlanButton = (LinearLayout) convertView.findViewById(R.id.linear_layout_plan_search_button);
        // Set on every bind, replacing the listener left from the plan this view showed before.
        displayPlanButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Logging.d("このプランを見るボタンがクリックされた");

                Bundle data = new Bundle();
                // The unparsed JSON text of this row is passed, not the PlanInfo built from it.
                data.putString("plans", itemString);

                Intent intent = new Intent(mContext, PlanDetailDisplayActivity.class );
                intent.putExtras(data);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    ///Redirectのある画像は再取得しないと取得できない
    private void getRedirectImage(String redirectUrl, final ImageView holderImage){
        // 画像を読み込んだ際に実行される処理を指定
        ImageListener listener = new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed redirected load is not followed again; any error here ends in no_image.
                holderImage.setImageResource(R.drawable.no_image);
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // A null bitmap comes first while the image is not cached, so the loading image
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
        // Replacing the tag with this container lets the next getView on the view cancel the
        // redirected load rather than the original one that already failed.
        holderImage.setTag(container);
    }
}
