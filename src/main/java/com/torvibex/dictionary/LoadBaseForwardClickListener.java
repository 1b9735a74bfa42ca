/*
 * Moves the offline setup screens forward one step per tap of the forward button, using the state
 * field of LoadBase.
 */
package com.torvibex.dictionary;

import android.os.Environment;
import android.view.View;

import de.welbevex.woerterbuecher.R;

final class LoadBaseForwardClickListener implements View.OnClickListener {
	
	final LoadBase loadBase;

    LoadBaseForwardClickListener(LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(View v)
    {
        // The base directory is created on every tap, before the state is examined.
        loadBase.createBaseDirectory();
        switch(loadBase.state)
        {
        case 2:
            LoadBase.resetOfflineLayout(loadBase);
            loadBase.showOfflineInfo();
            break;

        // State 3 shows the third info text and moves to state 4, so the next tap takes the final
        // branch.
        case 3:
            LoadBase.resetOfflineLayout(loadBase);
            loadBase.offlineText.setText(loadBase.getString(R.string.shdd_not_base_offline_info3));
            loadBase.state = 4;
            break;

        case 4:
            // At state 4 the screen is left only when external storage is mounted. Otherwise
            // dialog 3 is shown and the state stays at 4, so the check repeats on the next tap.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                loadBase.navigateBack();
                break;
            } else
            {
                loadBase.showDialog(3);
                break;
            }
        }
    }
}
