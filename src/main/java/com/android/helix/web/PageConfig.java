/*
 * A typed, read-only view over a page's string-keyed parameter map. Each getter looks up one key
 * and either returns the raw string or converts it with TypeConverter; most fall back to a
 * caller-supplied default when the value is empty. The window size getters also treat non-positive
 * numbers as unset, and the background angle getter maps degrees onto gradient orientations.
 * applyErrorLayoutDefaults copies the resolved error layout and progress bar settings into another
 * map, which CenterActivity uses to seed the parameters it passes to ScaleActivity.
 */
package com.android.helix.web;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.TypeConverter;

public class PageConfig {
    private static final String TAG = "b";
    /**
     * Kept by reference as given. Every getter reads from it, so it must be non-null before any
     * getter is called.
     */
    private HashMapParcelable params = null;
    public PageConfig(final HashMapParcelable params) {
        this.params = params;
    }

    public int getWindowOrientation() {
        // ORIENTATION_UNDEFINED is the fallback passed to TypeConverter; ScaleActivity's string
        // launcher stores portrait under this key.
        return TypeConverter.toInteger(params.get("w.window.orientation"), Configuration.ORIENTATION_UNDEFINED);
    }

    public int getMode() {
        // Key 7 is the one CenterActivity appends when opening ScaleActivity, so the mode carries
        // across; 0 is the fallback.
        return TypeConverter.toInteger(params.get("7"), 0);
    }

    public int getWindowWidth(final int defaultValue) {
        // A stored zero or negative width also yields defaultValue. For example, -1 with default 0
        // returns 0, which CenterActivity reads as no forced width.
        int valueInt = TypeConverter.toInteger(params.get("w.window.width"), defaultValue);
        if (valueInt <= 0) {
            valueInt = defaultValue;
        }
        return valueInt;
    }

    public int getWindowHeight(final int defaultValue) {
        // Same rule as the width: only a positive stored height replaces the default.
        int valueInt = TypeConverter.toInteger(params.get("w.window.height"), defaultValue);
        if (valueInt <= 0) {
            valueInt = defaultValue;
        }
        return valueInt;
    }

    public int getCaptionTitleTextSize(final int defaultValue) {
        // An empty string skips conversion and returns defaultValue directly; otherwise
        // defaultValue is the fallback handed to TypeConverter. The other numeric getters below
        // follow the same pattern.
        String valueString = params.get("w.caption.title.textSize");
        if (!TextUtils.isEmpty(valueString)) {
            return TypeConverter.toInteger(valueString, defaultValue);
        }
        return defaultValue;
    }

