/*
 * Stand-in for the DRM client library of the standalone dictionary apps (com.evrivo.drm):
 * the licence state reported by a standalone app's DRM service.
 */
package com.evrivo.drm;

public class DrmCheckResult {
    public final boolean licensed;

    public DrmCheckResult(boolean licensed) {
        this.licensed = licensed;
    }
}
