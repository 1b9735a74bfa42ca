/*
 * List adapter with one row per package name, showing the installed app's icon and label and a
 * button that opens the package's store page through ItemClickListener. Icon and label are looked
 * up once per package and kept in iconCache, so scrolling back to a row reuses them. A row view
 * passed in by the list is reused instead of inflating a new one.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

final class RestoreItemAdapter extends ArrayAdapter<String> {
	/**
	 * Each value holds two elements: index 0 is the icon Drawable and index 1 is the label
	 * CharSequence, which getView casts back to those types.
	 */
	private HashMap<String, Object[]> iconCache;
	private LayoutInflater inflater;
	private PackageManager packageManager;
	final RestoreMorePurchasesActivity activity;

	RestoreItemAdapter(RestoreMorePurchasesActivity activity, Context context, List<String> packageNames) {
		super(context, R.layout.mrestore_more_purchases_item, packageNames);
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		packageManager = activity.getPackageManager();
		iconCache = new HashMap<String, Object[]>();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mrestore_more_purchases_item, parent, false);
		}
		String packageName = getItem(position);
		Object[] cachedDescription;
		// obtain info about the app with packageName
		if ((cachedDescription = iconCache.get(packageName)) == null) {
			ApplicationInfo applicationInfo;
			// If the package cannot be found, the activity is finished and the unfilled row is
			// returned; nothing is cached, so a later call tries again.
			try {
				applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			} catch (Exception e) {
				e.printStackTrace();
				// bail out
				activity.finish();
				return convertView;
			}
			iconCache.put(packageName, new Object[] {
				packageManager.getApplicationIcon(applicationInfo),
				packageManager.getApplicationLabel(applicationInfo)
			});
			cachedDescription = iconCache.get(packageName);
		}
		((ImageView) convertView.findViewById(android.R.id.icon)).setImageDrawable((Drawable) cachedDescription[0]);
		((TextView) convertView.findViewById(android.R.id.text1)).setText((CharSequence) cachedDescription[1]);
		// A new listener is set on every bind, so a reused row's button opens the package it
		// currently shows.
		convertView.findViewById(android.R.id.button1).setOnClickListener(new ItemClickListener(this, packageName));
		return convertView;
	}
}
