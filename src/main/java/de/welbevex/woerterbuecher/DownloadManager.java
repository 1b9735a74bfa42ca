package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.component.http_downloader.Request;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.DictionaryLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Lazily created singleton that downloads the products' bases with the http_downloader component
 * and tells where each base is (DictStatus). A downloaded base lies in the bases folder as
 * "<prc_id>.sdc"; bundled bases are "demo/<prc_id>.sdc" and "promo/<prc_id>.sdc" in the assets.
 * The catalog's download urls are read relative to the download_server_url setting. The
 * component keeps an unfinished file as "<name>.part" until it is complete.
 * The "b" preferences keep the catalog version of each downloaded file, "bc" the files that
 * passed their check and were opened.
 */
public final class DownloadManager implements DownloadListener {

    /**
     * Built with the application context on the first getInstance call, so it outlives any
     * activity.
     */
    private static DownloadManager instance;

    /** Last reported state of each request, by url. */
    final HashMap<String, DownloadInfo> downloads = new HashMap<String, DownloadInfo>();
    /**
     * Requests by url. They stay after they end so that pause, cancel and a later start find them
     * again. Only removeDownload drops one.
     */
    private final HashMap<String, Request> requests = new HashMap<String, Request>();
    private final HashSet listeners = new HashSet(2);
    private final Context context;
    private final Downloader downloader;
    private final DownloadChangeListener changeListener;

