/*
 * Builds and shows a modal privacy-consent dialog. Callers chain message, sure, cancle and
 * setOnTipItemClickListener on a fresh instance, then call create with a context. create inflates
 * the layout, turns the two link texts from string resources into clickable coloured spans in the
 * body, and routes button and link taps to the listener. Empty values fall back to the default
 * body resource and the layout's own button texts. dismiss closes the dialog made by the last
 * create.
 */
package com.syderen.drugshop.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syderen.ylyt.drugshop.R;

/**
 * 隐私政策弹窗：同意、不同意，以及《用户协议》《隐私政策》两个链接
 */
public class PrivateDialog {
    private String message;
    private String sure;
    private String cancle;
    private OnTipItemClickListener listener;
    private Dialog dialog;

    public interface OnTipItemClickListener {
        void cancleClick();

        void sureClick();

        void userClick();

        void termsClick();
    }

    /**
     * Returns a new object on every call, so no state is shared between instances.
     */
    public static PrivateDialog getInstace() {
        return new PrivateDialog();
    }

    /** 正文，为空时用默认的隐私政策说明 */
    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void create(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.private_dialog);
        // Neither Back nor an outside touch closes it, so only the two buttons decide.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView messageTv = dialog.findViewById(R.id.privateMessage);
        TextView sureBtn = dialog.findViewById(R.id.privateSure);
        TextView cancleBtn = dialog.findViewById(R.id.privateCancle);
        String text = TextUtils.isEmpty(message) ? context.getString(R.string.private_message) : message;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        // true marks this link as the user agreement, so its tap calls userClick; the next call
        // passes false, which leads to termsClick.
        addLink(builder, context.getString(R.string.private_user_link), color, true);
        addLink(builder, context.getString(R.string.private_terms_link), color, false);
        messageTv.setText(builder);
        // Without LinkMovementMethod the spans are drawn but taps on them are not delivered.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(sure)) {
            sureBtn.setText(sure);
        }
        if (!TextUtils.isEmpty(cancle)) {
            cancleBtn.setText(cancle);
        }
        // The sure button does not dismiss the dialog; closing it after agreement is left to the
        // listener.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sureClick();
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the callback sees the dialog already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.cancleClick();
                }
            }
        });
        dialog.show();
    }

    private void addLink(SpannableStringBuilder builder, String link, final int color, final boolean user) {
        // indexOf finds only the first occurrence, and a link missing from the text gets no span.
        // For example, a 6-character link at index 12 spans 12 to 18, end exclusive.
        int start = builder.toString().indexOf(link);
        if (start < 0) {
            return;
        }
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is read at tap time, so one set after create still receives link
                // taps.
                if (listener == null) {
                    return;
                }
                if (user) {
                    listener.userClick();
                } else {
                    listener.termsClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // The link keeps the primary colour but drops the default underline.
                ds.setUnderlineText(false);
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
