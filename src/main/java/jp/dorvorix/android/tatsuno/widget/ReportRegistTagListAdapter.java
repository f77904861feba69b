/*
 * Binds the rows of a report's tag picker. Each row shows the tag name followed by its report
 * count in parentheses, plus a checkbox. The box is ticked when the row's position appears in the
 * list last given to setNowSelectId. That list is read at bind time, so callers change it and then
 * refresh the adapter before new states appear.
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
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

public class ReportRegistTagListAdapter extends ArrayAdapter<TagInfo> {

    /** レイアウトインフレータ */
    private LayoutInflater mInflater;
    /**
     * Holds positions in the adapter, not tag ids, of the rows to tick. Null means no row is
     * ticked.
     */
    private ArrayList<Integer> mSelectedTagList = null;

    public ReportRegistTagListAdapter(Context context,
            ArrayList<TagInfo> tagList) {
        super(context, 0, tagList);
        // レイアウトインフレータ も生成しておきます
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object itself, so later edits to it show up on the next bind.
     */
    public void setNowSelectId(ArrayList<Integer> selectedTagList) {
        this.mSelectedTagList = selectedTagList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logging.d(position + "個目の getView()");

        if (convertView == null) {
            // 再利用可能なViewがない場合だけ、Viewを新しく作ります。
            convertView = mInflater.inflate(
                    R.layout.report_regist_tag_select_one_item, null);
        }

        // position番目のアイテムを取得
        TagInfo tagText = (TagInfo) getItem(position);

        // チェックが入っているアイテムかの取得
        CheckBox checkBox = (CheckBox) convertView
                .findViewById(R.id.checkbox_report_tag_select);
        // Scans the selected positions one by one. For example, [0, 3] ticks rows 0 and 3. Both
        // branches set the box, because a recycled row must also lose a tick it showed earlier.
        boolean hit = false;
        if (this.mSelectedTagList != null) {
            for (int i = 0; i < this.mSelectedTagList.size(); i++) {
                if (this.mSelectedTagList.get(i) == position) {
                    hit = true;
                }
            }
        }
        if (hit) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // アイテムの表示
        TextView tagTextView = (TextView) convertView
                .findViewById(R.id.text_report_tag_select);
        tagTextView
                .setText(tagText.name + "(" + tagText.reports_count + ")");

        return convertView;
    }

}
