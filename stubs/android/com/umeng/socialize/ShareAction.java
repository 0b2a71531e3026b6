/*
 * Stand-in for the Umeng share SDK (not served by any registry). open() shows the share board
 * (a list of the display platforms) and tells the board listener which one was tapped; share()
 * hands the picture to the platform the way the SDK does through the app's FileProvider: it
 * writes it as a PNG into the cache folder "umeng_cache", then reports onStart and onResult to
 * the share listener (onError when the picture could not be handed over).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardlistener;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardlistener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /** Shows the share board. */
    public void open() {
        String[] words = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            words[i] = displayList[i].toSnsPlatform().mShowWord;
        }
        // A plain list dialog of words replaces the SDK's board of platform icons; tapping 取消
        // reaches no listener.
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(words, (dialog, which) -> {
                    SnsPlatform chosen = displayList[which].toSnsPlatform();
                    if (boardlistener != null) {
                        boardlistener.onclick(chosen, chosen.mPlatform);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Hands the picture to the platform and reports the result. */
    public void share() {
        // No platform app is opened, so onCancel is never sent here, whereas the SDK reports it
        // when the user backs out of sharing.
        if (callback != null) {
            callback.onStart(platform);
        }
        try {
            File folder = new File(activity.getCacheDir(), "umeng_cache");
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            File file = new File(folder, platform.name().toLowerCase() + "_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                media.asBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
