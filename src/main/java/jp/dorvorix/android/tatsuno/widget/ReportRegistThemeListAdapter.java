/*
 * Binds the rows of a theme picker. Each row shows the theme name and a checkbox. The box is
 * ticked only when the theme's id equals the id last passed to setSelectedThemeId.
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
import jp.dorvorix.android.tatsuno.bean.ReportThemeInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class ReportRegistThemeListAdapter extends ArrayAdapter<ReportThemeInfo> {

    private LayoutInflater mInflater;
    /**
     * Stays 0 until setSelectedThemeId is called, so a theme whose id is 0 shows as ticked by
     * default.
     */
    private int mReportThemeSelectedId = 0;

    public ReportRegistThemeListAdapter(Context context,
            ArrayList<ReportThemeInfo> themeList) {
        super(context, 0, themeList);
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logging.d(position + "個目の getView()");

        // Inflates a new row only when no recycled view is passed; otherwise the old row is
        // rebound.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.report_regist_theme_select_one_item, null);
        }

        ReportThemeInfo themeInfo = (ReportThemeInfo) getItem(position);

        CheckBox checkBox = (CheckBox) convertView
                .findViewById(R.id.checkbox_report_theme_select);

        // Compares theme ids, not positions. The else branch clears a tick left on a recycled row.
        if (themeInfo.id == this.mReportThemeSelectedId) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        TextView tagTextView = (TextView) convertView
                .findViewById(R.id.text_report_theme_select);
        tagTextView.setText(themeInfo.name);

        return convertView;
    }

    /**
     * Takes effect at the next getView, so the list must be refreshed for it to show.
     */
    public void setSelectedThemeId(int _themeId) {
        this.mReportThemeSelectedId = _themeId;
    }
}
