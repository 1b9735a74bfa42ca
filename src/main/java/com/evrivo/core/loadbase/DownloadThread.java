/*
 * Downloads every item of a DownloadTask over HTTP on a background thread and skips items whose
 * final file already exists. For each item, run() opens or resumes a part file and sends a GET,
 * adding a Range header when it resumes. It follows redirects by looping. copyStream() then
 * appends chunks to the part file, and reportProgress() passes byte counts back to the task.
 * Failures travel as DownloadException codes, and resolveRetryCode() picks a code from the network
 * state and retry count. The finally block of run() then either finishes the task or schedules a
 * retry, reading the task's control field while holding the task's monitor.
 */
package com.evrivo.core.loadbase;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public final class DownloadThread extends Thread {

	/** Android application context. */
	private Context context;
	/** ConnectivityManager wrapper. */
	private NetworkMonitor networkMonitor;
	/** Information about this download. */
	private DownloadTask loadTask;

	/**
	 * Creates a DownloadThread.
	 * @param context Android context
	 * @param loadTask DownloadTask object
	 */
	public DownloadThread(Context context, NetworkMonitor networkMonitor, DownloadTask loadTask) {
		// DownloadUtils.isDownloadRunning() looks for live threads with exactly this name, so
		// changing it breaks that check.
		super("DownloadThread");
		this.context = context;
		this.networkMonitor = networkMonitor;
		this.loadTask = loadTask;
	}
	
	/**
	 * Returns one of the error codes associated given the current network status, for use with
	 * {@link DownloadException}.
	 */
	private int resolveRetryCode(FileDownload fd) {
		// With a network present and fewer than three retries so far, this marks the file for
		// retry and returns 4, which run() can pass to loadTask.retry(). After three retries it
		// returns the non-retry code 2, and with no network at all it returns 3. For example,
		// retryCount 2 with a network gives 4, while retryCount 3 gives 2.
		int retVal;
		NetworkInfo networkInfo = networkMonitor.getNetworkInfo();
		if (networkInfo != null) {
			if (loadTask.retryCount < 3) {
				fd.needsRetry = true;
				retVal = 4;
			} else {
				retVal = 2;
			}
		} else {
			retVal = 3;
		}
		return retVal;
	}

	/**
	 * Reads some data from the HTTP stream.
	 */
	private int readChunk(FileDownload fd, byte[] chunk, InputStream iStream) throws DownloadException {
		int chunkSize;
		try {
			// A return of -1 marks end of stream for copyStream. An IOException becomes a
			// retry-coded exception instead of ending the task outright.
			chunkSize = iStream.read(chunk);
		} catch (IOException e) {
			throw new DownloadException(resolveRetryCode(fd), e.getMessage(), e);
		}
		return chunkSize;
	}

	/**
	 * Opens the HTTP stream.
	 */
	private InputStream openContentStream(FileDownload fd, HttpResponse response) throws DownloadException {
		InputStream iStream;
		try {
			// Failing to open the body is treated like a failed read, so it may lead to a retry.
			iStream = response.getEntity().getContent();
		} catch (IOException e) {
			throw new DownloadException(resolveRetryCode(fd), e.getMessage(), e);
		}
		return iStream;
	}

	/**
	 * Maps an error code to a user-visible message.
	 */
	private String getErrorMessage(int code) {
		int messageId;
		// Codes 2 and 4 depend on the live network state: the server is blamed while connected,
		// and the network otherwise. Code 3 always gives the network message. Every other code,
		// including raw HTTP statuses passed through by run(), falls to the server message.
		switch (code) {
			case 1: // STATUS_FILE_ERROR
				messageId = R.string.download_base_error_file_io;
				break;
			case 2:
			case 4:
				NetworkInfo.State networkState = networkMonitor.getNetworkState();
				if (networkState != null) {
					switch (networkState) {
						case CONNECTED:
							messageId = R.string.download_base_error_server;
							break;
						case DISCONNECTED:
						case DISCONNECTING:
						case CONNECTING:
						case SUSPENDED:
						case UNKNOWN:
						default:
							messageId = R.string.download_base_error_network;
					}
				} else {
					messageId = R.string.download_base_error_network;
				}
				break;
			case 3:
				messageId = R.string.download_base_error_network;
				break;
			case 5: // STATUS_TOO_MANY_REDIRECTS
			case 6: // STATUS_HTTP_EXCEPTION
			case 8:
			case 11:
			default:
				messageId = R.string.download_base_error_server;
		}
		return context.getString(messageId);
	}

	/**
	 * An IllegalArgumentException from execute gets the non-retry code 2 directly. An IOException
	 * goes through resolveRetryCode so it can be retried.
	 */
	private HttpResponse executeRequest(FileDownload fd, HttpClient client, HttpGet request) throws DownloadException {
		HttpResponse response;
		try {
			response = client.execute(request);
		} catch (IllegalArgumentException e) {
			throw new DownloadException(2, e.getMessage(), e);
		} catch (IOException e) {
			int retryCode = resolveRetryCode(fd);
			throw new DownloadException(retryCode, e.getMessage(), e);
		}
		return response;
	}

	/**
	 * Makes sure that there is an acceptable network available.
	 * Checks available networks and their states.
	 * @throws DownloadException If network connection is not available.
	 */
    private void checkNetwork() throws DownloadException {
        // Network type 1 passes. Types 3 and 4 become code 4 and any other value becomes code 3,
        // so a type of 0, for example, throws code 3.
        int retCode = loadTask.getNetworkType();
		switch (retCode) {
			case 1:
				break;
			case 3:
			case 4:
				retCode = 4;
				break;
			default:
				retCode = 3;
		}
		if (retCode != 1)
			throw new DownloadException(retCode, "no network connection available");
	}

	private void copyStream(FileDownload fd, TransferState ti, byte[] chunk, InputStream iStream) throws DownloadException {
		int chunkSize;
		boolean lengthMismatched;

		// Each pass reads up to the length of the chunk buffer, 8192 bytes as allocated in run(),
		// and appends it to the part file until the stream ends.
		while (true) {
			chunkSize = readChunk(fd, chunk, iStream);

			// At end of stream, a known length must match the byte count exactly. With
			// contentLength "1000" and 980 bytes received, the mismatch is thrown after the loop
			// as a retry-coded error.
			if (chunkSize == -1) {
				// Here we check that we reached the end when there should be more data.
				lengthMismatched = (ti.contentLength != null)
						&& (ti.currentBytes != Integer.parseInt(ti.contentLength));
				break;
			}
			fd.gotData = true;
			try {
				// The part file is opened lazily in append mode when run() has not already opened
				// it.
				if (fd.outputStream == null) {
					fd.outputStream = new FileOutputStream(fd.tempPath, true);
				}
				fd.outputStream.write(chunk, 0, chunkSize);
			} catch (IOException ex) {
				// couldn't write to file, treat as a fatal error
				throw new DownloadException(1 /*STATUS_FILE_ERROR*/, ex.getMessage(), ex);
			}
			// currentBytes includes bytes resumed from an existing part file, so progress is
			// absolute rather than counted per request.
			ti.currentBytes += chunkSize;
			reportProgress(false, ti);

			// The pause flag is checked under the task's monitor after every chunk. Progress is
			// force-saved before code 9 is thrown, so the saved count matches the data already
			// written.
			synchronized (loadTask) {
				if (loadTask.control == 1) {
					reportProgress(true, ti);
					throw new DownloadException(9 /*STATUS_PAUSED_BY_APP*/, "download paused by owner");
				}
			}
			// Cancellation is checked without the lock, once per chunk, so it takes effect only
			// after the next read returns.
			if (loadTask.status == 10 /*STATUS_CANCELED*/) {
				throw new DownloadException(10 /*STATUS_CANCELED*/, "download canceled");
			}
		}
		if (lengthMismatched) {
			throw new DownloadException(resolveRetryCode(fd),
					"closed socket before end of file");
		}
	}

	/**
	 * Passes the current progress amount to the DownloadTask: always when forced,
	 * otherwise only after more than 4096 new bytes and 1500 ms since the last report.
	 */
	private void reportProgress(boolean forceFlagSet, TransferState transferState) {
		// An unforced report needs both conditions. For example, 5000 new bytes after 1600 ms
		// reports, but 5000 bytes after 1000 ms or 3000 bytes after 2000 ms does not.
		long now = System.currentTimeMillis();
		if (forceFlagSet ||
				(transferState.currentBytes - transferState.bytesNotified > 4096 &&
						now - transferState.lastNotifyTime > 1500)) {
			//update loadtask
			if (forceFlagSet) {
				loadTask.saveProgress(transferState.currentBytes);
			} else {
				loadTask.updateProgress(transferState.currentBytes);
			}
			// Resetting the baseline makes both thresholds count from this report.
			transferState.bytesNotified = transferState.currentBytes;
			transferState.lastNotifyTime = now;
		}
	}

	/**
	 * Nulling the stream after close makes repeated calls harmless; run() calls this after
	 * redirects, after each item and in its finally block. Close errors are ignored.
	 */
	private static void closePartFile(FileDownload fd) {
		try {
			if (fd.outputStream != null) {
				fd.outputStream.close();
				fd.outputStream = null;
			}
		} catch (IOException ignored) {
		}
	}

	@Override
    public final void run() {
        // Background priority keeps the download from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        FileDownload fd = null;
        PowerManager.WakeLock wakeLock = null;
        List<DownloadItem> items = loadTask.items;
        loadTask.running = true;
        // The status stays 200 unless an exception replaces it, so 200 means every item was
        // downloaded or already present.
        int finalStatus = 200;
        try {
            // The partial wake lock keeps the CPU running during the transfer and is released in
            // the finally block.
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).
                    newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EvriVo");
            wakeLock.acquire();
            HttpClient client = new DefaultHttpClient();
            for (DownloadItem item : items) {
                fd = new FileDownload(item);
                loadTask.currentUrl = item.url;
                long itemSize = item.size;
                // An item whose final file exists adds its declared size to loadedBytes and is not
                // requested again.
                if (new File(fd.finalPath).exists()) {
                    loadTask.loadedBytes += itemSize;
                    continue;
                }
                // Each pass sends one request. Only a RedirectException sets finished back to
                // false, so the loop repeats only for redirects, while any other failure escapes
                // to the outer catch and ends the whole task.
                for (boolean finished = false; !finished; ) {
                    finished = true;
                    HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
                    HttpGet request = new HttpGet(fd.requestUri);
                    try {
                        TransferState ti = new TransferState();
                        byte[] chunk = new byte[8192];
                        // A non-empty part file is resumed: its length becomes the starting byte
                        // count, and the task's total becomes the expected length when it is
                        // known. An empty part file is deleted, and the item starts fresh.
                        if (!TextUtils.isEmpty(fd.tempPath)) {
                            File f = new File(fd.tempPath);
                            if (f.exists()) {
                                long fileLength = f.length();
                                if (fileLength == 0) {
                                    // The download file exists, but doesn't contain any data (0 len). Just delete it.
                                    f.delete();
                                } else {
                                    ti.currentBytes = (int) fileLength;
                                    try {
                                        fd.outputStream = new FileOutputStream(fd.tempPath, true);
                                    } catch (FileNotFoundException ex) {
                                        throw new DownloadException(1 /*STATUS_FILE_ERROR*/, ex.getMessage(), ex);
                                    }

                                    if (loadTask.totalBytes != -1) {
                                        ti.contentLength = Long.toString(loadTask.totalBytes);
                                    }
                                    ti.continuingDownload = true;
                                }
                            }
                        }

                        request.addHeader("User-Agent", UserAgents.getUserAgent(context));

                        if (ti.continuingDownload) {
                            long fileLength = ti.currentBytes;
                            // For example, a 5000-byte part file sends "bytes=5000-".
                            request.addHeader("Range", String.format(Locale.US, "bytes=%d-", fileLength));
                        }

                        // Make sure an acceptable network is available
                        checkNetwork();

                        // Download
                        HttpResponse response = executeRequest(fd, client, request);
                        int statusCode = response.getStatusLine().getStatusCode();

                        // Retry-After seconds are clamped to 30..86400, given 0 to 30 seconds of
                        // random jitter and converted to milliseconds. For example, "10" becomes
                        // 30 to 60 seconds, that is 30000 to 60000 ms. A negative value gives 0,
                        // and a non-numeric value leaves retryAfter as it was.
                        if (statusCode == 503 && loadTask.retryCount < 3) {
                            fd.needsRetry = true;
                            Header header = response.getFirstHeader("Retry-After");
                            try {
                                if (header != null) {
                                    fd.retryAfter = Integer.parseInt(header.getValue());
                                    if (fd.retryAfter < 0) {
                                        fd.retryAfter = 0;
                                    } else {
                                        if (fd.retryAfter < 30)
                                            fd.retryAfter = 30;
                                        else if (fd.retryAfter > 86400)
                                            fd.retryAfter = 86400;
                                        fd.retryAfter += BaseLoaderService.random.nextInt(31);
                                        fd.retryAfter *= 1000;
                                    }
                                }
                            } catch (NumberFormatException ignored) {
                            }
                            throw new DownloadException(4, "got 503 Service Unavailable, will retry later");
                        }
                        // The redirect count is checked before it is incremented, so the sixth
                        // redirect response for an item throws code 5. A redirect without a
                        // Location header falls through to the status check and becomes code 6.
                        if (statusCode == 301 || statusCode == 302
                                || statusCode == 303 || statusCode == 307) {
                            if (fd.redirectCount >= 5) {
                                throw new DownloadException(5 /*STATUS_TOO_MANY_REDIRECTS*/, "too many redirects");
                            }
                            Header header = response.getFirstHeader("Location");
                            if (header != null) {
                                String newUri;
                                try {
                                    // Location is resolved against loadTask.currentUrl, which
                                    // holds the item's original URL rather than the last redirect
                                    // target.
                                    newUri = new URI(loadTask.currentUrl)
                                            .resolve(new URI(header.getValue())).toString();
                                } catch (URISyntaxException ex) {
                                    throw new DownloadException(2, "Couldn't resolve redirect URI");
                                }
                                fd.redirectCount++;
                                fd.requestUri = newUri;
                                if (statusCode == 301 || statusCode == 303) {
                                    // use the new URI for all future requests (should a retry/resume be necessary)
                                    fd.permanentUri = newUri;
                                }
                                throw new RedirectException();
                            }
                        }
                        // A resume past the end (416) means the part file already holds the whole
                        // item, so the loop ends and the item is installed as downloaded.
                        if (ti.continuingDownload && statusCode == 416) {
                            continue;
                        }
                        // A resume expects 206 and a fresh request expects 200. A 200 answering a
                        // resume becomes code 7, any other 3xx becomes code 6, and anything else
                        // is thrown as the raw status, for example 404.
                        int expectedStatus = ti.continuingDownload ? 206 : 200;
                        if (statusCode != expectedStatus) {
                            int errorCode = statusCode;
                            if (statusCode >= 300 && statusCode < 400) {
                                errorCode = 6 /*STATUS_HTTP_EXCEPTION*/;
                            } else if (ti.continuingDownload && statusCode == 200) {
                                errorCode = 7;
                            }
                            throw new DownloadException(errorCode, "http error " + statusCode);
                        }
                        Header header = response.getFirstHeader("Content-Disposition");
                        if (header != null) {
                            ti.contentDisposition = header.getValue();
                        }
                        header = response.getFirstHeader("Content-Location");
                        if (header != null) {
                            ti.contentLocation = header.getValue();
                        }
                        String transferEncoding = null;
                        header = response.getFirstHeader("Transfer-Encoding");
                        if (header != null) {
                            transferEncoding = header.getValue();
                        }
                        // Content-Length is used only when there is no Transfer-Encoding. On a
                        // resume it counts just the remaining bytes, so the part-file length is
                        // added: 3000 remaining after 5000 gives 8000, which is also stored in
                        // loadTask.totalBytes.
                        if (transferEncoding == null) {
                            header = response.getFirstHeader("Content-Length");
                            if (header != null) {
                                if (ti.continuingDownload) {
                                    ti.contentLength = String.valueOf(Long.parseLong(header.getValue()) + ti.currentBytes);
                                } else {
                                    ti.contentLength = header.getValue();
                                }
                                loadTask.totalBytes = Long.parseLong(ti.contentLength);
                            }
                        }
                        // A response without a length is accepted only when it is chunked;
                        // otherwise the item fails with code 2.
                        boolean noSizeInfo = ti.contentLength == null
                                && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"));
                        if (noSizeInfo) {
                            throw new DownloadException(2, "can't know size of download, giving up");
                        }

                        if (!ti.continuingDownload) {
                            // new download: create the file from scratch
                            try {
                                // A fresh download truncates any part file, and the network is
                                // checked again after the file is opened.
                                fd.outputStream = new FileOutputStream(fd.tempPath);
                            } catch (FileNotFoundException e) {
                                throw new DownloadException(1 /*STATUS_FILE_ERROR*/, e.getMessage(), e);
                            }
                            checkNetwork();
                        }

                        copyStream(fd, ti, chunk, openContentStream(fd, response));
                    } catch (RedirectException redirect) {
                        // We won't have a response body, so we can't consume it. Just
                        // clean up the connection and the part file, and start again.
                        closePartFile(fd);
                        finished = false;
                    } finally {
                        // Aborting on every pass releases the connection after success, redirects
                        // and errors alike.
                        request.abort();
                    }
                }
                //make sure file is synced before rename
                FileOutputStream syncStream = null;
                try {
                    // Sync and close failures are ignored, so a failed sync does not stop the
                    // rename.
                    syncStream = new FileOutputStream(fd.tempPath, true);
                    syncStream.getFD().sync();
                } catch (Exception ignored) {
                } finally {
                    if (syncStream != null) {
                        try {
                            syncStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                new File(fd.tempPath).renameTo(new File(fd.finalPath));
                closePartFile(fd);
                // loadedBytes grows by the item's declared size, not by the bytes actually
                // received.
                loadTask.loadedBytes += itemSize;
            }
        } catch (DownloadException e) {
            // The exception code becomes the task status, and its user message comes from
            // getErrorMessage. Any other throwable maps to code 11, which is shown as a server
            // error.
            finalStatus = e.code;
            loadTask.errorMessage = getErrorMessage(finalStatus);
        } catch (Throwable e) {
            finalStatus = 11;
            loadTask.errorMessage = getErrorMessage(11);
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
            loadTask.running = false;
            if (fd != null) {
                closePartFile(fd);
            }
            // The status is set before the retry decision below, because that decision reads it.
            loadTask.status = finalStatus;

            synchronized (loadTask) {
                // The task is retried only when it is not paused, the status is 4 and retryCount
                // is at most 3. Everything else, including success, calls finish(). The retry
                // delay is fd.retryAfter, which only the 503 branch in this class sets.
                if (loadTask.control == 1
                        || loadTask.status != 4
                        || loadTask.retryCount > 3) {
                    loadTask.finish();// no retry pending, finish the task
                } else {
                    loadTask.retry(fd != null ? fd.retryAfter : 0);
                }
            }
        }
    }
}
