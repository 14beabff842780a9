package com.belbezo.createmetalogistics

import net.neoforged.fml.loading.mixin.MixinLauncher
import org.junit.platform.launcher.LauncherSession
import org.junit.platform.launcher.LauncherSessionListener

/** Weaves the mod's mixins before JUnit loads any test class, and so before any class a mixin targets. */
class StartGameListener : LauncherSessionListener {
    override fun launcherSessionOpened(session: LauncherSession) {
        MixinLauncher.start("createmetalogistics.mixins.json")
    }
}
