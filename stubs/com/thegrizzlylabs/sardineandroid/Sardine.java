/*
 * Replacement for the WebDAV client sardine-android (com.thegrizzlylabs.sardineandroid), which is
 * not served: written from the app's calls alone (utils/WebDavBackupHelper).
 */
package com.thegrizzlylabs.sardineandroid;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A WebDAV client. Every call names a full URL; a collection (folder) URL ends with "/". A call
 * that the server answers with an error status throws an IOException that names the status.
 */
public interface Sardine {

    /**
     * Sets the account sent to the server.
     *
     * @param username   user name
     * @param password   password
     * @param preemptive true to send the credentials with every request, false to send them only
     *                   when the server asks for them (401)
     */
    void setCredentials(String username, String password, boolean preemptive);

    /**
     * Tells whether a file or collection exists at the URL.
     */
    boolean exists(String url) throws IOException;

    /**
     * Lists a collection: the collection itself and its direct members.
     */
    List<DavResource> list(String url) throws IOException;

    /**
     * Opens the content of the file at the URL; the caller reads and closes the stream.
     */
    InputStream get(String url) throws IOException;

    /**
     * Uploads a file to the URL, replacing what is there.
     *
     * @param contentType MIME type of the content, e.g. "application/octet-stream"
     */
    void put(String url, File file, String contentType) throws IOException;

    /**
     * Creates the collection at the URL (its parent must exist).
     */
    void createDirectory(String url) throws IOException;

    /**
     * Deletes the file or collection at the URL.
     */
    void delete(String url) throws IOException;
}
