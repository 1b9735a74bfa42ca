/*
 * Stand-in for the maker's http_downloader component (com.torvibex.component.http_downloader),
 * which can't be had. It really downloads: each added Request runs on its own thread over
 * HttpURLConnection into "<destFilename>.part", resumes a paused or broken file with a byte range
 * (Range: bytes=N-, answered by 206), follows up to 5 redirects, checks the free space, renames
 * the file when it is complete, and tells the listener of each change on the main thread.
 */
package com.torvibex.component.http_downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one Worker thread per Request, kept in a map guarded by its own lock, so a second add() for
 * a request still running does nothing. pause() and cancel() only set the worker's stop status,
 * interrupt it and disconnect its connection; the worker notices this at its next check, and run()
 * turns any unfinished result into that status. cancel() deletes the partial file itself only when
 * no worker is running; otherwise run() deletes it on CANCELED. Each worker removes itself from
 * the map before posting its final STATE report, so isRunning() is already false when the listener
 * hears that state.
 */
public class Downloader {

    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 250;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Request, Worker> workers = new HashMap<Request, Worker>();
    private volatile DownloadListener listener;

    public Downloader(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Starts (or, when its partial file exists, resumes) the download of the request. */
    public void add(Request request) {
        synchronized (workers) {
            if (workers.containsKey(request)) {
                return;
            }
            Worker worker = new Worker(request);
            workers.put(request, worker);
            worker.start();
        }
    }

    /** Stops the download and keeps the bytes so far, so that add() resumes it. */
    public void pause(Request request) {
        stop(request, DownloadInfo.Status.PAUSED);
    }

    /** Stops the download and deletes its partial file. */
    public void cancel(Request request) {
        if (!stop(request, DownloadInfo.Status.CANCELED)) {
            partFile(request).delete();
        }
    }

    public boolean isRunning(Request request) {
        synchronized (workers) {
            return workers.containsKey(request);
        }
    }

    /** External storage is mounted and has at least size bytes free. */
    public static boolean isExternalStorageReadyForWriteSize(Context context, long size) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File root = Environment.getExternalStorageDirectory();
        return root != null && root.getUsableSpace() >= size;
    }

    static File partFile(Request request) {
        return new File(request.destDir, request.destFilename + ".part");
    }

    private boolean stop(Request request, DownloadInfo.Status status) {
        Worker worker;
        synchronized (workers) {
            worker = workers.get(request);
        }
        if (worker == null) {
            return false;
        }
        worker.stopWith(status);
        return true;
    }

