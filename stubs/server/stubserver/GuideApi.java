/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guidebooks. GET guidebooks.json: every guidebook with its pages in order, each
 * page an item with its image. GET guidebook_spots.json: the spots of page number page (1 = the
 * first) of book book_id with the book's name, paged by offset/limit; a page past the end has no
 * spots, an unknown book answers 404. Data: "guidebooks" in data/guide.json, each page naming its
 * image and the ids of its spots in spots.json.
 */
public class GuideApi {

    static void register(ApiServer s) {
        s.route("GET", "/guidebooks.json", GuideApi::guidebooks);
        s.route("GET", "/guidebook_spots.json", GuideApi::guidebookSpots);
    }

    static String guidebooks(Request r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject book : Data.get().list("guidebooks")) {
            List<JSONObject> pages = StartupApi.items(book, "pages");
            JSONArray items = new JSONArray();
            for (int i = 0; i < pages.size(); i++) {
                String url = ApiServer.imageUrl(pages.get(i).optString("image"));
                items.put(ApiServer.obj("id", book.getInt("id") * 100 + i + 1, "guidebook_item_id", i + 1,
                        "page_name", pages.get(i).optString("page_name"),
                        "guidebook_item_image", ApiServer.obj("path", url, "path_middle", url, "path_small", url)));
            }
            out.put(ApiServer.obj("id", book.getInt("id"), "guidebook_name", book.optString("guidebook_name"),
                    "guidebook_page", pages.size(), "guidebook_items", items));
        }
        return ApiServer.obj("guidebook", out).toString();
    }

    static String guidebookSpots(Request r) throws JSONException {
        Data d = Data.get();
        JSONObject book = d.find("guidebooks", "id", r.getInt("book_id", -1));
        if (book == null) {
            throw new ApiServer.Fail(404, "no such guidebook: " + r.get("book_id"));
        }
        List<JSONObject> pages = StartupApi.items(book, "pages");
        int page = r.getInt("page", 0);
        List<JSONObject> spots = new ArrayList<>();
        JSONArray ids = page >= 1 && page <= pages.size() ? pages.get(page - 1).optJSONArray("spot_ids") : null;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject spot = d.find("spots", "id", ids.getLong(i));
            if (spot != null) {
                spots.add(spot);
            }
        }
        JSONArray rows = ApiServer.page(r, spots);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            out.put(ApiServer.obj("spot", SpotsApi.spotJson(rows.getJSONObject(i), false)));
        }
        return ApiServer.obj("guidebook_name", book.optString("guidebook_name"), "guidebook_spots", out).toString();
    }
}
