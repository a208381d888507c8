package com.mivivik.formation.librairies.google.map.utils.direction.model;

import java.util.List;

/**
 * The points of one step, decoded from its polyline.
 */
public class GDPath {
    private final List<GDPoint> path;

    public GDPath(List<GDPoint> path) {
        this.path = path;
    }

    public List<GDPoint> getPath() {
        return path;
    }
}
