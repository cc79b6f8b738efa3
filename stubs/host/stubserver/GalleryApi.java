/*
 * Stand-in for the app server's gallery calls (Url.headClassList, headVideoDetail, isOk, upload):
 * categories, their avatars and each avatar's image set, paged PAGE a page from the classpath file
 * gallery.json (which holds image paths; the replies carry the server's own url in front of them).
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GalleryApi {
    /** Seven rows of the app's 3-column grids: more than one screen, so a scroll reaches load-more. */
    public static final int PAGE = 21;

    private static final AtomicReference<String> failNext = new AtomicReference<>();
    private static volatile String cartoonRefusal;
    /** What huanlian-send received: how many uploads, and the last one's image field. */
    public static volatile int sendCount;
    public static volatile String lastSent;

    /** The next gallery call answers fail(msg). */
    public static void failNext(String msg) {
        failNext.set(msg);
    }

    /** huanlian-config answers fail(msg) from now on; null allows the cartoon face again. */
    public static void refuseCartoon(String msg) {
        cartoonRefusal = msg;
    }

    /** Registers the calls; the switches above start cleared. */
    public static void register(StubServer s) {
        failNext.set(null);
        cartoonRefusal = null;
        sendCount = 0;
        lastSent = null;
        JSONArray categories = load();
        route(s, "/api/v1/head-class-list", f -> {
            int pid = num(f.get("pid"), 0);
            JSONArray out = new JSONArray();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                if (pid == 0) {
                    out.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")));
                } else if (c.getInt("id") == pid) {
                    JSONArray avatars = c.optJSONArray("avatars");
                    for (int j = 0; avatars != null && j < avatars.length(); j++) {
                        JSONObject a = avatars.getJSONObject(j);
                        out.put(new JSONObject().put("id", a.getInt("id")).put("name", a.getString("name"))
                                .put("image", s.url() + a.getString("image")));
                    }
                    return ok(page(out, num(f.get("page"), 1)));
                }
            }
            return ok(out);
        });
        route(s, "/api/v1/head-video-detail", f -> {
            JSONObject set = findSet(categories, num(f.get("class_id"), -1));
            JSONArray out = new JSONArray();
            JSONArray paths = set == null ? new JSONArray() : set.getJSONArray("set");
            for (int i = 0; i < paths.length(); i++) {
                String url = s.url() + paths.getString(i);
                out.put(new JSONObject().put("id", set.getInt("id") * 100 + i + 1)
                        .put("title", set.getString("name") + "-" + (i + 1)).put("small_url", url).put("url", url));
            }
            return ok(page(out, num(f.get("page"), 1)));
        });
        route(s, "/api/v1/huanlian-config", f -> cartoonRefusal == null ? ok("") : fail(cartoonRefusal));
        route(s, "/api/v1/huanlian-send", f -> {
            lastSent = f.get("image");
            sendCount++;
            return ok("");
        });
    }

    private static void route(StubServer s, String path, StubServer.Route r) {
        s.route(path, f -> {
            String msg = failNext.getAndSet(null);
            return msg != null ? fail(msg) : r.handle(f);
        });
    }

    /** The category or avatar with this id that has an image set. */
    private static JSONObject findSet(JSONArray categories, int id) throws Exception {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (c.getInt("id") == id && c.has("set")) {
                return c;
            }
            JSONArray avatars = c.optJSONArray("avatars");
            for (int j = 0; avatars != null && j < avatars.length(); j++) {
                if (avatars.getJSONObject(j).getInt("id") == id) {
                    return avatars.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONArray page(JSONArray all, int page) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * PAGE); i < Math.min(all.length(), page * PAGE); i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static JSONArray load() {
        try (InputStream in = GalleryApi.class.getResourceAsStream("/gallery.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("categories");
        } catch (Exception e) {
            throw new IllegalStateException("gallery.json", e);
        }
    }
}
