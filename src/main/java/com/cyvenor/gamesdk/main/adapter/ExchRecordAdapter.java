/*
 * Shows exchange records in a RecyclerView. Each row has an icon, a name, a detail link and one
 * action text whose label and click depend on the record. Records of type "SW" show a status text
 * taken from getStatus, and statuses 3 or 4 open logistics. All other types show their code from
 * getExt1 with a copy action. Clicks are not handled here but passed to an OnEventListener set
 * through setOnEventListener, and each click checks that listener for null first. putTextIntoClip
 * copies text to the system clipboard and shows a toast.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util2.ViewFinder;

import java.util.List;

public class ExchRecordAdapter extends RecyclerView.Adapter<ExchRecordAdapter.ExchRecordViewHolder> {
    private List<ExchangeRecordInfo> mDatas;

    private Context mContext;

    private OnEventListener mListener;

    public ExchRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null when no list has been set; onBindViewHolder then leaves the row as it is.
     */
    private ExchangeRecordInfo getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(ExchRecordViewHolder holder, int position) {
        final ExchangeRecordInfo item = getItem(position);
        if (item == null) return;
        // "SW" records have no code to show, so the code line is hidden and the action text
        // reports the record's status instead.
        if (TextUtils.equals(item.getType(), "SW")) {
            holder.exchangedGiftCode.setVisibility(View.GONE);
            // a recycled holder may still carry another item's listener
            holder.exchangedGiftLook.setOnClickListener(null);
            // Status mapping: "1" shows awaiting review and "2" shows awaiting shipping, both with
            // no click. "3" or "4" shows the logistics text with a click. Any other value clears
            // the text and leaves no click.
            if (TextUtils.equals(item.getStatus(), "1")) {//待审核
                holder.exchangedGiftLook.setText("等待审核");
            } else if (TextUtils.equals(item.getStatus(), "2")) {
                holder.exchangedGiftLook.setText("等待发货");
            } else if (TextUtils.equals(item.getStatus(), "3") || TextUtils.equals(item.getStatus(), "4")) {
                holder.exchangedGiftLook.setText("查看物流");
                holder.exchangedGiftLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) mListener.onExpressInfoEvent(item);
                    }
                });
            } else {
                holder.exchangedGiftLook.setText("");
            }
        } else {
            // Other record types get a copy action. The code view is made visible again because a
            // recycled holder may have hidden it while showing an "SW" record.
            holder.exchangedGiftLook.setText("复制");
            holder.exchangedGiftLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) mListener.onCopyCDKEvent(item);
                }
            });
            holder.exchangedGiftCode.setVisibility(View.VISIBLE);
            holder.exchangedGiftCode.setText(item.getExt1());
        }
        // The detail link is wired on every row, whatever the type. It captures the final item, so
        // the click refers to the record of this bind.
        holder.exchangedGiftDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) mListener.onOpenPresentsDetail(item);
            }
        });
        ImageLoader.loadImageWithoutPrefix(mContext, holder.exchangedGiftImgIv, item.getIcon());
        holder.exchangedGiftName.setText(item.getName());
    }

    @Override
    public ExchRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is looked up by name at run time through ResourceIds.
        int layoutId = ResourceIds.getLayoutId("imgo_game_sdk_item_my_gift");
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ExchRecordViewHolder(view);
    }

    /**
     * Does nothing for null or empty text. Otherwise it puts the text on the clipboard under the
     * label "GiftCode" and shows a short toast. The clipboard service comes from the given
     * context, while the toast uses the adapter's own context.
     */
    public void putTextIntoClip(Context context, String copyText) {
        if (TextUtils.isEmpty(copyText)) return;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("GiftCode", copyText);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(mContext, "礼包码已经复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    public void setDatas(List<ExchangeRecordInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the three row actions. Each one receives the record that was bound to the row
     * when the click was wired.
     */
    public interface OnEventListener {
        void onExpressInfoEvent(ExchangeRecordInfo exchangeRecordInfo);

        void onCopyCDKEvent(ExchangeRecordInfo exchangeRecordInfo);

        void onOpenPresentsDetail(ExchangeRecordInfo exchangeRecordInfo);
    }

    static class ExchRecordViewHolder extends RecyclerView.ViewHolder {

        ImageView exchangedGiftImgIv;
        TextView exchangedGiftName;
        TextView exchangedGiftCode;
        TextView exchangedGiftDetail;
        TextView exchangedGiftLook;

        /**
         * Views are found once per holder by their id names through ViewFinder, so binds only set
         * content and listeners.
         */
        ExchRecordViewHolder(View itemView) {
            super(itemView);
            exchangedGiftImgIv = (ImageView) ViewFinder.findView(itemView, "iv_gift_icon");
            exchangedGiftName = (TextView) ViewFinder.findView(itemView, "tv_gift_name");
            exchangedGiftCode = (TextView) ViewFinder.findView(itemView, "tv_gift_code");
            exchangedGiftDetail = (TextView) ViewFinder.findView(itemView, "tv_go_gift_detail");
            exchangedGiftLook = (TextView) ViewFinder.findView(itemView, "tv_gift_look");
        }
    }
}
