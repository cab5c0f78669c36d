/*
 * Shows the cached user's saved addresses in a list and lets them add, edit, delete or choose a
 * default one. Requests go through the host's AddressPresenter, keyed by the cached union id.
 * Results come back through the AddressListCallback methods, which fill mDatas, pass it to the
 * adapter and switch between the empty prompt and the list container. Card taps arrive through
 * mListener with a type code: edits and adds go to the host ImgoAddressManageActivity, deletes go
 * through a confirmation dialog, and a new default changes local statuses before the server
 * answers. After a failed request, mResyncing drives a single reload so the cards match the stored
 * data again.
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
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoAddressManageActivity;
import com.cyvenor.gamesdk.main.adapter.ShowAddressAdapter;
import com.cyvenor.gamesdk.main.params.UpdateAddressParams;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;

import java.util.ArrayList;
import java.util.List;

public class ImgoDisplayAddressFragment extends ImgoAddressFragmentBase implements
        AddressContract.AddressListCallback{
    public static final String TAG = "ImgoDisplayAddressFragment";
    private ListView mAddressListView;
    private List<AddressInfo> mDatas;
    private ShowAddressAdapter mAdapter;
    private View mAddressListContainer;
    private View mEmptyView;
    private TextView mAddBtn;
    /**
     * Holds the position of the card whose delete dialog was last opened; it stays -1 until the
     * first delete tap.
     */
    private int mDelPosition = -1;
    /**
     * Set only when a failure starts a reload, and cleared by the next list success or the next
     * failure, so a run of failures causes at most one reload.
     */
    private boolean mResyncing = false;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_display_address";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mDatas = new ArrayList<>();
        // Only sends the request; the list is filled later in onRequestAddressListSuccess.
        allAddress();
    }

    @Override
    protected void onInitializeUI(View view, Bundle savedInstanceSate) {
        mAddressListContainer = findViewByName("ll_display_address_list_container");
        mAddressListView = (ListView) findViewByName("lv_display_address_adsList");
        mEmptyView = findViewByName("tv_display_address_add_for_empty");
        // Both the empty-state prompt and the bottom button pass null, so the editor opens with no
        // existing address, while a card edit passes the tapped address.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @FastClickIntercept
            public void onClick(View v) {
                showEditAddressFragment(null);
            }
        });
        mAddBtn = (TextView) findViewByName("tv_display_address_add_for_bottom");
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @FastClickIntercept
            public void onClick(View v) {
                showEditAddressFragment(null);
            }
        });
        mAdapter = new ShowAddressAdapter(getActivity());
        mAdapter.setOnClickListener(mListener);
        mAddressListView.setAdapter(mAdapter);
    }

    @NetworkCheck
    private void allAddress() {
        AddressPresenter presenter = getHostPresenter();
        if (presenter != null) {
            // Without a presenter nothing is requested and the shown list stays as it is.
            presenter.loadAddressList(UserInfoCache.getInstance().getUnionId());
        }
    }

    @NetworkCheck
    private void updateDefaultAddress(AddressInfo addressInfo){
        AddressPresenter presenter = getHostPresenter();
        if (presenter == null) return;
        if (addressInfo == null) return;
        // Every field is copied from the card; status is already 1 here because the listener sets
        // it before calling this method.
        UpdateAddressParams params = new UpdateAddressParams();
        params.unionId = UserInfoCache.getInstance().getUnionId();
        params.id = addressInfo.getId();
        params.name = addressInfo.getName();
        params.phone =  addressInfo.getPhone();
        params.postcode = addressInfo.getPostcode();
        params.address = addressInfo.getAddress();
        params.district = addressInfo.getDistrict();
        params.status = addressInfo.getStatus();
        presenter.updateAddress(params);
    }

    // click types: 1 = edit, 2 = delete, 3 = set as default; status 1 = default, 2 = not default
    private ShowAddressAdapter.OnAddressCardClickListener mListener =
            new ShowAddressAdapter.OnAddressCardClickListener() {
                @Override
                public void onItemClick(int type, AddressInfo addressInfo, int position) {
                    switch (type){
                        case 1:
                            showEditAddressFragment(addressInfo);
                            break;
                        case 2:
                            // No dialog opens when the local list is empty, for example after a
                            // tap on a card that is no longer held.
                            if (mDatas == null || mDatas.size() <= 0) return;
                            showDelConfirmDialog(addressInfo,  position);
                            break;
                        case 3:
                            // Tapping the current default sends no request and only redraws the
                            // cards.
                            if (addressInfo.getStatus() == 1){
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                            // This must come before updateDefaultAddress so the request carries
                            // status 1. The other cards are then set to 2 without waiting for the
                            // server. Example: with A(1), B(2), C(2), tapping C sets C to 1, sends
                            // the request, then sets A and B to 2.
                            addressInfo.setStatus(1);
                            updateDefaultAddress(addressInfo);
                            if (mDatas != null && mDatas.size() > 0){
                                for (AddressInfo info : mDatas) {
                                    // Cards are matched by id, not by object, and TextUtils.equals
                                    // counts two null ids as equal.
                                    if (TextUtils.equals(info.getId(),addressInfo.getId())){
                                        continue;
                                    }
                                    info.setStatus(2);
                                }
                            }
                            mAdapter.setList(mDatas);
                            mAdapter.notifyDataSetChanged();
                            break;
                        default:break;
                    }
                }
    };

    private void showDelConfirmDialog(final AddressInfo addressInfo, int position) {
        mDelPosition = position;
        final ImgoCommonDialog tipsDialog = new ImgoCommonDialog(getActivity());
        tipsDialog.setTitle("提示");
        tipsDialog.setContent("确认要删除这条地址吗？");
        tipsDialog.setCancelable(true);
        tipsDialog.setRightButton(
                ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInterfaceHelper.dismiss(tipsDialog);
                        delAddress(addressInfo);
                    }
                });
        tipsDialog.setLeftButton(ResourceIds.getStringId("imgo_game_sdk_string_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInterfaceHelper.dismiss(tipsDialog);
            }
        });
        // The dialog is built and the position recorded either way, but it is shown only while the
        // activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            tipsDialog.show();
        }
    }

    @NetworkCheck
    private void delAddress(AddressInfo addressInfo) {
        AddressPresenter presenter = getHostPresenter();
        if (presenter == null) return;
        if (addressInfo == null) return;
        // The server's remaining list comes back through onDelAddressSuccess.
        presenter.deleteAddress(addressInfo.getId());
    }

    @Override
    public void onRequestAddressListSuccess(List<AddressInfo> addressInfos) {
        // These checks drop a result that arrives before the views and the list are set up.
        if (mAdapter == null) return;
        if (mDatas == null) return;
        if (mAddressListContainer == null) return;
        if (mEmptyView == null) return;
        // This appends to the existing contents, except when reloading after a failed request,
        // where it clears first. The delete callback below clears first and
        // replaces the list with the server's result.
        if (mResyncing) {
            mResyncing = false;
            mDatas.clear();
        }
        // Example: after a failed default change with three cards, the flag is true, so the list
        // is cleared and refilled with the server's three cards instead of growing to six.
        mDatas.addAll(addressInfos);
        mAdapter.setList(mDatas);
        // An empty result shows the add prompt and hides the list container; any other result does
        // the reverse.
        if (mDatas.isEmpty()){
            mEmptyView.setVisibility(View.VISIBLE);
            mAddressListContainer.setVisibility(View.GONE);
        }else {
            mEmptyView.setVisibility(View.GONE);
            mAddressListContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NetworkCheck
    public void onDelAddressSuccess(List<AddressInfo> addressInfos) {
        if (mDatas == null) return;
        if (mAdapter == null) return;
        if (mAddressListContainer == null) return;
        if (mEmptyView == null) return;
        // Unlike a list load, a delete result always replaces the whole local list.
        mDatas.clear();
        mDatas.addAll(addressInfos);
        mAdapter.setList(mDatas);
        if (mDatas.isEmpty()){
            mEmptyView.setVisibility(View.VISIBLE);
            mAddressListContainer.setVisibility(View.GONE);
        }else {
            mEmptyView.setVisibility(View.GONE);
            mAddressListContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        // The host activity shows the message. Reload once so local cards match the stored state
        // again.
        if (!mResyncing && mDatas != null && !mDatas.isEmpty()) {
            mResyncing = true;
            allAddress();
        } else {
            mResyncing = false;
        }
    }

    final void showEditAddressFragment(AddressInfo info) {
        // Each check returns without any message, so the editor opens only when the host activity
        // is a live ImgoAddressManageActivity.
        if (getHostAct() == null) return;
        Activity activity = getHostAct().hostActivity();
        if (activity == null || activity.isFinishing()) return;
        if (!(activity instanceof ImgoAddressManageActivity)) return;
        ImgoAddressManageActivity edgeOneActivity =
                (ImgoAddressManageActivity) activity;
        edgeOneActivity.showEditAddress(info);
    }

}
