/*
 * Stand-in for the positioning cloud, which cannot be had: device registration, floor plans and
 * their images, event and parameter uploads (JDK HttpServer), and the positioning WebSocket service
 * (Java-WebSocket), all on 127.0.0.1. Settings (system properties, or the constructor):
 * stub.httpPort, stub.wsPort (0 picks a free port), stub.key, stub.secret, stub.data (the data
 * folder: setup.json, floorplans/ID.json, images/).
 *
 * HTTP: every request but images must carry "Authorization: HMAC-SHA256 key:signature" made with
 * the started key and secret (see SigningInterceptor), else 401.
 *   POST /sdk/v1/init                 -> {"key": new access key, "url": ws endpoint, "setup": setup.json}
 *   GET  /v2/floorplans/ID            -> the floor plan with "url" of its image, 404 when unknown
 *   GET  /images/FILE                 -> the image
 *   POST /sdk/v1/events/ACCESS_KEY    -> 204, stored; 400 unless a JSON array; 403 unknown access key
 *   PUT  /sdk/v1/parameters/ACCESS_KEY -> 204, stored; 400 unless a JSON object; 403 unknown key
 * WebSocket: the protocol at the top of WebSocketConnection. A session start for a known access key
 * and floor plan gets the setup's engine parameters; others get "error:3001" (access key) or
 * "error:3003" (floor plan). Each data packet is answered with a position: the last explicit fix,
 * or before any the centre of the floor plan. A fix carries no coordinate kind on the wire, so its
 * x and y stand in the geo, metric and image point alike. The heading comes from the last
 * magnetometer values of the engine packet (see stubs/cpa/cpa.c).
 */
package com.alrirex.stubs.server;

