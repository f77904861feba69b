/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Events, stamp cards and event spots from stubs/server/data/events.json: the running
 * events (events.json), a user's stamp card for an event (stamp_infos.json GET) and a stamp got by a
 * beacon's uuid/major/minor, a QR code's text or a GPS spot (stamp_infos.json POST, kept per user in
 * "stamp_gets"), the event's stamp spots near a position (gps_stamp_infos.json) and the event's spots by
 * category and place (event_spots.json). Once a user has the event's campaign_goal stamps the card asks
 * for the campaign form, served here too (campaign_entries); an entry sent with it ends the asking.
 */
public class EventsApi {
    /** Radius of a GPS stamp: the spots this near the position can be stamped. */
    static final double GPS_KM = 0.5;
    static final String[] SPOT_TEXT_KEYS = {"spot_name", "description", "zip_code", "address", "tel", "section", "url",
        "access", "fee", "utilization_time", "holiday", "latitude", "longitude", "parking", "biko", "name_kana"};

    static void register(ApiServer s) {
        s.route("GET", "/events.json", EventsApi::events);
        s.route("GET", "/stamp_infos.json", r -> card(event(r), userId(r)).toString());
        s.route("POST", "/stamp_infos.json", EventsApi::stamp);
        s.route("GET", "/gps_stamp_infos.json", EventsApi::gpsSpots);
        s.route("GET", "/event_spots.json", EventsApi::eventSpots);
        s.routeRaw("GET", "/campaign_entries/new", EventsApi::entryForm);
        s.routeRaw("POST", "/campaign_entries", EventsApi::entry);
    }

