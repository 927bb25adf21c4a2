package com.att.astb.lib.ui.CustomizedUI;

import com.att.astb.lib.comm.util.handler.EmptyListener;
import com.att.astb.lib.ui.base.BaseActivity;

/**
 * Developer can customize their own ui ,the class can be used as the base
 * activity.
 */
public class SDKBaseUIActivity extends BaseActivity implements EmptyListener {

}
