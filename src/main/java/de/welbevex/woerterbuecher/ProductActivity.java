/*
 * Shows one catalog product, looked up by the "product_id" extra, in a ProductFragment inside
 * R.id.product_container. onCreate finds or creates the fragment, and onStart binds the product to
 * it. Up closes the screen, and activity results go to ProductFragment's static forwarder.
 */
package de.welbevex.woerterbuecher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.evrivo.dictionary.AppSettings;

/**
 * One product of the catalog (extra "product_id") on its own screen.
 */
public class ProductActivity extends ActionBarActivity {

    private ProductFragment fragment;
    private Product2 product;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity);
        AppSettings.getInstance().setupActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing or unknown id gives null. Finishing and returning leaves fragment null, so
        // onStart skips binding.
        product = CatalogManager.getInstance().findProduct(getIntent().getStringExtra("product_id"));
        if (product == null) {
            finish();
            return;
        }
        final FragmentManager manager = getSupportFragmentManager();
        fragment = (ProductFragment) manager.findFragmentById(R.id.product_container);
        // After recreation the fragment manager has already restored the earlier fragment. Adding
        // a new one unconditionally would put two in the container.
        if (fragment == null) {
            fragment = new ProductFragment();
            manager.beginTransaction().add(R.id.product_container, fragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment has its views only now; it must be bound before it resumes.
        if (fragment != null && fragment.product != product) {
            fragment.bindProduct(product);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just closes this screen rather than starting a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The forwarder is static and receives no fragment reference.
        ProductFragment.forwardActivityResult(requestCode, resultCode, data);
    }
}
