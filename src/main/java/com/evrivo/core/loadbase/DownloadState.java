/*
 * Progress figures that DownloadNotifier fills from a task for one notification.
 */
package com.evrivo.core.loadbase;

final class DownloadState {

    int id;
    String packageName;
    String url;

    long downloaded = 0;
    long total = 0;

    int count = 0;

    String[] names = new String[2];

    String error = null;
}
