/*
 * Lets the user pick a prefecture or their current position and hands the choice back to the
 * caller through setResult. The list is "near place" followed by the prefecture names held by the
 * application object. A prefecture row returns at once with select_kind "prefecture" and its id.
 * Row 0 starts getLocation, which waits for one location fix under a cancellable progress dialog.
 * onLocationChanged then saves the coordinates on the application object and returns select_kind
 * "near_place". The back button returns RESULT_CANCELED.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * 地方選択画面.
 */
public class PrefectureSelectActivity extends TabiplaBaseActivity implements View.OnClickListener
        ,LocationListener
{
    /** コンテキスト. */
    private Activity mContext;

    /** コールAPI. */
    private String mCallMyAcitivity = null;

    /** 地方一覧. */
    ArrayList<String> mPrefectureList = null;

    /** 位置プログレスダイアログ. */
    private ProgressDialog mLocationProgressDialog = null;

    /** ロケーションマネージャ. */
    private LocationManager locationManager = null;


    /**
     * Activityの初回呼び出しに実行される。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header gets only a close button; passing null leaves no right-hand button.
        super.onCreate(savedInstanceState);

        /* コンテキスト取得 */
        mContext = this;

        /* レイアウト設定 */
        setContentView(R.layout.select_prefecture);

        /*ヘッダレイアウト設定*/
        changeHeaderLayout(getString(R.string.btn_close),
                getString(R.string.timeline_select_header_title),
                null);

		/* ロケーションプログレスダイアログ作成 */
        mLocationProgressDialog = new ProgressDialog(this);
        // A cancellable spinner shown while waiting for the first location fix.
        mLocationProgressDialog.setTitle("位置情報取得中");
        mLocationProgressDialog.setMessage("位置情報を取得中です。しばらくお待ち下さい。");
        mLocationProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling stops location updates; the dialog closes and the screen stays open with no
        // result set.
        mLocationProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logging.d("BUTTON_POSITIVE clicked");
                // Checked because the manager is fetched after this dialog is built.
                if (locationManager != null) {
                    locationManager.removeUpdates(PrefectureSelectActivity.this);
                }
            }
        });

        /* ロケーションマネージャ取得 */
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        /* シングルトンから地方リストを初期化 */
        TabiplaApplication app = (TabiplaApplication)getApplicationContext();
        // The adapter below gets one row ahead of these names, so list positions are one higher
        // than indexes in this list.
        mPrefectureList = app.getPrefectureList();

        /* 地方選択リストアダプタ作成 */
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                PrefectureSelectActivity.this,
                android.R.layout.simple_list_item_1);

        /* 地方選択リスト作成 */
        arrayAdapter.add(getString(R.string.list_title_near_place));
        // Copies the names in order after the fixed near-place row at position 0.
        for (int i = 0; i < mPrefectureList.size(); i++) {
            arrayAdapter.add(mPrefectureList.get(i));
        }
        // The list's click listener finishes with a result, so no header right button is needed.
        ListView list = (ListView)findViewById(R.id.listview_prefecture_select);
        list.setAdapter(arrayAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                /* リスト要素取得 */
                ListView list = (ListView)a;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Position 0 is the near-place row; it returns nothing now and waits for
                // onLocationChanged to finish the activity.
                if (position == 0) {
                    getLocation();
                } else {
                    bundle.putString("select_kind", "prefecture");

                    /* 選択された都道府県の名称からIDを取得 */
                    String strSelectName = (String)list.getItemAtPosition(position);
                    // The id is looked up by the displayed name through the application object;
                    // the Integer is unboxed by putInt.
                    Integer nId = app.getPrefectureId(strSelectName);
                    bundle.putInt("id", nId);
                    intent.putExtras(bundle);

                    // PlanSearchActivity reads select_kind and id from these extras in
                    // onActivityResult.
                    setResult(RESULT_OK, intent);

                    /* 自アクティビティを終了 */
                    finish();
                }
            }
        });
    }

    /**
     * Activityが中断されるたびに呼ばれる。
     */
    @Override
    protected void onPause() {
        super.onPause();

        /* ロケーションマネージャの待受を停止 */
        if (locationManager != null) {
            // Updates stop whenever the screen is paused; onResume asks again if the fix is still
            // awaited.
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Activityが再開されるたびに呼ばれる。
     */
    @Override
    protected void onResume() {
        // The manager is fetched again on each resume before it may be used below.
        super.onResume();

        /* ロケーションマネージャ取得 */
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        /* 位置情報取得待ちの場合は更新要求を再開 */
        if (mLocationProgressDialog != null && mLocationProgressDialog.isShowing()) {
            // A dialog still showing means no fix arrived before the pause, so updates are asked
            // for again.
            getLocation();
        }
    }

    /**
     * ビュータッチイベント リスナ.
     */
    public void onClick(View view) {
        Logging.d("onClick() called.");

        /* ビューIDにより処理分岐 */
        switch (view.getId()) {
            // Returns RESULT_CANCELED, which PlanSearchActivity ignores, keeping the previous
            // area.
            case R.id.btn_header_left: /* 戻るボタンの場合 */
                /* インテントを生成 */
                Intent intent = new Intent();

                /* 返却情報にアクチビティ統合コード・フラグを設定 */
                setResult(RESULT_CANCELED, intent);

                /* 自アクティビティを終了 */
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * 位置情報取得処理.
     * リスト選択により、位置情報に関するパラメータを取得する。
     * 位置情報の取得にはGPSまたはネットワークのいずれかの機能がＯＮ状態である必要がある。
     */
    private void getLocation() {
        /* GPS位置情報が取得可能であるかを判定 */
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) != true &&
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) != true) {

            /* AlertDialog.Builderのインスタンスを取得 */
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

            // Shown when both GPS and network location are off; the close button only dismisses,
            // and the dialog cannot be cancelled otherwise.
            alertDialog.setTitle("エラー")	/* setTile();メソッド タイトル生成 */
                    .setMessage("位置情報サービスをONにしてください。")	/* setMessage();メソッド メッセージ生成 */
                    .setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /* 閉じる処理を行う */
                        }
                    })
                    .setCancelable(false)	/* キャンセル無効 */
                    .show();		/* AlertDialog.Builderのshow()メソッド メッセージ表示 */
            // Returns before the progress dialog is shown or updates are asked for.
            return;
        }

		/* プログレスダイアログ表示 */
        mLocationProgressDialog.show();

		/* 位置情報の更新要求をハンドラに投稿する。 */
        Handler handler = new Handler();
        // The request is posted to this thread's looper, so it runs after the dialog has been
        // shown.
        handler.post(new Runnable() {
            public void run() {
				/* 位置情報の更新要求 */
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {	/* GPS位置情報採用の場合 */
                    Logging.d("Location select is GPS_PROVIDER");
                    // Interval 0 and distance 0 ask for updates as often as the provider gives
                    // them; the first one ends the wait.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            0,		/* 位置情報取得間隔 */
                            0,		/* 位置情報取得距離 */
                            PrefectureSelectActivity.this);	/* 位置情報更新リスナ */
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {	/* ネットワーク位置情報採用の場合 */
                    Logging.d("Location select is NETWORK_PROVIDER");
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            0,		/* 位置情報取得間隔 */
                            0,		/* 位置情報取得距離 */
                            PrefectureSelectActivity.this);
                } else {
                    // Reached only if neither provider is enabled when this runs, after the check
                    // in getLocation passed.
                    Logging.d("Location select is PASSIVE_PROVIDER");
                    locationManager.requestLocationUpdates(
                            LocationManager.PASSIVE_PROVIDER,
                            0,		/* 位置情報取得間隔 */
                            0,		/* 位置情報取得距離 */
                            PrefectureSelectActivity.this);
                }
            }
        });
    }

    /**
     * Only the first fix is used: updates are removed at once and the activity finishes.
     */
    public void onLocationChanged(Location location) {
        Logging.d("gpsListener onLocationChanged provider:" + location.getProvider() + " latitude:" + location.getLatitude() + " longitude:" + location.getLongitude());
        Logging.v("gpsListener onLocationChanged location:" + location);

		/* ロケーションマネージャの待受を停止 */
        if (locationManager != null) {
            // Removing updates first keeps later fixes from calling setResult and finish again.
            locationManager.removeUpdates(this);
        }

		/* プログレスダイアログの停止 */
        if (mLocationProgressDialog != null) {
            try {
                // Dismiss errors are caught and logged so the result is still set and the activity
                // still finishes.
                mLocationProgressDialog.dismiss();
            } catch(Exception e) {
                Logging.w("gpsListener locationProgressDialog.dismiss : " + e.getMessage());
            }
        }

        /* 緯度経度の取得 */
        double dLatitude = location.getLatitude();
        double dLongtude = location.getLongitude();

        /* シングルトンから自身を取得する */
        TabiplaApplication app = (TabiplaApplication)mContext.getApplicationContext();

        /* 緯度経度をアプリケーションに格納する */
        app.setLatitude(dLatitude);
        // The coordinates reach PlanSearchActivity through the application object, which builds
        // the pos parameter from them.
        app.setLongitude(dLongtude);

        /* インテントを生成してActivityを終了する */
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // PlanSearchActivity uses only select_kind from this result and sets the area id to -1 for
        // near_place.
        bundle.putString("select_kind", "near_place");
        // The latitude and longitude extras are always 0 here; the real values are stored on the
        // application object above.
        bundle.putFloat("latitude", 0);
        bundle.putFloat("longitude", 0);
        intent.putExtras(bundle);
        /* 返却情報にアクチビティ統合コード・フラグを設定 */
        setResult(RESULT_OK, intent);

        // Finishing delivers the RESULT_OK set above to PlanSearchActivity.onActivityResult.
        this.finish();
        return;
    }

    /**
     * Provider enable, disable and status changes are only logged and do not change the wait.
     */
    public void onProviderDisabled(String s) {
        Logging.v("gpsListener onProviderDisabled provider:" + s);
    }

    public void onProviderEnabled(String s) {
        Logging.v("gpsListener onProviderEnabled provider:" + s);
    }

    public void onStatusChanged(String s, int i, Bundle bundle) {
        Logging.v("gpsListener onStatusChanged provider:" + s + " status:" + i + " extras:" + bundle);
    }
}
