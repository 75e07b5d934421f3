/*
 * Drives the settings screen's update check against a local server. Each test signs a user in,
 * points the app's host at a fresh LocalServer, opens the screen, queues one answer and taps the
 * version row, then waits until the server has seen exactly one request. Whether the update dialog
 * appears depends on the installed versionCode, set on Robolectric's package manager before the
 * screen is built. The server and the signed-in user are per-test state, and the server is closed
 * after each test.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, the update check: the server's version against the installed one. The answer's code and version stand
 * under the same hidden key (""), so a successful answer reports version 0; "newer" is shown by an installed version
 * below it, set on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class SettingMainActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        // currentUser is a static field, so it would carry over between tests; it is set fresh
        // here before each one.
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private SettingMainActivity checkForUpdate() throws Exception {
        SettingMainActivity screen = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        // The answer is queued after setup and before the click, so it is waiting when the version
        // row's request arrives.
        server.answer("{\"\":0}");
        screen.findViewById(R.id.setting_main_version_rl).performClick();
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        return screen;
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdateAndItsDownload() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Setting the installed versionCode to -1 before checkForUpdate builds the screen makes
        // the reported version 0 count as newer, because 0 > -1. The other test leaves the
        // package's code unchanged and expects no dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionCode = -1;
        SettingMainActivity screen = checkForUpdate();

        assertTrue(LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog));
        UpdateAppDialog dialog = (UpdateAppDialog) ShadowDialog.getLatestDialog();
        // Both the dialog's text and, after the download button is pressed, the started intent's
        // data read "0", the same value the queued answer carries.
        assertEquals("0", dialog.contentText.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_main_version_news_tx).getVisibility());

        // One press of the right button both starts the download activity and dismisses the
        // dialog, and the two asserts after it check both effects.
        dialog.rightBtn.performClick();
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals("0", String.valueOf(download.getData()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNewerVersionShowsNoUpdateDialog() throws Exception {
        checkForUpdate();
        // settle gives the check time to finish. The test then asserts that no dialog and no
        // started activity appeared, which waiting for something to become true could not show.
        AppHost.settle();

        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof UpdateAppDialog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
