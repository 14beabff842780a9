// Stand-in for Minecraft's ContainerLevelAccess: the level and position a menu works at.
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import java.util.function.BiFunction;

/**
 * Only the form with a fallback is here, while Minecraft's also has an evaluate that returns an
 * Optional, and execute.
 */
public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = new ContainerLevelAccess() {
        public <T> T evaluate(BiFunction<Level, BlockPos, T> function, T fallback) { return fallback; }
    };

    <T> T evaluate(BiFunction<Level, BlockPos, T> function, T fallback);

    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            public <T> T evaluate(BiFunction<Level, BlockPos, T> function, T fallback) { return function.apply(level, pos); }
        };
    }
}
