/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET reports.json: reports filtered by spot_id, user_id, region_id / prefecture_id (of
 * the report's spot), pos (within NEAR_KM), tag_ids (any of them) and report_genre_ids, newest first,
 * then offset/limit. Only public reports (open_to=1) unless all=1 asks for the user's own as well.
 * Report rows hold their own fields, tag ids and image names; spot fields, user, tags and image
 * objects are joined here (reportJson).
 * POST reports.json: the multipart report with its photos image01..03, kept in Data (photos
 * in Data.uploads, served as /images/NAME); a report without spot_id registers its title as a new
 * spot; checkin_flg=1 adds a check-in. GET tags.json: the tags of the reports that the area
 * parameters select with their counts there, or with none of them all tags. GET areas.json:
 * the areas of the region tree, nearest to pos first.
 */
public class ReportsApi {

    static void register(ApiServer s) {
        s.route("GET", "/reports.json", ReportsApi::reports);
        s.route("POST", "/reports.json", ReportsApi::post);
        s.route("GET", "/tags.json", ReportsApi::tags);
        s.route("GET", "/areas.json", ReportsApi::areas);
    }

    /** POST reports.json: stores the report of a known user; the app reads nothing of the answer. */
    static String post(Request r) throws JSONException {
        Data d = Data.get();
        Map<String, Part> parts = multipart(r);
        int userId = parseInt(text(parts, "report[user_id]"));
        if (d.find("users", "id", userId) == null) {
            throw new ApiServer.Fail(403, "unknown user");
        }
        int id = d.nextId("reports");
        JSONObject row = ApiServer.obj("id", id, "user_id", userId, "contents", text(parts, "report[contents]"),
                "write_at", text(parts, "report[write_at]").replace(' ', 'T') + "+09:00",
                "open_to", parseInt(text(parts, "report[open_to]")),
                "estimate_rank", parseInt(text(parts, "report[estimate_rank]")),
                "crowd_rank", parseInt(text(parts, "report[crowd_rank]")),
                "with_facebook", parseInt(text(parts, "report[with_facebook]")),
                "with_twitter", parseInt(text(parts, "report[with_twitter]")), "tag_ids", new JSONArray());
        String lat = text(parts, "report[latitude]");
        String lng = text(parts, "report[longitude]");
        boolean located = parseDouble(lat) != 0 || parseDouble(lng) != 0; // 0,0: the app has no fix
        JSONObject spot = d.find("spots", "id", parseInt(text(parts, "report[spot_id]")));
        if (spot == null) {
            if (!parts.containsKey("report[title]")) {
                throw new ApiServer.Fail(404, "no such spot");
            }
            spot = ApiServer.obj("id", d.nextId("spots"), "spot_name", text(parts, "report[title]"),
                    "area_id", parseInt(text(parts, "report[area_id]")),
                    "report_genre_id", parseInt(text(parts, "report[report_genre_id]")),
                    "latitude", located ? parseDouble(lat) : null, "longitude", located ? parseDouble(lng) : null);
            d.array("spots").put(spot);
        }
        row.put("spot_id", spot.getInt("id"));
        row.put("report_genre_id", parts.containsKey("report[report_genre_id]")
                ? parseInt(text(parts, "report[report_genre_id]")) : spot.optInt("report_genre_id"));
        if (located) {
            row.put("latitude", lat);
            row.put("longitude", lng);
        }
        if ("1".equals(text(parts, "checkin_flg"))) {
            int checkin = d.nextId("checkins");
            d.array("checkins").put(ApiServer.obj("id", checkin, "user_id", userId, "spot_id", spot.getInt("id"),
                    "created_at", row.getString("write_at")));
            row.put("checkin_id", checkin);
        }
        JSONArray images = new JSONArray();
        for (String key : new String[] {"image01", "image02", "image03"}) {
            Part p = parts.get(key);
            if (p != null && p.filename != null && p.data.length > 0) {
                String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
                String name = "report" + id + "_" + key + ext.toLowerCase();
                d.uploads.put(name, p.data);
                images.put(name);
            }
        }
        row.put("images", images);
        d.array("reports").put(row);
        JSONObject out = ApiServer.status(0, "");
        out.put("report", reportJson(row));
        return out.toString();
    }

    /** GET tags.json: tags with reports_count, of the selected area's public reports or of all of them. */
    static String tags(Request r) throws JSONException {
        boolean area = r.has("pos") || r.has("region_id") || r.has("prefecture_id");
        List<JSONObject> reports = area ? select(r) : select(new Request("GET", "/reports.json", null, null, null));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject tag : Data.get().list("tags")) {
            int count = 0;
            for (JSONObject report : reports) {
                count += anyTag(report, Arrays.asList(tag.getString("id"))) ? 1 : 0;
            }
            if (count > 0 || !area) {
                JSONObject t = new JSONObject(tag.toString());
                t.put("reports_count", count);
                t.put("created_at", SpotsApi.DATE);
                t.put("updated_at", SpotsApi.DATE);
                rows.add(t);
            }
        }
        return ApiServer.obj("tags", ApiServer.page(r, rows)).toString();
    }

    /** GET areas.json: every area of the region tree with its prefecture, nearest to pos first. */
    static String areas(Request r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject region : Data.get().list("regions")) {
            for (JSONObject p : StartupApi.items(region, "prefectures")) {
                for (JSONObject a : StartupApi.items(p, "areas")) {
                    rows.add(ApiServer.obj("id", a.getInt("id"), "area_name", a.getString("area_name"),
                            "prefecture_id", p.getInt("id"), "latitude", a.opt("latitude"), "longitude", a.opt("longitude")));
                }
            }
        }
        double[] centre = r.latLng("pos");
        if (centre != null) {
            rows.sort(Comparator.comparingDouble(a -> SpotsApi.latLng(a) == null ? Double.MAX_VALUE
                    : SpotsApi.distanceKm(centre, SpotsApi.latLng(a))));
        }
        return ApiServer.obj("areas", new JSONArray(rows)).toString();
    }

    /** One part of a multipart/form-data body: its file name (null for a plain field) and bytes. */
    static class Part {
        String filename;
        byte[] data;
    }

    /** The parts of a multipart/form-data body by field name, split at the boundary of its Content-Type. */
    static Map<String, Part> multipart(Request r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/form-data") || at < 0) {
            throw new ApiServer.Fail(400, "multipart/form-data expected");
        }
        byte[] delimiter = ("\r\n--" + r.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[r.body.length + 2]; // so that the first delimiter also starts with CRLF
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(r.body, 0, body, 2, r.body.length);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(body, delimiter, from);
            if (next < 0 || body[from] == '-') { // "--" after the last delimiter ends the body
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headerEnd < 0 || headerEnd > next) {
                throw new ApiServer.Fail(400, "a part without headers");
            }
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            Part part = new Part();
            part.data = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = param(headers, "name");
            part.filename = param(headers, "filename");
            if (name != null) {
                parts.put(name, part);
            }
            start = next;
        }
        return parts;
    }

    /** The quoted value of key="..." in a Content-Disposition header, or null. */
    private static String param(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? "" : new String(p.data, StandardCharsets.UTF_8);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
                    || !SpotsApi.inPlace(r, spot)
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

    /** A report row as JsonUtilReport reads it. */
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
            images.put(ApiServer.image(row.optInt("id") * 10 + i, names.getString(i), row.optInt("id"), "Report",
                    out.optString("title")));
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
        if (user != null) {
            out.put("user", ApiServer.obj("id", user.optInt("id"), "name", user.optString("name"),
                    "nick_name", user.optString("nick_name", user.optString("name")),
                    "picture_url", UsersApi.pictureUrl(user)));
        }
        out.put("report_comments", new JSONArray());
        out.put("created_at", row.optString("write_at"));
        out.put("updated_at", row.optString("write_at"));
        return out;
    }
}
