package com.att.astb.lib.login.authnModel.impl;

import com.att.astb.lib.login.authnModel.AuthnModel;

/**
 * Base class of the authentication models.
 */
public abstract class AuthnModelBase implements AuthnModel {

	/**
	 * Private with no setter in this class, so subclasses can only read it.
	 */
	private String sessionKey;
	
	/**
	 * @return the sessionKey
	 */
	protected String getSessionKey() {
		return sessionKey;
	}
	
}
