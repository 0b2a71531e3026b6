/*
 * Offers take-photo, pick-from-album and cancel buttons without dimming. Each button dismisses
 * first, then the first two delegate to the listener given at construction.
 */
package com.syderen.drugshop.popup;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.syderen.ylyt.drugshop.R;

import java.io.IOException;

/**
 * 底部弹窗：拍照或从相册选择照片，选中后关闭并交给监听处理
 */
public class SelectPhotoPopup extends BasePopup {

    private Context mContext;
    private onSelectClickListener listener;

    public interface onSelectClickListener {
        void takePhotoClick() throws IOException;

        void selectPhotoClick();
    }

    public SelectPhotoPopup(Context context, onSelectClickListener listener) {
        super(context, R.layout.selectphoto_popup, false);
        mContext = context;
        this.listener = listener;
        View view = getContentView();
        view.findViewById(R.id.selectPhoto_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener call closes the popup even if the camera call
                // throws.
                dismiss();
                try {
                    SelectPhotoPopup.this.listener.takePhotoClick();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "无法打开相机", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.selectPhoto_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // selectPhotoClick declares no checked exception, so no catch is needed.
                SelectPhotoPopup.this.listener.selectPhotoClick();
            }
        });
        view.findViewById(R.id.selectPhoto_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
