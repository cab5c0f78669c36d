/*
 * Text view that parses HTML and swaps each link span for a clickable span that passes the link's
 * url to a listener, so the text and its tap handling are set together by setContent.
 */
package com.cyvenor.fusion.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the agreement text (HTML); its links go to the listener instead of a browser.
 */
public class AgreementTextView extends TextView {

    public AgreementTextView(Context context) {
        super(context);
        // LinkMovementMethod is what makes the clickable spans respond to taps; without it the
        // links would show but do nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setContent(String html, final LinkClickListener listener) {
        // Null html becomes empty text, and the builder holds a mutable copy of the parsed text so
        // spans can be removed and added.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // Removing the URLSpan stops a tap from opening the url directly; the new span covers
            // exactly the same range.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // With a null listener the link is still styled but a tap does nothing.
                    if (listener != null) {
                        listener.onLinkClick(span.getURL());
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    public interface LinkClickListener {
        void onLinkClick(String url);
    }
}
