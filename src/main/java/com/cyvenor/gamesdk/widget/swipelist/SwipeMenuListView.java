/*
 * Wraps the caller's adapter so that each list row becomes a SwipeRow: the adapter's view at full
 * width, with a strip of menu buttons laid out past its right edge. A sideways drag scrolls the
 * row left by up to the menu's width, which brings the buttons into view. onInterceptTouchEvent
 * records where each gesture starts and which row it hit, and onTouchEvent turns a sideways drag
 * into row scrolling. Only one row is tracked as open, in mOpenRow.
 */
package com.cyvenor.gamesdk.widget.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left under a horizontal swipe to show the menu that the
 * SwipeMenuCreator builds for them. A tap on a menu button reports the row position and button
 * index, then closes the row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;

    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * How far in pixels a finger must travel before a drag can count as a swipe.
     */
    private final int mTouchSlop;

    /**
     * Where the last ACTION_DOWN happened; each move is measured from this point.
     */
    private float mDownX;

    private float mDownY;

    private boolean mSwiping;

    private SwipeRow mTouchRow;

    /**
     * The row left scrolled to its full menu width by the last release, or null.
     */
    private SwipeRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception sees every down before the rows do, so the start point and row are recorded
        // here even when a child goes on to handle the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Off the rows pointToPosition returns -1, which makes the child index fall out of
            // range; getChildAt then returns null and mTouchRow stays null.
            View child = getChildAt(position - getFirstVisiblePosition());
            mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
            // A touch on any row other than the open one snaps that open row shut at once.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.scrollTo(0, 0);
                mOpenRow = null;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchRow == null || mTouchRow.getMenuWidth() == 0) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A swipe starts only when horizontal travel is past the slop and greater than
                // vertical travel: with a slop of 16, moving 20 px sideways and 5 px down
                // qualifies, but 20 px sideways and 30 px down is left to ListView.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // A copy of the event sent as ACTION_CANCEL makes ListView give up its own
                    // press or scroll handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // The drag is measured from where the row stood at the down. With a 300 px
                    // menu, a closed row dragged 120 px left (dx = -120) scrolls to 120. An open
                    // row dragged 500 px right is clamped to 0.
                    int start = mTouchRow == mOpenRow ? mTouchRow.getMenuWidth() : 0;
                    int x = (int) Math.max(0, Math.min(mTouchRow.getMenuWidth(), start - dx));
                    mTouchRow.scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    // On release the row snaps to the nearer end: with a 300 px menu, scrollX 151
                    // opens it and 150 closes it.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2;
                    mTouchRow.scrollTo(open ? mTouchRow.getMenuWidth() : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    mSwiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onMenuButtonClicked(SwipeRow row, int index) {
        // The row is closed, and mOpenRow cleared if it was this row, before the listener runs.
        row.scrollTo(0, 0);
        if (mOpenRow == row) {
            mOpenRow = null;
        }
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    /**
     * A row: the adapter's own view at full width, with the menu buttons laid out just right of it.
     */
    private final class SwipeRow extends ViewGroup {

        /**
         * Built once when the row is created; a recycled row keeps its menu, so SwipeMenuCreator
         * runs once per row object, not once per position.
         */
        final SwipeMenu menu;

        final LinearLayout menuView;

        View content;

        int position;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final SwipeMenuItem item = menu.getMenuItems().get(i);
                final int index = i;
                ImageView button = new ImageView(context);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClicked(SwipeRow.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        /**
         * Recomputed from the items on every call; 0 when the creator added none, and onTouchEvent
         * then leaves the row unswipeable.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void setContent(View view) {
            // When the adapter hands back the same recycled view, nothing changes. Otherwise the
            // new view replaces the old one at index 0, ahead of the menu strip.
            if (content == view) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            addView(view, 0, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                // A fixed height in the layout params is used exactly. MATCH_PARENT and
                // WRAP_CONTENT are negative, so the content picks its own height, which becomes
                // the row's height.
                int lh = content.getLayoutParams().height;
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        lh >= 0 ? MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = content.getMeasuredHeight();
            }
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (content != null) {
                content.layout(0, 0, r - l, content.getMeasuredHeight());
            }
            // The strip sits just past the row's right edge and comes into view only as scrollX
            // moves the row left: a 1080 px row with a 300 px menu places it from 1080 to 1380.
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /**
     * Wraps each view of the caller's adapter in a SwipeRow holding the menu built for it.
     */
    private final class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            View content;
            // A recycled row is scrolled shut and its old content is offered to the wrapped
            // adapter as convertView.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                row.scrollTo(0, 0);
                content = mAdapter.getView(position, row.content, parent);
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
                content = mAdapter.getView(position, null, parent);
            }
            row.setContent(content);
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * View types are passed through, so ListView only hands back a SwipeRow from a position of
         * the same type, and its content suits the wrapped adapter as convertView.
         */
        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
