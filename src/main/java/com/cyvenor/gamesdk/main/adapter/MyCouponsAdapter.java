/*
 * Binds a list of coupon entities to RecyclerView rows that show name, amount, validity text and
 * an optional status badge. The state value given to the constructor decides whether a badge can
 * appear at all. With 0 the badge is always hidden; otherwise each coupon's status string picks a
 * used or an expired image. Callers supply rows through setDatas, and until then the list counts
 * as empty.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util2.ViewFinder;

import java.util.List;

/**
 * 我的优惠劵适配器
 */
public class MyCouponsAdapter extends RecyclerView.Adapter<MyCouponsAdapter.MyCouponsViewHolder> {

    private Context mContext;
    /**
     * Zero means no row ever shows a status badge; any other value lets onBindViewHolder pick one
     * from each coupon's status.
     */
    private int mCouponState;
    /**
     * Held by reference and null until setDatas is called; getItemCount treats null as zero rows.
     */
    private List<CouponsEntity> mDatas;
    private LayoutInflater mLayoutInflater;

    public MyCouponsAdapter(Context context, int couponsState) {
        this.mContext = context;
        mCouponState = couponsState;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 根据position获取item数据实体对象
     */
    private CouponsEntity getItem(int position) {
        // Returns null only when no list has been set; otherwise position must lie within the
        // list.
        if (mDatas == null) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyCouponsViewHolder holder, int position) {
        CouponsEntity item = getItem(position);
        if (item == null) {
            return;
        }
        holder.couponsNameTv.setText(item.getName());
        // The remit amount goes through the shared money helper from StringUtils, the same one the
        // order list uses.
        holder.couponsValueTv.setText(StringUtils.convertFenToYuanAnd2Decimal(item.getAmountRemit()));
        holder.startStopTimeTv.setText(item.getValidDateStr());
        // Example: with a nonzero state, USED or LOCKED shows the used image and EXPIRED shows the
        // overdue image, each returning early. NORMAL or any other status falls through to the
        // line that hides the badge.
        if (mCouponState != 0) {
            holder.couponsStateIv.setVisibility(View.VISIBLE);
            if (TextUtils.equals(item.getStatus(), CouponsEntity.CouponsStatus.USED.stringValue()) || TextUtils.equals(item.getStatus(),
                    CouponsEntity.CouponsStatus.LOCKED.stringValue())) {
                holder.couponsStateIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_coupons_used"));
                // Returning here keeps the badge visible; without it the final line would hide it
                // again.
                return;
            } else if (TextUtils.equals(item.getStatus(), CouponsEntity.CouponsStatus.EXPIRED.stringValue())) {
                holder.couponsStateIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_coupons_overdue"));
                return;
            } else if (TextUtils.equals(item.getStatus(), CouponsEntity.CouponsStatus.NORMAL.stringValue())) {
                // 其余状态不显示标记
            }
        }
        // Reached when the state is 0 or no status branch returned. Holders are recycled, so the
        // badge must be hidden explicitly or a previous row's badge would stay on screen.
        holder.couponsStateIv.setVisibility(View.GONE);
    }

    @Override
    public MyCouponsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        MyCouponsViewHolder holder = new MyCouponsViewHolder(mLayoutInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_my_coupons"), parent, false));
        return holder;
    }

    /**
     * 设置数据源
     */
    public void setDatas(List<CouponsEntity> datas) {
        // notifyDataSetChanged rebinds every visible row; passing null empties the list.
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    class MyCouponsViewHolder extends RecyclerView.ViewHolder {

        TextView couponsNameTv, couponsValueTv, startStopTimeTv;
        ImageView couponsStateIv;

        MyCouponsViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder, so later binds never search the view
            // tree.
            couponsNameTv = (TextView) ViewFinder.findView(itemView, "coupons_name");
            couponsValueTv = (TextView) ViewFinder.findView(itemView, "coupons_value");
            startStopTimeTv = (TextView) ViewFinder.findView(itemView, "coupons_start_stop_time");
            couponsStateIv = (ImageView) ViewFinder.findView(itemView, "coupons_state");
        }
    }
}
