/*
 * Bottom-anchored dialog that shows a vertical list of text choices above a separate cancel view,
 * built from resources looked up by name through ResourceIds. Every constructor runs initView,
 * which inflates the layout, finds the root, content, button-group and cancel views, and styles
 * the cancel view. setSingleChoiceItems rebuilds the list on each call: the first and last rows
 * get rounded corners on opposite sides, middle rows are square, and dividers separate the rows.
 * Clicking a row or cancel first dismisses the dialog and then reports the row index or CANCEL to
 * the single listener. onStart fades the root in and slides the content up; dismissWithAnim plays
 * the reverse and closes when the fade ends.
 */
package com.cyvenor.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.ArrayUtils;
import com.cyvenor.gamesdk.util.CompatAPI;
import com.cyvenor.gamesdk.widget.shape.BackgroundCreator;
import com.cyvenor.gamesdk.widget.shape.ImgoRoundRectShape;

/**
 * 底部单选弹窗
 */
public final class CustomBottomDialog extends Dialog {
    /**
     * CANCEL is -1, so callers can tell the cancel view apart from row indices, which run from 0
     * to length minus 1.
     */
    public interface OnSingleChoiceClickListener {
        int CANCEL = -1;

        void onSingleChoiceClicked(View view, int which);
    }

    private View mRootLayout;
    private View mContentLayout;
    /**
     * Copy of the value last given to setCanceledOnTouchOutside; it is false until that method is
     * called, and the root click listener reads it.
     */
    private boolean mCanceledOnTouchOutside;

    private LinearLayout mBtnGroupLayout;
    /**
     * Only one listener is kept; setting a new one replaces the old, and null means clicks just
     * dismiss.
     */
    private OnSingleChoiceClickListener mOnSingleChoiceClickListener;

    public CustomBottomDialog(Context context) {
        // Uses a theme style resolved by name at runtime.
        super(context, ResourceIds.getStyleId("ImgoGameTransparentDialogDimDisable"));
        initView();
    }

