/* Stand-in for the app's vacant-hotel search API (see ApiServer); data in stubs/server/data/hotels.json. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * GET vacant_hotel_searches.json: the hotels of the area or sub-area (and prefecture)
 * with, for each, the plans whose room type has room_num rooms free every night from checkin_date
 * to checkout_date, holds the guests, costs min_charge..max_charge a night and meets every
 * squeeze_condition; hotels without such a plan are left out; then offset/limit. The data file's
 * "hotels" rows name a lodging spot of spots.json by id.
 * A room type has "stock" rooms; "booked" counts taken rooms per night, keyed by weekday
 * (SATURDAY) or by date every year (12-31). Also serves the plan list and reservation pages that
 * plan_list_url and reserve_url name (GET hotels/ID/plans.html, hotels/ID/reserve.html).
 */
public class HotelsApi {
    /** A hotel's squeeze conditions; kinen (non-smoking) is the room's, breakfast and dinner the plan's. */
    static final List<String> HOTEL_FEATURES = Arrays.asList("onsen", "daiyoku", "internet");

    static void register(ApiServer s) {
        s.route("GET", "/vacant_hotel_searches.json", HotelsApi::search);
        s.routeRaw("GET", "/hotels/*", HotelsApi::page);
    }

    static String search(Request r) throws JSONException {
        LocalDate in = date(r, "checkin_date");
        LocalDate out = date(r, "checkout_date");
        if (!out.isAfter(in)) {
            throw new ApiServer.Fail(400, "checkout_date must follow checkin_date");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject hotel : Data.get().list("hotels")) {
            JSONObject spot = spotOf(hotel);
            if (spot == null || !inPlace(r, spot)) {
                continue;
            }
            JSONArray plans = plans(r, hotel, in, out);
            if (plans.length() > 0) {
                rows.add(hotelJson(hotel, spot, plans));
            }
        }
        JSONArray page = ApiServer.page(r, rows);
        return ApiServer.obj("vacant_hotel_searches", page).toString();
    }

    /** A Y-M-D parameter (not zero-padded, as the app sends it). */
    private static LocalDate date(Request r, String key) {
        String[] p = r.get(key).split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (RuntimeException e) {
            throw new ApiServer.Fail(400, key + " missing or not a date: " + r.get(key));
        }
    }

    private static JSONObject spotOf(JSONObject hotel) {
        return Data.get().find("spots", "id", hotel.optLong("id"));
    }

    private static boolean inPlace(Request r, JSONObject spot) {
        int[] place = StartupApi.placeOf(spot.optInt("area_id"));
        return (r.has("area_id") || r.has("subarea_id")) && place != null
                && (!r.has("area_id") || spot.optInt("area_id") == r.getInt("area_id", -1))
                && (!r.has("subarea_id") || spot.optInt("subarea_id") == r.getInt("subarea_id", -1))
                && (!r.has("prefecture_id") || place[1] == r.getInt("prefecture_id", -1));
    }

