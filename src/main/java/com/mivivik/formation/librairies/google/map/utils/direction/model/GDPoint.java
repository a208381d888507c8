/*
 * Holds one decoded route point as a Maps LatLng, built once from latitude and longitude in
 * degrees.
 */
package com.mivivik.formation.librairies.google.map.utils.direction.model;

import com.google.android.gms.maps.model.LatLng;

public class GDPoint {
    private final LatLng latLng;

    public GDPoint(double lat, double lng) {
        this.latLng = new LatLng(lat, lng);
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
