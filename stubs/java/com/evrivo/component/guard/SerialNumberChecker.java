/*
 * Stand-in for the licence/activation server client (com.evrivo.component.guard). The server
 * can't be had, so every serial (trial code or registration code) is refused.
 */
package com.evrivo.component.guard;

import android.content.Context;

public class SerialNumberChecker {

    public SerialNumberChecker(Context context) {
    }

    /** Blocking; call it off the main thread. */
    public ResponseGuardV4 checkSerialV4(String serial) {
        return new ResponseGuardV4(ResponseGuardV4.StatusResponse.REJECTED, "serial not registered", null, false);
    }
}
