/*
 * Stand-in for the maker's http_downloader component (com.torvibex.component.http_downloader),
 * which can't be had: the state of one request as the Downloader reports it.
 */
package com.torvibex.component.http_downloader;

public class DownloadInfo {

    public enum Status {
        CONNECTING,
        DOWNLOADING,
        PAUSED,
        CANCELED,
        SUCCESSFULL,
        FILE_ERROR,
        NETWORK_UNAVAILABLE,
        HTTP_DATA_ERROR,
        HTTP_CODE_503_UNAVAILABLE,
        HTTP_CODE_500_INTERNAL_ERROR,
        HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT,
        HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER,
        HTTP_CODE_all_UNHANDLED_OTHER,
        HTTP_CANNOT_RESUME,
        TOO_MANY_REDIRECTS,
        STORAGE_NOT_FOUND,
        STORAGE_INSUFFICIENT_SPACE,
        UNKNOWN_ERROR;

        /** Whether the request has ended (finished, stopped or failed). */
        public boolean isFinal() {
            return this != CONNECTING && this != DOWNLOADING;
        }
    }

    public final Request request;
    public volatile Status status;
    /** Bytes in the destination file so far. */
    public volatile long currentBytes;
    private boolean consumed;

    DownloadInfo(Request request, Status status, long currentBytes) {
        this.request = request;
        this.status = status;
        this.currentBytes = currentBytes;
    }

    /** True for the first caller only, so one event is handled (e.g. reported) once. */
    public synchronized boolean consume() {
        if (consumed) {
            return false;
        }
        consumed = true;
        return true;
    }

    /** Whether a percentage can be shown: the total size is known. */
    public static boolean canShowProgress(DownloadInfo info) {
        return info != null && info.request.fileSize > 0;
    }
}
