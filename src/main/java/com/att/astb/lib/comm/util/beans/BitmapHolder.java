/*
 * Wraps one Bitmap, fixed at construction, behind a read-only getter.
 */
package com.att.astb.lib.comm.util.beans;

import android.graphics.Bitmap;

public class BitmapHolder {

    private Bitmap bitmap;

    public BitmapHolder(Bitmap entryImgBitmap) {
        this.bitmap = entryImgBitmap;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
