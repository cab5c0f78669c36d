/*
 * BaseAdapter for a list of shipping addresses. Each row shows name, phone, district plus detail
 * address, a default checkbox, and edit and delete icons. Rows are recycled through convertView,
 * with a ViewHolder kept in the view's tag. Each control gets a MyClickListener that carries a
 * click type (1 edit, 2 delete, 3 default), the address and its position, and forwards them to the
 * registered listener. The adapter itself changes no data; the caller reacts to clicks and passes
 * a new list to setList.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.List;

public class ShowAddressAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AddressInfo> mAddress;
	/**
	 * Null until setOnClickListener is called; clicks made while it is null are dropped.
	 */
	private OnAddressCardClickListener mListener = null;

	/**
	 * One builder shared by all rows, created on first use and cleared before each row.
	 */
	private StringBuilder mBuilder;

	/**
	 * Caches the six child views of an inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView name;
		TextView phone;
		TextView detailAddr;
		CheckBox cbDefault;
		ImageView ivEdit;
		ImageView ivDelete;
	}

	/**
	 * 地址卡片点击事件
	 *
	 */
	public interface OnAddressCardClickListener {
		/**
		 * @param itemKey 1 编辑，2 删除，3 默认地址
		 * @param addressInfo
		 * @param position
		 */
		void onItemClick(int itemKey, AddressInfo addressInfo, int position);
	}

	public ShowAddressAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mAddress == null ? 0 : mAddress.size();
	}

	@Override
	public AddressInfo getItem(int position) {
		// No null check here: only call this with a position below getCount, after setList has
		// supplied a list.
		return mAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row that must be inflated and have its views found;
		// otherwise the holder comes from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_display_address"), parent, false);
			// 收货人名称
			holder.name = (TextView) convertView.findViewById(ResourceIds.getIdId("tv_address_info_name"));
			// 收货人联系电话
			holder.phone = (TextView) convertView.findViewById(ResourceIds.getIdId("tv_address_info_phone"));
			// 收货人区域信息及详细信息
			holder.detailAddr = (TextView) convertView.findViewById(ResourceIds.getIdId("tv_address_info_address"));
			// 默认地址状态
			holder.cbDefault = (CheckBox) convertView.findViewById(ResourceIds.getIdId("cb_default_address"));
			// 编辑
			holder.ivEdit = (ImageView) convertView.findViewById(ResourceIds.getIdId("tv_address_info_edit"));
			// 删除
			holder.ivDelete = (ImageView) convertView.findViewById(ResourceIds.getIdId("tv_address_info_delete"));
			// The else branch reads the holder back from this tag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AddressInfo address = getItem(position);
		if (address == null) {
			return convertView;
		}
		String name = address.getName();
		String phone = address.getPhone();
		// 详细地址
		String addressTmp = address.getAddress();
		// 区域信息
		String districtTmp = address.getDistrict();
		if (mBuilder == null) {
			mBuilder = new StringBuilder();
		}
		// Example: district "A" and address "B" give "AB", with no separator between the two
		// parts.
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append(districtTmp).append(addressTmp);
		holder.name.setText(name);
		holder.phone.setText(phone);
		holder.detailAddr.setText(mBuilder.toString());
		boolean checked = false;
		// Only status 1 checks the box; 0 or any other value leaves it unchecked. The box is set
		// on every call because rows are recycled.
		if (address.getStatus() == 1) {
			checked = true;
		}
		holder.cbDefault.setChecked(checked);
		// 点击类型
		holder.cbDefault.setOnClickListener(new MyClickListener(3, address, position));
		holder.ivEdit.setOnClickListener(new MyClickListener(1, address, position));
		holder.ivDelete.setOnClickListener(new MyClickListener(2, address, position));
		return convertView;
	}

	/**
	 * @param list 设置数据源顺便刷新列表数据
	 */
	public void setList(List<AddressInfo> list) {
		// Keeps the list by reference and redraws; null gives zero rows.
		this.mAddress = list;
		notifyDataSetChanged();
	}

	public void setOnClickListener(OnAddressCardClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * An inner class, so it reads the adapter's current mListener at click time, not the one
	 * present at bind time.
	 */
	private class MyClickListener implements View.OnClickListener {

		private int clickType;
		private AddressInfo address;
		private int position;

		public MyClickListener(int clickType, AddressInfo address, int position) {
			this.clickType = clickType;
			this.address = address;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Clicks before a listener is set are ignored.
			if (mListener != null) {
				mListener.onItemClick(clickType, address, position);
			}
		}
	}
}
