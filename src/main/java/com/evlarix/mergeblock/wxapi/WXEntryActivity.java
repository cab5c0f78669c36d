package com.evlarix.mergeblock.wxapi;

import com.cyvenor.gamesdk.thirdparty.wxentry.ImgoBaseWXEntryActivity;

/**
 * The WeChat SDK delivers its replies to {@code <package>.wxapi.WXEntryActivity}; the account SDK
 * handles them.
 */
public class WXEntryActivity extends ImgoBaseWXEntryActivity {
}
