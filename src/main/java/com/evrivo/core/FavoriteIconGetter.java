/*
 * Supplies the image for the img tag in the favourites message: the favourite icon drawn over a
 * rectangle of the given colour, both sized to the icon.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;

import de.welbevex.woerterbuecher.R;

final class FavoriteIconGetter implements Html.ImageGetter {
    final int iconResId;
    final Context context;
    final int color;

    FavoriteIconGetter(final Context context, final int color) {
        super();
        this.context = context;
        this.iconResId = R.drawable.button_add_favourite;
        this.color = color;
    }

    @Override
    public final Drawable getDrawable(final String source) {
        // The source name is ignored; each call builds new layers, with the coloured rectangle
        // below the icon and every bound set to the icon's intrinsic size, so Html can place it.
        final Resources resources = context.getResources();
        final Drawable favoriteIcon = resources.getDrawable(iconResId);
        final int iconWidth = favoriteIcon.getIntrinsicWidth();
        final int iconHeight = favoriteIcon.getIntrinsicHeight();

        final RectShape rect = new RectShape();
        rect.resize(iconWidth, iconHeight);
        final ShapeDrawable coloredBackground = new ShapeDrawable(rect);
        coloredBackground.getPaint().setColor(color);

        final Drawable[] iconLayers = new Drawable[] { coloredBackground, favoriteIcon };

        for (int i = 0; i < iconLayers.length; i++) {
            iconLayers[i].setBounds(0, 0, iconWidth, iconHeight);
        } //end for-to-set-layer-bounds-loop

        final LayerDrawable image = new LayerDrawable(iconLayers);
        image.setBounds(0, 0, iconWidth, iconHeight);

        return image;
    }
}
