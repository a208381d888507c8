package com.mivivik.formation.librairies.google.map.utils.direction.util;

import com.google.android.gms.maps.model.PolylineOptions;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDColor;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * How GDirectionsApiUtils.drawGDirection draws: polyline width and color, and the colors that
 * legs cycle through.
 */
public class GDirectionMapsOptions {
    private final float width;
    private final int color;
    private final ArrayList<GDColor> colors;
    private final NumberFormat formatter = NumberFormat.getInstance();

    public GDirectionMapsOptions(float width, int color, ArrayList<GDColor> colors) {
        this.width = width;
        this.color = color;
        this.colors = colors;
    }

    public ArrayList<GDColor> getColors() {
        return colors;
    }

    public NumberFormat getFormatter() {
        return formatter;
    }

    /**
     * A new PolylineOptions at each call, so every path gets its own.
     */
    public PolylineOptions getPolylineOptions() {
        return new PolylineOptions().width(width).color(color);
    }
}
