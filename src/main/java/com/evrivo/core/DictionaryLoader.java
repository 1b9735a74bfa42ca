/*
 * Opens the dictionary data through JNI engines and wraps them in a DictionaryManager.
 * openDictionaries() first calls refreshSettings(), which sets the morphology-results flag from
 * the configured ids and product flags and applies each download catalog entry. It then opens the
 * engines and builds a MorphologyLoader when a morphology asset matches. It returns LoadStatus
 * codes, and only on success does it replace the manager it holds. The static helpers resolve the
 * storage directories that other classes use for data files.
 */
package com.evrivo.core;

import android.content.Context;
import android.os.Environment;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.StorageLocation;
import com.evrivo.core.loadbase.DownloadCatalog;
import com.evrivo.core.loadbase.CatalogEntry;
import com.evrivo.wrappers.engine.JNIEngine;

import de.welbevex.woerterbuecher.R;
import de.welbevex.woerterbuecher.BaseFlags;

import java.io.File;
import java.util.List;

public final class DictionaryLoader {
    private DictionaryManager dictionary;
    private Context context;
    private String[] soundPartIds;
    /**
     * Two filename prefixes from resources; when both are empty, refreshSettings() turns
     * morphology results off.
     */
    private String[] morphoIds;

    public DictionaryLoader(Context context) {
        this.soundPartIds = new String[2];
        this.morphoIds = new String[2];
        this.context = context;
        this.soundPartIds[0] = this.context.getString(R.string.shdd_id_sound_part1);
        this.soundPartIds[1] = this.context.getString(R.string.shdd_id_sound_part2);
        this.morphoIds[0] = this.context.getString(R.string.shdd_morph_id1);
        this.morphoIds[1] = this.context.getString(R.string.shdd_morph_id2);
    }

    public static String getDataDir(Context context) {
        return "Android/data/" + context.getPackageName() + "/files";
    }

    /**
     * Maps a storage code to a directory: 1 and 3 give a path on external or internal SD storage,
     * 2 gives the app files directory, and any other code gives "".
     */
    public static String getBasesDir(Context context, int storage) {
        String basesDir = "";
        String key;
        switch (storage) {
            default:
                break;
            case 1:
            case 3: {
                String base = getExternalRoot();
                StorageLocation location = null;
                //noinspection ResourceType
                switch( storage ) {
                    case 1:
                        location = StorageLocation.EXTERNAL;
                        break;
                    case 3:
                        location = StorageLocation.INTERNAL_SD;
                        break;
                }
                // The detected root is used only as a fallback when the chosen location is
                // unavailable; a slash is then ensured, e.g. "/storage/x" becomes "/storage/x/"
                // before the bases subdirectory is appended.
                if( location.isAvailable() ) {
                    base = location.getPath();
                }
                if (!base.endsWith("/"))
                    base += "/";
                if ((key = context.getString(R.string.sdcard_bases_dir)) != null)
                    basesDir = base + key;
                else
                    basesDir = base + getDataDir(context);
                break;
            }
            case 2:
                // application files directory
                File filesDir = context.getFilesDir();
                // A null files directory leaves the result as "".
                if (filesDir != null)
                    basesDir = filesDir.getAbsolutePath();
                break;
        }
        return basesDir;
    }

    /**
     * Opens the dictionary file either from the bundled assets or from the base path.
     *
     * @return whether the dictionary file was opened
     */
    private boolean openDictionary(JNIEngine engine) throws Exception {
        // A bundled dictionary is opened inside the APK at its asset offset. Otherwise the base
        // file is opened only if its length equals the expected size from resources, so a partial
        // or mismatched file returns false.
        if (AppHelper.hasBundledSdc(context)) {
            engine.open(AppHelper.getApkPath(context),
                    AppHelper.getAssetOffset(context));
        } else {
            final String nameDictionaryPath = LaunchApplication.getBaseName();
            if (nameDictionaryPath == null)
                return false;
            File dictionaryPath = new File(nameDictionaryPath);
            if (dictionaryPath.isFile()
                    && Long.parseLong(context.getString(R.string.shdd_id_dictionary_size1)) == dictionaryPath
                    .length()) {
                engine.open(dictionaryPath.getAbsolutePath(), 0);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefers the first scanned external path, then the first internal one, then the platform's
     * external storage directory.
     */
    public static String getExternalRoot() {
        if( !MediaScanner.externalPaths.isEmpty() ) {
            return MediaScanner.externalPaths.get( 0 );
        }
        if( !MediaScanner.internalPaths.isEmpty() ) {
            return MediaScanner.internalPaths.get( 0 );
        }
        return Environment.getExternalStorageDirectory().getPath();
    }


    /**
     * Does nothing and returns false while morphology results are off. Otherwise it looks for any
     * asset in "morpho" whose name starts with either id, stores the outcome and returns it. An
     * empty id prefix matches every file name.
     */
    private boolean checkMorphology() {
        boolean hasMorpho = false;
        if (AppSettings.getHasResults()) {
            boolean hasMorpho1 = false;
            boolean hasMorpho2 = false;
            String[] morphoFileName = AppHelper.listAssets(context, "morpho");

            for (String fn : morphoFileName) {
                hasMorpho1 = fn.startsWith(this.morphoIds[0]);
                hasMorpho2 = fn.startsWith(this.morphoIds[1]);

                if ((hasMorpho1 || hasMorpho2)) {
                    hasMorpho = true;
                    break;
                }
            }
            AppSettings.setHasMorphology(hasMorpho);
            hasMorpho = AppSettings.getHasMorphology();
        }
        return hasMorpho;
    }

    public final DictionaryManager getDictionary() {
        return dictionary;
    }

    @SuppressWarnings("unchecked")
    public final void refreshSettings() {
        if (morphoIds[0].compareTo("") == 0 &&
                morphoIds[1].compareTo("") == 0) {
            AppSettings.setHasResults(false);

        } else {
            AppSettings.setHasResults(BaseFlags.isMorphologyEnabled(LaunchApplication.getProduct()));
        }

        final DownloadCatalog catalog = DownloadCatalog.getInstance( context );
        // Each catalog entry applies its own settings with this context before morphology is
        // checked.
        for( final CatalogEntry item : (List<CatalogEntry>) catalog.getItems() ) {
            item.apply( context );
        }

        // apply morpho settings on DictionaryLoader layer
        checkMorphology();
    }

    /**
     * New engines are created on every call, and any exception closes both of them. The previous
     * manager is released only after both engines opened, so a failed reload keeps the old
     * manager.
     */
    public final int openDictionaries() {
        refreshSettings();
        JNIEngine dictEngine = new JNIEngine();
        JNIEngine soundEngine = new JNIEngine();
        MorphologyLoader morphologyLoader;
        try {
            if (!openDictionary(dictEngine))
                return LoadStatus.NOT_FOUND;

             openDictionary(soundEngine);

            if (checkMorphology())
                morphologyLoader = new MorphologyLoader(context);
            else
                morphologyLoader = null;
        } catch (Exception e) {
            e.printStackTrace();
            // the engines opened before the failure are closed again
            dictEngine.close();
            soundEngine.close();
            return LoadStatus.ERROR;
        }

        if (dictionary != null)
            dictionary.release();
        dictionary = new DictionaryManager(dictEngine, soundEngine, morphologyLoader,
                context);

        return LoadStatus.OK;
    }
}
