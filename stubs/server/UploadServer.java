// Replacement for the app's location upload server, which can't be had here. It keeps what it
// receives, refuses an upload without a token (401), and answers {"code":0} to the others.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UploadServer {
    private final HttpServer http;
    private final List<JSONObject> uploads = new CopyOnWriteArrayList<>();

    /** Listens on this machine at the port and path of the given upload address. */
    public UploadServer(String uploadUrl) throws IOException {
        URI uri = URI.create(uploadUrl);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        http.createContext(uri.getPath(), this::handle);
        http.start();
    }

    /** The accepted uploads, oldest first. */
    public List<JSONObject> uploads() {
        return uploads;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject upload;
        try (InputStream in = exchange.getRequestBody()) {
            upload = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            upload = null;
        }
        int status;
        String answer;
        if (upload == null || upload.getString("token") == null || upload.getString("token").isEmpty()) {
            status = 401;
            answer = "{\"code\":401,\"message\":\"token required\"}";
        } else {
            uploads.add(upload);
            status = 200;
            answer = "{\"code\":0}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
