package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The start: the launcher shows a user who isn't signed in the sign-up choice; its register button opens the form. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void signedOut() {
        MyApplication.logout2();
    }

    @Test
    public void aSignedOutUserGetsTheSignUpChoiceAndRegisterOpensTheForm() {
        // the device reports its storage as mounted in the app's own (hidden) word for it
        ShadowEnvironment.setExternalStorageState(StringLookup.lookup(""));
        LoadingActivity launcher = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertFalse(launcher.isFinishing());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.loading_bottom_rl).getVisibility());
        launcher.findViewById(R.id.yh_user_regist_btn).performClick();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutMountedStorageTheStartEnds() {
        ShadowEnvironment.setExternalStorageState("removed");
        LoadingActivity launcher = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertTrue(launcher.isFinishing());
        assertNull(launcher.findViewById(R.id.yh_user_regist_btn));
    }
}
