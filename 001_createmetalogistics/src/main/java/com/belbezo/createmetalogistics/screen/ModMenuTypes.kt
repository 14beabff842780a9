/*
 * Registers the mod's five container menu types in the game's menu registry under the
 * "createmetalogistics" namespace. Each holder below resolves only after register has attached
 * MENUS to the mod event bus and registration has run.
 */
package com.belbezo.createmetalogistics.screen

import com.belbezo.createmetalogistics.screen.custom.CompilerMenu
import com.belbezo.createmetalogistics.screen.custom.ExpansionModuleMenu
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterMenu
import com.belbezo.createmetalogistics.screen.custom.ReaderMenu
import com.belbezo.createmetalogistics.screen.custom.TicketCrateMenu

import net.minecraft.core.registries.Registries
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.MenuType
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension
import net.neoforged.neoforge.network.IContainerFactory
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

object ModMenuTypes {
    val MENUS: DeferredRegister<MenuType<*>> =
        DeferredRegister.create(Registries.MENU, "createmetalogistics")

    val COMPILER_MENU: DeferredHolder<MenuType<*>, MenuType<CompilerMenu>> =
        registerMenuType("compiler_menu", ::CompilerMenu)

    val EXPANSION_MODULE_MENU: DeferredHolder<MenuType<*>, MenuType<ExpansionModuleMenu>> =
        registerMenuType("expansion_module_menu", ::ExpansionModuleMenu)

    val READER_MENU: DeferredHolder<MenuType<*>, MenuType<ReaderMenu>> =
        registerMenuType("reader_menu", ::ReaderMenu)

    val TICKET_CRATE_MENU: DeferredHolder<MenuType<*>, MenuType<TicketCrateMenu>> =
        registerMenuType("ticket_crate_menu", ::TicketCrateMenu)

    val FILTER_REQUESTER_MENU: DeferredHolder<MenuType<*>, MenuType<FilterRequesterMenu>> =
        registerMenuType("filter_requester_menu", ::FilterRequesterMenu)

    /**
     * IMenuTypeExtension.create builds a menu type whose factory also receives a buffer of extra
     * data, so each constructor reference here must accept the container id, the inventory and
     * that buffer.
     */
    private fun <T : AbstractContainerMenu> registerMenuType(name: String, factory: IContainerFactory<T>): DeferredHolder<MenuType<*>, MenuType<T>> {
        return MENUS.register<MenuType<T>>(name) { -> IMenuTypeExtension.create(factory) }
    }

    /**
     * Call this once while the mod is being constructed, before any holder's get(), such as the
     * one in CompilerMenu's superclass call; until registration runs, get() fails.
     */
    fun register(eventBus: IEventBus) {
        MENUS.register(eventBus)
    }
}
