/*
 * Shows the steps of a shipment as a vertical timeline in a RecyclerView, one ExpressItemInfo per
 * row with its station text and its time. Row style depends on position. The first row is orange
 * with size-14 text and a yellow arrow; later rows are dark with size-12 text and a gray arrow.
 * The connecting line is hidden only on the last row. Colors and sizes are read once in the
 * constructor and shared by every bind, and setData supplies the list.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ExpressItemInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util2.ViewFinder;

import java.util.List;

public class LogisticsInfoAdapter extends RecyclerView.Adapter<LogisticsInfoAdapter.LogisticsInfoViewHolder> {

    private List<ExpressItemInfo> mDatas;

    private Context mContext;

    private float mMaxTextSize;
    private float mMinTextSize;

    private int mColorOrange;
    private int mColorBlack;

    public LogisticsInfoAdapter(Context context) {
        this.mContext = context;
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this is 14 and the
        // next is 12. TextView.setTextSize(float) then reads these numbers as sp.
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, mContext.getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12, mContext.getResources().getDisplayMetrics());
        // Both colors are resolved once, from the application resources through
        // ImgoGameApplicationWrapper rather than from the passed context.
        mColorOrange = ImgoGameApplicationWrapper.getResources().getColor(ResourceIds.getColorId("imgo_game_sdk_color_orange"));
        mColorBlack = ImgoGameApplicationWrapper.getResources().getColor(ResourceIds.getColorId("imgo_game_sdk_color_303030"));
    }

    private ExpressItemInfo getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(LogisticsInfoViewHolder holder, int position) {
        // Without a list there is nothing to style or fill, so the holder is left as it was.
        if (mDatas == null) return;
        // With a single row it is both first and last: yellow arrow, no line. Its text gets the
        // first-row orange 14sp style.
        if (mDatas.size() == 1) {
            holder.nodeName.setTextColor(mColorOrange);
            holder.nodeDesc.setTextColor(mColorOrange);
            holder.nodeName.setTextSize(mMaxTextSize);
            holder.nodeDesc.setTextSize(mMaxTextSize);
            holder.arrowIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_logistics_arrow_yellow"));
            holder.lineView.setVisibility(View.GONE);
        } else {
            // With two or more rows, position 0 gets the highlighted style and keeps its line so
            // it joins the next row.
            if (position == 0) {
                holder.nodeName.setTextColor(mColorOrange);
                holder.nodeDesc.setTextColor(mColorOrange);
                holder.nodeName.setTextSize(mMaxTextSize);
                holder.nodeDesc.setTextSize(mMaxTextSize);
                holder.itemView.postInvalidate();
                holder.arrowIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_logistics_arrow_yellow"));
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                // With 3 rows, for example, position 2 is last and gets a gray arrow with no line.
                // Position 1 is in the middle and gets a gray arrow with the line shown.
                if (position == mDatas.size() - 1) {
                    holder.arrowIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_logistics_arrow_gray"));
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.arrowIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_logistics_arrow_gray"));
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                // Every row after the first resets its color and size, so a holder recycled from
                // position 0 loses the orange 14 style.
                holder.nodeName.setTextColor(mColorBlack);
                holder.nodeDesc.setTextColor(mColorBlack);
                holder.nodeName.setTextSize(mMinTextSize);
                holder.nodeDesc.setTextSize(mMinTextSize);
            }
        }
        // Styling happens before this check, so a null entry still gets its arrow and line, but
        // its texts are not replaced.
        final ExpressItemInfo item = getItem(position);
        if (item == null) return;
        holder.nodeName.setText(item.getAcceptStation());
        holder.nodeDesc.setText(item.getAcceptTime());
    }

    @Override
    public LogisticsInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = ResourceIds.getLayoutId("imgo_game_sdk_item_logistics_info");
        // With a null parent, the layout attributes on the row's root are not applied when
        // inflating.
        return new LogisticsInfoViewHolder(LayoutInflater.from(mContext).inflate(layoutId, null));
    }

    /**
     * The list is kept by reference, and the whole timeline is redrawn because row styles depend
     * on the list size.
     */
    public void setData(List<ExpressItemInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    static class LogisticsInfoViewHolder extends RecyclerView.ViewHolder {

        ImageView arrowIv;
        View lineView;
        TextView nodeName;
        TextView nodeDesc;

        LogisticsInfoViewHolder(View itemView) {
            super(itemView);
            arrowIv = (ImageView) ViewFinder.findView(itemView, "iv_logistics_info_arrow");
            lineView = ViewFinder.findView(itemView, "v_logistics_info_line");
            nodeName = (TextView) ViewFinder.findView(itemView, "tv_logistics_info_status");
            nodeDesc = (TextView) ViewFinder.findView(itemView, "tv_logistics_info_desc");
        }
    }
}
