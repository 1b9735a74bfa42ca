/*
 * Holds the views of one list row, found by id once so adapters can rebind a recycled row without
 * searching again. The view constructor sets the app font on the headline and the three text
 * lines. When AppHelper reports the engine ready, it also sets the logo on the morphology icon.
 * Text size is applied separately by applyTextSize. Adapters set boundPosition while binding, and
 * it gates both sound setup and showing the sound button.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.ItemReadyListener;
import com.evrivo.core.WordItem;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

/**
 * View holder for list entries.
 */
public final class ItemViewHolder {

    /**
     * Main text view.
     */
    public TextView headline;
    /**
     * Additional text area 1st line.
     */
    TextView text1View;
    /**
     * Additional text area 2nd line.
     */
    TextView text2View;
    /**
     * Additional text area 3rd line.
     */
    TextView text3View;

    /**
     * Sound icon.
     */
    public View soundButton;

    /**
     * Sound waiting progress bar.
     */
    ProgressBar soundProgress;
    /**
     * Morphology icon.
     */
    ImageView morphoIcon;
    /**
     * Additional icon.
     */
    ImageView icon;
    LinearLayout parentLayout;
    /**
     * Set from the word's page while binding; -1 means the row gets no sound button. A holder made
     * with the empty constructor starts at 0.
     */
    public int boundPosition;
    public boolean pronounceable = false;

    /**
     * Used for separator rows, where the caller fills in only text1View and every other field
     * stays null.
     */
    public ItemViewHolder() {
    }

    public ItemViewHolder(Context context, View view) {
        this.headline = (TextView) view.findViewById(R.id.text);

        this.text1View = (TextView) view.findViewById(R.id.text1);
        this.text2View = (TextView) view.findViewById(R.id.text2);
        this.text3View = (TextView) view.findViewById(R.id.text3);
        this.soundButton = view.findViewById(R.id.sound);
        this.soundProgress = (ProgressBar) view.findViewById(R.id.sound_progress);

        this.morphoIcon = (ImageView) view.findViewById(R.id.morpho_icon);
        if (AppHelper.isEngineReady() && morphoIcon != null) {
            this.morphoIcon.setImageDrawable(
                    context.getResources().getDrawable(
                            AppSettings.getInstance().getLogoId()
                    )
            );
        }

        this.icon = (ImageView) view.findViewById(R.id.icon);
        this.parentLayout = (LinearLayout) view.findViewById(R.id.parent);

        // The headline is used without a null check, so every layout given to this constructor
        // needs a view with the text id; the other text lines are optional.
        headline.setTypeface(AppHelper.getFontTypeface(context));
        if (text1View != null) {
            text1View.setTypeface(AppHelper.getFontTypeface(context));
        }
        if (text2View != null) {
            text2View.setTypeface(AppHelper.getFontTypeface(context));
        }
        if (text3View != null) {
            text3View.setTypeface(AppHelper.getFontTypeface(context));
        }
    }

    /**
     * Apply text size to all fields.
     */
    public void applyTextSize() {
        // Every view that exists in the layout gets the same size from the core settings; missing
        // views are skipped.
        if (headline != null) {
            headline.setTextSize(com.evrivo.core.AppSettings.getTextSize());
        }
        if (text1View != null) {
            text1View.setTextSize(com.evrivo.core.AppSettings.getTextSize());
        }
        if (text2View != null) {
            text2View.setTextSize(com.evrivo.core.AppSettings.getTextSize());
        }
        if (text3View != null) {
            text3View.setTextSize(com.evrivo.core.AppSettings.getTextSize());
        }
    }

    /**
     * Does nothing for rows whose boundPosition is -1. Otherwise it records whether the word is
     * flagged and attaches a click handler for the given list and source. The button is made
     * non-focusable so the list row keeps receiving its own clicks.
     */
    public void setupSound(final int dictIndex, final ItemReadyListener wordSource, final WordItem word) {
        if (-1 != boundPosition) {
            pronounceable = word.isFlagged();
            soundButton.setFocusable(false);
            soundButton.setOnClickListener(new SoundClickListener(this, wordSource, dictIndex));
        }
    }

    public void showSound() {
        // The progress bar is always hidden, but the button is shown only for a row that has a
        // position.
        soundProgress.setVisibility(View.GONE);
        if (boundPosition != -1) {
            soundButton.setVisibility(View.VISIBLE);
        }
    }
}
