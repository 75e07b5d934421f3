/*
 * Checks that FileDownloader reports a cached file ready only once all its bytes are on disk, even
 * when a second fetch of the same URL starts mid-download. A local HttpServer sends a ten-byte
 * body in two halves, gated by two latches, so the test controls when the second fetch begins.
 * Each callback records the file's length at the moment it fires.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.host.LocalServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cached file download: a file is reported ready only once it is whole. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Test
    public void theSameFileFetchedAgainWhileDownloadingIsReadyOnlyWhole() throws Exception {
        CountDownLatch halfSent = new CountDownLatch(1);
        CountDownLatch rest = new CountDownLatch(1);
        // a server that sends the first half of a ten-byte file, then the rest when the test lets it
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets another request be served while the first handler blocks on the
        // latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 10);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[5]);
                out.flush();
                halfSent.countDown();
                // Holds the response after five bytes until the test has started the second fetch.
                rest.await();
                out.write(new byte[5]);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ring.mp3";
            List<Long> readySizes = new CopyOnWriteArrayList<>();
            // Records the length at callback time, so a partial file would show as less than 10.
            FileDownloader.FileLoadCallback callback = path -> readySizes.add(new File(path).length());

            new FileDownloader().fetchFile(url, callback);
            assertTrue(halfSent.await(10, TimeUnit.SECONDS));
            // Gives the downloader time to write the first five bytes before the second fetch.
            Thread.sleep(300); // the first half reaches the disk
            new FileDownloader().fetchFile(url, callback);
            rest.countDown();

            // Both fetches must call back, and each must have seen all ten bytes.
            assertTrue(LocalServer.await(() -> readySizes.size() == 2));
            assertEquals(Arrays.asList(10L, 10L), readySizes);
        } finally {
            server.stop(0);
        }
    }
}
