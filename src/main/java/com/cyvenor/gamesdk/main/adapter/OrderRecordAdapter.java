/*
 * Shows payment orders. Each row holds a sentence built from the account name, product name and
 * paid amount, plus the order id, status and creation time. The account name comes from the user
 * info cache once, when the adapter is built, and is reused for every row. Status "3" shows as
 * success in one color; any other value shows as failure in another. One StringBuilder is shared
 * by all binds and cleared before each.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.OrderRecordInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util2.ViewFinder;

import java.util.List;

public class OrderRecordAdapter extends RecyclerView.Adapter<OrderRecordAdapter.OrderRecordViewHolder> {

	private Context mContext;

	private List<OrderRecordInfo> mDatas;
	/**
	 * Read once in the constructor and never reassigned, so every row uses the same account.
	 */
	private ImgoGameUserInfo mUserInfo;

	/**
	 * Created lazily on the first bind and reused for every later row.
	 */
	private StringBuilder mSB;

	public OrderRecordAdapter(Context context) {
		this.mContext = context;
		mUserInfo = UserInfoCache.getInstance().getUserInfo();
	}

	/**
	 * Returns null when no list has been set; otherwise position must be within the list.
	 */
	public OrderRecordInfo getItem(int position) {
		if (mDatas == null) {
			return null;
		} else {
			return mDatas.get(position);
		}
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public void onBindViewHolder(OrderRecordViewHolder holder, int position) {
		OrderRecordInfo item = getItem(position);
		if (item == null) {
			return;
		}
		if (mSB == null) {
			mSB = new StringBuilder();
		}
		// Without this clear, each row's sentence would be appended after the previous row's text.
		mSB.delete(0, mSB.length());
		// 支付金额，也就是充值金额，单位：分
		int payAmount = item.getAmount();
		// Stays empty when the cache had no user info, so the sentence then has no account name.
		String userName = "";
		if (mUserInfo != null) {
			userName = mUserInfo.getAccount();
		}
		String productName = item.getProductName();
		String orderStatus;
		// TextUtils.equals accepts null, so a null status takes the failure branch. Example: "3"
		// gives the success text, while "1" or null gives the failure text. Both branches set a
		// color because recycled holders keep the last one.
		if (TextUtils.equals("3", item.getStatus())) {
			holder.orderStatus.setTextColor(Color.parseColor("#8e8e8e"));
			orderStatus = "支付成功";
		} else {
			holder.orderStatus.setTextColor(Color.parseColor("#dd0c25"));
			orderStatus = "支付失败";
		}

		holder.orderStatus.setText(orderStatus);
		// The pieces join in order: user label, account, buy label, product, recharge label, the
		// amount through the fen-to-yuan helper, then the yuan suffix.
		mSB.append("用户").append(userName).append("购买").append(productName).append("充值")
				.append(StringUtils.convertFenToYuanAnd2Decimal(payAmount)).append("元。");
		holder.contentTv.setText(mSB.toString());
		// 设置订单号
		holder.orderId.setText(String.format("订单号：%s", item.getOrderId()));
		// 设置支付状态
		holder.orderStatus.setText(orderStatus);
		// 设置订单创建时间
		holder.orderCreateTime.setText(item.getCreateDate());

	}

	@Override
	public OrderRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The layout id is looked up by name each time a new holder is created.
		int itemLayoutId = ResourceIds.getLayoutId("imgo_game_sdk_item_order_record");
		OrderRecordViewHolder holder = new OrderRecordViewHolder(LayoutInflater
				.from(mContext).inflate(itemLayoutId, parent, false));
		return holder;
	}

	/**
	 * 设置数据源
	 */
	public void setDatas(List<OrderRecordInfo> datas) {
		// Replaces the list reference and redraws all rows; null shows none.
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class OrderRecordViewHolder extends RecyclerView.ViewHolder {

		/**
		 * 订单详情
		 */
		TextView contentTv;
		/**
		 * 订单状态
		 */
		TextView orderStatus;
		/**
		 * 订单号
		 */
		TextView orderId;
		/**
		 * 订单创建时间
		 */
		TextView orderCreateTime;


		public OrderRecordViewHolder(View itemView) {
			super(itemView);
			// Views are found once per holder; binds only set text on them.
			contentTv = (TextView) ViewFinder.findView(itemView, "order_record_content");
			orderStatus = (TextView) ViewFinder.findView(itemView, "order_record_status");
			orderId = (TextView) ViewFinder.findView(itemView, "order_id");
			orderCreateTime = (TextView) ViewFinder.findView(itemView, "order_create_time");
		}
	}
}
