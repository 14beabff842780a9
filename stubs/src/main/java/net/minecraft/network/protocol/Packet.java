// Stand-in for Minecraft's Packet: a message between the game's sides, addressed to a listener type.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
