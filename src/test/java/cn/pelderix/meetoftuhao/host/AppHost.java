package cn.pelderix.meetoftuhao.host;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.ConfigUpdater;

import frame.util.Digest;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Test host: points the app at a LocalServer through its own server setting, ConfigUpdater.applyServerUrl. */
public final class AppHost {

    private AppHost() {
    }

    public static void pointAt(LocalServer server) throws Exception {
        Method apply = ConfigUpdater.class.getDeclaredMethod("applyServerUrl", String.class);
        apply.setAccessible(true);
        apply.invoke(null, server.url());
    }

    /** Gives a request that should not be sent half a second to show up, running the main looper meanwhile. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The log line that signing a request with this payload writes: the payload's signature (the payload isn't logged). */
    public static Predicate<ShadowLog.LogItem> signed(String payload) {
        String signature = Digest.digest(Digest.digest(payload + StringLookup.decode("")));
        return log -> signature.equals(log.msg);
    }
}
