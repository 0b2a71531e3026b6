/*
 * Shows a document's example image, title and shooting requirements in a popup without dimming.
 * setContent fills the three views and should be called before showing. Clicking the image calls
 * the listener set by setClickListener, if any, and the close button dismisses.
 */
package com.syderen.drugshop.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

/**
 * 底部弹窗：证照的示例图和拍摄要求，点击示例图交给监听（查看大图）
 */
public class ImageExamplePopup extends BasePopup {

    private TextView imageExample_title;
    private ImageView imageExample_img;
    private TextView imageExample_des;
    /**
     * This is optional; while it is null, the image click does nothing.
     */
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onImageClick();
    }

    public ImageExamplePopup(Context context) {
        super(context, R.layout.imageexample_popup, false);
        View view = getContentView();
        imageExample_title = view.findViewById(R.id.imageExample_title);
        imageExample_img = view.findViewById(R.id.imageExample_img);
        imageExample_des = view.findViewById(R.id.imageExample_des);
        imageExample_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onImageClick();
                }
            }
        });
        // Only the close button dismisses. The image click leaves the popup open, so the caller
        // decides what to open on top.
        view.findViewById(R.id.imageExample_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param title   标题
     * @param imageId 示例图
     * @param des     拍摄要求
     */
    public void setContent(String title, int imageId, String des) {
        imageExample_title.setText(title);
        imageExample_img.setImageResource(imageId);
        imageExample_des.setText(des);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
