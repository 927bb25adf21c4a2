/*
 * Decodes a Base64 image string into a bitmap on a new background thread. The result, wrapped in a
 * holder, is passed to the listener on that thread. If decoding fails, the failure is logged and
 * the listener still gets a holder, with a null bitmap.
 */
package com.att.astb.lib.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import com.att.astb.lib.comm.util.beans.BitmapHolder;
import com.att.astb.lib.comm.util.handler.BeanResponseListener;

public class ImageDecoder {

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void decodeImageAsync(final String encodedImage, final BeanResponseListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitMap = null;
                try {
                    // BitmapFactory returns null for bytes it cannot read as an image, so the
                    // holder may carry null even when nothing is thrown.
                    byte[] decodedImage = Base64.decode(encodedImage, Base64.DEFAULT);
                    bitMap = BitmapFactory.decodeByteArray(decodedImage,0,decodedImage.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.LogMe(e.getMessage());
                }

                BitmapHolder bitmapBean = new BitmapHolder(bitMap);
                listener.onBeanReceived(bitmapBean);

            }
        }).start();
    }

}
