/*
 * Persists per-user profile, login and selection values and app-wide master data in two private
 * SharedPreferences files, one for the user and one for the app, through typed getter/setter
 * pairs. A single shared instance from getInstance is the usual entry point, but it holds no data
 * itself: every call opens the named file through the Context it is given, reads or writes one
 * key, and returns. Each setter builds an Editor and calls commit, so the value is on storage
 * before the method returns. clearUserIngo wipes only the user file, and getUserInitialFlag also
 * writes two user keys each time it runs.
 */
package jp.dorvorix.android.tatsuno.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Has no instance state, so any object of this class behaves the same; what persists between calls
 * lives only in the two preference files named below.
 */
public class TabiplaSharedPreferences {

    /**
     * Created lazily by getInstance and kept for the life of the process; it caches nothing, so
     * dropping it loses no data.
     */
    private static TabiplaSharedPreferences mTabiplaSharedPreferences = null;

    // ログイン情報
    private static String PREF_KEY_USER_INITIAL_FLAG = "pref_key_user_initial_flag";
    /**
     * File name passed to getSharedPreferences by every user accessor; changing this string points
     * them all at a new, empty file, and every getter then returns its default.
     */
    private static String PREF_KEY_TABIPLA_USER = "pref_key_tabipla_user";

    // ログイン情報
    private static String KEY_USER_LOGIN_STATUS = "key_user_login_status";
    /**
     * These strings are the on-disk key names; renaming one makes values already saved under the
     * old name unreachable, and its getter falls back to the default.
     */
    private static String KEY_USER_ID = "key_user_id";
    private static String KEY_USER_NAME = "key_user_name";
    private static String KEY_NICK_NAME = "key_nick_name";
    private static String KEY_PICTURE_URL = "key_picture_url";
    private static String KEY_PICTURE_UPLOAD = "key_picture_upload";
    private static String KEY_PRODUCER_TYPE = "key_producer_type";
    private static String KEY_MAIL = "key_mail";
    private static String KEY_SEX = "key_sex";
    private static String KEY_INTORO = "key_intoro";
    private static String KEY_PASSWORD = "key_password";
    private static String KEY_AUTH_TYPE = "key_auth_type";
    private static String KEY_AUTH_ACCESS_ID = "key_auth_access_id";
    private static String KEY_AUTH_ACCESS_KEY = "key_auth_access_key";
    private static String KEY_ACCESS_LEVEL = "key_access_level";
    private static String KEY_PREFECTURE_ID = "key_prefecture_id";
    private static String KEY_AREA_ID = "key_area_id";
    private static String KEY_SUB_AREA_ID = "key_sub_area_id";
    private static String KEY_CITY = "key_city";
    private static String KEY_LINK_PROFILE_FB = "key_link_profile_fb";
    private static String KEY_OPEN_CHECKIN_INFO = "key_open_checkin_info";
    private static String KEY_OPEN_CHECKIN_AT = "key_open_checkin_at";
    private static String KEY_SYNC_REPORT_FB = "key_sync_report_fb";
    private static String KEY_SHOW_LINK_FB = "key_show_link_fb";
    private static String KEY_SHOW_LINK_TW = "key_show_link_tw";
    /**
     * KEY_KENMIN1 and KEY_BOOKMARK are written in this class only by getUserInitialFlag, which
     * sets both to an empty string; the NAME, IMAGE and IMAGE_SMALL keys below are separate
     * entries with their own accessors.
     */
    private static String KEY_KENMIN1 = "key_kenmin1";
    private static String KEY_KENMIN1_NAME1 = "key_kenmin1_name1";
    private static String KEY_KENMIN1_NAME2 = "key_kenmin1_name2";
    private static String KEY_KENMIN1_NAME3 = "key_kenmin1_name3";
    private static String KEY_KENMIN1_IMAGE1 = "key_kenmin1_image1";
    private static String KEY_KENMIN1_IMAGE2 = "key_kenmin1_image2";
    private static String KEY_KENMIN1_IMAGE3 = "key_kenmin1_image3";
    private static String KEY_KENMIN1_IMAGE_SMALL1 = "key_kenmin1_image_small1";
    private static String KEY_KENMIN1_IMAGE_SMALL2 = "key_kenmin1_image_small2";
    private static String KEY_KENMIN1_IMAGE_SMALL3 = "key_kenmin1_image_small3";
    private static String KEY_KENMIN2 = "key_kenmin2";
    private static String KEY_BOOKMARK = "key_bookmark";
    private static String KEY_SELECT_REPORT_AREA_KIND = "key_select_report_area_kind";
    /**
     * Both SELECT_*_AREA_ID keys default to -1 in their getters rather than 0, so an ID never
     * stored can be told apart from a stored 0.
     */
    private static String KEY_SELECT_REPORT_AREA_ID = "key_select_report_area_id";
    private static String KEY_SELECT_PLAN_AREA_KIND = "key_select_plan_area_kind";
    private static String KEY_SELECT_PLAN_AREA_ID = "key_select_plan_area_id";

