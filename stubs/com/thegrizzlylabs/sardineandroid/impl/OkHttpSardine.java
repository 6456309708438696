/*
 * Replacement for the WebDAV client sardine-android (com.thegrizzlylabs.sardineandroid), which is
 * not served: written from the app's calls alone (utils/WebDavBackupHelper). Speaks WebDAV over
 * the served OkHttp.
 */
package com.thegrizzlylabs.sardineandroid.impl;

import android.util.Xml;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebDAV client on OkHttp: PROPFIND for listings and existence, GET, PUT, MKCOL and DELETE, with
 * HTTP basic authentication.
 */
public class OkHttpSardine implements Sardine {

    /**
     * Speaks WebDAV over OkHttp, sending each call on the current client and turning any non-2xx
     * answer into an IOException that names the method, URL, status code and message.
     * setCredentials replaces that client, so calls made before it carry no credentials. When
     * preemptive, every request gets the Basic header; otherwise the header is added only to
     * answer a 401. exists sends a Depth 0 PROPFIND and treats 404 as absent. list sends a Depth 1
     * PROPFIND and turns each DAV response element that has an href into a DavResource, with a
     * null date or a zero length when the server sent none or it does not parse. get leaves the
     * response open until the caller closes the returned stream.
     */
    private static final String DAV_NAMESPACE = "DAV:";

    /**
     * PROPFIND body asking for the properties a listing reports.
     */
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<d:propfind xmlns:d=\"DAV:\"><d:prop>"
            + "<d:getlastmodified/><d:getcontentlength/><d:resourcetype/>"
            + "</d:prop></d:propfind>";

    private static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");

    private OkHttpClient client = new OkHttpClient();

    @Override
    public void setCredentials(String username, String password, boolean preemptive) {
        String credential = Credentials.basic(username == null ? "" : username, password == null ? "" : password);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (preemptive) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Authorization", credential).build()));
        } else {
            // Answers a 401 once; a second 401 means the account is wrong, and is returned.
            builder.authenticator((route, response) -> response.request().header("Authorization") != null
                    ? null
                    : response.request().newBuilder().header("Authorization", credential).build());
        }
        client = builder.build();
    }

    @Override
    public boolean exists(String url) throws IOException {
        try (Response response = propfind(url, "0")) {
            if (response.code() == 404) {
                return false;
            }
            check(response, "PROPFIND");
            return true;
        }
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        try (Response response = propfind(url, "1")) {
            check(response, "PROPFIND");
            try (InputStream body = response.body().byteStream()) {
                return parseMultistatus(body);
            } catch (XmlPullParserException e) {
                throw new IOException("Invalid PROPFIND response from " + url, e);
            }
        }
    }

    @Override
    public InputStream get(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            check(response, "GET");
        }
        return response.body().byteStream();
    }

    @Override
    public void put(String url, File file, String contentType) throws IOException {
        RequestBody body = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file);
        execute(new Request.Builder().url(url).put(body).build(), "PUT");
    }

    @Override
    public void createDirectory(String url) throws IOException {
        execute(new Request.Builder().url(url).method("MKCOL", null).build(), "MKCOL");
    }

    @Override
    public void delete(String url) throws IOException {
        execute(new Request.Builder().url(url).delete().build(), "DELETE");
    }

    private Response propfind(String url, String depth) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header("Depth", depth)
                .method("PROPFIND", RequestBody.create(XML, PROPFIND_BODY))
                .build();
        return client.newCall(request).execute();
    }

    private void execute(Request request, String method) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            check(response, method);
        }
    }

    private static void check(Response response, String method) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException(method + " " + response.request().url() + " failed: "
                    + response.code() + " " + response.message());
        }
    }

    /**
     * Reads a 207 Multi-Status body: one DavResource per response element, with its href, its
     * last modification time and its content length.
     */
    private static List<DavResource> parseMultistatus(InputStream body) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(body, null);
        List<DavResource> resources = new ArrayList<>();
        String href = null;
        String modified = null;
        String length = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (!DAV_NAMESPACE.equals(parser.getNamespace())) {
                continue;
            }
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                switch (name) {
                    case "response":
                        href = null;
                        modified = null;
                        length = null;
                        break;
                    case "href":
                        href = parser.nextText().trim();
                        break;
                    case "getlastmodified":
                        modified = parser.nextText().trim();
                        break;
                    case "getcontentlength":
                        length = parser.nextText().trim();
                        break;
                    default:
                        break;
                }
            } else if (event == XmlPullParser.END_TAG && "response".equals(name) && href != null) {
                resources.add(new DavResource(href, parseDate(modified), parseLength(length)));
            }
        }
        return resources;
    }

    /**
     * Parses an HTTP date (RFC 1123, e.g. "Tue, 02 Jan 2024 10:00:00 GMT"); null when absent or
     * unreadable.
     */
    private static Date parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long parseLength(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
