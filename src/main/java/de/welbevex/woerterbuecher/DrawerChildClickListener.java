/*
 * Handles taps on child rows of the navigation drawer; only rows tagged as catalog filters act, by
 * switching the product filter mode. When the new mode would leave a chosen language with no
 * product, the language filter is reset to all languages. The catalog reload is not done here: a
 * DeferredFilterApply is parked in the drawer list's tag and run by CatalogDrawerToggle once the
 * drawer has closed.
 */
package de.welbevex.woerterbuecher;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

final class DrawerChildClickListener implements ExpandableListView.OnChildClickListener {

    final CatalogActivity activity;

    DrawerChildClickListener(final CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
        final ValueHolder holder = (ValueHolder) v.getTag();
        switch (holder.kind) {
            case CATALOG_FILTER: {
                final FilterMode mode = (FilterMode) holder.getValue();
                // Tapping the mode that is already active only closes the drawer.
                if (ProductFilter.getInstance().getMode() == mode) {
                    activity.drawerLayout.closeDrawer(activity.drawerList);
                    break;
                }
                ProductFilter.getInstance().setMode(mode);

                // Checked only for a narrowing mode while some language is chosen; the list is
                // rebuilt from the visible products under the new mode.
                if (ProductFilter.getInstance().getMode() != FilterMode.ALL && (!"_all_languages".equals(LanguageFilter.getInstance().getFromLanguage()) || !"_all_languages".equals(LanguageFilter.getInstance().getToLanguage()))) {
                    final String flfLang = LanguageFilter.getInstance().getFromLanguage();
                    final String fltLang = LanguageFilter.getInstance().getToLanguage();
                    final ArrayList products = ProductFilter.getInstance().applyFilter(CatalogManager.getInstance().getVisibleProducts());
                    if (LanguageFilter.getInstance().shouldShowLanguageFilter(products)) {
                        // A side is satisfied if its language appears on either side of some
                        // remaining product. E.g. from de, to fr under BUYED with only de-en
                        // bought: de is found, fr is not, so both sides go back to all languages.
                        // The reset happens only when the language filter would be shown at all.
                        boolean isFlfOk = "_all_languages".equals(flfLang), isFltOk = "_all_languages".equals(fltLang);
                        for (final Object product : products) {
                            final Product2 p = (Product2) product;
                            if (!isFlfOk && (flfLang.equals(p.fromLanguage) || flfLang.equals(p.toLanguage))) {
                                isFlfOk = true;
                            }
                            if (!isFltOk && (fltLang.equals(p.toLanguage) || fltLang.equals(p.fromLanguage))) {
                                isFltOk = true;
                            }
                            if (isFlfOk && isFltOk) {
                                break;
                            }
                        }
                        if (!(isFlfOk && isFltOk)) {
                            LanguageFilter.getInstance().setFromLanguage("_all_languages");
                            LanguageFilter.getInstance().setToLanguage("_all_languages");
                        }
                    }
                }

                // Marks the row of the new mode as checked in the drawer list.
                final int idx = ((DrawerListAdapter) activity.drawerList.getExpandableListAdapter()).indexOfCatalogItem(mode);
                activity.drawerList.setItemChecked(idx, true);
                activity.drawerList.setTag(new DeferredFilterApply(this));
            }
        }

        activity.drawerLayout.closeDrawer(activity.drawerList);
        // Returning false leaves the list view's default click handling in place.
        return false;
    }
}
