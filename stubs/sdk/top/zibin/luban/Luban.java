/*
 * Stand-in for the Luban image compression library (top.zibin.luban), which is not served here.
 * Only what the app calls: Luban.with(context).load(path).ignoreBy(kb).get().
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    /**
     * Files under ignoreBy KB come back untouched; larger ones as a JPEG copy (sampled down to
     * about 1280 px on the long side, quality 60) in the cache folder.
     */
    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (String path : paths) {
            File src = new File(path);
            if (!src.exists()) {
                throw new IOException("file not found: " + path);
            }
            if (src.length() < ignoreKb * 1024L) {
                out.add(src);
                continue;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            int longSide = Math.max(opts.outWidth, opts.outHeight);
            // The long side is halved until a further halving would take it under 1280 px. For
            // example, 4000 px gives sample 2 (2000 px) and 5200 px gives sample 4 (1300 px). The
            // library picks its sample size by its own rule instead.
            while (longSide / (sample * 2) >= 1280) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap == null) {
                throw new IOException("cannot decode: " + path);
            }
            File dst = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
            OutputStream os = new FileOutputStream(dst);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
            out.add(dst);
        }
        return out;
    }
}
