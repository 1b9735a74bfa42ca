/*
 * Callback interface with a single no-argument method that is signalled when some work completes.
 */
package de.welbevex.woerterbuecher;

public interface CompletionCallback {
  void onComplete();
}
