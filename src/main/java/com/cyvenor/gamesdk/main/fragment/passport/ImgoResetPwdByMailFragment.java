/*
 * Shows the mail-based password reset screen. A tap on the open-mail text takes the address from
 * the "email" argument, turns its domain into a URL through MailParser, and opens it in any app
 * that handles a view intent. The resend label is driven by InnerHandler: on each countdown
 * message it rewrites the label and reposts itself one second later until the shared counter runs
 * out. onDestroyView detaches and empties the handler, so onInitializeUI must have run first to
 * create it.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.main.contract.ResetPasswordContract;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.AndroidUtil;
import com.cyvenor.gamesdk.util.MailParser;
import com.cyvenor.gamesdk.util.ReferenceHandler;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@Deprecated
public class ImgoResetPwdByMailFragment extends ImgoResetPwdFragmentBase implements ResetPasswordContract.EmailResetCallback {

    public static final String TAG = "ImgoResetPwdByMailFragment";
    /**
     * Static, so the remaining seconds are shared by every instance in the process and survive the
     * fragment being recreated; the handler counts it down and puts it back to 60 when it reaches
     * zero.
     */
    private static int sCountDownTime = 60;
    private TextView mResendTv;
    private TextView mOpenMailTv;
    private InnerHandler mInnerHandler;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_mail_reset";
    }

    @Override
    public void onDestroyView() {
        // Detaching before the view is destroyed, and dropping queued ticks, keeps a pending
        // countdown message from touching a TextView that is no longer shown.
        mInnerHandler.detachReference();
        mInnerHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected void onInitializeUI(View parentView, Bundle savedInstanceState) {
        mOpenMailTv = (TextView) findViewByName("tv_resetMail_loginMail");
        mResendTv = (TextView) findViewByName("tv_resetMail_resend");
        // The handler holds the resend label as its reference, so every countdown update goes to
        // that view.
        mInnerHandler = new InnerHandler(mResendTv);

        mOpenMailTv.setOnClickListener(new View.OnClickListener() {
            @FastClickIntercept
            @Override
            public void onClick(View v) {
                onOpenMailClicked();
            }
        });
        mResendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResendClicked();
            }
        });
    }

    final void onOpenMailClicked() {
        if (!checkNetwork()) {
            return;
        }

        if (getArguments() == null) {
            return;
        }

        String email = getArguments().getString("email");
        if (email == null) {
            return;
        }

        final String[] array = email.split("@");
        if (array.length <= 1) {
            return;
        }

        // Open the web mailbox matching the address's domain
        final String mail = array[1];
        final String url = MailParser.parse(mail);
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting only when some activity can resolve the intent avoids an
        // ActivityNotFoundException on devices with no app for the URL.
        if (AndroidUtil.isIntentAvailable(getActivity(), intent)) {
            startActivity(intent);
        }
    }

    private void onResendClicked() {

    }

    @Override
    @Deprecated
    public void sendEmailSuccess() {

    }

    private static class InnerHandler extends ReferenceHandler<TextView> {

        private static final int HANDLE_MSG_COUNT_DOWN = 1;

        public InnerHandler(TextView reference) {
            super(reference);
        }

        @Override
        protected void handleMessageSticky(TextView textView, Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_COUNT_DOWN: {
                    // With the counter at 60 the label shows 60, 59 and so on down to 1 on ticks
                    // one second apart. The tick after it reaches 0 restores the resend text,
                    // re-enables the label and resets the counter to 60 without reposting.
                    if (sCountDownTime <= 0) {
                        sCountDownTime = 60;
                        textView.setText(ResourceIds.getStringId("imgo_game_sdk_resend"));
                        textView.setEnabled(true);
                    } else {
                        textView.setEnabled(false);
                        final String content = ImgoGameApplicationWrapper.getResources()
                                .getString(ResourceIds.getStringId("imgo_game_sdk_send_btn_countdown"));
                        // Locale.US keeps formatting fixed whatever the device language; the count
                        // is passed as a string into the countdown format from resources.
                        textView.setText(String.format(Locale.US, content, String.valueOf(sCountDownTime)));
                        sCountDownTime--;

                        sendEmptyMessageDelayed(HANDLE_MSG_COUNT_DOWN, TimeUnit.SECONDS.toMillis(1));
                    }
                }
                break;

                default:
                    break;
            }
        }
    }
}
