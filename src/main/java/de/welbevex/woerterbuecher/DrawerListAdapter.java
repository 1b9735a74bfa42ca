/*
 * Expandable-list adapter for a navigation drawer. Each top-level ValueHolder is a group, and its
 * getItems() list holds that group's children. buildItems turns FilterModes into CATALOG_FILTER
 * entries. A child row is highlighted when its FilterMode equals ProductFilter's current mode.
 * Group rows show an unread news count, an expand arrow for sections, or neither. Expanded state
 * is saved per item kind in the "AdapterDrawerState" preferences by the expand and collapse
 * callbacks, and read back by expandSections.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.component.news.NewsStorage;
import com.evrivo.dictionary.AppSettings;

import java.util.ArrayList;

public final class DrawerListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private SharedPreferences prefs;

    private ArrayList<ValueHolder> items;
    private Context context;

    public DrawerListAdapter(Context context, ArrayList<ValueHolder> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        // Keys in this file are MainMenuItem kind names, so all groups of one kind share a single
        // expanded flag.
        prefs = this.context.getSharedPreferences("AdapterDrawerState", Context.MODE_PRIVATE);
    }

    /**
     * Get item for position
     *
     * @param position position of item
     * @return Object value
     */
    private ValueHolder getDrawerItem(final int position) {
        // A null list acts as an empty adapter; an out-of-range position still throws from
        // ArrayList.get.
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Create drawer items for the given filter modes
     *
     * @param ctx current context
     * @param catalogModeList filter modes
     * @return drawer items
     */
    public static ArrayList<ValueHolder> buildItems(final Context ctx,
                                                    final ArrayList<FilterMode> catalogModeList) {
        ArrayList<ValueHolder> catalogItems = new ArrayList<>(catalogModeList.size());
        final Resources res = ctx.getResources();
        final String pn = ctx.getPackageName();
        for (FilterMode catalogMode : catalogModeList) {
            // The title comes from a string resource named "state_" plus the mode key. If no such
            // resource exists, getIdentifier returns 0 and getString throws
            // Resources.NotFoundException.
            ValueHolder item = new ValueHolder(
                    MainMenuItem.CATALOG_FILTER,
                    AppSettings.getInstance().getStateIcon(ctx, res, catalogMode.key),
                    ctx.getString(res.getIdentifier("state_" + catalogMode.key, "string", pn)));
            item.setValue(catalogMode);
            catalogItems.add(item);
        }

        return catalogItems;
    }

    /**
     * Find position for filter mode
     *
     * @param catalogMode Catalog mode
     * @return Position
     */
    public int indexOfCatalogItem(FilterMode catalogMode) {
        // pos counts flat rows as if every group were expanded: one row per group, followed by one
        // per child. With group A holding two children and then group B, A is 0, its children are
        // 1 and 2, and B is 3. Returns -1 when nothing matches.
        int pos = 0;
        for (int groupPos = 0; items != null && groupPos < items.size(); ++groupPos) {
            ValueHolder item = items.get(groupPos);
            // A group itself can match, in which case its own row index is returned before its
            // children are checked.
            if (item.kind == MainMenuItem.CATALOG_FILTER &&
                    item.getValue() != null &&
                    item.getValue() instanceof FilterMode &&
                    ((FilterMode) item.getValue()).equals(catalogMode)) {

                return pos;
            }

            // Every group must have a non-null item list, because it is read here and in
            // getChildrenCount without a null check.
            for (int childPos = 0; childPos < item.getItems().size(); ++childPos) {
                ++pos;
                ValueHolder child = item.getItems().get(childPos);
                if (child.kind == MainMenuItem.CATALOG_FILTER &&
                        child.getValue() != null &&
                        child.getValue() instanceof FilterMode &&
                        ((FilterMode) child.getValue()).equals(catalogMode)) {

                    return pos;
                }
            }

            ++pos;
        }

        return -1;
    }

    /**
     * Expand group for view with saved State
     *
     * @param view lis of group
     * @return Current instance
     */
    public DrawerListAdapter expandSections(ExpandableListView view) {
        // The flag is always read under the SECTION key and defaults to true, so sections stay
        // expanded until one is collapsed. Groups of any other kind are never expanded here.
        for (int i = 0; i < getGroupCount(); i++) {
            if (prefs.getBoolean(MainMenuItem.SECTION.toString(), true) &&
                    getDrawerItem(i).kind.equals(MainMenuItem.SECTION)) {
                view.expandGroup(i);
            }
        }
        return this;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ValueHolder holder = getDrawerItem(groupPosition);
        ValueHolder rez = null;
        if (holder != null) {
            ArrayList<ValueHolder> child = holder.getItems();
            if (child != null && !child.isEmpty()) {
                rez = child.get(childPosition);
            }
        }
        return rez;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and the row's ValueHolder is stored as its tag.
        ValueHolder holder = getDrawerItem(groupPosition).getItems().get(childPosition);
        convertView = inflater.inflate(R.layout.mdrawer_list_item_child, null);
        ImageView icon;
        TextView title;
        convertView.setTag(holder);


        icon = (ImageView) convertView.findViewById(R.id.drawer_child_item_icon);
        title = (TextView) convertView.findViewById(R.id.drawer_child_item_title);


        boolean active = false;
        // Only FilterMode values can be active.
        if (holder.getValue() instanceof FilterMode) {
            if (((FilterMode) holder.getValue()).equals(ProductFilter.getInstance().getMode())) {
                active = true;
            }
        }
        convertView.setBackgroundColor(
                active ?
                        context.getResources().getColor(R.color.drawer_list_item_sel_bg) :
                        context.getResources().getColor(R.color.drawer_item_child_background)
        );


        // The icon and title are the ones passed to the ValueHolder constructor in buildItems.
        icon.setImageResource(holder.iconId);
        title.setText(holder.title);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ValueHolder val = getDrawerItem(groupPosition);
        return val == null ? 0 : val.getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getDrawerItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ValueHolder group = getDrawerItem(groupPosition);

        // A fresh view is inflated each time. The ValueHolder tag identifies the group, and the
        // background is reset to the plain list colour.
        convertView = inflater.inflate(R.layout.mdrawer_list_item, null);
        convertView.setTag(group);
        convertView.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_bg));

        ImageView icon;
        TextView title, count;
        ImageView arrow;

        icon = ((ImageView) convertView.findViewById(R.id.drawer_group_item_icon));
        title = (TextView) convertView.findViewById(R.id.drawer_group_item_title);
        count = (TextView) convertView.findViewById(R.id.drawer_group_item_count);
        arrow = (ImageView) convertView.findViewById(R.id.drawer_group_item_arrow);

        icon.setImageResource(group.iconId);
        title.setText(group.title);
        // A NewsStorage is created on each bind. The unread badge shows only when the count is
        // above zero and SettingsActivity reports ads agreed.
        if (group.kind == MainMenuItem.NEWS) {
            NewsStorage newsStorage = new NewsStorage(context);
            int unreadCount = newsStorage.getUnreadCount();
            count.setVisibility(unreadCount > 0 && SettingsActivity.isAdsAgreed(context) ? View.VISIBLE : View.GONE);
            count.setText(String.valueOf(unreadCount));
            arrow.setVisibility(View.GONE);
        } else {
            if (group.kind == MainMenuItem.SECTION) {
                count.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the arrow's space when a section has no
                // children, so titles stay aligned. The image follows isExpanded.
                arrow.setVisibility(
                        group.getItems().size() > 0 ? View.VISIBLE : View.INVISIBLE
                );
                arrow.setImageResource(
                        isExpanded ?
                                R.drawable.drawer_navigation_collapse :
                                R.drawable.drawer_navigation_expand
                );
            } else {

                // Groups of any other kind show neither a count nor an arrow.
                count.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            }
        }
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** Save current state of collapsed item by OnCollapsed Event
     * @param groupPosition position in list
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

        ValueHolder holder = getDrawerItem(groupPosition);
        // Keyed by kind, so collapsing any SECTION group stores false for all sections;
        // expandSections then expands none. commit writes synchronously on the calling thread.
        prefs.edit().putBoolean(holder.kind.toString(), false).commit();
    }

    /** Save current state of expanded item by OnExpanded Event
     * @param groupPosition position in list
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        ValueHolder holder = getDrawerItem(groupPosition);
        // Stores true for the kind, so the next expandSections expands every SECTION group again.
        prefs.edit().putBoolean(holder.kind.toString(), true).commit();
    }
}
