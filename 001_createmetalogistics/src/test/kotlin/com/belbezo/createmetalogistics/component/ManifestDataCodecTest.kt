/*
 * Encodes a ManifestData to an NBT compound with its codec, checks the stored list size and total,
 * and requires parsing the tag to give back an equal value; removing total must then make parsing
 * fail.
 */
package com.belbezo.createmetalogistics.component

import com.simibubi.create.content.logistics.BigItemStack
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.NbtOps
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.Optional
import java.util.UUID

class ManifestDataCodecTest {
    @Test
    fun `a manifest crosses NBT unchanged and a tag without total fails`() {
        val manifest = ManifestData(
            listOf(BigItemStack(ItemStack(Items.IRON_INGOT), 64), BigItemStack(ItemStack(Items.DIAMOND), 3)),
            2, Optional.of(UUID.randomUUID()), Optional.empty(), Optional.of(0), Optional.of(2)
        )
        val tag = ManifestData.CODEC.encodeStart(NbtOps.INSTANCE, manifest).getOrThrow() as CompoundTag
        assertEquals(2, (tag.get("list") as ListTag).size)
        assertEquals(2, tag.getInt("total"))
        assertEquals(manifest, ManifestData.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow())

        // Only total is removed, so the parse error comes from that missing field while every
        // other field stays valid.
        tag.remove("total")
        assertTrue(ManifestData.CODEC.parse(NbtOps.INSTANCE, tag).isError)
    }
}
