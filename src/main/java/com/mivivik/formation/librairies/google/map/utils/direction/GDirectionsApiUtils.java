/*
 * Fetches route directions off the UI thread and draws them on a GoogleMap. getDirection starts an
 * AsyncTask whose background step fetches JSON through Util and parses it into GDirection objects,
 * then passes that list to the callback on the UI thread. drawGDirection turns each path of each
 * leg into its own polyline, with colors chosen per leg.
 */
package com.mivivik.formation.librairies.google.map.utils.direction;

import android.graphics.Color;
import android.os.AsyncTask;

import com.mivivik.formation.librairies.google.map.utils.direction.model.GDColor;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDLegs;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDPath;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDPoint;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDirection;
import com.mivivik.formation.librairies.google.map.utils.direction.util.GDirectionData;
import com.mivivik.formation.librairies.google.map.utils.direction.util.GDirectionMapsOptions;
import com.mivivik.formation.librairies.google.map.utils.direction.util.Util;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GDirectionsApiUtils {

    public static void getDirection(DCACallBack callBack, GDirectionData data) {
        // A new task is created for each request because an AsyncTask instance can only be
        // executed once.
        new GoogleDirectionAsyncRestCall(callBack).execute(data);
    }

    public static final class GoogleDirectionAsyncRestCall extends
            AsyncTask<GDirectionData, String, List<GDirection>> {

        private DCACallBack callback;

        public GoogleDirectionAsyncRestCall(DCACallBack callback) {
            this.callback = callback;
        }

        @Override
        protected List<GDirection> doInBackground(GDirectionData... params) {
            // Only the first GDirectionData argument is used; any extra arguments are ignored.
            return Util.parseJsonGDir(Util
                    .getJSONDirection(params[0]));
        }

        @Override
        protected void onPostExecute(List<GDirection> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the callback can work with the map directly.
            callback.onDirectionLoaded(result);
        }
    }

    public static void drawGDirection(GDirection route, GoogleMap googleMap) {
        drawGDirection(route, googleMap, null);
    }

    public static void drawGDirection(GDirection oDirection, GoogleMap googleMap, GDirectionMapsOptions options) {
        ArrayList<GDColor> colors = null;
        if (options != null) {
            colors = options.getColors();
        }
        if (options != null) {
            options.getFormatter();
        }

        int nbLegs = 0;
        // draw every leg
        for (GDLegs oLegs : oDirection.getLegsList()) {

            // draw every path
            for (GDPath path : oLegs.getPathsList()) {

                // the tracking
                PolylineOptions polyLineOption = null;
                if (options != null) {
                    polyLineOption = options.getPolylineOptions();
                } else {
                    // Without options, each polyline is 5 wide and the color alternates by leg:
                    // leg 0 is green, leg 1 blue, leg 2 green.
                    polyLineOption = new PolylineOptions();
                    polyLineOption.width(5);
                    if (nbLegs % 2 == 0) {
                        polyLineOption.color(Color.GREEN);
                    } else {
                        polyLineOption.color(Color.BLUE);
                    }
                }
                for (GDPoint point : path.getPath()) {
                    polyLineOption.add(point.getLatLng());
                }

                // A non-empty color list overrides the color by cycling per leg; with 3 colors,
                // leg 4 uses colors.get(4 % 3), which is the second entry.
                if (colors != null && colors.size() > 0) {
                    polyLineOption.color(colors.get(nbLegs
                            % colors.size()).colorLine);
                }

                googleMap.addPolyline(polyLineOption);

            }
            // The counter advances once per leg, not per path, so every path in a leg gets the
            // same color.
            nbLegs++;
        }

    }
}
