/*
 * Shows a privacy prompt whose text holds one tappable link beside cancel and confirm buttons, and
 * passes every choice to the PrivacyListener given at construction. onCreate loads the layout,
 * stops outside touches from closing the dialog, then calls initViews, which must come after
 * setContentView or findViewById returns nothing. Tapping the link, cancel or confirm each calls
 * one listener method. The dialog never dismisses itself, so the listener has to.
 */
package com.dorvizo.baoxian;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public interface PrivacyListener {
        void onCancel();

        void onConfirm();

        void onPolicyClick();
    }

    private PrivacyListener listener;
    private Context context;

    public PrivacyDialog(Context context, PrivacyListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private void initViews() {
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        String first = context.getString(R.string.txt_ptivacy_2);
        SpannableString spannableString = new SpannableString(first);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                listener.onPolicyClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getColor(R.color.colorPrimary));
            }
        };

        // Characters 5 up to but not including 14 become the link, nine characters in all; the
        // string resource must be at least 14 characters long or setSpan throws.
        spannableString.setSpan(clickableSpan, 5, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(spannableString);
        // Without LinkMovementMethod the TextView would ignore taps on the ClickableSpan.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so the default branch is reached by no
        // current view.
        switch (v.getId()) {
            case R.id.btn_cancel:
                listener.onCancel();
                break;
            case R.id.btn_confirm:
                listener.onConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy); // 加载布局
        // Only outside touches are blocked; the back key can still close the dialog, since
        // cancelable keeps its default.
        setCanceledOnTouchOutside(false);
        initViews();
    }
}
