/*
 * Stand-in for the Umeng share SDK (not served by any registry): a picture to share, with its
 * thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    final Bitmap bitmap;
    UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The picture (used by ShareAction when it hands the share over). */
    public Bitmap asBitmap() {
        return bitmap;
    }
}
