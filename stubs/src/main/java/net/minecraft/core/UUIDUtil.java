// Stand-in for Minecraft's UUIDUtil: UUID codecs (four ints, or the dashed string).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    /**
     * Writes the four ints as a list, unlike Minecraft, whose codec goes through an int stream
     * that NBT ops store as an int array.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(
            l -> l.size() == 4 ? DataResult.success(new UUID((long) l.get(0) << 32 | (l.get(1) & 0xFFFFFFFFL), (long) l.get(2) << 32 | (l.get(3) & 0xFFFFFFFFL)))
                    : DataResult.error(() -> "Not 4 ints: " + l),
            u -> List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(), (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));

    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s);
        }
    }, UUID::toString);

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, u) -> buf.writeLong(u.getMostSignificantBits()).writeLong(u.getLeastSignificantBits()),
            buf -> new UUID(buf.readLong(), buf.readLong()));
}
