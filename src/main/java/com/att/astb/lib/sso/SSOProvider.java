/*
 * Empty interface declaring no methods; SSOHelper implements it.
 */
package com.att.astb.lib.sso;

public interface SSOProvider {
}
