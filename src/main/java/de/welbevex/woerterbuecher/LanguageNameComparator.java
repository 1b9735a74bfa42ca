/*
 * Orders (language code, display name) pairs by display name, returning 1 whenever the second pair
 * holds the all-languages sentinel.
 */
package de.welbevex.woerterbuecher;

import android.util.Pair;

import java.util.Comparator;

final class LanguageNameComparator implements Comparator {

    @Override
    public final int compare(final Object a, final Object b) {
        final Pair fa = (Pair) a;
        final Pair fb = (Pair) b;
        return "_all_languages".equals(fb.first) ? 1 : ((String) fa.second).compareTo((String) fb.second);
    }
}
