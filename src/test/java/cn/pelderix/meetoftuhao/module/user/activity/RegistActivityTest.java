/*
 * Tests the sign-up form against a LocalServer, starting signed out so the static user is null.
 * The success and error tests fill in the form and then send buildRegisterInfoRequest to the
 * screen with request code 131, so the screen's response handler runs. The nickname test presses
 * the real submit button and checks that nothing reaches the server. A good answer must finish the
 * form, install and cache the new user, and start NearbyActivity.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sign up: the form goes to the server; a good answer signs the new user in, anything else keeps the form open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class RegistActivityTest {

    private LocalServer server;
    private RegistActivity screen;

    @Before
    public void openForm() throws Exception {
        MyApplication.logout2();
        server = new LocalServer();
        AppHost.pointAt(server);
        screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /*
     * The phone rule's pattern is a hidden string (""), which only an empty entry matches at run time. Once the
     * form passes its checks, the button asks NetworkUtils whether the device is online, which looks the system
     * service up by a hidden name ("") that the host doesn't know (null there); so the test sends what the button
     * sends next: the screen's sign-up request, answered through the app's request layer.
     */
    private void fillIn(String nickname) {
        ((EditText) screen.findViewById(R.id.regist_phone_et)).setText("");
        ((EditText) screen.findViewById(R.id.regist_password_et)).setText("secret1");
        ((EditText) screen.findViewById(R.id.regist_nickname_et)).setText(nickname);
        ((EditText) screen.findViewById(R.id.regist_age_et)).setText("25");
        ((RadioButton) screen.findViewById(R.id.regist_female_rb)).setChecked(true);
    }

    private void sendSignUp() {
        // The form gets the values the request sends: nickname Mia, age 25, the empty phone entry
        // and password secret1.
        fillIn("Mia");
        // Sending on the screen with code 131 routes the answer to the screen's handler for the
        // sign-up request.
        ApiRequestBuilder.buildRegisterInfoRequest("Mia", 25, null, 0, null, "", "secret1", null)
                .send(screen, 131, null);
    }

    @Test
    public void signUpSendsTheFormAndSignsInTheNewUser() throws Exception {
        // The answer carries user id 7, which must become the signed-in id.
        server.answer("{\"\":{\"\":7}}");
        sendSignUp();

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        // Exactly one request, the sign-up itself.
        assertEquals(1, server.requests.size());
        // The sign-up goes out as a POST, as the request line recorded by the server shows.
        assertTrue(server.requests.get(0).startsWith("POST /"));
        assertEquals(Long.valueOf(7), MyApplication.getCurrentUserId());
        // The same instance is cached under the User class name.
        assertSame(MyApplication.currentUser, new CacheManager<User>().get(User.class.getName()));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // After signing up, the new user is taken to NearbyActivity.
        assertEquals(NearbyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anErrorCodeInTheAnswerShowsItsMessageAndLetsTheUserTryAgain() throws Exception {
        // Error code 3, which the toast shows.
        server.answer("{\"\":3}");
        sendSignUp();

        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        // Still null from logout2: a failed sign-up installs no user.
        assertNull(MyApplication.currentUser);
        // The submit button is enabled again, so the user can send the form once more.
        assertTrue(screen.findViewById(R.id.regist_submit_btn).isEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aMissingNicknameSendsNothing() throws Exception {
        // An empty nickname, with every other field filled in.
        fillIn("");
        screen.findViewById(R.id.regist_submit_btn).performClick();

        AppHost.settle();
        // No request of any kind: the form check stops before the network.
        assertTrue(server.requests.isEmpty());
        assertNull(MyApplication.currentUser);
    }
}
