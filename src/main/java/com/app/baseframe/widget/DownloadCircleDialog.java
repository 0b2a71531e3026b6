/*
 * Modal dialog with a ring progress bar and a message line; the caller updates it through
 * setProgress and setMsg and must dismiss it itself.
 */
package com.app.baseframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

/**
 * 类描述：下载进度弹窗（圆环进度 + 提示文字），不可取消
 */
public class DownloadCircleDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView msgTv;

    public DownloadCircleDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_circle_dialog);
        // A transparent window background leaves only the layout's own shape visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor an outside touch closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(R.id.download_circle_progress);
        msgTv = findViewById(R.id.download_circle_msg);
    }

    /**
     * @param progress 进度 0-100
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMsg(String msg) {
        msgTv.setText(msg);
    }
}
