/*
 * Owns one WebSocket client at a time and drives a positioning session over it. connect() builds
 * the client and hands it to run(), which executes it on the calling thread. initSession() sends
 * hello and start, and the server's session record then sets sessionActive and flushes the
 * buffered packets. From then on send() numbers each packet and times it until toServiceState()
 * matches the answering position. All state sits behind the instance lock, and both close() and a
 * remote close end in clearSession().
 */
package com.alrirex._internal;

import android.content.Context;
import android.os.SystemClock;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.PositionerParameters;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Client side of the positioning protocol, binary WebSocket frames.
 * <p>
 * Client to server, Envelope.Record made by ProtobufMessageBuilder:
 * <ul>
 * <li>session start: hello (count 2) whose label is the access key, then a message (count 1)
 * whose label is the floor plan id and whose status is createStart(parameters);</li>
 * <li>data (count 3): level is the packet number, status the engine packet; an empty packet is
 * the keep-alive;</li>
 * <li>explicit fix: a message (count 1) whose status is a Records.Capture with calibration =
 * Vector{x, y, z = radius};</li>
 * <li>close (count 4).</li>
 * </ul>
 * Server to client, SensorProtos.Record:
 * <ul>
 * <li>session accepted: session = TrackSet{label: key algorithm id, value engine parameters};</li>
 * <li>batch entries (key, text): "failed" initialisation failed, "warning", "error:CODE",
 * "disconnect:CODE";</li>
 * <li>position answering data packet n: header = Series{sequence n, one Sample{origin =
 * LongFieldsMessage(i, j) image point, value = uncertainty, one Reading{meta =
 * FloatingFieldsMessage(latitude, longitude, metric x, metric y), series = FloatSeries{offset =
 * heading in degrees}}}}.</li>
 * </ul>
 * Each data packet in flight has a RequestTimer, whose duration is the round trip. Packets sent
 * before the session is up are buffered and sent once it is.
 */
public class WebSocketConnection implements Runnable {

    private static final String TAG = Logger.tagFor("WebSocketConnection");

    private final ProtobufMessageBuilder builder;
    private final String clientId;
    private final SSLSocketFactory socketFactory;
    /**
     * One counter numbers session messages, fixes and data packets alike, so data packet numbers
     * skip whenever messages are interleaved.
     */
    private final Sequencer sequencer = new Sequencer();
    /**
     * Keyed by data packet number; an entry leaves when the position with that sequence arrives,
     * or all at once in clearSession().
     */
    private final Map<Integer, RequestTimer> pending = new HashMap<Integer, RequestTimer>();
    /**
     * Raw engine packets, not yet wrapped; send() wraps, numbers and times them only when they are
     * replayed.
     */
    private final List<byte[]> buffered = new ArrayList<byte[]>();

    /**
     * Must be set before initSession() or any socket callback, since those call it without a null
     * check.
     */
    private ServiceController callback;
    private boolean enabled;
    /**
     * client is the live socket used for sending; clientToRun is one that connect() has handed
     * over but run() has not yet taken.
     */
    private Client client;
    private Client clientToRun;
    /**
     * Set only by a session record from the server and cleared by clearSession(); while false,
     * send() buffers.
     */
    private boolean sessionActive;
    private String accessKey;
    private String floorPlanId;

    private WebSocketConnection(Credentials credentials, String clientId, SSLSocketFactory socketFactory) {
        this.builder = new ProtobufMessageBuilder(credentials, credentials.getApiKey());
        this.clientId = clientId;
        this.socketFactory = socketFactory;
    }

    /**
     * The client id is derived from the device id, or random when there is none. A null socket
     * factory uses the default one for wss.
     */
    public static WebSocketConnection create(Context context, Credentials credentials, String deviceId,
                                             SSLSocketFactory socketFactory) {
        // nameUUIDFromBytes gives the same client id for the same device id on every launch;
        // getBytes() uses the platform default charset.
        String clientId = TimeUtils.isBlank(deviceId) ? UUID.randomUUID().toString()
                : UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
        return new WebSocketConnection(credentials, clientId, socketFactory);
    }

    public synchronized void setCallback(ServiceController callback) {
        this.callback = callback;
    }

