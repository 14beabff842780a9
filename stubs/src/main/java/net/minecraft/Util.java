// Stand-in for Minecraft's Util: the background executor (one daemon thread, so tasks run in order and a caller can wait for all earlier work by waiting on a later submitted task).
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private Util() {}

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Worker-Main");
        t.setDaemon(true);
        return t;
    });

    public static ExecutorService backgroundExecutor() { return BACKGROUND; }
}
