/*
 * Wraps an SMS-code text field and a request button that turns into a once-per-second countdown
 * label after a request starts. Clicks on the enabled button go to the request listener, the
 * caller starts the timer through countdown(), and every text change is forwarded to the content
 * listener. Ticks arrive as InnerHandler messages and stop when updateCountdownView reports the
 * countdown is over. Two static fields hold the start time and the remaining seconds for every
 * instance, so checkCountdown on a newly created layout can restart the timer. destroy unhooks the
 * listeners and pending ticks.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.util.ReferenceHandler;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

import java.util.Locale;

public class ImgoSmsCodeLayout extends RelativeLayout implements ImgoSmsCodeView {

    private EditText mSmsCodeInputerEt;

    private TextView mRequestSmsCodeTv;

    private InnerHandler mInnerHandler;

    private ImgoSmsCodeView.onRequestClickedListener mListener;

    /**
     * Enabled state the button gets back when the countdown ends. While a countdown runs,
     * setRequestBtnEnabled writes here instead of to the button.
     */
    private boolean mEnableAfterCountdown = true;

    private TextWatcher mTextWatcher;

    private OnContentTextChangedListener mContentTextChangedListener;

    private final static int COUNTDOWN_SECOND = 60;

    /**
     * Seconds left on the current countdown, or -1 when none is running; isCountdown uses it as
     * the running flag.
     */
    private int mCountdownSecond = -1;

    /**
     * Uptime in ms at which the latest countdown started. It is static, so every instance of the
     * class shares it.
     */
    private static long sLastCountdownMillis = 0;

    private static int sLastCountdownRemainSec = 0;

    public ImgoSmsCodeLayout(Context context) {
        this(context, null);
    }

    public ImgoSmsCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoSmsCodeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final String layoutId = "imgo_game_sdk_layout_sms_code";
        final int layoutResId = ResourceIds.getLayoutId(layoutId);
        inflate(context, layoutResId, this);

        final String inputerId = "et_smscode_input_verifyCode";
        final int inputerIdResId = ResourceIds.getIdId(inputerId);
        mSmsCodeInputerEt = (EditText) findViewById(inputerIdResId);

        final String requesterId = "tv_smscode_request_verifyCode";
        final int requesterIdResId = ResourceIds.getIdId(requesterId);
        mRequestSmsCodeTv = (TextView) findViewById(requesterIdResId);

        // 最长6位短信验证码
        mSmsCodeInputerEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6)
        });

        // 请求短信验证码
        mRequestSmsCodeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks during a countdown are ignored because the button is disabled then.
                if (mRequestSmsCodeTv == null || !mRequestSmsCodeTv.isEnabled()) {
                    return;
                }

                if (mListener != null) {
                    mListener.onClicked();
                }
            }
        });

        mTextWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (mContentTextChangedListener != null) {
                    mContentTextChangedListener.onTextChanged(getContentText());
                }
            }
        };
        mSmsCodeInputerEt.addTextChangedListener(mTextWatcher);

        mInnerHandler = new InnerHandler(this);
    }

    /**
     * Shows second - 1 at once and schedules the first tick one second later, so countdown(60)
     * displays 59, 58, … 0 and then restores the button. Does nothing for a count of zero or less,
     * after destroy, or while the button is not visible.
     */
    private void countdown(final int second) {
        if (second <= 0) {
            return;
        }

        if (mRequestSmsCodeTv == null
                || mSmsCodeInputerEt == null
                || mInnerHandler == null) {
            return;
        }

        if (mRequestSmsCodeTv.getVisibility() != View.VISIBLE) {
            return;
        }

        // Each new countdown resets the end state to enabled; a later setRequestBtnEnabled call
        // can still change it.
        mEnableAfterCountdown = true;
        mCountdownSecond = second - 1;
        setCheckTextBtnEnabled(false, false);
        updateCountdownView(mCountdownSecond);

        // Clearing the field also fires the text watcher, so the content listener receives an
        // empty string.
        mSmsCodeInputerEt.setText("");

        // Dropping any queued tick first keeps two chains of ticks from decrementing the same
        // counter.
        mInnerHandler.removeMessages(InnerHandler.MSG_COUNTDOWN);
        mInnerHandler.sendEmptyMessageDelayed(InnerHandler.MSG_COUNTDOWN, 1000);

        sLastCountdownMillis = SystemClock.uptimeMillis();
        sLastCountdownRemainSec = mCountdownSecond;
    }

    /**
     * Runs once a second from InnerHandler. It reschedules only while updateCountdownView returns
     * false, so the tick that takes the counter to -1 is the last one.
     */
    private void handleMsgCountdown() {
        mCountdownSecond -= 1;
        if (!updateCountdownView(mCountdownSecond)) {
            mInnerHandler.sendEmptyMessageDelayed(InnerHandler.MSG_COUNTDOWN, 1000);
        }

        sLastCountdownRemainSec = mCountdownSecond;
    }

    private void handleMsgStartCountdown(final int second) {
        countdown(second);
    }

    /**
     * force makes the setEnabled call happen even when the state already matches; every call here
     * passes false.
     */
    private void setCheckTextBtnEnabled(final boolean enabled, final boolean force) {
        if (mRequestSmsCodeTv == null) {
            return;
        }

        if (!force && mRequestSmsCodeTv.isEnabled() == enabled) {
            return;
        }

        mRequestSmsCodeTv.setEnabled(enabled);
    }

    /**
     * Returns true when the countdown is over or cannot be drawn, which tells callers to stop
     * ticking. At -1 it applies mEnableAfterCountdown and restores the request text.
     */
    private boolean updateCountdownView(final int second) {
        if (mRequestSmsCodeTv == null) {
            return true;
        }

        if (second < 0) {
            setCheckTextBtnEnabled(mEnableAfterCountdown, false);
            mRequestSmsCodeTv.setText(ResourceIds.getStringId("imgo_game_sdk_register_verify"));
            return true;
        }

        final Context context = getContext();
        if (context == null) {
            return true;
        }

        final String resId = "imgo_game_sdk_login_btn_countdown";
        final int resIdFormat = ResourceIds.getStringId(resId);
        final String format = context.getString(resIdFormat);
        // The count goes into the localized format string as text, formatted with Locale.US.
        final String text = String.format(Locale.US, format, String.valueOf(second));
        mRequestSmsCodeTv.setText(text);

        return false;
    }

    @Override
    public void checkCountdown() {
        if (mRequestSmsCodeTv == null
                || mSmsCodeInputerEt == null
                || mInnerHandler == null) {
            return;
        }

        if (mRequestSmsCodeTv.getVisibility() != View.VISIBLE) {
            return;
        }

        // Negative stored values are clamped to 0, in which case the arithmetic below ends in the
        // early return.
        if (sLastCountdownMillis < 0) {
            sLastCountdownMillis = 0;
        }

        if (sLastCountdownRemainSec < 0) {
            sLastCountdownRemainSec = 0;
        }

        final long currentMillis = SystemClock.uptimeMillis();
        // Example: a stored start of 100000 ms with 59 seconds and a current time of 130500 ms
        // gives (100000 + 59000 - 130500) / 1000 = 28 after integer truncation.
        final int remainSecond = (int) ((sLastCountdownMillis + sLastCountdownRemainSec * 1000L - currentMillis) / 1000);
        if (remainSecond <= 0) {
            return;
        }

        // The restart is sent to the handler as MSG_START_COUNTDOWN rather than called directly,
        // so countdown(28) runs when the message is dispatched.
        Message message = mInnerHandler.obtainMessage(InnerHandler.MSG_START_COUNTDOWN);
        message.arg1 = remainSecond;
        mInnerHandler.sendMessage(message);
    }

    @Override
    public void countdown() {
        countdown(COUNTDOWN_SECOND);
    }

    /**
     * Releases the views, listeners and handler. Afterwards countdown, checkCountdown and
     * setContentText return early because their fields are null.
     */
    @Override
    public void destroy() {
        if (mRequestSmsCodeTv != null) {
            mRequestSmsCodeTv.setOnClickListener(null);
            mRequestSmsCodeTv = null;
        }

        if (mSmsCodeInputerEt != null) {
            mSmsCodeInputerEt.removeTextChangedListener(mTextWatcher);
            mSmsCodeInputerEt = null;
        }

        mContentTextChangedListener = null;
        mListener = null;
        mTextWatcher = null;

        if (mInnerHandler != null) {
            mInnerHandler.removeMessages(InnerHandler.MSG_COUNTDOWN);
            mInnerHandler.detachReference();
            mInnerHandler = null;
        }
    }

    @Override
    public String getContentText() {
        return UserInterfaceHelper.getText(mSmsCodeInputerEt);
    }

    @Override
    public boolean isCountdown() {
        return mCountdownSecond >= 0;
    }

    @Override
    public boolean isRequestBtnEnabled() {
        if (mRequestSmsCodeTv == null) {
            return false;
        }

        return mRequestSmsCodeTv.isEnabled();
    }

    @Override
    public void setContentText(final String text) {
        if (mSmsCodeInputerEt == null) {
            return;
        }

        mSmsCodeInputerEt.setText(text);
    }

    @Override
    public void setOnContentTextChangedListener(OnContentTextChangedListener listener) {
        mContentTextChangedListener = listener;
    }

    @Override
    public void setOnRequestClickedListener(ImgoSmsCodeView.onRequestClickedListener listener) {
        mListener = listener;
    }

    /**
     * While a countdown runs, the request is stored and applied when the countdown ends, so
     * enabling the button mid-countdown does not unlock it early.
     */
    @Override
    public void setRequestBtnEnabled(final boolean enabled) {
        if (mCountdownSecond >= 0) {
            mEnableAfterCountdown = enabled;
        } else {
            setCheckTextBtnEnabled(enabled, false);
        }
    }

    /**
     * Sends MSG_COUNTDOWN to a tick on the referenced layout, and sends MSG_START_COUNTDOWN, with
     * the seconds in arg1, to a fresh countdown.
     */
    private static final class InnerHandler extends ReferenceHandler<ImgoSmsCodeLayout> {

        private static final int MSG_COUNTDOWN = 1;
        private static final int MSG_START_COUNTDOWN = 2;

        public InnerHandler(final ImgoSmsCodeLayout reference) {
            super(reference);
        }

        @Override
        protected void handleMessageSticky(final ImgoSmsCodeLayout reference, final Message msg) {
            if (MSG_COUNTDOWN == msg.what) {
                reference.handleMsgCountdown();
            } else if (MSG_START_COUNTDOWN == msg.what) {
                reference.handleMsgStartCountdown(msg.arg1);
            }
        }
    }
}
