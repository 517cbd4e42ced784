// Stand-in for the app's HTTP backend (hosts api.service.example, app.example, stats.example,
// api.portal.example), which can't be had here. The app reaches it through Java's
// http.proxyHost/http.proxyPort; requests are routed by path only. It also serves the pictures
// its answers name (solid-colour PNGs made on request, uploaded files as uploaded) and the update
// APK, with HTTP Range support.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class BackendServer {

    private static final Pattern IMG = Pattern.compile("/img/(\\d{1,4})x(\\d{1,4})/([0-9a-fA-F]{6})\\.png");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Api api;

    private BackendServer(int port) throws Exception {
        api = new Api(BackendServer.class.getResourceAsStream("seed.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // A proxied request line carries the absolute URL; only its path counts.
            String path = ex.getRequestURI().getPath();
            Matcher m = IMG.matcher(path);
            if (m.matches()) {
                BufferedImage im = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = im.createGraphics();
                g.setColor(new Color(Integer.parseInt(m.group(3), 16)));
                g.fillRect(0, 0, im.getWidth(), im.getHeight());
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(im, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            } else if (path.startsWith("/upload/")) {
                byte[] b = api.files.get(path);
                send(ex, b == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b == null ? new byte[0] : b);
            } else if (path.startsWith("/apk/")) {
                sendApk(ex, path.substring(5));
            } else {
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                    multipart(body, type, p, files);
                } else {
                    form(new String(body, StandardCharsets.UTF_8), p);
                }
                JSONObject env = api.answer(path, p, files);
                send(ex, env.optInt("code") == 404 ? 404 : 200, "application/json; charset=utf-8",
                        env.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The update APK; a Range "bytes=a-b" or "bytes=a-" gets 206 with that slice. */
    private void sendApk(HttpExchange ex, String name) throws IOException {
        if (!name.equals(api.apkName())) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] b = api.apk;
        int from = 0, to = b.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only a single range "bytes=a-b" or "bytes=a-" matches here. A suffix range such as
        // "bytes=-500", or a list of ranges, leaves m unmatched, so the stub sends the whole APK
        // with status 200. HTTP lets a server ignore Range this way, but a server that honours
        // ranges would answer a suffix range with 206 and the last bytes of the file.
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        if (m.matches()) {
            from = (int) Math.min(Long.parseLong(m.group(1)), b.length);
            if (!m.group(2).isEmpty()) to = (int) Math.min(Long.parseLong(m.group(2)), to);
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b, from, to - from + 1);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            if (!k.isEmpty()) p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into p, file parts into files (their file name into p as "name.filename"). */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so binary parts survive the split unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (file != null) {
                files.put(name, raw);
                p.put(name + ".filename", new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                p.put(name, new String(raw, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
