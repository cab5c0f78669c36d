package com.cyvenor.gamesdk.util.network;

/**
 * type: 1 wifi, 0 mobile, 2 none.
 */
public interface OnNetworkChangedListener {

    void onNetworkChanged(int type);
}
