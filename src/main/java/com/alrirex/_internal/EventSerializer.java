/*
 * Turns an Event into one JSON text.
 */
package com.alrirex._internal;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes an event as one JSON object: {"type", "timestamp", "tags" (when set), "data"}.
 */
public class EventSerializer {

    public String serialize(Event event) {
        try {
            // Under org.json, putting a null data value removes the key, so the "data" key is
            // absent when data is null.
            JSONObject json = new JSONObject()
                    .put("type", event.type)
                    .put("timestamp", event.timestamp)
                    .put("data", event.data);
            // When tags is null the key is left out entirely, which is different from an empty
            // array.
            if (event.tags != null) {
                json.put("tags", new JSONArray(Arrays.asList(event.tags)));
            }
            return json.toString();
        } catch (JSONException e) {
            // A JSONException, for example from a non-finite number, is rethrown unchecked with
            // the event attached.
            throw new IllegalArgumentException("cannot serialize " + event, e);
        }
    }
}
