/*
 * Shows messages in a list. Each row has a title, a creation date, the content and a read or
 * unread icon chosen from getStatus. setList supplies the list and triggers a redraw. With no list
 * the adapter reports no rows and getItem returns null. Row views are recycled through a holder
 * kept in each row's tag.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.MessageInfo;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    private List<MessageInfo> mMessageList;

    public MessageAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return mMessageList == null ? null : mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The four child views are found once, when a row is inflated, and cached in the holder.
        // Reused rows read them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_message"), parent, false);
            viewHolder.msgTitle = (TextView) convertView.findViewById(ResourceIds.getIdId("tv_msg_title"));
            viewHolder.msgUpdateTime = (TextView) convertView.findViewById(ResourceIds.getIdId("tv_update_time"));
            viewHolder.msgContent = (TextView) convertView.findViewById(ResourceIds.getIdId("tv_msg_content"));
            viewHolder.msgReadTag = (ImageView) convertView.findViewById(ResourceIds.getIdId("iv_icon_read"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All four texts are set on every bind, so a recycled row shows nothing left over from the
        // previous message.
        final MessageInfo messageInfo = mMessageList.get(position);
        String title = messageInfo.getTitle();
        String content = messageInfo.getContent();
        String createDate = messageInfo.getCreateDate();
        String status = messageInfo.getStatus();
        viewHolder.msgTitle.setText(title);
        viewHolder.msgUpdateTime.setText(createDate);
        viewHolder.msgContent.setText(content);
        // Only the exact string "0" counts as unread. Any other status, including null or "1",
        // shows the read icon. Both branches set an image, so a recycled row never keeps the
        // previous message's icon.
        if(!"0".equals(status)) {
            viewHolder.msgReadTag.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_message_readed"));
        }else {
            viewHolder.msgReadTag.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_message_unread"));
        }
        return convertView;
    }

    /**
     * The list is kept by reference. After an item's status changes, calling setList again or
     * notifyDataSetChanged refreshes the icons.
     */
    public void setList(List<MessageInfo> list) {
        this.mMessageList = list;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView msgTitle;
        TextView msgUpdateTime;
        TextView msgContent;
        ImageView msgReadTag;
    }
}