    /** GET events.json: the events running now (no end_time: no end), paged, each as the app reads it. */
    static String events(Request r) throws JSONException {
        OffsetDateTime now = OffsetDateTime.now();
        List<JSONObject> running = new ArrayList<>();
        for (JSONObject e : Data.get().list("events")) {
            String end = e.optString("end_time");
            if (!OffsetDateTime.parse(e.getString("start_time")).isAfter(now)
                    && (end.isEmpty() || OffsetDateTime.parse(end).isAfter(now))) {
                running.add(e);
            }
        }
        JSONArray rows = ApiServer.page(r, running);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject e = new JSONObject(rows.getJSONObject(i).toString());
            e.put("image_url", ApiServer.imageUrl((String) e.remove("image")));
            e.put("stamp_count", stamps(e.getInt("id")).size());
            out.put(e);
        }
        return ApiServer.obj("events", out).toString();
    }

    /** POST stamp_infos.json: marks the stamp the input names as got by the user (once) and answers the card. */
    static String stamp(Request r) throws JSONException {
        JSONObject event = event(r);
        int userId = userId(r);
        if (userId <= 0) {
            throw new ApiServer.Fail(400, "user_id required");
        }
        JSONObject found = null;
        for (JSONObject s : stamps(event.getInt("id"))) {
            JSONObject beacon = s.optJSONObject("beacon");
            boolean match;
            if (r.get("beacon_get_flag").equals("1")) {
                match = beacon != null && beacon(beacon, r.get("beacon_data[uuid]"), r.get("beacon_data[major]"),
                        r.get("beacon_data[minor]"));
            } else if (r.get("qr_code_get_flag").equals("1")) { // qr_code_data[data]=uuid=U&major=M&minor=N
                match = beacon != null && beacon(beacon, r.get("qr_code_data[data]").replaceFirst("^uuid=", ""),
                        r.get("major"), r.get("minor"));
            } else if (r.get("gps_get_flag").equals("1")) {
                match = s.has("spot_id") && s.getInt("spot_id") == r.getInt("spot_id", -1);
            } else {
                match = s.has("qr_code") && s.getString("qr_code").equals(r.get("data"));
            }
            if (match) {
                found = s;
                break;
            }
        }
        if (found != null && !got(found.getInt("id"), userId)) {
            Data.get().array("stamp_gets").put(ApiServer.obj("user_id", userId, "stamp_id", found.getInt("id"),
                    "got_at", OffsetDateTime.now().toString()));
        }
        return card(event, userId).toString();
    }

    private static boolean beacon(JSONObject b, String uuid, String major, String minor) {
        return b.optString("uuid").equalsIgnoreCase(uuid) && b.optString("major").equalsIgnoreCase(major)
                && b.optString("minor").equalsIgnoreCase(minor);
    }

    /** GET stamp_infos.json: the event's stamps with the user's got state, and the campaign fields. */
    static JSONObject card(JSONObject event, int userId) throws JSONException {
        JSONArray out = new JSONArray();
        int count = 0;
        for (JSONObject s : stamps(event.getInt("id"))) {
            String image = ApiServer.imageUrl(s.getString("image"));
            JSONObject info = ApiServer.obj("id", s.getInt("id"), "stamp_get_flag", 0,
                    "no_stamp_text", s.getString("no_stamp_text"), "beacons", ApiServer.obj("id", s.getInt("id"),
                    "stamp_name", s.getString("stamp_name"), "stamp_images", ApiServer.obj("id", s.getInt("id"), "path", image)));
            if (got(s.getInt("id"), userId)) {
                count++;
                info.put("stamp_get_flag", 1);
                info.put("stamp_datas", ApiServer.obj("stamp_name", s.getString("stamp_name"), "stamp_image_url", image));
            }
            out.put(info);
        }
        int eventId = event.getInt("id");
        boolean goal = event.has("campaign_goal") && count >= event.getInt("campaign_goal");
        boolean entered = false;
        for (JSONObject e : Data.get().list("campaign_entries")) {
            entered |= e.getInt("event_id") == eventId && e.getInt("user_id") == userId;
        }
        return ApiServer.obj("stamp_infos", out, "campaign_registed_flag", entered ? 1 : 0,
                "campaign_can_regist_flag", goal ? 1 : 0, "campaign_regist_url",
                event.has("campaign_goal") ? ApiServer.BASE + "campaign_entries/new?event_id=" + eventId + "&user_id=" + userId : "");
    }

    /** GET gps_stamp_infos.json: the event's stamp spots within GPS_KM of latitude/longitude, nearest first. */
    static String gpsSpots(Request r) throws JSONException {
        int eventId = event(r).getInt("id");
        double[] at = {Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude"))};
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject s : stamps(eventId)) {
            JSONObject spot = s.has("spot_id") ? Data.get().find("event_spots", "id", s.getInt("spot_id")) : null;
            if (spot != null && SpotsApi.distanceKm(at, SpotsApi.latLng(spot)) <= GPS_KM) {
                near.add(spot);
            }
        }
        near.sort(Comparator.comparingDouble(s -> SpotsApi.distanceKm(at, SpotsApi.latLng(s))));
        JSONArray out = new JSONArray();
        for (JSONObject s : near) {
            out.put(spotJson(s));
        }
        return ApiServer.obj("gps_stamp_infos", out).toString();
    }

    /** GET event_spots.json: the event's spots of a category in a sub-area, an area or near pos (nearest first), paged. */
    static String eventSpots(Request r) throws JSONException {
        JSONObject event = event(r);
        List<Integer> subAreas = new ArrayList<>(); // the sub-areas of event_area_id
        JSONArray areas = event.getJSONArray("event_areas");
        for (int i = 0; i < areas.length(); i++) {
            JSONArray subs = areas.getJSONObject(i).getJSONArray("event_sub_areas");
            for (int j = 0; j < subs.length() && areas.getJSONObject(i).getInt("id") == r.getInt("event_area_id", 0); j++) {
                subAreas.add(subs.getJSONObject(j).getInt("id"));
            }
        }
        double[] pos = r.latLng("pos");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : Data.get().list("event_spots")) {
            if (s.getInt("event_id") != event.getInt("id")
                    || r.has("event_category_id") && s.getInt("event_category_id") != r.getInt("event_category_id", 0)
                    || r.has("event_sub_area_id") && s.getInt("event_sub_area_id") != r.getInt("event_sub_area_id", 0)
                    || r.has("event_area_id") && !subAreas.contains(s.getInt("event_sub_area_id"))
                    || r.has("pos") && (pos == null || SpotsApi.distanceKm(pos, SpotsApi.latLng(s)) > SpotsApi.NEAR_KM)) {
                continue;
            }
            rows.add(s);
        }
        if (pos != null) {
            rows.sort(Comparator.comparingDouble(s -> SpotsApi.distanceKm(pos, SpotsApi.latLng(s))));
        }
        JSONArray page = ApiServer.page(r, rows);
        JSONArray out = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            out.put(spotJson(page.getJSONObject(i)));
        }
        return ApiServer.obj("event_spots", out).toString();
    }

    /** An event spot as the app reads it: every text field, its image and its coupons with theirs. */
    static JSONObject spotJson(JSONObject row) throws JSONException {
        JSONObject s = ApiServer.obj("id", row.getInt("id"), "event_sub_area_id", row.getInt("event_sub_area_id"),
                "event_category_id", row.getInt("event_category_id"), "created_at", SpotsApi.DATE, "updated_at", SpotsApi.DATE);
        for (String k : SPOT_TEXT_KEYS) {
            s.put(k, row.optString(k));
        }
        String name = row.getString("image");
        String url = ApiServer.imageUrl(name);
        s.put("event_spot_images", ApiServer.obj("id", row.getInt("id"), "file_name", name, "file_name_middle", name,
                "file_name_small", name, "path", url, "path_middle", url, "path_small", url));
        JSONArray coupons = new JSONArray();
        JSONArray given = row.optJSONArray("coupons");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject c = new JSONObject(given.getJSONObject(i).toString());
            String image = ApiServer.imageUrl((String) c.remove("image"));
            c.put("coupon_image", ApiServer.obj("id", c.getInt("id"), "path", image, "path_middle", image, "path_small", image));
            coupons.put(c);
        }
        s.put("coupon_infos", coupons);
        return s;
    }

    /** The campaign's application form (the page campaign_regist_url names). */
    static void entryForm(Request r, HttpExchange ex) throws Exception {
        JSONObject event = event(r);
        html(ex, "<h1>" + event.getString("event_name") + " 応募フォーム</h1>"
                + "<form method=\"post\" action=\"/campaign_entries\">"
                + "<input type=\"hidden\" name=\"event_id\" value=\"" + event.getInt("id") + "\">"
                + "<input type=\"hidden\" name=\"user_id\" value=\"" + userId(r) + "\">"
                + "お名前 <input name=\"name\"><br>メール <input name=\"mail\" type=\"email\"><br>"
                + "<input type=\"submit\" value=\"応募する\"></form>");
    }

    /** Keeps an entry sent from the form; the user's card then says the campaign is applied for. */
    static void entry(Request r, HttpExchange ex) throws Exception {
        Map<String, String> form = Request.parse(r.bodyText());
        int eventId = Integer.parseInt(form.getOrDefault("event_id", "0"));
        int userId = Integer.parseInt(form.getOrDefault("user_id", "0"));
        JSONObject event = Data.get().find("events", "id", eventId);
        if (event == null || userId <= 0 || form.getOrDefault("name", "").isEmpty()
                || form.getOrDefault("mail", "").isEmpty()) {
            html(ex, "<p>お名前とメールを入力してください。</p>");
            return;
        }
        if (card(event, userId).getInt("campaign_can_regist_flag") != 1) {
            html(ex, "<p>応募条件に達していません。</p>");
            return;
        }
        Data.get().array("campaign_entries").put(ApiServer.obj("event_id", eventId, "user_id", userId,
                "name", form.get("name"), "mail", form.get("mail")));
        html(ex, "<p>ご応募ありがとうございました。</p>");
    }

    private static void html(HttpExchange ex, String body) throws Exception {
        ApiServer.send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject event(Request r) {
        JSONObject e = Data.get().find("events", "id", r.getInt("event_id", -1));
        if (e == null) {
            throw new ApiServer.Fail(404, "no such event: " + r.get("event_id"));
        }
        return e;
    }

    private static int userId(Request r) {
        return r.getInt("user_id", 0);
    }

    /** The event's stamps in card order. */
    private static List<JSONObject> stamps(int eventId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Data.get().list("event_stamps")) {
            if (s.optInt("event_id") == eventId) {
                out.add(s);
            }
        }
        return out;
    }

    private static boolean got(int stampId, int userId) {
        for (JSONObject g : Data.get().list("stamp_gets")) {
            if (g.optInt("stamp_id") == stampId && g.optInt("user_id") == userId) {
                return true;
            }
        }
        return false;
    }
}
