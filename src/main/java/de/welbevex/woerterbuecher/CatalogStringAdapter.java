/*
 * Variant of the purchase-dialog row adapter whose items are product keys, each resolved to a
 * product through CatalogManager when its row is drawn.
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

import java.util.List;

final class CatalogStringAdapter extends ArrayAdapter<String>
{
    private LayoutInflater inflater;
    final Activity activity;

    CatalogStringAdapter(Context context, List<String> items, Activity activity)
    {
        super(context, R.layout.mcatalog_item_in_purchase_dialog, items);
        this.activity = activity;
        inflater = activity.getLayoutInflater();

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses a recycled row view when one is given and inflates only otherwise.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.mcatalog_item_in_purchase_dialog, parent, false);
        String key = getItem(position);
        // The lookup runs on every getView call, and its result is dereferenced directly, so every
        // key in the list must name a known product.
        Product2 dict = CatalogManager.getInstance().findProduct(key);
        ((ImageView)(convertView.findViewById(R.id.icon))).setImageResource(dict.getIconResId(activity.getResources(), activity.getPackageName()));
        ((TextView)(convertView.findViewById(R.id.name))).setText(Html.fromHtml(dict.getName()));
        return convertView;
    }
}
