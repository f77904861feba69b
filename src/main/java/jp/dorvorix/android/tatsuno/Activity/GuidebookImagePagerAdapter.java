/*
 * Supplies ViewPager pages for a guidebook, each with a title and an image loaded through Volley's
 * ImageLoader; tapping the image opens ImageWebViewActivity with the large image URL and the
 * title. The queue, the item list and the GuidebookInfo must all be set before the pager asks for
 * pages, because instantiateItem and getCount use them without null checks. Titles are taken from
 * the guidebook items in reverse order, while image URLs are taken from the item list in forward
 * order. The item count is also copied into a static field that N() returns.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.GuidebookInfo;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;

public class GuidebookImagePagerAdapter extends PagerAdapter{
   // スライドとして表示させるデータセット
	private ArrayList<Map<String, Object>> items;

	private LayoutInflater inflater = null;
	private Context context = null;
	
	//何枚有るかの変数
	private static int itemSize = -1;
	
	/** 画像を取得するためのキュー */
	private RequestQueue mQueue;
    private ImageLoader mImageLoader;
	//攻略本の情報を持ったクラス
    private GuidebookInfo mGuidebookInfo;
	
    //コンストラクタ
    public GuidebookImagePagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    //キューを設定
    public void setRequestVolley(RequestQueue queue){
    	mQueue = queue;
    	// The loader is only created here, so instantiateItem needs this call to have happened
    	// first.
    	mImageLoader = new ImageLoader(mQueue, new TabiplaImageCashe());
    }
    
    public void setListData(ArrayList<Map<String, Object>> data){
    	Logging.d("setListData() called. size="+data.size());
    	//リストを追加
    	this.items = data;
    }
    
    //攻略本の情報設定
    public void setGuidebookInfoData(GuidebookInfo guidebookInfo){
    	mGuidebookInfo = guidebookInfo;
    }

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		Logging.d("instantiateItem() called. position="+String.valueOf(position));

		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.guidebook_slide_image_one_item, null);

		//リストデータを取得
		itemSize = items.size();

		//表示するページのインデックス(逆順)
		int count = mGuidebookInfo.guidebook_page - 1 - position;
		//title
		final String title = mGuidebookInfo.guidebook_name + mGuidebookInfo.guidebook_items.get(count).page_name;
		//タイトルの設定
		TextView titleView = (TextView)layout.findViewById(R.id.text_title);
		titleView.setText(title);

		//画像のURL取得
		Map<String, Object> settingData = items.get(position);
		// Each map must hold "viewImage" and "viewImageLarge"; a missing key makes toString()
		// throw NullPointerException.
		final String imageUrl = settingData.get("viewImage").toString();
		final String imageUrlLarge = settingData.get("viewImageLarge").toString();
		
		//画像ビューの設定
		final ViewHolder holder = new ViewHolder();
		holder.image = (ImageView)layout.findViewById(R.id.img_scroll);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logging.d("ImageView onClick() position="+position);

				//画像表示画面に画像のURLを送る
				//インテント生成
               	Bundle bundle = new Bundle();
               	bundle.putString("image_url",imageUrlLarge);
               	bundle.putString("image_title",title);
               	Intent intent = new Intent(context,ImageWebViewActivity.class);
               	intent.putExtras(bundle);
   	            //アクティビティの起動
   	            context.startActivity(intent);
			}
		});
		holder.image.setVisibility(View.VISIBLE);

		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image, R.drawable.loading_image, R.drawable.no_image);
		// The view's tag holds the ImageContainer returned by get; the listener shows
		// loading_image until the image arrives and no_image on failure.
		holder.image.setTag(mImageLoader.get(imageUrl, listener));

		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page layout itself is the key object, so a page matches only its own view.
		return view.equals(object);
	}

	//ページ数の取得
	public static int N(){
		Logging.d("N() called. size="+String.valueOf(itemSize));
		return itemSize;
	}
	
	//ホルダの設定
	private class ViewHolder {
		ImageView image;
	}
}
