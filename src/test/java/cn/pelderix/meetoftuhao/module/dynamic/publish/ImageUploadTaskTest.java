/*
 * Runs ImageUploadTask directly on the test thread against a LocalServer, with the shadowed HTTP
 * helper sending its request there. Each test writes a photo and a smaller compressed copy into a
 * temporary folder, queues one canned answer, then waits until the publisher handler has recorded
 * the task's report. The report is the message's object, which results collects. An accepted
 * answer gives TRUE, stores the answered address on the bean and deletes the compressed file. A
 * refused answer gives FALSE and leaves that file in place.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A dynamic's image upload (through frame.net.task's upload request): the uploaded address is kept on the image and
 * the compressed copy removed; a refused upload reports failure to the publisher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class ImageUploadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;
    /**
     * Collects each reported msg.obj in the order the messages arrive. The tests read only the
     * first entry, so one report per upload is what they expect.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so the task's messages are handled there and results fills only as
     * that looper runs.
     */
    private final Handler publisher = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.obj);
        }
    };

    @Before
    public void signIn() throws Exception {
        // A signed-in user is set and saved before the server starts, so the task always runs with
        // a current user in place.
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        server = new LocalServer();
        // Sends the app's requests to the new server. It must come after the server is created and
        // before any upload runs.
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        // Closed after every test, so the next test starts a fresh server with no queued answers
        // or recorded requests.
        server.close();
    }

    private PublishImgFileBean upload(String answer) throws Exception {
        PublishImgFileBean image = new PublishImgFileBean();
        // newFile throws if the name already exists. That is fine here, because upload runs once
        // per test and the rule gives each test a new folder.
        File photo = folder.newFile("photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        image.setPath(photo.getPath());
        File compressed = folder.newFile("photo-small.jpg");
        Files.write(compressed.toPath(), new byte[] {1});
        image.setCompressedPath(compressed.getPath());
        // Queued before run, so the task's single request receives this answer.
        server.answer(answer);
        // Called with run() on the test thread rather than started on a thread of its own.
        new ImageUploadTask(publisher, image).run();
        // await returns false if no report arrives in its time, and assertTrue then fails the
        // test.
        assertTrue(LocalServer.await(() -> !results.isEmpty()));
        return image;
    }

    @Test
    public void anUploadedImageKeepsItsAddressAndDropsTheCompressedCopy() throws Exception {
        PublishImgFileBean image = upload("{\"\":{\"\":\"http://img.test/p.jpg\"}}");

        assertEquals(Boolean.TRUE, results.get(0));
        assertEquals("http://img.test/p.jpg", image.getUploadedUrl());
        assertFalse(new File(image.getCompressedPath()).exists());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aRefusedUploadReportsFailure() throws Exception {
        PublishImgFileBean image = upload("{\"\":2}");

        assertEquals(Boolean.FALSE, results.get(0));
        assertTrue(new File(image.getCompressedPath()).exists());
    }
}
