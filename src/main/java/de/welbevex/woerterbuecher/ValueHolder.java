/*
 * Menu entry model with a kind, an icon and a title, plus a mutable value and a list of child
 * entries that starts empty and can be replaced as a whole.
 */
package de.welbevex.woerterbuecher;

import java.util.ArrayList;

final class ValueHolder {
  /** Kind of item. */
  public final MainMenuItem kind;
  /**
   * Drawable resource id of the item's icon.
   */
  public final int iconId;
  public final String title;
  private Object value = null;
  private ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();

  public ValueHolder(MainMenuItem item, int icon, String text) {
    kind = item;
    iconId = icon;
    title = text;
  }

  public final Object getValue() {
    return value;
  }

  public final void setValue(Object obj) {
    value = obj;
  }

  public final void setItems(ArrayList<ValueHolder> newItems) {
    // Stores the given list itself, so later changes the caller makes to it show through getItems.
    items = newItems;
  }

  public final ArrayList<ValueHolder> getItems() {
    return items;
  }
}
