package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Screen size and layout helpers.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** A screen of at least 600dp on its shorter side. */
    public static boolean isTablet() {
        // Resources.getSystem() reads the device configuration, not this app's resources.
        final Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /** The catalog shows its list and the product side by side. */
    public static boolean isTwoPane() {
        // Two panes exactly when the screen counts as a tablet.
        return isTablet();
    }

    /**
     * Gives the views left_spacer and right_spacer (when the layout has them) the layout weight
     * held by the float dimen resource weightRes.
     */
    public static void applyLeftRightSpacer(final Activity activity, final int weightRes) {
        final TypedValue value = new TypedValue();
        // resolveRefs true follows a reference through to the float it names.
        activity.getResources().getValue(weightRes, value, true);
        final float weight = value.getFloat();
        for (final int id : new int[] {R.id.left_spacer, R.id.right_spacer}) {
            final View spacer = activity.findViewById(id);
            // A missing spacer, or one whose parent is not a LinearLayout, is skipped.
            if (spacer != null && spacer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spacer.getLayoutParams();
                params.weight = weight;
                // Setting the params again makes the view lay out with the new weight.
                spacer.setLayoutParams(params);
            }
        }
    }
}
