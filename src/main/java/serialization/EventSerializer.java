/*
 * Each encode call builds a fresh Gson and writes the value straight into the given writer.
 */
package serialization;

import com.google.gson.Gson;

import encoding.ValueEncoder;

/** Encodes crash-report events as JSON. */
public final class EventSerializer {
    public static final ValueEncoder ENCODER = (value, writer) -> new Gson().toJson(value, writer);
}
