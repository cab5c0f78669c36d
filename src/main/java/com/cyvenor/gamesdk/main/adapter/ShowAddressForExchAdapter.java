/*
 * BaseAdapter for picking an address during an exchange. Rows show name, phone, district plus
 * address, a selection checkbox, and edit and delete icons. Clicks are forwarded with type 1 for
 * edit, 2 for delete and 4 for the checkbox. The adapter also tracks a selected address. Each time
 * getView draws a row with status 1 it records that address, getCheckAddress returns it, and
 * onDeleteAddress clears it when the deleted id matches. The selection therefore follows the rows
 * actually drawn.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class ShowAddressForExchAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddressInfo> mAddress;
	private OnAddressCardClickListener mListener = null;

	/**
	 * 当前选中的地址信息
	 */
	private volatile AddressInfo  mSelectedAddress;

	private LayoutInflater mInflater;

	private StringBuilder mBuilder;

	public ShowAddressForExchAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}


	/**
	 * Returns null until a status-1 row has been drawn, or after onDeleteAddress cleared it.
	 */
	public AddressInfo getCheckAddress() {
		return mSelectedAddress;
	}

	@Override
	public int getCount() {
		return mAddress != null ? mAddress.size() : 0;
	}

	@Override
	public AddressInfo getItem(int position) {
		// Returns null when no list has been set; otherwise position must be within the list.
		return mAddress == null ? null :  mAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means inflate a new row and find its views once; otherwise reuse the
		// holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_select_address"), parent, false);
			// 收货人名称
			holder.name = (TextView) convertView.findViewById(ResourceIds.getIdId("for_exch_tv_address_info_name"));
			// 收货人联系电话
			holder.phone = (TextView) convertView.findViewById(ResourceIds.getIdId("for_exch_tv_address_info_phone"));
			// 收货人区域信息及详细信息
			holder.detailAddr = (TextView) convertView.findViewById(ResourceIds.getIdId("for_exch_tv_address_info_address"));
			// 是否选中
			holder.cbDefault = (CheckBox) convertView.findViewById(ResourceIds.getIdId("for_exch_cb_select"));
			// 编辑
			holder.ivEdit = (ImageView) convertView.findViewById(ResourceIds.getIdId("for_exch_tv_address_info_edit"));
			// 删除
			holder.ivDelete = (ImageView) convertView.findViewById(ResourceIds.getIdId("for_exch_tv_address_info_delete"));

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
		// Clearing the shared builder keeps the previous row's address out of this one.
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append(districtTmp).append(addressTmp);
		holder.name.setText(name);
		holder.phone.setText(phone);
		holder.detailAddr.setText(mBuilder.toString());
		boolean checked = false;
		// Example: drawing a row with status 1 checks its box and records it as the selected
		// address. A row with status 0 is unchecked and leaves the field unchanged.
		if (address.getStatus() == 1) {
			checked = true;
		}
		// 地址信息
		if(checked) {
			// Non-matching rows never clear the field. An earlier choice remains until another
			// status-1 row is drawn or onDeleteAddress runs.
			mSelectedAddress = address;
		}

		// Set on every call because recycled rows keep the previous checked state.
		holder.cbDefault.setChecked(checked);
		// 点击类型
		holder.cbDefault.setOnClickListener(new MyClickListener(4, address, position));
		holder.ivEdit.setOnClickListener(new MyClickListener(1, address, position));
		holder.ivDelete.setOnClickListener(new MyClickListener(2, address, position));
		return convertView;
	}

	/**
	 * 根据被删除的地址 Id 判断mSelectedAddress是否置为null
	 */
	public void onDeleteAddress(String id) {
		// TextUtils.equals accepts null ids. Example: with "a1" selected, deleting "a1" clears the
		// selection and deleting "b2" keeps it.
		if (null != mSelectedAddress && TextUtils.equals(id, mSelectedAddress.getId())) {
			mSelectedAddress = null;
		}
	}

	/**
	 * @param list 设置数据源顺便刷新列表数据
	 */
	public void setList(List<AddressInfo> list) {
		// Replacing the list leaves mSelectedAddress as it is; it changes again only as rows are
		// drawn or deleted.
		this.mAddress = list;
		notifyDataSetChanged();
	}

	public void setOnClickListener(OnAddressCardClickListener listener) {
		// Passing null stops clicks from being forwarded.
		this.mListener = listener;
	}

	/**
	 * Holds the six child views of a row so recycled rows skip findViewById.
	 */
	class ViewHolder {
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
		 * @param itemKey 1 编辑，2 删除，4 选中
		 * @param addressInfo
		 * @param position
		 */
		void onItemClick(int itemKey, AddressInfo addressInfo, int position);
	}

	/**
	 * An inner class, so it reads the adapter's current mListener when clicked, not the one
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
			if (mListener != null) {
				mListener.onItemClick(clickType, address, position);
			}
		}
	}
}
