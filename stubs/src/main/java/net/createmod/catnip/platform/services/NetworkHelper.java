// Stand-in for Catnip's network helper: sends payloads to the players near a point.
package net.createmod.catnip.platform.services;

import net.minecraft.core.Vec3i;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class NetworkHelper {
    /** Sends to every player of the level whose distance to the block centre is below range. */
    public void sendToClientsAround(ServerLevel level, Vec3i pos, double range, CustomPacketPayload payload) {
        double x = pos.getX() + 0.5, y = pos.getY() + 0.5, z = pos.getZ() + 0.5;
        for (ServerPlayer player : level.players())
            if (player.distanceToSqr(x, y, z) < range * range)
                PacketDistributor.sendToPlayer(player, payload);
    }
}
