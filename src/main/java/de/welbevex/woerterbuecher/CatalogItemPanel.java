/*
 * Product panel for a catalog row whose primary action only refreshes the owning adapter's
 * fragment.
 */
package de.welbevex.woerterbuecher;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class CatalogItemPanel extends ProductPanel
{
    /**
     * Adapter whose fragment is refreshed on the primary action.
     */
    final CatalogAdapter owner;

    CatalogItemPanel(CatalogAdapter owner, FragmentActivity activity, Product2 product,
                      View itemView)
    {
        super(activity, product, itemView);
        this.owner = owner;
    }

    @Override
    final void onPrimaryAction()
    {
        owner.fragment.refresh();
    }
}