    public String getCaptionTitleTextStateNormalColor(final String defaultValue) {
        // Color getters return the stored string without parsing it, and give defaultValue only
        // when it is empty.
        String representation = params.get("w.caption.title.textStateNormalColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getCaptionClosePressedColor(final String defaultValue) {
        String representation = params.get("w.caption.close.statePressedColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getCaptionCloseStateNormalColor(final String defaultValue) {
        // The close and back colors each come as a normal and pressed pair under separate keys, so
        // one can be set without the other.
        String representation = params.get("w.caption.close.stateNormalColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public GradientDrawable.Orientation getCaptionBackgroundAngle(final int defaultAngle) {
        // The angle must match one of eight exact values, the multiples of 45 from 0 to 315.
        // Anything else, such as 30 or 360, gives LEFT_RIGHT, the same as 0. For example, 90 gives
        // BOTTOM_TOP.
        int valueInt = defaultAngle;
        String valueString = params.get("w.caption.background.angle");
        if (!TextUtils.isEmpty(valueString)) {
            valueInt = TypeConverter.toInteger(valueString, valueInt);
        }
        // This starting value also covers angles that match no branch below.
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        if (0 == valueInt) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (45 == valueInt) {
            orientation = GradientDrawable.Orientation.BL_TR;
        } else if (90 == valueInt) {
            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (135 == valueInt) {
            orientation = GradientDrawable.Orientation.BR_TL;
        } else if (180 == valueInt) {
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else if (225 == valueInt) {
            orientation = GradientDrawable.Orientation.TR_BL;
        } else if (270 == valueInt) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (315 == valueInt) {
            orientation = GradientDrawable.Orientation.TL_BR;
        }
        return orientation;
    }

    public float getCaptionCenterX(final float defaultValue) {
        // Parsed as a float, so a fractional value such as 0.5 is kept; an empty value keeps
        // defaultValue.
        float valueFloat = defaultValue;
        String valueString = params.get("w.caption.background.centerX");
        if (!TextUtils.isEmpty(valueString)) {
            valueFloat = TypeConverter.toFloat(valueString, valueFloat);
        }
        return valueFloat;
    }

    public String getCaptionBackgroundStartColor(final String defaultValue) {
        // The start, end and center colors share the w.caption.background prefix with the angle
        // and centerX getters above, and like them fall back to the caller's default when empty.
        String representation = params.get("w.caption.background.startColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getCaptionBackgroundEndColor(final String defaultValue) {
        String representation = params.get("w.caption.background.endColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getCaptionCenterColor(final String defaultValue) {
        String representation = params.get("w.caption.background.centerColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getCaptionBackStatePressedColor(final String defaultValue) {
        String representation = params.get("w.caption.back.statePressedColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getCaptionBackStateNormalColor(final String defaultValue) {
        String representation = params.get("w.caption.back.stateNormalColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getProgressBarColor(final String defaultValue) {
        // The progress bar color and size getters are among those that applyErrorLayoutDefaults
        // resolves and copies.
        String representation = params.get("w.content.progressBar.color");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public int getProgressBarHeight(final int defaultValue) {
        // Height and width use the same empty check before TypeConverter as the text size getters.
        String representation = params.get("w.content.progressBar.height");
        if (!TextUtils.isEmpty(representation)) {
            return TypeConverter.toInteger(representation, defaultValue);
        }
        return defaultValue;
    }

    public int getProgressBarWidth(final int defaultValue) {
        String representation = params.get("w.content.progressBar.width");
        if (!TextUtils.isEmpty(representation)) {
            return TypeConverter.toInteger(representation, defaultValue);
        }
        return defaultValue;
    }

    public String getErrorReloadBackgroundNormalColor(final String defaultValue) {
        // Every error layout getter below is resolved and copied by applyErrorLayoutDefaults; each
        // returns defaultValue when the stored string is empty.
        String representation = params.get("w.content.errorLayout.reload.backgroundStateNormalColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getErrorReloadBackgroundPressedColor(final String defaultValue) {
        String representation = params.get("w.content.errorLayout.reload.backgroundStatePressedColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public int getErrorTipsTextSize(final int defaultValue) {
        // The only numeric setting in the error layout group, converted only when non-empty.
        String representation = params.get("w.content.errorLayout.tips.textSize");
        if (!TextUtils.isEmpty(representation)) {
            return TypeConverter.toInteger(representation, defaultValue);
        }
        return defaultValue;
    }

    public String getErrorTipsTextStateNormalColor(final String defaultValue) {
        String representation = params.get("w.content.errorLayout.tips.textStateNormalColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getErrorReloadDrawableNormalColor(final String defaultValue) {
        String representation = params.get("w.content.errorLayout.reload.drawableStateNormalColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getErrorReloadDrawablePressedColor(final String defaultValue) {
        String representation = params.get("w.content.errorLayout.reload.drawableStatePressedColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getErrorReloadTextNormalColor(final String defaultValue) {
        String representation = params.get("w.content.errorLayout.reload.textStateNormalColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getErrorReloadTextPressedColor(final String defaultValue) {
        String representation = params.get("w.content.errorLayout.reload.textStatePressedColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    /**
     * Title, subtitle, source URL and the primary and secondary texts are returned raw, with no
     * default, under the keys 3, 2, 4, 0 and 1.
     */
    public String getTitle() {
        return params.get("3");
    }

    public String getSubtitle() {
        return params.get("2");
    }

    /**
     * Each value is resolved against this config first, so a value set here is copied as it is. A
     * missing or empty one is written with the literal default: the string #00000000 for colors, 0
     * for the tips text size, 12 for the progress bar height and MATCH_PARENT for its width. All
     * eleven keys are appended even when absent here.
     */
    public void applyErrorLayoutDefaults(final HashMapParcelable paramsObj) {
        paramsObj.append("w.content.errorLayout.tips.textSize", getErrorTipsTextSize(0));
        paramsObj.append("w.content.errorLayout.tips.textStateNormalColor", getErrorTipsTextStateNormalColor("#00000000"));
        paramsObj.append("w.content.errorLayout.reload.backgroundStateNormalColor", getErrorReloadBackgroundNormalColor("#00000000"));
        paramsObj.append("w.content.errorLayout.reload.backgroundStatePressedColor", getErrorReloadBackgroundPressedColor("#00000000"));
        paramsObj.append("w.content.errorLayout.reload.drawableStateNormalColor", getErrorReloadDrawableNormalColor("#00000000"));
        paramsObj.append("w.content.errorLayout.reload.drawableStatePressedColor", getErrorReloadDrawablePressedColor("#00000000"));
        paramsObj.append("w.content.errorLayout.reload.textStateNormalColor", getErrorReloadTextNormalColor("#00000000"));
        paramsObj.append("w.content.errorLayout.reload.textStatePressedColor", getErrorReloadTextPressedColor("#00000000"));
        paramsObj.append("w.content.progressBar.color", getProgressBarColor("#00000000"));
        // 12 is the progress bar height used when this page sets none.
        paramsObj.append("w.content.progressBar.height", getProgressBarHeight(12));
        // MATCH_PARENT, which is -1, is the width default, so it passes through as a number rather
        // than a pixel size.
        paramsObj.append("w.content.progressBar.width", getProgressBarWidth(ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getSourceUrl() {
        // ScaleActivity's string launcher stores its first string argument under this key.
        return params.get("4");
    }

    public String getPrimaryText() {
        return params.get("0");
    }

    public String getSecondaryText() {
        // ScaleActivity's string launcher stores its output string argument under this key.
        return params.get("1");
    }

    public String getOptionalBackStateNormalColor(final String defaultValue) {
        // The optional back colors fall back to defaultValue when empty, like the caption colors.
        String representation = params.get("w.content.optionalBack.stateNormalColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public String getOptionalBackStatePressedColor(final String defaultValue) {
        String representation = params.get("w.content.optionalBack.statePressedColor");
        if (!TextUtils.isEmpty(representation)) {
            return representation;
        }
        return defaultValue;
    }

    public int getOptionalBackTopMargin(final int defaultValue) {
        // The top margin falls back to defaultValue for an empty value, like the other numeric
        // getters.
        String representation = params.get("w.content.optionalBack.topMargin");
        if (!TextUtils.isEmpty(representation)) {
            return TypeConverter.toInteger(representation, defaultValue);
        }
        return defaultValue;
    }

    public String getOptionalCloseStateNormalColor() {
        // Unlike the optional back colors, both optional close colors return the stored value as
        // it is with no fallback, so callers get whatever the map holds for a missing key.
        return params.get("w.content.optionalClose.stateNormalColor");
    }

    public String getOptionalCloseStatePressedColor() {
        return params.get("w.content.optionalClose.statePressedColor");
    }

    /**
     * The close top margin, by contrast, does take a default and applies the usual empty check.
     */
    public int getOptionalCloseTopMargin(final int defaultValue) {
        String representation = params.get("w.content.optionalClose.topMargin");
        if (!TextUtils.isEmpty(representation)) {
            return TypeConverter.toInteger(representation, defaultValue);
        }
        return defaultValue;
    }

    public boolean isKeyboardBackEnabled() {
        // Converted with TypeConverter.toBoolean; ScaleActivity's string launcher stores true
        // under this key.
        return TypeConverter.toBoolean(params.get("8"));
    }

    public boolean isOptionEnabled() {
        // Read with the same boolean conversion as isKeyboardBackEnabled, but under key b.
        return TypeConverter.toBoolean(params.get("b"));
    }
}
