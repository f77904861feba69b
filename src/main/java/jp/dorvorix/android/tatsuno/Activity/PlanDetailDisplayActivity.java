/*
 * Shows one plan, passed in as a JSON string under the "plans" extra, as a vertical list: the
 * poster's picture, the title and comment, then one row per spot and per transport leg, and
 * finally the summed stay time. onCreate parses the JSON once through JsonUtilPlan and builds
 * every view in a single pass over planSpotInfo. All pictures load through one Volley queue and
 * ImageLoader. Spot rows open SpotMainActivity, and transport rows open a Google Maps route
 * between neighbouring entries. The right header button hands the same JSON string on to
 * PlanDetailMapDisplayActivity, and onDestroy stops the queue that onCreate created.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.PlanInfo;
import jp.dorvorix.android.tatsuno.bean.PlanSpotInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilPlan;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.TabiplaImageCashe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * プランの詳細を表示するクラス.
 *
 */
public class PlanDetailDisplayActivity extends TabiplaBaseActivity
implements View.OnClickListener {
	/**
	 * This activity itself; the click listeners use it to start other activities.
	 */
	private Context	mContext;			// コンテキスト
	/**
	 * The raw JSON string is kept unchanged so the right header button can forward it to the map
	 * screen, which parses it again.
	 */
	private String	mPlanString;		// プラン情報
	/**
	 * Created in onCreate and stopped in onDestroy; every image request of this screen, including
	 * redirect follow-ups, goes through it.
	 */
	private RequestQueue mQueue;
	/**
	 * Wraps mQueue with a TabiplaImageCashe; the user picture, the spot images and
	 * getRedirectImage all share this instance.
	 */
	private ImageLoader mImageLoader;
	
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
		Bundle bundle;
        String title;
        
        setContentView( R.layout.plan_detail_display );
        mContext = this;
        
        // 画像読み込みの準備を行う
        mQueue = Volley.newRequestQueue( this );
        mImageLoader = new ImageLoader( mQueue, new TabiplaImageCashe());
        // 引数の情報を取得する
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // The caller must put the plan JSON under the "plans" key; nothing here checks that it is
        // present.
        mPlanString = bundle.getString( "plans" );
        // JSONの情報を変換する
        JsonUtilPlan planUtil = new JsonUtilPlan();
        JSONObject json = null;
        try {
            // On a parse failure the exception is only printed, and json stays null when it is
            // passed to getPlanInfo.
            json = new JSONObject( mPlanString );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        // 構造体情報を取得する
        final PlanInfo planInfo = planUtil.getPlanInfo( json );
        title = planInfo.title;
        // Passes the close label, the plan title and a fixed escaped label to the base class's
        // header setup; header button clicks arrive in onClick below.
        changeHeaderLayout( getString( R.string.btn_close ), title, "\u5730\u56f3\u3092\u8868\u793a" );

        // 投稿者のユーザ画像を設定する
        if ( planInfo.users != null ) {
            // The picture request and the click to the poster's profile are set up only for a
            // non-empty picture_url; otherwise the image view keeps its layout default and gets no
            // listener here.
            if ( planInfo.users.picture_url.length() > 0 ) {
                final ImageView userImage = (ImageView)findViewById( R.id.image_user );
                ImageLoader.ImageListener mImageListener = new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        // 302リダイレクトの場合は転送先から取得する
                        if ( error.networkResponse != null && error.networkResponse.statusCode == 302 ) {
                            String redirectUrl = error.networkResponse.headers.get( "Location" );
                            if ( redirectUrl != null && redirectUrl.length() > 0 ) {
                                Logging.e( "redirectUrl=" + redirectUrl );
                                getRedirectImage( redirectUrl, userImage );
                            } else {
                                userImage.setImageResource( R.drawable.no_image );
                            }
                        } else {
                            userImage.setImageResource( R.drawable.no_image );
                        }
                    }
                    @Override 
                    public void onResponse( ImageLoader.ImageContainer response, boolean isImmediate ) {
                        // イメージを取得する
                        if ( response.getBitmap() != null ) {
                            userImage.setImageBitmap( response.getBitmap() );
                        } else {
                            userImage.setImageResource( R.drawable.loading_image );
                        }
                    }
                };
                String imageUrl = planInfo.users.picture_url;
                mImageLoader.get( imageUrl, mImageListener );
                // ユーザ画像をクリックした場合に飛ぶ
                userImage.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        Intent intent = new Intent( mContext, UserInfoActivity.class );
                        Bundle bundle = new Bundle();
                        // Sends the plan's user_id, not a field of the users object, to the
                        // profile screen.
                        bundle.putInt( "user_id", planInfo.user_id );
                        intent.putExtras( bundle );
                        mContext.startActivity( intent );
                    }
                });
            }
        }
        
        // タイトルを表示する
        TextView titleText = (TextView)findViewById( R.id.text_plan_title );
        titleText.setText( planInfo.title );
        // 説明を表示する
        TextView detailText = (TextView)findViewById( R.id.text_plan_detail );
        detailText.setText( planInfo.comment );
        
        // Sums stay_time over spot rows only; transport times are shown per row but not added.
        // Example: spots of 30 and 45 minutes with a 20-minute leg between give 75, which
        // getStayTimeText shows as 1 in the hours form.
        int totalTime = 0;
        // スポットの詳細を表示させる
        LinearLayout planSpotList = (LinearLayout)findViewById( R.id.linearlayout_plan_detail_spot_info );
        LayoutInflater mInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // True right after a spot row is drawn and false after a transport row. When a spot
        // directly follows another spot, a blank transport row is inserted so a route button still
        // sits between them.
        boolean transportNoneFlag = false;
        // Stays true until the first spot row is drawn; transport entries before it are dropped
        // because they would have no departure.
        boolean spotNoneFlag = true;
        // Departure point for the blank leg that is inserted between two consecutive spots.
        PlanSpotInfo lastDrawnSpot = null;
        for ( int spotCnt = 0; spotCnt < planInfo.planSpotInfo.size(); spotCnt++ ) {
        	final PlanSpotInfo spotInfo = planInfo.planSpotInfo.get( spotCnt );
        	Logging.e( "round_trip=" + spotInfo.round_trip );
        	// Only entries with round_trip 2 are drawn. Skipped entries leave both flags
        	// unchanged, so a spot after a skipped entry still counts as directly following the
        	// last drawn spot.
        	if ( spotInfo.round_trip != 2 ) {
        		continue;
        	}
        	// plan_type 0–4 makes a spot row; any other type falls through to the transport
        	// branch, where only 10–15 get an icon.
        	if ( spotInfo.plan_type >= 0 && spotInfo.plan_type <= 4 ) {
        		if ( transportNoneFlag == true ) {
					// The departure point is the spot drawn just before this one.
					final PlanSpotInfo departSpotInfo = lastDrawnSpot;
					// Both ends are captured as finals so the click builds the route from these
					// two spots after the loop has moved on.
					final PlanSpotInfo arriveSpotInfo = spotInfo;
					final int planType = spotInfo.plan_type;
					// 何もない場合は透明で表示する
        			LinearLayout transportInfoLayout
					= (LinearLayout)mInflater.inflate(
							R.layout.plan_detail_transport_one_item, null );
					ImageView transportImage = (ImageView)transportInfoLayout.findViewById(
																	R.id.image_plan_transport );
					// INVISIBLE rather than GONE keeps the row's layout size, so blank legs line
					// up with real transport rows.
					transportImage.setVisibility( View.INVISIBLE );
					TextView transportTime = (TextView)transportInfoLayout.findViewById(
																	R.id.text_plan_transport_time );
					transportTime.setVisibility( View.INVISIBLE );
					// ボタンを押した場合にグーグルマップを開くようにする
					Button transportGotoButton = (Button)transportInfoLayout.findViewById(
							R.id.button_plan_transport_goto );
					transportGotoButton.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick( View v ) {
		                    Intent iGoogleMapIntent = new Intent();
		                    iGoogleMapIntent.setAction( Intent.ACTION_VIEW );
		                    iGoogleMapIntent.setClassName( "com.google.android.apps.maps", "com.google.android.maps.MapsActivity" );
		                    // 出発地と到着地の座標を組み立てる
		                    String strSaddr = new StringBuilder().append( departSpotInfo.latitude ).append(",").append( departSpotInfo.longitude ).toString();
		                    String strDaddr = new StringBuilder().append( arriveSpotInfo.latitude ).append(",").append( arriveSpotInfo.longitude ).toString();

		                    // アイコンタイプによって交通手段を区別する
		                    String strDirFlg = "w";
		                    if ( planType == 12 ) {
		                    	strDirFlg = "d";
		                    } else if ( planType == 11 ) {
		                    	strDirFlg = "t";
		                    }

		                    // saddr and daddr are "latitude,longitude" text taken from the spot
		                    // fields, for example 34.8,134.5 to 34.9,134.6.
		                    iGoogleMapIntent.setData( Uri.parse( "http://maps.google.com/maps?"
		                            + "saddr=" + strSaddr
		                            + "&daddr=" + strDaddr
		                            + "&dirflg=" + strDirFlg ) );
		                    startActivity( iGoogleMapIntent );
						}
                    });
		        	// Added before the current spot's row so it sits between the previous spot and
		        	// this one.
		        	planSpotList.addView( transportInfoLayout );
        		}
        		// スポットの詳細を表示する
	        	LinearLayout spotInfoLayout = (LinearLayout)mInflater.inflate( R.layout.plan_detail_spot_one_item, null );
	        	// スポット名を表示する
	        	TextView spotName = (TextView)spotInfoLayout.findViewById( R.id.text_plan_detail_spot_name );
	        	spotName.setText( spotInfo.title );
	        	// 住所を表示する
	        	TextView spotAddress = (TextView)spotInfoLayout.findViewById( R.id.text_plan_detail_spot_address );
	        	spotAddress.setText( spotInfo.detail );
	        	// 滞在時間を表示する
	        	TextView staytime = (TextView)spotInfoLayout.findViewById( R.id.text_plan_detail_stay_time );
	        	// The escaped prefix is followed by the stay time in the form getStayTimeText
	        	// gives.
	        	staytime.setText( "\u6ede\u5728" + getStayTimeText( spotInfo.stay_time ));
	        	totalTime += spotInfo.stay_time;
	        	// スポットの画像を読み込む
	        	final ImageView spotImage = (ImageView)spotInfoLayout.findViewById( R.id.image_plan_spot_image );
	        	// A null or an empty imageURL skips loading and leaves the layout's default image.
	        	// The stock listener shows no_image both while loading and on error.
	        	if ( spotInfo.imageURL != null ) {
	        		if ( !spotInfo.imageURL.equals( "" )) {
	        			String imageUrl = spotInfo.imageURL;
	        			ImageLoader.ImageListener mImageListener = ImageLoader.getImageListener( spotImage, R.drawable.no_image, R.drawable.no_image);
	        			mImageLoader.get( imageUrl, mImageListener );
	        		}
	        	}
	        	// リストに追加する
	        	planSpotList.addView( spotInfoLayout );
	        	// クリックした時にスポット詳細画面へ飛ぶようにする
	        	final int spot_id = spotInfo.spot_id;
	        	spotInfoLayout.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
						Intent intent = new Intent( mContext, SpotMainActivity.class );
						Bundle bundle = new Bundle();
						bundle.putString( "startKind", "spotReportList" );
						bundle.putInt( "spot_id", spot_id );
						intent.putExtras( bundle );
						// 画面を遷移する
						PlanDetailDisplayActivity.this.startActivity( intent );
					}
				});
	        	// Marks that a spot has been drawn: the next consecutive spot gets a blank leg,
	        	// transports are now shown, and this spot becomes the departure point.
	        	transportNoneFlag = true;
	        	spotNoneFlag = false;
	        	lastDrawnSpot = spotInfo;
        	} else if ( spotNoneFlag == false ) {
        		// スポット以外のアイコンを表示する
				LinearLayout transportInfoLayout
				= (LinearLayout)mInflater.inflate(
						R.layout.plan_detail_transport_one_item, null );
				// 交通手段の画像を表示する
				ImageView transportImage = (ImageView)transportInfoLayout.findViewById(
																R.id.image_plan_transport );
				// Types outside 10–15 keep the layout's default icon.
				if ( spotInfo.plan_type == 10 ) {
					transportImage.setImageResource( R.drawable.plan_icon10 );
				} else if ( spotInfo.plan_type == 11 ) {
					transportImage.setImageResource( R.drawable.plan_icon11 );
				} else if ( spotInfo.plan_type == 12 ) {
					transportImage.setImageResource( R.drawable.plan_icon12 );
				} else if ( spotInfo.plan_type == 13 ) {
					transportImage.setImageResource( R.drawable.plan_icon13 );
				} else if ( spotInfo.plan_type == 14 ) {
					transportImage.setImageResource( R.drawable.plan_icon14 );
				} else if ( spotInfo.plan_type == 15 ) {
					transportImage.setImageResource( R.drawable.plan_icon15 );
				}
				TextView transportTime = (TextView)transportInfoLayout.findViewById(
																R.id.text_plan_transport_time );
				// A transport entry's stay_time is shown as its travel time, through the same
				// minutes-or-hours formatter.
				transportTime.setText( getStayTimeText( spotInfo.stay_time ));
				// ボタンを押した場合にグーグルマップを開くようにする
				Button transportGotoButton = (Button)transportInfoLayout.findViewById(
						R.id.button_plan_transport_goto );
				// Needs entries on both sides. spotCnt - 1 exists because a spot was already
				// drawn; a transport that is the last list entry has no arrival, so its route
				// button is hidden.
				final PlanSpotInfo departSpotInfo = planInfo.planSpotInfo.get( spotCnt - 1 );
				// The arrival is the next raw list entry, whatever its round_trip or plan_type.
				final PlanSpotInfo arriveSpotInfo = ( spotCnt + 1 < planInfo.planSpotInfo.size() )
						? planInfo.planSpotInfo.get( spotCnt + 1 ) : null;
				if ( arriveSpotInfo == null ) {
					// The button is hidden but still gets the listener below; INVISIBLE keeps its
					// space in the row.
					transportGotoButton.setVisibility( View.INVISIBLE );
				}
				final int planType = spotInfo.plan_type;
				transportGotoButton.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
	                    Intent iGoogleMapIntent = new Intent();
	                    iGoogleMapIntent.setAction( Intent.ACTION_VIEW );
	                    iGoogleMapIntent.setClassName( "com.google.android.apps.maps", "com.google.android.maps.MapsActivity" );
	                    // 出発地と到着地の座標を組み立てる
	                    String strSaddr = new StringBuilder().append( departSpotInfo.latitude ).append(",").append( departSpotInfo.longitude ).toString();
	                    String strDaddr = new StringBuilder().append( arriveSpotInfo.latitude ).append(",").append( arriveSpotInfo.longitude ).toString();

	                    // アイコンタイプによって交通手段を区別する
	                    String strDirFlg = "t";
	                    if ( planType == 12 ) {
	                    	strDirFlg = "d";
	                    } else if  ( planType == 14 ) {
	                    	strDirFlg = "w";
	                    }

	                    iGoogleMapIntent.setData( Uri.parse( "http://maps.google.com/maps?"
	                            + "saddr=" + strSaddr
	                            + "&daddr=" + strDaddr
	                            + "&dirflg=" + strDirFlg ) );
	                    startActivity( iGoogleMapIntent );
					}
                });
	        	planSpotList.addView( transportInfoLayout );
				
				// Clears the flag so the next spot gets no extra blank leg; a second transport in
				// a row still gets its own row, because spotNoneFlag stays false.
				transportNoneFlag = false;
        	}
        }
        // スポットの総所要時間を表示させる
    	TextView totalTimeText = (TextView)findViewById( R.id.text_plan_total_time );
    	// The escaped prefix is followed by the total from the spot rows only.
    	totalTimeText.setText( "\u6240\u8981\u6642\u9593" + getStayTimeText( totalTime ));
	}
	
	 /**
	 * リダイレクト画像を取得し、設定する
	 *
	 */
	private void getRedirectImage( String redirectUrl, final ImageView holderImage ) {
		 // Loads the Location target into the given view with the same placeholder rules as the
		 // first request. Any failure here ends at no_image without following another redirect,
		 // and the returned ImageContainer is kept as the view's tag.
		 ImageLoader.ImageListener mImageListener = new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse( VolleyError error ) {
				holderImage.setImageResource( R.drawable.no_image );
			}
			@Override 
			public void onResponse( ImageLoader.ImageContainer response, boolean isImmediate ) {
				if ( response.getBitmap() != null ) {
					holderImage.setImageBitmap( response.getBitmap() );
				} else {
					holderImage.setImageResource( R.drawable.loading_image );
				}
			}
		};
		holderImage.setTag( mImageLoader.get( redirectUrl, mImageListener ));
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatchers of the queue from onCreate when the screen is destroyed; the null
		// check covers a queue that was never created.
		if ( mQueue != null ) {
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 時間の表示文字列を返すメソッド.
	 * 
	 * @param stayTime 時間(分)
	 * @return result 表示文字列
	 */
	private String getStayTimeText(int stayTime) {
		// Up to 60 minutes is shown in the minutes form, and anything larger in whole hours by
		// integer division, which drops the remainder. For example, 60 gives 60 minutes, 90 and
		// 119 both give 1 hour, and 120 gives 2. Zero and negative values take the minutes branch.
		String result = "";
		// XX分の表示もしくはX時間の表示
		if (stayTime <= 60) {
			result = String.valueOf(stayTime) + "\u5206";
		} else {
			result = String.valueOf(stayTime / 60)
					+ "\u6642\u9593";
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		
		// The left header button closes the screen, and the right one opens the map screen; other
		// ids are ignored.
		switch (v.getId()) {
		case R.id.btn_header_left:
			this.finish();
			break;
			
		case R.id.btn_header_right:
			// スポット詳細とマップを合わせた画面に遷移する
			Intent intent = new Intent( mContext, PlanDetailMapDisplayActivity.class );
			Bundle bundle = new Bundle();
			// Forwards the original string under the same "plans" key that
			// PlanDetailMapDisplayActivity reads.
			bundle.putString( "plans", mPlanString );
			intent.putExtras( bundle );
			// 画面を遷移する
			mContext.startActivity( intent );
			break;
		}
	}
}
