package com.evrivo.core;

import android.content.pm.PackageManager;

import com.torvibex.dictionary.LaunchApplication;

/**
 * The app stores the build can work with; current (also called store) is the one this build is
 * published in.
 */
public enum ExternalService {
    GOOGLE("com.android.vending"),
    SAMSUNG("com.sec.android.app.samsungapps");

    /**
     * Fixed per build, so change it here to publish in the other store.
     */
    public static final ExternalService current = GOOGLE;
    /**
     * The same constant as current, under a second name.
     */
    public static final ExternalService store = current;

    private final String packageName;

    private ExternalService(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Whether the store's app is installed on the device.
     */
    public static boolean isAvailable(ExternalService service) {
        try {
            // Only checks that the package exists. Flags 0 requests no extra info.
            LaunchApplication.getInstance().getPackageManager().getApplicationInfo(service.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
