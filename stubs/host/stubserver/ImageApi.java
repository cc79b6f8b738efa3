/*
 * Stand-in for the outside image service the app calls through BaiDuUtils (Baidu AI's
 * oauth/2.0/token and image-process/v1/selfie_anime). It replies in that service's own JSON,
 * without the app server's envelope. The "cartoon" is a plain posterise with dark edges.
 */
package stubserver;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ImageApi {

    /** Tokens issued so far (static: the app caches its token across server restarts in tests). */
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static volatile boolean failNext;

    /** Test switch: the next selfie_anime call answers with a non-JSON error page. */
    public static void failNext() {
        failNext = true;
    }

    public static void register(StubServer s) {
        s.route("/oauth/2.0/token", form -> {
            // Only grant_type is checked here. client_id and client_secret are never read, so any
            // pair gets a token, whereas the real service refuses unknown credentials with an
            // error.
            if (!"client_credentials".equals(form.get("grant_type"))) {
                return StubServer.json(new JSONObject().put("error", "unsupported_grant_type")
                        .put("error_description", "The authorization grant type is not supported").toString());
            }
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            // Tokens issued here stay valid for as long as the process runs, whatever expires_in
            // says, while the real service stops accepting a token once that many seconds have
            // passed.
            tokens.add(token);
            return StubServer.json(new JSONObject().put("access_token", token)
                    .put("expires_in", 2592000).toString());
        });
        s.route("/rest/2.0/image-process/v1/selfie_anime", form -> {
            if (failNext) {
                failNext = false;
                return StubServer.bytes("text/plain", "502 Bad Gateway".getBytes("UTF-8"));
            }
            String token = form.get("access_token");
            if (token == null || !tokens.contains(token)) {
                return StubServer.json(error(110, "Access token invalid"));
            }
            String image = form.get("image");
            if (image == null || image.isEmpty()) {
                return StubServer.json(error(222201, "image is empty"));
            }
            BufferedImage src;
            try {
                src = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
            } catch (IllegalArgumentException e) {
                src = null;
            }
            if (src == null) {
                return StubServer.json(error(216201, "image format error"));
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(cartoon(src), "png", bos);
            return StubServer.json(new JSONObject()
                    .put("log_id", System.nanoTime())
                    .put("image", Base64.getEncoder().encodeToString(bos.toByteArray())).toString());
        });
    }

    private static String error(int code, String msg) throws Exception {
        return new JSONObject().put("error_code", code).put("error_msg", msg).toString();
    }

    /** Each channel cut to 4 levels; pixels on a strong brightness step drawn dark. */
    static BufferedImage cartoon(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] lum = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = src.getRGB(x, y);
                lum[y * w + x] = (((p >> 16) & 255) * 3 + ((p >> 8) & 255) * 6 + (p & 255)) / 10;
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int l = lum[y * w + x];
                int gx = x + 1 < w ? Math.abs(lum[y * w + x + 1] - l) : 0;
                int gy = y + 1 < h ? Math.abs(lum[(y + 1) * w + x] - l) : 0;
                if (gx + gy > 60) {
                    out.setRGB(x, y, 0x202020);
                    continue;
                }
                int p = src.getRGB(x, y);
                out.setRGB(x, y, (level(p >> 16) << 16) | (level(p >> 8) << 8) | level(p));
            }
        }
        return out;
    }

    private static int level(int c) {
        return Math.min(255, ((c & 255) / 64) * 85);
    }
}
