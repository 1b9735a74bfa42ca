package com.evrivo.core.loadbase;

/**
 * Makes DownloadThread send the request again to the redirect target.
 */
final class RedirectException extends RuntimeException {
}
