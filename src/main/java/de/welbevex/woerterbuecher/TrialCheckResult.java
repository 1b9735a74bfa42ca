package de.welbevex.woerterbuecher;

/**
 * The result of a trial check.
 *
 */
public enum TrialCheckResult {
    /**
     * The check was successful and all relevant information can be obtained from the result
     * argument.
     */
    SUCCESS,
    /**
     * The check could not be completed.
     */
    ERROR,
    /**
     * The check was successful but the result is negative.
     */
    BAD
}
