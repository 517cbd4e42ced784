/*
 * Tests how ApiClient encodes GET queries, form posts and multipart uploads, and how it routes the
 * JSON envelope to RequestCallback. A local HTTP server records the method, raw query,
 * Content-Type and body of the last request, then answers with whatever reply the test set. The
 * callback appends one line per call to answers, which waitFor polls. The server thread writes the
 * recorded fields and the test thread reads them, which is why they are volatile.
 */
package com.app.lib.net;

import static com.ts.wxt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private String base;
    /**
     * Must be assigned before the request is sent, because the handler reads it when the request
     * arrives.
     */
    private volatile String reply;
    private volatile String method, query, contentType, body;
    /**
     * Each entry reads "kind requestCode text", so one string compare checks which callback ran
     * and with what.
     */
    private final List<String> answers = new ArrayList<String>();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built once per test instance, on the Robolectric application context.
     */
    private final ApiClient client = new ApiClient(context);

    private final RequestCallback callback = new RequestCallback() {
        public void onSuccess(int requestCode, String data) {
            answers.add("success " + requestCode + " " + data);
        }

        public void onError(int requestCode, String msg) {
            answers.add("error " + requestCode + " " + msg);
        }

        public void onFailure(int requestCode, int errorCode) {
            answers.add("failure " + requestCode + " " + errorCode);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count, since replies
            // contain Chinese text.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsTheParametersInTheQueryAndHandsDataToSuccess() {
        // code 0 leads to onSuccess carrying only the data member's JSON text, not the whole
        // envelope.
        reply = "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":2}}";
        RequestParams params = new RequestParams();
        params.put("keyword", "健康 a&b");
        params.put("page", "1");
        // This call must issue a GET, as the asserts below check. 3 is the requestCode that must
        // come back in the callback.
        client.request(base + "/wxt/weixin/search_list", params, callback, 3);
        waitFor(() -> !answers.isEmpty());
        assertEquals("GET", method);
        // Values are form-encoded as UTF-8, in insertion order. The Chinese word becomes
        // percent-escaped bytes, the space becomes '+' and '&' becomes %26.
        assertEquals("keyword=%E5%81%A5%E5%BA%B7+a%26b&page=1", query);
        assertEquals("success 3 {\"total\":2}", answers.get(0));
    }

    @Test
    public void postSendsAFormOrTheFilePartAndHandsMsgToError() {
        // A nonzero code hands msg to onError.
        reply = "{\"code\":1,\"msg\":\"标题太短\",\"data\":\"\"}";
        RequestParams form = new RequestParams();
        form.put("content", "很好");
        form.put("tid", "7");
        // Plain values are posted as the body, with the same encoding as the GET query.
        client.post(base + "/common/feedback/add", form, callback, 0);
        waitFor(() -> answers.size() == 1);
        assertEquals("POST", method);
        assertEquals("content=%E5%BE%88%E5%A5%BD&tid=7", body);
        assertEquals("error 0 标题太短", answers.get(0));

        RequestParams upload = new RequestParams();
        upload.put("title", "t");
        // A part given as a stream with a file name turns the same post call into a multipart
        // request.
        upload.put("img", new ByteArrayInputStream("JPEGDATA".getBytes()), "pic.jpg");
        client.post(base + "/v4/health/topic_add", upload, callback, 0);
        waitFor(() -> answers.size() == 2);
        // The actual value is passed as the message, so a failure shows it.
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(body, body.contains("name=\"title\"\r\n\r\nt\r\n"));
        // The file part carries the given filename and an application/octet-stream type, followed
        // by the stream's bytes unchanged.
        assertTrue(body, body.contains("name=\"img\"; filename=\"pic.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\nJPEGDATA\r\n"));
    }

    @Test
    public void aFailedConnectionReportsCode2WithoutNetworkAnd1Otherwise() {
        // With the server stopped, the connection is refused, which should report errorCode 1.
        server.stop(0);
        client.get(base + "/wxt/version", new RequestParams(), callback, 1);
        waitFor(() -> answers.size() == 1);
        // With no active network, the same failure reports errorCode 2 instead of 1.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.get(base + "/wxt/version", new RequestParams(), callback, 2);
        waitFor(() -> answers.size() == 2);
        // The order is fixed, because each request is awaited before the next one is sent.
        assertEquals("[failure 1 1, failure 2 2]", answers.toString());
    }
}
