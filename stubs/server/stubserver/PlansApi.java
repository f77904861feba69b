/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET plans.json: model travel plans with their author and their stops (plan_infs),
 * filtered by public and by place (pos: a stop within SpotsApi.NEAR_KM, nearest first; else
 * prefecture_id: a stop in that prefecture), then offset/limit. Data: "plans", and "users" for the authors
 * in data/plans.json. A stop with spot_id is a spot (plan_type 0-4, default 0) whose name,
 * address, place and image come from spots.json; a stop without is a transport leg (plan_type
 * 10-15) lying in the place of the stop before it. Stops are drawn by the app when round_trip
 * is 2, the default.
 */
public class PlansApi {

    static void register(ApiServer s) {
        s.route("GET", "/plans.json", PlansApi::plans);
    }

    static String plans(Request r) throws JSONException {
        double[] centre = r.latLng("pos");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : Data.get().list("plans")) {
            JSONObject plan = planJson(row);
            if (r.has("public") && plan.getInt("public") != r.getInt("public", -1)) {
                continue;
            }
            if (centre != null ? nearest(plan, centre) > SpotsApi.NEAR_KM
                    : r.has("prefecture_id") && !touches(plan, r.getInt("prefecture_id", -1))) {
                continue;
            }
            out.add(plan);
        }
        if (centre != null) {
            out.sort(Comparator.comparingDouble(p -> nearest(p, centre)));
        }
        return ApiServer.obj("plans", ApiServer.page(r, out)).toString();
    }

    /** A plans row as the app reads it, with its author and stops. */
    static JSONObject planJson(JSONObject row) throws JSONException {
        Data d = Data.get();
        int userId = row.optInt("user_id");
        JSONObject author = d.find("users", "id", userId);
        JSONObject user = author == null ? null : ApiServer.obj("id", userId, "name", author.optString("name"),
                "nick_name", author.optString("nick_name"),
                "picture_url", author.has("picture") ? ApiServer.imageUrl(author.getString("picture")) : "",
                "auth_name", "", "auth_type", "", "producer_type", author.optInt("producer_type"));
        JSONArray infs = new JSONArray();
        int region = 0;
        int prefecture = 0;
        for (JSONObject stop : StartupApi.items(row, "stops")) {
            JSONObject spot = stop.has("spot_id") ? d.find("spots", "id", stop.getLong("spot_id")) : null;
            if (spot != null) {
                int[] place = StartupApi.placeOf(spot.optInt("area_id"));
                region = place == null ? 0 : place[0];
                prefecture = place == null ? 0 : place[1];
            }
            infs.put(ApiServer.obj("plan_type", stop.optInt("plan_type"), "spot_id", stop.optInt("spot_id"),
                    "latitude", spot == null ? "" : spot.optString("latitude"),
                    "longitude", spot == null ? "" : spot.optString("longitude"), "latitude2", "", "longitude2", "",
                    "imageURL", spot == null ? "" : ApiServer.imageUrl(SpotsApi.defaultImage(spot)),
                    "region_id", region, "prefecture_id", prefecture,
                    "title", spot == null ? "" : spot.optString("spot_name"),
                    "detail", spot == null ? "" : spot.optString("address"), "stay_time", stop.optInt("stay_time"),
                    "depart_place", "", "depart_place2", "", "depart_date", "", "arrival_place", "",
                    "arrival_place2", "", "arrival_date", "", "time_fix", 0,
                    "round_trip", stop.optInt("round_trip", 2), "memo", stop.optString("memo")));
        }
        return ApiServer.obj("id", row.getInt("id"), "user_id", userId, "title", row.optString("title"),
                "start_time", row.optString("start_time"), "end_time", row.optString("end_time"),
                "comment", row.optString("comment"), "public", row.optInt("public"), "user", user,
                "plan_infs", infs);
    }

    /** km from centre to the plan's nearest spot stop (infinite when it has none). */
    private static double nearest(JSONObject plan, double[] centre) {
        double best = Double.POSITIVE_INFINITY;
        for (JSONObject inf : StartupApi.items(plan, "plan_infs")) {
            if (inf.optInt("spot_id") != 0 && !inf.optString("latitude").isEmpty()) {
                best = Math.min(best, SpotsApi.distanceKm(centre,
                        new double[] {inf.optDouble("latitude"), inf.optDouble("longitude")}));
            }
        }
        return best;
    }

    private static boolean touches(JSONObject plan, int prefectureId) {
        for (JSONObject inf : StartupApi.items(plan, "plan_infs")) {
            if (inf.optInt("prefecture_id") == prefectureId) {
                return true;
            }
        }
        return false;
    }
}
