/*
 * Holds a list of big item stacks together with a source size, an optional origin network and
 * owner UUID, and an optional source range, and provides a codec to persist it. The codec stores
 * sourceSize under the key "total". Equality compares the list through areEqualBigItemStack rather
 * than the list's own equals, and every other field is compared directly.
 */
package com.belbezo.createmetalogistics.component

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.util.areEqualBigItemStack
import net.minecraft.core.UUIDUtil
import java.util.Optional
import java.util.UUID

data class ManifestData (val list : List<BigItemStack>,
                         val sourceSize: Int = 0,
                         val originNetworkId: Optional<UUID> = Optional.empty(),
                         val originNetworkOwnerId: Optional<UUID> = Optional.empty(),
                         val sourceRangeStart: Optional<Int> = Optional.empty(),
                         val sourceRangeEnd: Optional<Int> = Optional.empty()) {
    companion object {
        /**
         * UUIDs are encoded as strings. Empty optional fields are left out of the encoded form and
         * decode back to Optional.empty(), while "list" and "total" are required keys.
         */
        val CODEC: Codec<ManifestData> = RecordCodecBuilder.create { instance ->
            instance
                .group(
                    BigItemStack.CODEC.listOf().fieldOf("list").forGetter(ManifestData::list),
                    Codec.INT.fieldOf("total").forGetter(ManifestData::sourceSize),
                    UUIDUtil.STRING_CODEC.optionalFieldOf("originNetworkId").forGetter(ManifestData::originNetworkId),
                    UUIDUtil.STRING_CODEC.optionalFieldOf("originNetworkOwnerId").forGetter(ManifestData::originNetworkOwnerId),
                    Codec.INT.optionalFieldOf("sourceRangeStart").forGetter(ManifestData::sourceRangeStart),
                    Codec.INT.optionalFieldOf("sourceRangeEnd").forGetter(ManifestData::sourceRangeEnd),
                )
                .apply(instance, ::ManifestData)
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ManifestData
        if (sourceSize != other.sourceSize) return false
        // Stacks are matched with areEqualBigItemStack instead of List.equals, so two manifests
        // can count as equal even when their lists' own equals would return false.
        if (!list.areEqualBigItemStack(other.list)) return false
        if (originNetworkId != other.originNetworkId) return false
        if (originNetworkOwnerId != other.originNetworkOwnerId) return false
        if (sourceRangeStart != other.sourceRangeStart) return false
        if (sourceRangeEnd != other.sourceRangeEnd) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds every field with the usual 31 multiplier, starting from sourceSize, so a change in
        // any field changes the result in most cases.
        var result = sourceSize
        result = 31 * result + list.hashCode()
        result = 31 * result + originNetworkId.hashCode()
        result = 31 * result + originNetworkOwnerId.hashCode()
        result = 31 * result + sourceRangeStart.hashCode()
        result = 31 * result + sourceRangeEnd.hashCode()
        return result
    }
}
