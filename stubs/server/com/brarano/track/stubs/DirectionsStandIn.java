package com.brarano.track.stubs;

/*
 * Stand-in for Google's directions service (https://maps.googleapis.com/maps/api/directions/json,
 * called by ProductListActivity for a journey's route; Google's service is not reachable here).
 * For origin=lat,lng and destination=lat,lng it answers status OK with one route whose
 * overview_polyline.points encodes origin, midpoint and destination in the encoded-polyline format
 * (5 decimal places, zigzag-signed deltas in 5-bit chunks offset by 63), which DetailAdapter's
 * decodePoly reads; ZERO_RESULTS when origin equals destination; INVALID_REQUEST when either is
 * not a lat,lng pair. refuseNext makes the next answer a refusal, such as REQUEST_DENIED for a key
 * the service does not accept, or an HTTP error.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class DirectionsStandIn {
    private int refusalCode;
    private String refusalStatus;

    /** The next answer is HTTP {@code code} with {@code status} and no routes, or no body when status is null. */
    public synchronized void refuseNext(int code, String status) {
        refusalCode = code;
        refusalStatus = status;
    }

    public synchronized MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (!url.encodedPath().equals("/maps/api/directions/json")) {
            return null;
        }
        if (refusalCode != 0) {
            MockResponse refusal = new MockResponse().setResponseCode(refusalCode);
            if (refusalStatus != null) {
                refusal.setBody("{\"status\":\"" + refusalStatus + "\",\"routes\":[]}");
            }
            refusalCode = 0;
            return refusal;
        }
        double[] origin = point(url.queryParameter("origin"));
        double[] destination = point(url.queryParameter("destination"));
        JsonObject body = new JsonObject();
        JsonArray routes = new JsonArray();
        if (origin == null || destination == null) {
            body.addProperty("status", "INVALID_REQUEST");
        } else if (origin[0] == destination[0] && origin[1] == destination[1]) {
            body.addProperty("status", "ZERO_RESULTS");
        } else {
            double[] midpoint = {(origin[0] + destination[0]) / 2, (origin[1] + destination[1]) / 2};
            JsonObject polyline = new JsonObject();
            polyline.addProperty("points", encode(origin, midpoint, destination));
            JsonObject route = new JsonObject();
            route.add("overview_polyline", polyline);
            routes.add(route);
            body.addProperty("status", "OK");
        }
        body.add("routes", routes);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(new Gson().toJson(body));
    }

    /** "lat,lng" as {lat, lng}, or null when it is not two numbers. */
    private static double[] point(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String encode(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long delta, StringBuilder encoded) {
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        while (value >= 0x20) {
            encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        encoded.append((char) (value + 63));
    }
}
