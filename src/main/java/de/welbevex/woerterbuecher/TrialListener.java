/*
 * Callback that TrialCheck.onResult invokes on every registered listener when the stored trial end
 * date changes.
 */
package de.welbevex.woerterbuecher;

public interface TrialListener {
    void onTrialChanged();
}
