// Stand-in for Minecraft's Connection: the link a packet came through (the stand-in game has no sockets).
package net.minecraft.network;

public class Connection {
}
