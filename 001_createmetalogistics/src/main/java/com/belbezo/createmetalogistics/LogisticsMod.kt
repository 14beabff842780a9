/*
 * Mod entry point that the loader constructs with the mod event bus and the mod container. The
 * constructor hands the mod bus to each registration object, from blocks to display sources, and
 * puts this instance on the game bus. It then adds listeners for packet handlers, block entity
 * capabilities, a custom registry and data generation, and ends by registering a server config.
 * The companion holds the mod id, the logger, the fake deploying recipe registry with its key, and
 * a helper that builds translation keys under the mod id.
 */
package com.belbezo.createmetalogistics

import com.mojang.logging.LogUtils
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlockEntity
import com.belbezo.createmetalogistics.content.compiler.StockManifestCompilerBlockEntity
import com.belbezo.createmetalogistics.content.reader.StockManifestReaderBlockEntity
import com.belbezo.createmetalogistics.content.ticketcrate.TicketCrateBlockEntity
import com.belbezo.createmetalogistics.datagen.ModBlockStateProvider
import com.belbezo.createmetalogistics.datagen.ModRecipeProvider
import com.belbezo.createmetalogistics.integration.displaysource.ModDisplaySources
import com.belbezo.createmetalogistics.item.ModCreativeModeTabs
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.item.attribute.ModItemAttributeTypes
import com.belbezo.createmetalogistics.network.ModPackets
import com.belbezo.createmetalogistics.recipe.ModRecipeTypes
import com.belbezo.createmetalogistics.recipe.PresetCustomDeployerRecipe
import com.belbezo.createmetalogistics.screen.ModMenuTypes

import net.minecraft.core.Registry
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.neoforged.bus.api.IEventBus
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.fml.config.ModConfig
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.data.event.GatherDataEvent
import net.neoforged.neoforge.event.server.ServerStartingEvent
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import net.neoforged.neoforge.registries.NewRegistryEvent
import net.neoforged.neoforge.registries.RegistryBuilder

import org.slf4j.Logger

@Mod(LogisticsMod.MODID)
class LogisticsMod(modEventBus: IEventBus, modContainer: ModContainer) {
    init {
        modEventBus.addListener(this::commonSetup)

        // Each registration object is given the same mod event bus, in this fixed order, before
        // any of the listeners below are added.
        ModBlocks.register(modEventBus)
        ModItems.register(modEventBus)
        ModCreativeModeTabs.register(modEventBus)
        ModDataComponents.register(modEventBus)
        ModBlockEntities.register(modEventBus)
        ModMenuTypes.register(modEventBus)
        ModRecipeTypes.register(modEventBus)
        ModItemAttributeTypes.register(modEventBus)
        ModDisplaySources.register(modEventBus)
        // This goes on the game bus, not the mod bus, so onServerStarting is found there through
        // its SubscribeEvent annotation.
        NeoForge.EVENT_BUS.register(this)

        // Packet handlers are registered only inside this mod-bus event, so ModPackets receives
        // the event itself.
        modEventBus.addListener<RegisterPayloadHandlersEvent?> { event: RegisterPayloadHandlersEvent? ->
            ModPackets.register(
                event!!
            )
        }

        // One listener per block entity type; each adds that type's capabilities when
        // RegisterCapabilitiesEvent fires, in the order they were added here.
        modEventBus.addListener<RegisterCapabilitiesEvent?> { event: RegisterCapabilitiesEvent? ->
            StockManifestReaderBlockEntity.registerCapabilities(
                event!!
            )
        }

        modEventBus.addListener<RegisterCapabilitiesEvent?> { event: RegisterCapabilitiesEvent? ->
            StockManifestCompilerBlockEntity.registerCapabilities(
                event!!
            )
        }

        modEventBus.addListener<RegisterCapabilitiesEvent?> { event: RegisterCapabilitiesEvent? ->
            CompilerExpansionModuleBlockEntity.registerCapabilities(
                event!!
            )
        }

        modEventBus.addListener<RegisterCapabilitiesEvent?> { event: RegisterCapabilitiesEvent? ->
            TicketCrateBlockEntity.registerCapabilities(
                event!!
            )
        }

        // The registry instance is built in the companion and only handed to the game during
        // NewRegistryEvent.
        modEventBus.addListener(Companion::registerRegistries)

        // Data runs only: the recipes (with the custom deploying ones) and the block states.
        modEventBus.addListener<GatherDataEvent> { event ->
            val output = event.generator.packOutput
            // includeServer and includeClient choose per run which providers are added, so a run
            // without client data skips the block states.
            event.generator.addProvider(event.includeServer(), ModRecipeProvider(output, event.lookupProvider))
            event.generator.addProvider(event.includeClient(), ModBlockStateProvider(output, event.existingFileHelper))
        }

        // Register our mod's ModConfigSpec so that FML can create and load the config file for us
        modContainer.registerConfig(ModConfig.Type.SERVER, MyConfig.SPEC)
    }

    private fun commonSetup(event: FMLCommonSetupEvent) {
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    fun onServerStarting(event: ServerStartingEvent) {
    }

    companion object {
        const val MODID: String = "createmetalogistics"

        val LOGGER: Logger = LogUtils.getLogger()

        /**
         * Key of the registry named createmetalogistics:fake_deploying, used to build the registry
         * below.
         */
        val FAKE_DEPLOYING_RECIPE_REGISTRY_KEY: ResourceKey<Registry<PresetCustomDeployerRecipe?>?> =
            ResourceKey.createRegistryKey<PresetCustomDeployerRecipe?>(
                ResourceLocation.fromNamespaceAndPath(
                    MODID,
                    "fake_deploying"
                )
            )

        /**
         * sync(false) means the contents of this registry are not sent to connecting clients.
         */
        val FAKE_DEPLOYING_RECIPE_REGISTRY: Registry<PresetCustomDeployerRecipe?> =
            RegistryBuilder<PresetCustomDeployerRecipe?>(FAKE_DEPLOYING_RECIPE_REGISTRY_KEY).sync(false).create()

        fun registerRegistries(event: NewRegistryEvent) {
            event.register(FAKE_DEPLOYING_RECIPE_REGISTRY)
        }

        /**
         * The key is the mod id, a dot and the suffix: suffix gui.title gives
         * createmetalogistics.gui.title.
         */
        fun translation(suffix: String): MutableComponent {
            return Component.translatable("$MODID.$suffix")
        }
    }
}
