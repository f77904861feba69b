package jp.dorvorix.android.tatsuno.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilSpot;
import jp.dorvorix.android.tatsuno.util.Logging;
import org.json.JSONObject;

/****************************************
 * スポット画面のActivityクラス。
 ****************************************/
public class SpotMainActivity extends FragmentActivity implements View.OnClickListener {

    private static int SPOT_CATEGORY_KANKO = 0;
    private static int SPOT_CATEGORY_KENMIN = 1;
    private static int SPOT_CATEGORY_YADO = 2;
    /**
     * The category values are 0, 1, 2 and 4; nothing here uses 3.
     */
    private static int SPOT_CATEGORY_TAIKEN = 4;

    private static int SPOT_DESPLAY_DETAIL_KIHON = 0;
    /**
     * The detail view has two states, the basic info (0) and the tag selection list (2).
     */
    private static int SPOT_DESPLAY_DETAIL_TAG_LIST = 2;

    private Activity mContext = null;
    private ProgressDialog mProgressDialog = null;
    /** 通信用のリクエストキュー　*/
    public RequestQueue mQueue = null;

    private ListView mSpotListView = null;
    private TextView mSpotDataMessageTextView = null;
    private LinearLayout mSpotDetailView;

    private int mSpotCategory = SPOT_CATEGORY_KANKO;
    /**
     * Gates changeDetailLayout; the detail layout switches only while this is true.
     */
    private boolean mSpotDetailInfoFlag = false;
    private int mSpotDetailStatus = SPOT_DESPLAY_DETAIL_KIHON;
    private int mSpotDetailInfoSpotId = 0;
    private String mSpotDetailSpotName = "";
    private ArrayList<Integer> mTagSelectedList = new ArrayList<Integer>();
    private ArrayList<Integer> mTagNowList = new ArrayList<Integer>();
    private ArrayList<TagInfo> mDetailSpotTagInfo = new ArrayList<TagInfo>();

    private void deleteTagArray(int tagId) {
        for (int i = 0;i < mTagSelectedList.size();i++) {
            // The Integer is unboxed, so this compares by value rather than by reference.
            if (mTagSelectedList.get(i) == tagId) {
                mTagSelectedList.remove(i);
            }
        }
    }

    private void sideMenuTagInfoDisplay() {
        TextView sideMenuTagText = (TextView) findViewById(R.id.text_side_menu_report_tag_area);
        if (mDetailSpotTagInfo.size() > 0) {
            String tagText = "";
            if (mTagNowList.size() > 0) {
                // 選択中のタグは赤で表示する
                for(int i = 0;i < mDetailSpotTagInfo.size();i++) {
                    TagInfo item = mDetailSpotTagInfo.get(i);
                    // Entries of mTagNowList are positions in mDetailSpotTagInfo, not tag ids.
                    // Only its first two entries are highlighted, so a third entry is never shown
                    // in red.
                    if (mTagNowList.size() > 0 && mTagNowList.get(0) == i) {
                        tagText += "<FONT color=\"red\">" + item.name + "</FONT> ";
                    } else if (mTagNowList.size() == 2 && mTagNowList.get(1) == i) {
                        tagText += "<FONT color=\"red\">" + item.name + "</FONT> ";
                    } else {
                        tagText += item.name + " ";
                    }
                }
            } else {
                for(int i = 0;i < mDetailSpotTagInfo.size();i++) {
                    TagInfo item = mDetailSpotTagInfo.get(i);
                    tagText += item.name + " ";
                }
            }
            // Parsing as HTML turns the FONT tags into coloured spans. Plain names are separated
            // by one trailing space each.
            CharSequence cs = Html.fromHtml(tagText);
            sideMenuTagText.setText(cs);
        } else {
            sideMenuTagText.setText(getString(R.string.side_menu_report_tag_none));
        }
    }

    private void changeDetailLayout(int detailKind) {
        // While the flag is false, neither the layout nor mSpotDetailStatus changes. Kinds other
        // than the two constants only update the status.
        if (mSpotDetailInfoFlag) {
            mSpotDetailStatus = detailKind;
            LinearLayout llDetailSpot = (LinearLayout)findViewById(R.id.view_spot_detail_info);
            ListView listTagSelectList = (ListView)findViewById(R.id.list_spot_detail_report_tag_select);
            if (detailKind == SPOT_DESPLAY_DETAIL_KIHON) {
                changeHeaderLayout(getString(R.string.btn_back), mSpotDetailSpotName, null);
                llDetailSpot.setVisibility(View.VISIBLE);
                listTagSelectList.setVisibility(View.GONE);
            } else if (detailKind == SPOT_DESPLAY_DETAIL_TAG_LIST) {
                changeHeaderLayout(getString(R.string.btn_close), getString(R.string.report_regist_tag_select_title), getString(R.string.btn_finish));
                llDetailSpot.setVisibility(View.GONE);
                listTagSelectList.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void displayDetailInfo(int spotId) {
        mSpotDetailInfoSpotId = spotId;
        LinearLayout oldHeader = (LinearLayout) findViewById(R.id.spot_list_header_layout);
        oldHeader.setVisibility(View.GONE);
        mSpotDataMessageTextView.setVisibility(View.GONE);
        mSpotListView.setVisibility(View.GONE);
        mSpotDetailView.setVisibility(View.GONE);
        LinearLayout llMap = (LinearLayout)findViewById(R.id.googlemap_layout);
        llMap.setVisibility(View.GONE);
        changeDetailLayout(SPOT_DESPLAY_DETAIL_KIHON);
        // This runs after changeDetailLayout so that the back header with no title wins until the
        // response arrives.
        changeHeaderLayout(getString(R.string.btn_back), null, null);
        // The spot id is appended in decimal, for example 15 becomes "&spot_id=15".
        String url = getString(R.string.request_domain) + getString(R.string.request_url_spots) + "&spot_id=" + String.valueOf(spotId) + "&app_kind=" + getString(R.string.request_app_kind);
        mQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logging.d("onResponse():" + response.toString());
                        JsonUtilSpot spotUtil = new JsonUtilSpot();
                        spotUtil.setResponseParams(response);
                        // Only the first spot in the response is used.
                        SpotInfo spotInfo = spotUtil.getSpotInfo(0);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        //ここまでくれば通信成功
                        if (spotInfo.spot_category_id == 1) {
                            mSpotCategory = SPOT_CATEGORY_KANKO;
                        } else if (spotInfo.spot_category_id == 2 || spotInfo.spot_category_id == 3) {
                            mSpotCategory = SPOT_CATEGORY_KENMIN;
                        } else if (spotInfo.spot_category_id == 4 || spotInfo.spot_category_id == 5) {
                            mSpotCategory = SPOT_CATEGORY_YADO;
                        } else if (spotInfo.spot_category_id == 6) {
                            mSpotCategory = SPOT_CATEGORY_TAIKEN;
                        }
                        // This calls the SpotInfo overload, not this method again.
                        displayDetailInfo(spotInfo);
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
                }
        ));
        // Volley delivers callbacks on the main thread after this method returns, so the dialog is
        // shown before either listener can dismiss it. mProgressDialog must already exist here,
        // unlike in the null-checked listeners.
        mProgressDialog.show();
    }
}
