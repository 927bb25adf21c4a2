/*
 * Empty event class with no fields, so an instance carries only its type.
 */
package com.att.turbo.model;

public class OnTimerCompleteEvent {
}
