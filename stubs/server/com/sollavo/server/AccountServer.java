// 账号服务器的替身（不是真实服务器）：只供测试和示例使用，按请求算出应答
package com.sollavo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer {

    private final HttpServer server;

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/passport/refresh_token", exchange -> answer(exchange, "refresh_token", body -> new JSONObject()
                .put("access_token", UUID.randomUUID().toString())
                .put("refresh_token", UUID.randomUUID().toString())
                .put("expires_in", 7200)));
        // 同步参数带来的资料就是账号的新资料
        server.createContext("/user/sync_info", exchange -> answer(exchange, "access_token", body -> new JSONObject()
                .putOpt("nickname", body.opt("nickname"))
                .putOpt("avatar", body.opt("avatar"))));
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        JSONObject handle(JSONObject body) throws JSONException;
    }

    private void answer(HttpExchange exchange, String tokenField, Handler handler) throws IOException {
        JSONObject reply;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = body.optString(tokenField).isEmpty()
                    ? new JSONObject().put("code", 1).put("msg", tokenField + " is empty")
                    : new JSONObject().put("code", 0).put("msg", "").put("data", handler.handle(body));
        } catch (JSONException e) {
            reply = new JSONObject(Map.of("code", 1, "msg", String.valueOf(e.getMessage())));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
