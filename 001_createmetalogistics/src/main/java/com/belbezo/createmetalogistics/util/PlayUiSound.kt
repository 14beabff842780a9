/*
 * Plays a non-positional UI sound on the client.
 */
package com.belbezo.createmetalogistics.util

import net.minecraft.client.Minecraft
import net.minecraft.client.resources.sounds.SimpleSoundInstance
import net.minecraft.sounds.SoundEvent
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn

@OnlyIn(Dist.CLIENT)
fun playUiSound(sound: SoundEvent, volume: Float, pitch: Float) {
    // forUI takes pitch before volume. Volume is quartered, so 1.0 plays at 0.25.
    Minecraft.getInstance().soundManager.play(SimpleSoundInstance.forUI(sound, pitch, volume * 0.25f));
}
