/*
 * Downloads a file from a LocalServer through ResourceCache.downloadFile and checks that the
 * returned path exists and that no file starting with the download's cache name remains in
 * sdCacheDir.
 */
package cn.pelderix.meetoftuhao.module.message.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.host.LocalServer;

import frame.util.FileNameUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call ring's download: a file not cached yet is fetched once into the app's cache. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    @Test
    public void aDownloadLeavesNoTemporaryCopyInExternalStorage() throws Exception {
        try (LocalServer server = new LocalServer()) {
            String url = server.url() + "/ring.wav";
            String cached = new ResourceCache().downloadFile(url);

            assertTrue(new File(cached).exists());
            File temp = new File(ResourceCache.sdCacheDir + FileNameUtil.fromUrl(url));
            // The filter matches names that start with the temporary file's name, so copies with a
            // suffix are caught too; none must remain.
            assertArrayEquals(new String[0], temp.getParentFile().list((dir, name) -> name.startsWith(temp.getName())));
        }
    }
}
