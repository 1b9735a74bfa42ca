/*
 * A check box tied to the ads-consent preference: it starts from SettingsActivity.isAdsAgreed and
 * writes each toggle back to the same private preferences file.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The ads consent of the catalog settings: shows and stores preference_ads_agree, which
 * SettingsActivity.isAdsAgreed reads.
 */
public class AdsAgreeCheckBox extends CheckBox implements CompoundButton.OnCheckedChangeListener {

    public AdsAgreeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(SettingsActivity.isAdsAgreed(context));
        // The listener is attached only after setChecked, so setting the starting state is not
        // written back as a change.
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        getContext().getSharedPreferences("mcontainer_settings_preference_name", Context.MODE_PRIVATE).edit()
                .putBoolean("preference_ads_agree", checked).commit();
    }
}
