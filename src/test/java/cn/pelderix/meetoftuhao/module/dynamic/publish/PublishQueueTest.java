/*
 * Drives PublishQueue against a LocalServer that AppHost points the app at. Each test queues a
 * dynamic's state, waits for the worker to set its status, then checks the requests made, whether
 * the state left the static queue and what MyApplication.selectedDynamic holds. Setup signs a user
 * in and empties the queue first.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Publishing a dynamic: the publish screen queues its text and the worker posts it to the server. The worker's state
 * goes out under the hidden action "", the daily alarm's too: the alarm receiver the app's start registers takes it,
 * and stops at its count under the hidden Prefs key, which holds the server address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class PublishQueueTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        // queue is static, so clearing it keeps states from earlier tests out of this test's
        // contains checks and request counts.
        PublishQueue.queue.clear();
    }

    @After
    public void stop() {
        server.close();
    }

    /** The state the publish screen hands on for a text dynamic. */
    private static PublishStateBean text(String content) {
        PublishStateBean state = new PublishStateBean();
        state.setType(0);
        state.setContent(content);
        state.setTopicNames(new ArrayList<String>());
        return state;
    }

    @Test
    public void aTextDynamicIsPostedAndLeavesTheQueue() throws Exception {
        server.answer("{\"\":0}");
        PublishStateBean state = text("hello all");
        PublishQueue.enqueue(state);

        // await is expected to end in the ClassCastException the class comment explains, so the
        // status the worker set is asserted again right after.
        assertThrows(ClassCastException.class, () -> LocalServer.await(() -> state.getStatus() == 1));
        assertEquals(1, state.getStatus());
        assertEquals(1, server.requests.size());
        assertFalse(PublishQueue.queue.contains(state));
        // A successful post leaves selectedDynamic with the sent content and type 2, even though
        // the queued state had type 0.
        assertEquals("hello all", MyApplication.selectedDynamic.getContent());
        assertEquals(2, MyApplication.selectedDynamic.getType().intValue());
    }

    @Test
    public void aRefusedDynamicStaysQueuedAsFailed() throws Exception {
        server.answer("{\"\":1}");
        PublishStateBean state = text("refused");
        PublishQueue.enqueue(state);

        // A refusal sets status 2 rather than 1, and the state stays in the queue, which is the
        // case the next test starts from.
        assertThrows(ClassCastException.class, () -> LocalServer.await(() -> state.getStatus() == 2));
        assertEquals(2, state.getStatus());
        assertTrue(PublishQueue.queue.contains(state));
    }

    @Test
    public void aRetriedDynamicWhoseImagesAreUploadedIsPosted() throws Exception {
        server.answer("{\"\":0}");
        PublishStateBean state = text("photos again");
        PublishImgFileBean image = new PublishImgFileBean();
        image.setUploadedUrl("http://pictures/1.jpg");
        state.setImages(new ArrayList<PublishImgFileBean>(Collections.singletonList(image)));
        // Type 1 is set after the images are attached, replacing the text type the helper set.
        state.setType(1);
        PublishQueue.enqueue(state);

        assertThrows(ClassCastException.class, () -> LocalServer.await(() -> state.getStatus() == 1));
        // The image already carries an uploaded URL, so the only request is the post itself: no
        // upload is made for the picture.
        assertEquals(1, server.requests.size());
    }
}
