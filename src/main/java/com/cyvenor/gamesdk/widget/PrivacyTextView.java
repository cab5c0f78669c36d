/*
 * Renders an HTML string as text and sends link taps to a listener instead of letting the platform
 * open them. setHtmlString parses the HTML and stores the listener. getClickableHtml then swaps
 * each URLSpan for a ClickableSpan that forwards the link's URL, and LinkMovementMethod is
 * installed so those spans receive taps. Back key presses are swallowed on both down and up.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class PrivacyTextView extends TextView {
    /**
     * Read at click time, not when the span is built, so the listener from the latest
     * setHtmlString call receives every tap; when it is null, taps do nothing.
     */
    private OnUrlClickListener mOnUrlClickListener;

    public PrivacyTextView(Context context) {
        this(context, null);
    }

    public PrivacyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivacyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PrivacyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Copies the parsed text into a mutable builder so spans can be replaced, then converts every
     * URLSpan found across the full length.
     */
    private CharSequence getClickableHtml(Spanned html) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(html);
        URLSpan[] urls = spannableStringBuilder.getSpans(0, html.length(), URLSpan.class);
        for (URLSpan span : urls) {
            setLinkClickable(spannableStringBuilder, span);
        }
        return spannableStringBuilder;
    }

    /**
     * The new span takes the URLSpan's start, end and flags, so the tappable range and its
     * behaviour at edits match the original anchor exactly.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = urlSpan.getURL();
                if (mOnUrlClickListener != null) {
                    mOnUrlClickListener.onClick(url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Applied after super so the fixed blue colour and the removed underline override
                // the default link styling.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, clickableHtmlBuilder.getSpanStart(urlSpan),
                clickableHtmlBuilder.getSpanEnd(urlSpan), clickableHtmlBuilder.getSpanFlags(urlSpan));
        // A tap clicks the first span under it: the plain URLSpan would open the link outside the SDK.
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    // The back key is consumed here instead of being passed on
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching up event is consumed as well, so neither half of a back press passes on
        // from this view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setHtmlString(final CharSequence htmlString, PrivacyTextView.OnUrlClickListener listener) {
        this.mOnUrlClickListener = listener;
        // String.valueOf turns a null argument into the literal text "null" rather than throwing.
        Spanned htmlSpan = Html.fromHtml(String.valueOf(htmlString));
        super.setText(getClickableHtml(htmlSpan));
        // Without a movement method, ClickableSpans in a TextView never receive touch events.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Receives the raw href of the tapped anchor.
     */
    public interface OnUrlClickListener {
        void onClick(String url);
    }
}
