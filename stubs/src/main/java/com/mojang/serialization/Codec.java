// Stand-in for DataFixerUpper's Codec: decodes a value from JSON.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface Codec<A> {
    /** Reads a value; throws IllegalArgumentException when the JSON does not fit. */
    A decode(JsonElement json);

    static <A> Codec<A> of(Function<JsonElement, A> decoder) {
        return decoder::apply;
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    /** A field of a JSON object, read with its codec. */
    final class MapCodec<A> {
        private final String name;
        private final Codec<A> codec;

        MapCodec(String name, Codec<A> codec) {
            this.name = name;
            this.codec = codec;
        }

        public A decode(JsonElement object) {
            JsonElement field = object.isJsonObject() ? object.getAsJsonObject().get(name) : null;
            if (field == null) {
                throw new IllegalArgumentException("No key " + name + " in " + object);
            }
            return codec.decode(field);
        }

        public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
            return new RecordCodecBuilder<>(this, getter);
        }
    }
}
