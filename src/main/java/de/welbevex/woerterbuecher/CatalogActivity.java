/*
 * Hosts the catalog screen. It inflates a one- or two-pane layout, wires the drawer's group and
 * child clicks, and attaches CatalogFragment plus, on two-pane layouts, a ProductFragment, reusing
 * fragments the FragmentManager already holds. CatalogFragment reports picks through
 * onItemSelected and asks for drawer refreshes through updateDrawer; a pick is either bound into
 * the side pane or handed to ProductLauncher. Billing and the trial check run between onStart and
 * onStop, and activity results go on to RestoreManager and ProductFragment.
 */
package de.welbevex.woerterbuecher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.torvibex.component.news.AdsAd;
import com.torvibex.component.news.AdsManager;
import com.evrivo.core.ExternalService;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.news.widget.AdsView;

import java.util.ArrayList;

/**
 * The launcher: the catalog list with a navigation drawer (filter modes, news, serial entry) and,
 * on a tablet, the selected product beside it. Prices and the trial are checked while it is
 * shown; its menu restores purchases and opens the settings and about screens.
 */
public class CatalogActivity extends ActionBarActivity {

    DrawerLayout drawerLayout;
    ExpandableListView drawerList;
    CatalogFragment catalogFragment;
    private ProductFragment productFragment;
    private Product2 selectedProduct;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTwoPane picks the layout here and decides below whether a product pane is created, so
        // both choices follow the same test.
        setContentView(LayoutUtils.isTwoPane() ? R.layout.mcatalog_activity_twopane : R.layout.mcatalog_activity);
        AppSettings.getInstance().setupActionBar(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ExpandableListView) findViewById(R.id.drawer_list);
        drawerLayout.setDrawerListener(new CatalogDrawerToggle(this, this, drawerLayout));
        drawerList.setOnGroupClickListener(new DrawerGroupClickListener(this));
        drawerList.setOnChildClickListener(new DrawerChildClickListener(this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        // After a recreation the FragmentManager has already restored the fragments, so each is
        // looked up first and only added when absent; adding unconditionally would stack a second
        // copy over the restored one.
        catalogFragment = (CatalogFragment) manager.findFragmentById(R.id.catalog_container);
        if (catalogFragment == null) {
            catalogFragment = new CatalogFragment();
            transaction.add(R.id.catalog_container, catalogFragment);
        }
        if (LayoutUtils.isTwoPane()) {
            productFragment = (ProductFragment) manager.findFragmentById(R.id.product_container);
            if (productFragment == null) {
                productFragment = new ProductFragment();
                transaction.add(R.id.product_container, productFragment);
            }
        }
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The product pane has its views only now; it must be bound before it resumes.
        if (productFragment != null && selectedProduct != null && productFragment.product != selectedProduct) {
            productFragment.bindProduct(selectedProduct);
        }
        // Billing and the trial check start here and are stopped in onStop, so they only run while
        // the screen is visible.
        LicenseManager.getInstance().startBilling(this);
        TrialManager.getInstance().startTrialCheck(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LicenseManager.getInstance().stopBilling();
        TrialManager.getInstance().cancelPendingCheck();
    }

    /** A product of the list was picked: shown beside the list, or on its own screen. */
    final void onItemSelected(final Product2 product) {
        // productFragment is null on single-pane layouts, so the pick opens its own screen and
        // selectedProduct is not set.
        if (productFragment == null) {
            ProductLauncher.openProduct(this, product);
            return;
        }
        // The pick is remembered so onStart can bind it when the pane has no view yet; the
        // identity check there skips binding the same product twice.
        selectedProduct = product;
        if (productFragment.getView() != null) {
            productFragment.bindProduct(product);
        }
    }

    final void launchProduct(final Product2 product, final DictStatus status) {
        ProductLauncher.launchProduct(this, product, status);
    }

    /** Fills the drawer: the filter modes the catalog offers, the news and the serial entry. */
    final void updateDrawer() {
        // The catalog section's children are the filter choices; news and serial entry are plain
        // top-level rows, giving three groups.
        final ValueHolder section = new ValueHolder(MainMenuItem.SECTION, R.drawable.drawer_section, getString(R.string.drawer_catalog));
        section.setItems(DrawerListAdapter.buildItems(this, ProductFilter.getInstance().getChoices()));
        final ArrayList<ValueHolder> items = new ArrayList<ValueHolder>(3);
        items.add(section);
        items.add(new ValueHolder(MainMenuItem.NEWS, R.drawable.drawer_news, getString(R.string.drawer_news)));
        items.add(new ValueHolder(MainMenuItem.SERIAL_NUMBER, R.drawable.drawer_serial, getString(R.string.enter_serial)));
        final DrawerListAdapter adapter = new DrawerListAdapter(this, items);
        drawerList.setAdapter(adapter);
        adapter.expandSections(drawerList);
        if (!drawerLayout.isDrawerOpen(drawerList)) {
            updateSubtitle();
        }
    }

    /** Names the filter mode in the subtitle. */
    final void updateSubtitle() {
        // With one filter choice or none the subtitle is left unchanged. For any mode but ALL the
        // string is found by name, so a mode key k reads the resource state_k; getIdentifier
        // returns 0 for an unknown name and getString(0) then throws.
        if (ProductFilter.getInstance().getChoices().size() > 1) {
            getSupportActionBar().setSubtitle(ProductFilter.getInstance().getMode() == FilterMode.ALL ? null :
                getString(getResources().getIdentifier("state_" + ProductFilter.getInstance().getMode().key, "string", getPackageName())));
        }
    }

    /** Shows the newest news of the news service. */
    final void openNews() {
        // The last element of the ads list is shown; an empty list shows the message view and
        // gives the AdsView null.
        final ArrayList<AdsAd> ads = AdsManager.getInstance(this).getAds();
        final View view = getLayoutInflater().inflate(R.layout.mnews_view, null);
        ((AdsView) view.findViewById(R.id.ads)).setAd(ads.isEmpty() ? null : ads.get(ads.size() - 1));
        view.findViewById(R.id.message).setVisibility(ads.isEmpty() ? View.VISIBLE : View.GONE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.drawer_news)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.add(0, R.id.menu_restore, 0, R.string.menu_restore_purchases);
        menu.add(0, R.id.menu_settings, 0, R.string.settings);
        menu.add(0, R.id.menu_about, 0, R.string.main_menu_about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // The home button toggles the drawer, which setDisplayHomeAsUpEnabled in onCreate makes
        // visible.
        if (id == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
        } else if (id == R.id.menu_restore) {
            // Google account names are passed only when the current store is Google; every other
            // store gets null.
            RestoreManager.getInstance().startRestore(this, false,
                    ExternalService.current == ExternalService.GOOGLE ? BillingProducts.getGoogleAccounts(this) : null);
        } else if (id == R.id.menu_settings) {
            SettingsActivity.openSettings(this);
        } else if (id == R.id.menu_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen once the drawer is shut.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both RestoreManager and ProductFragment without filtering,
        // so each also receives request codes that are not its own.
        RestoreManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ProductFragment.forwardActivityResult(requestCode, resultCode, data);
    }
}
