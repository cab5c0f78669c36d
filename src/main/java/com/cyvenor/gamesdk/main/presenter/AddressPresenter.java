/*
 * Drives an address screen by validating input, raising a busy flag for each kind of operation and
 * calling the address or present API. Results are handled as messages that onHandleMessage routes
 * by their what code to a result method. Five flags together decide whether the loading view
 * shows, and each result method clears all of them before reporting. Local province, city and
 * district lists come through the AddressManager callback and are posted as message 6, so they
 * reach the view through the same handler. onCreate picks selection or display mode from the host
 * intent, and onDestroy cancels pending requests by tag.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.callback.AddAddressTask;
import com.cyvenor.gamesdk.main.callback.AddressTask;
import com.cyvenor.gamesdk.main.callback.DelAddressCallback;
import com.cyvenor.gamesdk.main.callback.ExchangeEntityPresentsCallback;
import com.cyvenor.gamesdk.main.callback.UpdateAddressTask;
import com.cyvenor.gamesdk.main.params.AddAddressParams;
import com.cyvenor.gamesdk.main.params.ExchangePresentsParams;
import com.cyvenor.gamesdk.main.params.UpdateAddressParams;
import com.cyvenor.gamesdk.main.resp.AddAddressResp;
import com.cyvenor.gamesdk.main.resp.AddressResp;
import com.cyvenor.gamesdk.main.resp.DelAddressResp;
import com.cyvenor.gamesdk.main.resp.ExchangeEntityPresentsResp;
import com.cyvenor.gamesdk.main.resp.UpdateAddressResp;
import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.AddressApi;
import com.cyvenor.gamesdk.net.api.PresentApi;
import com.cyvenor.gamesdk.util.AddressManager;

import java.util.HashMap;
import java.util.List;

public class AddressPresenter extends BasePresenter<AddressContract.AddressView> {

    /**
     * Busy flags, one for each kind of request; updateLoadingView ORs them, so the loading view
     * stays up while any of them is true.
     */
    private boolean loadingAddressList = false;
    private boolean addingAddress = false;
    private boolean updatingAddress = false;
    private boolean deletingAddress = false;
    private boolean exchangingPresents = false;

    public AddressPresenter(AddressContract.AddressView view) {
        super(view);
    }

    /**
     * Forwards an error to the view, and drops it without effect if the view is already detached.
     */
    private void handleException(ImgoExceptionInfo error) {
        final AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(error);
    }

    /**
     * Handles message 1. Flags are reset first so the loading view hides on success and failure
     * alike. A non-null checkResult error goes to the view, and a response without data or a list
     * is reported as -99991 instead of handing a null list to the view.
     */
    private void onAddressListResult(RequestCallback.Result<AddressResp> result) {
        resetLoadingState();
        ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final AddressContract.AddressView view = getView();
            if (view == null) {
                return;
            }

            /* 返回数据为空 */
            if (result.getEntity().data == null || result.getEntity().data.list == null) {
                handleException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onRequestAddressListSuccess(result.getEntity().data.list);
        }
    }

    /**
     * Handles message 6. It unpacks the three lists by the same keys loadLocalAddress used and
     * gives them to the view as one LocalAddressInfo; a level that was put as null stays null.
     */
    private void onLocalAddressLoaded(HashMap<String, List<LocalAddressInfo.LocalAddressItemInfo>> data) {
        List<LocalAddressInfo.LocalAddressItemInfo> provinceItems = data.get("provinces");
        List<LocalAddressInfo.LocalAddressItemInfo> cityItems = data.get("cities");
        List<LocalAddressInfo.LocalAddressItemInfo> districtItems = data.get("districts");
        final AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        LocalAddressInfo localAddressInfo = new LocalAddressInfo();
        localAddressInfo.setProvince(provinceItems);
        localAddressInfo.setCity(cityItems);
        localAddressInfo.setDistrict(districtItems);
        view.loadAddressFromAssetsSuccess(localAddressInfo);
    }

    /**
     * Clears every busy flag, not only the one for the request that ended, then refreshes the
     * loading view; each network result handler calls it before anything else.
     */
    private void resetLoadingState() {
        addingAddress = false;
        deletingAddress = false;
        updatingAddress = false;
        exchangingPresents = false;
        loadingAddressList = false;
        updateLoadingView();
    }

    /**
     * Handles message 2 and reports success without reading the response body.
     */
    private void onAddAddressResult(RequestCallback.Result<AddAddressResp> result) {
        resetLoadingState();
        ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final AddressContract.AddressView view = getView();
            if (view == null) {
                return;
            }
            view.addAddressSuccess();
        }
    }

    /**
     * Shows the loading view while any flag is set; for example, addingAddress true with the rest
     * false passes true. Does nothing if the view is gone.
     */
    private void updateLoadingView() {
        final AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        view.toggleLoadingViewVisibility(
                addingAddress || loadingAddressList || deletingAddress || updatingAddress || exchangingPresents);
    }

    /**
     * Handles message 3 the same way as an add result.
     */
    private void onUpdateAddressResult(RequestCallback.Result<UpdateAddressResp> result) {
        resetLoadingState();
        ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final AddressContract.AddressView view = getView();
            if (view == null) {
                return;
            }
            view.updateAddressSuccess();
        }
    }

    /**
     * Handles message 4. On success the view receives the list carried in the delete response, and
     * a missing data or list is reported as -99991.
     */
    private void onDeleteAddressResult(RequestCallback.Result<DelAddressResp> result) {
        resetLoadingState();
        ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final AddressContract.AddressView view = getView();
            if (view == null) {
                return;
            }
            /* 返回数据为空 */
            if (result.getEntity().data == null || result.getEntity().data.list == null) {
                handleException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onDelAddressSuccess(result.getEntity().data.list);
        }
    }

    /**
     * Handles message 5 for a present exchange, with no body passed to the view.
     */
    private void onExchangeResult(RequestCallback.Result<ExchangeEntityPresentsResp> result) {
        resetLoadingState();
        ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final AddressContract.AddressView view = getView();
            if (view == null) {
                return;
            }
            view.onExchangeEntityPresentsSuccess();
        }
    }

    /**
     * The callback is registered on the shared AddressManager before loadAddressAsync starts the
     * load. It packs the three lists into a map under fixed keys and posts them as message 6, so
     * onLocalAddressLoaded runs from onHandleMessage.
     */
    public void loadLocalAddress() {
        AddressManager.getInstance().setAddressCallBack(new AddressManager.DefaultAddressCallBack() {
            @Override
            public void onCallBack(List<LocalAddressInfo.LocalAddressItemInfo> provinceInfoList,
                    List<LocalAddressInfo.LocalAddressItemInfo> cityInfoList,
                    List<LocalAddressInfo.LocalAddressItemInfo> areaInfoList) {
                HashMap<String, List<LocalAddressInfo.LocalAddressItemInfo>> data = new HashMap<>();
                data.put("provinces", provinceInfoList);
                data.put("cities", cityInfoList);
                data.put("districts", areaInfoList);
                // Message.obtain takes a pooled message; code 6 must match the case in
                // onHandleMessage.
                Message message = Message.obtain();
                message.what = 6;
                message.obj = data;
                AddressPresenter.this.sendMessage(message);
            }
        });
        AddressManager.getInstance().loadAddressAsync();
    }

    /**
     * 添加用户地址
     *
     * @param params 用户名、用户手机号码、省市区、地址
     *               ,是否设为默认地址
     */
    public void addAddress(AddAddressParams params) {
        // Invalid params report -99992 before any flag is raised, so the loading view is left as
        // it was.
        if (!params.isValid()) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }

        // The flag is raised and the view refreshed before the request is sent; the result handler
        // clears it through resetLoadingState.
        addingAddress = true;
        updateLoadingView();

        AddressApi.getInstance().addAddress(params.unionId, params.name, params.phone,
                params.area, params.address, params.postcode, params.status,
                new AddAddressTask(this));
    }

    /**
     * 兑换实体礼品
     */
    public void exchangePresents(ExchangePresentsParams params) {
        // Same validation as addAddress: invalid params report -99992 and send no request.
        if (!params.isValid()) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        exchangingPresents = true;
        updateLoadingView();
        PresentApi.getInstance().exchangeEntityPresents(params.unionId, params.presentsId,
                params.name, params.phone, params.address,
                new ExchangeEntityPresentsCallback(this));
    }

    /**
     * 更新地址
     */
    public void updateAddress(UpdateAddressParams params) {
        // Invalid params report -99992 with no request. The update sends params.district and the
        // record id, where addAddress sends params.area.
        if (!params.isValid()) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }

        updatingAddress = true;
        updateLoadingView();

        AddressApi.getInstance().updateAddress(params.unionId, params.name, params.phone,
                params.district, params.address, params.postcode, params.status,
                params.id, new UpdateAddressTask(this));
    }

    /**
     * 获取用户地址
     */
    public void loadAddressList(String unionId) {
        // A null or empty unionId reports -99992 and sends no request.
        if (TextUtils.isEmpty(unionId)) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        loadingAddressList = true;
        updateLoadingView();
        AddressApi.getInstance().getAllAddress(unionId, new AddressTask(this));
    }

    /**
     * 删除地址
     */
    public void deleteAddress(String id) {
        // An empty id reports -99992 and sends no delete request.
        if (TextUtils.isEmpty(id)) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        deletingAddress = true;
        updateLoadingView();
        AddressApi.getInstance().deleteAddress(id, new DelAddressCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AddressContract.AddressView view = getView();
        if (view == null) {
            return;
        }
        // Choosing a mode needs an attached view, its host activity and an intent; if any is
        // missing the method returns without calling either show method.
        final Activity activity = view.hostActivity();
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // With showForExchange true, the view selects an address for the present given by
        // presentsId, which is null if that extra is absent; otherwise display mode is shown.
        boolean isShowForExchange = intent.getBooleanExtra("showForExchange", false);
        if (isShowForExchange) {
            String entityPresentsId = intent.getStringExtra("presentsId");
            view.showSelectAddress(entityPresentsId);
        } else {
            view.showDisplayAddress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, cancels pending requests under these five tags on the shared
        // API instances.
        AddressApi.getInstance().cancelRequests("allAddress");
        AddressApi.getInstance().cancelRequests("addAddress");
        AddressApi.getInstance().cancelRequests("delAddress");
        AddressApi.getInstance().cancelRequests("updateAddress");
        PresentApi.getInstance().cancelRequests("exchangeEntityPresents");
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Routes by what code: 1 list, 2 add, 3 update, 4 delete, 5 exchange, 6 local address
        // data. The unchecked casts rely on the sender putting the matching type in obj; unknown
        // codes are ignored.
        switch (msg.what) {
            case 1:
                onAddressListResult((RequestCallback.Result<AddressResp>) msg.obj);
                break;

            case 2:
                onAddAddressResult((RequestCallback.Result<AddAddressResp>) msg.obj);
                break;
            case 3:
                onUpdateAddressResult((RequestCallback.Result<UpdateAddressResp>) msg.obj);
                break;
            case 4:
                onDeleteAddressResult((RequestCallback.Result<DelAddressResp>) msg.obj);
                break;
            case 5:
                onExchangeResult((RequestCallback.Result<ExchangeEntityPresentsResp>) msg.obj);
                break;
            case 6:
                onLocalAddressLoaded((HashMap<String, List<LocalAddressInfo.LocalAddressItemInfo>>) msg.obj);
                break;

            default:
                break;
        }
    }
}
