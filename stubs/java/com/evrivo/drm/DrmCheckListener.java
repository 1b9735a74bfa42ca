/*
 * Stand-in for the DRM client library of the standalone dictionary apps (com.evrivo.drm):
 * receives the answer of a DrmChecker.
 */
package com.evrivo.drm;

public interface DrmCheckListener {
    void onCheckResult(DrmCheckResult result);
}
