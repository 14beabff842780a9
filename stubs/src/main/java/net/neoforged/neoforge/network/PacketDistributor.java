// Stand-in for NeoForge's PacketDistributor: sends payloads between the two sides of the stand-in game.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Unlike NeoForge's sends over the network connection, both methods here encode and decode the
 * payload and run its handler before they return.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.send(payload, PacketFlow.SERVERBOUND, NetworkRegistry.getClientPlayer());
        for (CustomPacketPayload p : payloads) NetworkRegistry.send(p, PacketFlow.SERVERBOUND, NetworkRegistry.getClientPlayer());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.send(payload, PacketFlow.CLIENTBOUND, player);
        for (CustomPacketPayload p : payloads) NetworkRegistry.send(p, PacketFlow.CLIENTBOUND, player);
    }
}
