/*
 * Robolectric tests of LoadingActivity's start-up. Each one builds the activity with setup(),
 * which runs create, start and resume and attaches the activity visibly, after first preparing the
 * storage state and connectivity service the launcher reads. A signed-out user is forced in
 * @Before so the launcher takes its sign-up path; the storage test shows the launcher finishing
 * before its sign-up layout is shown.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: the launcher checks the server and shows a user who isn't signed in the sign-up choice; its register
 * button opens the form. The device reports its storage as mounted in the app's own (hidden) word for it, and answers
 * the app's own (hidden) name for the network service with that service.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void signedOut() {
        // Runs before every test, so a user saved by another test doesn't send the launcher down a
        // different path.
        MyApplication.logout2();
    }

    @Test
    public void aSignedOutUserGetsTheSignUpChoiceAndRegisterOpensTheForm() {
        ShadowEnvironment.setExternalStorageState(StringLookup.lookup(""));
        Device.serve(Context.CONNECTIVITY_SERVICE);
        LoadingActivity launcher = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        // Not finishing: with mounted storage the launcher stays and shows its bottom bar with the
        // sign-up buttons.
        assertFalse(launcher.isFinishing());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.loading_bottom_rl).getVisibility());
        launcher.findViewById(R.id.yh_user_regist_btn).performClick();

        // Returns the intent started by the register click; null here would mean the click started
        // nothing.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theLaunchersServerCheckFallsBackToTheBackupAddress() throws Exception {
        ShadowEnvironment.setExternalStorageState(StringLookup.lookup(""));
        Device.serve(Context.CONNECTIVITY_SERVICE);
        // a server address in use but not saved (a saved one shares the hidden Prefs key the launcher reads a flag from)
        AppConstants.prefix = "http://127.0.0.1:9";
        // The built activity is not kept: the assertion watches only the static prefix, which the
        // failed check changes later, so await keeps idling the main looper for up to ten seconds.
        Robolectric.buildActivity(LoadingActivity.class).setup();

        // the host check is a command named by hidden strings, which fails: the app applies its backup address, also a
        // hidden string
        assertTrue(LocalServer.await(() -> "".equals(AppConstants.prefix)));
    }

    @Test
    public void withoutMountedStorageTheStartEnds() {
        // Any state other than the app's mounted value will do; "removed" is the
        // Environment.MEDIA_REMOVED value.
        ShadowEnvironment.setExternalStorageState("removed");
        LoadingActivity launcher = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertTrue(launcher.isFinishing());
        // A null register button shows that the sign-up layout was never put in place.
        assertNull(launcher.findViewById(R.id.yh_user_regist_btn));
    }
}
