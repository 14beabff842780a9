package com.belbezo.createmetalogistics.util

import com.mojang.serialization.Codec
import net.minecraft.core.HolderLookup
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.nbt.Tag
import net.minecraft.resources.RegistryOps

// A plain class, not a value class, so the two store forms can have JVM names of their own.
class EncoderContext(val encoder: RegistryOps<Tag>) {
    /**
     * Decode failures are dropped without notice; the action runs only when decoding succeeds.
     */
    fun <T : Any> Tag?.runIfPresent(codec: Codec<T>, action: (T) -> Unit) {
        codec.decode(encoder, this)
            .result()
            .ifPresent {
                action(it.first)
            }
    }

    /**
     * Null when the tag is missing or does not decode.
     */
    fun <T : Any> Tag?.decodeTo(codec: Codec<T>): T? =
        codec.decode(encoder, this).result().map { it.first }.orElse(null)

    @JvmName("storeIn")
    fun <T> store(tag: CompoundTag, key: String, codec: Codec<T>, encodable: T) {
        // Throws if encoding fails, because the result is unwrapped with get().
        tag.put(key, codec.encode(encodable, encoder, encoder.empty()).result().get())
    }

    fun <T : Any> CompoundTag.store(key: String, codec: Codec<T>, encodable: T) {
        // result.get() throws if encoding fails, since the Optional is then empty.
        val result = codec.encode(encodable, encoder, encoder.empty()).result()
        put(key, result.get())
    }

    /**
     * Lets ctx { ... } bring runIfPresent and store into scope as extensions.
     */
    operator fun invoke(action: EncoderContext.() -> Unit) {
        this.action()
    }

    companion object {
        fun HolderLookup.Provider.nbtCtx(): EncoderContext =
            EncoderContext(this.createSerializationContext(NbtOps.INSTANCE))
    }
}
