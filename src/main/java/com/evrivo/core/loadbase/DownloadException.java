package com.evrivo.core.loadbase;

/**
 * Ends the download of DownloadThread with a status code.
 */
final class DownloadException extends Exception {

	/**
	 * Status code for whoever catches the exception.
	 */
	public int code;

	DownloadException(int code, String message) {
		super(message);
		this.code = code;
	}

	DownloadException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}
}
