package com.evrivo.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Words found for a text, and flags about how they were found ("info_key_base_forms",
 * "info_key_multiple_tokens").
 */
public final class TranslationCandidates {
    public final ArrayList<String> items;
    public final HashMap<String, Object> info;

    /**
     * Stored as given, not copied, so the caller's later changes show here.
     */
    public TranslationCandidates(ArrayList<String> items, HashMap<String, Object> info) {
        this.items = items;
        this.info = info;
    }
}
