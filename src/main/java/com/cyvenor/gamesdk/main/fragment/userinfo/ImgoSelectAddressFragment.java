/*
 * Shows the user's shipping addresses so one can be chosen for redeeming a physical gift, whose id
 * comes from the "presentsId" argument. On data init it asks the host presenter for the address
 * list; the presenter answers through the callback methods, which refill the shared mDatas list,
 * hand it to the adapter and switch between the empty-state button and the list container. Card
 * clicks from the adapter are routed by mListener to editing (delegated to the hosting activity),
 * deletion after a confirm dialog, or setting a default address. The exchange button sends the
 * checked address with the gift id, and on success the fragment reports RESULT_OK and triggers a
 * back press on the host.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoAddressManageActivity;
import com.cyvenor.gamesdk.main.adapter.ShowAddressForExchAdapter;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.params.ExchangePresentsParams;
import com.cyvenor.gamesdk.main.params.UpdateAddressParams;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * description：选择收货地址的界面
 */

public class ImgoSelectAddressFragment extends ImgoAddressFragmentBase implements AddressContract.ExchangeCallback {

    public static final String TAG = "ImgoSelectAddressFragment";

    private TextView mAddNewAddressForEmpty;
    private TextView mAddNewAddressForBottom;
    private TextView mExchangeTv;
    private ShowAddressForExchAdapter mAdapter;
    private ListView mAddressListView;
    private View mListViewContainer;

    /**
     * The same list instance is passed to the adapter through setList and is changed in place by
     * the callbacks and by the set-default action.
     */
    private List<AddressInfo> mDatas;
    /**
     * Index into mDatas of the card the delete dialog was last opened for; -1 until a dialog has
     * been opened.
     */
    private int mDelPosition = -1;
    /**
     * Stays null when the fragment has no arguments, and is sent as is in the exchange request.
     */
    private String mPresentsId;

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Created before the load request so the list callbacks always have a list to fill.
        mDatas = new ArrayList<>();

        if (getArguments() != null) {
            mPresentsId = getArguments().getString("presentsId");
        }

