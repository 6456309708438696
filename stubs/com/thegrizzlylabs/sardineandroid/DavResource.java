/*
 * Replacement for the WebDAV client sardine-android (com.thegrizzlylabs.sardineandroid), which is
 * not served: written from the app's calls alone (utils/WebDavBackupHelper).
 */
package com.thegrizzlylabs.sardineandroid;

import android.net.Uri;

import java.util.Date;

/**
 * One entry of a WebDAV listing: a file or a collection, with the properties the app reads.
 */
public class DavResource {

    private final String href;

    private final Date modified;

    private final long contentLength;

    /**
     * @param href          the entry's path as the server wrote it (URL-encoded)
     * @param modified      last modification time, or null when the server sent none
     * @param contentLength size in bytes, 0 when the server sent none
     */
    public DavResource(String href, Date modified, long contentLength) {
        this.href = href;
        this.modified = modified;
        this.contentLength = contentLength;
    }

    /**
     * The entry's name: the last segment of its path, decoded ("a%20b.db" gives "a b.db").
     */
    public String getName() {
        String path = href;
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return Uri.decode(path.substring(path.lastIndexOf('/') + 1));
    }

    /**
     * Last modification time, or null when the server sent none.
     */
    public Date getModified() {
        return modified;
    }

    /**
     * Size in bytes; 0 for a collection or when the server sent none.
     */
    public long getContentLength() {
        return contentLength;
    }
}
