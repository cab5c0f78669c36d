package com.cyvenor.fusion;

import com.cyvenor.fusion.account.AccountInfo;

/**
 * The account of the current session, for the parts outside this package.
 */
public class AccountManager {

    public static AccountInfo getAccountInfo() {
        return Coordinator.getInstance().getUserSession();
    }
}
