/*
 * Checks that BitmapLoader, when its static soft-reference memory cache already holds a bitmap for
 * the path, hides the loading view once the main looper has run. The cache is shared static state,
 * so every test here empties it afterwards.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @After
    public void emptyCache() {
        // memoryCache is static, so an entry left here would still be found by later tests in the
        // same run.
        BitmapLoader.memoryCache.clear();
    }

    @Test
    public void aCachedBitmapHidesTheLoadingView() {
        String url = "/sdcard/a.jpg";
        BitmapLoader.memoryCache.put(url, new SoftReference<Bitmap>(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ImageView loading = new ImageView(RuntimeEnvironment.getApplication());
        loading.setImageDrawable(new AnimationDrawable());

        new BitmapLoader(url, null, loading).load(new ImageView(RuntimeEnvironment.getApplication()), 4, 4);
        // Runs any work the load posted to the main looper, so the visibility is checked only
        // after it has run.
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, loading.getVisibility());
    }
}
