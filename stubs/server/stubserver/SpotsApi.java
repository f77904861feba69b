/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET spots.json: one spot with its near spots (spot_id), exactly the listed spots
 * (spot_ids), or spots filtered by category, kenmin kind, keyword and place (pos or near_spot_id
 * nearest first, else region/prefecture/area/sub-area), then offset/limit. user_id and checkin
 * are accepted and not used. Spot rows in the data hold only their own fields; images, kenmin
 * blocks, shop menus, coupons, hotel data and counts are built here (spotJson).
 */
public class SpotsApi {
    /** Radius of pos= and near_spot_id= lists. */
    static final double NEAR_KM = 6.0;
    /** near_spotsN of a single spot: the NEAR_MAX nearest other spots within N km. */
    static final int[] NEAR_LISTS = {1, 2, 4, 6};
    static final int NEAR_MAX = 10;
    static final String DATE = "2014-04-01T10:00:00+09:00";
    static final String[] TEXT_KEYS = {"appeal_comment", "description", "zip_code", "address", "tel", "section",
        "url", "access", "crowd_updated_at", "fee", "utilization_time", "holiday", "parking", "provide_type",
        "provided_by", "provided_at", "biko", "city_cd", "name_kana", "place"};
    static final String[] INT_KEYS = {"area_id", "subarea_id", "spot_subcategory_id", "store_group_id",
        "kenmin_id", "hotel_data_id"};
    static final String[] HOTEL_KEYS = {"middle_class_code", "small_class_code", "detail_class_code", "hotel_no",
        "hotel_infomation_url", "plan_list_url", "dp_plan_url", "review_url", "hotel_special", "hotel_min_charge",
        "address2", "fax_no", "parking_information", "nearest_station", "hotel_map_image_url", "review_count",
        "review_average", "user_review", "service_average", "location_average", "room_average",
        "equipment_average", "bath_average", "meal_average"};

    static void register(ApiServer s) {
        s.route("GET", "/spots.json", SpotsApi::spots);
        s.route("GET", "/spot_products.json", SpotsApi::spotProducts);
    }

