/*
 * Outcome passed to the restore task's onResult: success, error or cancellation.
 */
package de.welbevex.woerterbuecher;

public enum ResultCode {
	SUCCESS,
	ERROR,
	CANCELED
}
