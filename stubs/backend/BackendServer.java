// Stand-in for the app's own backend (BOSSAAService: login, refresh, history, logs, push tokens,
// ETA confirmations) and for the distance service, which can't be had here. Every answer is
// computed from a JSON data file: its users, and its trips with their stops and the vehicle's
// recorded GPS track, one point further at each refresh.
// Run: java backend.BackendServer DATA_FILE PORT
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {

    private static final String SERVICE = "/BOSSAndroidAdminService/BOSSAAService/";
    private static final String DISTANCE = "/maps/api/distancematrix/json";
    private static final DateTimeFormatter APP_TIME = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter QUERY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");

    private final JsonObject data;
    private final LocalDate day = LocalDate.now();
    private final Map<String, Integer> positions = new HashMap<>();
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> etaConfirmations = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> distanceQueries = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new Gson();
    private HttpServer server;

    public BackendServer(JsonObject data) {
        this.data = data;
    }

    public static BackendServer fromFile(String path) throws IOException {
        return new BackendServer(readData(path));
    }

    /** The JSON data file at path. */
    public static JsonObject readData(String path) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = fromFile(args[0]);
        backend.start(Integer.parseInt(args[1]));
        System.out.println("Backend stand-in at " + backend.address() + " (set -Dserver.address to it)");
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the server.address setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getLogs() {
        return logs;
    }

    public List<String> getTokens() {
        return tokens;
    }

    public List<String> getEtaConfirmations() {
        return etaConfirmations;
    }

    public List<String> getDistanceQueries() {
        return distanceQueries;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (path.equals(DISTANCE)) {
            distanceQueries.add(uri.getRawQuery());
            return distance(query(uri.getRawQuery()));
        }
        if (!path.startsWith(SERVICE)) {
            return null;
        }
        String call = path.substring(SERVICE.length());
        String name = call.contains("/") ? call.substring(0, call.indexOf('/')) : call;
        String[] params = call.substring(name.length()).replaceFirst("^/", "").split("&", -1);
        String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        switch (name) {
            case "LoginPageforPassenger":
                return gson.toJson(login(params, false));
            case "PassengerRefresh":
                return gson.toJson(login(params, true));
            case "GetHistory":
                return gson.toJson(history(params));
            case "Log":
                return record(logs, "log", call.substring(name.length() + 1), "true");
            case "SaveLogDataPost":
                return gson.toJson(Collections.singletonMap("response", record(logs, "log", posted, "true")));
            case "SaveAndroidPushNotificationDtl":
                return gson.toJson(Collections.singletonMap("response", record(tokens, "token", posted, "True")));
            case "SaveGoogleEtaResponse":
                return gson.toJson(Collections.singletonMap("response", record(etaConfirmations, "eta", String.join("&", params), "success")));
            default:
                return null;
        }
    }

    private String record(List<String> list, String kind, String text, String reply) {
        list.add(text);
        System.out.println(kind + ": " + text);
        return reply;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            values.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
        return values;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** params: username, password, device id with the app version. */
    private Map<String, Object> login(String[] params, boolean refresh) {
        Map<String, Object> result = new LinkedHashMap<>();
        JsonObject user = params.length > 1 ? find(data.getAsJsonArray("users"), "username", params[0]) : null;
        if (user == null || !user.get("password").getAsString().equals(params[1])) {
            result.put("response", "failure");
            result.put("description", "Invalid username or password");
            return result;
        }
        JsonObject trip = find(data.getAsJsonArray("trips"), "id", user.get("trip").getAsString());
        Map<String, Object> tripList = new LinkedHashMap<>();
        tripList.put("LoginID", user.get("loginId").getAsString());
        tripList.put("Username", user.get("username").getAsString());
        tripList.put("TripDetails", Collections.singletonList(tripDetail(trip, user, refresh)));
        result.put("response", "success");
        result.put("description", "");
        result.put("PassengerTripsList", Collections.singletonList(tripList));
        return result;
    }

    private synchronized int position(JsonObject trip, boolean advance) {
        String id = trip.get("id").getAsString();
        int last = trip.getAsJsonArray("track").size() - 1;
        int index = positions.getOrDefault(id, 0);
        if (advance) {
            index = Math.min(index + 1, last);
            positions.put(id, index);
        }
        return index;
    }

    private LocalDateTime pointTime(JsonObject trip, int index) {
        return LocalDateTime.of(day, LocalTime.parse(trip.get("start").getAsString()))
                .plusSeconds((long) index * trip.get("pointSeconds").getAsInt());
    }

    private static double[] point(JsonArray track, int index) {
        JsonArray p = track.get(index).getAsJsonArray();
        return new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
    }

    /** Speed in km/h over the step that reaches track point i. */
    private static long speed(JsonObject trip, int i) {
        JsonArray track = trip.getAsJsonArray("track");
        return Math.round(distance(point(track, Math.max(i - 1, 0)), point(track, i)) / trip.get("pointSeconds").getAsInt() * 3.6);
    }

    /** Heading in degrees, 0 to 360, of the step that reaches track point i. */
    private static long direction(JsonArray track, int i) {
        return Math.round((heading(point(track, Math.max(i - 1, 0)), point(track, i)) + 360) % 360);
    }

    private Map<String, Object> tripDetail(JsonObject trip, JsonObject user, boolean refresh) {
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String key : new String[]{"GroupID", "GroupName", "RouteID", "RouteName", "DriverName", "VehicleNumber",
                "ContactNumber", "PickupDrop", "UpdateInterval", "HistoryEnable", "WaypointCrossInterval", "EtaKey",
                "EtaHitCountPerTrip", "IsTrip"}) {
            if (trip.has(key)) {
                detail.put(key, trip.get(key).getAsString());
            }
        }
        detail.put("TripID", trip.get("id").getAsString());
        JsonObject pickup = find(trip.getAsJsonArray("stops"), "name", user.get("pickupStop").getAsString());
        detail.put("PPOINT", pickup.get("name").getAsString());
        detail.put("AStartLatitude", pickup.get("lat").getAsString());
        detail.put("AStartLongitude", pickup.get("lng").getAsString());
        detail.put("AStartdatetime", APP_TIME.format(pointTime(trip, 0)));
        if (!"1".equals(detail.get("IsTrip"))) {
            return detail;
        }

        JsonArray track = trip.getAsJsonArray("track");
        int index = position(trip, refresh);
        double[] here = point(track, index);
        long speed = speed(trip, index);
        detail.put("CurrentLatitude", String.valueOf(here[0]));
        detail.put("CurrentLongitude", String.valueOf(here[1]));
        detail.put("speed", String.valueOf(speed));
        // a tracker that reports no heading (reportsHeading false) sends no direction
        if (!trip.has("reportsHeading") || trip.get("reportsHeading").getAsBoolean()) {
            detail.put("Direction", String.valueOf(direction(track, index)));
        }
        detail.put("vehiclestatus", speed > 0 ? "Running" : "Stopped");
        detail.put("Currentdatetime", APP_TIME.format(pointTime(trip, index)));

        List<Map<String, String>> waypoints = new ArrayList<>();
        String lastPoint = "NA";
        String nearest = null;
        double nearestMetres = Double.MAX_VALUE;
        int sequence = 0;
        for (JsonElement element : trip.getAsJsonArray("stops")) {
            JsonObject stop = element.getAsJsonObject();
            String name = stop.get("name").getAsString();
            double[] at = {stop.get("lat").getAsDouble(), stop.get("lng").getAsDouble()};
            int reached = reachedAt(track, at, stop.get("radius").getAsDouble());
            String entry = "NA";
            if (reached >= 0 && reached <= index) {
                // entry times are sent in UTC; the app shows them at +5:30
                entry = HOUR_MINUTE.format(pointTime(trip, reached).minusHours(5).minusMinutes(30));
                lastPoint = name;
            }
            double metres = distance(here, at);
            if (metres < nearestMetres) {
                nearestMetres = metres;
                nearest = name;
            }
            sequence++;
            waypoints.add(Collections.singletonMap("WaypointData", "Circle," + at[0] + "," + at[1] + ","
                    + stop.get("radius").getAsString() + ",<b>[" + sequence + "]. " + name + "</b>,"
                    + "(A)Schedule Time:" + stop.get("scheduled").getAsString() + "(B)Entry Time:" + entry + "(C)Exit Time:NA,'"
                    + name + "','" + sequence + "'"));
        }
        detail.put("Location", "Near " + nearest);
        detail.put("LastPoint", lastPoint);
        detail.put("wayPointDetails", waypoints);
        return detail;
    }

    /** The first track index within radius metres of the stop, or -1. */
    private static int reachedAt(JsonArray track, double[] stop, double radius) {
        for (int i = 0; i < track.size(); i++) {
            if (distance(point(track, i), stop) <= radius) {
                return i;
            }
        }
        return -1;
    }

    /** params: vehicle number, from and to as yyyy-MM-dd HH:mm:ss. */
    private Map<String, String> history(String[] params) {
        JsonObject trip = find(data.getAsJsonArray("trips"), "VehicleNumber", params[0]);
        LocalDateTime from = LocalDateTime.parse(params[1], QUERY_TIME);
        LocalDateTime to = LocalDateTime.parse(params[2], QUERY_TIME);
        JsonArray track = trip.getAsJsonArray("track");
        Map<String, List<String>> columns = new LinkedHashMap<>();
        for (String column : new String[]{"timestamp", "directions", "stop", "idle", "cstatus", "speed", "rows"}) {
            columns.put(column, new ArrayList<String>());
        }
        for (int i = 0; i <= position(trip, false); i++) {
            LocalDateTime time = pointTime(trip, i);
            if (time.isBefore(from) || time.isAfter(to)) {
                continue;
            }
            double[] here = point(track, i);
            long speed = speed(trip, i);
            columns.get("timestamp").add(QUERY_TIME.format(time));
            columns.get("directions").add(String.valueOf(direction(track, i)));
            columns.get("stop").add("0");
            columns.get("idle").add("0");
            columns.get("cstatus").add(speed > 0 ? "Running" : "Stopped");
            columns.get("speed").add(String.valueOf(speed));
            columns.get("rows").add(here[0] + "," + here[1]);
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("response", "success");
        result.put("description", "");
        result.put("liveTrackingList", gson.toJson(Collections.singletonMap("data", columns)));
        return result;
    }

    /**
     * The distance service: with a key that the data lists, the driving time at the data's speed
     * over the great-circle distance; without one, no rows, as a used-up free service answers.
     */
    private String distance(Map<String, String> query) {
        Map<String, Object> result = new LinkedHashMap<>();
        List<Object> rows = new ArrayList<>();
        String key = query.get("key");
        boolean keyed = false;
        // Any key not listed in the data, even a real one, gets OVER_QUERY_LIMIT with no rows
        // here. The public Distance Matrix API answers REQUEST_DENIED for a missing or invalid
        // key.
        for (JsonElement known : data.getAsJsonArray("etaKeys")) {
            keyed |= known.getAsString().equals(key);
        }
        if (keyed) {
            // Only one latitude,longitude pair each is read for origin and destination, and other
            // parameters such as mode are ignored. The public service also accepts several origins
            // and destinations separated by | or given as addresses, and answers one row per
            // origin.
            double[] from = parse(query.get("origins"));
            double[] to = parse(query.get("destinations"));
            // The time is great-circle distance at one fixed speed, rounded to whole minutes with
            // a minimum of one; for example, 5 km at 30 km/h gives 10 mins and a value of 600. The
            // public service times a road route instead.
            long minutes = Math.max(1, Math.round(distance(from, to) / 1000 / data.get("speedKmh").getAsDouble() * 60));
            String text = (minutes >= 60 ? (minutes / 60) + (minutes >= 120 ? " hours " : " hour ") : "")
                    + (minutes % 60) + (minutes % 60 == 1 ? " min" : " mins");
            Map<String, Object> duration = new LinkedHashMap<>();
            duration.put("text", text);
            duration.put("value", minutes * 60);
            // Each element here carries only a duration. The public service's elements also hold a
            // distance and their own status, and its answer lists origin and destination
            // addresses, none of which this stub sends.
            rows.add(Collections.singletonMap("elements", Collections.singletonList(Collections.singletonMap("duration", duration))));
        }
        result.put("rows", rows);
        result.put("status", keyed ? "OK" : "OVER_QUERY_LIMIT");
        return gson.toJson(result);
    }

    private static double[] parse(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(h));
    }

    /** Initial bearing from a to b in degrees, -180 to 180. */
    static double heading(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLng = Math.toRadians(b[1] - a[1]);
        return Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
    }
}
