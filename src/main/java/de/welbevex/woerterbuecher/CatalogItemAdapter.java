/*
 * Fills a purchase dialog's list with one row per product, showing the product's icon and its name
 * rendered from HTML.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class CatalogItemAdapter extends ArrayAdapter<Product2>
{
    private LayoutInflater inflater;
    final Activity activity;

    CatalogItemAdapter(Context context, Product2[] dicts, Activity activity)
    {
        super(context, R.layout.mcatalog_item_in_purchase_dialog, dicts);
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled: a layout is inflated only when the list passes no old view, and both
        // fields are overwritten for the new position.
        if (convertView == null)
            convertView = inflater
                    .inflate(R.layout.mcatalog_item_in_purchase_dialog, parent, false);
        // The icon resource is resolved by the product from the activity's resources and package
        // name.
        Product2 dict = getItem(position);
        ((ImageView) (convertView.findViewById(R.id.icon)))
                .setImageResource(dict.getIconResId(activity.getResources(),
                                                              activity.getPackageName()));
        ((TextView) (convertView.findViewById(R.id.name))).setText(Html.fromHtml(dict.getName()));
        return convertView;
    }
}
