package frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CacheManager keeps the signed-in user and their config in files, so a new process finds them; logout removes them. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /** The cache writes in the background: waits until the file of the key holds (or no longer holds) an object. */
    private static Object stored(Class<?> type, boolean present) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        Object value = CacheManager.store.load(type.getName());
        while ((value != null) != present && System.nanoTime() < end) {
            Thread.sleep(20);
            value = CacheManager.store.load(type.getName());
        }
        return value;
    }

    @Test
    public void aNewProcessFindsTheSignedInUserAndTheirConfigUntilLogout() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        MyApplication.persistConfig();
        assertNotNull(stored(cn.pelderix.meetoftuhao.bean.User.class, true));
        assertNotNull(stored(UserDataConfig.class, true));

        // a new process: nothing in memory, the app starts again
        CacheManager.cache.clear();
        MyApplication.getApp().onCreate();
        assertEquals(Long.valueOf(7), MyApplication.getCurrentUserId());
        assertNotNull(MyApplication.userConfig);

        MyApplication.logout2();
        assertNull(stored(cn.pelderix.meetoftuhao.bean.User.class, false));
        assertNull(stored(UserDataConfig.class, false));
        CacheManager.cache.clear();
        MyApplication.getApp().onCreate();
        assertNull(MyApplication.currentUser);
    }
}
