/*
 * Builds backgrounds and state colors from resource ids, resolved through the application context.
 * The color variants wrap an ImgoRoundRectShape in a ShapeDrawable, using a corner radius and
 * stroke width read from dimension resources when the class loads. The state variants put two
 * drawables in a StateListDrawable: the one for the specific state goes in first, and an
 * empty-state fallback goes in second. Every public method is static, and the static block needs
 * the application context to be ready before the class is first used.
 */
package com.cyvenor.gamesdk.widget.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public final class BackgroundCreator {
    
    /**
     * Pixel sizes read once in the static block. They are shared by every drawable this class
     * builds.
     */
    private static final int DEFAULT_STROKEWIDTH;
    private static final int DEFAULT_ROUNDSIZE;
    /**
     * Every shape here is filled, and ImgoRoundRectShape.onDraw sets the stroke to 0 when it is
     * filled, so DEFAULT_STROKEWIDTH has no visible effect.
     */
    private static final boolean DEFAULT_FILL = true;

    static {
        // Runs when the class is first used. If getAppContext() returns null at that point,
        // getResources() throws NullPointerException and the class fails to initialise.
        final Resources res = getContext().getResources();
        DEFAULT_STROKEWIDTH = res.getDimensionPixelSize(ResourceIds.getDimenId("imgo_game_sdk_1_dp"));
        DEFAULT_ROUNDSIZE = res.getDimensionPixelSize(ResourceIds.getDimenId("imgo_game_sdk_2_dp"));
    }

    private BackgroundCreator() {
    }

    private static int getColor(final int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    private static Context getContext() {
        return ImgoGameApplicationWrapper.getAppContext();
    }

    /**
     * Integer.MAX_VALUE is clamped by the shape to half the shorter side. Square bounds therefore
     * give a circle, and 100x40 bounds give a pill with radius 20.
     */
    public static Drawable newCircle(final int whiteResId) {
        Drawable drawable = newRoundRect(DEFAULT_FILL, whiteResId, Integer.MAX_VALUE, DEFAULT_STROKEWIDTH);
        return drawable;
    }

    /**
     * A radius of 0 makes ImgoRoundRectShape take its plain drawRect path.
     */
    private static Drawable newRect(final int whiteResId) {
        Drawable drawable = newRoundRect(DEFAULT_FILL, whiteResId, 0, DEFAULT_STROKEWIDTH);
        return drawable;
    }

    public static Drawable newRoundRect(final int whiteResId) {
        Drawable drawable = newRoundRect(DEFAULT_FILL, whiteResId, DEFAULT_ROUNDSIZE, DEFAULT_STROKEWIDTH);
        return drawable;
    }

    /**
     * roundSize is in pixels. Negative values become 0 in setRoundSize, which gives square
     * corners.
     */
    public static Drawable newRoundRect(final int whiteResId, int roundSize) {
        Drawable drawable = newRoundRect(DEFAULT_FILL, whiteResId, roundSize, DEFAULT_STROKEWIDTH);
        return drawable;
    }

    /**
     * ShapeDrawable resizes the shape to its bounds, so the radius clamping happens at draw time
     * against the actual view size.
     */
    private static Drawable newRoundRect(boolean fill, final int whiteResId, int radius, int strokeWidth) {
        final ImgoRoundRectShape rectShape = new ImgoRoundRectShape();
        rectShape.setFill(fill);
        rectShape.setColor(getColor(whiteResId));
        rectShape.setRoundSize(radius);
        rectShape.setStrokeWidth(strokeWidth);
        final ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        return shapeDrawable;
    }

    /**
     * ColorStateList uses the first state set that matches, and the empty set matches anything, so
     * it must come last. Selected gives blueResId's color, and everything else gives whiteResId's
     * color.
     */
    public static ColorStateList newStateColor4Select(final int whiteResId, final int blueResId) {
        final int[][] stateList = new int[][]{new int[]{android.R.attr.state_selected}, new int[0]};
        final int[] colorList = new int[]{getColor(blueResId), getColor(whiteResId)};
        return new ColorStateList(stateList, colorList);
    }

    /**
     * When checked, this shows a rect in blueResId's color. In all other states it shows a rect in
     * colorId's color.
     */
    public static Drawable newStateColorDrawable4Check(final int colorId, final int blueResId) {
        Drawable dra1 = newRect(colorId);
        Drawable dra2 = newRect(blueResId);
        return newStateColorDrawable4Check(dra1, dra2);
    }

    private static Drawable newStateColorDrawable4Check(Drawable dra1, Drawable dra2) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable also picks the first match, so the checked entry must be added before
        // the catch-all empty set or it would never be chosen.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, dra2);//long list 4 short list
        stateListDrawable.addState(new int[0], dra1);
        return stateListDrawable;
    }

    /**
     * Pressed shows a rect in lightGray's color, and any other state shows a rect in whiteResId's
     * color. The same ordering rule applies.
     */
    public static Drawable newStateColorDrawable4Press(final int whiteResId, final int lightGray) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable pressDrawable = newRect(lightGray);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);//long list 4 short list
        stateListDrawable.addState(new int[0], newRect(whiteResId));
        return stateListDrawable;
    }

    /**
     * Both ids are loaded as drawables, so blueResId must name a drawable here. The checked state
     * shows that drawable.
     */
    public static Drawable newStateDrawable4Check(final int drawableResId, final int blueResId) {
        final Context context = getContext();
        Drawable dra1 = ContextCompat.getDrawable(context, drawableResId);
        Drawable dra2 = ContextCompat.getDrawable(context, blueResId);
        return newStateDrawable4Check(dra1, dra2);
    }

    private static Drawable newStateDrawable4Check(Drawable dra1, Drawable dra2) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, dra2);//long list 4 short list
        stateListDrawable.addState(new int[0], dra1);
        return stateListDrawable;
    }

    /**
     * The second drawable shows while pressed, and the first shows otherwise.
     */
    public static Drawable newStateDrawable4Press(final int drawableResId, final int lightGrayResId) {
        final Context context = getContext();
        Drawable dra1 = ContextCompat.getDrawable(context, drawableResId);
        Drawable dra2 = ContextCompat.getDrawable(context, lightGrayResId);
        return newStateDrawable4Press(dra1, dra2);
    }

    /**
     * Takes drawables that are already built. dra1 is the default and dra2 is the pressed one.
     */
    public static Drawable newStateDrawable4Press(Drawable dra1, Drawable dra2) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, dra2);//long list 4 short list
        stateListDrawable.addState(new int[0], dra1);
        return stateListDrawable;
    }

    /**
     * When selected, this shows blueResId's drawable. In any other state it shows drawableResId's
     * drawable.
     */
    public static Drawable newStateDrawable4Select(final int drawableResId, final int blueResId) {
        final Context context = getContext();
        Drawable dra1 = ContextCompat.getDrawable(context, drawableResId);
        Drawable dra2 = ContextCompat.getDrawable(context, blueResId);
        return newStateDrawable4Select(dra1, dra2);
    }

    public static Drawable newStateDrawable4Select(Drawable dra1, Drawable dra2) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, dra2);//long list 4 short list
        stateListDrawable.addState(new int[0], dra1);
        return stateListDrawable;
    }
}
