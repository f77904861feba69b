/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests TopActivity sends at start: app version check, master versions,
 * masters, the region tree and prefectures. Also the id lookups of the region tree.
 */
public class StartupApi {

    static void register(ApiServer s) {
        s.route("GET", "/app_version_up_checks.json", StartupApi::versionCheck);
        s.route("GET", "/master_versions.json", r -> Data.get().object("master_versions").toString());
        s.route("GET", "/masters.json", StartupApi::masters);
        s.route("GET", "/regions.json", StartupApi::regions);
        s.route("GET", "/prefectures.json", StartupApi::prefectures);
    }

    /** GET app_version_up_checks.json: result 1 iff app_versions holds a version for os and app_kind newer than the given one. */
    static String versionCheck(Request r) {
        int version = r.getInt("version", 0);
        int result = 0;
        for (JSONObject v : Data.get().list("app_versions")) {
            if (v.optInt("os") == r.getInt("os", 0) && v.optString("app_kind").equals(r.get("app_kind"))
                    && v.optInt("version") > version) {
                result = 1;
            }
        }
        return ApiServer.obj("result", result).toString();
    }

    /** GET masters.json: genres, subcategories and report themes with their tags (read by TabiplaApplication.updateMasterTable). */
    static String masters(Request r) throws JSONException {
        Data d = Data.get();
        JSONArray genres = new JSONArray();
        for (JSONObject g : d.list("report_genres")) {
            genres.put(ApiServer.obj("id", g.getInt("id"), "name", g.getString("name")));
        }
        JSONArray categories = new JSONArray();
        for (JSONObject c : d.list("categories")) {
            categories.put(ApiServer.obj("id", c.getInt("id"), "spot_category_id", c.getInt("spot_category_id"),
                    "spot_subcategory_name", c.getString("spot_subcategory_name")));
        }
        JSONArray themes = new JSONArray();
        for (JSONObject t : d.list("report_themes")) {
            JSONArray tags = new JSONArray();
            JSONArray ids = t.optJSONArray("tag_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject tag = d.find("tags", "id", ids.getLong(i));
                if (tag != null) {
                    tags.put(ApiServer.obj("id", tag.getInt("id"), "name", tag.getString("name"),
                            "user_add_flg", tag.optInt("user_add_flg")));
                }
            }
            themes.put(ApiServer.obj("id", t.getInt("id"), "name", t.getString("name"), "tags", tags));
        }
        return ApiServer.obj("report_genre", genres, "category", categories, "report_theme", themes).toString();
    }

    /** GET regions.json: the region tree; region_id or prefecture_id (the app's region_option) narrow it. */
    static String regions(Request r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject region : Data.get().list("regions")) {
            if (r.has("region_id") && region.getInt("id") != r.getInt("region_id", -1)) {
                continue;
            }
            JSONArray prefectures = new JSONArray();
            for (JSONObject p : items(region, "prefectures")) {
                if (!r.has("prefecture_id") || p.getInt("id") == r.getInt("prefecture_id", -1)) {
                    prefectures.put(new JSONObject(p.toString()));
                }
            }
            if (prefectures.length() > 0) {
                out.put(ApiServer.obj("id", region.getInt("id"), "region_name", region.optString("region_name"),
                        "prefectures", prefectures));
            }
        }
        return ApiServer.obj("regions", out).toString();
    }

    /** GET prefectures.json: the prefectures of the region tree (the app stores the text and never reads it). */
    static String prefectures(Request r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject region : Data.get().list("regions")) {
            for (JSONObject p : items(region, "prefectures")) {
                out.put(ApiServer.obj("id", p.getInt("id"), "prefecture_name", p.getString("prefecture_name"),
                        "region_id", region.getInt("id")));
            }
        }
        return ApiServer.obj("prefectures", out).toString();
    }

    /** {region id, prefecture id} of an area id or of a sub-area id, or null when the tree has neither. */
    public static int[] placeOf(int areaOrSubareaId) {
        for (JSONObject region : Data.get().list("regions")) {
            for (JSONObject p : items(region, "prefectures")) {
                for (JSONObject a : items(p, "areas")) {
                    boolean hit = a.optInt("id") == areaOrSubareaId;
                    for (JSONObject s : items(a, "subareas")) {
                        hit |= s.optInt("id") == areaOrSubareaId;
                    }
                    if (hit) {
                        return new int[] {region.optInt("id"), p.optInt("id")};
                    }
                }
            }
        }
        return null;
    }

    /** The objects of o's array under key (none when absent). */
    static List<JSONObject> items(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) {
                out.add(a.optJSONObject(i));
            }
        }
        return out;
    }
}
