/*
 * Holds one text style's raw attributes, filled through setters, and renders them in toString as a
 * CSS declaration block in braces. Color, background, weight, style, size, vertical alignment and
 * line decoration are emitted; the font size is derived from the app-wide percentage in
 * AppSettings.getFontSize, so the same style renders differently after the user changes the font
 * size setting.
 */
package com.evrivo.translation;

import android.os.Build;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;

public class SldStyleInfo {
    private int backgroundColor;
    /**
     * Like italic, underline and strikethrough, this counts as on in toString only when it equals
     * 1.
     */
    private int bold;
    private int color;
    private int fontFamily;
    private int italic;
    private int language;
    private boolean visible;
    private int styleUsage;
    private int underline;
    private int level;
    private int backgroundColorAlpha;
    private int colorAlpha;
    private int strikethrough;
    private int textSize;
    private int styleMetaType;
    private int fontName;
    private int lineHeight;

    public final int getLanguage() {
        return this.language;
    }

    public final int getLevel() {
        return this.level;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundColorAlpha(int backgroundColorAlpha) {
        this.backgroundColorAlpha = backgroundColorAlpha;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorAlpha(int colorAlpha) {
        this.colorAlpha = colorAlpha;
    }

    public void setFontFamely(int fontFamely) {
        this.fontFamily = fontFamely;
    }

    public void setFontName(int fontName) {
        this.fontName = fontName;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setStrikethrough(int strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setStyleMetaType(int styleMetaType) {
        this.styleMetaType = styleMetaType;
    }

    public void setStyleUsage(int styleUsage) {
        this.styleUsage = styleUsage;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\n\t")
                .append("color").append(" :").append("#").append(String.format("%06X", color)).append(";\n");
        int alpha = backgroundColorAlpha;
        int rgb = backgroundColor;
        // A background of -1 renders as transparent; otherwise the RGB bytes are split out and
        // alpha is scaled to 0..1, so rgb 0xFF8000 with alpha 128 gives rgba(255, 128, 0,
        // 0.5019608).
        String rgba = backgroundColor == -1 ? "transparent" : String.format(" rgba(%d, %d, %d, %s)", rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, String.valueOf((float) alpha / 255));
        builder.append("\t").append("background-color").append(" : ").append(rgba).append(";\n");
        if (bold == 1) builder.append("\tfont-weight: ").append("bold").append(";\n");
        if (italic == 1) {
            builder.append("\t").append("font-style").append(": ").append("italic").append(";\n");
        }
        // With a base of 100 percent, small is 75 and large 130; the int casts truncate, so a base
        // of 90 gives 67 and 117.
        int baseFontSize = AppSettings.getFontSize();
        int smallFontSize = (int) (baseFontSize * 0.75D);
        int largeFontSize = (int) (baseFontSize * 1.3D);
        builder.append("\t").append("font-size").append(": ");
        switch (textSize) {
            case 0:
                builder.append(baseFontSize).append("%;\n");
                break;
            case 1:
                builder.append(smallFontSize).append("%;\n");
                break;
            case 2:
                builder.append(largeFontSize).append("%;\n");
                break;
            default:
                // Values past 2 are treated as a size multiplier on AppHelper.getLineSpacing in
                // points; this branch appends no newline.
                builder.append((int) (AppHelper.getLineSpacing() * textSize)).append("pt;");
        }
        // Levels 0, 1 and 2 map to baseline, sub and super; any other level emits no
        // vertical-align.
        switch (level) {
            case 0:
                builder.append("\t").append("vertical-align").append(": ").append("baseline").append(";\n");
                break;
            case 1:
                builder.append("\t").append("vertical-align").append(": ").append("sub").append(";\n");
                break;
            case 2:
                builder.append("\t").append("vertical-align").append(": ").append("super").append(";\n");
                break;
            default:
                break;
        }
        // Strikethrough wins when both flags are 1; underline uses text-decoration from KitKat on
        // and a thin bottom border before it.
        if (strikethrough == 1) {
            builder.append("text-decoration:line-through").append(";\n");
        } else if (underline == 1) {
            String tag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? "text-decoration" : "border-bottom";
            String attr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? "underline" : "thin solid";
            builder.append(tag).append(":").append(attr).append(";\n");
        }
        builder.append("}\n");
        return builder.toString();
    }
}
