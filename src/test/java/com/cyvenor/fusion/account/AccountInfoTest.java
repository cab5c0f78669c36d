package com.cyvenor.fusion.account;

import android.os.Bundle;

import com.cyvenor.fusion.MangoToken;
import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.ChannelTestServer;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.order.RequestBuilder;
import com.cyvenor.fusion.network.response.BaseResponse2;
import com.cyvenor.fusion.network.response.FullUserResponse;
import com.cyvenor.fusion.playtime.flow.FlowState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The token answer (as the channel server sends it) mapped into the account the login flow, the
 * game's token and the play-time steps read.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    private ChannelTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new ChannelTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tokenAnswerFillsTheAccount() throws Exception {
        String data = "{\"ukey\":\"k1\",\"sdkUserId\":\"c42\",\"sdkUserName\":\"player\",\"sdkNickName\":\"Nick\","
                + "\"token\":\"tok\",\"time\":\"1700000000\",\"extension\":\"{}\","
                + "\"realNameBo\":{\"verify\":true,\"age\":20},"
                + "\"antiAddictionConfigBo\":{\"realName\":1,\"behavior\":1,\"heartbeat\":1,\"gap\":45000},"
                + "\"av\":\"remark-av\",\"lv\":\"level-lv\"}";
        server.reply("fusion/sdk/user/getToken",
                "{\"code\":0,\"msg\":\"ok\",\"data\":\"" + Cryptography.encrypt(data) + "\"}");
        final BaseResponse2[] answer = new BaseResponse2[1];
        RequestBuilder builder = new RequestBuilder().setAppId("10001").setAppKey("key").setChannelId("1")
                .setData(Cryptography.encrypt("{\"uuid\":\"42\"}")).setSdkVersion("1").setUserToken("")
                .setUrl(NetworkApi.getApi("fusion/sdk/user/getToken"));
        int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, NetworkApi.TOKEN_REQUEST);
        NetworkApi.sendRequest(sequence, builder, new ResponseCallback2<BaseResponse2>() {
            @Override
            public void onSuccess(int sequence, BaseResponse2 response, Bundle extras) {
                answer[0] = response;
            }
        });
        ChannelTestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        Map<String, String> sent = server.last("fusion/sdk/user/getToken");
        assertEquals("10001", sent.get("appId"));
        assertEquals("{\"uuid\":\"42\"}", Cryptography.decrypt(sent.get("data")));

        AccountInfo info = new AccountInfo((FullUserResponse) answer[0]);
        assertTrue(info.isFullProfile());
        assertEquals("c42", info.getSessionId());
        assertEquals("player", info.getSdkUserName());
        assertEquals("tok", info.getSdkToken());
        assertEquals("remark-av", info.getRemark());
        assertTrue(info.isVerified());
        assertEquals(20, info.getAge());

        MangoToken token = new MangoToken(info);
        assertTrue(token.isSuccess());
        assertEquals("c42", token.getUserId());
        assertEquals("tok", token.getToken());

        FlowState state = new FlowState(info);
        assertFalse(state.needsProcess());
        assertTrue(state.isReportPlay());
        assertTrue(state.isRunningTimeEnabled());
        assertEquals(45000, state.getRunningTimeInterval());
    }

    @Test
    public void certificationKeepsTheAgeAndTheRealNameSetting() {
        FullUserResponse response = new FullUserResponse();
        response.setSdkUserId("c7");
        response.setRealName(1);
        AccountInfo info = new AccountInfo(response);
        assertTrue(new FlowState(info).needsProcess());

        info.setRealNameInfo(true, 17);

        assertEquals(17, info.getAge());
        assertEquals(1, info.getRealNameStatus());
        assertFalse(new FlowState(info).needsProcess());
    }
}
