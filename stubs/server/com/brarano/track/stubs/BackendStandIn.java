package com.brarano.track.stubs;

/*
 * Stand-in for the tracking backend (https://backend.example/api/..., called by app.auth.ApiService;
 * the backend itself is not on this machine). It answers the eight calls ApiService makes from the
 * data file stubs/server/backend-data.json (read from the project dir, the tests' working dir; its
 * "about" entry says how relative dates and "{base}" are resolved), and serves the placeholder
 * images the mobile config names. Each call needs an "Authorization: Bearer <token>" header (else
 * 401); an unknown key or id is 404; a window bound or maxRecords that does not parse is 400.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendStandIn {
    private static final String DATA_FILE = "stubs/server/backend-data.json";
    // the format of the dates the backend serves, e.g. 2026-12-10T10:00:00+0000
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final Pattern DAYS_FROM_TODAY = Pattern.compile("([+-]\\d+)d");
    private static final Set<String> CALLS = new HashSet<>(Arrays.asList("object/key/{id}", "alert/events",
            "alert/events/{id}", "alert/alerts/{id}", "journey/recent-arrivals", "journey/recent-departures",
            "object/expired-boxes-by-journey", "config"));

    private final String baseUrl;
    private final JsonObject data;
    private int failStatus;
    private int failuresLeft;

    public BackendStandIn(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        // day offsets count from today at 10:00 UTC: the dates served stay the same all day, on the
        // same calendar day in zones from UTC-10 to UTC+13
        OffsetDateTime today = LocalDate.now(ZoneOffset.UTC).atTime(LocalTime.of(10, 0)).atOffset(ZoneOffset.UTC);
        this.data = resolve(JsonParser.parseString(text), today).getAsJsonObject();
    }

    /** The next {@code times} backend calls (not the images) answer {@code status} with no body. */
    public synchronized void failNext(int status, int times) {
        this.failStatus = status;
        this.failuresLeft = times;
    }

    /** Empties one list or object of the data, e.g. "journeys" as on days when nothing was recorded, or "config". */
    public synchronized void empty(String list) {
        data.add(list, data.get(list).isJsonObject() ? new JsonObject() : new JsonArray());
    }

    private synchronized boolean failing() {
        if (failuresLeft == 0) {
            return false;
        }
        failuresLeft--;
        return true;
    }

    public MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (path.size() < 2 || !path.get(0).equals("api")) {
            return null;
        }
        if (path.size() == 3 && path.get(1).equals("images")) {
            return image(path.get(2));
        }
        // the call without its key or id, e.g. "alert/events/{id}"
        String call = path.size() == 4 ? path.get(1) + "/" + path.get(2) + "/{id}" : String.join("/", path.subList(1, path.size()));
        if (!CALLS.contains(call)) {
            return null;
        }
        if (failing()) {
            return new MockResponse().setResponseCode(failStatus);
        }
        String authorization = request.getHeader("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()) {
            return new MockResponse().setResponseCode(401);
        }
        try {
            switch (call) {
                case "object/key/{id}":
                    return json(find(data.getAsJsonArray("objects"), "primaryBusinessKey", path.get(3)));
                case "alert/events":
                    return json(window(data.getAsJsonArray("events"), "eventDateTime",
                            url.queryParameter("raisedFrom"), url.queryParameter("raisedTo"), Integer.MAX_VALUE));
                case "alert/events/{id}":
                    return json(find(data.getAsJsonArray("events"), "eventId", path.get(3)));
                case "alert/alerts/{id}":
                    JsonArray alerts = new JsonArray();
                    for (JsonElement event : data.getAsJsonArray("events")) {
                        alerts.addAll(event.getAsJsonObject().getAsJsonArray("alerts"));
                    }
                    return json(find(alerts, "alertId", path.get(3)));
                case "journey/recent-arrivals":
                    return json(window(data.getAsJsonArray("journeys"), "endTime", url.queryParameter("arrivingAfter"),
                            url.queryParameter("arrivingBefore"), Integer.parseInt(url.queryParameter("maxRecords"))));
                case "journey/recent-departures":
                    return json(window(data.getAsJsonArray("journeys"), "startTime", url.queryParameter("departingAfter"),
                            url.queryParameter("departingBefore"), Integer.parseInt(url.queryParameter("maxRecords"))));
                case "object/expired-boxes-by-journey":
                    return json(window(data.getAsJsonArray("expiredBoxes"), "expiryDate", url.queryParameter("expiredAfter"),
                            url.queryParameter("expiredBy"), Integer.parseInt(url.queryParameter("maxRecords"))));
                default:
                    return json(data.get("config"));
            }
        } catch (NumberFormatException | DateTimeParseException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private static JsonElement find(JsonArray list, String idField, String id) {
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The items whose {@code dateField} lies in [after, before] (the app's UTC form, e.g.
     * 2026-12-10T08:00:00Z), newest first, at most {@code maxRecords}.
     */
    private static JsonArray window(JsonArray list, String dateField, String after, String before, int maxRecords) {
        Instant from = Instant.parse(after);
        Instant to = Instant.parse(before);
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement item : list) {
            Instant date = date(item, dateField);
            if (!date.isBefore(from) && !date.isAfter(to)) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparing((JsonElement item) -> date(item, dateField)).reversed());
        JsonArray answer = new JsonArray();
        for (JsonElement item : found.subList(0, Math.min(maxRecords, found.size()))) {
            answer.add(item);
        }
        return answer;
    }

    private static Instant date(JsonElement item, String dateField) {
        return OffsetDateTime.parse(item.getAsJsonObject().get(dateField).getAsString(), DATE_FORMAT).toInstant();
    }

    private static MockResponse json(JsonElement body) {
        if (body == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(new Gson().toJson(body));
    }

    /** A 16x16 PNG filled with the colour the data gives the image's name. */
    private MockResponse image(String name) {
        JsonElement colour = data.getAsJsonObject("images").get(name);
        if (colour == null) {
            return new MockResponse().setResponseCode(404);
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour.getAsString().substring(1), 16);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /** Replaces day offsets ("-5d") with dates counted from {@code today} and "{base}" with the base URL. */
    private JsonElement resolve(JsonElement element, OffsetDateTime today) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue(), today));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i), today));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher days = DAYS_FROM_TODAY.matcher(element.getAsString());
            if (days.matches()) {
                return new JsonPrimitive(today.plusDays(Long.parseLong(days.group(1))).format(DATE_FORMAT));
            }
            return new JsonPrimitive(element.getAsString().replace("{base}", baseUrl));
        }
        return element;
    }
}
