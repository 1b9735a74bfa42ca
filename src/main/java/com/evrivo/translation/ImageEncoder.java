package com.evrivo.translation;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a bitmap as base64 PNG for data: URIs in generated pages.
 */
public final class ImageEncoder
{
    private ImageEncoder() {}

    public static String encodeBitmap(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            // Null gives an empty string instead of a broken data URI.
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 on a single line, as a data URI needs.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
