package com.mivivik.formation.librairies.google.map.utils.direction;

import com.mivivik.formation.librairies.google.map.utils.direction.model.GDirection;

import java.util.List;

/**
 * Receives the routes asked with GDirectionsApiUtils.getDirection, on the UI thread.
 */
public interface DCACallBack {
    void onDirectionLoaded(List<GDirection> directions);
}
