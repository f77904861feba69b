/*
 * Parses a stamp response: a "stamp_infos" array plus campaign values at the root.
 * setResponseParams keeps the whole response as text and counts the array's entries, and each
 * getter then reparses that text. The campaign getters each read one root key, defaulting to 0 or
 * an empty string. getStampInfo builds a StampInfo for one entry, with its nested beacon, stamp
 * image and stamp data objects.
 */
package jp.dorvorix.android.tatsuno.json;

import jp.dorvorix.android.tatsuno.bean.Beacon;
import jp.dorvorix.android.tatsuno.bean.StampData;
import jp.dorvorix.android.tatsuno.bean.StampImage;
import jp.dorvorix.android.tatsuno.bean.StampInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilStampInfo {
    /**
     * Full response text from the last non-null setResponseParams; every getter parses it afresh.
     */
    private String mStampInfos;
    private int mStampInfoCount;

    public JsonUtilStampInfo() {
        mStampInfos = "";
        mStampInfoCount = 0;
    }

    /**
     * As in the other parsers, the text is stored before the array is checked. The count changes
     * only when "stamp_infos" is readable as an array.
     */
    public void setResponseParams(final JSONObject params) {
        if(params != null) {
            Logging.d("setResponseParams(): events=" + params.toString());
            mStampInfos = params.toString();

            try {
                JSONArray stampDatas = null;
                JSONObject jsonRoot = new JSONObject(mStampInfos);
                stampDatas = jsonRoot.getJSONArray("stamp_infos");
                if (stampDatas == null) {
                    return;
                }
                mStampInfoCount = stampDatas.length();

            } catch (JSONException e) {
                return;
            }
        }
    }

    public int getStampInfoCount() {
        return mStampInfoCount;
    }

    /**
     * Returns the root's campaign_registed_flag, or 0 when the text can't be parsed or the key is
     * missing or not an integer. The empty catch is what leaves that default in place.
     */
    public int getCampaignRegistedFlag() {
        int flag = 0;
        try {
            JSONObject jsonRoot = new JSONObject(mStampInfos);
            flag = jsonRoot.getInt("campaign_registed_flag");
        } catch (JSONException e) {
        }

        return flag;
    }

    /**
     * Same pattern for the campaign_can_regist_flag key, with 0 as the fallback.
     */
    public int getCanCampaignRegistedFlag() {
        int flag = 0;
        try {
            JSONObject jsonRoot = new JSONObject(mStampInfos);
            flag = jsonRoot.getInt("campaign_can_regist_flag");
        } catch (JSONException e) {
        }

        return flag;
    }

    /**
     * Returns campaign_regist_url, or an empty string on any JSONException.
     */
    public String getCampaignRegistedUrl() {
        String url = "";
        try {
            JSONObject jsonRoot = new JSONObject(mStampInfos);
            url = jsonRoot.getString("campaign_regist_url");
        } catch (JSONException e) {
        }
        return url;
    }

    /**
     * Null when index is not below the count or the entry is not an object; otherwise a new
     * StampInfo.
     */
    public StampInfo getStampInfo(int index) {
        StampInfo stampInfo = null;

        if (mStampInfoCount > index) {

            JSONObject stampInfoJson = null;
            try {
                JSONObject jsonRoot = new JSONObject(mStampInfos);
                JSONArray jsonStampInfos = jsonRoot.getJSONArray("stamp_infos");
                stampInfoJson = jsonStampInfos.getJSONObject(index);
            } catch(JSONException e) {
                return stampInfo;
            }

            stampInfo = new StampInfo();
            // The entry's own JSON text is kept alongside the parsed fields, so keys not copied
            // below remain available in text form.
            stampInfo.jsonString = stampInfoJson.toString();

            try {
                stampInfo.id = stampInfoJson.getInt("id");
            } catch (JSONException e) {
                stampInfo.id = 0;
            }

            try {
                stampInfo.stamp_get_flag = stampInfoJson.getInt("stamp_get_flag");
            } catch(JSONException e) {
                stampInfo.stamp_get_flag = 0;
            }

            try {
                stampInfo.no_stamp_text = stampInfoJson.getString("no_stamp_text");
            } catch(JSONException e) {
                stampInfo.no_stamp_text = "";
            }

            // beacons
            JSONObject beaconJson = null;
            // beacons is read as a single object, not an array. If it is missing or of another
            // type, beacon stays null.
            try {
                beaconJson = stampInfoJson.getJSONObject("beacons");
            }catch(JSONException e) {
                stampInfo.beacon = null;
            }
            if(beaconJson != null) {
                Beacon beacon = new Beacon();
                try {
                    beacon.id = beaconJson.getInt("id");
                }catch(JSONException e) {
                    beacon.id = 0;
                }

                try {
                    beacon.stamp_name = beaconJson.getString("stamp_name");
                }catch(JSONException e) {
                    beacon.stamp_name = "";
                }

                // stamp image
                JSONObject stampImgObj = null;
                // The stamp image sits inside the beacon object. Without it, the beacon is still
                // attached, with stamp_image null.
                try {
                    stampImgObj = beaconJson.getJSONObject("stamp_images");
                }catch(JSONException e) {
                    beacon.stamp_image = null;
                }
                if(stampImgObj != null) {
                    StampImage stampImage = new StampImage();
                    try {
                        stampImage.id = stampImgObj.getInt("id");
                    }catch(JSONException e) {
                        stampImage.id = 0;
                    }

                    try {
                        stampImage.path = stampImgObj.getString("path");
                    }catch(JSONException e) {
                        stampImage.path = "";
                    }

                    beacon.stamp_image = stampImage;
                }

                stampInfo.beacon = beacon;
            }

            // stamp datas
            JSONObject stampDataJson = null;
            try {
                // stamp_datas is likewise a single object, independent of the beacon, so either
                // may be null while the other is set.
                stampDataJson = stampInfoJson.getJSONObject("stamp_datas");
            }catch(JSONException e) {
                stampInfo.stampData = null;
            }
            if(stampDataJson != null) {
                StampData stampdata = new StampData();
                try {
                    stampdata.stamp_name = stampDataJson.getString("stamp_name");
                }catch(JSONException e) {
                    stampdata.stamp_name = "";
                }

                try {
                    stampdata.stamp_image_url = stampDataJson.getString("stamp_image_url");
                }catch(JSONException e) {
                    stampdata.stamp_image_url = "";
                }

                stampInfo.stampData = stampdata;
            }
        }

        return stampInfo;
    }

}
