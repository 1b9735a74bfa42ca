package com.torvibex.dictionary;

import android.widget.CompoundButton;

import com.evrivo.core.loadbase.DownloadItem;

/** A sound-base checkbox selects its item (kept in the tag) and updates the totals. */
final class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadSelectedActivity activity;

    SoundCheckListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DownloadItem item = (DownloadItem) button.getTag();
        // A checkbox without an item in its tag changes no selection, but the totals and the state
        // are still updated below.
        if (item != null) {
            item.selected = isChecked;
        }
        activity.onSelectionChanged();
        activity.refreshState();
    }
}