    public CustomBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected CustomBottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * which is captured as final, so each row reports its own index even though all rows share
     * this factory.
     */
    private TextView createChoiceItem(final int which, String text) {
        Context context = getContext();
        Resources res = context.getResources();

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(res.getColorStateList(ResourceIds.getColorId("imgo_game_sdk_color_custom_btm_dlg_item")));
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(ResourceIds.getDimenId("imgo_game_sdk_font_36")));
        textView.setGravity(Gravity.CENTER);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (mOnSingleChoiceClickListener != null) {
                    mOnSingleChoiceClickListener.onSingleChoiceClicked(v, which);
                }
            }
        });
        return textView;
    }

    /**
     * Every row has the full width and a fixed height taken from a dimension resource.
     */
    private ViewGroup.LayoutParams createChoiceItemLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("imgo_game_sdk_50_dp"))
        );
    }

    private View createDivider() {
        View divider = new View(getContext());
        // The divider is a plain view whose colour comes from its background; its thickness comes
        // from createDividerLayoutParams.
        divider.setBackgroundResource(ResourceIds.getColorId("imgo_game_sdk_color_eaeaea"));
        return divider;
    }

    private ViewGroup.LayoutParams createDividerLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("imgo_game_sdk_0_5_dp"))
        );
    }

    /**
     * Fill colour of rows and the cancel view at rest; getItemBackgroundColorPress gives the
     * pressed fill.
     */
    private int getItemBackgroundColorNormal() {
        return ContextCompat.getColor(getContext(), ResourceIds.getColorId("imgo_game_sdk_color_ffffff"));
    }

    private int getItemBackgroundColorPress() {
        return ContextCompat.getColor(getContext(), ResourceIds.getColorId("imgo_game_sdk_color_f5f7f9"));
    }

    /**
     * Corner radius in pixels, shared by the cancel view and by the rounded rows.
     */
    private int getItemRoundSize() {
        return getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("imgo_game_sdk_5_dp"));
    }

    private void initView() {
        // Must run before any other method, because every other method relies on the views found
        // here.
        setContentView(ResourceIds.getLayoutId("imgo_game_sdk_dialog_custom_bottom"));

        mRootLayout = findViewById(ResourceIds.getIdId("rootLayout"));
        // A tap on the root view dismisses only when mCanceledOnTouchOutside has been set.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    dismiss();
                }
            }
        });

        mContentLayout = findViewById(ResourceIds.getIdId("contentLayout"));

        mBtnGroupLayout = (LinearLayout) findViewById(ResourceIds.getIdId("btnGroupLayout"));

        updateTvCancel();
    }

    /**
     * Gives the cancel view a state drawable with all corners rounded and wires it to report
     * CANCEL. The cast below requires tvCancel to be a TextView.
     */
    private void updateTvCancel() {
        View cancelView = findViewById(ResourceIds.getIdId("tvCancel"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnSingleChoiceClickListener != null) {
                    mOnSingleChoiceClickListener.onSingleChoiceClicked(v, OnSingleChoiceClickListener.CANCEL);
                }
            }
        });

        int roundSizeN = getItemRoundSize();
        Drawable normalState = new ShapeDrawable(new ImgoRoundRectShape().setFill(true).setRoundSize(roundSizeN).setColor(getItemBackgroundColorNormal()));
        Drawable pressedState = new ShapeDrawable(new ImgoRoundRectShape().setFill(true).setRoundSize(roundSizeN).setColor(getItemBackgroundColorPress()));
        CompatAPI.setBackgroundDrawable(cancelView, BackgroundCreator.newStateDrawable4Press(normalState, pressedState));
        ((TextView) cancelView).setTextColor(ImgoGameApplicationWrapper.getAppContext().getResources().getColor(ResourceIds.getColorId("imgo_game_sdk_color_custom_btm_dlg_item")));
    }

    public void dismissWithAnim() {
        Context context = getContext();

        // Only the fade on the root has a listener, so the dialog closes when the fade ends,
        // whatever the state of the slide on the content.
        Animation animBg = AnimationUtils.loadAnimation(context, ResourceIds.getAnimId("imgo_game_sdk_anim_fade_out"));
        animBg.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls Dialog.dismiss on the outer instance; a bare dismiss here would not
                // resolve inside the anonymous listener.
                CustomBottomDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootLayout.startAnimation(animBg);

        mContentLayout.startAnimation(AnimationUtils.loadAnimation(context, ResourceIds.getAnimId("imgo_game_sdk_anim_slide_out_down")));
    }

    @Override
    protected void onStart() {
        // Runs on every show, so the entry animations replay each time the dialog appears.
        super.onStart();

        Context context = getContext();
        mRootLayout.startAnimation(AnimationUtils.loadAnimation(context, ResourceIds.getAnimId("imgo_game_sdk_anim_fade_in")));
        mContentLayout.startAnimation(AnimationUtils.loadAnimation(context, ResourceIds.getAnimId("imgo_game_sdk_anim_slide_in_up")));
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancelledTouchOutside) {
        // The flag is copied because the root view's click handler, not the base Dialog, decides
        // whether an outside tap closes the dialog.
        super.setCanceledOnTouchOutside(cancelledTouchOutside);
        mCanceledOnTouchOutside = cancelledTouchOutside;
    }

    public void setOnSingleChoiceClickListener(OnSingleChoiceClickListener listener) {
        mOnSingleChoiceClickListener = listener;
    }

    public void setSingleChoiceItems(String items[]) {
        // Existing rows are cleared first, so repeated calls replace the list instead of appending
        // to it. An empty array leaves the group blank.
        mBtnGroupLayout.removeAllViews();
        if (ArrayUtils.isEmpty(items)) {
            return;
        }

        int roundSizeN = getItemRoundSize();
        int colorN = getItemBackgroundColorNormal();
        int colorP = getItemBackgroundColorPress();

        int count = items.length;
        // A single row gets a background rounded on every corner, and this path returns without
        // calling updateTvCancel.
        if (count == 1) {
            TextView item = createChoiceItem(0, items[0]);
            Drawable normalState = new ShapeDrawable(new ImgoRoundRectShape().setFill(true).setRoundSize(roundSizeN).setColor(colorN));
            Drawable pressedState = new ShapeDrawable(new ImgoRoundRectShape().setFill(true).setRoundSize(roundSizeN).setColor(colorP));
            CompatAPI.setBackgroundDrawable(item, BackgroundCreator.newStateDrawable4Press(normalState, pressedState));
            mBtnGroupLayout.addView(item, createChoiceItemLayoutParams());
            return;
        }

        // The top row uses one set of round flags and the bottom row uses the opposite set. Each
        // row's pressed drawable repeats the normal shape with the press colour.
        TextView topItem = createChoiceItem(0, items[0]);
        Drawable topItemBgN = new ShapeDrawable(new ImgoRoundRectShape()
                .setFill(true).setRoundSize(roundSizeN).setColor(colorN).setRoundFlag(true, false, true, false));
        Drawable topItemBgP = new ShapeDrawable(new ImgoRoundRectShape()
                .setFill(true).setRoundSize(roundSizeN).setColor(colorP).setRoundFlag(true, false, true, false));
        CompatAPI.setBackgroundDrawable(topItem, BackgroundCreator.newStateDrawable4Press(topItemBgN, topItemBgP));
        mBtnGroupLayout.addView(topItem, createChoiceItemLayoutParams());
        mBtnGroupLayout.addView(createDivider(), createDividerLayoutParams());

        // Covers indices 1 to count minus 2. For count 2 it runs zero times, giving top, divider,
        // bottom. For count 4 it adds rows 1 and 2, for three dividers in total.
        for (int i = 1, t = count - 1; i < t; i++) {
            TextView item = createChoiceItem(i, items[i]);
            Drawable tmpN = new ShapeDrawable(new ImgoRoundRectShape().setFill(true).setRoundSize(0).setColor(colorN));
            Drawable tmpP = new ShapeDrawable(new ImgoRoundRectShape().setFill(true).setRoundSize(0).setColor(colorP));
            CompatAPI.setBackgroundDrawable(item, BackgroundCreator.newStateDrawable4Press(tmpN, tmpP));
            mBtnGroupLayout.addView(item, createChoiceItemLayoutParams());
            mBtnGroupLayout.addView(createDivider(), createDividerLayoutParams());
        }

        TextView btmItem = createChoiceItem(count - 1, items[count - 1]);
        Drawable btmItemBgN = new ShapeDrawable(new ImgoRoundRectShape().setFill(true).setRoundSize(roundSizeN).setColor(colorN).setRoundFlag(false, true, false, true));
        Drawable btmItemBgP = new ShapeDrawable(new ImgoRoundRectShape().setFill(true).setRoundSize(roundSizeN).setColor(colorP).setRoundFlag(false, true, false, true));
        CompatAPI.setBackgroundDrawable(btmItem, BackgroundCreator.newStateDrawable4Press(btmItemBgN, btmItemBgP));
        mBtnGroupLayout.addView(btmItem, createChoiceItemLayoutParams());

        // Re-applies the cancel view's listener and background after the list is built.
        updateTvCancel();
    }
}
