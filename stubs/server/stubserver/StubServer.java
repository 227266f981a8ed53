// Stand-in server for the app's outside servers (feedback, ad switch, report, upload and the content
// files), run on 127.0.0.1 by the tests and the README's start command; not the real servers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {
    /**
     * The server's state lives in the system properties, shared by every class loader of the JVM
     * (Robolectric loads test classes once per sandbox), so whichever copy started the server sees
     * what another copy sets.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("ivideo.stub_state", k -> new ConcurrentHashMap<String, Object>());
    /** What the feedback, report and upload endpoints received, in order. */
    public static final List<String> feedbacks = shared("feedbacks", new CopyOnWriteArrayList<>());
    public static final List<String> reports = shared("reports", new CopyOnWriteArrayList<>());
    public static final List<File> uploads = shared("uploads", new CopyOnWriteArrayList<>());
    /** The ad-switch config answered: ads off unless a caller changes it. */
    public static final AtomicBoolean openAd = shared("openAd", new AtomicBoolean());
    public static final AtomicInteger adOrder = shared("adOrder", new AtomicInteger(1));
    /** Cleared, the ad-switch endpoint answers 500 with no body. */
    public static final AtomicBoolean adSwitchUp = shared("adSwitchUp", new AtomicBoolean(true));
    /** Cleared, the upload endpoint answers 500 with no body. */
    public static final AtomicBoolean uploadUp = shared("uploadUp", new AtomicBoolean(true));

    /** The port that the content paths of src/main/assets/ivideo.db name. */
    public static final int PORT = 18086;
    private static final File MEDIA = new File("stubs/media");
    private static final File UPLOADED = new File("target/stub-uploads");
    private static String base;

    private StubServer() {}

    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, T fresh) {
        return (T) STATE.computeIfAbsent(key, k -> fresh);
    }

    /**
     * Starts the server once per JVM and points the app's server settings at it; returns its base URL.
     * The address is kept in a system property, which every class loader of the JVM shares.
     */
    public static synchronized String start() throws IOException {
        if (base == null) base = System.getProperty("ivideo.stub_server");
        if (base != null) return base;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("ivideo.stub_port", PORT)), 0);
        server.createContext("/api/User/Feedback", ex -> {
            feedbacks.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(ex, "{\"Code\":1,\"Msg\":\"ok\",\"Detail\":\"\"}");
        });
        server.createContext("/api/wifiTask/getAppSwtichConfig", ex -> {
            ex.getRequestBody().readAllBytes();
            if (!adSwitchUp.get()) {
                fail(ex);
                return;
            }
            send(ex, "{\"code\":1,\"Msg\":\"ok\",\"data\":{\"isOpenAD\":" + openAd.get() + ",\"isShowOrder\":" + adOrder.get() + "}}");
        });
        server.createContext("/AppHttpReported", ex -> {
            reports.add(ex.getRequestURI().getRawQuery());
            send(ex, "\"ok\"");
        });
        server.createContext("/oss/UploadFiles", ex -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!uploadUp.get()) {
                fail(ex);
                return;
            }
            File file = saveUpload(type.substring(type.indexOf("boundary=") + 9), body);
            uploads.add(file);
            send(ex, "{\"Code\":1,\"Msg\":\"ok\",\"Detail\":\"" + base + "uploads/" + file.getName() + "\"}");
        });
        server.createContext("/media/", ex -> sendFile(ex, new File(MEDIA, name(ex, "/media/"))));
        server.createContext("/uploads/", ex -> sendFile(ex, new File(UPLOADED, name(ex, "/uploads/"))));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("ivideo.stub_server", base);
        System.setProperty("ivideo.url_ad_switch", base);
        System.setProperty("ivideo.url_api", base);
        System.setProperty("ivideo.up_file", base);
        System.setProperty("ivideo.report_api", base);
        return base;
    }

    private static String name(HttpExchange ex, String prefix) {
        return new File(ex.getRequestURI().getPath().substring(prefix.length())).getName();
    }

    /** Keeps the multipart part named "file" under target/stub-uploads, by its own file name. */
    private static File saveUpload(String boundary, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int nameAt = text.indexOf("filename=\"", part) + 10;
        String fileName = new File(text.substring(nameAt, text.indexOf('"', nameAt))).getName();
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        UPLOADED.mkdirs();
        File file = new File(UPLOADED, fileName);
        Files.write(file.toPath(), text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    private static void fail(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(500, -1);
        ex.close();
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
