/*
 * Gson adapter that writes a ZoneOffset as its ID string, such as "+02:00" or "Z", and parses it
 * back with ZoneOffset.of. Reading accepts only a JSON string and wraps parse errors in
 * IOException.
 */
package org.lorlania.timelimit.config.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.ZoneOffset;

import org.jetbrains.annotations.NotNull;

public class ZoneOffsetTypeAdapter extends TypeAdapter<ZoneOffset> {

    @Override
    public void write(JsonWriter out, @NotNull ZoneOffset value) throws IOException {
        out.value(value.getId());
    }

    @Override
    public ZoneOffset read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        // A JSON null is also rejected here, because its token is NULL rather than STRING.
        if (token != JsonToken.STRING) {
            throw new IOException("Expected ZoneOffset as JSON string, got " + token);
        }
        String s = in.nextString();
        try {
            return ZoneOffset.of(s);
        } catch (DateTimeException e) {
            throw new IOException("Invalid ZoneOffset: " + s, e);
        }
    }

}
