// Stand-in for Minecraft's Ticket: keeps a chunk loaded at a ticket level, for a key, since a tick.
package net.minecraft.server.level;

import java.util.Objects;

/**
 * Unlike Minecraft's Ticket, this one is not Comparable, so a chunk's tickets cannot be ordered by
 * level and type.
 */
public final class Ticket<T> {
    private final TicketType<T> type;
    private final int ticketLevel;
    private final T key;
    private long createdTick;

    Ticket(TicketType<T> type, int ticketLevel, T key) {
        this.type = type;
        this.ticketLevel = ticketLevel;
        this.key = key;
    }

    public TicketType<T> getType() { return type; }

    public T getKey() { return key; }

    public long getCreatedTick() { return createdTick; }

    void setCreatedTick(long tick) { createdTick = tick; }

    boolean timedOut(long currentTick) {
        long timeout = type.timeout();
        return timeout != 0L && currentTick - createdTick > timeout;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ticket<?> t && t.type == type && t.ticketLevel == ticketLevel && Objects.equals(t.key, key);
    }

    @Override
    public int hashCode() { return Objects.hash(type, ticketLevel, key); }

    @Override
    public String toString() { return "Ticket[" + type + " " + ticketLevel + " (" + key + ")] at " + createdTick; }
}
