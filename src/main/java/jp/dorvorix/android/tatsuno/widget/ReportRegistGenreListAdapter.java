/*
 * Shows each ReportGenreInfo as a checkbox row with its name, checking the rows whose id equals
 * one stored selected ID. getView sets the check state on every bind, and setSelectedThemeId
 * changes which id counts as selected.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.bean.ReportGenreInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * 口コミジャンルチェックボックスリストアダプタ
 *
 */
public class ReportRegistGenreListAdapter extends ArrayAdapter<ReportGenreInfo> {
    private LayoutInflater mInflater;    // レイアウトインフレーター
    /**
     * Starts at 0, so no row is checked unless a genre has id 0.
     */
    private int mReportGenreSelectedId = 0;   //選択中のジャンルID

    // コンストラクタ
    public ReportRegistGenreListAdapter(Context context, ArrayList<ReportGenreInfo> genreList){
        super(context, 0, genreList);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // レイアウトを生成
    @Override
    public View getView( final int position, View convertView, final ViewGroup parent ) {
        Logging.d(position + "個目の getView()");

        if ( null == convertView ) {
            // 各行のビューを生成
            convertView = mInflater.inflate( R.layout.report_regist_theme_select_one_item, null );
        }

        ReportGenreInfo themeInfo = getItem(position);

        CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkbox_report_theme_select);
        // Set on every bind in both directions because a recycled row keeps the previous item's
        // check state.
        if(themeInfo.id == mReportGenreSelectedId){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }


        TextView tagTextView = (TextView)convertView.findViewById(R.id.text_report_theme_select);
        tagTextView.setText( themeInfo.name );

        return convertView;
    }

    /**
     * Only stores the ID; rows already on screen keep their check marks until getView runs again,
     * for example after notifyDataSetChanged.
     */
    public void setSelectedThemeId(int themeId){
        mReportGenreSelectedId = themeId;
    }


}
