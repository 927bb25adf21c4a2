/*
 * Lazily created process-wide singleton holding one ISSOUseDifferentIDContext, so the code that
 * sets the context and the code that later reads it share the same instance; the getter returns
 * null until a context is set, and the setter overwrites any earlier one.
 */
package com.att.astb.lib.sso;

import com.att.astb.lib.util.LogUtil;

public class SSOUseDifferentIDHolder {

	private static volatile SSOUseDifferentIDHolder ssoUseDifferentIDHolder;
	private ISSOUseDifferentIDContext sSOUseDifferentIDContext;
	private SSOUseDifferentIDHolder() {}

	public static SSOUseDifferentIDHolder getSSOUseDifferentIDHolder() {
		if(ssoUseDifferentIDHolder == null) {
			// Double-checked locking: the volatile field makes the constructed instance visible to
			// threads that skip the lock.
			synchronized (SSOUseDifferentIDHolder.class) {
				if(ssoUseDifferentIDHolder == null) {
					try {
						ssoUseDifferentIDHolder = new SSOUseDifferentIDHolder();
					} catch (Exception e) {
						LogUtil.LogMe(e.getMessage());
					}
				}
			}
		}
		return ssoUseDifferentIDHolder;
	}

	public ISSOUseDifferentIDContext getSSOUseDifferentIdContext(){
		return sSOUseDifferentIDContext;
	}

	public void setSSODifferentIdContext(ISSOUseDifferentIDContext sSOUseDifferentIDContext){
		this.sSOUseDifferentIDContext = sSOUseDifferentIDContext;
	}
}
