/*
 * Mixin config plugin that decides, per mixin class, whether the mixin is applied.
 * shouldApplyMixin looks up the mixin's name in CONDITIONS and runs the Supplier it finds, so each
 * check happens when shouldApplyMixin is asked, not when the plugin is built. Names not in the map
 * fall back to TRUE. The other hooks do nothing or return null.
 */
package com.belbezo.createmetalogistics

import com.google.common.collect.ImmutableMap

import java.util.function.Supplier

import net.neoforged.fml.loading.LoadingModList

import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin
import org.spongepowered.asm.mixin.extensibility.IMixinInfo

class LogisticsModMixinPlugin : IMixinConfigPlugin {
    private val TRUE: Supplier<Boolean> = Supplier { true }
    /**
     * Only the packager mixin is conditional: it applies only when no mod file with id
     * create_factory_logistics is in the loading list.
     */
    private val CONDITIONS: MutableMap<String?, Supplier<Boolean>> =
        ImmutableMap.of<String?, Supplier<Boolean>>(
            "com.belbezo.createmetalogistics.mixin.PackagerBlockEntityMixin",
            isModUnloaded("create_factory_logistics")
        )

    private fun isModLoaded(modId: String): Supplier<Boolean> {
        return Supplier { LoadingModList.get().getModFileById(modId) != null }
    }

    private fun isModUnloaded(modId: String): Supplier<Boolean> {
        // Reads the loader's list of mod files, which already exists while mixins are configured,
        // before mods are constructed.
        return Supplier { LoadingModList.get().getModFileById(modId) == null }
    }

    override fun onLoad(mixinPackage: String?) {
    }

    override fun getRefMapperConfig(): String? {
        return null
    }

    override fun shouldApplyMixin(targetClassName: String?, mixinClassName: String?): Boolean {
        return CONDITIONS.getOrDefault(mixinClassName, TRUE).get()
    }

    override fun acceptTargets(myTargets: MutableSet<String?>?, otherTargets: MutableSet<String?>?) {
    }

    override fun getMixins(): MutableList<String?>? {
        return null
    }

    override fun preApply(
        targetClassName: String?,
        targetClass: ClassNode?,
        mixinClassName: String?,
        mixinInfo: IMixinInfo?
    ) {
    }

    override fun postApply(
        targetClassName: String?,
        targetClass: ClassNode?,
        mixinClassName: String?,
        mixinInfo: IMixinInfo?
    ) {
    }
}
