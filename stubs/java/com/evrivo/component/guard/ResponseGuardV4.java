/*
 * Stand-in for the licence server client (com.evrivo.component.guard): the server's answer to a
 * serial check.
 */
package com.evrivo.component.guard;

public class ResponseGuardV4 {

    public enum StatusResponse {
        ACCEPTED,
        REJECTED
    }

    private final StatusResponse status;
    private final String rejectReason;
    private final String dateValidUntil;
    private final boolean invalide;

    public ResponseGuardV4(StatusResponse status, String rejectReason, String dateValidUntil, boolean invalide) {
        this.status = status;
        this.rejectReason = rejectReason;
        this.dateValidUntil = dateValidUntil;
        this.invalide = invalide;
    }

    public StatusResponse getStatus() {
        return status;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    /** yyyy-MM-dd, or null. */
    public String getDateValidUntil() {
        return dateValidUntil;
    }

    /** True when the answer failed its integrity check. */
    public boolean isInvalide() {
        return invalide;
    }
}
