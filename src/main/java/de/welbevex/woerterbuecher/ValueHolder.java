package de.welbevex.woerterbuecher;

import java.util.ArrayList;

final class ValueHolder {
  /** Kind of item. */
  public final MainMenuItem kind;
  /**
   * Fixed at construction; the item list can change independently.
   */
  public final int count;
  public final String key;
  private Object value = null;
  /**
   * Starts empty, never null unless setItems passes null.
   */
  private ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();

  public ValueHolder(MainMenuItem item, int cnt, String productId) {
    kind = item;
    count = cnt;
    key = productId;
  }

  public final Object getValue() {
    return value;
  }

  public final void setValue(Object obj) {
    value = obj;
  }

  public final void setItems(ArrayList<ValueHolder> newItems) {
    items = newItems;
  }

  public final ArrayList<ValueHolder> getItems() {
    return items;
  }
}
