/*
 * Turns a strip at the right edge of an edit field into a tap target. A press inside it notifies
 * the registered listener and shows the pressed drawable, and the release shows the normal
 * drawable again. Touches outside the strip go to the standard EditText handling.
 */
package com.att.astb.lib.ui.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.EditText;

import com.att.astb.lib.comm.util.handler.SimpleActionListener;

public class AttEditText extends EditText {

    private SimpleActionListener listener;
    private BitmapDrawable clearDrawable ;
    private BitmapDrawable clearPressedDrawable;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Width in pixels of the right-edge tap strip; on a 400-pixel-wide view, x between 360 and
        // 400 counts as a hit.
        final float DELTA = 40;

        float xx = event.getX();

        // Touches right of this x fall on the clear icon
        float force = (getWidth() - DELTA);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (xx > force && xx < getWidth()) {

                    if( null != listener) {
                        listener.perform();
                    }

                    setCompoundDrawables(null, null, clearPressedDrawable, null);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }

            // The normal drawable is restored on every release, inside or outside the strip, so
            // the pressed look does not stay after the finger lifts.
            case MotionEvent.ACTION_UP:
                setCompoundDrawables(null, null, clearDrawable, null);

                if (xx > force && xx < getWidth()) {
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }

            // Any other action, such as a move, is consumed here and never reaches EditText's own
            // handling.
            default:
                return true;
        }
    }

    public void setListener(SimpleActionListener listener){
        this.listener = listener;
    }

    protected AttEditText() {
        super(null);
    }
}