    // アプリ情報
    private static String PREF_KEY_TABIPLA_APP = "pref_key_tabipla_app";

    // アプリ情報
    private static String KEY_APP_AREA_VERSION = "key_app_area_version";
    private static String KEY_APP_CATEGORY_VERSION = "key_app_category_version";
    private static String KEY_APP_REPORT_THEME_VERSION = "key_app_report_theme_version";
    private static String KEY_APP_REPORT_GENRE_VERSION = "key_app_report_genre_version";
    private static String KEY_APP_PAGE_TITLE_VERSION = "key_app_page_title_version";
    /**
     * These three keys hold whole strings passed in by callers; this class stores and returns them
     * as given and does not parse them.
     */
    private static String KEY_APP_MASTER_INFO = "key_app_master_info";
    private static String KEY_APP_REGION_INFO = "key_app_region_info";
    private static String KEY_APP_PREFECTURE_INFO = "key_app_prefecture_info";


    /**
     * Lazily creates the single instance on the first call and returns the same object after that;
     * since the instance keeps no fields, a second instance would read and write exactly the same
     * stored data.
     */
    public static TabiplaSharedPreferences getInstance(){
        if(mTabiplaSharedPreferences == null){
            mTabiplaSharedPreferences = new TabiplaSharedPreferences();
        }
        return mTabiplaSharedPreferences;

    }

    // ユーザ情報関連API
    public boolean getUserInitialFlag(Context context){
        // Unlike the other getters, this one writes before it reads, so every call changes the
        // user file and blocks on a commit; calling it twice has the same effect as calling it
        // once.
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);

