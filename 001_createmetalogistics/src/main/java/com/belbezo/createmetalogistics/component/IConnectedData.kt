/*
 * Describes a location given by a block position plus a dimension key.
 */
package com.belbezo.createmetalogistics.component

import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceKey
import net.minecraft.world.level.Level

interface IConnectedData {
    val blockPos : BlockPos
    val dimension : ResourceKey<Level>
}
