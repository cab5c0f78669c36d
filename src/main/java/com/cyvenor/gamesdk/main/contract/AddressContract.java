/*
 * Declares the callbacks an address screen implements: loading and deleting the list, exchanging
 * entity presents, adding and updating addresses, and loading address data from assets. Every
 * callback descends from AddressExceptionCallback, so failures all arrive through one
 * onExceptionInfo. AddressView gathers all of them and adds loading, navigation and accessor
 * hooks, so a single view object receives every address-related result from AddressPresenter.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;

import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

public interface AddressContract {

    /**
     * 地址列表回调接口
     */
    interface AddressListCallback extends AddressExceptionCallback {

        /**
         * 请求地址列表回调接口
         *
         * @param data 地址列表
         */
        void onRequestAddressListSuccess(List<AddressInfo> data);

        /**
         * 删除地址结果回调
         */
        void onDelAddressSuccess(List<AddressInfo> addressList);
    }

    /**
     * Extends AddressListCallback, so a receiver of exchange results must also handle list loads
     * and deletions.
     */
    interface ExchangeCallback extends AddressListCallback {

        /**
         * 请求礼包兑换回传结果
         */
        void onExchangeEntityPresentsSuccess();
    }

    /**
     * 地址编辑 回调接口
     */
    interface AddressEditCallback extends AddressExceptionCallback {

        /**
         * 添加地址成功
         */
        void addAddressSuccess();

        /**
         * 更新地址成功
         */
        void updateAddressSuccess();

        /**
         * 读取本地地址
         *
         * @param data 本地地址信息
         */
        void loadAddressFromAssetsSuccess(LocalAddressInfo data);

    }

    /**
     * The shared root. Every callback interface here inherits this single failure method.
     */
    interface AddressExceptionCallback {
        /**
         * 接口 异常信息回传
         */
        void onExceptionInfo(final ImgoExceptionInfo exception);
    }

    /**
     * Inherits the same onExceptionInfo along several paths. Java merges them, so an implementer
     * writes it once.
     */
    interface AddressView extends BaseView, AddressListCallback, AddressEditCallback, ExchangeCallback {

        /**
         * 切换 加载动画显示状态
         */
        void toggleLoadingViewVisibility(boolean visibility);

        /**
         * 选中地址列表
         */
        void showSelectAddress(String addressListJson);

        /**
         * 显示新增/编辑页面
         *
         */
        void showDisplayAddress();

        /**
         * view所在 页面
         */
        Activity hostActivity();

        /**
         * 当前presenter
         */
        AddressPresenter getPresenter();
    }
}
