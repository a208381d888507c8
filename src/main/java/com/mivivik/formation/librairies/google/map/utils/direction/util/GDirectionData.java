package com.mivivik.formation.librairies.google.map.utils.direction.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * What a route is asked for: origin, destination and travel mode (driving, walking, bicycling,
 * transit).
 */
public class GDirectionData {
    private final LatLng origin;
    private final LatLng destination;
    private final String mode;

    public GDirectionData(LatLng origin, LatLng destination, String mode) {
        this.origin = origin;
        this.destination = destination;
        this.mode = mode;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public LatLng getDestination() {
        return destination;
    }

    public String getMode() {
        return mode;
    }
}
