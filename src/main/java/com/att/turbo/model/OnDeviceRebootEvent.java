package com.att.turbo.model;

/**
 * This class holds device restart notification
 *
 */
public class OnDeviceRebootEvent {

}
