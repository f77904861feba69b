/*
 * A plain holder that pairs a tag name with whether it is selected. A new instance has an empty
 * name and is unselected.
 */
package jp.dorvorix.android.tatsuno.widget;

public class TagSelectListInfo {

    /** タグ名 */
    public String tagName = "";
    /** 選択有無 */
    public boolean tagChecked = false;
}
