/*
 * Wraps a list of GeoRegion items in one object. The list reference is stored as given, and
 * setGeoRegions replaces it.
 */
package com.att.turbo.model;

import java.util.ArrayList;

public class GeoRegionPrefs {

    private ArrayList<GeoRegion> geoRegions;

    public GeoRegionPrefs(ArrayList<GeoRegion> geoRegions) {
        this.geoRegions = geoRegions;
    }

    public void setGeoRegions(ArrayList<GeoRegion> geoRegions) {
        this.geoRegions = geoRegions;
    }

    public ArrayList<GeoRegion> getGeoRegions() {
        return geoRegions;
    }
}