    private DownloadManager(final Context context) {
        this.context = context;
        changeListener = new DownloadChangeListener(this);
        downloader = new Downloader(context, this);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(LaunchApplication.getInstance());
        }
        return instance;
    }

    public final void addListener(final DownloadListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(final DownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void onDownloadChanged(final DownloadInfo info, final Type type) {
        // The internal change listener hears every change before the prefs are written and before
        // outside listeners.
        changeListener.onDownloadChanged(info, type);
        // Only a finished download records its catalog version and clears the check mark. The next
        // open of the new file then checks its version first.
        if (type == Type.STATE && info.status == DownloadInfo.Status.SUCCESSFULL) {
            final Product2 product = (Product2) info.request.meta.get("product");
            final DictType dictType = (DictType) info.request.meta.get("type");
            final String path = info.request.getFile().getPath();
            getPrefs(CatalogPrefs.Bases).edit().putString(path, dictType.getVersion(product)).commit();
            getPrefs(CatalogPrefs.BaseCheck).edit().remove(path).commit();
        }
        // A copy, so a listener may remove itself while being told.
        for (final Object listener : new ArrayList(listeners)) {
            ((DownloadListener) listener).onDownloadChanged(info, type);
        }
    }

    /**
     * Where the product's base of the given type is. For ASSETS and DOWNLOADED the product's state
     * of that type gets the base's path and check code, which launching reads.
     */
    public final DictStatus getStatus(final Product2 product, final DictType type) {
        // The order of these checks matters. A running download wins over a bundled base, and a
        // bundled base wins over a downloaded file.
        if (!product.hasComponent(type.key)) {
            return DictStatus.MISSED;
        }
        if (isRunning(product, type)) {
            return DictStatus.DOWNLOADING;
        }
        final String asset = findAsset(product, type);
        if (asset != null) {
            product.states.put(type, new BaseState(BaseCheckCode.CHECK_SIZE_FIRST, asset));
            return DictStatus.ASSETS;
        }
        final String path = getFilePath(product, type);
        if (new File(path).isFile()) {
            final String version = getPrefs(CatalogPrefs.Bases).getString(path, null);
            final int code;
            // A file with no stored version is not treated as outdated.
            if (version != null && !version.equals(type.getVersion(product))) {
                code = BaseCheckCode.OUTDATED;
            } else if (getPrefs(CatalogPrefs.BaseCheck).getBoolean(path, false)) {
                code = BaseCheckCode.CHECK_SIZE_FIRST;
            } else {
                code = BaseCheckCode.CHECK_VERSION_FIRST;
            }
            product.states.put(type, new BaseState(code, path));
            return DictStatus.DOWNLOADED;
        }
        return DictStatus.MISSED;
    }

    /** Last reported state of the product's download, null before the first report. */
    public final DownloadInfo getDownloadInfo(final Product2 product, final DictType type) {
        return downloads.get(getUrl(product, type));
    }

    /**
     * Starts the download of the product's base, or resumes it from the bytes already there.
     */
    public final void startDownload(final Product2 product, final DictType type) {
        final String url = getUrl(product, type);
        // A known request is reused as it is, so its size and meta stay as first made and the
        // downloader resumes it.
        Request request = requests.get(url);
        if (request == null) {
            final File file = new File(getFilePath(product, type));
            request = new Request();
            request.url = url;
            request.destDir = file.getParentFile();
            request.destFilename = file.getName();
            // Expected size from the catalog; zero when the entry lacks it.
            request.fileSize = type.getSize(product);
            request.noIntegrity = false;
            request.showNotification = true;
            request.meta.put("product", product);
            request.meta.put("type", type);
        }
        start(request);
    }

    /** Stops the download and keeps its bytes, so that starting it again resumes. */
    public final void pauseDownload(final Product2 product, final DictType type) {
        final Request request = requests.get(getUrl(product, type));
        if (request != null) {
            downloader.pause(request);
        }
    }

    /** Stops the download and throws its bytes away. */
    public final void cancelDownload(final Product2 product, final DictType type) {
        final Request request = requests.get(getUrl(product, type));
        if (request != null) {
            downloader.cancel(request);
        }
    }

    /** Deletes the product's downloaded base (and any part of it). */
    public final void removeDownload(final Product2 product, final DictType type) {
        final String url = getUrl(product, type);
        // Dropped first, so isRunning and getStatus no longer see this request.
        final Request request = requests.remove(url);
        if (request != null) {
            downloader.cancel(request);
        }
        downloads.remove(url);
        final File file = new File(getFilePath(product, type));
        file.delete();
        // The component's unfinished file goes too, so a new start begins from zero bytes.
        new File(file.getPath() + ".part").delete();
        getPrefs(CatalogPrefs.Bases).edit().remove(file.getPath()).commit();
        getPrefs(CatalogPrefs.BaseCheck).edit().remove(file.getPath()).commit();
    }

    /** Starts (or resumes) the request. */
    public final void start(final Request request) {
        // Registered before it is added, so isRunning finds it as soon as the downloader runs it.
        requests.put(request.url, request);
        downloader.add(request);
    }

    /** Starts the request again (the error dialog's retry), from the bytes already there. */
    public final void enqueue(final Request request) {
        start(request);
    }

    /** The product was opened: the states of its ended downloads are dropped. */
    public final void markOpened(final Product2 product) {
        final Iterator<DownloadInfo> it = downloads.values().iterator();
        while (it.hasNext()) {
            final DownloadInfo info = it.next();
            // Running downloads keep their state so their progress stays visible.
            if (product.equals(info.request.meta.get("product")) && !downloader.isRunning(info.request)) {
                it.remove();
            }
        }
    }

    private boolean isRunning(final Product2 product, final DictType type) {
        final Request request = requests.get(getUrl(product, type));
        return request != null && downloader.isRunning(request);
    }

    private SharedPreferences getPrefs(final CatalogPrefs prefs) {
        return CatalogPrefs.getPreferences(context, prefs);
    }

    /** The asset path of the product's bundled base, or null when it has none. */
    private String findAsset(final Product2 product, final DictType type) {
        // Both types look for the DICT prc_id, and only the folder differs: demo for DEMO_DICT,
        // promo for DICT.
        final String folder = type == DictType.DEMO_DICT ? "demo" : "promo";
        final String name = DictType.DICT.getPrcId(product) + ".sdc";
        try {
            final String[] assets = context.getAssets().list(folder);
            if (assets != null) {
                for (final String asset : assets) {
                    // Case is ignored when matching the asset file name.
                    if (asset.equalsIgnoreCase(name)) {
                        return folder + "/" + asset;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getUrl(final Product2 product, final DictType type) {
        final String url = type.getUrl(product);
        final String server = LaunchApplication.getInstance().getString(R.string.download_server_url);
        try {
            // A relative catalog url resolves against the server url. An absolute one replaces the
            // server url.
            return new URL(new URL(server), url).toString();
        } catch (MalformedURLException e) {
            // If either url is malformed, the catalog url is returned unresolved.
            return url;
        }
    }

    /** Bytes still needed on the storage for the product's base. */
    public static long getRequiredSpace(final Product2 product, final DictType type) {
        final long partial = new File(getFilePath(product, type) + ".part").length();
        // For example, size 1000 with 400 bytes in the .part file needs 600. The result is never
        // below zero, even when the part is larger.
        return Math.max(0, type.getSize(product) - partial);
    }

    public static long getDownloadSize(final Product2 product, final DictType type) {
        return type.getSize(product);
    }

    /** Path of the product's downloaded base in the bases folder. */
    public static String getFilePath(final Product2 product, final DictType type) {
        final String basesDir = CatalogManager.getInstance().getSdcardBasesDir();
        // Both choices of folder are taken relative to DictionaryLoader's external root.
        final File dir = new File(DictionaryLoader.getExternalRoot(), basesDir != null ? basesDir
                : DictionaryLoader.getDataDir(LaunchApplication.getInstance()));
        return new File(dir, type.getPrcId(product) + ".sdc").getPath();
    }

    /** Whether a base of the product is being downloaded. */
    public static boolean isDownloading(final Product2 product) {
        // The demo is checked only when the product has a demo component.
        return getInstance().isRunning(product, DictType.DICT)
                || product.hasComponent(DictType.DEMO_DICT.key) && getInstance().isRunning(product, DictType.DEMO_DICT);
    }

    /**
     * The base at path (null for a bundled one) is about to be opened: it passed its check, so
     * later opens check its size first.
     */
    public static void openDictionary(final Activity activity, final Product2 product, final String path) {
        // Bundled bases pass null and leave no mark.
        if (path != null) {
            CatalogPrefs.getPreferences(activity, CatalogPrefs.BaseCheck).edit().putBoolean(path, true).commit();
        }
    }
}
