// Stand-in for NeoForge's NetworkRegistry: the registered payloads; sending one encodes it with its stream codec, decodes the bytes and calls the registered handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NetworkRegistry {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler, PacketFlow flow, String version) {}

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();
    /** The player on the client side of the stand-in game, who sends server-bound payloads. */
    private static Player clientPlayer;

    private NetworkRegistry() {}

    static void register(Registration<?> registration) {
        if (PAYLOADS.putIfAbsent(registration.type().id(), registration) != null)
            throw new IllegalStateException("Payload " + registration.type().id() + " is already registered");
    }

    public static Map<ResourceLocation, Registration<?>> getPayloads() { return Collections.unmodifiableMap(PAYLOADS); }

    public static Player getClientPlayer() { return clientPlayer; }

    public static void setClientPlayer(Player player) { clientPlayer = player; }

    /** Delivers a payload travelling in the given direction; {@code player} is the sender (to the server) or the receiver (to a client). */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(T payload, PacketFlow flow, Player player) {
        Registration<T> registration = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unknown payload " + payload.type().id());
        if (registration.flow() != flow) throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
        if (player == null) throw new IllegalStateException("No player to send payload " + payload.type().id() + " " + flow);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        registration.codec().encode(buf, payload);
        T received = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        registration.handler().handle(received, new IPayloadContext() {
            public Player player() { return player; }

            public PacketFlow flow() { return flow; }
        });
    }
}