        AddressPresenter presenter = getHostPresenter();
        if (null != presenter) {
            // Without a network the list is never requested, so neither the empty view nor the
            // list is toggled here.
            if (!checkNetwork()) {
                return;
            }

            // The result comes back through onRequestAddressListSuccess.
            presenter.loadAddressList(UserInfoCache.getInstance().getUnionId());
        }
    }

    @Override
    protected void onInitializeUI(View aRootView, Bundle savedInstanceState) {
        mAddNewAddressForEmpty = (TextView) findViewByName("tv_select_address_add_for_empty");
        mAddNewAddressForEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null opens the editor for a new address rather than an existing one.
                showEditAddressFragment(null);
            }
        });

        mAddNewAddressForBottom = (TextView) findViewByName("tv_select_address_add_for_bottom");
        mAddNewAddressForBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditAddressFragment(null);
            }
        });

        mExchangeTv = (TextView) findViewByName("tv_select_address_exchange");
        mExchangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @FastClickIntercept
            public void onClick(View v) {
                exchangeEntityPresents();
            }
        });

        mListViewContainer = findViewByName("list_view_container");

        mAddressListView = (ListView) findViewByName("lv_select_address_adsList");
        mAdapter = new ShowAddressForExchAdapter(getActivity());
        // mListener turns the adapter's card actions into edit, delete or set-default handling.
        mAdapter.setOnClickListener(mListener);
        mAddressListView.setAdapter(mAdapter);

    }

    @Override
    public void onDelAddressSuccess(List<AddressInfo> aAddrList) {
        // The view fields are null until onInitializeUI has run, so a result arriving earlier is
        // dropped.
        if (mDatas != null && mAdapter != null && mAddNewAddressForEmpty != null && mListViewContainer != null) {
            // Reads the deleted entry from the old list before it is cleared, because after the
            // replacement the stored index no longer points at that entry.
            if (mDelPosition != -1 && mDatas.get(mDelPosition) != null) {
                mAdapter.onDeleteAddress(mDatas.get(mDelPosition).getId());
            }
            mDatas.clear();
            // The server's list replaces the local one wholesale.
            mDatas.addAll(aAddrList);
            mAdapter.setList(mDatas);

            if (mDatas.isEmpty()) {
                mAddNewAddressForEmpty.setVisibility(View.VISIBLE);
                mListViewContainer.setVisibility(View.GONE);
            } else {
                mAddNewAddressForEmpty.setVisibility(View.GONE);
                mListViewContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestAddressListSuccess(List<AddressInfo> aAddrList) {
        if (mAdapter != null && mDatas != null && mAddNewAddressForEmpty != null && mListViewContainer != null) {
            // Appends rather than replaces; on the first load the list is the empty one created in
            // onInitializeData.
            mDatas.addAll(aAddrList);
            mAdapter.setList(mDatas);

            if (mDatas.isEmpty()) {
                mAddNewAddressForEmpty.setVisibility(View.VISIBLE);
                mListViewContainer.setVisibility(View.GONE);
            } else {
                mAddNewAddressForEmpty.setVisibility(View.GONE);
                mListViewContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo aInfo) {

    }



    @Override
    public void onExchangeEntityPresentsSuccess() {
        // No result data is attached; the caller only learns that the exchange succeeded.
        setHostActivityResult(Activity.RESULT_OK, null);
        ToastUtil.showToastShort("兑换成功,可到我的礼品查看");
        callHostActivityOnBackPressed();
    }

    @NetworkCheck
    final void exchangeEntityPresents() {
        if (null == mAdapter) {
            return;
        }

        // The adapter keeps track of which card is checked; null means nothing has been chosen
        // yet.
        AddressInfo checkAddress = mAdapter.getCheckAddress();
        if (null == checkAddress) {
            ToastUtil.showToastShort("请先选择收货地址");
            return;
        }

        final AddressPresenter presenter = getHostPresenter();
        if (null == presenter) {
            return;
        }

        // Copies the recipient fields from the checked card, so the request reflects that card's
        // current local values.
        ExchangePresentsParams params = new ExchangePresentsParams();
        params.unionId = UserInfoCache.getInstance().getUnionId();
        params.address = checkAddress.getAddress();
        params.name = checkAddress.getName();
        params.phone = checkAddress.getPhone();
        params.presentsId = mPresentsId;

        presenter.exchangePresents(params);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_select_address";
    }

    /**
     * A null address means "add new"; nothing happens unless the host activity is an
     * ImgoAddressManageActivity that is not finishing.
     */
    private void showEditAddressFragment(AddressInfo aAddress){
        if (null == getHostAct()) {
            return;
        }

        Activity act = getHostAct().hostActivity();
        if (null == act || act.isFinishing()) {
            return;
        }

        if (act instanceof ImgoAddressManageActivity) {
            ((ImgoAddressManageActivity) act).showEditAddress(aAddress);
        }
    }

    private ShowAddressForExchAdapter.OnAddressCardClickListener mListener = new ShowAddressForExchAdapter.OnAddressCardClickListener() {
        @Override
        public void onItemClick(int action, AddressInfo aAddress, int position) {
            // Action codes other than 1, 2 and 4 fall through the switch and are ignored.
            switch (action) {
                // edit
                case 1:
                    showEditAddressFragment(aAddress);
                    break;

                // delete
                case 2:
                    // Delete is offered only while the list holds at least one address.
                    if (mDatas != null && mDatas.size() > 0) {
                        showDelConfirmDialog(aAddress, position);
                    }
                    break;

                // set as default; status 1 is default, 2 is normal
                case 4:
                    // Already the default, so only the cards are redrawn and no request is sent.
                    if (1 == aAddress.getStatus()) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // The local status changes before the update request goes out, so the
                        // request carries status 1 and the UI does not wait for the server.
                        aAddress.setStatus(1);
                        updateDefaultAddress(aAddress);

                        // Every other entry is demoted by id; for example with A as default and B
                        // and C normal, choosing C leaves C at 1 and A and B at 2.
                        if ((mDatas != null) && (mDatas.size() > 0)) {
                            for (AddressInfo info : mDatas) {
                                // TextUtils.equals also treats two null ids as equal, so an entry
                                // with a null id is not demoted when the chosen id is null too.
                                if (!TextUtils.equals(info.getId(), aAddress.getId())) {
                                    info.setStatus(2);
                                }
                            }
                        }
                        mAdapter.setList(mDatas);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private void showDelConfirmDialog(final AddressInfo aAddrInfo, int position) {
        // Stored before the dialog appears so onDelAddressSuccess can find the entry; cancelling
        // leaves the value in place.
        mDelPosition = position;
        final ImgoCommonDialog dialog = new ImgoCommonDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setContent("确认要删除这条地址吗？");
        dialog.setCancelable(true);
        // The dialog is dismissed before the delete request is sent.
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
                delAddress(aAddrInfo);
            }
        });

        dialog.setLeftButton(ResourceIds.getStringId("imgo_game_sdk_string_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
            }
        });

        // The dialog is built in any case but shown only while the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    @NetworkCheck
    private void delAddress(final AddressInfo info) {
        final AddressPresenter presenter = getHostPresenter();
        if (null == presenter) {
            return;
        }

        if (null == info) {
            return;
        }

        // The refreshed list arrives through onDelAddressSuccess.
        presenter.deleteAddress(info.getId());
    }

    @NetworkCheck
    private void updateDefaultAddress(final AddressInfo info) {
        final AddressPresenter presenter = getHostPresenter();
        if (null == presenter) {
            return;
        }

        if (null == info) {
            return;
        }

        // The full record is sent along with the new status, not just the status field.
        UpdateAddressParams params = new UpdateAddressParams();
        params.unionId = UserInfoCache.getInstance().getUnionId();
        params.id = info.getId();
        params.name = info.getName();
        params.phone = info.getPhone();
        params.postcode = info.getPostcode();
        params.address = info.getAddress();
        params.district = info.getDistrict();
        params.status = info.getStatus();

        presenter.updateAddress(params);

    }
}
