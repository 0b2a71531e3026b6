/*
 * Base for the app's popups. It inflates the layout at full width and content height, makes the
 * popup focusable, and sets an empty background and the PopupWindow animation style. When dim is
 * true, showAtLocation lowers the window alpha to 0.5 through CommonUtil.bgAlpha after showing. In
 * that case the context must be an Activity, and the other show methods do not dim.
 */
package com.syderen.drugshop.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.app.baseframe.tool.CommonUtil;
import com.syderen.ylyt.drugshop.R;

/**
 * 选照片、看图、选类型和地区等弹窗的共同设置：布局全宽、高度随内容、可点击、淡入淡出。
 * dim 为 true 时显示后窗口变暗，调用方在关闭监听里恢复
 */
abstract class BasePopup extends PopupWindow {

    private final Context mContext;
    private final boolean dim;

    BasePopup(Context context, int layoutId, boolean dim) {
        super(View.inflate(context, layoutId, null), WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        this.dim = dim;
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupWindow);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (dim) {
            CommonUtil.bgAlpha((Activity) mContext, 0.5f);
        }
    }
}
