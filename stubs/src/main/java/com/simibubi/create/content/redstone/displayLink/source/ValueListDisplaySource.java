// Stand-in for Create's ValueListDisplaySource: a source giving one line per counted entry, as many as the display has rows.
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import net.createmod.catnip.data.IntAttached;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.List;
import java.util.stream.Stream;

public abstract class ValueListDisplaySource extends DisplaySource {
    protected abstract Stream<IntAttached<MutableComponent>> provideEntries(DisplayLinkContext context, int maxRows);

    /** True: "5 Iron Ingot"; false: "Iron Ingot 5". */
    protected abstract boolean valueFirst();

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        return provideEntries(context, stats.maxRows()).limit(stats.maxRows()).map(entry -> {
            String count = String.valueOf(entry.getFirst());
            return valueFirst()
                    ? Component.literal(count + " ").append(entry.getValue())
                    : entry.getValue().copy().append(" " + count);
        }).toList();
    }
}
