// Stand-in for Minecraft's ByteBufCodecs: the basic stream codecs.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = INT;
    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, s) -> new FriendlyByteBuf(buf).writeUtf(s), buf -> new FriendlyByteBuf(buf).readUtf());

    /** A tag in NBT's binary form: its type id, then its payload. */
    public static final StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of(ByteBufCodecs::writeTag, ByteBufCodecs::readTag);

    private static void writeTag(ByteBuf buf, Tag tag) {
        buf.writeByte(tag.getId());
        FriendlyByteBuf out = new FriendlyByteBuf(buf);
        if (tag instanceof NumericTag n) {
            switch (tag.getId()) {
                case 1 -> buf.writeByte(n.getAsByte());
                case 2 -> buf.writeShort(n.getAsInt());
                case 3 -> buf.writeInt(n.getAsInt());
                case 4 -> buf.writeLong(n.getAsLong());
                case 5 -> buf.writeFloat(n.getAsFloat());
                default -> buf.writeDouble(n.getAsDouble());
            }
        } else if (tag instanceof StringTag s) {
            out.writeUtf(s.getAsString());
        } else if (tag instanceof IntArrayTag a) {
            buf.writeInt(a.getAsIntArray().length);
            for (int i : a.getAsIntArray()) buf.writeInt(i);
        } else if (tag instanceof ListTag l) {
            buf.writeInt(l.size());
            for (Tag t : l) writeTag(buf, t);
        } else if (tag instanceof CompoundTag c) {
            buf.writeInt(c.size());
            for (String key : c.getAllKeys()) {
                out.writeUtf(key);
                writeTag(buf, c.get(key));
            }
        }
    }

    private static Tag readTag(ByteBuf buf) {
        FriendlyByteBuf in = new FriendlyByteBuf(buf);
        byte id = buf.readByte();
        switch (id) {
            case 0: return EndTag.INSTANCE;
            case 1: return ByteTag.valueOf(buf.readByte());
            case 2: return ShortTag.valueOf(buf.readShort());
            case 3: return IntTag.valueOf(buf.readInt());
            case 4: return LongTag.valueOf(buf.readLong());
            case 5: return FloatTag.valueOf(buf.readFloat());
            case 6: return DoubleTag.valueOf(buf.readDouble());
            case 8: return StringTag.valueOf(in.readUtf());
            case 11: {
                int[] a = new int[buf.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = buf.readInt();
                return new IntArrayTag(a);
            }
            case 9: {
                ListTag l = new ListTag();
                for (int i = buf.readInt(); i > 0; i--) l.add(readTag(buf));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int i = buf.readInt(); i > 0; i--) c.put(in.readUtf(), readTag(buf));
                return c;
            }
            default: throw new IllegalArgumentException("Unknown tag id " + id);
        }
    }

    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return TAG.map(tag -> codec.parse(NbtOps.INSTANCE, tag).getOrThrow(), value -> codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of(
                (buf, value) -> TAG.encode(buf, codec.encodeStart(buf.registryAccess().createSerializationContext(NbtOps.INSTANCE), value).getOrThrow()),
                buf -> codec.parse(buf.registryAccess().createSerializationContext(NbtOps.INSTANCE), TAG.decode(buf)).getOrThrow());
    }

    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buf, values) -> {
            buf.writeInt(values.size());
            for (V v : values) codec.encode(buf, v);
        }, buf -> {
            int size = buf.readInt();
            List<V> out = new ArrayList<>(size);
            for (int i = 0; i < size; i++) out.add(codec.decode(buf));
            return out;
        });
    }

    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buf, value) -> buf.writeInt(toId.applyAsInt(value)), buf -> byId.apply(buf.readInt()));
    }
}
