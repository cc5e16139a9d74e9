/*
 * Stand-in for the OSS object storage server: a small HTTP server on this machine that keeps each
 * object PUT to /bucket/key in memory and serves it back on GET. Run it alone with
 * `java ... com.renvanex.stub.OssStubServer [port]`; the tests and the example start it in-process.
 */
package com.renvanex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OssStubServer {

    public static final int PORT = 18321;

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private final HttpServer server;

    public OssStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static OssStubServer start(int port) throws IOException {
        OssStubServer stub = new OssStubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                objects.put(path, in.readAllBytes());
            }
            exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
        } else if (objects.containsKey(path)) {
            body = objects.get(path);
        } else {
            status = 404;
        }
        exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("OSS stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }
}
