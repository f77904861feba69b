/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API request as the stand-in server hands it to a route: method, path, query parameters and
 * the raw body (multipart uploads are parsed by the route that needs them).
 */
public class Request {
    public final String method;
    /** Path without the query, starting with "/", e.g. "/spots.json" or "/users/5.json". */
    public final String path;
    /** Query pairs; empty pairs ("?&a=1&&b=2") are skipped, values URL-decoded, keys like user[name] kept. */
    public final Map<String, String> params;
    public final byte[] body;
    /** Content-Type header of the body, or "" */
    public final String contentType;

    public Request(String method, String path, String rawQuery, byte[] body, String contentType) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(parse(rawQuery));
        this.body = body == null ? new byte[0] : body;
        this.contentType = contentType == null ? "" : contentType;
    }

    /** Parses a form/query string into an ordered map (a later duplicate key wins). */
    public static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (key.isEmpty()) {
                continue;
            }
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' is kept as typed
        }
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** The parameter's value, or "" when absent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** The parameter as an int, or def when absent or not a number. */
    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A "lat,lng" parameter such as pos=34.86,134.54 as {lat, lng}, or null. */
    public double[] latLng(String key) {
        String[] parts = get(key).split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The body as UTF-8 text (form-encoded POSTs). */
    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
