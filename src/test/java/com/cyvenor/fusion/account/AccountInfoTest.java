/*
 * Fetches a real token answer from the local server. It creates and certifies an adult account
 * through passport calls, sends an encrypted getToken request through NetworkApi and waits for the
 * callback. It then checks the AccountInfo built from that answer, the MangoToken made from the
 * account and the FlowState's play-time settings for an adult.
 */
package com.cyvenor.fusion.account;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.MangoToken;
import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.order.RequestBuilder;
import com.cyvenor.fusion.network.response.BaseResponse2;
import com.cyvenor.fusion.network.response.FullUserResponse;
import com.cyvenor.fusion.playtime.flow.FlowState;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The token answer (as the channel server sends it) mapped into the account the login flow, the
 * game's token and the play-time steps read.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    @Test
    public void tokenAnswerFillsTheAccount() throws Exception {
        // A certified adult player of the account server, as the platform SDK hands it on.
        BackendServer server = ScreenTestSupport.start();
        // ScreenTestSupport.start gives the running server, and its port is used for the channel
        // API.
        NetworkApi.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/fusion/");
        JSONObject user = ScreenTestSupport.call("passport/login?username=13700000042&password=pw").getJSONObject("data");
        ScreenTestSupport.call("passport/realName?ticket=" + user.getString("ticket") + "&unionId="
                + user.getString("unionId") + "&name=%E5%BC%A0%E4%B8%89&idCard=11010519491231002X");
        JSONObject sent = new JSONObject();
        sent.put("uuid", user.getString("uuid"));
        sent.put("unionId", user.getString("unionId"));
        sent.put("ticket", user.getString("ticket"));

        // A one-element array, so the anonymous callback can hand the answer back to the test.
        final BaseResponse2[] answer = new BaseResponse2[1];
        // The data field is the encrypted JSON of uuid, unionId and ticket; the user token is
        // empty, since no login has been done yet.
        RequestBuilder builder = new RequestBuilder().setAppId("10001").setAppKey("key").setChannelId("1")
                .setData(Cryptography.encrypt(sent.toJSONString())).setSdkVersion("1").setUserToken("")
                .setUrl(NetworkApi.getApi("fusion/sdk/user/getToken"));
        // The sequence number is registered under TOKEN_REQUEST and then sent with the request
        // under the same number.
        int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, NetworkApi.TOKEN_REQUEST);
        NetworkApi.sendRequest(sequence, builder, new ResponseCallback2<BaseResponse2>() {
            @Override
            public void onSuccess(int sequence, BaseResponse2 response, Bundle extras) {
                answer[0] = response;
            }
        });
        ScreenTestSupport.waitFor(() -> answer[0] != null);

        // The token endpoint's answer is read as a FullUserResponse.
        AccountInfo info = new AccountInfo((FullUserResponse) answer[0]);
        assertTrue(info.isFullProfile());
        // The session id is "c" followed by the uuid, so a uuid of "42" gives "c42".
        assertEquals("c" + user.getString("uuid"), info.getSessionId());
        assertEquals("13700000042", info.getSdkUserName());
        assertEquals(user.getJSONObject("antiAddiction").getString("si"), info.getRemark());
        assertTrue(info.isVerified());
        // The expected age is the whole years between 1949-12-31 and today, so the assertion stays
        // right as the years pass.
        assertEquals(Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(), info.getAge());

        MangoToken token = new MangoToken(info);
        assertTrue(token.isSuccess());
        assertEquals(info.getSessionId(), token.getUserId());
        assertEquals(info.getSdkToken(), token.getToken());

        // For this certified adult no extra process is needed, play is reported, running-time
        // checks are off and their interval is 30000 ms.
        FlowState state = new FlowState(info);
        assertFalse(state.needsProcess());
        assertTrue(state.isReportPlay());
        assertFalse(state.isRunningTimeEnabled());
        assertEquals(30000, state.getRunningTimeInterval());
    }
}
