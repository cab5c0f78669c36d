/*
 * Shows common questions as expandable rows. Each row has a title that is always visible, a sub
 * title that is shown or hidden, and an arrow rotated 90 degrees when open and 0 when closed. The
 * open state lives in each CommonQuestionInfo as isHideSub, so it survives row recycling. getView
 * reads that flag on every bind, and a row click flips it. setCommonQuestionInfos supplies the
 * list; until it is called the adapter has no rows.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.CommonQuestionInfo;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.List;

public class CommonQuestionAdapter extends BaseAdapter {

    private List<CommonQuestionInfo> mCommonQuestionInfos;
    private LayoutInflater mInflater;
    private Context mContext;

    public CommonQuestionAdapter(Context mContext) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mCommonQuestionInfos == null ? 0 : mCommonQuestionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommonQuestionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout and its child ids are resolved by name at run time through ResourceIds.
            // They are looked up only when a new row is inflated.
            convertView = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_common_question"), parent, false);
            viewHolder.title = (TextView) convertView.findViewById(ResourceIds.getIdId("txt_title"));
            viewHolder.subTitle = (TextView) convertView.findViewById(ResourceIds.getIdId("txt_sub_title"));
            viewHolder.ivArrow = (ImageView) convertView.findViewById(ResourceIds.getIdId("img_arrow"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommonQuestionInfo commonQuestionInfo = mCommonQuestionInfos.get(position);
        viewHolder.title.setText(commonQuestionInfo.getTitle());
        viewHolder.subTitle.setText(commonQuestionInfo.getSubTitle());
        // A recycled row takes the open or closed state of the item it now shows.
        viewHolder.subTitle.setVisibility(commonQuestionInfo.isHideSub() ? View.GONE : View.VISIBLE);
        // Rotation 0 means collapsed and 90 means expanded. For example, isHideSub true hides the
        // sub title and leaves the arrow at 0.
        viewHolder.ivArrow.setRotation(commonQuestionInfo.isHideSub() ? 0 : 90);
        // The click listener is built inside getView and needs a final reference to this row's
        // holder.
        final ViewHolder finalViewHolder = viewHolder;
        // A new listener is attached on every bind, so a click always acts on the item the row now
        // shows, not the one it showed before recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag on the data object, not only on the views, is what keeps the
                // state when the row scrolls away and comes back.
                commonQuestionInfo.setHideSub(!commonQuestionInfo.isHideSub());
                if (commonQuestionInfo.isHideSub()) {
                    finalViewHolder.subTitle.setVisibility(View.GONE);
                    finalViewHolder.ivArrow.setRotation(0);
                } else {
                    finalViewHolder.subTitle.setVisibility(View.VISIBLE);
                    finalViewHolder.ivArrow.setRotation(90);
                }
                // The views are updated directly above. The list is then redrawn so every row
                // rebinds from the stored flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setCommonQuestionInfos(List<CommonQuestionInfo> commonQuestionInfos) {
        this.mCommonQuestionInfos = commonQuestionInfos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView title;
        TextView subTitle;
        ImageView ivArrow;
    }
}
