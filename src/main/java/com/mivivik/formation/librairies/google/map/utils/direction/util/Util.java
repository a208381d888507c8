package com.mivivik.formation.librairies.google.map.utils.direction.util;

import android.util.Log;

import com.mivivik.formation.librairies.google.map.utils.direction.model.GDLegs;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDPath;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDPoint;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDirection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Util {
    private static final String TAG = "GDirection";

    /**
     * GETs the service's JSON answer for the data's origin, destination and mode, from Google's
     * directions web service or the address in the system property gdirection.url. Null when it
     * can't be had.
     */
    public static JSONObject getJSONDirection(GDirectionData data) {
        String url = System.getProperty("gdirection.url", "https://maps.googleapis.com/maps/api/directions/json")
                + "?origin=" + data.getOrigin().latitude + "," + data.getOrigin().longitude
                + "&destination=" + data.getDestination().latitude + "," + data.getDestination().longitude
                + "&mode=" + data.getMode();
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream is = conexion.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new JSONObject(bytes.toString("UTF-8"));
            } finally {
                conexion.disconnect();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getJSONDirection: " + url, e);
            return null;
        }
    }

    /**
     * Routes to GDirection, legs to GDLegs, each step to a GDPath of its decoded polyline. An
     * answer that is missing or malformed gives an empty list.
     */
    public static List<GDirection> parseJsonGDir(JSONObject json) {
        List<GDirection> directions = new ArrayList<>();
        if (json == null) {
            return directions;
        }
        try {
            JSONArray routes = json.optJSONArray("routes");
            for (int r = 0; routes != null && r < routes.length(); r++) {
                JSONArray legs = routes.getJSONObject(r).getJSONArray("legs");
                List<GDLegs> legsList = new ArrayList<>();
                for (int l = 0; l < legs.length(); l++) {
                    JSONArray steps = legs.getJSONObject(l).getJSONArray("steps");
                    List<GDPath> paths = new ArrayList<>();
                    for (int s = 0; s < steps.length(); s++) {
                        String points = steps.getJSONObject(s).getJSONObject("polyline").getString("points");
                        paths.add(new GDPath(decodePoly(points)));
                    }
                    legsList.add(new GDLegs(paths));
                }
                directions.add(new GDirection(legsList));
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseJsonGDir", e);
            directions.clear();
        }
        return directions;
    }

    /**
     * Google's encoded polyline: per point the deltas of lat and lng times 1e5, zig-zag signed,
     * in 5-bit chunks of char - 63, 0x20 marking that another chunk follows.
     */
    private static List<GDPoint> decodePoly(String encoded) {
        List<GDPoint> poly = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            poly.add(new GDPoint(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