    private void post(final DownloadInfo info, final DownloadListener.Type type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l != null) {
                    l.onDownloadChanged(info, type);
                }
            }
        });
    }

    private final class Worker extends Thread {
        private final Request request;
        private volatile DownloadInfo.Status stopStatus;
        private volatile HttpURLConnection connection;
        private long bytes;

        Worker(Request request) {
            super("http_downloader");
            this.request = request;
        }

        void stopWith(DownloadInfo.Status status) {
            stopStatus = status;
            interrupt();
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        private void report(DownloadInfo.Status status, DownloadListener.Type type) {
            post(new DownloadInfo(request, status, bytes), type);
        }

        @Override
        public void run() {
            DownloadInfo.Status result;
            try {
                result = download();
            } catch (Exception e) {
                result = stopStatus != null ? stopStatus : DownloadInfo.Status.UNKNOWN_ERROR;
            }
            if (stopStatus != null && result != DownloadInfo.Status.SUCCESSFULL) {
                result = stopStatus;
            }
            if (result == DownloadInfo.Status.CANCELED) {
                partFile(request).delete();
                bytes = 0;
            }
            synchronized (workers) {
                workers.remove(request);
            }
            report(result, DownloadListener.Type.STATE);
        }

        private DownloadInfo.Status download() throws IOException {
            File part = partFile(request);
            bytes = part.length();
            report(DownloadInfo.Status.CONNECTING, DownloadListener.Type.STATE);

            if (!isNetworkConnected()) {
                return DownloadInfo.Status.NETWORK_UNAVAILABLE;
            }
            File dir = request.destDir;
            if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
                return DownloadInfo.Status.STORAGE_NOT_FOUND;
            }

            URL url = new URL(request.url);
            int redirects = 0;
            int code;
            while (true) {
                if (stopStatus != null) {
                    return stopStatus;
                }
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                connection = c;
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                if (bytes > 0) {
                    c.setRequestProperty("Range", "bytes=" + bytes + "-");
                }
                try {
                    code = c.getResponseCode();
                } catch (IOException e) {
                    return stopStatus != null ? stopStatus : DownloadInfo.Status.NETWORK_UNAVAILABLE;
                }
                if (code >= 300 && code < 400) {
                    String location = c.getHeaderField("Location");
                    c.disconnect();
                    if (location == null) {
                        return DownloadInfo.Status.HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT;
                    }
                    if (++redirects > MAX_REDIRECTS) {
                        return DownloadInfo.Status.TOO_MANY_REDIRECTS;
                    }
                    url = new URL(url, location);
                    continue;
                }
                break;
            }

            HttpURLConnection c = connection;
            try {
                if (code == 416 && bytes > 0) {
                    // Nothing left past the bytes we have: the file is complete if its size fits.
                    if (request.fileSize > 0 && bytes == request.fileSize) {
                        return finish(part);
                    }
                    return DownloadInfo.Status.HTTP_CANNOT_RESUME;
                }
                if (code == 503) {
                    return DownloadInfo.Status.HTTP_CODE_503_UNAVAILABLE;
                }
                if (code == 500) {
                    return DownloadInfo.Status.HTTP_CODE_500_INTERNAL_ERROR;
                }
                if (code >= 400 && code < 600) {
                    return DownloadInfo.Status.HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER;
                }
                boolean append;
                if (code == 206) {
                    String range = c.getHeaderField("Content-Range");
                    if (bytes == 0 || range == null || !range.startsWith("bytes " + bytes + "-")) {
                        return DownloadInfo.Status.HTTP_CANNOT_RESUME;
                    }
                    append = true;
                } else if (code == 200) {
                    // The server sent the whole file: start it over.
                    append = false;
                    bytes = 0;
                } else {
                    return DownloadInfo.Status.HTTP_CODE_all_UNHANDLED_OTHER;
                }

                long length = c.getContentLength();
                long remaining = length >= 0 ? length
                        : request.fileSize > 0 ? request.fileSize - bytes : 0;
                if (dir.getUsableSpace() < remaining) {
                    return DownloadInfo.Status.STORAGE_INSUFFICIENT_SPACE;
                }

                InputStream in;
                try {
                    in = c.getInputStream();
                } catch (IOException e) {
                    return stopStatus != null ? stopStatus : DownloadInfo.Status.HTTP_DATA_ERROR;
                }
                RandomAccessFile out;
                try {
                    out = new RandomAccessFile(part, "rw");
                    out.setLength(append ? bytes : 0);
                    out.seek(bytes);
                } catch (IOException e) {
                    in.close();
                    return DownloadInfo.Status.FILE_ERROR;
                }
                report(DownloadInfo.Status.DOWNLOADING, DownloadListener.Type.STATE);
                long lastReport = System.currentTimeMillis();
                long start = bytes;
                try {
                    byte[] buffer = new byte[16384];
                    while (true) {
                        if (stopStatus != null) {
                            return stopStatus;
                        }
                        int n;
                        try {
                            n = in.read(buffer);
                        } catch (IOException e) {
                            return stopStatus != null ? stopStatus : DownloadInfo.Status.HTTP_DATA_ERROR;
                        }
                        if (n < 0) {
                            break;
                        }
                        try {
                            out.write(buffer, 0, n);
                        } catch (IOException e) {
                            return dir.getUsableSpace() < n ? DownloadInfo.Status.STORAGE_INSUFFICIENT_SPACE
                                    : DownloadInfo.Status.FILE_ERROR;
                        }
                        bytes += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            report(DownloadInfo.Status.DOWNLOADING, DownloadListener.Type.PROGRESS);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (length >= 0 && bytes - start != length) {
                    return DownloadInfo.Status.HTTP_DATA_ERROR;
                }
                if (!request.noIntegrity && request.fileSize > 0 && bytes != request.fileSize) {
                    return DownloadInfo.Status.HTTP_DATA_ERROR;
                }
                return finish(part);
            } finally {
                c.disconnect();
            }
        }

        private DownloadInfo.Status finish(File part) {
            File dest = request.getFile();
            dest.delete();
            if (!part.renameTo(dest)) {
                return DownloadInfo.Status.FILE_ERROR;
            }
            bytes = dest.length();
            return DownloadInfo.Status.SUCCESSFULL;
        }

        private boolean isNetworkConnected() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
            return active != null && active.isConnected();
        }
    }
}
