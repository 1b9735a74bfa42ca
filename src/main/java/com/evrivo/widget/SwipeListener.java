package com.evrivo.widget;

/**
 * FillingListener under the name the forms screen uses.
 */
public interface SwipeListener extends FillingListener {
}
