/*
 * Receives the refund and update lists when a restore completes.
 */
package de.welbevex.woerterbuecher;

import java.util.ArrayList;

public interface RestoreCallback {

	public void onRestoreComplete(ArrayList refunds, ArrayList updates);

}
