/*
 * Checks that the embedded page stays open when a payment-scheme link reaches its web view client
 * and no installed app can handle it. The link is handed to the client directly, a pause and
 * resume follow, and then the screen must not be finishing.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The embedded page: a link the page leaves for another app. */
@RunWith(RobolectricTestRunner.class)
public class EmbedHtmlActivityTest {

    @Test
    public void aLinkNoInstalledAppOpensLeavesThePageOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app on the device handles the link
        ActivityController<EmbedHtmlActivity> controller = Robolectric.buildActivity(EmbedHtmlActivity.class).setup();
        WebView web = controller.get().findViewById(R.id.webview);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        // The pause and resume run after the link, so a finish from either callback would also
        // fail the check below.
        controller.pause().resume();

        assertFalse(controller.get().isFinishing());
    }
}
