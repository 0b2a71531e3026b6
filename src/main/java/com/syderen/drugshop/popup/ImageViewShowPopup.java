/*
 * Full-screen image viewer built directly on PopupWindow rather than BasePopup, so it has no
 * animation style or dimming. setImageView loads a URL through Glide, and only a tap on the image
 * dismisses the popup.
 */
package com.syderen.drugshop.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.baseframe.tool.CommonUtil;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

/**
 * 全屏查看一张图片（商品图片、聊天图片），点击图片关闭
 */
public class ImageViewShowPopup extends PopupWindow {
    private Context mContext;
    private ImageView imageView;

    public ImageViewShowPopup(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.popup_imageviewshow, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xff000000));
        setFocusable(true);
        // With clipping off, the window may extend past the screen bounds, letting the black
        // background cover the whole display.
        setClippingEnabled(false);
        imageView = view.findViewById(R.id.imageViewShow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 加载要显示的图片
     * @param imageUrl 图片地址
     */
    public void setImageView(String imageUrl) {
        // Skips the Glide load when CommonUtil.isDestroy reports the Activity as destroyed. A
        // context that is not an Activity always loads.
        if (mContext instanceof Activity && CommonUtil.isDestroy((Activity) mContext)) {
            return;
        }
        Glide.with(mContext).load(imageUrl).into(imageView);
    }
}
