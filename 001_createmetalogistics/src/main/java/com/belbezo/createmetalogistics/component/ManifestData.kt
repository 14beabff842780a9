/*
 * Holds a manifest's item list together with its source size, optional origin network and owner
 * ids and an optional source range. CODEC serializes all of it so the value can be stored as a
 * persistent data component. Equality compares the list with areEqualBigItemStack and the other
 * fields directly, while originNetworkOwnerId takes no part in either equals or hashCode.
 */
package com.belbezo.createmetalogistics.component

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.util.areEqualBigItemStack
import net.minecraft.core.UUIDUtil
import java.util.Optional
import java.util.UUID

data class ManifestData(
    val list: List<BigItemStack>,
    val sourceSize: Int = 0,
    val originNetworkId: Optional<UUID> = Optional.empty(),
    val originNetworkOwnerId: Optional<UUID> = Optional.empty(),
    val sourceRangeStart: Optional<Int> = Optional.empty(),
    val sourceRangeEnd: Optional<Int> = Optional.empty()
) {

    /**
     * Two manifests that differ only in originNetworkOwnerId compare equal here; the cheap
     * sourceSize check runs before the list comparison.
     */
    override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ManifestData

    if (sourceSize != other.sourceSize) return false
    if (!list.areEqualBigItemStack(other.list)) return false
    if (originNetworkId != other.originNetworkId) return false
    if (sourceRangeStart != other.sourceRangeStart) return false
    if (sourceRangeEnd != other.sourceRangeEnd) return false

    return true
  }

  /**
   * Mixes the same four value fields that equals checks, in the usual multiply-by-31 pattern,
   * starting from sourceSize.
   */
  override fun hashCode(): Int {
        var result = sourceSize
        result = 31 * result + list.hashCode()
        result = 31 * result + originNetworkId.hashCode()
        result = 31 * result + sourceRangeStart.hashCode()
        result = 31 * result + sourceRangeEnd.hashCode()
        return result
    }

    companion object {
        /**
         * sourceSize is written under the key "total", not its property name, so saved data uses
         * that key. Each optional field is left out when empty and reads back as Optional.empty().
         * The order of the group entries must match both the lambda's parameter order and the
         * constructor's.
         */
        val CODEC: Codec<ManifestData> = RecordCodecBuilder.create<ManifestData> { instance ->
            instance.group(
                BigItemStack.CODEC.listOf().fieldOf("list").forGetter(ManifestData::list),
                Codec.INT.fieldOf("total").forGetter(ManifestData::sourceSize),
                UUIDUtil.STRING_CODEC.optionalFieldOf("originNetworkId")
                    .forGetter(ManifestData::originNetworkId),
                UUIDUtil.STRING_CODEC.optionalFieldOf("originNetworkOwnerId")
                    .forGetter(ManifestData::originNetworkOwnerId),
                Codec.INT.optionalFieldOf("sourceRangeStart").forGetter(ManifestData::sourceRangeStart),
                Codec.INT.optionalFieldOf("sourceRangeEnd").forGetter(ManifestData::sourceRangeEnd)
            ).apply(instance) { list, sourceSize, originNetworkId, originNetworkOwnerId, sourceRangeStart, sourceRangeEnd ->
                ManifestData(
                    list,
                    sourceSize,
                    originNetworkId,
                    originNetworkOwnerId,
                    sourceRangeStart,
                    sourceRangeEnd
                )
            }
        }
    }
}
