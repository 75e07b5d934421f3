/*
 * Checks that the signed-in user and their UserDataConfig persist through CacheManager's file
 * store across simulated restarts, outlast Settings' clear-cache, and go away with logout2. A
 * restart is simulated by clearing CacheManager.cache and calling onCreate again, so only what the
 * store holds can bring the user back. The store writes in the background, so stored polls it
 * before each check.
 */
package frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * CacheManager keeps the signed-in user and their config in files, so a new process finds them, also once Settings
 * has cleared the cache; logout removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /** The cache writes in the background: waits until the file of the key holds (or no longer holds) an object. */
    private static Object stored(Class<?> type, boolean present) throws InterruptedException {
        // Polls for at most five seconds.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        // Entries are keyed by class name, so User and UserDataConfig are looked up separately.
        Object value = CacheManager.store.load(type.getName());
        // Loops while presence differs from what is wanted. On time-out the last value is
        // returned, so when waiting for absence, a value still loaded after five seconds comes
        // back non-null and the caller's assertNull fails.
        while ((value != null) != present && System.nanoTime() < end) {
            Thread.sleep(20);
            value = CacheManager.store.load(type.getName());
        }
        return value;
    }

    @Test
    public void aNewProcessFindsTheSignedInUserAndTheirConfigAfterAClearedCacheUntilLogout() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        MyApplication.persistConfig();
        // Both writes must land before the in-memory copy is dropped, or the restart would find
        // nothing.
        assertNotNull(stored(cn.pelderix.meetoftuhao.bean.User.class, true));
        assertNotNull(stored(UserDataConfig.class, true));

        // a new process: nothing in memory, the app starts again
        CacheManager.cache.clear();
        MyApplication.getApp().onCreate();
        assertEquals(Long.valueOf(7), MyApplication.getCurrentUserId());
        assertNotNull(MyApplication.userConfig);

        // Settings' "clear cache", with an image in the cache folder: the user stays signed in over the next start
        Files.write(new File(MyApplication.getApp().getCacheDir(), "image").toPath(), new byte[] {1});
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.setting_mian_cleaning_rl).performClick();
        TextView size = settings.findViewById(R.id.setting_main_cacheSize);
        // The clearing does not finish at once, so the label is awaited.
        assertTrue(LocalServer.await(() -> "0B".equals(size.getText().toString())));
        CacheManager.cache.clear();
        MyApplication.getApp().onCreate();
        // The restart after the clear still finds id 7, so clear-cache left the user's files in
        // place.
        assertEquals(Long.valueOf(7), MyApplication.getCurrentUserId());

        MyApplication.logout2();
        // logout2's removals are also written in the background, so absence is polled for.
        assertNull(stored(cn.pelderix.meetoftuhao.bean.User.class, false));
        assertNull(stored(UserDataConfig.class, false));
        CacheManager.cache.clear();
        MyApplication.getApp().onCreate();
        // With the files gone, a fresh start signs nobody in.
        assertNull(MyApplication.currentUser);
    }
}
