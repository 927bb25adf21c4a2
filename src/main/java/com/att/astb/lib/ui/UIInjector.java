package com.att.astb.lib.ui;

import android.app.Activity;
import android.view.View;

public interface UIInjector {
    public View PopUp1(Activity act);
    public View PopUp2(Activity act);
    public View PopUp3(Activity act);
    public View InjectHeader(Activity act);
    public View InjectFooter(Activity act);
    /**
     * Array length and meaning of each int are left to implementations.
     */
    public int[] InjectIcons(Activity act);
    /**
     * Focused hint icons; LoginView uses index 1 (user ID) and 2 (password).
     */
    public int[] GetSpecialDrawable(Activity act);
}
