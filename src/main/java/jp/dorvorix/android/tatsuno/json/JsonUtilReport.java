/*
 * Turns a server response holding a "reports" array into ReportInfo beans, one entry at a time.
 * setResponseParams must be called first: it keeps the response as text and records how many
 * reports the array holds. getReportInfo then reparses that text on each call, picks the entry at
 * the given index, and copies its fields, images, user, tags and report comments into new bean
 * objects. Each field read is guarded on its own, so a missing or mistyped key yields a default
 * (0, "" or "0") instead of aborting. A missing nested array or object leaves that bean member
 * null.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.ReportCommentInfo;
import jp.dorvorix.android.tatsuno.bean.ReportInfo;
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.bean.UserInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * レポートのJSON解析ユーティリティ
 *
 */
public class JsonUtilReport {
    /**
     * Whole response as JSON text, replaced on each non-null setResponseParams call. getReportInfo
     * parses it again every time rather than keeping parsed objects.
     */
    private String mReports;
    /**
     * Length of the "reports" array from the last response that had a readable one. It stays 0
     * until then and gates getReportInfo, which returns null for any index not below it.
     */
    private int mReportCount;

    /**
     * With a zero count, getReportInfo returns null for every non-negative index until a response
     * is set.
     */
    public JsonUtilReport() {
        mReports = "";
        mReportCount = 0;
    }

    /**
     * A null argument leaves both fields as they were. The text is stored before the array is
     * read, and the count changes only once getJSONArray succeeds. So a response lacking a
     * readable "reports" array replaces mReports but keeps the earlier count.
     */
    public void setResponseParams(final JSONObject params) {
        if(params != null) {
            Logging.d("setResponseParams(): reports=" + params.toString());
            // The stored copy is a serialized String, so later changes to the caller's JSONObject
            // do not reach this object.
            mReports = params.toString();

            try {
                JSONArray reports = null;
                JSONObject jsonRoot = new JSONObject(mReports);
                reports = jsonRoot.getJSONArray("reports");
                if (reports == null) {
                    return;
                }
                mReportCount = reports.length();
            } catch (JSONException e) {
                return;
            }
        }
    }

    /**
     * Returns the text kept by setResponseParams, whatever keys it holds, and an empty string
     * until a non-null response is set.
     */
    public String getRegionsJsonText() {
        return mReports;
    }

    /**
     * For example, a response whose "reports" array has 3 entries gives 3, so the valid indexes
     * for getReportInfo are 0 to 2.
     */
    public int getReportCount() {
        return mReportCount;
    }

