/*
 * Fetches the guidebook list from the server as JSON when the screen opens, shows each guidebook's
 * name in a ListView, and opens GuidebookSlideActivity for the tapped row. onCreate must create
 * the progress dialog and Volley queue before it calls getGuidebookList, because that method
 * enqueues the request and shows the dialog, and both callbacks dismiss it. The success callback
 * writes mGuidebookResponseString, and the item-click listener reads it and hands the whole
 * response text to the slide screen together with the tapped position. The header's left button
 * closes the screen through onClick.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.GuidebookInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilGuidebook;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONObject;

public class GuidebookListActivity extends TabiplaBaseActivity implements
		View.OnClickListener {
	private Activity mContext;
	private ProgressDialog mProgressDialog = null;
	public RequestQueue mQueue = null;

	/**
	 * Raw text of the last response that held at least one guidebook; it stays empty until then
	 * and is passed whole to the slide screen, which parses it again.
	 */
	private String mGuidebookResponseString = "";

	private ListView lv;

	// メインメソッド ///////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle b) {
        super.onCreate(b);
        this.mContext = this;

        setContentView(R.layout.select_guidebook_list);

        changeHeaderLayout(getString(R.string.btn_close), "ガイドブック一覧", null);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progress_message_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mQueue = Volley.newRequestQueue(this);

        // ガイドブックリストを取得します。
        getGuidebookList();

	}

	// カスタムメソッド ///////////////////////////////////////////////////////////////////////////////////////

	/**
     * リスト表示のセットアップ
     */
	void setGuidebookListView(String gbList[]){

		// The array is used as the adapter's items, so row order here is the order the names were
		// written in the response callback.
		final String da[] = gbList;
        lv = (ListView)findViewById(R.id.list_guidebook_select);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, da);

        lv.setAdapter(listAdapter);


        // リストビュー項目セット
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

                // The row position doubles as the guidebook index: the name array was filled by
                // index from jutil.getGuidebookInfo(i), so tapping the third row sends 2, and the
                // slide screen reads getGuidebookInfo(2) from the same JSON.
                int pos = position;

                	Intent intent = new Intent( mContext,
                    GuidebookSlideActivity.class );
	                Bundle b = new Bundle();
	                b.putInt("id", pos);
	                b.putString("guidebookInfo", mGuidebookResponseString);
	                intent.putExtras(b);
	                startActivity(intent);
            }
        });
	}

	/**
	 * The URL is the domain resource, then the guidebooks path resource, then "&app_kind=" and the
	 * app-kind resource, all joined as plain text with no encoding.
	 */
	void getGuidebookList() {
		// ガイドブックの一覧を取得します。
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.request_domain));
		sb.append(getString(R.string.request_url_guidebooks));
		sb.append("&app_kind=");
		sb.append(getString(R.string.request_app_kind));

		String url = sb.toString();
		Logging.d("getGuidebookList() url=" + url);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Logging.d("onResponse():" + response.toString());

					JsonUtilGuidebook jutil = new JsonUtilGuidebook();
					jutil.setResponseParams(response);

					// 該当するガイドブックがあれば、一覧を表示する。
					if (jutil.getGuidebookCount() > 0) {
						// The response is kept and the list built only when the count is above
						// zero; with zero guidebooks the list view is never given an adapter and
						// only the dialog is dismissed.
						mGuidebookResponseString = response.toString();

                        String stringGuideBook[] = new String[jutil.getGuidebookCount()];
        				for(int i=0;i<jutil.getGuidebookCount();i++){
                        	GuidebookInfo ginfo = jutil.getGuidebookInfo(i);

        					stringGuideBook[i] = ginfo.guidebook_name;
                        }

        				setGuidebookListView(stringGuideBook);

					}

					if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

				}
			},
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Logging.d("onErrorResponse() called. error=" + error.toString());
					if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
					showAlertDialog(mContext, getString(R.string.popup_title_network_error), getString(R.string.popup_message_top_server_error));
				}
			});

		// The first attempt times out after 10000 ms, and there is one retry; Volley adds timeout
		// × 1.0 before the retry, so it waits up to 20000 ms before onErrorResponse runs.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(jsonObjectRequest);

        // Volley delivers callbacks on the main thread, so neither dismiss can run before this
        // show call returns.
        mProgressDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatcher threads when the screen goes away.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Logging.d("onClick() called.");
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;

		default:
			break;
		}

	}
}
