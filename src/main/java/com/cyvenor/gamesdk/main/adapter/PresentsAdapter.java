/*
 * Binds gift items to RecyclerView rows that show an icon, a name and a point cost. A tap on a row
 * is reported to a listener with the item and the position it was bound at. Icons are loaded
 * through the shared ImageLoader from each item's icon value. Data comes in through setData, which
 * replaces the list and redraws every row.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util2.ViewFinder;

import java.util.List;

public class PresentsAdapter extends RecyclerView.Adapter<PresentsAdapter.PresentsViewHolder> {

    private Context mContext;

    private List<PresentsInfo> mDatas;

    /**
     * Set only by a non-null argument, so once registered it cannot be cleared through
     * setOnItemClickListener.
     */
    private OnItemClickListener mListener;

    public PresentsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 根据position位置获取item对象
     */
    private PresentsInfo getItem(int position) {
        // Returns null only when no list has been set; otherwise position must be within the list.
        if (null == mDatas) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(PresentsViewHolder holder, final int position) {
        final PresentsInfo itemInfo = getItem(position);
        if (itemInfo == null) {
            return;
        }

        // The cost is turned into a String first. A number passed straight to setText(int) would
        // be read as a string resource id.
        holder.mGiftCostTv.setText(String.valueOf(itemInfo.getIntegral()));
        ImageLoader.loadImageWithoutPrefix(mContext, holder.mGiftImageIv, itemInfo.getIcon());
        holder.mGiftNameTv.setText(itemInfo.getName());
        // The click listener captures this bind's item and position. If the list changes without a
        // rebind, a tap reports the position from the last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onItemClick(itemInfo, position);
                }
            }
        });
    }

    @Override
    public PresentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can add the row itself.
        return new PresentsViewHolder(LayoutInflater.from(mContext).inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_gift"), parent, false));
    }

    /**
     * 设置数据源
     */
    public void setData(List<PresentsInfo> list) {
        // Keeps the caller's list by reference; null gives zero rows.
        mDatas = list;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        // A null argument is ignored and leaves the current listener in place.
        if (listener != null) {
            mListener = listener;
        }
    }

    /**
     * Static, so holders do not reference the adapter.
     */
    static class PresentsViewHolder extends RecyclerView.ViewHolder {

        /**
         * 礼品
         */
        ImageView mGiftImageIv;
        /**
         * 礼品名称
         */
        TextView mGiftNameTv;
        /**
         * 礼品积分
         */
        TextView mGiftCostTv;

        PresentsViewHolder(View itemView) {
            super(itemView);
            mGiftCostTv = (TextView) ViewFinder.findView(itemView, "tv_gift_cost");
            mGiftImageIv = (ImageView) ViewFinder.findView(itemView, "iv_gift_icon");
            mGiftNameTv = (TextView) ViewFinder.findView(itemView, "tv_gift_name");
            // Selected TextViews are what lets marquee scrolling run when the layout uses that
            // ellipsize mode; this is set once per holder.
            mGiftNameTv.setSelected(true);
            mGiftCostTv.setSelected(true);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(PresentsInfo info, int pos);
    }
}
