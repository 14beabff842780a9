/*
 * Decides for each mixin class whether the Mixin framework applies it, based on which other mods
 * are present while loading. A fixed map links mixin class names to conditions that are only
 * evaluated when asked. shouldApplyMixin looks up that map, and mixins not listed are applied
 * unconditionally. The other plugin hooks do nothing or return null, so they add no mixins or
 * refmap.
 */
package com.belbezo.createmetalogistics

import com.google.common.collect.ImmutableMap
import net.neoforged.fml.loading.LoadingModList
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin
import org.spongepowered.asm.mixin.extensibility.IMixinInfo
import java.util.function.Supplier

class LogisticsModMixinPlugin : IMixinConfigPlugin {
	private val TRUE: Supplier<Boolean> = Supplier { true }
	/**
	 * The PackagerBlockEntity mixin applies only when create_factory_logistics is absent, and the
	 * ProductionOrderManager compat mixin only when createfactorycontroller is present. Each
	 * Supplier queries the loading list again on every get().
	 */
	private val CONDITIONS: Map<String, Supplier<Boolean>> = ImmutableMap.of(
		"com.belbezo.createmetalogistics.mixin.PackagerBlockEntityMixin", isModUnloaded("create_factory_logistics"),
		"com.belbezo.createmetalogistics.mixin.compat.ProductionOrderManagerMixin", isModLoaded("createfactorycontroller"),
		);

	// Mods are checked through the loading list, as the regular mod list is not ready when mixins are applied
	private inline fun isModLoaded(modId: String): Supplier<Boolean> {
		return Supplier { LoadingModList.get().getModFileById(modId) != null }
	}

	private inline fun isModUnloaded(modId: String): Supplier<Boolean> {
		return Supplier { LoadingModList.get().getModFileById(modId) == null }
	}

	override fun onLoad(mixinPackage: String?) {}

	override fun getRefMapperConfig(): String? {
		return null
	}

	override fun shouldApplyMixin(targetClassName: String?, mixinClassName: String?): Boolean {
		// A mixin name missing from the map falls back to TRUE, so that mixin is applied.
		return (CONDITIONS[mixinClassName] ?: TRUE).get()
	}

	override fun acceptTargets(myTargets: Set<String?>?, otherTargets: Set<String?>?) {}

	override fun getMixins(): List<String>? {
		return null
	}

	override fun preApply(
		targetClassName: String?,
		targetClass: ClassNode?,
		mixinClassName: String?,
		mixinInfo: IMixinInfo?
	) {}

	override fun postApply(
		targetClassName: String?,
		targetClass: ClassNode?,
		mixinClassName: String?,
		mixinInfo: IMixinInfo?
	) {}
}
