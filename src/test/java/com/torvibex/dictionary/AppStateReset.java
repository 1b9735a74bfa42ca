/*
 * Before each test, goes through every listed class by reflection and resets its static state.
 * Instance fields, synthetic fields and the KEPT entries are skipped. Final static fields are left
 * alone, except that MediaScanner's final collections are emptied in place. Every other static
 * field is set to startValue's result. Finally, StoreListing.clearPurchases is invoked
 * reflectively, and any reflection failure stops the setup with an IllegalStateException.
 */
package com.torvibex.dictionary;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test stands for a fresh start of the app's process: Robolectric makes a new Application
 * for every test but keeps the app's static fields (singletons, cached settings) of the test
 * before. Before each test's Application is made, this sets them back to their start values.
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class AppStateReset implements TestEnvironmentLifecyclePlugin {

    /** Classes whose static non-final fields are set back to null / 0 / false. */
    private static final String[] CLASSES = {
        "de.welbevex.woerterbuecher.SerialActivator",
        "de.welbevex.woerterbuecher.CatalogManager",
        "de.welbevex.woerterbuecher.BuyFlow",
        "de.welbevex.woerterbuecher.ProductLauncher",
        "de.welbevex.woerterbuecher.TrialManager",
        "de.welbevex.woerterbuecher.MediaMountWatcher",
        "de.welbevex.woerterbuecher.LanguageFilter",
        "de.welbevex.woerterbuecher.ProductFilter",
        "de.welbevex.woerterbuecher.DownloadManager",
        "de.welbevex.woerterbuecher.ProductListNotifier",
        "de.welbevex.woerterbuecher.LicenseManager",
        "de.welbevex.woerterbuecher.RestoreManager",
        "com.evrivo.dictionary.AppSettings",
        "com.evrivo.quickaction.actions.VoiceSearchAction",
        "com.evrivo.quickaction.actions.PenReaderAction",
        "com.evrivo.quickaction.actions.GooglesAction",
        "com.evrivo.core.loadbase.DownloadCatalog",
        "com.evrivo.core.MediaScanner",
        "com.evrivo.core.AppSettings",
        "com.evrivo.core.AppHelper",
        "com.evrivo.jni.engine.Native",
        "com.torvibex.dictionary.LaunchApplication",
        "com.torvibex.dictionary.DownloadProgressActivity",
        "com.torvibex.component.news.AdsManager",
    };

    /** Fields that start with a value of their own (in the code) or hold no state: kept or emptied. */
    private static final String[] KEPT = {
        "CatalogManager.complexScriptLanguages", "VoiceSearchAction.languageMap",
        "Native.enginePtr", "LaunchApplication.instance",
    };

    @Override
    public void onSetupApplicationState() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (String name : CLASSES) {
                // Passing false means the lookup itself does not run the class's static
                // initializer.
                Class<?> type = Class.forName(name, false, loader);
                for (Field field : type.getDeclaredFields()) {
                    int mods = field.getModifiers();
                    if (!Modifier.isStatic(mods) || field.isSynthetic()
                            || isKept(type.getSimpleName() + "." + field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // A final static field cannot be reassigned this way. Only final collections
                    // in MediaScanner are emptied, and other final values stay as they are.
                    if (Modifier.isFinal(mods)) {
                        Object value = field.get(null);
                        if (value instanceof Collection && name.endsWith(".MediaScanner")) {
                            ((Collection<?>) value).clear();
                        }
                        continue;
                    }
                    field.set(null, startValue(type, field));
                }
            }
            // This class is loaded with initialization, because its static method is called right
            // away.
            Class<?> store = Class.forName("com.torvibex.vending.StoreListing", true, loader);
            Method clear = store.getMethod("clearPurchases");
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the app's static state", e);
        }
    }

    /**
     * Matches the exact "SimpleName.field" string, so a field with the same name in another class
     * is not kept.
     */
    private static boolean isKept(String name) {
        for (String kept : KEPT) {
            if (kept.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the start value from the field's simple class name and its type. For example,
     * AppSettings.showLoadKeyboard as a boolean gets true, and blockStates or assetListCache get a
     * new instance from the no-argument constructor of the declared type. Any other object field
     * gets null, and a primitive field gets the zero of its own type. The name check matches both
     * listed AppSettings classes, since only simple names are compared.
     */
    private static Object startValue(Class<?> type, Field field) throws ReflectiveOperationException {
        String name = type.getSimpleName() + "." + field.getName();
        Class<?> t = field.getType();
        if (name.equals("AppSettings.showLoadKeyboard") && t == boolean.class) {
            return true;
        }
        if (name.equals("AppSettings.blockStates") || name.equals("AppHelper.assetListCache")) {
            return t.getDeclaredConstructor().newInstance();
        }
        if (!t.isPrimitive()) {
            return null;
        }
        if (t == boolean.class) {
            return false;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == float.class) {
            return 0f;
        }
        if (t == double.class) {
            return 0d;
        }
        if (t == char.class) {
            return (char) 0;
        }
        if (t == byte.class) {
            return (byte) 0;
        }
        if (t == short.class) {
            return (short) 0;
        }
        // The only primitive type left at this point is int, so the boxed Integer 0 fits the
        // field.
        return 0;
    }
}
