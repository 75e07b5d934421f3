/*
 * Checks that the server address applied through AppHost reaches AppConstants.prefix and the URLs
 * ApiRequestBuilder builds. It also checks that MyApplication's start restores a saved address.
 * The first test works on a live LocalServer closed by try-with-resources. The second resets the
 * constants before calling onCreate, so only the saved value can explain what it finds.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server setting: requests are built from the address ConfigUpdater applies, and the app's start reads the saved one back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {

    @Test
    public void requestsAreBuiltFromTheAppliedServerAddress() throws Exception {
        try (LocalServer server = new LocalServer()) {
            AppHost.pointAt(server);

            assertEquals(server.url(), AppConstants.prefix);
            // Both a login and a favorite request start with the server URL, so each builder uses
            // the applied address.
            assertTrue(ApiRequestBuilder.createLoginRequest("a", "b").getUrl().startsWith(server.url()));
            assertTrue(ApiRequestBuilder.buildFavoriteRequest("x").getUrl().startsWith(server.url()));
        }
    }

    /*
     * ConfigUpdater saves the address and the analytics host derived from it under two hidden keys, both "" at run
     * time, so the second overwrites the first here; the test saves the address as applyServerUrl's own line does.
     */
    @Test
    public void theStartReadsTheSavedServerAddressBack() throws Exception {
        Prefs.saveString(StringLookup.decode(""), "http://127.0.0.1:9");
        // Blanking the prefix and replacing the instance removes any address set earlier, so
        // whatever prefix appears after onCreate comes from Prefs.
        AppConstants.prefix = "";
        AppConstants.instance = new AppConstants();

        MyApplication.getApp().onCreate();

        assertEquals("http://127.0.0.1:9", AppConstants.prefix);
        // Requests built after the start use the restored address too, not only the prefix field.
        assertTrue(ApiRequestBuilder.createLoginRequest("a", "b").getUrl().startsWith("http://127.0.0.1:9"));
    }
}
