package com.att.turbo.model;

/**
 * One element of GeoRegionPrefs. No caller reads its contents, so it holds no fields.
 */
public class GeoRegion {
}
