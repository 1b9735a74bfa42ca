package com.evrivo.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the mounted storage volumes, sorted by kind: removable cards (externalPaths), the
 * primary shared storage when it is built in (internalPaths), and further built-in volumes
 * (internalSdPaths). scan() is run at start and on each mount change.
 */
public final class MediaScanner {

    public static final List<String> externalPaths = new ArrayList<String>();
    public static final List<String> internalPaths = new ArrayList<String>();
    public static final List<String> internalSdPaths = new ArrayList<String>();
    /** Number of mounted volumes found by the last scan. */
    public static int volumeCount;

    private MediaScanner() {
    }

    /**
     * Rebuilds all three lists from empty. synchronized so two scans never interleave.
     */
    public static synchronized void scan() {
        externalPaths.clear();
        internalPaths.clear();
        internalSdPaths.clear();

        final File primary = Environment.getExternalStorageDirectory();
        // The primary volume is listed only while mounted, and goes to one list depending on
        // whether it is removable.
        if (primary != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            (Environment.isExternalStorageRemovable() ? externalPaths : internalPaths).add(primary.getAbsolutePath());
        }

        // Secondary volumes are known through the app's own folder on each of them.
        final Context context = LaunchApplication.getInstance();
        // The File overloads of getExternalStorageState and isExternalStorageRemovable need API
        // 21.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final File[] dirs = context.getExternalFilesDirs(null);
            // Entry 0 is the primary volume, handled above. Later entries can be null when a
            // volume is not available.
            for (int i = 1; dirs != null && i < dirs.length; i++) {
                final File dir = dirs[i];
                try {
                    if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                        continue;
                    }
                    final String path = dir.getAbsolutePath();
                    // For example, "/storage/1234-ABCD/Android/data/<pkg>/files" gives the root
                    // "/storage/1234-ABCD". A path without the marker is kept whole.
                    final int cut = path.indexOf("/Android/data/");
                    final String root = cut > 0 ? path.substring(0, cut) : path;
                    // Skips the primary if it shows up again. With no primary, the comparison with
                    // null never matches.
                    if (root.equals(primary == null ? null : primary.getAbsolutePath())) {
                        continue;
                    }
                    (Environment.isExternalStorageRemovable(dir) ? externalPaths : internalSdPaths).add(root);
                } catch (IllegalArgumentException e) {
                    // not a storage volume the system knows
                }
            }
        }
        // Counted only after every list is filled.
        volumeCount = externalPaths.size() + internalPaths.size() + internalSdPaths.size();
    }
}
