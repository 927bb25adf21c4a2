/*
 * Callback that receives an EditText to act on.
 */
package com.att.astb.lib.comm.util;

import android.widget.EditText;

public interface EditTextHandler {

    public void handleEditText(EditText eText);

}
