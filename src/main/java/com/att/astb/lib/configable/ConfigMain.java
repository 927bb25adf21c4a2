/*
 * Activity subclass whose onCreate runs the base onCreate before initialize(), so anything added
 * to initialize() runs after the base class has been set up.
 */
package com.att.astb.lib.configable;

import android.os.Bundle;

import com.att.astb.lib.ui.base.BaseActivity;

public class ConfigMain extends BaseActivity {

	public ConfigMain() {}
	
	private void initialize() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
	}
}
