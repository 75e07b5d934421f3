/*
 * Test support that points the app at a LocalServer by calling ConfigUpdater's own applyServerUrl
 * with the server's url. settle() then idles the main looper for half a second so a request that
 * ought not to happen has time to appear.
 */
package cn.pelderix.meetoftuhao.host;

import cn.pelderix.meetoftuhao.utils.ConfigUpdater;

import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowLooper;

/** Test host: points the app at a LocalServer through its own server setting, ConfigUpdater.applyServerUrl. */
public final class AppHost {

    private AppHost() {
    }

    public static void pointAt(LocalServer server) throws Exception {
        // Looked up by name and made accessible by reflection, so renaming the method or changing
        // its parameter type breaks this with NoSuchMethodException. The null target means it must
        // stay static.
        Method apply = ConfigUpdater.class.getDeclaredMethod("applyServerUrl", String.class);
        apply.setAccessible(true);
        apply.invoke(null, server.url());
    }

    /** Gives a request that should not be sent half a second to show up, running the main looper meanwhile. */
    public static void settle() throws InterruptedException {
        // 50 rounds of 10 ms of real time make half a second. Each round runs the main looper's
        // pending tasks, so callbacks posted from other threads are handled.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
