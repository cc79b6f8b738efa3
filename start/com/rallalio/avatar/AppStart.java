/*
 * Launches the app against the stub server and saves a picture of its first screen. The server url
 * is set as a system property before the launcher activity is built. The main looper then runs for
 * about two seconds of wall time so replies can arrive, and the decor view is drawn into a bitmap
 * written as PNG.
 */
package com.rallalio.avatar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.MediaStoreProvider;
import stubserver.StubServer;

/**
 * The app's start on this machine: runs the stub server, points the app at it (avatar.server),
 * registers the media store stand-in, lets Robolectric create MyApp and launch the manifest's
 * launcher activity, and writes target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the "port" system property, 0 when unset.
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        System.setProperty("avatar.server", server.url());
        MediaStoreProvider.register();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Real sleeps between idles give replies from network threads time to be posted; idling
        // alone would not wait for them.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        // Sized to the decor view after setup; native graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist.
        File out = new File("target/start-screenshot.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        server.stop();
    }
}
