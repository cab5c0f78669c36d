/*
 * Tests the payment screen that ImgoPayActivity.pay opens for a logged-in account buying a product
 * whose payable is 600, shown as 6.00. It covers member-discount pricing and ordering through the
 * web payment page, with a result query afterwards. It also covers picking a coupon, cancelling
 * from the title bar, and hiding pay modes that are not offered. Every test goes through openPay,
 * which logs in, builds the activity from the intent pay() requested, and waits until the payment
 * options show. Screens that the payment activity starts are never run; their outcomes are fed
 * back through receiveResult.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.pay.ImgoOnPayCouponsActivity;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.gamesdk.main.activity.pay.PayWebContainerActivity;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImgoPayFragmentV2Test {

    /**
     * Fills only the fields this screen reads: the logged-in unionId, product, server and role
     * ids, and a payable of 600, which the screen shows as 6.00.
     */
    private static ImgoPayActivity openPay() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        ImgoPaymentInfo info = new ImgoPaymentInfo();
        info.setUnionId(user.getUnionId());
        info.setProductId("gem60");
        info.setProductName("60钻石");
        info.setServerId("s1");
        info.setRoleId("r1");
        info.setPayable(600);
        Application app = RuntimeEnvironment.getApplication();
        // pay() only requests the activity, so its intent is taken from the application's shadow
        // and the activity is built from it.
        assertTrue(ImgoPayActivity.pay(app, info));
        Intent intent = shadowOf(app).getNextStartedActivity();
        final ImgoPayActivity activity = Robolectric.buildActivity(ImgoPayActivity.class, intent).setup().get();
        final View alipay = activity.findViewById(ResourceIds.getIdId("rl_alipay"));
        // The null check covers a layout without the row; otherwise this waits until the pay-mode
        // list has loaded and the row is visible.
        ScreenTestSupport.waitFor(() -> alipay != null && alipay.isShown());
        return activity;
    }

    @Test
    public void ordersThroughTheWeChatPageAndQueriesTheResult() throws Exception {
        BackendServer server = ScreenTestSupport.start();
        final ImgoPayActivity activity = openPay();
        assertEquals("60钻石", ((TextView) activity.findViewById(ResourceIds.getIdId("tv_pay_produceName"))).getText().toString());
        // the new account's 320 points make it a member on the stand-in: 5% off 6.00, once the
        // discount check has answered
        final TextView realPrice = activity.findViewById(ResourceIds.getIdId("tv_pay_realPrice"));
        // 5% of 6.00 is 0.30, which leaves 5.70; the discount answer arrives asynchronously, so
        // the test polls for it.
        ScreenTestSupport.waitFor(() -> "5.70".equals(realPrice.getText().toString()));
        assertTrue(activity.findViewById(ResourceIds.getIdId("rl_wxpay")).isShown());
        // The rl_wxpay row is shown and its radio button is already checked, so paying without a
        // choice uses it.
        assertTrue(((RadioButton) activity.findViewById(ResourceIds.getIdId("rb_wxpay"))).isChecked());

        activity.findViewById(ResourceIds.getIdId("btn_payment")).performClick();
        // peek waits without consuming the intent; the following get takes it.
        ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebContainerActivity.class.getName(), page.getComponent().getClassName());

        // Back from the page unpaid: the result query finds nothing and offers to ask again.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("重新查询", ((TextView) again.findViewById(ResourceIds.getIdId("btnRight"))).getText().toString());
        // The first fragment's arguments hold the order under "wx_pay_order_info"; its orderId
        // tells the server which order to mark paid.
        PayOrderInfo order = (PayOrderInfo) activity.getSupportFragmentManager().getFragments().get(0)
                .getArguments().getSerializable("wx_pay_order_info");
        server.setPaid(order.orderId);
        // The second query now finds the order paid, and the activity finishes.
        again.findViewById(ResourceIds.getIdId("btnRight")).performClick();
        ScreenTestSupport.waitFor(activity::isFinishing);
    }

    @Test
    public void pickedCouponLowersTheOrderAmount() throws Exception {
        final ImgoPayActivity activity = openPay();
        final View couponRow = activity.findViewById(ResourceIds.getIdId("rl_coupon"));
        // The coupon row only shows once the account's coupons have loaded.
        ScreenTestSupport.waitFor(couponRow::isShown);
        couponRow.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgoOnPayCouponsActivity.class.getName(), picker.getComponent().getClassName());
        // The new account's coupons usable at 6.00: only the 1.00 one.
        ArrayList<CouponsEntity> usable = picker.getParcelableArrayListExtra("coupons_list");
        // The picker is passed only the coupons usable at this amount, and there is one.
        assertEquals(1, usable.size());

        // Returning the coupon under KEY_SELECTED_COUPONS applies it, and the price then reads
        // 5.00.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(ImgoOnPayCouponsActivity.KEY_SELECTED_COUPONS, usable.get(0)));
        assertEquals("5.00", ((TextView) activity.findViewById(ResourceIds.getIdId("tv_pay_realPrice"))).getText().toString());
        activity.findViewById(ResourceIds.getIdId("btn_payment")).performClick();
        ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The order took the coupon, so the server no longer offers it.
        assertEquals(0, ScreenTestSupport.call("coupon/usable?payable=600&unionId="
                + UserInfoCache.getInstance().getUnionId()).getJSONArray("data").size());
    }

    @Test
    public void closingTheTitleBarCancelsThePayment() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the test can read
        // afterwards.
        final boolean[] cancelled = new boolean[1];
        // The listener is registered before the screen opens so that the close reaches it; only
        // onPayCancel records anything.
        SdkEventProxy.getInstance().setPayResultListener(new PayResultListener() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayFailure(int code, String msg) {
            }

            @Override
            public void onPayCancel() {
                cancelled[0] = true;
            }

            @Override
            public void onAliPayBlock() {
            }
        });
        ImgoPayActivity activity = openPay();
        // Closing from the title bar reports a cancel to the listener and finishes the activity.
        activity.findViewById(ResourceIds.getIdId("fl_titleBar_close")).performClick();
        assertTrue(cancelled[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payModesNotOfferedAreHidden() throws Exception {
        ImgoPayActivity activity = openPay();
        // The fragment is looked up by the tag "ImgoPayFragmentV2".
        ImgoPayFragmentV2 fragment = (ImgoPayFragmentV2) activity.getSupportFragmentManager().findFragmentByTag("ImgoPayFragmentV2");
        PayModeInfo alipayOnly = new PayModeInfo();
        alipayOnly.setType("aliapp");
        // Feeding the success callback a list with only the "aliapp" type hides the rl_wxpay row
        // and keeps rl_alipay visible, whatever the server offered before.
        fragment.onRequestPayModeListSuccess(Collections.singletonList(alipayOnly));
        assertFalse(activity.findViewById(ResourceIds.getIdId("rl_wxpay")).isShown());
        assertTrue(activity.findViewById(ResourceIds.getIdId("rl_alipay")).isShown());
    }
}
