/*
 * Feeds a list of address entries to a list or spinner widget, with one TextView per row showing
 * the entry's getN() text. The owner hands the list in through setList, which replaces the
 * reference and asks the widget to redraw. Until setList is called, the adapter reports zero rows.
 * Rows are recycled through a view holder kept in each row's tag.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied. Null means no data, so getCount returns 0 and getItem returns
     * null.
     */
    private List<LocalAddressInfo.LocalAddressItemInfo> mList;

    public AddressAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        if (mList == null) return 0;
        else return mList.size();
    }

    @Override
    public LocalAddressInfo.LocalAddressItemInfo getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalAddressViewHolder viewHolder;
        // A row is inflated only when the widget has none to reuse. Its TextView lookup is cached
        // in the tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new LocalAddressViewHolder();
            convertView = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_spinner_common"), parent, false);
            viewHolder.addressText = (TextView) convertView.findViewById(ResourceIds.getIdId("tv_address_text"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalAddressViewHolder) convertView.getTag();
        }
        final String address = mList.get(position).getN();
        viewHolder.addressText.setText(address);
        return convertView;
    }

    /**
     * Because the list is kept as passed, later changes to it show up on the next redraw.
     */
    public void setList(List<LocalAddressInfo.LocalAddressItemInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    static class LocalAddressViewHolder {
        TextView addressText;
    }
}
