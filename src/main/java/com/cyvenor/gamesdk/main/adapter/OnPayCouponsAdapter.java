/*
 * Lists coupons as rows with a name and a checkbox whose checked state comes from each entity's
 * selected flag. A tap on the row or on the checkbox only forwards that row's entity to the
 * registered listener. The adapter never writes the selected flag itself. A change therefore lasts
 * across rebinds only if the listener updates the entities and refreshes the rows, for example
 * through setDatas.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.List;

public class OnPayCouponsAdapter extends RecyclerView.Adapter<OnPayCouponsAdapter.OnPayCouponsViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CouponsEntity> mDatas;
    /**
     * Optional; while null, taps reach no one.
     */
    private OnItemClickListener mListener;

    public OnPayCouponsAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * item点击时通知监听器更新选中状态
     */
    private void updateChecked(final CouponsEntity couponsEntity) {
        // Taps that happen before setOnItemClickListener is called are ignored.
        if (mListener != null) {
            mListener.onItemClick(couponsEntity);
        }
    }

    /**
     * 根据position获取item数据实体bean
     */
    public CouponsEntity getItem(int position) {
        // Public so callers can read the entity at a position; returns null only when no list has
        // been set.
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
    public void onBindViewHolder(OnPayCouponsViewHolder holder, int position) {
        final CouponsEntity item = getItem(position);
        if (item == null) {
            return;
        }

        holder.couponsNameTv.setText(item.getName());
        // Set on every bind because holders are recycled; the checkbox shows the entity's flag as
        // it is at bind time.
        holder.selectedState.setChecked(item.isSelected());
        // Both the row and the checkbox get a listener, so a tap on either reaches the same
        // callback. Each listener captures this bind's entity and is replaced on the next bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateChecked(item);
            }
        });
        holder.selectedState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateChecked(item);
            }
        });
    }

    @Override
    public OnPayCouponsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row and the parent's
        // layout params still apply.
        OnPayCouponsViewHolder holder = new OnPayCouponsViewHolder(mLayoutInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_pay_coupon"), parent, false));
        return holder;
    }

    /**
     * 设置数据源
     */
    public void setDatas(List<CouponsEntity> datas) {
        // Keeps the caller's list by reference and redraws all rows; null gives zero rows.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Passing null removes the listener, after which taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public class OnPayCouponsViewHolder extends RecyclerView.ViewHolder {
        public TextView couponsNameTv;
        public CheckBox selectedState;

        public OnPayCouponsViewHolder(View itemView) {
            super(itemView);
            // Ids are resolved through ResourceIds and looked up once, when the holder is created.
            couponsNameTv = (TextView) itemView.findViewById(ResourceIds.getIdId("tv_coupons_name"));
            selectedState = (CheckBox) itemView.findViewById(ResourceIds.getIdId("tv_coupons_check_state"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CouponsEntity item);
    }
}
