/*
 * Runs an in-process JDK HttpServer that records every request and replies with queued JSON
 * bodies. A test queues answers with answer(), points the app at url(), and then uses the static
 * await() to pump the main looper until the app's callbacks have run; close() stops the server.
 * The handler runs on the server's own threads while the test reads requests on its own thread,
 * hence the concurrent collections.
 */
package cn.pelderix.meetoftuhao.host;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test host: the app's server, on this machine's loopback. It keeps each request it gets (method, path and query,
 * body) and answers with the JSON bodies a test queued, in order ("{}" once the queue is empty).
 * Point the app at it through its own setting: ConfigUpdater.applyServerUrl(server.url()).
 */
public class LocalServer implements AutoCloseable {

    /**
     * Each entry is "METHOD uri body", for example "POST /a?b=1 x=2"; tests count the entries to
     * know how many calls reached the server.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Queue<String> answers = new ConcurrentLinkedQueue<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the OS pick a free port, so url() must be read after construction; a backlog
        // of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + read(exchange.getRequestBody()));
            String answer = answers.poll();
            byte[] body = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The fixed length equals the byte count, so the client reads exactly the body; for
            // the default "{}" that length is 2.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public LocalServer answer(String json) {
        answers.add(json);
        return this;
    }

    /** Runs the app's main looper until the condition holds, for ten seconds at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of idling plus a 10 ms sleep, about ten seconds in all; the
        // condition is checked once more after the loop, so a success in the last round still
        // returns true.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until the stream reports its end, and decodes the whole body as UTF-8 only once,
        // so multibyte characters split across buffers stay intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
