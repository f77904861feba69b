/* Part of the stand-in for the app's web API server, which can't be had here (see ApiServer). */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's data: every stubs/server/data/*.json file merged into one object by its
 * top-level keys (a key may appear in one file only), held in memory. Requests read it and POSTs
 * change it in place; nothing is written back, reset() reloads the files. The folder is
 * stubs/server/data under the working directory, or system property stubserver.dir + "/data".
 * The server runs one request at a time, so routes need no locking; other threads synchronize on
 * the Data instance.
 */
public class Data {
    private static Data sInstance;

    private JSONObject mRoot;
    /** Uploaded files by name, served as /images/NAME like the files in stubs/server/images. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Integer> mImageIds = new HashMap<>();

    public static synchronized Data get() {
        if (sInstance == null) {
            sInstance = new Data();
            sInstance.reset();
        }
        return sInstance;
    }

    /** stubs/server, or the stubserver.dir system property. */
    public static File dir() {
        return new File(System.getProperty("stubserver.dir", "stubs/server"));
    }

    /** Drops every change and loads the data files again. */
    public synchronized void reset() {
        File[] files = new File(dir(), "data").listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no data folder at " + new File(dir(), "data").getAbsolutePath());
        }
        Arrays.sort(files);
        JSONObject root = new JSONObject();
        try {
            for (File f : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (root.has(key)) {
                        throw new IllegalStateException("key " + key + " is in two data files (" + f.getName() + ")");
                    }
                    root.put(key, part.get(key));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load data files: " + e, e);
        }
        mRoot = root;
        mImageIds.clear();
        uploads.clear();
    }

    /** The top-level object under key, e.g. object("master_versions"); created empty if missing. */
    public synchronized JSONObject object(String key) {
        JSONObject o = mRoot.optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            put(key, o);
        }
        return o;
    }

    /** The top-level array under key, e.g. array("spots"); created empty if missing, so POSTs can add to it. */
    public synchronized JSONArray array(String key) {
        JSONArray a = mRoot.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(key, a);
        }
        return a;
    }

    /** The objects of array(key) as a list (the same, changeable objects). */
    public synchronized List<JSONObject> list(String key) {
        JSONArray a = array(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first object of array(key) whose field equals value as a number, or null. */
    public synchronized JSONObject find(String key, String field, long value) {
        for (JSONObject o : list(key)) {
            if (o.has(field) && o.optLong(field, Long.MIN_VALUE) == value) {
                return o;
            }
        }
        return null;
    }

    /** How many objects of array(key) have field equal to value. */
    public synchronized int count(String key, String field, long value) {
        int n = 0;
        for (JSONObject o : list(key)) {
            if (o.has(field) && o.optLong(field, Long.MIN_VALUE) == value) {
                n++;
            }
        }
        return n;
    }

    /** A new id for array(key): one more than the largest "id" in it (1 when empty). */
    public synchronized int nextId(String key) {
        long max = 0;
        for (JSONObject o : list(key)) {
            max = Math.max(max, o.optLong("id", 0));
        }
        return (int) max + 1;
    }

    /**
     * A stable id for an image that the data names but holds no record of, e.g.
     * "Spot/1601000001/kanko.png". These start at 1000001, above the ids of stored image records.
     */
    public synchronized int imageId(String key) {
        Integer id = mImageIds.get(key);
        if (id == null) {
            id = 1000001 + mImageIds.size();
            mImageIds.put(key, id);
        }
        return id;
    }

    private void put(String key, Object value) {
        try {
            mRoot.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
