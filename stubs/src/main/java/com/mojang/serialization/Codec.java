// Stand-in for DataFixerUpper's Codec: encodes and decodes values through any DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> extends Encoder<A>, Decoder<A> {

    Codec<Integer> INT = primitive(DynamicOps::createInt, (ops, in) -> ops.getNumberValue(in).map(Number::intValue));
    Codec<Long> LONG = primitive(DynamicOps::createLong, (ops, in) -> ops.getNumberValue(in).map(Number::longValue));
    Codec<Float> FLOAT = primitive(DynamicOps::createFloat, (ops, in) -> ops.getNumberValue(in).map(Number::floatValue));
    Codec<Double> DOUBLE = primitive(DynamicOps::createDouble, (ops, in) -> ops.getNumberValue(in).map(Number::doubleValue));
    Codec<Boolean> BOOL = primitive(DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    Codec<String> STRING = primitive(DynamicOps::createString, DynamicOps::getStringValue);

    interface Writer<A> { Object write(DynamicOps<Object> ops, A value); }

    interface Reader<A> { DataResult<A> read(DynamicOps<Object> ops, Object input); }

    @SuppressWarnings("unchecked")
    private static <A> Codec<A> primitive(Writer<A> writer, Reader<A> reader) {
        return new Codec<>() {
            // The prefix is ignored and the written value is returned alone, whereas
            // DataFixerUpper's primitive codecs merge the value into the prefix and fail when that
            // prefix is not empty.
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return DataResult.success((T) writer.write((DynamicOps<Object>) ops, input));
            }

            // The input itself comes back as the leftover part of the pair, whereas
            // DataFixerUpper's primitive codecs give ops.empty() there.
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.read((DynamicOps<Object>) ops, input).map(a -> Pair.of(a, input));
            }
        };
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return encoder.encode(input, ops, prefix); }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
        };
    }

    static <A> Codec<A> unit(A value) {
        return of(new Encoder<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(prefix); }
        }, new Decoder<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return DataResult.success(Pair.of(value, input)); }
        });
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            // The prefix is ignored here, whereas DataFixerUpper's list codec builds the list onto
            // it.
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(() -> r.error().get());
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = element.parse(ops, t);
                        if (r.isError()) return DataResult.error(() -> r.error().get());
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), input));
                });
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return self.encode(from.apply(input), ops, prefix); }

            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond()));
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return self.encode(from.apply(input), ops, prefix); }

            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(to).map(s -> Pair.of(s, input));
            }
        };
    }

    /** A map whose typeKey field (read with this codec) picks the codec of the other fields. */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<E>() {
            public <T> DataResult<E> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
                T typeValue = input.get(typeKey);
                if (typeValue == null) return DataResult.error(() -> "No key " + typeKey);
                return self.parse(ops, typeValue).flatMap(a -> ((MapCodec<E>) codec.apply(a)).decode(ops, input));
            }

            public <T> DataResult<Void> encode(E input, DynamicOps<T> ops, java.util.Map<String, T> output) {
                A a = type.apply(input);
                DataResult<T> typeValue = self.encodeStart(ops, a);
                if (typeValue.isError()) return DataResult.error(() -> typeValue.error().get());
                output.put(typeKey, typeValue.getOrThrow());
                return ((MapCodec<E>) codec.apply(a)).encode(input, ops, output);
            }
        }.codec();
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    /** A map with string-encoded keys, in insertion order. */
    static <K, V> Codec<java.util.Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new MapCodec<java.util.Map<K, V>>() {
            public <T> DataResult<java.util.Map<K, V>> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
                java.util.Map<K, V> out = new java.util.LinkedHashMap<>();
                for (java.util.Map.Entry<String, T> e : input.entrySet()) {
                    DataResult<K> k = keyCodec.parse(ops, ops.createString(e.getKey()));
                    DataResult<V> v = elementCodec.parse(ops, e.getValue());
                    if (k.isError()) return DataResult.error(() -> k.error().get());
                    if (v.isError()) return DataResult.error(() -> v.error().get());
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(out);
            }

            public <T> DataResult<Void> encode(java.util.Map<K, V> input, DynamicOps<T> ops, java.util.Map<String, T> output) {
                for (java.util.Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<String> k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> v = elementCodec.encodeStart(ops, e.getValue());
                    if (k.isError()) return DataResult.error(() -> k.error().get());
                    if (v.isError()) return DataResult.error(() -> v.error().get());
                    output.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(null);
            }
        }.codec();
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name);
                return self.parse(ops, value);
            }

            public <T> DataResult<Void> encode(A input, DynamicOps<T> ops, java.util.Map<String, T> output) {
                return self.encodeStart(ops, input).map(t -> { output.put(name, t); return null; });
            }
        };
    }

    /** A missing key reads as empty; an empty value is left out. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return self.parse(ops, value).map(Optional::of);
            }

            public <T> DataResult<Void> encode(Optional<A> input, DynamicOps<T> ops, java.util.Map<String, T> output) {
                if (input.isEmpty()) return DataResult.success(null);
                return self.encodeStart(ops, input.get()).map(t -> { output.put(name, t); return null; });
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
