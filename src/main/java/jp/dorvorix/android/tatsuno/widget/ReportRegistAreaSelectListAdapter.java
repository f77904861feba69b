/*
 * Shows each AreaInfo's area_name as one list row, inflating the row layout only when the list has
 * no view to reuse.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.AreaInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * 口コミ登録のエリア選択リストアダプタ
 *
 */
public class ReportRegistAreaSelectListAdapter extends ArrayAdapter<AreaInfo> {
    private LayoutInflater mInflater;    // レイアウトインフレーター

    // コンストラクタ
    public ReportRegistAreaSelectListAdapter(Context context, ArrayList<AreaInfo> areaList){
        // Passes 0 as the layout resource because getView inflates its own rows.
        super(context, 0, areaList);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // レイアウトを生成
    @Override
    public View getView( final int position, View convertView, final ViewGroup parent ) {
        Logging.d(position + "個目の getView()");

        // A recycled row is reused as is and only its text is replaced below, so each row must set
        // everything it shows.
        if ( null == convertView ) {
            // 各行のビューを生成
            convertView = mInflater.inflate( R.layout.report_regist_area_select_one_item, null );
        }

        // getItem reads by position from the list given to the constructor.
        AreaInfo areaInfo = getItem(position);

        TextView areaTextView = (TextView)convertView.findViewById(R.id.text_report_area_select);
        areaTextView.setText( areaInfo.area_name );

        return convertView;
    }
}
