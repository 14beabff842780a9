// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about the payload's arrival.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender on the server side, the receiving player on the client side. */
    Player player();

    PacketFlow flow();
}
