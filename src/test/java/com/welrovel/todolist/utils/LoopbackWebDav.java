/*
 * Serves a directory over WebDAV on the loopback interface for tests. Each request goes through
 * handle, which reads the body, checks the Basic credentials and dispatches on the method to
 * simple file operations under the root. PROPFIND builds a multistatus XML reply through entry,
 * and responses go out through send. The constructor binds and starts the server, and it runs
 * until close.
 */
package com.welrovel.todolist.utils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A WebDAV server on loopback for tests, on the JDK's HTTP server: PROPFIND (depth 0 or 1), GET,
 * PUT, DELETE and MKCOL on a folder of files, for one account with basic authentication.
 */
final class LoopbackWebDav implements AutoCloseable {

    private final HttpServer server;

    private final File root;

    /**
     * The whole expected Authorization header value, built once; a request must send exactly this
     * string.
     */
    private final String authorization;

    LoopbackWebDav(File root, String username, String password) throws IOException {
        this.root = root;
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's root URL, ending with "/". */
    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Closing the exchange with try-with-resources ends each request, including one whose
        // handling throws.
        try (exchange) {
            try (InputStream body = exchange.getRequestBody()) {
                // The body is read in full before the credential check, so the request stream is
                // drained even for a 401.
                byte[] content = body.readAllBytes();
                if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"dav\"");
                    send(exchange, 401, null);
                    return;
                }
                // getPath returns the decoded path, so %20 in a request maps to a space in the
                // file name.
                String path = exchange.getRequestURI().getPath();
                File file = new File(root, path);
                switch (exchange.getRequestMethod()) {
                    case "PROPFIND":
                        propfind(exchange, path, file);
                        break;
                    case "GET":
                        // A directory is not a file, so GET on a folder gives 404.
                        send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
                        break;
                    case "PUT":
                        // PUT creates or overwrites. If the parent folder does not exist,
                        // Files.write throws and no status is sent here.
                        Files.write(file.toPath(), content);
                        send(exchange, 201, null);
                        break;
                    case "DELETE":
                        // delete fails on a missing file or a non-empty folder, and both give 404.
                        send(exchange, file.delete() ? 204 : 404, null);
                        break;
                    case "MKCOL":
                        // Gives 405 when the target exists, 201 when mkdir succeeds and 409 when
                        // it fails, as it does for a missing parent.
                        send(exchange, file.exists() ? 405 : file.mkdir() ? 201 : 409, null);
                        break;
                    default:
                        send(exchange, 405, null);
                }
            }
        }
    }

    private void propfind(HttpExchange exchange, String path, File file) throws IOException {
        if (!file.exists()) {
            send(exchange, 404, null);
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><d:multistatus xmlns:d=\"DAV:\">");
        entry(xml, path, file);
        File[] children = file.listFiles();
        // Children are listed only for Depth 1; a missing header or any other value acts as depth
        // 0. listFiles gives null for a plain file.
        if ("1".equals(exchange.getRequestHeaders().getFirst("Depth")) && children != null) {
            for (File child : children) {
                // The request path is the prefix: /yimutodo/ plus before.db gives
                // /yimutodo/before.db, and folders get a trailing slash.
                entry(xml, path + child.getName() + (child.isDirectory() ? "/" : ""), child);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        send(exchange, 207, xml.append("</d:multistatus>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void entry(StringBuilder xml, String path, File file) {
        // Date in GMT, with Locale.US keeping the day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Only spaces are percent-encoded in the href.
        xml.append("<d:response><d:href>").append(path.replace(" ", "%20"))
                .append("</d:href><d:propstat><d:prop><d:getlastmodified>")
                .append(format.format(new Date(file.lastModified()))).append("</d:getlastmodified>")
                .append(file.isDirectory() ? "<d:resourcetype><d:collection/></d:resourcetype>"
                        : "<d:resourcetype/><d:getcontentlength>" + file.length() + "</d:getcontentlength>")
                .append("</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // -1 tells the JDK server there is no body. An empty array would give 0, which the server
        // takes as a chunked body.
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