        // 呼び出しのたびに KEY_KENMIN1 と KEY_BOOKMARK を空にする
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1, "");
        editor.putString(KEY_BOOKMARK, "");
        // The commit finishes before the read below; because it touches other keys, the returned
        // flag is not changed by these writes.
        editor.commit();

        // Returns false when the key is missing, for example on first launch or after
        // clearUserIngo, until setUserInitialFlag(context, true) has run.
        return pref.getBoolean(PREF_KEY_USER_INITIAL_FLAG, false);
    }

    public void setUserInitialFlag(Context context, boolean flag){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        // Writes to the user file, so the flag takes part in clearUserIngo and does not survive
        // it.
        editor.putBoolean(PREF_KEY_USER_INITIAL_FLAG, flag);
        editor.commit();
    }

    public void clearUserIngo(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the user file: initial flag, login status, profile, auth and
        // selection values alike. Afterwards getUserLoginStatus returns false, getUserID returns
        // 0, getUserName returns "" and getSelectReportAreaId returns -1.
        editor.clear();
        // commit runs synchronously, so once this returns, reads from any accessor see the emptied
        // file.
        editor.commit();
    }

    public boolean getUserLoginStatus(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Defaults to false, so a missing key and a stored false look the same to callers.
        return pref.getBoolean(KEY_USER_LOGIN_STATUS, false);
    }

    public void setUserLoginStatus(Context context, boolean flag){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_USER_LOGIN_STATUS, flag);
        editor.commit();
    }

    public int getUserID(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Returns 0 when no ID is stored; the key must only ever be written as an int, because
        // SharedPreferences throws ClassCastException if getInt meets a value of another type.
        return pref.getInt(KEY_USER_ID, 0);
    }

    public void setUserID(Context context, int id){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_USER_ID, id);
        editor.commit();
    }

    public String getUserName(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // String getters in this class return "" rather than null when the key is absent, so
        // callers can use the result without a null check.
        return pref.getString(KEY_USER_NAME, "");
    }

    public void setUserName(Context context, String name){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Per SharedPreferences.Editor, putString with a null value removes the key, so
        // setUserName(context, null) makes getUserName return "" again; the other string setters
        // behave the same.
        editor.putString(KEY_USER_NAME, name);
        editor.commit();
    }

    /**
     * Reads the same key that seNickName writes, with "" when absent.
     */
    public String geNickName(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_NICK_NAME, "");
    }

    public void seNickName(Context context, String nickName){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_NICK_NAME, nickName);
        editor.commit();
    }

    public String getPictureURL(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Default "" when nothing is stored; the value is returned exactly as setPictureURL stored
        // it.
        return pref.getString(KEY_PICTURE_URL, "");
    }

    public void setPictureURL(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_PICTURE_URL, data);
        editor.commit();
    }

    public String getPictureUpload(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Separate key from KEY_PICTURE_URL; the two are stored and read independently.
        return pref.getString(KEY_PICTURE_UPLOAD, "");
    }

    public void setPictureUpload(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_PICTURE_UPLOAD, data);
        editor.commit();
    }

    public int getProducerType(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Int value with default 0, written by setProducerType; its range is not checked here.
        return pref.getInt(KEY_PRODUCER_TYPE, 0);
    }

    public void setProducerType(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_PRODUCER_TYPE, data);
        editor.commit();
    }

    public String getMail(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Returns the stored mail string, or "" if none has been saved or the user file was
        // cleared.
        return pref.getString(KEY_MAIL, "");
    }

    public void setMail(Context context, String mail){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_MAIL, mail);
        editor.commit();
    }

    public String getSex(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_SEX, "");
    }

    public void setSex(Context context, String sex){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SEX, sex);
        editor.commit();
    }

    public String getIntoro(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_INTORO, "");
    }

    public void setIntoro(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_INTORO, data);
        editor.commit();
    }

    public String getPassword(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Returns whatever is stored under KEY_PASSWORD, or ""; once setPassword or clearUserIngo
        // has run the key is gone, so this returns "".
        return pref.getString(KEY_PASSWORD, "");
    }

    public void setPassword(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The password is not kept on the device: one stored before is removed.
        editor.remove(KEY_PASSWORD);
        // The commit makes the removal take effect right away, like the writes in the other
        // setters.
        editor.commit();
    }

    public String getAuthType(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // The three auth values are kept under separate keys, so each setter changes only its own
        // entry and the others stay as they were.
        return pref.getString(KEY_AUTH_TYPE, "");
    }

    public void setAuthType(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_AUTH_TYPE, data);
        editor.commit();
    }

    public String getAuthAccessId(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_AUTH_ACCESS_ID, "");
    }

    public void setAuthAccessId(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_AUTH_ACCESS_ID, data);
        editor.commit();
    }

    public String getAuthAccessKey(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Default "" when no access key has been stored or after clearUserIngo.
        return pref.getString(KEY_AUTH_ACCESS_KEY, "");
    }

    public void setAuthAccessKey(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_AUTH_ACCESS_KEY, data);
        editor.commit();
    }

    public int getAccessLevel(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Int with default 0; like the other int keys it is stored as given, without bounds
        // checks.
        return pref.getInt(KEY_ACCESS_LEVEL, 0);
    }

    public void setAccessLevel(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_ACCESS_LEVEL, data);
        editor.commit();
    }

    public int getPrefectureId(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Prefecture, area and sub-area IDs are three independent int keys, each defaulting to 0;
        // setting one does not update the others.
        return pref.getInt(KEY_PREFECTURE_ID, 0);
    }

    public void setPrefectureId(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_PREFECTURE_ID, data);
        editor.commit();
    }

    public int getAreaId(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_AREA_ID, 0);
    }

    public void setAreaId(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_AREA_ID, data);
        editor.commit();
    }

    public int getSubAreaId(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_SUB_AREA_ID, 0);
    }

    public void setSubAreaId(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_SUB_AREA_ID, data);
        editor.commit();
    }

    public String getCity(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // City is kept as a string, unlike the int ID keys above it.
        return pref.getString(KEY_CITY, "");
    }

    public void setCity(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_CITY, data);
        editor.commit();
    }

    public int getLinkProfileFb(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // This and the following check-in, sync and show-link values are stored as ints defaulting
        // to 0, not as booleans, so callers compare them as numbers.
        return pref.getInt(KEY_LINK_PROFILE_FB, 0);
    }

    public void setLinkProfileFb(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_LINK_PROFILE_FB, data);
        editor.commit();
    }

    public int getOpenCheckinInfo(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_OPEN_CHECKIN_INFO, 0);
    }

    public void setOpenCheckinInfo(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_OPEN_CHECKIN_INFO, data);
        editor.commit();
    }

    public int getOpenCheckinAt(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Stored as an int; a value that does not fit in 32 bits cannot be passed to
        // setOpenCheckinAt without first being narrowed by the caller.
        return pref.getInt(KEY_OPEN_CHECKIN_AT, 0);
    }

    public void setOpenCheckinAt(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_OPEN_CHECKIN_AT, data);
        editor.commit();
    }

    public int getSyncReportFb(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_SYNC_REPORT_FB, 0);
    }

    public void setSyncReportFb(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_SYNC_REPORT_FB, data);
        editor.commit();
    }

    public int getShowLinkFb(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_SHOW_LINK_FB, 0);
    }

    public void setShowLinkFb(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_SHOW_LINK_FB, data);
        editor.commit();
    }

    public int getShowLinkTw(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_SHOW_LINK_TW, 0);
    }

    public void setShowLinkTw(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_SHOW_LINK_TW, data);
        editor.commit();
    }

    public String getSelectReportAreaKind(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // The kind string and the ID below are separate keys written by separate setters, so code
        // that changes one and not the other leaves them out of step.
        return pref.getString(KEY_SELECT_REPORT_AREA_KIND, "");
    }

    public void setSelectReportAreaKind(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SELECT_REPORT_AREA_KIND, data);
        editor.commit();
    }

    public int getSelectReportAreaId(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Returns -1 until setSelectReportAreaId stores a value, and again after clearUserIngo.
        return pref.getInt(KEY_SELECT_REPORT_AREA_ID, -1);
    }

    public void setSelectReportAreaId(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_SELECT_REPORT_AREA_ID, data);
        editor.commit();
    }

    public String getSelectPlanAreaKind(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Plan selection mirrors the report selection pair but uses its own keys, so the two
        // selections are independent.
        return pref.getString(KEY_SELECT_PLAN_AREA_KIND, "");
    }

    public void setSelectPlanAreaKind(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SELECT_PLAN_AREA_KIND, data);
        editor.commit();
    }

    public int getSelectPlanAreaId(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Same -1 default as getSelectReportAreaId.
        return pref.getInt(KEY_SELECT_PLAN_AREA_ID, -1);
    }

    public void setSelectPlanAreaId(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_SELECT_PLAN_AREA_ID, data);
        editor.commit();
    }

    public String getKenmin1Name1(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // The three name keys are numbered 1 to 3 and each has its own getter and setter; they are
        // not read or written as a group.
        return pref.getString(KEY_KENMIN1_NAME1, "");
    }

    public void setKenmin1Name1(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_NAME1, data);
        editor.commit();
    }

    public String getKenmin1Name2(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_KENMIN1_NAME2, "");
    }

    public void setKenmin1Name2(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_NAME2, data);
        editor.commit();
    }

    public String getKenmin1Name3(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_KENMIN1_NAME3, "");
    }

    public void setKenmin1Name3(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_NAME3, data);
        editor.commit();
    }

    public String getKenmin1ImageSmall1(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // The small-image keys are separate from the KEY_KENMIN1_IMAGE keys, so both sets must be
        // written for both to be present.
        return pref.getString(KEY_KENMIN1_IMAGE_SMALL1, "");
    }

    public void setKenmin1ImageSmall1(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_IMAGE_SMALL1, data);
        editor.commit();
    }

    public String getKenmin1ImageSmall2(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_KENMIN1_IMAGE_SMALL2, "");
    }

    public void setKenmin1ImageSmall2(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_IMAGE_SMALL2, data);
        editor.commit();
    }

    public String getKenmin1ImageSmall3(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_KENMIN1_IMAGE_SMALL3, "");
    }

    public void setKenmin1ImageSmall3(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_IMAGE_SMALL3, data);
        editor.commit();
    }

    public String getKenmin1Image1(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // Returns "" if nothing is stored; it is not tied to the small-image entries above.
        return pref.getString(KEY_KENMIN1_IMAGE1, "");
    }

    public void setKenmin1Image1(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_IMAGE1, data);
        editor.commit();
    }

    public String getKenmin1Image2(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_KENMIN1_IMAGE2, "");
    }

    public void setKenmin1Image2(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_IMAGE2, data);
        editor.commit();
    }

    public String getKenmin1Image3(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        return pref.getString(KEY_KENMIN1_IMAGE3, "");
    }

    public void setKenmin1Image3(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN1_IMAGE3, data);
        editor.commit();
    }

    public String getKenmin2(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        // KEY_KENMIN2 is a single string, unlike the numbered KEY_KENMIN1 entries.
        return pref.getString(KEY_KENMIN2, "");
    }

    public void setKenmin2(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_KENMIN2, data);
        editor.commit();
    }

    // アプリ情報
    public int getAppAreaVersion(Context context){
        // Reads from the app file, not the user file, so the value survives clearUserIngo; 0 when
        // no version has been stored.
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_APP_AREA_VERSION, 0);
    }

    public void setAppAreaVersion(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Overwrites the previous version with no comparison, so storing a lower number replaces a
        // higher one.
        editor.putInt(KEY_APP_AREA_VERSION, data);
        editor.commit();
    }

    public int getAppCategoryVersion(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_APP_CATEGORY_VERSION, 0);
    }

    public void setAppCategoryVersion(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_APP_CATEGORY_VERSION, data);
        editor.commit();
    }

    public int getAppReportThemeVersion(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_APP_REPORT_THEME_VERSION, 0);
    }

    public void setAppReportThemeVersion(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_APP_REPORT_THEME_VERSION, data);
        editor.commit();
    }

    public int getAppReportGenreVersion(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        return pref.getInt(KEY_APP_REPORT_GENRE_VERSION, 0);
    }

    public void setAppReportGenreVersion(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_APP_REPORT_GENRE_VERSION, data);
        editor.commit();
    }

    public int getAppPageTitleVersion(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        // Same pattern as the other version keys: an int in the app file, defaulting to 0.
        return pref.getInt(KEY_APP_PAGE_TITLE_VERSION, 0);
    }

    public void setAppPageTitleVersion(Context context, int data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_APP_PAGE_TITLE_VERSION, data);
        editor.commit();
    }

    public String getAppMasterInfo(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        // Returns the stored string or "" when absent; callers must handle the empty string before
        // parsing it.
        return pref.getString(KEY_APP_MASTER_INFO, "");
    }

    public void setAppMasterInfo(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_APP_MASTER_INFO, data);
        editor.commit();
    }

    public String getAppRegionInfo(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        // Same app-file string pattern as getAppMasterInfo, with "" when absent.
        return pref.getString(KEY_APP_REGION_INFO, "");
    }

    public void setAppRegionInfo(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_APP_REGION_INFO, data);
        editor.commit();
    }

    public String getAppPrefectureInfo(Context context){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        // Returns "" until setAppPrefectureInfo stores a value; this key is separate from the
        // user's KEY_PREFECTURE_ID.
        return pref.getString(KEY_APP_PREFECTURE_INFO, "");
    }

    public void setAppPrefectureInfo(Context context, String data){
        SharedPreferences pref =  context.getSharedPreferences(PREF_KEY_TABIPLA_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // commit writes the whole string before returning, so a large value blocks the calling
        // thread for the length of the write.
        editor.putString(KEY_APP_PREFECTURE_INFO, data);
        editor.commit();
    }
}
