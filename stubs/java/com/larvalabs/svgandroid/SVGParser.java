/*
 * Stand-in for svg-android's com.larvalabs.svgandroid.SVGParser (not served by any registry
 * here). It reads the size of the root <svg> element (width/height, else the viewBox) and
 * records a Picture of that size. The drawing itself is not rendered: the picture is blank.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGParser {

    private static final Pattern ROOT = Pattern.compile("<svg\\b([^>]*)>", Pattern.DOTALL);

    public static SVG getSVGFromString(String svgData) throws SVGParseException {
        if (svgData == null) {
            throw new SVGParseException("no data");
        }
        Matcher root = ROOT.matcher(svgData);
        if (!root.find()) {
            throw new SVGParseException("no <svg> element");
        }
        String attributes = root.group(1);
        float width = length(attribute(attributes, "width"));
        float height = length(attribute(attributes, "height"));
        String viewBox = attribute(attributes, "viewBox");
        if ((width <= 0 || height <= 0) && viewBox != null) {
            String[] parts = viewBox.trim().split("[\\s,]+");
            if (parts.length == 4) {
                try {
                    if (width <= 0) width = Float.parseFloat(parts[2]);
                    if (height <= 0) height = Float.parseFloat(parts[3]);
                } catch (NumberFormatException e) {
                    throw new SVGParseException("bad viewBox: " + viewBox);
                }
            }
        }
        // Here the limits come from the root element's size, whereas svg-android builds them from
        // the bounds of the drawn shapes.
        RectF limits = width > 0 && height > 0 ? new RectF(0, 0, width, height) : null;
        Picture picture = new Picture();
        picture.beginRecording(Math.max(1, (int) Math.ceil(width)), Math.max(1, (int) Math.ceil(height)));
        picture.endRecording();
        return new SVG(picture, limits);
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("(?:^|\\s)" + name + "\\s*=\\s*([\"'])(.*?)\\1", Pattern.DOTALL).matcher(attributes);
        return m.find() ? m.group(2) : null;
    }

    /**
     * A length in user units; "px" and "pt" suffixes are dropped, percentages and other units give
     * 0 (unknown).
     */
    private static float length(String value) throws SVGParseException {
        if (value == null) {
            return 0;
        }
        String v = value.trim();
        if (v.endsWith("px") || v.endsWith("pt")) {
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("%") || !v.matches("[-+0-9.eE]+")) {
            return 0;
        }
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            throw new SVGParseException("bad length: " + value);
        }
    }
}