import com.alrirex._internal.ByteString;
import com.alrirex._internal.Envelope;
import com.alrirex._internal.FloorPlanTransform;
import com.alrirex._internal.FloorPoint;
import com.alrirex._internal.GeoPointImpl;
import com.alrirex._internal.Marker;
import com.alrirex._internal.ProtoMessages;
import com.alrirex._internal.Records;
import com.alrirex._internal.SensorProtos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    private final String key;
    private final String secret;
    private final File data;
    private final HttpServer http;
    private final Positioning positioning;
    private final Set<String> accessKeys = ConcurrentHashMap.newKeySet();
    /** Uploaded event batches and parameter documents, as received. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<String> parameters = new CopyOnWriteArrayList<>();
    /** Data messages received, and explicit fixes as {x, y, radius}. */
    public final List<byte[]> packets = new CopyOnWriteArrayList<>();
    public final List<double[]> fixes = new CopyOnWriteArrayList<>();
    private volatile String forcedPath;
    private volatile int forcedStatus;

    public StubServer(int httpPort, int wsPort, String key, String secret, File data) throws IOException {
        this.key = key;
        this.secret = secret;
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        positioning = new Positioning(wsPort);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Integer.getInteger("stub.httpPort", 8080),
                Integer.getInteger("stub.wsPort", 8081), System.getProperty("stub.key", "demo-key"),
                System.getProperty("stub.secret", "demo-secret"),
                new File(System.getProperty("stub.data", "stubs/server/data")));
        server.start();
        System.out.println("stub server: backend " + server.backendEndpoint() + ", positioning " + server.positioningEndpoint());
        Thread.currentThread().join();
    }

    public void start() throws InterruptedException {
        http.start();
        positioning.start();
        positioning.started.await();
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        positioning.stop(1000);
    }

    public String backendEndpoint() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String positioningEndpoint() {
        return "ws://127.0.0.1:" + positioning.getPort() + "/";
    }

    /** The next signed request whose path starts so is answered with this status and no body. */
    public void respondNext(String path, int status) {
        forcedStatus = status;
        forcedPath = path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (method.equals("GET") && path.startsWith("/images/")) {
                File image = new File(data, "images/" + new File(path.substring(8)).getName());
                respond(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
                return;
            }
            if (!signedByKey(exchange, body)) {
                respond(exchange, 401, "{\"statusCode\": 401, \"message\": \"invalid credentials\"}");
                return;
            }
            if (forcedPath != null && path.startsWith(forcedPath)) {
                forcedPath = null;
                respond(exchange, forcedStatus, new byte[0]);
            } else if (method.equals("POST") && path.equals("/sdk/v1/init")) {
                register(exchange, body);
            } else if (method.equals("GET") && path.startsWith("/v2/floorplans/")) {
                JSONObject plan = floorPlan(path.substring(15));
                respond(exchange, plan == null ? 404 : 200, plan == null ? "{}" : plan.toString());
            } else if (method.equals("POST") && path.startsWith("/sdk/v1/events/")) {
                store(exchange, path.substring(15), body, events, true);
            } else if (method.equals("PUT") && path.startsWith("/sdk/v1/parameters/")) {
                store(exchange, path.substring(19), body, parameters, false);
            } else {
                respond(exchange, 404, "{}");
            }
        } catch (Exception e) {
            respond(exchange, 500, String.valueOf(e));
        }
    }

    private void register(HttpExchange exchange, byte[] body) throws Exception {
        try {
            new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            respond(exchange, 400, "{\"statusCode\": 400, \"message\": \"malformed device info\"}");
            return;
        }
        String accessKey = UUID.randomUUID().toString();
        accessKeys.add(accessKey);
        JSONObject answer = new JSONObject()
                .put("key", accessKey)
                .put("url", positioningEndpoint())
                .put("setup", setup());
        respond(exchange, 200, answer.toString());
    }

    private void store(HttpExchange exchange, String accessKey, byte[] body, List<String> into, boolean array)
            throws IOException {
        if (!accessKeys.contains(accessKey)) {
            respond(exchange, 403, new byte[0]);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            if (array) {
                new JSONArray(text);
            } else {
                new JSONObject(text);
            }
        } catch (JSONException e) {
            respond(exchange, 400, new byte[0]);
            return;
        }
        into.add(text);
        respond(exchange, 204, new byte[0]);
    }

    private boolean signedByKey(HttpExchange exchange, byte[] body) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String prefix = "HMAC-SHA256 " + key + ":";
        if (authorization == null || !authorization.startsWith(prefix)) {
            return false;
        }
        String query = exchange.getRequestURI().getRawQuery();
        String date = exchange.getRequestHeaders().getFirst("Date");
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(body)) {
            hash.append(String.format("%02x", b));
        }
        String text = exchange.getRequestMethod() + "\n" + exchange.getRequestURI().getRawPath()
                + (query != null ? "?" + query : "") + "\n" + (date != null ? date : "") + "\n" + hash;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                authorization.substring(prefix.length()).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject setup() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(data, "setup.json").toPath()), StandardCharsets.UTF_8));
    }

    /** The floor plan of the data folder with its image's url, or null when there is none. */
    JSONObject floorPlan(String id) throws IOException, JSONException {
        File file = new File(data, "floorplans/" + new File(id).getName() + ".json");
        if (!file.isFile()) {
            return null;
        }
        JSONObject plan = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return plan.put("url", backendEndpoint() + "/images/" + plan.getString("image"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        respond(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One client's session. */
    private static class Session {
        String accessKey;
        boolean accepted;
        double[] centre;
        double[] fix;
        double heading;
    }

    private class Positioning extends WebSocketServer {

        final CountDownLatch started = new CountDownLatch(1);

        Positioning(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            conn.setAttachment(new Session());
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            Session session = conn.getAttachment();
            try {
                Envelope.Record record = new Envelope.Record();
                record.mergeFrom(bytes);
                switch (record.getCount()) {
                    case 2:
                        session.accessKey = record.getLabel().getText();
                        break;
                    case 1:
                        Records.Capture capture = new Records.Capture();
                        capture.mergeFrom(record.getStatus().toByteArray());
                        if (capture.hasSource()) {
                            start(conn, session, record.getLabel().getText());
                        } else if (capture.hasCalibration()) {
                            Records.Vector v = capture.getCalibration();
                            session.fix = new double[]{v.getX(), v.getY(), v.getZ()};
                            fixes.add(session.fix);
                        }
                        break;
                    case 3:
                        packets.add(record.getStatus().toByteArray());
                        if (session.accepted) {
                            conn.send(position(session, record.getLevel(), record.getStatus()).toByteArray());
                        }
                        break;
                    case 4:
                        session.accepted = false;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                conn.send(batch("warning", "bad message: " + e).toByteArray());
            }
        }

        private void start(WebSocket conn, Session session, String floorPlanId) throws Exception {
            JSONObject plan = floorPlan(floorPlanId);
            if (session.accessKey == null || !accessKeys.contains(session.accessKey)) {
                conn.send(batch("error:3001", "access key not valid").toByteArray());
            } else if (plan == null) {
                conn.send(batch("error:3003", "floor plan not found: " + floorPlanId).toByteArray());
            } else {
                session.accepted = true;
                session.centre = centre(plan);
                SensorProtos.Label label = new SensorProtos.Label().setKey("client_v1")
                        .setValue(setup().getJSONObject("cpa").toString());
                conn.send(new SensorProtos.Record().setSession(new SensorProtos.TrackSet().setLabel(label)).toByteArray());
            }
        }

        private SensorProtos.Record batch(String key, String text) {
            return new SensorProtos.Record().setBatch(new SensorProtos.Batch()
                    .addEntry(new ProtoMessages.StringFieldsMessage().setFirstField(key).setSecondField(text)));
        }

        /**
         * {latitude, longitude, metric x, metric y, image i, image j, uncertainty} of the plan's
         * centre: geo by the affine map through the first three markers, metric by its scale.
         */
        private double[] centre(JSONObject plan) throws JSONException {
            JSONArray size = plan.getJSONArray("dimensions");
            JSONArray markers = plan.getJSONArray("markers");
            double i = size.getDouble(0) / 2, j = size.getDouble(1) / 2;
            double[][] p = new double[3][4];
            Marker[] forScale = new Marker[3];
            for (int m = 0; m < 3; m++) {
                JSONArray geo = markers.getJSONObject(m).getJSONArray("geo");
                JSONArray floor = markers.getJSONObject(m).getJSONArray("floorplan");
                p[m] = new double[]{floor.getDouble(0), floor.getDouble(1), geo.getDouble(0), geo.getDouble(1)};
                forScale[m] = new Marker(new GeoPointImpl(p[m][2], p[m][3]), new FloorPoint[]{new FloorPoint(p[m][0], p[m][1])});
            }
            double det = (p[1][0] - p[0][0]) * (p[2][1] - p[0][1]) - (p[2][0] - p[0][0]) * (p[1][1] - p[0][1]);
            double a = ((i - p[0][0]) * (p[2][1] - p[0][1]) - (p[2][0] - p[0][0]) * (j - p[0][1])) / det;
            double b = ((p[1][0] - p[0][0]) * (j - p[0][1]) - (i - p[0][0]) * (p[1][1] - p[0][1])) / det;
            double scale = FloorPlanTransform.fromMarkers(forScale).metersPerUnit;
            return new double[]{p[0][2] + a * (p[1][2] - p[0][2]) + b * (p[2][2] - p[0][2]),
                    p[0][3] + a * (p[1][3] - p[0][3]) + b * (p[2][3] - p[0][3]),
                    i * scale, j * scale, i, j, Math.hypot(i, j) * scale};
        }

        private SensorProtos.Record position(Session session, int sequence, ByteString packet) {
            ByteBuffer in = ByteBuffer.wrap(packet.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            if (packet.size() >= 36 && in.getInt(0) == 0x31415043 && in.getInt(8) > 0) {
                double degrees = Math.toDegrees(Math.atan2(-in.getDouble(12), in.getDouble(20)));
                session.heading = (degrees + 360) % 360;
            }
            double[] c = session.centre;
            double[] f = session.fix;
            double[] at = f == null ? c : new double[]{f[0], f[1], f[0], f[1], f[0], f[1], f[2]};
            SensorProtos.Reading reading = new SensorProtos.Reading()
                    .setMeta(new ProtoMessages.FloatingFieldsMessage().setFirstField(at[0]).setSecondField(at[1])
                            .setThirdField((float) at[2]).setFourthField((float) at[3]))
                    .setSeries(new SensorProtos.FloatSeries().setOffset((float) session.heading));
            SensorProtos.Sample sample = new SensorProtos.Sample()
                    .setOrigin(new ProtoMessages.LongFieldsMessage().setFirstField((long) at[4]).setSecondField((long) at[5]))
                    .setValue((float) at[6])
                    .addReading(reading);
            return new SensorProtos.Record().setHeader(new SensorProtos.Series().setSequence(sequence).addSample(sample));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }
    }
}
