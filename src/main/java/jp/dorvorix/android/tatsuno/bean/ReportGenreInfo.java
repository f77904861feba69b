/*
 * Holds a genre's id and name, which start as 0 and an empty string.
 */
package jp.dorvorix.android.tatsuno.bean;

/**
 * ジャンルクラス
 */
public class ReportGenreInfo{
    public int id;
    public String name;

    /**
     * コンストラクタ
     */
    public ReportGenreInfo(){
        id   = 0;
        name = "";
    }
}
