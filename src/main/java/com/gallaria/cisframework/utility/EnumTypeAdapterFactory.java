/*
 * Gives Gson an adapter for each enum type that turns a JSON number into the constant whose
 * getValue() returns it, while names and all writing go through Gson's own adapter for that type.
 * Non-enum types get null, so Gson moves on to its other factories.
 */
package com.gallaria.cisframework.utility;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Reads an enum sent by C# as a number: the constant whose getValue() equals it. A name still
 * reads as a name, and writing is left to Gson.
 */
public class EnumTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        if (!rawType.isEnum()) {
            return null;
        }
        // getDelegateAdapter skips this factory, so byName is the adapter Gson would have used
        // without it; gson.getAdapter would find this factory again.
        final TypeAdapter<T> byName = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                byName.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() != JsonToken.NUMBER) {
                    return byName.read(in);
                }
                int number = in.nextInt();
                try {
                    // An enum without a public getValue() makes getMethod throw, and that surfaces
                    // as an IOException. For example, reading 3 returns the first constant whose
                    // getValue() is 3.
                    Method getValue = rawType.getMethod("getValue");
                    for (Object constant : rawType.getEnumConstants()) {
                        if (((Number) getValue.invoke(constant)).intValue() == number) {
                            return (T) constant;
                        }
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                // A number that matches no constant reads as null rather than failing.
                return null;
            }
        };
    }
}
