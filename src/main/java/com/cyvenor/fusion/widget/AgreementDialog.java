/*
 * Builds the agreement dialog in code as a vertical layout of title, scrolling text and two
 * buttons, filled in by chained setters that each return the dialog. The text view turns links
 * into calls to a listener, and each button runs the listener passed to its setter.
 */
package com.cyvenor.fusion.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The agreement prompt: a title, the agreement text with its links, and two buttons. It can't be
 * cancelled; only the buttons close it.
 */
public class AgreementDialog extends Dialog {
    private final TextView title;
    private final AgreementTextView content;
    private final Button positive;
    private final Button negative;

    public AgreementDialog(Activity activity) {
        super(activity);
        // Back presses and taps outside do nothing. A button does not close the dialog by itself
        // either, so its listener must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding converted to pixels; e.g. at density 2.0 this gives 32 px, and the int
        // cast truncates any fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        title = new TextView(activity);
        content = new AgreementTextView(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        positive = new Button(activity);
        negative = new Button(activity);
        root.addView(title);
        // Height 0 with weight 1 gives the scroll view the space the title and buttons leave over,
        // so long text scrolls while the buttons stay in view.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(positive);
        root.addView(negative);
        setContentView(root);
    }

    public AgreementDialog setTitle(String text) {
        title.setText(text);
        // A null or empty title hides the view, so no blank line is left above the text.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AgreementDialog setContent(String text, AgreementTextView.LinkClickListener listener) {
        content.setContent(text, listener);
        return this;
    }

    public AgreementDialog setPositiveButton(String text, View.OnClickListener listener) {
        // A null or empty label falls back to a fixed default label; the same holds for the
        // negative button.
        positive.setText(TextUtils.isEmpty(text) ? "同意" : text);
        positive.setOnClickListener(listener);
        return this;
    }

    public AgreementDialog setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(TextUtils.isEmpty(text) ? "不同意" : text);
        negative.setOnClickListener(listener);
        return this;
    }
}