    /** The hotel's plans that fit the request as room_info rows, cheapest first. */
    private static JSONArray plans(Request r, JSONObject hotel, LocalDate in, LocalDate out) throws JSONException {
        int rooms = Math.max(1, r.getInt("room_num", 1));
        int full = r.getInt("adult_num", 0) + r.getInt("up_class_num", 0);
        int half = r.getInt("low_class_num", 0) + r.getInt("infant_with_mb_num", 0) + r.getInt("infant_with_m_num", 0)
                + r.getInt("infant_with_b_num", 0);
        int beds = Math.max(1, full + r.getInt("low_class_num", 0) + r.getInt("infant_with_mb_num", 0)
                + r.getInt("infant_with_b_num", 0));
        int min = r.getInt("min_charge", 0);
        int max = r.getInt("max_charge", 0);
        List<String> wanted = new ArrayList<>();
        for (String c : r.get("squeeze_condition").split(",")) {
            if (!c.trim().isEmpty()) {
                wanted.add(c.trim());
            }
        }
        List<String> features = new ArrayList<>();
        JSONArray given = hotel.optJSONArray("features");
        for (int i = 0; given != null && i < given.length(); i++) {
            features.add(given.optString(i));
        }
        for (String c : wanted) {
            if (HOTEL_FEATURES.contains(c) && !features.contains(c)) {
                return new JSONArray();
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject room : StartupApi.items(hotel, "rooms")) {
            if ((beds + rooms - 1) / rooms > room.optInt("capacity", 1) || !free(room, in, out, rooms)
                    || wanted.contains("kinen") && !room.optBoolean("non_smoking")) {
                continue;
            }
            for (JSONObject plan : StartupApi.items(room, "plans")) {
                int charge = plan.optInt("charge");
                int total = charge * full + charge / 2 * half;
                if (min > 0 && total < min || max > 0 && total > max
                        || wanted.contains("breakfast") && plan.optInt("breakfast") != 1
                        || wanted.contains("dinner") && plan.optInt("dinner") != 1) {
                    continue;
                }
                String reserve = ApiServer.BASE + "hotels/" + hotel.optLong("id") + "/reserve.html?plan_id="
                        + plan.optInt("plan_id") + "&checkin_date=" + in + "&checkout_date=" + out + "&room_num=" + rooms;
                found.add(ApiServer.obj("room_class", room.optString("room_class"), "room_name", room.optString("room_name"),
                        "plan_id", String.valueOf(plan.optInt("plan_id")), "plan_name", plan.optString("plan_name"),
                        "point_rate", String.valueOf(plan.optInt("point_rate", 1)),
                        "with_dinner_flag", String.valueOf(plan.optInt("dinner")), "dinner_select_flag", "0",
                        "with_breakfast_flag", String.valueOf(plan.optInt("breakfast")), "breakfast_select_flag", "0",
                        "payment", String.valueOf(plan.optInt("payment")), "reserve_url", reserve, "salesform_flag", "0",
                        "paln_contents", plan.optString("contents"), "stay_date", in.toString(),
                        "rakuten_charge", String.valueOf(charge), "total", String.valueOf(total), "charge_flag", "0"));
            }
        }
        found.sort(Comparator.comparingInt(p -> Integer.parseInt(p.optString("total"))));
        return new JSONArray(found);
    }

    /** True when the room type has rooms free on every night from in to the night before out. */
    private static boolean free(JSONObject room, LocalDate in, LocalDate out, int rooms) {
        JSONObject booked = room.optJSONObject("booked");
        for (LocalDate night = in; night.isBefore(out); night = night.plusDays(1)) {
            int taken = booked == null ? 0 : booked.optInt(night.getDayOfWeek().name())
                    + booked.optInt(String.format("%02d-%02d", night.getMonthValue(), night.getDayOfMonth()));
            if (room.optInt("stock") - taken < rooms) {
                return false;
            }
        }
        return true;
    }

    /** One result row: the hotel's data as JsonUtilVacantHotelSearches reads it, its plans and its spot. */
    private static JSONObject hotelJson(JSONObject hotel, JSONObject spot, JSONArray plans) throws JSONException {
        JSONObject s = SpotsApi.spotJson(spot, false);
        JSONObject h = new JSONObject(s.getJSONObject("hotel_datum").toString());
        for (String k : new String[] {"service_average", "location_average", "room_average", "equipment_average",
                "bath_average", "meal_average"}) {
            h.remove(k);
        }
        long id = hotel.optLong("id");
        if (h.optString("plan_list_url").isEmpty()) {
            h.put("plan_list_url", ApiServer.BASE + "hotels/" + id + "/plans.html");
        }
        h.put("id", id);
        for (String k : new String[] {"reserve_telephone_no", "hotel_class_code", "checkin_time", "checkout_time",
                "last_checkin_time"}) {
            h.put(k, hotel.optString(k));
        }
        h.put("reserve_record_count", String.valueOf(plans.length()));
        h.put("estimate_rank", s.optString("estimate_rank"));
        h.put("room_info", plans);
        h.put("spots", new JSONArray().put(s));
        return h;
    }

    /** GET hotels/ID/plans.html (every plan of the hotel) or hotels/ID/reserve.html?plan_id=N (one plan's stay). */
    private static void page(Request r, HttpExchange ex) throws Exception {
        String[] parts = r.path.split("/");
        JSONObject hotel = parts.length == 4 ? Data.get().find("hotels", "id", Long.parseLong(parts[2])) : null;
        if (hotel == null || !parts[3].equals("plans.html") && !parts[3].equals("reserve.html")) {
            throw new ApiServer.Fail(404, "no such page: " + r.path);
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>")
                .append(spotOf(hotel).optString("spot_name")).append("</h1><ul>");
        for (JSONObject room : StartupApi.items(hotel, "rooms")) {
            for (JSONObject plan : StartupApi.items(room, "plans")) {
                if (parts[3].equals("plans.html") || plan.optInt("plan_id") == r.getInt("plan_id", -1)) {
                    html.append("<li>").append(room.optString("room_name")).append(" ").append(plan.optString("plan_name"))
                            .append(" ").append(plan.optInt("charge")).append("円</li>");
                }
            }
        }
        if (parts[3].equals("reserve.html")) {
            html.append("</ul><p>").append(r.get("checkin_date")).append(" - ").append(r.get("checkout_date"))
                    .append(" ").append(r.get("room_num")).append("部屋 ご予約を承ります。</p>");
        }
        ApiServer.send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
