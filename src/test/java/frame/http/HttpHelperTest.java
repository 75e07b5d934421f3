/*
 * Checks that an HttpHelper built with true returns a response whose JSON is null when posting a
 * form holding a temp file, and that nothing reaches the local server.
 */
package frame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.host.LocalServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's transport, built offline as a cancelled request task builds it. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void offlineFormUploadSendsNothing() throws Exception {
        try (LocalServer server = new LocalServer()) {
            File photo = File.createTempFile("photo", ".jpg");
            photo.deleteOnExit();
            Map<String, Object> form = new HashMap<>();
            // The form holds a real file, so the multipart upload path is the one taken.
            form.put("photo", photo);

            assertEquals(null, new HttpHelper(true).postForm(server.url() + "/form", form, "UTF-8").getJson());
            // The server's log staying empty shows that no request left the helper.
            assertTrue(server.requests.isEmpty());
        }
    }
}
