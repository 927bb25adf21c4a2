/*
 * On each key press while caps lock is on, hands this field to the registered handler before the
 * normal key processing runs. With no handler set, keys pass straight through.
 */
package com.att.astb.lib.ui.widget;

import android.view.KeyEvent;
import android.widget.EditText;

import com.att.astb.lib.comm.util.EditTextHandler;

public class MyEditText extends EditText {
    private EditTextHandler capsLockListener ;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ( event.isCapsLockOn() ) {

            if( capsLockListener != null ){
                capsLockListener.handleEditText(this);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    protected MyEditText() {
        super(null);
    }
}
