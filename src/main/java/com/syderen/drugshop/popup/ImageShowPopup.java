/*
 * Full-screen black popup that shows one Drawable set by setImgDrawable. A tap anywhere on the
 * content view dismisses it.
 */
package com.syderen.drugshop.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syderen.ylyt.drugshop.R;

/**
 * 全屏查看一张图片，点击关闭
 */
public class ImageShowPopup extends BasePopup {

    private ImageView imageShow_img;

    public ImageShowPopup(Context context) {
        super(context, R.layout.imageshow_popup, false);
        View view = getContentView();
        // Replaces the base's empty background with opaque black. It also turns the base's
        // content-height window into a full-height one after the super constructor has sized it.
        setBackgroundDrawable(new ColorDrawable(0xff000000));
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        imageShow_img = view.findViewById(R.id.imageShow_img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setImgDrawable(Drawable drawable) {
        imageShow_img.setImageDrawable(drawable);
    }
}
