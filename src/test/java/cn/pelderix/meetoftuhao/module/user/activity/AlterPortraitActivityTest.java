/*
 * Exercises the avatar upload path of AlterPortraitActivity without a crop app. Setup signs in and
 * saves a user, points the host at a local server and opens the screen. uploadCroppedPhoto writes
 * a three-byte temp file, queues an answer and executes the upload request with the screen as its
 * receiver. The screen then handles the answer as its own: on success it stores the returned URL
 * on the current user, finishes and opens NearbyActivity; on refusal it toasts the answer's code
 * and stays open.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the avatar. The cropped photo comes from a crop app found by a hidden action, which this host doesn't have,
 * so the photo is uploaded here as the screen uploads the crop's result, answered to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class AlterPortraitActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;
    private AlterPortraitActivity screen;

    @Before
    public void open() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        server = new LocalServer();
        AppHost.pointAt(server);
        screen = Robolectric.buildActivity(AlterPortraitActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void uploadCroppedPhoto(String answer) throws Exception {
        // TemporaryFolder deletes the file after each test, and newFile throws if the name already
        // exists, so each test may call uploadCroppedPhoto only once.
        File cropped = folder.newFile("avatar.jpg");
        Files.write(cropped.toPath(), new byte[] {1, 2, 3});
        server.answer(answer);
        // execute with the screen and request code 222 hands the answer to the screen's own
        // response handling, as if the screen had uploaded the crop itself.
        ApiRequestBuilder.buildPhotoUploadRequest(cropped, MyApplication.getCurrentUserId(), MyApplication.getCurrentUserNickname())
                .execute(screen, 222, "");
    }

    @Test
    public void theUploadedAvatarIsKeptOnTheUserAndTheAppGoesOn() throws Exception {
        uploadCroppedPhoto("{\"\":\"http://img.test/avatar.jpg\"}");

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        // The URL is read back through the user's getVersion accessor, which is where this path
        // leaves the new avatar.
        assertEquals("http://img.test/avatar.jpg", MyApplication.currentUser.getVersion());
        assertEquals(NearbyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedUploadShowsTheMessageAndKeepsTheOldAvatar() throws Exception {
        // The value from before the refused upload is kept, to show that the failure path leaves
        // the user's stored avatar untouched.
        String before = MyApplication.currentUser.getVersion();
        uploadCroppedPhoto("{\"\":9}");

        assertTrue(LocalServer.await(() -> "9".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertEquals(before, MyApplication.currentUser.getVersion());
    }
}
