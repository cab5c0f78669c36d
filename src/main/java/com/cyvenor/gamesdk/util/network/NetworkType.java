package com.cyvenor.gamesdk.util.network;

/**
 * Names of the network types of NetworkManager: 1 wifi, 0 mobile, 2 none.
 */
public class NetworkType {

    private NetworkType() {
    }

    public static String toString(int type) {
        switch (type) {
            case 1:
                return "wifi";
            case 0:
                return "mobile";
            default:
                return "none";
        }
    }
}
