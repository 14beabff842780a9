// Stand-in for Create Additional Logistics' Config: the common settings that bound address patterns.
package dev.khloeleclair.create.additionallogistics.common;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Config {
    public static class Common {
        /** Deepest nesting of unbounded repeats (a*, (a+)*...) a pattern may have. */
        public static final AtomicInteger maxStarHeight = new AtomicInteger(2);
        /** Largest count a bounded repeat {n,m} may name. */
        public static final AtomicInteger maxRepetitions = new AtomicInteger(100);
        public static final AtomicBoolean allowBackrefs = new AtomicBoolean(false);
    }
}
