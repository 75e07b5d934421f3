/*
 * Drives ChoiceFollowActivity under Robolectric against a LocalServer that AppHost points the
 * app's requests at. signIn() makes a parsed user current and saves it, and each test queues the
 * server's answer before building the screen. The test then takes the list adapter from the
 * screen's fragments and waits for its single row. One test taps that row and reads the result the
 * screen hands back. The other recreates the screen, as the system does on a turn, and checks that
 * the rebuilt list loads too. The server is closed after every test.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.user.fragment.GoodsUserList;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Choosing one of the users one follows: the list loads and the chosen user is handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class ChoiceFollowActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        // The user is made current and saved before any screen is built, so each test starts
        // signed in as the user parsed from this answer.
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        server = new LocalServer();
        AppHost.pointAt(server);
        Device.serve(Context.CONNECTIVITY_SERVICE); // the lists ask whether the device is online
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void theChosenFollowIsHandedBack() throws Exception {
        // The answer is queued before the build because setup() already sends the list's first
        // request, as the wait for one request in the second test shows.
        server.answer("{\"\":[{\"\":12}]}");
        ChoiceFollowActivity screen = Robolectric.buildActivity(ChoiceFollowActivity.class).setup().get();
        PageAdapter<User> follows = null;
        // The loop keeps the adapter of the last fragment. The cast assumes every fragment on this
        // screen is a GoodsUserList, so any other fragment type fails here with a
        // ClassCastException.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            follows = ((GoodsUserList) fragment).getAdapter();
        }
        // This is copied into an effectively final local because the lambda below can't capture
        // follows, which the loop reassigns.
        PageAdapter<User> list = follows;
        assertTrue(LocalServer.await(() -> list.getCount() == 1));

        // Clicking the view built for position 0 stands for the user's choice. The screen must
        // then finish with RESULT_OK and the chosen user as a Serializable extra.
        list.getView(0, null, null).performClick();
        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        User chosen = (User) shadowOf(screen).getResultIntent().getSerializableExtra(StringLookup.lookup(""));
        // The 12 in the answer's only row comes back as getRegisterTime() on the user handed over.
        assertEquals(Long.valueOf(12), chosen.getRegisterTime());
    }

    @Test
    public void theScreenTheSystemBuildsAgainListsTheFollows() throws Exception {
        server.answer("{\"\":[{\"\":12}]}");
        ActivityController<ChoiceFollowActivity> controller = Robolectric.buildActivity(ChoiceFollowActivity.class).setup();
        // The first screen's request is answered and settled before the second answer is queued,
        // so the rebuilt list has an answer of its own to read.
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        AppHost.settle();

        // the screen turns: the system builds it and its list again (the new list asks for the network too)
        Device.serve(Context.CONNECTIVITY_SERVICE);
        server.answer("{\"\":[{\"\":12}]}");
        // recreate() destroys the first activity and builds a new one, and get() returns that new
        // instance, whose fragments are searched below.
        ChoiceFollowActivity screen = controller.recreate().get();
        // the list the screen adds anew is the last (the one built again from the state lies beneath it, empty)
        PageAdapter<User> follows = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            follows = ((GoodsUserList) fragment).getAdapter();
        }
        PageAdapter<User> list = follows;
        assertTrue(LocalServer.await(() -> list.getCount() == 1));
    }
}
