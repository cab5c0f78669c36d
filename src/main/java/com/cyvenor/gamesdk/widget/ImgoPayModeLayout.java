/*
 * Grid that shows one tappable item per supported pay mode and reports the tapped mode string to
 * an OnModeClickedListener. setColumnNum must set a positive column count before setModeList is
 * called. setModeList copies the non-null type strings, drops the old children and requests
 * layout. onMeasure creates the children lazily through setupChildView and records the largest
 * child width and height. onLayout then places the visible children row by row, each centred in a
 * cell that is the measured width divided by the column count across and the tallest child high,
 * with mRowDivideHeight between rows. destroy drops the listener and the list.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.thirdparty.pay.PayModeUI;
import com.cyvenor.gamesdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ImgoPayModeLayout extends ViewGroup implements PayModeUI.ImgoPayModeView {

    private static final String TAG = "ImgoPayModeLayout";

    // model
    private List<String> mModeList;
    // config
    private int mColumnNum;

    /**
     * Largest measured size among the visible children, reset and recomputed on each measure;
     * onLayout places nothing while either value is zero.
     */
    private int mMaxWidthGrid;
    private int mMaxHeightGrid;
    /**
     * Vertical gap between rows, read once from a dimension resource.
     */
    private int mRowDivideHeight;

    private PayModeUI.OnModeClickedListener mOnModeClickedListener;

    public ImgoPayModeLayout(Context context) {
        this(context, null);
    }

    public ImgoPayModeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoPayModeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRowDivideHeight = context.getResources()
                .getDimensionPixelSize(ResourceIds.getDimenId("imgo_game_sdk_20_dp"));
    }

    private List<View> getVisibleChildViewList() {
        int childCount = getChildCount();
        if (childCount <= 0) {
            // Returns null rather than an empty list when there are no children, so callers check
            // for both.
            return null;
        }

        List<View> list = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() == VISIBLE) {
                list.add(child);
            }
        }

        return list;
    }

    /**
     * 创建 grid item view.
     */
    @SuppressWarnings("SameParameterValue")
    private View inflateGridView(int iconResId, int textResId) {
        // Inflated with no parent, so the item gets default layout params when addView attaches
        // it.
        View view = inflate(getContext(), ResourceIds.getLayoutId("imgo_game_sdk_item_pay_grid"), null);

        // icon
        ImageView iconImg = view.findViewById(ResourceIds.getIdId("ivImage"));
        // text
        TextView textText = view.findViewById(ResourceIds.getIdId("tvTitle"));
        iconImg.setImageResource(iconResId);
        textText.setText(textResId);

        return view;
    }

    private View inflateGridView(final String mode) {
        if (mode == null) {
            return null;
        }

        int resIconId = 0;
        int resTextId = 0;
        // Only "aliapp" and "wxwap" produce an item; any other string returns null and is skipped,
        // so the grid can hold fewer items than mModeList.
        switch (mode){
            case "aliapp":
                resIconId = ResourceIds.getDrawableId("imgo_game_sdk_icon_alipay");
                resTextId = ResourceIds.getStringId("imgo_game_sdk_pay_mode_ali");
                break;
            case "wxwap":
                resIconId = ResourceIds.getDrawableId("imgo_game_sdk_icon_wxpay");
                resTextId = ResourceIds.getStringId("imgo_game_sdk_pay_mode_wechat");
                break;
            default:
                return null;
        }
        View view =  inflateGridView(resIconId, resTextId);

        // The field is read at tap time, so a listener set after the items exist still applies,
        // and after destroy taps do nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnModeClickedListener != null) {
                    mOnModeClickedListener.onClicked(mode);
                }
            }
        });
        view.setTag(mode);

        return view;
    }

    private boolean isLayoutEmpty(boolean checkData) {
        // Because && binds tighter than ||, the child check applies only when checkData is true;
        // onMeasure passes false because it is the caller that creates the children.
        if (mColumnNum <= 0 || mModeList == null || mModeList.isEmpty() || checkData && getChildCount() <= 0) {
            return true;
        }

        return false;
    }


    private boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }


    /**
     * 初始化布局
     */
    private void setupChildView() {
        // 遍历数据并inflate子view
        int initCount = getChildCount();
        // Children are built only while none exist, so a later measure pass adds nothing once the
        // children exist. setModeList removes all children before a new list is used.
        if (initCount > 0) {
            return;
        }
        int totalCount = mModeList.size();
        for (int i = 0; i < totalCount; i++) {
            View child = inflateGridView(mModeList.get(i));
            if (child != null) {
                addView(child);
            }
        }
    }


    /**
     * UI销毁时需要及时清空实例，确保其被gc回收
     */
    @Override
    public void destroy() {
        mOnModeClickedListener = null;
        if (mModeList != null) {
            mModeList.clear();
            mModeList = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.e(TAG, "onLayout begin");
        if (isLayoutEmpty(true)) {
            return;
        }

        if (mMaxWidthGrid <= 0 || mMaxHeightGrid <= 0) {
            return;
        }

        List<View> list = getVisibleChildViewList();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Each column gets an equal share of the width: for example, a width of 600 with 2 columns
        // gives dW 300, and a 200-wide child in column 1 spans from 300 + 50 = 350 to 550.
        int dW = getMeasuredWidth() / mColumnNum;

        int totalCount = list.size();
        for (int i = 0; i < totalCount; i++) {
            View child = list.get(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (w <= 0 || h <= 0) {
                continue;
            }

            // 横向定位
            int col = i % mColumnNum;
            int left = col * dW + (dW - w) / 2;
            int right = left + w;
            // 纵向定位
            int row = i / mColumnNum;
            // Each row is mMaxHeightGrid plus the gap: with a tallest item of 120, a gap of 40 and
            // 2 columns, a 100-high child at index 3 is in row 1 with top 160 + 10 = 170.
            int top = row * (mMaxHeightGrid + mRowDivideHeight) + (mMaxHeightGrid - h) / 2;
            int bottom = top + h;

            child.layout(left, top, right, bottom);
        }

        LogUtil.e(TAG, "onLayout end");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String tip = "onMeasure";

        LogUtil.e(TAG, tip + " begin");

        // This sets a default measured size, which is kept whenever one of the early returns below
        // is taken.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mMaxWidthGrid = 0;
        mMaxHeightGrid = 0;

        if (isLayoutEmpty(false)) {
            LogUtil.e(TAG, tip + " isLayoutEmpty(false)");
            return;
        }

        // Creates the items on the first measure after setModeList, because removeAllViews left
        // none.
        setupChildView();

        List<View> list = getVisibleChildViewList();
        if (list == null || list.isEmpty()) {
            LogUtil.e(TAG, tip + " list == null || list.isEmpty()");
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width <= 0 || height <= 0) {
            return;
        }

        // 遍历获取最大的item的宽高
        for (View child : list) {
            // Children are measured with this view's own specs, so any single child may claim the
            // full offered size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            mMaxWidthGrid = Math.max(mMaxWidthGrid, child.getMeasuredWidth());
            mMaxHeightGrid = Math.max(mMaxHeightGrid, child.getMeasuredHeight());
        }

        // 设置自己的最大宽高
        int count = list.size();
        // Ceiling division: 3 items in 2 columns gives 1 + 1 = 2 rows, so the height is twice the
        // tallest item plus one gap.
        int linesCount = count / mColumnNum + (count % mColumnNum != 0 ? 1 : 0);
        int myWidth = width;
        int myHeight = mMaxHeightGrid * linesCount + (linesCount - 1) * mRowDivideHeight;
        // Width always takes the offered size; height takes the offered size only under EXACTLY
        // and otherwise uses the content height, even under an AT_MOST bound.
        setMeasuredDimension(myWidth, MeasureSpec.EXACTLY == heightMode ? height : myHeight);

        LogUtil.e(TAG, tip + " end");
    }

    @Override
    public void setColumnNum(int columnNum) {
        if (columnNum < 0) {
            columnNum = 0;
        }

        // No re-measure is requested here, so a new count is used on the next measure or applied
        // to the next setModeList.
        if (mColumnNum == columnNum) {
            return;
        }

        mColumnNum = columnNum;
    }

    @Override
    public void setModeList(List<PayModeInfo> list) {
        String tip;

        LogUtil.e(TAG, "is MainThread : " + (Looper.myLooper() == Looper.getMainLooper()));

        // Returns early when there are no columns, or when both the new and the current lists are
        // empty; an empty list passed while items are shown falls through and clears them.
        if (mColumnNum <= 0 || isListEmpty(list) && isListEmpty(mModeList)) {
            tip = "setModeList mColumnNum <= 0 || isListEmpty(modeList) && isListEmpty(mModeList) ";
            LogUtil.e(TAG, tip);
            return;
        }

        if (mModeList != null) {
            mModeList.clear();
            mModeList = null;

            // Old children must be removed, because setupChildView builds items only when there
            // are none.
            removeAllViews();
        }

        if (isListEmpty(list)) {
            tip = "(isListEmpty(modeList)";
            LogUtil.e(TAG, tip);
            return;
        }

        mModeList = new ArrayList<>();
        int totalCount = list.size();
        PayModeInfo l;
        String mode;
        for (int i = 0; i < totalCount; i++) {
            l = list.get(i);
            if (l == null) {
                continue;
            }

            mode = l.getType();
            if (mode == null) {
                continue;
            }

            // Duplicate strings are kept, and each one gets its own item.
            mModeList.add(mode);
        }
        if (mModeList.isEmpty()) {
            tip = "mModeList.isEmpty()";
            LogUtil.e(TAG, tip);
            return;
        }

        LogUtil.e(TAG, "invalidate begin");
        // Triggers a new measure pass, which is where the children for mModeList are created.
        requestLayout();
        tip = "invalidate end";
        LogUtil.e(TAG, tip);

    }

    @Override
    public void setOnModeClickedListener(PayModeUI.OnModeClickedListener listener) {
        mOnModeClickedListener = listener;
    }

}
