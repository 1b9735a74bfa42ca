/*
 * Stand-in for the maker's http_downloader component (com.torvibex.component.http_downloader),
 * which can't be had: one file to fetch over HTTP, with the members its callers set.
 */
package com.torvibex.component.http_downloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Request {
    /** Where the file comes from (http or https). */
    public String url;
    /** Folder and name the file is written to. */
    public File destDir;
    public String destFilename;
    /** Expected size in bytes; 0 or less when unknown. */
    public long fileSize;
    /** When false, a finished file must have exactly fileSize bytes. */
    public boolean noIntegrity;
    public boolean showNotification;
    /** Caller's own data, handed back untouched with every event. */
    public final Map<String, Object> meta = new HashMap<String, Object>();

    public File getFile() {
        return new File(destDir, destFilename);
    }
}
