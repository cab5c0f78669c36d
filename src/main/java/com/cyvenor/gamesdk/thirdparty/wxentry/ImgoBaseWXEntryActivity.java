/*
 * Receives results that the WeChat SDK sends back to the app. On creation and on each new intent,
 * it hands the intent to an IWXAPI, which then calls onReq or onResp. A successful login response
 * stores the returned auth code through SessionHolder.setToken. After every response, the activity
 * either finishes or, when a subclass makes interceptFinish return true, calls
 * onParentHandleComplete and leaves closing to the subclass. The API object exists only when
 * WeChat is enabled in ThirdPartyAppConfig and an app key is set; otherwise incoming intents are
 * ignored.
 */
package com.cyvenor.gamesdk.thirdparty.wxentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.cyvenor.gamesdk.main.model.SessionHolder;
import com.cyvenor.gamesdk.sdk.ThirdPartyAppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class ImgoBaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "ImgoBaseWXEntryActivity";

    private IWXAPI mWXAPI;

    /**
     * Subclasses return true to keep the activity open after a response; onParentHandleComplete
     * then runs in place of finish().
     */
    protected boolean interceptFinish() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ThirdPartyAppConfig.isWxEnabled()) {
            String wxAppKey = ThirdPartyAppConfig.getWxAppKey();
            if (!TextUtils.isEmpty(wxAppKey)) {
                mWXAPI = WXAPIFactory.createWXAPI(this, wxAppKey, false);
            }
            // Stays null when WeChat is disabled or the key is empty, so this intent and later
            // ones in onNewIntent go unhandled.
            if (mWXAPI != null) {
                mWXAPI.handleIntent(getIntent(), this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() below returns the new one rather than the
        // launch intent.
        setIntent(intent);
        if (mWXAPI != null) {
            mWXAPI.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            if (interceptFinish()) {
                onParentHandleComplete(baseResp);
            } else {
                finish();
            }
            return;
        }
        try {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    // The code is stored even when it is empty; the empty case is only logged.
                    SessionHolder.setToken(code);
                    if (TextUtils.isEmpty(code)) {
                        Log.e(TAG, "WeChat auth code is empty.");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for success, error codes and thrown exceptions alike, so every non-null
            // response ends the same way as the null case above.
            if (interceptFinish()) {
                onParentHandleComplete(baseResp);
            } else {
                finish();
            }
        }
    }

    protected void onParentHandleComplete(BaseResp baseResp) {
    }

}
