// Stand-in for Minecraft's TicketType: a kind of chunk ticket; a non-zero lifespan makes its tickets expire.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    private final long timeout;

    private TicketType(String name, long timeout) {
        this.name = name;
        this.timeout = timeout;
    }

    /** The comparator orders a chunk's tickets in the game; here they are kept in a list, compared by equality. */
    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name, lifespan); }

    /** Ticks a ticket lives; 0 for ever. */
    public long timeout() { return timeout; }

    @Override
    public String toString() { return name; }
}
