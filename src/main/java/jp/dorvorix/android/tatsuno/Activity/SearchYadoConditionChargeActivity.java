/*
 * Tab content for the price range. Two single-choice lists with the same labels set the low and
 * high price indices in the application. Each click stores the list position as the index and then
 * has the host SearchYadoConditionActivity redraw its price summary from that index. On creation,
 * both lists are checked at the indices already stored.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * 料金指定
 *
 */
public class SearchYadoConditionChargeActivity extends TabiplaBaseActivity implements View.OnClickListener {

    /**
     * Positions are stored directly as indices into the host's price array. These arrays must keep
     * that array's entries and order, with position 0 meaning no limit.
     */
    private static final String[] lowPrice = { "制限なし", "5000円", "6000円", "7000円", "8000円",
            "9000円", "10000円", "12000円", "14000円", "16000円", "18000円", "20000円",
            "30000円", "40000円", "50000円", "100000円" };

    private static final String[] highPrice = { "制限なし", "5000円", "6000円", "7000円", "8000円",
            "9000円", "10000円", "12000円", "14000円", "16000円", "18000円", "20000円",
            "30000円", "40000円", "50000円", "100000円" };

    /**
     * Kept so the anonymous click listeners can reach the application and the parent activity.
     */
    private Activity mContext = null;

    /**
     * メソッドオーバーライド
     * Activity立ち上げ時に呼ばれる
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.d("onCreate() called.");

        // レイアウトの読込
        setContentView(R.layout.search_yado_condition_charge);

        mContext = this;

        ListView lowListView = (ListView)findViewById(R.id.list_search_yado_charge_low);
        ListView highListView = (ListView)findViewById(R.id.list_search_yado_charge_high);

        /**
         * 下限金額用リスト
         */
        // リストのadapterを設定
        lowListView.setAdapter(new ArrayAdapter<String>(this,R.layout.search_yado_condition_charge_list_one_item,lowPrice));
        // シングル選択モードに変更
        lowListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // 最初のデータを選択状態に変更
        lowListView.setItemChecked(0, true);

        // リストアイテムクリック時のリスナ
        lowListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id){
                Logging.d("下限金額クリックイベント:position=" + position);
                // アプリケーションクラスに値を格納する
                TabiplaApplication application = (TabiplaApplication)mContext.getApplicationContext();
                // Stored before the refresh, because changeSerachChargeInfomation reads the index
                // back from the application.
                application.setHotelSearchLowPriceIndex(position);
                // タブ側の更新処理を行う
                SearchYadoConditionActivity parentActivity = (SearchYadoConditionActivity)mContext.getParent();
                parentActivity.changeSerachChargeInfomation();
            }
        });

        /**
         * 上限金額用リスト
         */
        // リストのadapterを設定
        highListView.setAdapter(new ArrayAdapter<String>(this,R.layout.search_yado_condition_charge_list_one_item,highPrice));
        // シングル選択モードに変更
        highListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // 最初のデータを選択状態に変更
        highListView.setItemChecked(0, true);

        // リストアイテムクリック時のリスナ
        highListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id){
                Logging.d("上限金額クリックイベント:position=" + position);
                // アプリケーションクラスに値を格納する
                TabiplaApplication application = (TabiplaApplication)mContext.getApplicationContext();
                // Same steps as the low list: store first, then have the parent rebuild the
                // combined low～high text.
                application.setHotelSearchHighPriceIndex(position);
                // タブ側の更新処理を行う
                SearchYadoConditionActivity parentActivity = (SearchYadoConditionActivity)mContext.getParent();
                parentActivity.changeSerachChargeInfomation();
            }
        });
        // アプリケーションクラスより条件を選択状態にする
        TabiplaApplication application = (TabiplaApplication)mContext.getApplicationContext();
        // Replaces the default check at position 0 with the saved indices, so a newly created tab
        // shows the choices already in the application. In single-choice mode, checking one row
        // unchecks the previously checked one.
        int pos = application.getHotelSearchLowPriceIndex();
        lowListView.setItemChecked(pos, true);
        pos = application.getHotelSearchHighPriceIndex();
        highListView.setItemChecked(pos, true);

    }

    public void onClick(View v) {
    }


}
