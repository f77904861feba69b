/*
 * The users part of the API (api.md E6-E12, E22, E23): mail login, logout, registration, profile
 * read, password change, the multipart profile update, the user's photo album and the kenmin
 * picker. Users live in data key "users" (stubs/server/data/users.json); a user's kenmin picks are
 * "kenmin_ids", the picture an image name in "picture" (an uploaded image01 is kept in
 * Data.uploads). Facebook sign-in is not rebuilt: /users/auth/facebook signs in the stand-in
 * Facebook user (auth_type "facebook") and redirects to the app's completion URL with its id.
 * Until the reports and bookmark routes of the other API parts are merged, this class also answers
 * GET reports.json and postits.json from the "reports" and "postits" data (see register()).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class UsersApi {
    static final String DATE = "2014-04-01T10:00:00+09:00";
    /** The app's response_url_facebok_login_complete. */
    static final String FACEBOOK_COMPLETE = "users/facebook_login_complete";

    static void register(ApiServer s) {
        s.route("GET", "/users/login.json", UsersApi::login);
        s.route("GET", "/users/logout.json", UsersApi::logout);
        s.route("POST", "/users/", UsersApi::post);
        s.route("GET", "/users/*", UsersApi::user);
        s.routeRaw("GET", "/users/auth/facebook", UsersApi::facebook);
        s.routeRaw("GET", "/" + FACEBOOK_COMPLETE, (r, ex) -> ApiServer.send(ex, 200, "text/html; charset=utf-8",
                "<html><body>ログインしました。</body></html>".getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "/images.json", UsersApi::images);
        s.route("GET", "/kenmins.json", UsersApi::kenmins);
        // interim: the reports and spots parts of the stand-in own these two routes
        s.route("GET", "/reports.json", UsersApi::reports);
        s.route("GET", "/postits.json", UsersApi::postits);
    }

    /** {"status":{code,message,api_version},"user":{"id":id}}: the shape JsonUtilUserLogin/UserPost read. */
    static String result(int code, String message, int userId) {
        JSONObject o = ApiServer.status(code, message);
        try {
            o.put("user", ApiServer.obj("id", userId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    static JSONObject byMail(String mail) {
        for (JSONObject u : Data.get().list("users")) {
            if (!mail.isEmpty() && u.optString("mail").equalsIgnoreCase(mail)) {
                return u;
            }
        }
        return null;
    }

    /** E6: the user with this mail and password. */
    static String login(Request r) {
        JSONObject u = byMail(r.get("mail"));
        if (u == null || u.optString("password").isEmpty() || !u.optString("password").equals(r.get("password"))) {
            return result(1, "メールアドレスまたはパスワードが違います。", 0);
        }
        return result(0, "", u.optInt("id"));
    }

    /** E7: nothing is kept per session; an unknown user is refused. */
    static String logout(Request r) {
        int id = r.getInt("user_id", 0);
        return Data.get().find("users", "id", id) == null ? result(1, "ユーザーが見つかりません。", 0) : result(0, "", id);
    }

    /**
     * POST users/: without user[id] a registration (E8, fields in the query); with user[id] and
     * user[password] a password change (E10, form body); else the multipart profile update (E11).
     */
    static String post(Request r) throws JSONException {
        Map<String, String> f = new LinkedHashMap<>(r.params);
        Map<String, String> fileNames = new LinkedHashMap<>();
        Map<String, byte[]> parts = multipart(r, fileNames);
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            f.putAll(Request.parse(r.bodyText()));
        }
        for (Map.Entry<String, byte[]> p : parts.entrySet()) {
            if (!fileNames.containsKey(p.getKey())) {
                f.put(p.getKey(), new String(p.getValue(), StandardCharsets.UTF_8));
            }
        }
        String name = f.getOrDefault("user[name]", "");
        String mail = f.getOrDefault("user[mail]", "");
        String password = f.getOrDefault("user[password]", "");
        Data d = Data.get();
        if (!f.containsKey("user[id]")) {
            if (name.isEmpty() || mail.isEmpty() || password.isEmpty()) {
                return result(2, "名前、メールアドレス、パスワードは必須です。", 0);
            }
            if (byMail(mail) != null) {
                return result(3, "このメールアドレスは既に登録されています。", 0);
            }
            int id = d.nextId("users");
            d.array("users").put(ApiServer.obj("id", id, "name", name, "mail", mail, "password", password,
                    "auth_type", "mail", "sex", "0", "intro", "", "prefecture_id", 0, "city", "",
                    "kenmin_ids", new JSONArray()));
            return result(0, "", id);
        }
        int id = parseInt(f.get("user[id]"));
        JSONObject u = d.find("users", "id", id);
        if (u == null) {
            return result(4, "ユーザーが見つかりません。", 0);
        }
        JSONObject other = byMail(mail);
        if (f.containsKey("user[password]")) {
            if ("facebook".equals(u.optString("auth_type"))) {
                return result(5, "Facebookアカウントのパスワードは変更できません。", id);
            }
            if (!u.optString("mail").equalsIgnoreCase(mail)) {
                return result(6, "メールアドレスが登録内容と違います。", id);
            }
            if (password.isEmpty()) {
                return result(2, "パスワードを入力してください。", id);
            }
            u.put("password", password);
            return result(0, "", id);
        }
        if (name.isEmpty() || mail.isEmpty()) {
            return result(2, "名前とメールアドレスは必須です。", id);
        }
        if (other != null && other != u) {
            return result(3, "このメールアドレスは既に登録されています。", id);
        }
        u.put("name", name);
        u.put("mail", mail);
        for (String k : new String[] {"sex", "intro", "city"}) {
            if (f.containsKey("user[" + k + "]")) {
                u.put(k, f.get("user[" + k + "]"));
            }
        }
        if (f.containsKey("user[prefecture_id]")) {
            u.put("prefecture_id", parseInt(f.get("user[prefecture_id]")));
        }
        JSONArray kenmins = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            int k = parseInt(f.get("user[kenmin_id" + i + "]"));
            if (k > 0 && d.find("kenmins", "id", k) != null) {
                kenmins.put(k);
            }
        }
        if (kenmins.length() > 0) { // the app sends none when the picks were not touched
            u.put("kenmin_ids", kenmins);
        }
        byte[] image = parts.get("image01");
        if (image != null && image.length > 0) {
            String file = fileNames.get("image01").toLowerCase();
            String name1 = "user" + id + "-" + (d.uploads.size() + 1) + (file.endsWith(".jpg") || file.endsWith(".jpeg")
                    ? ".jpg" : ".png");
            d.uploads.put(name1, image);
            u.put("picture", name1);
        }
        return result(0, "", id);
    }

    /** E9: GET users/ID.json, the user with kenmins1 and the recommended hotel. */
    static String user(Request r) throws JSONException {
        Matcher m = Pattern.compile("/users/(\\d+)\\.json").matcher(r.path);
        JSONObject u = m.matches() ? Data.get().find("users", "id", Long.parseLong(m.group(1))) : null;
        if (u == null) {
            throw new ApiServer.Fail(404, "no such user: " + r.path);
        }
        return userJson(u).toString();
    }

    static JSONObject userJson(JSONObject u) throws JSONException {
        Data d = Data.get();
        JSONArray kenmins = new JSONArray();
        JSONArray ids = u.optJSONArray("kenmin_ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject k = d.find("kenmins", "id", ids.optLong(i));
            if (k != null) {
                kenmins.put(SpotsApi.kenminJson(k));
            }
        }
        JSONObject o = ApiServer.obj("id", u.getInt("id"), "userProducerType", 0, "access_level", 0,
                "prefecture_id", u.optInt("prefecture_id"), "area_id", 0, "subarea_id", 0, "city", u.optString("city"),
                "link_profile_fb", 0, "open_checkin_info", 0, "open_checkin_at", 0, "sync_report_fb", 0,
                "show_link_fb", 0, "show_link_tw", 0, "name", u.optString("name"), "nick_name", u.optString("name"),
                "picture_url", pictureUrl(u), "picture_upload", "", "mail", u.optString("mail"),
                "sex", u.optString("sex", "0"), "intro", u.optString("intro"), "password", "",
                "auth_type", u.optString("auth_type"), "auth_access_id", "", "auth_access_key", "",
                "kenmins1", ApiServer.obj("kenmins1", kenmins), "kenmins2", ApiServer.obj("kenmins2", new JSONArray()));
        JSONObject hotel = d.find("spots", "id", u.optLong("hotel_spot_id", -1));
        JSONObject datum = hotel == null ? null : hotel.optJSONObject("hotel_datum");
        o.put("hotel_name", hotel == null ? "" : hotel.optString("spot_name"));
        o.put("hotel_url", hotel == null ? "" : u.optString("hotel_url"));
        o.put("hotel_thumbnail_url", hotel == null ? "" : ApiServer.imageUrl(SpotsApi.defaultImage(hotel)));
        o.put("hotel_special", datum == null ? "" : datum.optString("hotel_special"));
        return o;
    }

    static String pictureUrl(JSONObject u) {
        return u.optString("picture").isEmpty() ? "" : ApiServer.imageUrl(u.optString("picture"));
    }

    /** E12 stand-in: signs in the Facebook user (made once if missing) and redirects to the completion URL. */
    static void facebook(Request r, HttpExchange ex) throws Exception {
        Data d = Data.get();
        JSONObject u = null;
        for (JSONObject o : d.list("users")) {
            if (u == null && "facebook".equals(o.optString("auth_type"))) {
                u = o;
            }
        }
        if (u == null) {
            u = ApiServer.obj("id", d.nextId("users"), "name", "Facebookユーザー", "mail", "", "password", "",
                    "auth_type", "facebook", "picture", "user.png", "kenmin_ids", new JSONArray());
            d.array("users").put(u);
        }
        ex.getResponseHeaders().set("Location", ApiServer.BASE + FACEBOOK_COMPLETE + "?user_id=" + u.getInt("id"));
        ApiServer.send(ex, 302, "text/html; charset=utf-8", new byte[0]);
    }

    /** E22: the photos of the user's reports, newest report first, paged. */
    static String images(Request r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject report : reportRows(r.getInt("user_id", -1), -1, true)) {
            JSONArray names = report.optJSONArray("images");
            if (names != null && names.length() > 0) {
                JSONArray images = SpotsApi.images(report, "Report", "", reportTitle(report));
                for (int i = 0; i < images.length(); i++) {
                    out.add(images.getJSONObject(i));
                }
            }
        }
        return ApiServer.obj("images", ApiServer.page(r, out)).toString();
    }

    /** E23: the kenmins of prefecture_id (every image-bearing kenmin record of the data). */
    static String kenmins(Request r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject k : Data.get().list("kenmins")) {
            if (!r.has("prefecture_id") || k.optInt("prefecture_id") == r.getInt("prefecture_id", -1)) {
                out.put(SpotsApi.kenminJson(k));
            }
        }
        return ApiServer.obj("kenmins", out).toString();
    }

    /** Interim E18b/c (and spot_id): the reports of user_id or spot_id, newest first, paged; all=1 adds non-public ones. */
    static String reports(Request r) throws JSONException {
        List<JSONObject> rows = reportRows(r.has("user_id") ? r.getInt("user_id", -1) : -1,
                r.has("spot_id") ? r.getInt("spot_id", -1) : -1, "1".equals(r.get("all")));
        JSONArray out = new JSONArray();
        JSONArray page = ApiServer.page(r, rows);
        for (int i = 0; i < page.length(); i++) {
            out.put(reportJson(page.getJSONObject(i)));
        }
        return ApiServer.obj("reports", out).toString();
    }

    static List<JSONObject> reportRows(int userId, int spotId, boolean all) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Data.get().list("reports")) {
            if ((userId < 0 || o.optInt("user_id") == userId) && (spotId < 0 || o.optInt("spot_id") == spotId)
                    && (all || o.optInt("open_to", 1) == 1)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparing((JSONObject o) -> o.optString("write_at", DATE)).reversed());
        return out;
    }

    static String reportTitle(JSONObject report) {
        JSONObject spot = Data.get().find("spots", "id", report.optLong("spot_id", -1));
        return report.optString("title", spot == null ? "" : spot.optString("spot_name"));
    }

    /** A report row as JsonUtilReport reads it (api.md 1.3). */
    static JSONObject reportJson(JSONObject row) throws JSONException {
        Data d = Data.get();
        JSONObject spot = d.find("spots", "id", row.optLong("spot_id", -1));
        JSONObject user = d.find("users", "id", row.optLong("user_id", -1));
        JSONArray names = row.optJSONArray("images");
        JSONArray tags = new JSONArray();
        JSONArray tagIds = row.optJSONArray("tag_ids");
        for (int i = 0; tagIds != null && i < tagIds.length(); i++) {
            JSONObject t = d.find("tags", "id", tagIds.optLong(i));
            if (t != null) {
                tags.put(ApiServer.obj("id", t.getInt("id"), "name", t.optString("name"), "user_add_flg", t.optInt("user_add_flg")));
            }
        }
        return ApiServer.obj("id", row.getInt("id"), "spot_id", row.optInt("spot_id"), "user_id", row.optInt("user_id"),
                "area_id", spot == null ? row.optInt("area_id") : spot.optInt("area_id"),
                "subarea_id", spot == null ? 0 : spot.optInt("subarea_id"), "title", reportTitle(row),
                "contents", row.optString("contents"), "write_at", row.optString("write_at", DATE),
                "open_to", String.valueOf(row.optInt("open_to", 1)), "estimate_rank", row.optInt("estimate_rank"),
                "crowd_rank", row.optInt("crowd_rank"), "report_genre_id", row.optInt("report_genre_id"),
                "latitude", spot == null ? "0" : spot.optString("latitude", "0"),
                "longitude", spot == null ? "0" : spot.optString("longitude", "0"),
                "created_at", row.optString("write_at", DATE), "updated_at", row.optString("write_at", DATE),
                "images", names == null || names.length() == 0 ? new JSONArray()
                        : SpotsApi.images(row, "Report", "", reportTitle(row)),
                "tags", tags, "report_comments", new JSONArray(),
                "user", user == null ? JSONObject.NULL : ApiServer.obj("id", user.getInt("id"), "name", user.optString("name"),
                        "nick_name", user.optString("name"), "picture_url", pictureUrl(user), "auth_name", "",
                        "auth_type", user.optString("auth_type"), "producer_type", 0));
    }

    /** Interim E13: the user's bookmarks. */
    static String postits(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject p : Data.get().list("postits")) {
            if (p.optInt("user_id") == r.getInt("user_id", -1)) {
                out.put(ApiServer.obj("id", p.optInt("id"), "user_id", p.optInt("user_id"), "spot_id", p.optInt("spot_id"),
                        "created_at", p.optString("created_at", DATE), "updated_at", p.optString("created_at", DATE)));
            }
        }
        return ApiServer.obj("postits", out).toString();
    }

    /** The parts of a multipart/form-data body by field name; file parts' file names go to fileNames. */
    public static Map<String, byte[]> multipart(Request r, Map<String, String> fileNames) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!r.contentType.startsWith("multipart/form-data") || !bm.find()) {
            return out;
        }
        byte[] body = r.body;
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                out.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
                if (file.find()) {
                    fileNames.put(name.group(1), file.group(1));
                }
            }
            at = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i + what.length <= data.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
