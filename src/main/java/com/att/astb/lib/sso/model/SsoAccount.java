/*
 * Empty model type with no fields or methods.
 */
package com.att.astb.lib.sso.model;

public class SsoAccount {
}
