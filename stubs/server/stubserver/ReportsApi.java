package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET reports.json (api.md E18): reports filtered by spot_id, user_id, region_id / prefecture_id (of
 * the report's spot), pos (within NEAR_KM), tag_ids (any of them) and report_genre_ids, newest first,
 * then offset/limit. Only public reports (open_to=1) unless all=1 asks for the user's own as well.
 * Report rows hold their own fields, tag ids and image names; spot fields, user, tags and image
 * objects are joined here (reportJson).
 */
public class ReportsApi {

    static void register(ApiServer s) {
        s.route("GET", "/reports.json", ReportsApi::reports);
    }

    static String reports(Request r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = ApiServer.page(r, select(r));
        for (int i = 0; i < rows.length(); i++) {
            out.put(reportJson(rows.getJSONObject(i)));
        }
        return ApiServer.obj("reports", out).toString();
    }

    static List<JSONObject> select(Request r) {
        Data d = Data.get();
        double[] centre = r.latLng("pos");
        List<String> tags = ids(r.get("tag_ids"));
        List<String> genres = ids(r.get("report_genre_ids"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : d.list("reports")) {
            JSONObject spot = d.find("spots", "id", row.optLong("spot_id"));
            boolean own = r.has("all") && row.optInt("user_id") == r.getInt("user_id", -1);
            if ((row.optInt("open_to") != 1 && !own)
                    || (r.has("spot_id") && row.optLong("spot_id") != r.getInt("spot_id", -1))
                    || (r.has("user_id") && row.optInt("user_id") != r.getInt("user_id", -1))
                    || (!genres.isEmpty() && !genres.contains(String.valueOf(row.optInt("report_genre_id"))))
                    || (!tags.isEmpty() && !anyTag(row, tags))
                    || ((r.has("region_id") || r.has("prefecture_id")) && !inPlace(r, spot))
                    || (centre != null && (spot == null
                            || SpotsApi.distanceKm(centre, SpotsApi.latLng(spot)) > SpotsApi.NEAR_KM))) {
                continue;
            }
            out.add(row);
        }
        out.sort(Comparator.comparing((JSONObject row) -> row.optString("write_at")).reversed());
        return out;
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>(Arrays.asList(list.split(",")));
        out.removeIf(s -> s.trim().isEmpty());
        return out;
    }

    private static boolean anyTag(JSONObject row, List<String> tags) {
        JSONArray own = row.optJSONArray("tag_ids");
        for (int i = 0; own != null && i < own.length(); i++) {
            if (tags.contains(String.valueOf(own.optInt(i)))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inPlace(Request r, JSONObject spot) {
        int[] place = spot == null ? null : StartupApi.placeOf(spot.optInt("area_id"));
        return place != null && (!r.has("region_id") || place[0] == r.getInt("region_id", -1))
                && (!r.has("prefecture_id") || place[1] == r.getInt("prefecture_id", -1));
    }

    /** A report row as JsonUtilReport reads it (api.md §1.3). */
    public static JSONObject reportJson(JSONObject row) throws JSONException {
        Data d = Data.get();
        JSONObject out = new JSONObject(row.toString());
        out.remove("tag_ids");
        JSONObject spot = d.find("spots", "id", row.optLong("spot_id"));
        if (spot != null) {
            out.put("title", row.optString("title", spot.optString("spot_name")));
            out.put("area_id", spot.optInt("area_id"));
            out.put("subarea_id", spot.optInt("subarea_id"));
            out.put("latitude", row.optString("latitude", spot.optString("latitude")));
            out.put("longitude", row.optString("longitude", spot.optString("longitude")));
        }
        JSONArray images = new JSONArray();
        JSONArray names = row.optJSONArray("images");
        for (int i = 0; names != null && i < names.length(); i++) {
            images.put(ApiServer.image(row.optInt("id") * 10 + i, names.getString(i), row.optInt("id"), "Report", ""));
        }
        out.put("images", images);
        JSONArray tags = new JSONArray();
        JSONArray tagIds = row.optJSONArray("tag_ids");
        for (int i = 0; tagIds != null && i < tagIds.length(); i++) {
            JSONObject tag = d.find("tags", "id", tagIds.getInt(i));
            if (tag != null) {
                tags.put(tag);
            }
        }
        out.put("tags", tags);
        JSONObject user = d.find("users", "id", row.optInt("user_id"));
        if (user == null) {
            user = d.find("report_users", "id", row.optInt("user_id"));
        }
        if (user != null) {
            out.put("user", ApiServer.obj("id", user.optInt("id"), "name", user.optString("name"),
                    "nick_name", user.optString("nick_name"),
                    "picture_url", ApiServer.imageUrl(user.optString("picture", "user1.png"))));
        }
        out.put("report_comments", new JSONArray());
        out.put("created_at", row.optString("write_at"));
        out.put("updated_at", row.optString("write_at"));
        return out;
    }
}
