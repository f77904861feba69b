/*
 * Lets the user pick up to three kenmin entries for one prefecture and returns the choice to the
 * calling activity. onCreate reads the prefecture id and up to three preselected ids from the
 * intent extras, builds the list adapter, and calls getkenminInfo, which fetches the candidates
 * over Volley and fills mKenminSelectList. mKenminId and mKenminName are parallel lists that are
 * meant to stay the same length and order. A row tap adds to or removes from both at the same
 * index, and the response handler fills in names for the preselected ids. The header's right
 * button packs both lists into a RESULT_OK intent as kenmin_id1..N and kenmin_name1..N.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.KenminInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilKenmin;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.widget.KenminSelectListAdapter;

import org.json.JSONObject;

public class KenminSelectActivity extends TabiplaBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity mContext;
    

    private int mPrefectureId = 0;
    
    private KenminSelectListAdapter mKenminSelectListAdapter = null;
    private ArrayList<KenminInfo> mKenminSelectList = null;
    private ListView  mkenminSelectListView = null;
    private ProgressDialog mProgressDialog = null;

    private RequestQueue mQueue = null;
    /**
     * Selected ids in selection order, where index i pairs with index i of mKenminName;
     * onItemClick adds an id only while fewer than three are held.
     */
    private ArrayList<Integer> mKenminId = new ArrayList<Integer>();
    /**
     * Names parallel to mKenminId; preselected entries start as null and stay null unless the
     * fetched list contains their id.
     */
    private ArrayList<String> mKenminName = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        
        // パラメータ取得
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, and a 0 is treated below as "no
        // preselection".
        int tmpKenminId1 = bundle.getInt("kenmin_id1");
        int tmpKenminId2 = bundle.getInt("kenmin_id2");
        int tmpKenminId3 = bundle.getInt("kenmin_id3");
        
        mPrefectureId = bundle.getInt("prefecture_id");

        Logging.d("onCreate() called. prefecture_id= " + mPrefectureId
                + ":kenmin_id1=" + tmpKenminId1
                + ":kenmin_id2=" + tmpKenminId2
                + ":kenmin_id3=" + tmpKenminId3);

        // 画面構成
        setContentView(R.layout.select_kenmin);

        // Only nonzero ids are kept, so extras 5, 0, 7 give ids [5, 7] and names [null, null];
        // later ids shift down, and the result keys are renumbered from 1.
        if (tmpKenminId1 !=0) {
            mKenminId.add(tmpKenminId1);
            mKenminName.add(null);
        }
        
        if (tmpKenminId2 !=0) {
            mKenminId.add(tmpKenminId2);
            mKenminName.add(null);
        }
        if (tmpKenminId3 !=0) {
            mKenminId.add(tmpKenminId3);
            mKenminName.add(null);
        }

        // ヘッダ部分変更
        changeHeaderLayout(getString(R.string.btn_close), getString(R.string.kenmin_select_header_title), getString(R.string.btn_finish));

        // Volley初期化
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progress_message_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mQueue = Volley.newRequestQueue(this);

        // リスト取得用
        mKenminSelectList = new ArrayList<KenminInfo>();
        mKenminSelectListAdapter = new KenminSelectListAdapter(mContext, mKenminSelectList);

        mkenminSelectListView = (ListView) findViewById(R.id.list_kenmin_select);
        mkenminSelectListView.setAdapter(mKenminSelectListAdapter);
        // The adapter receives this same queue, which onDestroy stops.
        mKenminSelectListAdapter.setRequestVolley(mQueue);
        mkenminSelectListView.setOnItemClickListener(this);

        // 県民ID情報取得
        getkenminInfo();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // Stopping the queue halts dispatch of requests still waiting in it once the screen is
            // gone.
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox KenminSelectCheckBox =
                (CheckBox) view.findViewById(R.id.checkbox_kenmin_select);

        
        // The checkbox in the tapped row decides whether the tap deselects or selects; when three
        // are already selected, tapping an unchecked row leaves it unchecked and changes nothing.
        if (KenminSelectCheckBox.isChecked()) {
            KenminSelectCheckBox.setChecked(false);
            deleteKenminArray(mKenminSelectList.get(position).id);
        } else {
            if (mKenminId.size() < 3) {
                KenminSelectCheckBox.setChecked(true);
                mKenminId.add(mKenminSelectList.get(position).id);
                mKenminName.add(mKenminSelectList.get(position).name);
            }
        }
        // Runs after every tap, whichever branch was taken, so the adapter holds the current
        // selection.
        mKenminSelectListAdapter.setKenminIds(mKenminId);
    };

    @Override
    public void onClick(View v) {
        Logging.d("onClick() called.");

        switch (v.getId()) {
        case R.id.btn_header_left:
            // 閉じる
            Intent intentBack = new Intent();
            setResult(Activity.RESULT_CANCELED, intentBack);
            finish();
            break;
        case R.id.btn_header_right:
            // 選択完了
            Intent intent = new Intent();
            // With no selection the result intent carries no extras, so the caller still gets
            // RESULT_OK but with empty data.
            if (mKenminId.size() > 0) {
                Bundle bundle = new Bundle();
                
                for (int i = 0; i < mKenminId.size(); i++) {
                    // Keys count from 1 in selection order; ids [12, 4] give kenmin_id1=12 and
                    // kenmin_id2=4, and a name can be null for a preselected id the fetch did not
                    // return.
                    bundle.putInt("kenmin_id" + String.valueOf(i + 1), mKenminId.get(i));
                    bundle.putString("kenmin_name" + String.valueOf(i + 1), mKenminName.get(i));
                }
                
                intent.putExtras(bundle);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        }
    }

    /**
     * Removes a matching id and the name at the same index from both lists, which keeps the names
     * aligned with the ids.
     */
    private void deleteKenminArray(int condictionId) {
        for (int i = 0; i < mKenminId.size(); i++) {
            if (mKenminId.get(i) == condictionId) {
                mKenminId.remove(i);
                mKenminName.remove(i);
            }
        }
    }

    /**
     * 選択可能な県民検索
     */
    private void getkenminInfo() {
        // ネットワーク状態チェック
        if(!getNetworkStatus()) {
            showAlertDialog(mContext, getString(R.string.popup_title_error)
                    ,  getString(R.string.popup_message_network_error));
            // Without a network the list is hidden, an alert is shown, and no request is made.
            mkenminSelectListView.setVisibility(View.GONE);
        } else {
            String param = "prefecture_id=" + String.valueOf(mPrefectureId);

            // The parameters are joined to the kenmins URL resource with '&' rather than '?', so
            // that resource must already carry a query string.
            String url = getString(R.string.request_domain)
                    + getString(R.string.request_url_kenmins)
                    + "&" + param
                    + "&app_kind=" + getString(R.string.request_app_kind);
            
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logging.d("onResponse():" + response.toString());

                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }

                            // 県民解析用に設定
                            JsonUtilKenmin kenmintUtil = new JsonUtilKenmin();
                            // Parses the response under the "kenmins" key; the count and entries
                            // are then read back from this helper by index.
                            kenmintUtil.setResponseParams(response, "kenmins");

                            // リスト元データに格納
                            if (kenmintUtil.getKenminCount() > 0) {
                                // Entries are appended to the list the adapter already holds,
                                // without clearing it first.
                                for (int i = 0; i < kenmintUtil.getKenminCount(); i++) {
                                    mKenminSelectList.add(kenmintUtil.getKenminInfo(i));
                                }

                                // 選択済みIDの県民名をIDと同じ順で保存
                                for (int j = 0; j < mKenminId.size(); j++) {
                                    for (int i = 0; i < mKenminSelectList.size(); i++) {
                                        if (mKenminSelectList.get(i).id == mKenminId.get(j)) {
                                            mKenminName.set(j, mKenminSelectList.get(i).name);
                                        }
                                    }
                                }

                                // 選択されている県民をリストアダプタに渡す
                                mKenminSelectListAdapter.setKenminIds(mKenminId);
                                mkenminSelectListView.setVisibility(View.VISIBLE);
                                mKenminSelectListAdapter.notifyDataSetChanged();
                                // notifyDataSetChanged picks up the new rows, and invalidateViews
                                // redraws rows already on screen so their checkboxes match the ids
                                // just passed in.
                                mkenminSelectListView.invalidateViews();
                            } else {
                                // An empty result hides the list without showing any alert.
                                mkenminSelectListView.setVisibility(View.GONE);
                                
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logging.d("onErrorResponse() called. error=" + error.toString());

                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }

                            showAlertDialog(mContext, getString(R.string.popup_title_network_error)
                                    , getString(R.string.popup_message_top_server_error));
                        }
                    });
            mQueue.add(request);
            // The spinner is shown after the request is queued; both the success and error
            // listeners dismiss it.
            mProgressDialog.show();
        }
    }
}