    /**
     * Disabling also releases a run() that still waits for connect().
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // notifyAll wakes run() so that it re-checks both enabled and clientToRun.
        notifyAll();
    }

    public synchronized void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public synchronized void setFloorPlanId(String floorPlanId) {
        this.floorPlanId = floorPlanId;
    }

    /**
     * Waits for connect() and then runs its WebSocket on this thread until it closes.
     */
    @Override
    public void run() {
        Client toRun;
        synchronized (this) {
            // Waits only while enabled. If setEnabled(false) comes first or arrives during the
            // wait, the loop ends with clientToRun possibly still null.
            while (enabled && clientToRun == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt ends run() without running any client.
                    return;
                }
            }
            toRun = clientToRun;
            // Taking and clearing under the lock means each client handed over by connect() runs
            // at most once.
            clientToRun = null;
        }
        if (toRun != null) {
            // Runs outside the lock, because the client's read loop blocks here until the socket
            // closes and its callbacks need the lock.
            toRun.run();
        }
    }

    public synchronized void connect(String url) throws AlriRexException {
        try {
            client = new Client(new URI(url));
        } catch (URISyntaxException e) {
            // A malformed URL becomes the SDK's checked exception with code 2001.
            throw new AlriRexException("invalid positioning endpoint: " + url, 2001);
        }
        if (url.startsWith("wss")) {
            // Only wss URLs get a TLS socket factory; a ws URL keeps the library's plain socket.
            client.setSocketFactory(socketFactory != null ? socketFactory : SSLSocketFactory.getDefault());
        }
        // The connection itself opens only once run() executes this client.
        clientToRun = client;
        notifyAll();
    }

    /**
     * Ends the session with a close message when one is up, then closes the socket. The callback
     * hears nothing of a close asked for here.
     */
    public synchronized void close() {
        if (client != null) {
            // A close message is sent only during a live session on an open socket; otherwise the
            // socket is just closed.
            if (sessionActive && client.isOpen()) {
                client.send(builder.createClose());
            }
            Client closing = client;
            // Clearing client before closing lets the Client's onClose see that it is no longer
            // current, so it skips onDisconnect().
            client = null;
            closing.close();
        }
        clearSession();
    }

    /**
     * Starts the session with the access key and floor plan id set before.
     */
    public synchronized void initSession(PositionerParameters parameters) {
        callback.onSessionInitializing();
        // The builder is reset and given a new random session id before the hello, so each call
        // starts a distinct session.
        builder.reset();
        builder.setSessionId(UUID.randomUUID());
        builder.setClientId(clientId);
        try {
            // Hello and start go through sendNow() rather than send(), so they are dropped
            // silently, not buffered, when the socket is not open.
            sendNow(builder.createHello(accessKey));
            sendNow(builder.createMessage(floorPlanId, builder.createStart(parameters), sequencer.next()));
        } catch (ProtocolException e) {
            // Encoding failures become unchecked, so initSession() declares no exception.
            throw new IllegalStateException("cannot build session start", e);
        }
    }

    public synchronized void send(byte[] packet) {
        // With no session, no client or a closed socket, the packet goes to the buffer and gets no
        // number or timer yet.
        if (!sessionActive || client == null || !client.isOpen()) {
            buffered.add(packet);
            return;
        }
        int number = sequencer.next();
        // The timer is stored under the same number that the data message carries as its level,
        // and that is how toServiceState() finds it again.
        RequestTimer timer = new RequestTimer(null, number);
        timer.start();
        pending.put(number, timer);
        sendNow(builder.createData(packet, number, 0));
    }

    public synchronized void sendPosition(double x, double y, float radius) {
        Records.Capture fix = new Records.Capture()
                .setCalibration(new Records.Vector().setX(x).setY(y).setZ(radius));
        try {
            // Unlike data, a fix is never buffered: outside an open socket it is dropped. It takes
            // a sequence number but no timer.
            sendNow(builder.createMessage(floorPlanId, fix, sequencer.next()));
        } catch (ProtocolException e) {
            throw new IllegalStateException("cannot build position message", e);
        }
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    public synchronized int getBufferedCount() {
        return buffered.size();
    }

    private void sendNow(byte[] message) {
        // A null message, or a missing or closed socket, drops the frame without any error.
        if (message != null && client != null && client.isOpen()) {
            client.send(message);
        }
    }

    private void clearSession() {
        // Afterwards getPendingCount() and getBufferedCount() read 0, and send() buffers again
        // until the next session record.
        sessionActive = false;
        pending.clear();
        buffered.clear();
    }

    /**
     * Callbacks run without this object's lock, since they take the positioning client's.
     */
    void onRecord(SensorProtos.Record record) {
        if (record.hasSession()) {
            synchronized (this) {
                // The flag is set before the callback, so packets sent from inside
                // onInitializationSuccessful() go out directly instead of into the buffer.
                sessionActive = true;
            }
            callback.onInitializationSuccessful(record.getSession());
            synchronized (this) {
                // The buffer is copied and cleared first because send() can add a packet back to
                // buffered if the socket has closed meanwhile. Iterating the live list would
                // change it during the loop.
                List<byte[]> waiting = new ArrayList<byte[]>(buffered);
                buffered.clear();
                for (byte[] packet : waiting) {
                    send(packet);
                }
            }
        }
        if (record.hasBatch()) {
            // Entries are handled one by one in the order the server listed them.
            for (ProtoMessages.StringFieldsMessage entry : record.getBatch().getEntries()) {
                onBatchEntry(entry.getFirstField(), entry.getSecondField());
            }
        }
        // Only headers with at least one sample are treated as positions; all others are ignored.
        if (record.hasHeader() && record.getHeader().getSampleCount() > 0) {
            callback.onServiceState(toServiceState(record.getHeader()));
        }
    }

    private void onBatchEntry(String key, String text) {
        if ("failed".equals(key)) {
            callback.onInitializationFailed(text);
        } else if ("warning".equals(key)) {
            callback.onPositioningWarning(text);
        } else if (key.startsWith("error:")) {
            // The code follows the six-character prefix, so "error:42" reports 42. A non-numeric
            // code throws NumberFormatException out of onRecord().
            callback.onPositioningError(Integer.parseInt(key.substring(6)), text);
        } else if (key.startsWith("disconnect:")) {
            // The eleven characters of "disconnect:" are skipped, so "disconnect:3" reports 3.
            callback.onPositioningDisconnect(Integer.parseInt(key.substring(11)), text);
        } else {
            Logger.warning(TAG, "unknown message from positioning service: %s, %s", key, text);
        }
    }

    private synchronized ServiceStateImpl toServiceState(SensorProtos.Series series) {
        // The answer's sequence is the data packet number, which pairs the answer with its timer.
        // A position with no matching timer, such as one after clearSession(), reports a round
        // trip of -1.
        RequestTimer timer = pending.remove(series.getSequence());
        long roundtrip = -1;
        if (timer != null) {
            timer.setEndTime(SystemClock.elapsedRealtime());
            roundtrip = timer.getDuration();
        }
        // Only the first sample and its first reading are used; any further ones are ignored.
        SensorProtos.Sample sample = series.getSample(0);
        SensorProtos.Reading reading = sample.getReading(0);
        ProtoMessages.FloatingFieldsMessage meta = reading.getMeta();
        // The backlog passed on counts both unanswered and unsent packets. The heading arrives in
        // degrees and is passed on in radians, so 90 becomes about 1.571.
        return new ServiceStateImpl(roundtrip, pending.size() + buffered.size(),
                meta.getFirstField(), meta.getSecondField(),
                sample.getOrigin().getFirstField(), sample.getOrigin().getSecondField(),
                meta.getThirdField(), meta.getFourthField(),
                (float) Math.toRadians(reading.getSeries().getOffset()), sample.getValue());
    }

    private class Client extends WebSocketClient {

        Client(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // Both callbacks fire together on open, whether or not the URL used TLS.
            callback.onSslNegotiated();
            callback.onConnect();
        }

        @Override
        public void onMessage(String message) {
            Logger.warning(TAG, "unexpected text message: %s", message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            // Copies only the bytes between the buffer's position and its limit before parsing.
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);
            try {
                onRecord(SensorProtos.Record.parseFrom(data));
            } catch (ProtocolException e) {
                // A frame that fails to parse is logged and dropped; the connection stays open.
                Logger.error(TAG, e, "malformed message from positioning service");
            }
        }

        /**
         * Only a close this side did not ask for reaches the callback.
         */
        @Override
        public void onClose(int code, String reason, boolean remote) {
            Logger.debug(TAG, "closed, code: %d, reason: %s", code, reason);
            synchronized (WebSocketConnection.this) {
                // A client that close() or a newer connect() has already replaced stops here, so
                // the callback only hears about the current socket.
                if (client != this) {
                    return;
                }
                client = null;
                clearSession();
            }
            // onDisconnect() runs outside the lock, as onRecord()'s callbacks do.
            callback.onDisconnect();
        }

        @Override
        public void onError(Exception e) {
            // Errors are only logged here; session state changes only in onClose().
            Logger.warn(TAG, e, "positioning connection error");
        }
    }
}
