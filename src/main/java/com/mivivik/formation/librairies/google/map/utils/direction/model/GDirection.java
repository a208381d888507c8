package com.mivivik.formation.librairies.google.map.utils.direction.model;

import java.util.List;

/**
 * One route of the directions answer: its legs, in order.
 */
public class GDirection {
    private final List<GDLegs> legsList;

    public GDirection(List<GDLegs> legsList) {
        this.legsList = legsList;
    }

    public List<GDLegs> getLegsList() {
        return legsList;
    }
}