    /**
     * Returns a freshly built ReportInfo, or null when index is not below the stored count or the
     * entry can't be read as an object.
     */
    public ReportInfo getReportInfo(final int index) {
        ReportInfo reportInfo = null;
        // A negative index passes this check. It then fails in getJSONObject, whose JSONException
        // sends the method back with null.
        if(mReportCount > index) {
            JSONObject report = null;

            try {
                // The text is reparsed on each call, so two calls with the same index return
                // separate but equal beans.
                JSONObject jsonRoot = new JSONObject(mReports);
                JSONArray reports = jsonRoot.getJSONArray("reports");
                report = reports.getJSONObject(index);
            } catch (JSONException e) {
                return reportInfo;
            }

            // From here on the bean is always returned. Each scalar field has its own try, so one
            // absent or wrongly typed key only resets that field: to 0 for numbers and to an empty
            // string for text.
            reportInfo = new ReportInfo();
            try {
                reportInfo.id = report.getInt("id");
            }catch(JSONException e) {
                reportInfo.id = 0;
            }

            try {
                reportInfo.spot_id = report.getInt("spot_id");
            }catch(JSONException e) {
                reportInfo.spot_id = 0;
            }

            try {
                reportInfo.user_id = report.getInt("user_id");
            }catch(JSONException e) {
                reportInfo.user_id = 0;
            }

            try {
                reportInfo.area_id = report.getInt("area_id");
            }catch(JSONException e) {
                reportInfo.area_id = 0;
            }

            try {
                reportInfo.subarea_id = report.getInt("subarea_id");
            }catch(JSONException e) {
                reportInfo.subarea_id = 0;
            }

            try {
                reportInfo.title = report.getString("title");
            }catch(JSONException e) {
                reportInfo.title = "";
            }

            try {
                reportInfo.contents = report.getString("contents");
            }catch(JSONException e) {
                reportInfo.contents = "";
            }

            try {
                reportInfo.write_at = report.getString("write_at");
            }catch(JSONException e) {
                reportInfo.write_at = "";
            }

            try {
                reportInfo.open_to = report.getString("open_to");
            }catch(JSONException e) {
                reportInfo.open_to = "";
            }

            try {
                reportInfo.estimate_rank = report.getInt("estimate_rank");
            }catch(JSONException e) {
                reportInfo.estimate_rank = 0;
            }

            try {
                reportInfo.crowd_rank = report.getInt("crowd_rank");
            }catch(JSONException e) {
                reportInfo.crowd_rank = 0;
            }

            try {
                reportInfo.recommend_id = report.getInt("recommend_id");
            }catch(JSONException e) {
                reportInfo.recommend_id = 0;
            }

            try {
                reportInfo.recommend_seq = report.getInt("recommend_seq");
            }catch(JSONException e) {
                reportInfo.recommend_seq = 0;
            }

            try {
                reportInfo.report_theme_id = report.getInt("report_theme_id");
            }catch(JSONException e) {
                reportInfo.report_theme_id = 0;
            }

            try {
                reportInfo.report_genre_id = report.getInt("report_genre_id");
            }catch(JSONException e) {
                reportInfo.report_genre_id = 0;
            }

            try {
                reportInfo.with_facebook = report.getInt("with_facebook");
            }catch(JSONException e) {
                reportInfo.with_facebook = 0;
            }

            try {
                reportInfo.with_twitter = report.getInt("with_twitter");
            }catch(JSONException e) {
                reportInfo.with_twitter = 0;
            }

            try {
                // Unlike the other text fields, a missing latitude or longitude becomes "0"
                // instead of an empty string.
                reportInfo.latitude = report.getString("latitude");
            }catch(JSONException e) {
                reportInfo.latitude = "0";
            }

            try {
                reportInfo.longitude = report.getString("longitude");
            }catch(JSONException e) {
                reportInfo.longitude = "0";
            }

            try {
                reportInfo.checkin_id = report.getInt("checkin_id");
            }catch(JSONException e) {
                reportInfo.checkin_id = 0;
            }

            try {
                reportInfo.created_at = report.getString("created_at");
            }catch(JSONException e) {
                reportInfo.created_at = "";
            }

            try {
                reportInfo.updated_at = report.getString("updated_at");
            }catch(JSONException e) {
                reportInfo.updated_at = "";
            }

            // images
            JSONArray images = null;
            // A missing or non-array "images" value leaves images null. This differs from a
            // present but empty array, which gives an empty ArrayList.
            try {
                images = report.getJSONArray("images");
            }catch(JSONException e) {
                reportInfo.images = null;
            }
            if(images != null) {
                reportInfo.images = new ArrayList<ImageInfo>();
                for(int i = 0; i < images.length(); i++) {
                    JSONObject image = null;
                    try {
                        image = images.getJSONObject(i);
                    }catch(JSONException e) {
                        // The first element that is not an object ends the loop, keeping the
                        // images already added and dropping the rest. For example, with [img0, 5,
                        // img2] the list holds only img0.
                        break;
                    }

                    // The image keys and their defaults match those read by getImageInfo in
                    // JsonUtilSpotProduct.
                    ImageInfo imageInfo = new ImageInfo();

                    try {
                        imageInfo.id = image.getInt("id");
                    }catch(JSONException e) {
                        imageInfo.id = 0;
                    }

                    try {
                        imageInfo.caption = image.getString("caption");
                    }catch(JSONException e) {
                        imageInfo.caption = "";
                    }

                    try {
                        imageInfo.file_name = image.getString("file_name");
                    }catch(JSONException e) {
                        imageInfo.file_name = "";
                    }

                    try {
                        imageInfo.file_name_middle = image.getString("file_name_middle");
                    }catch(JSONException e) {
                        imageInfo.file_name_middle = "";
                    }

                    try {
                        imageInfo.file_name_small = image.getString("file_name_small");
                    }catch(JSONException e) {
                        imageInfo.file_name_small = "";
                    }

                    try {
                        imageInfo.path = image.getString("path");
                    }catch(JSONException e) {
                        imageInfo.path = "";
                    }

                    try {
                        imageInfo.path_middle = image.getString("path_middle");
                    }catch(JSONException e) {
                        imageInfo.path_middle = "";
                    }

                    try {
                        imageInfo.path_small = image.getString("path_small");
                    }catch(JSONException e) {
                        imageInfo.path_small = "";
                    }

                    try {
                        imageInfo.image_holder_id = image.getInt("image_holder_id");
                    }catch(JSONException e) {
                        imageInfo.image_holder_id = 0;
                    }

                    try {
                        imageInfo.image_holder_type = image.getString("image_holder_type");
                    }catch(JSONException e) {
                        imageInfo.image_holder_type = "";
                    }

                    try {
                        imageInfo.comment = image.getString("comment");
                    }catch(JSONException e) {
                        imageInfo.comment = "";
                    }

                    try {
                        imageInfo.created_at = image.getString("created_at");
                    }catch(JSONException e) {
                        imageInfo.created_at = "";
                    }

                    try {
                        imageInfo.updated_at = image.getString("updated_at");
                    }catch(JSONException e) {
                        imageInfo.updated_at = "";
                    }

                    reportInfo.images.add(imageInfo);
                }
            }

            // user
            JSONObject user = null;
            // The "user" value must be a JSON object; if it is absent or of another type, users
            // stays null.
            try {
                user = report.getJSONObject("user");
            }catch(JSONException e) {
                reportInfo.users = null;
            }
            if(user != null) {
                UserInfo userInfo = new UserInfo();

                try {
                    userInfo.id = user.getInt("id");
                }catch(JSONException e) {
                    userInfo.id = 0;
                }

                try {
                    userInfo.name = user.getString("name");
                }catch(JSONException e) {
                    userInfo.name = "";
                }

                try {
                    userInfo.nick_name = user.getString("nick_name");
                }catch(JSONException e) {
                    userInfo.nick_name = "";
                }

                try {
                    userInfo.picture_url = user.getString("picture_url");
                }catch(JSONException e) {
                    userInfo.picture_url = "";
                }

                try {
                    userInfo.auth_name = user.getString("auth_name");
                }catch (JSONException e) {
                    userInfo.auth_name = "";
                }

                try {
                    userInfo.auth_type = user.getString("auth_type");
                }catch (JSONException e) {
                    userInfo.auth_type = "";
                }

                try {
                    userInfo.producer_type = user.getInt("producer_type");
                }catch(JSONException e) {
                    userInfo.producer_type = 0;
                }

                // The bean is attached only after all seven fields are filled, so users is either
                // null or fully populated.
                reportInfo.users = userInfo;
            }

            // tags
            JSONArray tags = null;
            // Tags follow the same rule as images: null when the key is missing or not an array,
            // an empty list for an empty array.
            try {
                tags = report.getJSONArray("tags");
            }catch(JSONException e) {
                reportInfo.tags = null;
            }
            if(tags != null) {
                reportInfo.tags = new ArrayList<TagInfo>();
                for(int i = 0; i < tags.length(); i++) {
                    JSONObject tag = null;
                    try {
                        tag = tags.getJSONObject(i);
                    }catch(JSONException e) {
                        // As with images, a non-object entry stops the loop and keeps the tags
                        // read so far.
                        break;
                    }

                    // Only id, name and user_add_flg are read for a report's tags;
                    // JsonUtilTag.getTagInfo also reads counts, type and dates, which stay unset
                    // here.
                    TagInfo tagInfo = new TagInfo();

                    try {
                        tagInfo.id = tag.getInt("id");
                    }catch(JSONException e) {
                        tagInfo.id = 0;
                    }

                    try {
                        tagInfo.name = tag.getString("name");
                    }catch(JSONException e) {
                        tagInfo.name = "";
                    }

                    try {
                        tagInfo.user_add_flg = tag.getInt("user_add_flg");
                    }catch (JSONException e) {
                        tagInfo.user_add_flg = 0;
                    }

                    reportInfo.tags.add(tagInfo);
                }
            }

            // report comments
            JSONArray rcomments = null;
            // Read from the "report_comments" key but stored in comments. It is null when missing
            // and an empty list for an empty array.
            try {
                rcomments = report.getJSONArray("report_comments");
            }catch(JSONException e) {
                reportInfo.comments = null;
            }
            if(rcomments != null) {
                reportInfo.comments = new ArrayList<ReportCommentInfo>();
                for(int i = 0; i < rcomments.length(); i++) {
                    JSONObject rcomment = null;
                    try {
                        rcomment = rcomments.getJSONObject(i);
                    }catch(JSONException e) {
                        // Same early stop as the image and tag loops: the comments before the bad
                        // element are kept.
                        break;
                    }

                    ReportCommentInfo rcomInfo = new ReportCommentInfo();

                    try {
                        rcomInfo.user_id = rcomment.getInt("user_id");
                    }catch(JSONException e) {
                        rcomInfo.user_id = 0;
                    }

                    try {
                        rcomInfo.report_id = rcomment.getInt("report_id");
                    }catch(JSONException e) {
                        rcomInfo.report_id = 0;
                    }

                    try {
                        rcomInfo.comment = rcomment.getString("comment");
                    }catch(JSONException e) {
                        rcomInfo.comment = "";
                    }

                    try {
                        rcomInfo.write_at = rcomment.getString("write_at");
                    }catch(JSONException e) {
                        rcomInfo.write_at = "";
                    }

                    // report comment user
                    JSONObject rcomUser = null;
                    // Each comment may carry its own user object, parsed independently of the
                    // report's user above.
                    try {
                        rcomUser = rcomment.getJSONObject("user");
                    }catch(JSONException e) {
                        rcomInfo.user = null;
                    }
                    if(rcomUser != null) {
                        // Only four user fields are read for comment authors. auth_name, auth_type
                        // and producer_type are not set here, unlike for the report's own user.
                        UserInfo userInfo = new UserInfo();

                        try {
                            userInfo.id = rcomUser.getInt("id");
                        }catch(JSONException e) {
                            userInfo.id = 0;
                        }

                        try {
                            userInfo.name = rcomUser.getString("name");
                        }catch(JSONException e) {
                            userInfo.name = "";
                        }

                        try {
                            userInfo.nick_name = rcomUser.getString("nick_name");
                        }catch(JSONException e) {
                            userInfo.nick_name = "";
                        }

                        try {
                            userInfo.picture_url = rcomUser.getString("picture_url");
                        }catch(JSONException e) {
                            userInfo.picture_url = "";
                        }

                        rcomInfo.user = userInfo;
                    }

                    // A comment is added even when its user is missing, in which case its user
                    // member is null.
                    reportInfo.comments.add(rcomInfo);
                }
            }
        }
        // Null only from the two early exits. Once an entry object was found, a bean is returned
        // however many of its fields defaulted.
        return reportInfo;
    }
}
