/*
 * Wraps registry-aware NBT ops so block entities can decode a value from an optional tag, or
 * encode one under a key, with a given codec.
 */
package com.belbezo.createmetalogistics.blockentity

import com.mojang.serialization.Codec
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.Tag
import net.minecraft.resources.RegistryOps

@JvmInline
value class EncoderContext(val encoder: RegistryOps<Tag>) {
    fun <T> runIfPresent(tag: Tag?, codec: Codec<T>, action: (T) -> Unit) {
        // A null or malformed tag gives no result, so action is not run.
        val result = codec.decode(encoder, tag).result()
        if (result.isPresent) {
            action(result.get().first)
        }
    }

    fun <T> store(tag: CompoundTag, key: String, codec: Codec<T>, encodable: T) {
        tag.put(key, codec.encode(encodable, encoder, encoder.empty()).result().get())
    }
}
