package com.torvibex.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import de.welbevex.woerterbuecher.CatalogActivity;
import de.welbevex.woerterbuecher.CatalogTestSupport;
import de.welbevex.woerterbuecher.Product2;
import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens the dictionary the way the app does: the catalog (launcher), a product row's open or
 * try-demo button, the started Start screen, then the main screen with its word list.
 */
public final class DictionaryTestHelper {

    /** The trial (PROMO) product of the tests' own trial, bundled in assets/promo. */
    public static final String TRIAL_PRODUCT = "de_fr";
    /** The product whose demo base is bundled in assets/demo. */
    public static final String DEMO_PRODUCT = "de_en";

    /**
     * Set as the steps run: catalog by clickProduct, start by runStart or openAfterRestart, main
     * only once Start has started the main screen.
     */
    public CatalogActivity catalog;
    public Start start;
    public EvriVoTabActivity main;
    /**
     * Built on the first call to wordList() and reused afterwards.
     */
    private DictionaryActivity wordList;

    private DictionaryTestHelper() {
    }

    /** Starts the catalog and clicks the open (or, with demo, the try-demo) button of the product. */
    public static DictionaryTestHelper clickProduct(String productId, boolean demo) {
        DictionaryTestHelper h = new DictionaryTestHelper();
        // setup() takes the catalog through create, start and resume; idle() then runs the work it
        // posted, so the list is filled before it is read.
        h.catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        idle();
        ListView list = (ListView) h.catalog.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        int position = -1;
        // The loop does not stop at a match, so with two rows of the same product the last one is
        // used.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Product2 && productId.equals(((Product2) item).productId)) {
                position = i;
            }
        }
        if (position < 0) {
            throw new AssertionError("no catalog row for " + productId);
        }
        // Passing null as the convert view builds a fresh row, so the click goes to that row's
        // button rather than to a view shown in the list.
        View row = adapter.getView(position, null, list);
        View button = row.findViewById(demo ? R.id.launch_app_demo : R.id.launch_app);
        // performClick runs the listener even on a hidden view, so without this check a button the
        // user cannot see would still pass.
        if (button.getVisibility() != View.VISIBLE) {
            throw new AssertionError("the " + (demo ? "demo" : "open") + " button of " + productId + " is hidden");
        }
        button.performClick();
        idle();
        return h;
    }

    /** The intent the last click started (Start from the catalog). */
    public Intent nextStarted(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity and a second call for one click finds nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    /** Builds Start from the catalog's intent; returns the intent Start started (or null). */
    public Intent runStart() {
        Intent intent = nextStarted(catalog);
        if (!Start.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the catalog started " + intent.getComponent());
        }
        start = Robolectric.buildActivity(Start.class, intent).setup().get();
        idle();
        return shadowOf(start).getNextStartedActivity();
    }

    /**
     * Opens the product from the catalog through Start to the main screen
     * (EvriVoTabActivity with DictionaryActivity as its first tab).
     */
    public static DictionaryTestHelper open(String productId, boolean demo) {
        DictionaryTestHelper h = clickProduct(productId, demo);
        Intent next = h.runStart();
        if (next == null || !EvriVoTabActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("Start went to " + (next == null ? "nothing" : next.getComponent()));
        }
        h.main = Robolectric.buildActivity(EvriVoTabActivity.class, next).setup().get();
        idle();
        return h;
    }

    /**
     * The app started again after it was closed: the preferences name the product, its mode
     * ("full", "promo", "demo") and its base file, and the restored main screen sends the user to
     * Start. Returns the Start intent of the restored main screen.
     */
    public static Intent restart(String productId, String mode, File base) {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the values are in place before the restored screen reads
        // them during setup().
        app.getSharedPreferences("lapp", Context.MODE_PRIVATE).edit()
                .putString("last_product_id", productId).putString("mode", mode)
                .putString("base", base.getPath()).commit();
        // Built with no intent, the screen can go only by the preferences written above.
        EvriVoTabActivity restored = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        if (!restored.isFinishing()) {
            throw new AssertionError("the restored main screen stayed without a dictionary");
        }
        // nextStarted reads no field, so a bare helper is enough.
        return new DictionaryTestHelper().nextStarted(restored);
    }

    /** Opens the main screen after restart(...): Start, then the main screen it starts. */
    public static DictionaryTestHelper openAfterRestart(String productId, String mode, File base) {
        DictionaryTestHelper h = new DictionaryTestHelper();
        h.start = Robolectric.buildActivity(Start.class, restart(productId, mode, base)).setup().get();
        idle();
        h.main = Robolectric.buildActivity(EvriVoTabActivity.class, h.nextStarted(h.start)).setup().get();
        idle();
        return h;
    }

    /** The trial dictionary's main screen, under the test's own trial. */
    public static DictionaryTestHelper openTrial() {
        CatalogTestSupport.giveTrial();
        return open(TRIAL_PRODUCT, false);
    }

    /** The demo dictionary's main screen. */
    public static DictionaryTestHelper openDemo() {
        return open(DEMO_PRODUCT, true);
    }

    /**
     * The activity of the main screen's tab ("dictionary", "history", "favorites", "info"),
     * built from the tab's content intent (Robolectric's TabHost keeps the intent and starts
     * nothing), and made the current tab.
     */
    public Activity tab(String tag) {
        TabHost tabs = main.getTabHost();
        TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tag);
        if (spec == null) {
            throw new AssertionError("the main screen has no tab " + tag);
        }
        tabs.setCurrentTabByTag(tag);
        Intent intent = shadowOf(spec).getContentAsIntent();
        // The tab is made current before its activity is built and resumed.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The cast is not checked at run time.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The word list: the activity of the main screen's first tab (built once). */
    public DictionaryActivity wordList() {
        if (wordList == null) {
            wordList = (DictionaryActivity) tab("dictionary");
        }
        return wordList;
    }

    /**
     * Runs what is posted to the main looper and to the background loopers (the engine's worker),
     * with the clock moved on to tasks posted up to 2 s ahead, and waits (up to 10 s) for the
     * AsyncTasks and threads that post their results back, until all stay quiet for a while.
     */
    public static void idle() {
        // Stops after 5 quiet rounds in a row (at least 100 ms, since each round sleeps 20 ms) or
        // after 10 s, whichever comes first. Running out of time is not reported. The last
        // main.idle() always runs.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only the loopers of live threads other than the main one are run here.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            main.idle();
            // The engine posts its search updates 350 ms ahead: the clock is moved on to them.
            long next = main.getNextScheduledTaskTime().toMillis();
            long ahead = next - SystemClock.uptimeMillis();
            boolean moved = next > 0 && ahead <= 2000;
            if (moved) {
                main.idleFor(Duration.ofMillis(Math.max(ahead, 0)));
            }
            try {
                // The pause gives AsyncTask and other threads time to post their results back.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Moving the clock counts as busy, so every jump is followed by at least one more
            // round. A running or queued AsyncTask also resets the count.
            boolean busy = moved || !main.isIdle() || tasks.getActiveCount() > 0
                    || !tasks.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
        }
        main.idle();
    }
}
