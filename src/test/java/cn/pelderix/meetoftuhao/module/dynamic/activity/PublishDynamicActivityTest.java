package cn.pelderix.meetoftuhao.module.dynamic.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.module.user.view.MediaChooseDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Publishing a dynamic: the page opened from the dynamics list, as a signed-in user with an invite code. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {

    @Test
    public void tappingTheAddAreaOffersThePictureAndVideoChoices() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        // the choice dialog asks for the layout inflater by the app's hidden service name
        Device.serve(Context.LAYOUT_INFLATER_SERVICE);
        PublishDynamicActivity screen = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();

        screen.findViewById(R.id.dynamic_publish_add_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MediaChooseDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
