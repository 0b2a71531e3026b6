/*
 * Process-wide singleton that shows at most one loading dialog at a time. Showing a dialog first
 * closes the current one. Then it builds a non-cancelable dialog with an image and optional text
 * and remembers the dialog along with the activity that owns it. Closing clears both references
 * and skips dismiss when that activity is already destroyed.
 */
package com.app.baseframe.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

/**
 * 网络请求时显示的加载框（同一时间只显示一个）
 */
public class LoadingDialogUtil {
    /**
     * Keeps the dialog and its activity referenced from show until close.
     */
    private static LoadingDialogUtil instance;
    private Dialog loadingDialog;
    /**
     * 加载框所在的Activity（context不是Activity时为null）
     */
    private Activity dialogActivity;

    private LoadingDialogUtil() {
    }

    public static synchronized LoadingDialogUtil getInstance() {
        if (instance == null) {
            instance = new LoadingDialogUtil();
        }
        return instance;
    }

    /**
     * 显示不带文字的加载框
     * @param context
     * @param drawableRes 加载图片
     */
    public void showLoadingDialog(Context context, int drawableRes) {
        showLoadingDialog(context, null, drawableRes);
    }

    /**
     * 显示加载框，已有加载框时先关闭再显示新的
     * @param context
     * @param msg 提示文字，为空时不显示
     * @param drawableRes 加载图片
     */
    public void showLoadingDialog(Context context, String msg, int drawableRes) {
        // Closing first keeps the one-dialog rule.
        closeLoadingDialog();
        Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        dialog.setContentView(R.layout.loading_dialog_util);
        // Back and outside touches cannot close the dialog; only closeLoadingDialog does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView loadingImg = (ImageView) dialog.findViewById(R.id.loadingDialog_img);
        loadingImg.setImageResource(drawableRes);
        Drawable drawable = loadingImg.getDrawable();
        // Animated drawables, such as an AnimationDrawable, are started here. Static images are
        // shown as they are.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        TextView loadingMsg = (TextView) dialog.findViewById(R.id.loadingDialog_msg);
        if (TextUtils.isEmpty(msg)) {
            loadingMsg.setVisibility(View.GONE);
        } else {
            loadingMsg.setText(msg);
            loadingMsg.setVisibility(View.VISIBLE);
        }

        loadingDialog = dialog;
        // A non-Activity context leaves the owner null, so close always goes on to the dismiss
        // check.
        dialogActivity = context instanceof Activity ? (Activity) context : null;
        dialog.show();
    }

    /**
     * 关闭加载框，所在的Activity已关闭时只丢弃不再dismiss
     */
    public void closeLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        Dialog dialog = loadingDialog;
        Activity owner = dialogActivity;
        // Fields are cleared before the checks, so a second close call returns at once.
        loadingDialog = null;
        dialogActivity = null;
        // If the owning activity is destroyed, the dialog is only dropped and its window is not
        // touched.
        if (owner != null && owner.isDestroyed()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
