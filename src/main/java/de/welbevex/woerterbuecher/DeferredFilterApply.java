/*
 * When run, reloads the catalog fragment of the owning listener's activity, passing a placeholder
 * product.
 */
package de.welbevex.woerterbuecher;

final class DeferredFilterApply implements Runnable {

    final DrawerChildClickListener owner;

    DeferredFilterApply(final DrawerChildClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.catalogFragment.reloadProduct(Product2.createPlaceholder(""));
    }
}
