// Replaces the attachment storage (Alibaba OSS, the buckets of manager/OssFileManager) with a small
// one on this machine, which the OSS client reaches through the JVM's HTTPS proxy setting.
package com.welrovel.todolist.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The attachment storage on 127.0.0.1, in memory. The app's OSS client keeps its public endpoints
 * (https://BUCKET.oss-cn-shanghai.aliyuncs.com/KEY); the JVM's proxy setting
 * (https.proxyHost=127.0.0.1, https.proxyPort={@link #port()}) sends its connections here as
 * CONNECT tunnels, which this answers with TLS under the certificate of storage.p12 (for the
 * endpoints oss-cn-shanghai.aliyuncs.com and oss-us-west-1.aliyuncs.com and their buckets), the
 * certificate that the host trusts through javax.net.ssl.trustStore. Inside the tunnel it serves the object requests
 * that OssFileManager makes, PUT, GET and DELETE of one object, when they carry a key (with its
 * security token) that {@link TodoServer} has issued to a signed-in user and that has not expired.
 */
final class ObjectStorage {

    /**
     * The password of storage.p12 (the key, and the certificate that the host trusts).
     */
    static final String KEY_STORE_PASSWORD = "loopback";

    private final TodoServer server;

    private final Path keyStore;

    /**
     * The objects by "bucket/key".
     */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private ServerSocket listener;

    private ExecutorService executor;

    private SSLContext tls;

    ObjectStorage(TodoServer server, Path keyStore) {
        this.server = server;
        this.keyStore = keyStore;
    }

    void start(int port) throws IOException {
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("storage key " + keyStore, e);
        }
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor = Executors.newCachedThreadPool();
        executor.execute(this::accept);
    }

    void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // closed already
        }
        executor.shutdownNow();
    }

    int port() {
        return listener.getLocalPort();
    }

    /**
     * The size in bytes of the object under the key, in whichever bucket holds it (0 when none does).
     */
    long size(String key) {
        long size = 0;
        for (Map.Entry<String, byte[]> object : objects.entrySet()) {
            if (object.getKey().substring(object.getKey().indexOf('/') + 1).equals(key)) {
                size += object.getValue().length;
            }
        }
        return size;
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Answers the requests of one connection: a CONNECT opens the TLS tunnel, in which the object
     * requests follow one after the other (a plain proxy request is answered as it is).
     */
    private void serve(Socket client) {
        try (Socket plain = client) {
            Socket socket = plain;
            String[] head = readHead(plain.getInputStream());
            if (head != null && head[0].startsWith("CONNECT ")) {
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
                tunnel.setUseClientMode(false);
                socket = tunnel;
                head = readHead(tunnel.getInputStream());
            }
            for (; head != null; head = readHead(socket.getInputStream())) {
                answer(head, socket.getInputStream(), socket.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /**
     * The request line and the header lines, or null at the end of the stream.
     */
    private static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
            matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.ISO_8859_1).trim().split("\r\n");
    }

    private void answer(String[] head, InputStream in, OutputStream out) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < head.length; i++) {
            int colon = head[i].indexOf(':');
            headers.put(head[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), head[i].substring(colon + 1).trim());
        }
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        String[] line = head[0].split(" ");
        URI uri = URI.create(line[1]);
        String host = uri.getHost() != null ? uri.getHost() : headers.getOrDefault("host", "").replaceAll(":\\d+$", "");
        // Any bucket name is accepted and comes into being with its first PUT, unlike OSS, which
        // answers NoSuchBucket for a bucket that does not exist.
        String bucket = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
        String name = bucket + "/" + uri.getPath().substring(1);
        String authorization = headers.getOrDefault("authorization", "");
        String accessKeyId = authorization.startsWith("OSS ") && authorization.lastIndexOf(':') > 4
                ? authorization.substring(4, authorization.lastIndexOf(':')) : null;
        // Only the access key id and the security token are checked; the signature after the last
        // colon is never verified, unlike OSS, which rejects a request whose signature does not
        // match.
        if (!server.isStorageKey(accessKeyId, headers.get("x-oss-security-token"))) {
            error(out, 403, "InvalidAccessKeyId", "The storage key is not valid or has expired", host);
            return;
        }
        switch (line[0]) {
            case "PUT":
                objects.put(name, body);
                reply(out, 200, "ETag: \"" + md5(body) + "\"\r\n", new byte[0]);
                break;
            case "GET": {
                byte[] object = objects.get(name);
                if (object == null) {
                    error(out, 404, "NoSuchKey", "The specified key does not exist.", host);
                } else {
                    reply(out, 200, "Content-Type: application/octet-stream\r\nETag: \"" + md5(object) + "\"\r\n", object);
                }
                break;
            }
            case "DELETE":
                objects.remove(name);
                reply(out, 204, "", new byte[0]);
                break;
            // HEAD also gets 405 here, whereas OSS answers HEAD on an object with its metadata.
            default:
                error(out, 405, "MethodNotAllowed", "The specified method is not allowed", host);
        }
    }

    /**
     * An error as OSS answers it: the status and an XML body that the client reads its code from.
     */
    private static void error(OutputStream out, int status, String code, String message, String host) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>0</RequestId><HostId>" + host + "</HostId></Error>";
        reply(out, status, "Content-Type: application/xml\r\n", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(OutputStream out, int status, String headers, byte[] body) throws IOException {
        // The request id is always 0, where OSS gives each request its own id.
        String head = "HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Error") + "\r\n"
                + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                + "x-oss-request-id: 0\r\n" + headers
                + (status == 204 ? "" : "Content-Length: " + body.length + "\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
