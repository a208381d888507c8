package com.mivivik.formation.librairies.google.map.utils.direction.model;

import java.util.List;

/**
 * One leg of a route: a path for each of its steps.
 */
public class GDLegs {
    private final List<GDPath> pathsList;

    public GDLegs(List<GDPath> pathsList) {
        this.pathsList = pathsList;
    }

    public List<GDPath> getPathsList() {
        return pathsList;
    }
}
