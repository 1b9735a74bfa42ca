/*
 * Keeps only one storage radio button checked and reports each new choice to the download screen.
 */
package com.torvibex.dictionary;

import android.widget.CompoundButton;

/** A storage radio button chooses where the selected bases go; the others are cleared. */
final class StorageRadioListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadSelectedActivity activity;

    StorageRadioListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking also fires this listener, including through the setChecked(false) calls
        // below, so only a check acts.
        if (!isChecked) {
            return;
        }
        // Storages are matched to buttons by id: the match becomes the activity's storage, and
        // every other button is unchecked.
        for (StorageLocation storage : StorageLocation.values()) {
            if (storage.getRadioButtonId() == button.getId()) {
                activity.storage = storage;
            } else {
                storage.findRadioButton(activity).setChecked(false);
            }
        }
        activity.onSelectionChanged();
    }
}
