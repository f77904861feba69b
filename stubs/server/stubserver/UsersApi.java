/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
/*
 * The users part of the API: mail login, logout, registration, profile
 * read, password change, the multipart profile update, the user's photo album and the kenmin
 * picker. Users live in data key "users" (stubs/server/data/users.json); a user's kenmin picks are
 * "kenmin_ids", the picture an image name in "picture" (an uploaded image01 is kept in
 * Data.uploads). Facebook sign-in is not rebuilt: /users/auth/facebook signs in the stand-in
 * Facebook user (auth_type "facebook") and redirects to the app's completion URL with its id.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

    /** GET users/login.json: the user with this mail and password. */
    static String login(Request r) {
        JSONObject u = byMail(r.get("mail"));
        if (u == null || u.optString("password").isEmpty() || !u.optString("password").equals(r.get("password"))) {
            return result(1, "メールアドレスまたはパスワードが違います。", 0);
        }
        return result(0, "", u.optInt("id"));
    }

    /** GET users/logout.json: nothing is kept per session; an unknown user is refused. */
    static String logout(Request r) {
        int id = r.getInt("user_id", 0);
        return Data.get().find("users", "id", id) == null ? result(1, "ユーザーが見つかりません。", 0) : result(0, "", id);
    }

    /**
     * POST users/: without user[id] a registration (form body); with user[id] and
     * user[password] a password change (form body); else the multipart profile update.
     */
    static String post(Request r) throws JSONException {
        Map<String, String> f = new LinkedHashMap<>(r.params);
        Map<String, ReportsApi.Part> parts = r.contentType.startsWith("multipart/form-data")
                ? ReportsApi.multipart(r) : new LinkedHashMap<>();
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            f.putAll(Request.parse(r.bodyText()));
        }
        for (Map.Entry<String, ReportsApi.Part> p : parts.entrySet()) {
            if (p.getValue().filename == null) {
                f.put(p.getKey(), new String(p.getValue().data, StandardCharsets.UTF_8));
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
        ReportsApi.Part part = parts.get("image01");
        if (part != null && part.filename != null && part.data.length > 0) {
            byte[] image = part.data;
            String file = part.filename.toLowerCase();
            String name1 = "user" + id + "-" + (d.uploads.size() + 1) + (file.endsWith(".jpg") || file.endsWith(".jpeg")
                    ? ".jpg" : ".png");
            d.uploads.put(name1, image);
            u.put("picture", name1);
        }
        return result(0, "", id);
    }

    /** GET users/ID.json: the user with kenmins1 and the recommended hotel. */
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

    /** GET users/auth/facebook, a stand-in: signs in the Facebook user (made once if missing) and redirects to the completion URL. */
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

    /** GET images.json: the photos of the user's reports, newest report first, paged. */
    static String images(Request r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject report : ReportsApi.select(new Request("GET", "/reports.json",
                "all=1&user_id=" + r.getInt("user_id", -1), new byte[0], ""))) {
            JSONArray images = ReportsApi.reportJson(report).getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                out.add(images.getJSONObject(i));
            }
        }
        return ApiServer.obj("images", ApiServer.page(r, out)).toString();
    }

    /** GET kenmins.json: the kenmins of prefecture_id (every image-bearing kenmin record of the data). */
    static String kenmins(Request r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject k : Data.get().list("kenmins")) {
            if (!r.has("prefecture_id") || k.optInt("prefecture_id") == r.getInt("prefecture_id", -1)) {
                out.put(SpotsApi.kenminJson(k));
            }
        }
        return ApiServer.obj("kenmins", out).toString();
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
