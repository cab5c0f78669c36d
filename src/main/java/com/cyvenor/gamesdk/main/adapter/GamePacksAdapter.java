/*
 * Lists game gift packs in a RecyclerView. Each row has an icon, a name, a content text and one
 * action text. The action reads "领取" while the pack has no code and "复制" once getCode is not
 * blank. Tapping it, like tapping the whole row, is passed to an OnEventListener rather than
 * handled here. setDatas supplies the list and triggers a full redraw. setOnItemClickListener sets
 * the listener, which may stay null because every click checks it.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.GamePacksInfo;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util2.ViewFinder;

import java.util.List;

public class GamePacksAdapter extends RecyclerView.Adapter<GamePacksAdapter.GamePacksViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<GamePacksInfo> mDatas;
    private OnEventListener mListener;

    public GamePacksAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns null when no list is set, which makes onBindViewHolder skip the row.
     */
    private GamePacksInfo getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The position is declared final so the action click can report it. It is the position at bind
     * time.
     */
    @Override
    public void onBindViewHolder(GamePacksViewHolder holder, final int position) {
        final GamePacksInfo item = getItem(position);
        if (item == null) return;
        ImageLoader.loadImage(mContext, holder.gamePacksIconIv, item.getIcon());
        // A TextView with marquee ellipsizing scrolls only while selected, so the name is marked
        // selected on every bind.
        holder.gamePacksNameTv.setSelected(true);
        holder.gamePacksNameTv.setText(item.getName());
        holder.gamePacksContentTv.setText(item.getContent());
        // A code that StringUtils.isBlank judges blank gives "领取". Any other code gives "复制", so
        // the same view serves both actions.
        holder.convertTv.setText(StringUtils.isBlank(item.getCode()) ? "领取" : "复制");
        // Both listeners are replaced on every bind, so a recycled holder never keeps the previous
        // item's callbacks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) mListener.onShowDetail(item);
            }
        });
        holder.convertTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is sent along with the item, so the listener knows which row
                // was tapped.
                if (null != mListener) mListener.onExchange(item, position);
            }
        });
    }

    @Override
    public GamePacksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = ResourceIds.getLayoutId("imgo_game_sdk_item_game_packs");
        View view = mInflater.inflate(layoutId, parent, false);
        return new GamePacksViewHolder(view);
    }

    public void setDatas(List<GamePacksInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnEventListener listener) {
        mListener = listener;
    }

    public interface OnEventListener {
        void onShowDetail(GamePacksInfo gamePacksInfo);
        /**
         * onExchange receives the row position captured when the row was bound, not one looked up
         * at click time.
         */
        void onExchange(GamePacksInfo gamePacksInfo, int position);
    }

    static class GamePacksViewHolder extends RecyclerView.ViewHolder {
        public ImageView gamePacksIconIv;
        public TextView gamePacksNameTv;
        public TextView gamePacksContentTv;
        public TextView gamePacksCostTv;
        public TextView convertTv;

        /**
         * Looks up the row's views once by id name through ViewFinder and keeps them for every
         * later bind.
         */
        public GamePacksViewHolder(View itemView) {
            super(itemView);
            gamePacksIconIv = (ImageView) ViewFinder.findView(itemView, "subitem_giftBag_icon");
            gamePacksNameTv = (TextView) ViewFinder.findView(itemView, "subitem_giftBag_name");
            gamePacksContentTv = (TextView) ViewFinder.findView(itemView, "subitem_giftBag_content");
            gamePacksCostTv = (TextView) ViewFinder.findView(itemView, "subitem_giftBag_cost");
            convertTv = (TextView) ViewFinder.findView(itemView, "subitem_giftBag_convert");
        }
    }
}
