/*
 * Checks AppUtils.isPackageInstalled under Robolectric, with the app's own package, which must
 * answer true, and a made-up package name, which must answer false; no setup is needed because the
 * test application itself is installed.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void packageInstalledAnswersForThisAppAndNotForAMissingOne() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.isPackageInstalled(context, context.getPackageName()));
        assertFalse(AppUtils.isPackageInstalled(context, "no.such.package"));
    }
}
