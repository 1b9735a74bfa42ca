/*
 * Deletes sound data files whose on-disk version or size disagrees with the values given in string
 * resources. The constructor maps each sound part id to its expected version and size.
 * deleteOutdatedFiles() resolves the directory from the stored sound storage setting and has
 * isOutdated() compare each existing file, which reads the file's version through SdcReader.
 */
package com.evrivo.core;

import android.content.Context;

import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.util.HashMap;

public final class SoundFileCleaner {
    private int[] partIds;
    private Context context;
    private HashMap versions;
    private HashMap sizes;

    public SoundFileCleaner(Context context) {
        this.versions = new HashMap();
        this.sizes = new HashMap();
        this.context = context;
        this.loadVersionsAndSizes();
    }

    /**
     * Builds "<dir>/<id>.sdc", adding the separator when the directory lacks a trailing slash.
     */
    private static File getSoundFile(String basesDir, String id) {
        String baseDir = basesDir;
        if (!basesDir.endsWith("/")) {
            baseDir = baseDir + "/";
        }
        return new File(baseDir + id + ".sdc");
    }

    private String getResourceString(int resourceId) {
        return this.context.getString(resourceId);
    }

    private void loadVersionsAndSizes() {
        final int[] soundPartIds = {R.string.shdd_id_sound_part1, R.string.shdd_id_sound_part2};
        final int[] versionFiles = {R.string.shdd_id_sound_version1, R.string.shdd_id_sound_version2};
        final int[] sizeFiles = {R.string.shdd_id_sound_size1, R.string.shdd_id_sound_size2};
        this.partIds = new int[]{R.string.shdd_id_sound_part1, R.string.shdd_id_sound_part2};
        for (int i = 0; i < soundPartIds.length; ++i) {
            final String id = this.getResourceString(soundPartIds[i]);
            this.versions.put(id, this.getResourceString(versionFiles[i]));
            this.sizes.put(id, this.getResourceString(sizeFiles[i]));
        }
    }

    /**
     * A file that cannot be opened or read is reported as current and is kept. When both versions
     * are known and not "0.0", a version or size mismatch makes it outdated; otherwise only the
     * size counts, e.g. expected "1000" and 999 bytes on disk.
     */
    private boolean isOutdated(String basesDir, String id) {
        boolean isOutdated = false;
        final File soundFile = getSoundFile(basesDir, id);
        SdcReader reader = new SdcReader(context);
        String version = null;
        try {
            reader.open(soundFile.getAbsolutePath());
            version = reader.readVersion();
        } catch (Exception e) {
            return isOutdated;
        } finally {
            reader.close();
        }

        if (version != null && !version.equals("0.0") && !this.versions.get(id).equals("0.0")) {
            /*Checking a version and length of a file*/
            isOutdated = !version.equals(this.versions.get(id)) || SoundFileCleaner.getFileLength(id, basesDir) != Long.parseLong(((String) this.sizes.get(id)));
        }
        else
            isOutdated = SoundFileCleaner.getFileLength(id, basesDir) != Long.parseLong(((String) this.sizes.get(id)));
        return isOutdated;
    }

    private static long getFileLength(String fileName, String dir) {
        return getSoundFile(dir, fileName).length();
    }

    public final boolean deleteOutdatedFiles() {
        boolean deleted = false;
        File fpath = null;
        final String basesDir = DictionaryLoader.getBasesDir(this.context,
                AppSettings.getStorageSound());
        for (int length = partIds.length, i = 0; i < length; ++i) {
            final String resourceString = this.getResourceString(partIds[i]);
            // Parts with an empty id and files that do not exist are skipped before any reading.
            if (!resourceString.equals("") && getSoundFile(basesDir, resourceString).exists() && this.isOutdated(basesDir, resourceString)) {
                fpath = getSoundFile(basesDir, resourceString);
                if( fpath.exists() ){
                    fpath.delete();
                }
                deleted = true;
            }
        }

        return deleted;
    }
}
