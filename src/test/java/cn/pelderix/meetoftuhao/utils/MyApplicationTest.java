/*
 * Checks MyApplication's static signed-in state: the user and config that signIn saves, that
 * onCreate reloads and that logout2 clears. Every test starts signed out through logout2. signIn
 * parses a user from a server-style answer and saves it with a new config the way the login screen
 * does, so a later onCreate has something to read back.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.parser.ResponseParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user that MyApplication keeps: kept over a restart, cleared by logout, paid and VIP state read from it. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Before
    public void signedOut() {
        // Runs before each test so user fields and saved data from an earlier test can't carry
        // over.
        MyApplication.logout2();
    }

    // signed in as the login screen does it, from the server's answer
    private static void signIn(String answer) throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject(answer));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        MyApplication.persistConfig();
    }

    @Test
    public void aRestartKeepsTheSignedInUser() throws Exception {
        signIn("{\"\":{\"\":7}}");
        // Only the in-memory user is dropped, so the id below must be read back from what
        // saveUserData stored.
        MyApplication.currentUser = null;

        MyApplication.getApp().onCreate();

        assertEquals(Long.valueOf(7), MyApplication.getCurrentUserId());
    }

    @Test
    public void logoutClearsTheUserTheirConfigAndWhatARestartWouldReadBack() throws Exception {
        signIn("{\"\":{\"\":7}}");
        // otherUser is set too, so the checks below show logout clears it as well.
        MyApplication.otherUser = MyApplication.currentUser;

        MyApplication.logout2();
        assertNull(MyApplication.currentUser);
        assertNull(MyApplication.otherUser);
        assertNull(MyApplication.userConfig);
        assertNull(MyApplication.getCurrentUserId());
        assertNull(MyApplication.getToken());

        // A start after logout finds nothing saved, so neither the user nor the config comes back.
        MyApplication.getApp().onCreate();
        assertNull(MyApplication.currentUser);
        assertNull(MyApplication.userConfig);
    }

    @Test
    public void paidAndVipStateComeFromTheSignedInUser() throws Exception {
        assertFalse(MyApplication.isPaidUser());
        assertFalse(MyApplication.isVipUser());

        // An answer with 0 gives neither state.
        signIn("{\"\":{\"\":0}}");
        assertFalse(MyApplication.isPaidUser());
        assertFalse(MyApplication.isVipUser());

        // An answer with 2 makes the user VIP, yet paid stays false until member status is set.
        signIn("{\"\":{\"\":2}}");
        assertTrue(MyApplication.isVipUser());
        assertFalse("no payment was made", MyApplication.isPaidUser());

        // what the pay screen records once the server confirms a payment
        MyApplication.currentUser.setMemberStatus(1);
        // Member status 1 alone is enough for isPaidUser.
        assertTrue(MyApplication.isPaidUser());
    }
}
