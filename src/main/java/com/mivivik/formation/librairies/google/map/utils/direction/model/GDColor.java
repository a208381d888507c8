package com.mivivik.formation.librairies.google.map.utils.direction.model;

/**
 * A color for the polylines of one leg (see GDirectionMapsOptions.getColors).
 */
public class GDColor {
    public final int colorLine;

    public GDColor(int colorLine) {
        this.colorLine = colorLine;
    }
}
