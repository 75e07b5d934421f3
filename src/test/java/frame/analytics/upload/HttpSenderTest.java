/*
 * Checks HttpSender.postBytes against a LocalServer: the request line and body the server saw, the
 * JSON handed back, and that a sender built with true neither sends anything nor returns JSON.
 */
package frame.analytics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.host.LocalServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analytics transport: bytes go to the host as a POST and the answer comes back; a disabled sender sends nothing.
 * (postText encodes its body with a hidden charset name (""), which the JVM refuses, so the bytes are given here.)
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {

    @Test
    public void theBodyIsPostedAndTheAnswerReturned() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("{\"n\":1}");
            // A header map and a content type are passed as a caller would pass them, and the body
            // goes out as UTF-8 bytes.
            String answer = new HttpSender().postBytes(server.url() + "/e", Collections.singletonMap("X-App", "7"),
                    "{\"open\":3}".getBytes("UTF-8"), "application/json").getJson().toString();

            assertEquals("{\"n\":1}", answer);
            // The server records each request as method, path and body on one line.
            assertEquals("POST /e {\"open\":3}", server.requests.get(0));
        }
    }

    @Test
    public void aDisabledSenderSendsNothing() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Null headers, one zero byte and an empty content type still return a result, whose
            // JSON is null.
            assertNull(new HttpSender(true).postBytes(server.url(), null, new byte[1], "").getJson());
            // Gives any background send time to reach the server before the empty check.
            Thread.sleep(200);
            assertTrue(server.requests.isEmpty());
        }
    }
}
