/*
 * Callbacks taking a product with a status, and a selected product.
 */
package de.welbevex.woerterbuecher;

public interface DownloadStateListener
{
    void onStateChanged(Product2 p, DictStatus data);
    void onItemSelected(Product2 p);
}
