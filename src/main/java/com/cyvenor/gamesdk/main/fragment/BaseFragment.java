/*
 * Template base for fragments whose layout is chosen by name: onCreateView inflates the layout
 * named by obtainLayoutName, and onViewCreated then runs onInitializeUI before onInitializeData.
 * Because of that order, data setup can use views that UI setup has already found. checkNetwork
 * lets subclasses guard requests, showing a short toast whenever it returns false.
 */
package com.cyvenor.gamesdk.main.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.ToastUtil;

/**
 * 所有Fragment的父类
 */
public abstract class BaseFragment extends RootFragment {

    /**
     * 设置Fragment的布局资源文件名称
     */
    protected abstract String obtainLayoutName();

    /**
     * 在onViewCreated方法中进行UI初始化
     */
    protected abstract void onInitializeUI(View view, Bundle savedInstanceState);

    /**
     * 在onViewCreated方法中，UI初始化之后进行数据初始化
     */
    protected void onInitializeData(Bundle savedInstanceState) {
    }

    /**
     * 检查网络是否可用
     * @return  网络是否可用
     */
    protected boolean checkNetwork(){
        FragmentActivity activity = getActivity();
        // True only when the fragment is attached to an activity that is not finishing and a
        // connection is reported, so a detached fragment also counts as offline and gets the
        // toast.
        if(null != activity && !activity.isFinishing() && NetworkUtils.isNetworkConnected(activity)){
            return true;
        }
        ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The name becomes a layout id at runtime through ResourceIds. With a null parent, the
        // inflated root itself is returned.
        return inflater.inflate(ResourceIds.getLayoutId(obtainLayoutName()), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // UI setup runs first so that subclass onInitializeData can use the view fields it
        // assigns.
        onInitializeUI(view, savedInstanceState);
        onInitializeData(savedInstanceState);
    }

}
