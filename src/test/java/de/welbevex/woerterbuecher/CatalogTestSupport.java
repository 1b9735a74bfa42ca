package de.welbevex.woerterbuecher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torvibex.dictionary.AppStateReset;
import com.torvibex.vending.BillingHelper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared setup of the catalog and download tests: the catalog screen and its rows, the product
 * screen reached from it, a restart of the app, waiting for background work, and the download
 * server.
 */
public final class CatalogTestSupport {

    private CatalogTestSupport() {
    }

    /**
     * The app starts again (a new process): its static state afresh as AppStateReset sets it before
     * each test, its stored preferences kept, then the Application's start.
     */
    public static void restartApp() {
        // Order matters: the static state is reset first, so the Application's onCreate sees it
        // fresh, as in a new process.
        new AppStateReset().onSetupApplicationState();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Gives the trial product a trial of the test's own, as a catalog's promo block does (the
     * shipped catalog has none): de_fr, 3650 days from 2026.01.01.
     */
    public static void giveTrial() {
        try {
            // This is the shape a catalog's promo block passes to parseConfig; 3650 days is about
            // ten years from the start date.
            TrialManager.getInstance().parseConfig(new JSONObject(
                    "{\"type\":\"by_start_date\",\"start_date\":\"2026.01.01\",\"days\":3650,\"products\":[\"de_fr\"]}"));
        } catch (JSONException e) {
            // The JSON is a fixed literal, so this only fires if the literal itself is malformed.
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher activity, as the app starts, and waits until it has the store's prices. */
    public static ActivityController<CatalogActivity> startCatalog() {
        ActivityController<CatalogActivity> controller = Robolectric.buildActivity(CatalogActivity.class).setup();
        // setup() returns while the price query may still run; rows drawn before it ends may lack
        // prices or buttons.
        waitFor("the store prices", () -> !LicenseManager.getInstance().isRunning());
        return controller;
    }

    /**
     * Starts the catalog, taps the product's row and builds the product screen that it starts; the
     * catalog goes to the background as it does under the new screen.
     */
    public static ProductActivity openProduct(String productId) {
        ActivityController<CatalogActivity> controller = startCatalog();
        CatalogActivity catalog = controller.get();
        ListView list = (ListView) catalog.findViewById(R.id.list);
        int position = position(list, productId);
        // The row is drawn afresh by row(); the position is passed as both position and id.
        list.performItemClick(row(catalog, productId), position, position);
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing started; another screen fails here with
        // its intent named.
        if (intent == null || !ProductActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the row started " + intent);
        }
        // Pause, create the new screen, then stop: the lifecycle order Android uses when one
        // screen covers another.
        controller.pause();
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        controller.stop();
        // Runs what the product screen posted while starting.
        idle();
        return product;
    }

    /** Buys the product from its catalog row; the store stand-in is told first that it is paid. */
    public static void buy(CatalogActivity catalog, String productId) {
        // Marked before the tap, so the purchase flow finds the product paid.
        BillingHelper.markPurchased(productId);
        row(catalog, productId).findViewById(R.id.buy).performClick();
        // The row is redrawn on each poll; the buy button going away is the sign the purchase was
        // taken.
        waitFor("the purchase", () -> row(catalog, productId).findViewById(R.id.buy).getVisibility() == View.GONE);
    }

    /**
     * Puts a sample base of stubs/dict where the product's downloaded base of that type lies, as a
     * finished download (or a storage holding it) leaves it; returns its path.
     */
    public static String placeBase(String productId, DictType type, String sample) throws IOException {
        File file = new File(DownloadManager.getFilePath(CatalogManager.getInstance().findProduct(productId), type));
        file.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a test place a base over one already there; the source path is
        // relative to the working directory.
        Files.copy(Path.of("stubs/dict", sample), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    /** The catalog list's row of the product, drawn afresh. */
    public static View row(CatalogActivity activity, String productId) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        int position = position(list, productId);
        if (position < 0) {
            throw new AssertionError("no catalog row for " + productId);
        }
        // A null convertView makes the adapter build a new view on every call. It shows the
        // current state but is not the view on screen, so clicks on it do not move the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Position of the product in the list, -1 when it is not listed. */
    public static int position(ListView list, String productId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first matching item wins; each item must be a Product2.
            if (productId.equals(((Product2) list.getAdapter().getItem(i)).productId)) {
                return i;
            }
        }
        return -1;
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        // Runs only what is due on the main looper; background threads run on their own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks and downloads), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Idles once first, so a condition already met by posted work returns without sleeping.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The sleep gives background threads time; the idle after it runs what they posted
                // back.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * The download server stand-in of stubs/server, around which the tests record the Range header of
     * each request and can send slowly (chunk bytes per delay) so that a download can be watched and paused.
     */
    public static final class DownloadServer extends ExternalResource {
        /**
         * Handler threads add while the test thread reads, hence a concurrent list. A request with
         * no Range header is recorded as "", so the size always equals the number of requests.
         */
        public final List<String> ranges = new CopyOnWriteArrayList<String>();
        /**
         * Written by the test thread and read on server threads per request; chunk 0 means full
         * speed.
         */
        private volatile int chunk, delayMs;
        private de.welbevex.woerterbuecher.server.DownloadServer server;

        public void setSlow(int chunk, int delayMs) {
            this.chunk = chunk;
            this.delayMs = delayMs;
        }

        @Override
        protected void before() throws Exception {
            start();
        }

        @Override
        protected void after() {
            stop();
        }

        /** Starts serving; while another test run holds the port, it waits (up to 60 s) for it. */
        public void start() throws Exception {
            long end = System.currentTimeMillis() + 60000;
            while (true) {
                try {
                    bind();
                    return;
                } catch (IOException e) {
                    // Clears the half-started server before the next try, every 200 ms.
                    stop();
                    if (System.currentTimeMillis() > end) {
                        // After 60 s the last bind failure is thrown.
                        throw e;
                    }
                    Thread.sleep(200);
                }
            }
        }

        private void bind() throws Exception {
            // The same URL the app downloads from, so the app's requests reach this server.
            URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.download_server_url));
            server = new de.welbevex.woerterbuecher.server.DownloadServer(url, new Handler.Wrapper() {
                @Override
                public boolean handle(Request request, Response response, Callback callback) throws Exception {
                    String range = request.getHeaders().get("Range");
                    ranges.add(range == null ? "" : range);
                    // chunk and delayMs are read per request, so setSlow takes effect on the next
                    // request, even after start.
                    return super.handle(request, chunk > 0 ? new SlowResponse(request, response) : response, callback);
                }
            });
            server.start();
        }

        public void stop() {
            try {
                if (server != null) {
                    server.stop();
                    // Nulled so a second stop (after() following a test's own stop) does nothing.
                    server = null;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private final class SlowResponse extends Response.Wrapper {
            SlowResponse(Request request, Response wrapped) {
                super(request, wrapped);
            }

            @Override
            public void write(boolean last, ByteBuffer content, Callback callback) {
                try {
                    // Every piece waits delayMs first. For example, 100 bytes with chunk 32 and
                    // delay 50 go out as 32, 32, 32 and 4 bytes over about 200 ms.
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    // An interrupted sleep fails this write and nothing more is sent.
                    callback.failed(e);
                    return;
                }
                // A null or small enough buffer goes out in one write, keeping the caller's last
                // flag.
                if (content == null || content.remaining() <= chunk) {
                    super.write(last, content, callback);
                    return;
                }
                // head shares content's bytes, limited to chunk. The rest is written only from the
                // callback after head completes, so writes never overlap and only the final piece
                // can carry last.
                ByteBuffer head = content.slice();
                head.limit(chunk);
                content.position(content.position() + chunk);
                super.write(false, head, Callback.from(() -> write(last, content, callback), callback::failed));
            }
        }
    }
}
