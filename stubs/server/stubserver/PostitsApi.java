/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookmarks (postits), one per user and spot, kept in the "postits" data array while
 * the server runs. GET postits.json: the user's postits, oldest first. POST postits.json: adds one
 * for each spot of spot_ids that exists and is not yet bookmarked. DELETE postits.json: removes the
 * user's postits of those spots. Writes need a user_id above 0 (else 400) and a spot_ids list that
 * names a known spot (else 404); they answer the user's postits like GET.
 */
public class PostitsApi {

    static void register(ApiServer s) {
        s.route("GET", "/postits.json", PostitsApi::list);
        s.route("POST", "/postits.json", PostitsApi::add);
        s.route("DELETE", "/postits.json", PostitsApi::remove);
    }

    static String list(Request r) {
        int user = r.getInt("user_id", 0);
        JSONArray out = new JSONArray();
        for (JSONObject p : Data.get().list("postits")) {
            if (p.optInt("user_id") == user) {
                out.put(p);
            }
        }
        return ApiServer.obj("postits", out).toString();
    }

    static String add(Request r) throws JSONException {
        Data d = Data.get();
        int user = user(r);
        String now = now();
        for (long spot : spots(r)) {
            if (find(user, spot) < 0) {
                d.array("postits").put(ApiServer.obj("id", d.nextId("postits"), "user_id", user, "spot_id", spot,
                        "created_at", now, "updated_at", now));
            }
        }
        return list(r);
    }

    static String remove(Request r) {
        int user = user(r);
        for (long spot : spots(r)) {
            int i = find(user, spot);
            if (i >= 0) {
                Data.get().array("postits").remove(i);
            }
        }
        return list(r);
    }

    private static int user(Request r) {
        int user = r.getInt("user_id", 0);
        if (user <= 0) {
            throw new ApiServer.Fail(400, "user_id is required");
        }
        return user;
    }

    /** The known spot ids of spot_ids ("3,8,"). */
    private static List<Long> spots(Request r) {
        List<Long> out = new ArrayList<>();
        for (String id : r.get("spot_ids").split(",")) {
            try {
                long spot = Long.parseLong(id.trim());
                if (Data.get().find("spots", "id", spot) != null) {
                    out.add(spot);
                }
            } catch (NumberFormatException e) {
                // an empty or bad entry names no spot
            }
        }
        if (out.isEmpty()) {
            throw new ApiServer.Fail(404, "no such spot: " + r.get("spot_ids"));
        }
        return out;
    }

    /** Index in the postits array of the user's postit of spot, or -1. */
    private static int find(int user, long spot) {
        JSONArray all = Data.get().array("postits");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            if (p != null && p.optInt("user_id") == user && p.optLong("spot_id") == spot) {
                return i;
            }
        }
        return -1;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+09:00'");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return f.format(new Date());
    }
}
