// Stand-in for Create's SingleLineDisplaySource: a source giving one line, after the link's label when labelling is allowed.
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.List;

/**
 * Gives one line from provideLine, prefixed by the Label setting and a space when labelling is
 * allowed and set.
 */
public abstract class SingleLineDisplaySource extends DisplaySource {
    protected abstract MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats);

    protected abstract boolean allowsLabeling(DisplayLinkContext context);

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        MutableComponent line = provideLine(context, stats);
        String label = context.sourceConfig().getString("Label");
        if (allowsLabeling(context) && !label.isEmpty()) line = Component.literal(label + " ").append(line);
        return List.of(line);
    }
}
