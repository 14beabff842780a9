// Stand-in for Minecraft's ServerChunkCache: the chunk tickets of a level. Adding an equal ticket renews it; tickets with a lifespan are dropped once it has passed.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerChunkCache {
    /** The ticket level of a fully loaded chunk; a region ticket of radius r sits r below it. */
    private static final int FULL_CHUNK_LEVEL = 33;

    private final Map<ChunkPos, List<Ticket<?>>> tickets = new HashMap<>();
    private long ticketTickCounter;

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        Ticket<T> ticket = new Ticket<>(type, FULL_CHUNK_LEVEL - distance, value);
        List<Ticket<?>> list = tickets.computeIfAbsent(pos, p -> new ArrayList<>());
        int i = list.indexOf(ticket);
        Ticket<?> kept = i >= 0 ? list.get(i) : ticket;
        if (i < 0) list.add(ticket);
        kept.setCreatedTick(ticketTickCounter);
    }

    /** The tickets now holding the chunk at pos. */
    public List<Ticket<?>> getTickets(ChunkPos pos) { return List.copyOf(tickets.getOrDefault(pos, List.of())); }

    void tick() {
        ticketTickCounter++;
        tickets.values().forEach(list -> list.removeIf(t -> t.timedOut(ticketTickCounter)));
        tickets.values().removeIf(List::isEmpty);
    }
}
