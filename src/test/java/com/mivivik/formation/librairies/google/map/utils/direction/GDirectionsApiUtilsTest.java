/*
 * Checks the directions helpers from request to map. getDirection fetches from a local HTTP
 * service and must call back on the main Looper. parseJsonGDir turns hand-written JSON into
 * routes, legs, paths and points. drawGDirection adds one polyline per path, coloured by leg.
 * Robolectric supplies the main Looper, and the first test idles it itself so the posted callback
 * can run.
 */
package com.mivivik.formation.librairies.google.map.utils.direction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDColor;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDLegs;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDPath;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDPoint;
import com.mivivik.formation.librairies.google.map.utils.direction.model.GDirection;
import com.mivivik.formation.librairies.google.map.utils.direction.standin.DirectionsServiceStandIn;
import com.mivivik.formation.librairies.google.map.utils.direction.util.GDirectionData;
import com.mivivik.formation.librairies.google.map.utils.direction.util.GDirectionMapsOptions;
import com.mivivik.formation.librairies.google.map.utils.direction.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GDirectionsApiUtilsTest {

    @Test
    public void getDirectionAsksTheServiceAndCallsBackOnTheMainLooper() throws Exception {
        DirectionsServiceStandIn standIn = new DirectionsServiceStandIn(0);
        // The property makes Util.getJSONDirection build its URL on the local service's port
        // instead of Google's address. It is cleared in finally so it cannot leak into later
        // tests.
        System.setProperty("gdirection.url", "http://127.0.0.1:" + standIn.getPort() + "/maps/api/directions/json");
        try {
            // Filled from the callback, so each must be final to be captured by the anonymous
            // DCACallBack.
            final List<List<GDirection>> results = new ArrayList<>();
            final List<Looper> loopers = new ArrayList<>();
            GDirectionsApiUtils.getDirection(new DCACallBack() {
                @Override
                public void onDirectionLoaded(List<GDirection> directions) {
                    results.add(directions);
                    loopers.add(Looper.myLooper());
                }
            }, new GDirectionData(new LatLng(-16.5, -68.15), new LatLng(-16.52, -68.1), "driving"));
            // Waits up to 10 s. The callback is posted to the main Looper, which under Robolectric
            // runs only when idled, so each pass sleeps 20 ms and then idles it.
            long end = System.currentTimeMillis() + 10000;
            while (results.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, results.size());
            // Proves the result was handed back on the main Looper, not on the thread that fetched
            // it.
            assertSame(Looper.getMainLooper(), loopers.get(0));
            // First route, first leg. The asserted points run from the origin, through the
            // midpoint -16.51,-68.125, to the destination, split over two steps.
            List<GDPath> paths = results.get(0).get(0).getLegsList().get(0).getPathsList();
            assertEquals(2, paths.size());
            assertPoint(-16.5, -68.15, paths.get(0).getPath().get(0));
            assertPoint(-16.51, -68.125, paths.get(0).getPath().get(1));
            assertPoint(-16.52, -68.1, paths.get(1).getPath().get(1));
        } finally {
            System.clearProperty("gdirection.url");
            standIn.stop();
        }
    }

    @Test
    public void parseJsonGDirReadsLegsStepsAndDecodesPolylines() throws Exception {
        // One route with two legs; the first leg has two steps and the second leg has one.
        JSONObject json = new JSONObject("{\"status\":\"OK\",\"routes\":[{\"legs\":["
                + "{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}},{\"polyline\":{\"points\":\"??\"}}]},"
                + "{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]}]}");
        List<GDirection> directions = Util.parseJsonGDir(json);
        assertEquals(1, directions.size());
        List<GDLegs> legs = directions.get(0).getLegsList();
        assertEquals(2, legs.size());
        assertEquals(2, legs.get(0).getPathsList().size());
        List<GDPoint> points = legs.get(0).getPathsList().get(0).getPath();
        // Each point is the running sum of the decoded deltas divided by 1E5, so the three points
        // build on one another.
        assertEquals(3, points.size());
        assertPoint(38.5, -120.2, points.get(0));
        assertPoint(40.7, -120.95, points.get(1));
        assertPoint(43.252, -126.453, points.get(2));
        // Each '?' is char 63, a zero chunk with no continuation bit, so "??" decodes to deltas
        // 0,0 and a single point at 0,0.
        assertPoint(0, 0, legs.get(0).getPathsList().get(1).getPath().get(0));
        // An empty routes array and a null answer both yield an empty list rather than an
        // exception.
        assertEquals(0, Util.parseJsonGDir(new JSONObject("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}")).size());
        assertEquals(0, Util.parseJsonGDir(null).size());
    }

    @Test
    public void drawGDirectionDrawsAPolylinePerPathColouredByLeg() {
        // Legs with 2, 1 and 1 paths give four polylines, one per path.
        GDirection route = new GDirection(Arrays.asList(leg(2), leg(1), leg(1)));

        GoogleMap map = new GoogleMap();
        // With default options the expected colors alternate green, blue by leg index. The third
        // leg wraps back to green, and the width is 5.
        GDirectionsApiUtils.drawGDirection(route, map);
        assertColors(map, Color.GREEN, Color.GREEN, Color.BLUE, Color.GREEN);
        assertEquals(5f, map.getPolylines().get(0).getWidth(), 0);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());

        map = new GoogleMap();
        // With two given colors the legs cycle cyan, magenta, cyan, and each polyline takes the
        // given width 8.
        GDirectionsApiUtils.drawGDirection(route, map, new GDirectionMapsOptions(8f, Color.RED,
                new ArrayList<>(Arrays.asList(new GDColor(Color.CYAN), new GDColor(Color.MAGENTA)))));
        assertColors(map, Color.CYAN, Color.CYAN, Color.MAGENTA, Color.CYAN);
        assertEquals(8f, map.getPolylines().get(3).getWidth(), 0);

        map = new GoogleMap();
        // An empty colors list leaves every polyline in the options' own color. Each path must
        // still get its own PolylineOptions object, as the identity check below shows.
        GDirectionsApiUtils.drawGDirection(route, map, new GDirectionMapsOptions(3f, Color.RED, new ArrayList<GDColor>()));
        assertColors(map, Color.RED, Color.RED, Color.RED, Color.RED);
        assertTrue(map.getPolylines().get(0) != map.getPolylines().get(1));
    }

    /**
     * Builds a leg of the given number of two-point paths. For 2 this gives paths (0,0)-(1,1) and
     * (1,1)-(2,2).
     */
    private static GDLegs leg(int paths) {
        List<GDPath> list = new ArrayList<>();
        for (int i = 0; i < paths; i++) {
            list.add(new GDPath(Arrays.asList(new GDPoint(i, i), new GDPoint(i + 1, i + 1))));
        }
        return new GDLegs(list);
    }

    /**
     * Checks the polyline count first, so a missing or extra polyline fails before the colors are
     * compared.
     */
    private static void assertColors(GoogleMap map, int... colors) {
        assertEquals(colors.length, map.getPolylines().size());
        for (int i = 0; i < colors.length; i++) {
            PolylineOptions polyline = map.getPolylines().get(i);
            assertNotNull(polyline);
            assertEquals(colors[i], polyline.getColor());
        }
    }

    /**
     * Uses a 1e-9 tolerance because the points come from integer sums divided by 1E5 in doubles.
     */
    private static void assertPoint(double lat, double lng, GDPoint point) {
        assertEquals(lat, point.getLatLng().latitude, 1e-9);
        assertEquals(lng, point.getLatLng().longitude, 1e-9);
    }
}
