/*
 * Checked exception with no fields or constructors of its own; SSOHelper.saveToken declares it.
 */
package com.att.astb.lib.sso;

public class SSOException extends Exception {
}
