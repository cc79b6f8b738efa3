/*
 * Base for the Robolectric tests. Before each test it starts a StubServer with start(0), puts the
 * server's url in the avatar.server system property and registers MediaStoreProvider; after each
 * test it stops the server. waitFor polls a condition while draining the main looper.
 */
package com.rallalio.avatar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import stubserver.MediaStoreProvider;
import stubserver.StubServer;

/** Runs each test against the stub server, with the media store stand-in registered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("avatar.server", server.url());
        MediaStoreProvider.register();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    protected static boolean waitFor(BooleanSupplier done) {
        // 200 rounds with a 50 ms sleep give the 10 s limit. The sleep lets background threads
        // finish, and idle() runs whatever they posted to the main thread.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