    /** GET spot_products.json: the products of spot_id, recommended ones first, then offset/limit. */
    static String spotProducts(Request r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : Data.get().list("spot_products")) {
            if (p.optLong("spot_id") == r.getInt("spot_id", -1)) {
                rows.add(p);
            }
        }
        rows.sort(Comparator.comparingInt(p -> -p.optInt("recommend_flag")));
        JSONArray page = ApiServer.page(r, rows);
        JSONArray out = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            out.put(productJson(page.getJSONObject(i)));
        }
        return ApiServer.obj("spot_products", out).toString();
    }

    static String spots(Request r) throws JSONException {
        JSONArray rows = ApiServer.page(r, select(r));
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            out.put(spotJson(rows.getJSONObject(i), r.has("spot_id")));
        }
        return ApiServer.obj("spots", out).toString();
    }

    /** The spot rows a spots.json request asks for, in answer order, before paging. */
    static List<JSONObject> select(Request r) {
        Data d = Data.get();
        List<JSONObject> out = new ArrayList<>();
        if (r.has("spot_id")) {
            JSONObject s = d.find("spots", "id", r.getInt("spot_id", -1));
            if (s != null) {
                out.add(s);
            }
            return out;
        }
        if (r.has("spot_ids")) { // "3,8," : these spots whatever the other filters say
            for (String id : r.get("spot_ids").split(",")) {
                JSONObject s = id.trim().isEmpty() ? null : d.find("spots", "id", parse(id));
                if (s != null) {
                    out.add(s);
                }
            }
            return out;
        }
        double[] centre = r.latLng("pos");
        JSONObject nearSpot = r.has("near_spot_id") ? d.find("spots", "id", r.getInt("near_spot_id", -1)) : null;
        if (nearSpot != null) {
            centre = latLng(nearSpot);
        }
        List<String> categories = new ArrayList<>();
        for (String c : (r.get("spot_category_id") + "," + r.get("spot_category_ids")).split(",")) {
            if (!c.trim().isEmpty()) {
                categories.add(c.trim());
            }
        }
        String keyword = r.get("keyword").toLowerCase();
        for (JSONObject s : d.list("spots")) {
            if (!categories.isEmpty() && !categories.contains(s.optString("spot_category_id"))
                    || !matches(r, "spot_subcategory_id", s) || !matches(r, "kenmin_type", s)
                    || !keyword.isEmpty() && !(s.optString("spot_name") + "\n" + s.optString("name_kana") + "\n"
                            + s.optString("description")).toLowerCase().contains(keyword)
                    || s == nearSpot) {
                continue;
            }
            if (r.has("near_spot_id") || centre != null) { // nearness replaces the area the app still sends
                double[] at = latLng(s);
                if (centre == null || at == null || distanceKm(centre, at) > NEAR_KM) {
                    continue;
                }
            } else if (!matches(r, "area_id", s) || !matches(r, "subarea_id", s) || !inPlace(r, s)) {
                continue;
            }
            out.add(s);
        }
        if (centre != null) {
            final double[] c = centre;
            out.sort(Comparator.comparingDouble(s -> distanceKm(c, latLng(s))));
        }
        return out;
    }

    /** True when the request has no such parameter or the row's field has its value. */
    private static boolean matches(Request r, String key, JSONObject row) {
        return !r.has(key) || row.optInt(key, 0) == r.getInt(key, Integer.MIN_VALUE);
    }

    /** Whether the row's area lies in the region_id and prefecture_id asked for (any place when neither is). */
    static boolean inPlace(Request r, JSONObject row) {
        if (!r.has("region_id") && !r.has("prefecture_id")) {
            return true;
        }
        int[] place = row == null ? null : StartupApi.placeOf(row.optInt("area_id"));
        return place != null && (!r.has("region_id") || place[0] == r.getInt("region_id", -1))
                && (!r.has("prefecture_id") || place[1] == r.getInt("prefecture_id", -1));
    }

    private static long parse(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {latitude, longitude} of a row, or null when it has none. */
    public static double[] latLng(JSONObject row) {
        if (row.isNull("latitude") || row.isNull("longitude")) {
            return null;
        }
        return new double[] {row.optDouble("latitude"), row.optDouble("longitude")};
    }

    /** Great-circle distance in km between two {lat, lng} points. */
    public static double distanceKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * A spot row as the app reads it: its fields with defaults, images, counts from
     * the reports and postits data, the kenmin block (kenmin_type 1), kenmin_foods, recommend_menu,
     * spot_products and spot_coupons (kenmin_type 2), hotel_datum (categories 4 and 5), and with
     * withNear the near_spots1/2/4/6 lists.
     */
    public static JSONObject spotJson(JSONObject row, boolean withNear) throws JSONException {
        Data d = Data.get();
        JSONObject s = new JSONObject(row.toString());
        int id = row.getInt("id");
        String name = row.optString("spot_name");
        for (String k : TEXT_KEYS) {
            if (!s.has(k)) {
                s.put(k, "");
            }
        }
        for (String k : INT_KEYS) {
            if (!s.has(k)) {
                s.put(k, 0);
            }
        }
        for (String k : new String[] {"latitude", "longitude"}) {
            if (!s.has(k)) {
                s.put(k, JSONObject.NULL);
            }
        }
        s.put("estimate_rank", row.optString("estimate_rank", "0.0"));
        s.put("crowd_rank", row.optString("crowd_rank", "0.0"));
        s.put("delete_flag", "0");
        s.put("created_at", row.optString("created_at", DATE));
        s.put("updated_at", row.optString("updated_at", DATE));
        s.put("reports_count", d.count("reports", "spot_id", id));
        s.put("postits_count", d.count("postits", "spot_id", id));
        s.put("images", images(row, "Spot", defaultImage(row), name));
        s.remove("kenmin_food_ids");
        s.remove("spot_coupons");
        s.remove("hotel_datum");

        JSONObject kenmin = d.find("kenmins", "id", row.optInt("kenmin_id", -1));
        if (row.optInt("kenmin_type") == 1 && kenmin != null) {
            s.put("kenmin", kenminJson(kenmin));
        }
        if (row.optInt("kenmin_type") == 2) {
            JSONArray foods = new JSONArray();
            for (JSONObject item : listed(row.optJSONArray("kenmin_food_ids"))) {
                JSONObject k = d.find("kenmins", "id", item.optInt("kenmin_id", -1));
                foods.put(ApiServer.obj("id", item.getInt("id"), "spot_name", item.optString("spot_name"),
                        "description", item.optString("description"),
                        "reports_count", d.count("reports", "spot_id", item.getInt("id")),
                        "kenmin", ApiServer.obj("images", k == null ? new JSONArray() : images(k, "Kenmin", "kenmin.png", k.optString("name")))));
            }
            s.put("kenmin_foods", foods);
            JSONArray menu = new JSONArray();
            JSONArray products = new JSONArray();
            for (JSONObject p : d.list("spot_products")) {
                if (p.optInt("spot_id") == id) {
                    products.put(productJson(p));
                    if (p.optInt("recommend_flag") == 1) {
                        menu.put(productJson(p));
                    }
                }
            }
            s.put("recommend_menu", menu);
            s.put("spot_products", products);
            JSONArray coupons = new JSONArray();
            for (JSONObject c : StartupApi.items(row, "spot_coupons")) {
                coupons.put(ApiServer.obj("id", c.getInt("id"), "spot_id", id, "title", c.optString("title"),
                        "description", c.optString("description"),
                        "images", images(c, "SpotCoupon", "coupon.png", c.optString("title"))));
            }
            s.put("spot_coupons", coupons);
        }
        int category = row.optInt("spot_category_id");
        if (category == 4 || category == 5) {
            s.put("hotel_datum", hotelJson(row));
        }
        if (withNear) {
            double[] at = latLng(row);
            for (int km : NEAR_LISTS) {
                JSONArray near = new JSONArray();
                if (at != null) {
                    List<JSONObject> rows = new ArrayList<>();
                    for (JSONObject o : d.list("spots")) {
                        double[] there = latLng(o);
                        if (o != row && there != null && distanceKm(at, there) <= km) {
                            rows.add(o);
                        }
                    }
                    rows.sort(Comparator.comparingDouble(o -> distanceKm(at, latLng(o))));
                    for (JSONObject o : rows.subList(0, Math.min(NEAR_MAX, rows.size()))) {
                        near.put(spotJson(o, false));
                    }
                }
                s.put("near_spots" + km, near);
            }
        }
        return s;
    }

    /**
     * A kenmin (local speciality) record with its images, and as spots the shops (kenmin_type 2
     * spots) that list one of its item spots in kenmin_food_ids; spot_count is their number.
     */
    public static JSONObject kenminJson(JSONObject kenmin) throws JSONException {
        Data d = Data.get();
        int id = kenmin.getInt("id");
        List<Integer> items = new ArrayList<>();
        for (JSONObject s : d.list("spots")) {
            if (s.optInt("kenmin_type") == 1 && s.optInt("kenmin_id") == id) {
                items.add(s.getInt("id"));
            }
        }
        JSONArray shops = new JSONArray();
        int reports = 0;
        for (JSONObject s : d.list("spots")) {
            if (items.contains(s.optInt("id"))) {
                reports += d.count("reports", "spot_id", s.optInt("id"));
            }
            JSONArray sold = s.optJSONArray("kenmin_food_ids");
            boolean sells = false;
            for (int i = 0; sold != null && i < sold.length(); i++) {
                sells |= items.contains(sold.optInt(i));
            }
            if (s.optInt("kenmin_type") == 2 && sells) {
                shops.put(ApiServer.obj("id", s.getInt("id"), "spot_name", s.optString("spot_name"),
                        "description", s.optString("description"),
                        "images", images(s, "Spot", defaultImage(s), s.optString("spot_name"))));
            }
        }
        return ApiServer.obj("id", id, "name", kenmin.optString("name"), "contents", kenmin.optString("contents"),
                "source_books", kenmin.optString("source_books"), "write_at", kenmin.optString("write_at", DATE),
                "estimate_rank", kenmin.optString("estimate_rank", "0.0"), "vote", kenmin.optInt("vote"),
                "spot_count", shops.length(), "reports_count", reports,
                "images", images(kenmin, "Kenmin", "kenmin.png", kenmin.optString("name")), "spots", shops);
    }

    /** A spot_products row as the shop menu shows it. */
    public static JSONObject productJson(JSONObject p) throws JSONException {
        return ApiServer.obj("id", p.getInt("id"), "product_name", p.optString("product_name"),
                "description", p.optString("description"), "price", p.optString("price"),
                "recommend_flag", p.optInt("recommend_flag"), "spot_id", p.optInt("spot_id"),
                "created_at", p.optString("created_at", DATE), "updated_at", p.optString("updated_at", DATE),
                "images", images(p, "SpotProduct", "menu.png", p.optString("product_name")));
    }

    private static JSONObject hotelJson(JSONObject row) throws JSONException {
        JSONObject given = row.optJSONObject("hotel_datum");
        String picture = ApiServer.imageUrl(defaultImage(row));
        JSONObject h = ApiServer.obj("id", row.optInt("hotel_data_id"), "hotel_name", row.optString("spot_name"),
                "hotel_kana_name", row.optString("name_kana"), "latitude", row.optString("latitude"),
                "longitude", row.optString("longitude"), "postal_code", row.optString("zip_code"),
                "address1", row.optString("address"), "telephone_no", row.optString("tel"),
                "access", row.optString("access"), "hotel_image_url", picture, "hotel_thumbnail_url", picture,
                "room_image_url", picture, "room_thumbnail_url", picture);
        for (String k : HOTEL_KEYS) {
            h.put(k, given == null ? "" : given.optString(k));
        }
        return h;
    }

    /** The first image name of a row: its own "images", else its kind's placeholder. */
    static String defaultImage(JSONObject row) {
        JSONArray names = row.optJSONArray("images");
        if (names != null && names.length() > 0) {
            return names.optString(0);
        }
        switch (row.optInt("spot_category_id")) {
            case 2: return "eat.png";
            case 3: return "buy.png";
            case 4: case 5: return "hotel.png";
            case 6: return "taiken.png";
            default: return "kanko.png";
        }
    }

    /** Image objects for the names in row's "images" (or the one fallback name). */
    static JSONArray images(JSONObject row, String holderType, String fallback, String caption) {
        JSONArray names = row.optJSONArray("images");
        if (names == null || names.length() == 0) {
            names = new JSONArray().put(fallback);
        }
        int holderId = row.optInt("id");
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            String n = names.optString(i);
            out.put(ApiServer.image(Data.get().imageId(holderType + "/" + holderId + "/" + n), n, holderId,
                    holderType, caption));
        }
        return out;
    }

    private static List<JSONObject> listed(JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject s = Data.get().find("spots", "id", ids.optLong(i));
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }
}
