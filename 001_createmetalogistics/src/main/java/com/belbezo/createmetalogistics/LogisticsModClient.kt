package com.belbezo.createmetalogistics

import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.item.TicketItemDecorator
import com.belbezo.createmetalogistics.screen.ModMenuTypes
import com.belbezo.createmetalogistics.screen.custom.CompilerScreen
import com.belbezo.createmetalogistics.screen.custom.ExpansionModuleMenu
import com.belbezo.createmetalogistics.screen.custom.ExpansionModuleScreen
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterScreen
import com.belbezo.createmetalogistics.screen.custom.ReaderScreen
import com.belbezo.createmetalogistics.screen.custom.TicketCrateScreen

import net.minecraft.client.gui.screens.Screen
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.IEventBus
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent
import net.neoforged.neoforge.client.gui.ConfigurationScreen
import net.neoforged.neoforge.client.gui.IConfigScreenFactory

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = "createmetalogistics", dist = [Dist.CLIENT])
class LogisticsModClient(modEventBus: IEventBus, modContainer: ModContainer) {
    init {
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on your mod > clicking on config.
        // Do not forget to add translations for your config options to the en_us.json file.
        modContainer.registerExtensionPoint(
            IConfigScreenFactory::class.java,
            IConfigScreenFactory { mod: ModContainer, parent: Screen -> ConfigurationScreen(mod, parent) }
        )

        // Menu screen and item decoration events fire on the mod bus, not the game bus, so this
        // instance is registered there.
        modEventBus.register(this)
    }

    @SubscribeEvent
    fun registerScreens(event: RegisterMenuScreensEvent) {
        // Registers each menu type with a factory method that constructs its screen.
        event.register(ModMenuTypes.COMPILER_MENU.get(), ::CompilerScreen)

        // Type arguments are written out here; the other calls infer them from the menu type and the
        // constructor reference.
        event.register<ExpansionModuleMenu, ExpansionModuleScreen>(
            ModMenuTypes.EXPANSION_MODULE_MENU.get(),
            ::ExpansionModuleScreen
        )

        event.register(ModMenuTypes.READER_MENU.get(), ::ReaderScreen)

        // Register the ticket crate screen menu type
        event.register(ModMenuTypes.TICKET_CRATE_MENU.get(), ::TicketCrateScreen)

        // Register the filter requester screen menu type
        event.register(ModMenuTypes.FILTER_REQUESTER_MENU.get(), ::FilterRequesterScreen)
    }

    @SubscribeEvent
    fun registerItemDecorations(event: RegisterItemDecorationsEvent) {
        // Adds an overlay drawn on every ticketItem stack in inventories and slots.
        event.register(ModItems.ticketItem, TicketItemDecorator())
    }
}
