/*
 * Creates the handwriting input view for the host activity and offers simple visibility helpers
 * for it. The view is built only when the activity is a HostActivity. It draws its candidates from
 * a PenReaderInputAdapter and writes into the host's search field.
 */
package com.evrivo.core;

import android.app.Activity;
import android.view.View;

import com.application.PenReaderInApp.PenReaderView;

import de.welbevex.woerterbuecher.R;

public final class PenReaderController
{

    private Activity activity;
    private PenReaderView penView;
    private boolean penReady;

    public PenReaderController(Activity activity)
    {
        penReady = false;
        this.activity = activity;
        try
        {
            // Any other kind of activity, or any Throwable during setup, leaves penReady false.
            if (this.activity instanceof HostActivity)
            {
                HostActivity host = (HostActivity)this.activity;
                PenReaderInputAdapter inputAdapter = new PenReaderInputAdapter(this.activity, host);
                penView = new PenReaderView(this.activity, inputAdapter, null, true, AppHelper.getApkPath(this.activity), true, R.drawable.sym_keyboard_space, R.drawable.arrow_down_float);
                penView.setExternalEditText(host.getSearchEditText());
                penReady = true;
            }
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public final boolean isPenReady()
    {
        return penReady;
    }

    public final View getPenView()
    {
        return penView;
    }

    /**
     * Call this only when isPenReady is true, because penView may be null otherwise; hidePen has
     * the same precondition.
     */
    public final boolean isPenVisible()
    {
        return penView.getVisibility() == View.VISIBLE;
    }

    public final void hidePen()
    {
        // Invisible rather than gone, so the view keeps its layout space.
        penView.setVisibility(View.INVISIBLE);
    }
}
