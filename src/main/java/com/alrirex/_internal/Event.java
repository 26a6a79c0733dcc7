/*
 * Holds one structured log event with a type, a millisecond timestamp, an optional tag array and a
 * string payload. Instances are made only through the static factories, and histogram() builds a
 * one-value JSON payload stamped with the current time.
 */
package com.alrirex._internal;

import java.util.Arrays;
import java.util.Locale;

/**
 * Event in structured event log format.
 */
public class Event {

    /**
     * Optional. Tags for the event.
     */
    public String[] tags;
    /**
     * Event payload.
     */
    public String data;
    /**
     * Event type.
     */
    public String type;
    /**
     * Timestamp in milliseconds.
     */
    public long timestamp;

    private Event(
            String type, long timestamp, String data) {
        this.type = type;
        this.timestamp = timestamp;
        this.data = data;
    }

    public static Event create(String type, long timestamp, String data) {
        return new Event(type, timestamp, data);
    }

    public static Event histogram(String sketchName, long secondsSinceRun) {
        // The name is placed into the JSON text as is, and %d takes the seconds, so sketchName
        // "boot" with 42 gives {"name": "boot", "values": [42]}.
        String format = "{\"name\": \"" + sketchName + "\", \"values\": [%d]}";
        // Locale.US keeps the digits in ASCII whatever the device locale is.
        return create("histogram", System.currentTimeMillis(), String.format(Locale.US, format, Long.valueOf(secondsSinceRun)));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Event{");
        sb.append("type='").append(type).append('\'');
        sb.append(", timestamp=").append(timestamp);
        sb.append(", tags=").append(Arrays.toString(tags));
        sb.append(", data='").append(data).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
