/*
 * Builds the serialized envelope records a client sends during a session, plus the start and ack
 * captures. setClientId must run before createStart, which puts the client id into the source
 * info. setSessionId must run before the record builders that embed the session id as a signal
 * reading: createHello and createData return null when it is missing. reset clears the session id,
 * so those methods return null again until a new one is set. Each record builder sets its own
 * setCount value and stamps the record with SystemClock.elapsedRealtime.
 */
package com.alrirex._internal;

import android.os.SystemClock;
import android.util.Log;

import com.alrirex.android.PositionerParameters;

import java.util.SortedSet;
import java.util.UUID;

public class ProtobufMessageBuilder {

    private static final Object LOCK = new Object();

    private int state = 1;

    private Credentials credentials;

    private UUID clientId;

    private String apiKey;

    private UUID sessionId;

    private Sequencer sequencer;

    /**
     * Only the credentials and API key are set here; the client and session ids come later through
     * setClientId and setSessionId.
     */
    ProtobufMessageBuilder(Credentials credentials, String apiKey) {
        this.credentials = credentials;
        this.apiKey = apiKey;

        this.sequencer = new Sequencer();
    }

    void reset() {
        state = 1;
        sessionId = null;
    }

    byte[] createMessage(String message, Records.Capture payload, int index) throws ProtocolException {
        // Work on a copy of the payload
        Records.Capture copy = new Records.Capture();
        // Round-tripping through bytes gives an independent copy, so the caller's capture is not
        // shared with the record.
        copy.mergeFrom(payload.toByteArray());
        payload = copy;
        return new Envelope.Record()
                .setStatus(ByteString.copyFrom(payload.toByteArray()))
                .setTimestamp(SystemClock.elapsedRealtime())
                .setLevel(index)
                .setCount(1)
                .setLabel(new Envelope.Label().setText(message)).toByteArray();
    }

    /**
     * Returns null when no session id is set, rather than building a record.
     */
    byte[] createHello(String message) {
        if (sessionId != null) {
            // The session UUID is split into its high and low 64-bit halves.
            return new Envelope.Record()
                    .setSignal(new Readings.SignalReading().setHigh(sessionId.getMostSignificantBits()).setLow(sessionId.getLeastSignificantBits()))
                    .setTimestamp(SystemClock.elapsedRealtime())
                    .setCount(2)
                    .setLabel(new Envelope.Label().setText(message))
                    .toByteArray();
        } else {
            return null;
        }
    }

    byte[] createData(Records.Capture payload, int count, int rank) {
        // A null payload is sent as an empty status.
        byte[] b = (payload != null) ? payload.toByteArray() : new byte[0];
        return createData(b, count, rank);
    }

    byte[] createData(byte[] b, int count, int rank) {

        // Returns null when no session id is set, so callers must handle a missing message.
        if (sessionId == null) {
            Diagnostics.log(Log.WARN, "MESSAGE_CREATION_ERROR",
                    ProtobufMessageBuilder.class, "ProtobufBuilder.createUpdate: sessionId was null");
            return null;
        }
        Envelope.Record update = new Envelope.Record()
                .setStatus(ByteString.copyFrom(b));

        // Elapsed time since boot, not wall-clock time, so it keeps counting across clock changes.
        long ts = SystemClock.elapsedRealtime();

        update.setSignal(new Readings.SignalReading().setHigh(sessionId.getMostSignificantBits()).setLow(sessionId.getLeastSignificantBits()))
                .setTimestamp(ts)
                .setLevel(count)
                .setRank(rank)
                .setCount(3).setPing(new Envelope.Heartbeat());
        return update.toByteArray();
    }

    byte[] createClose() {
        Diagnostics.debug("ProtobufBuilder", "createClose(): Creating CLOSE message.");

        // Reads the session id without a check, so setSessionId must have run first.
        Envelope.Record close = new Envelope.Record()
                .setTimestamp(SystemClock.elapsedRealtime()).setSignal(new Readings.SignalReading().setHigh(sessionId.getMostSignificantBits()).setLow(sessionId.getLeastSignificantBits())).setCount(4).setAck(new Envelope.Ack());

        return close.toByteArray();
    }

    /**
     * Needs a session id like createClose. The numbers are added in the set's sort order.
     */
    byte[] createRetransmit(SortedSet<Integer> sequence) {
        Diagnostics.debug("ProtobufBuilder", "createRetransmit(): Creating RETRANSMIT message.");

        Envelope.Record retransmit = new Envelope.Record()
                .setTimestamp(SystemClock.elapsedRealtime())
                .setSignal(new Readings.SignalReading().setHigh(sessionId.getMostSignificantBits()).setLow(sessionId.getLeastSignificantBits())).setCount(6);
        Readings.LocationFix location = new Readings.LocationFix();
        for (int r : sequence) {
            location.addSequence(r);
        }
        retransmit.setLocation(location);
        return retransmit.toByteArray();
    }

    /**
     * Wraps a single samples entry in a capture with version 4; no session id is needed.
     */
    public Records.Capture createAck(Records.Samples ack) {
        Records.Capture capture = new Records.Capture();

        capture.addSample(ack);

        capture.setVersion(4);
        return capture;
    }

    Records.Capture createStart(PositionerParameters parameters) {

        // Built from the credentials' secret and the API key given at construction.
        String encrypted = Diagnostics.buildLabel(credentials.getSecret(), apiKey);

        Records.Capture recording = new Records.Capture();

        Records.SourceInfo source = new Records.SourceInfo();
        // setClientId must have run before this, or the clientId.toString() call fails.
        source.addIdentifier(new Records.Identifier()
                        .setKind(1)
                        .setName(clientId.toString())
        );
        source.setLabel(encrypted);

        source.setExtra(new Records.Source());

        String motionMode = null;
        // Parameters may be null; then no motion_mode entry is added.
        if(parameters != null) {
            motionMode = parameters.getMotionMode();
        }

        if(motionMode != null) {
            source.addEntry(new ProtoMessages.StringFieldsMessage().setFirstField("motion_mode").setSecondField(motionMode));
        }

        String processingMode = "client_v1";
        // The processing_mode entry is added on every call, after the optional motion_mode entry.
        source.addEntry(new ProtoMessages.StringFieldsMessage().setFirstField("processing_mode").setSecondField(processingMode));

        recording.setSource(source);

        recording.setVersion(1);

        return recording;
    }

    void setSessionId(UUID sessionId) {
        this.sessionId = sessionId;
    }

    void setClientId(String clientId) {
        // A malformed string makes UUID.fromString throw IllegalArgumentException, and the old
        // client id stays.
        this.clientId = UUID.fromString(clientId);
    }
}
