/*
 * Lets the user pick one coupon for a payment and returns the choice through the activity result.
 * A caller starts it with open(), passing the current selection and the coupon list as extras.
 * onInitializeData appends a "no coupon" entry, flags the matching entry as selected and passes
 * the list to the adapter, while onInitializeUI builds the title bar, the confirm button and the
 * list. Item clicks move the selected flag and mSelectedCoupon, and confirm returns
 * mSelectedCoupon under KEY_SELECTED_COUPONS with RESULT_OK.
 */
package com.cyvenor.gamesdk.main.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.OnPayCouponsAdapter;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.ArrayList;

public class ImgoOnPayCouponsActivity extends BaseDialogActivity implements View.OnClickListener, OnPayCouponsAdapter.OnItemClickListener {

    public static final String KEY_SELECTED_COUPONS = "out_selected_coupons"; // 外部传过来的选择的（外部必传）
    /**
     * Both open() overloads pass this request code to startActivityForResult, so callers compare
     * against it in onActivityResult.
     */
    public static final int REQUEST_CODE = 100;
    private static final String KEY_COUPONS_LIST = "coupons_list"; // 优惠券列表key（外部必传）

    /**
     * Id of the entry appended to every list. A returned coupon with this id means the user chose
     * to pay without a coupon, so callers must check the id before using the result as a real
     * coupon.
     */
    public static final String NO_SELECTED_COUPONS_ID = "no_selected_coupons_id";// 不选优惠券的ID
    public static final String NO_SELECTED_COUPONS_NAME = "不使用代金券";// 不选优惠券的name

    private ImgoGameSDKBar mBar;

    private TextView mConfirmTv;

    private RecyclerView mCouponsRecycler;
    private OnPayCouponsAdapter mAdapter;

    private ArrayList<CouponsEntity> mCouponsList;

    /**
     * The entry currently chosen. When the passed id matched, onInitializeData points this at the
     * list's own object, so changes to its flag show up in the list.
     */
    private CouponsEntity mSelectedCoupon;

    /**
     * 打开代金券（需要activity调用）
     *
     * @param activity
     */
    public static void open(final Activity activity, CouponsEntity selected, ArrayList<CouponsEntity> list) {
        Intent intent = new Intent(activity, ImgoOnPayCouponsActivity.class);
        intent.putExtra(KEY_COUPONS_LIST, list);
        intent.putExtra(KEY_SELECTED_COUPONS, selected);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 打开代金券（需要fragment调用）
     *
     * @param fragment
     */
    public static void open(final Fragment fragment, CouponsEntity selected, ArrayList<CouponsEntity> list) {
        // The result goes to the fragment's own onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), ImgoOnPayCouponsActivity.class);
        intent.putExtra(KEY_COUPONS_LIST, list);
        intent.putExtra(KEY_SELECTED_COUPONS, selected);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_on_pay_coupon";
    }

    @FastClickIntercept
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.getIdId("tv_coupons_confirm")) {
            // This may be the "no coupon" sentinel rather than a real coupon.
            confirmAndFinish(mSelectedCoupon);
        }
    }

    private void confirmAndFinish(CouponsEntity selected) {
        Intent data = new Intent();
        data.putExtra(KEY_SELECTED_COUPONS, selected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // A bad or mismatched extra is only logged. The fields keep whatever was read before the
        // failure, and a null list is replaced below.
        try {
            mSelectedCoupon = intent.getParcelableExtra(KEY_SELECTED_COUPONS);
            mCouponsList = intent.getParcelableArrayListExtra(KEY_COUPONS_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mCouponsList == null) {
            mCouponsList = new ArrayList<>();
        }

        // 在代金券列表最后插入“不使用代金券”的选项
        CouponsEntity noSelectedCoupons = new CouponsEntity(NO_SELECTED_COUPONS_ID, NO_SELECTED_COUPONS_NAME);
        // The sentinel is always last, so the list is never empty, even when no coupons were
        // passed.
        mCouponsList.add(noSelectedCoupons);

        if (mSelectedCoupon != null) {
            // 如果外部传过来的选择项为空，那么默认选中 “不使用代金券”
            for (CouponsEntity coupon : mCouponsList) {
                // Matching is by coupon id, not by object identity: a passed coupon with id "c2"
                // selects the list's own "c2" object. If no id matches, nothing is flagged and
                // mSelectedCoupon stays the passed object.
                if (TextUtils.equals(coupon.getCouponId(), mSelectedCoupon.getCouponId())) {
                    coupon.setSelected(true);
                    mSelectedCoupon = coupon;
                    break;
                }
            }
        } else {
            mSelectedCoupon = noSelectedCoupons;
            noSelectedCoupons.setSelected(true);
        }

        // The list reaches the adapter here only if onInitializeUI has already created it.
        if (mAdapter != null) {
            mAdapter.setDatas(mCouponsList);
        }
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mBar = findViewByName("igsb_on_pay_coupon_titleBar");
        mBar.setTitle("代金券");
        mBar.setComponentVisible(ImgoGameSDKBar.ComponentID.CLOSE, false);
        mBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int component) {
                switch (component) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        // Both paths end without setResult, so the caller receives
                        // RESULT_CANCELED. The close icon is hidden above in any case.
                        onBackPressed();
                        break;
                }
            }
        });

        mConfirmTv = findViewByName("tv_coupons_confirm");
        mConfirmTv.setOnClickListener(this);

        mCouponsRecycler = findViewByName("rv_coupons_coupons_list");
        mAdapter = new OnPayCouponsAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mCouponsRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCouponsRecycler.setAdapter(mAdapter);
    }

    /**
     * Single-choice selection. With A selected, clicking B flags B, clears A and the sentinel, and
     * makes B the value that confirm returns. Clicking the entry that is already selected only
     * refreshes the list, and entries that share B's id stay flagged.
     */
    @Override
    public void onItemClick(CouponsEntity couponsEntity) {
        if (couponsEntity != null && mAdapter != null) {
            mSelectedCoupon = couponsEntity;
            if (!couponsEntity.isSelected()) {
                couponsEntity.setSelected(true);
                if (mCouponsList != null && mCouponsList.size() > 0) {
                    for (CouponsEntity mData : mCouponsList) {
                        if (!TextUtils.equals(mData.getCouponId(), couponsEntity.getCouponId())) {
                            mData.setSelected(false);
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
