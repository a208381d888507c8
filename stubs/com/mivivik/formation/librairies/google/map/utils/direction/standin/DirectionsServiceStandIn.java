// Stand-in for Google's directions web service, which can't be reached here. On loopback, with the
// JDK's HTTP server, a GET with origin=lat,lng, destination=lat,lng and mode gets JSON in the
// service's shape, computed from the request: one route, one leg, the straight line cut into two
// steps at its midpoint, each step's polyline.points in the encoded polyline format.
//   java -cp target/classes com.mivivik.formation.librairies.google.map.utils.direction.standin.DirectionsServiceStandIn <port>
// Then point the library at it: -Dgdirection.url=http://127.0.0.1:<port>/maps/api/directions/json
package com.mivivik.formation.librairies.google.map.utils.direction.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DirectionsServiceStandIn {
    private final HttpServer server;

    public DirectionsServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DirectionsServiceStandIn standIn = new DirectionsServiceStandIn(Integer.parseInt(args[0]));
        System.out.println("Directions stand-in on http://127.0.0.1:" + standIn.getPort() + "/maps/api/directions/json");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String json;
        try {
            double[] o = latLng(query.get("origin"));
            double[] d = latLng(query.get("destination"));
            double[] m = {(o[0] + d[0]) / 2, (o[1] + d[1]) / 2};
            String mode = query.containsKey("mode") ? query.get("mode").toUpperCase(Locale.ROOT) : "DRIVING";
            json = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"start_location\":" + location(o)
                    + ",\"end_location\":" + location(d) + ",\"steps\":[" + step(o, m, mode) + "," + step(m, d, mode) + "]}]}]}";
        } catch (RuntimeException e) {
            json = "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static String location(double[] p) {
        return String.format(Locale.ROOT, "{\"lat\":%.5f,\"lng\":%.5f}", p[0], p[1]);
    }

    private static String step(double[] from, double[] to, String mode) {
        long[] a = {Math.round(from[0] * 1e5), Math.round(from[1] * 1e5)};
        long[] b = {Math.round(to[0] * 1e5), Math.round(to[1] * 1e5)};
        String points = encode(a[0]) + encode(a[1]) + encode(b[0] - a[0]) + encode(b[1] - a[1]);
        return "{\"start_location\":" + location(from) + ",\"end_location\":" + location(to) + ",\"travel_mode\":\"" + mode
                + "\",\"polyline\":{\"points\":\"" + points.replace("\\", "\\\\") + "\"}}";
    }

    /** One value (degrees times 1e5) of an encoded polyline: zig-zag signed, 5 bits a char from the lowest, plus 63. */
    private static String encode(long v) {
        long bits = v < 0 ? ~(v << 1) : v << 1;
        StringBuilder out = new StringBuilder();
        while (bits >= 0x20) {
            out.append((char) ((0x20 | (bits & 0x1f)) + 63));
            bits >>= 5;
        }
        return out.append((char) (bits + 63)).toString();
    }
}
