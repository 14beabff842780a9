// Stand-in for NeoForge's loader as tests and the example meet it: loads the mod once per JVM (StandInLoader does the steps) and hands out the server, the level, the buses and the payloads.
package net.neoforged.fml.loading;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.mixin.MixinLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StandInGame {
    public static final String MOD_ID = "createmetalogistics";
    public static final String MIXIN_CONFIG = "createmetalogistics.mixins.json";

    private static StandInGame instance;
    private static RuntimeException failure;

    final IEventBus modBus;
    final ModContainer container;
    final List<Object> mods = new ArrayList<>();
    final List<Class<?>> subscribers = new ArrayList<>();
    MinecraftServer server;
    ServerLevel level;
    String report;

    StandInGame(IEventBus modBus, ModContainer container) {
        this.modBus = modBus;
        this.container = container;
    }

    /** Loads the mod on first call (Mixin first, before any class a mixin targets), then returns the same game. */
    public static synchronized StandInGame get() {
        if (failure != null) throw new IllegalStateException("The mod failed to load earlier", failure);
        if (instance == null) {
            try {
                MixinLauncher.start(MIXIN_CONFIG);
                instance = StandInLoader.load();
            } catch (RuntimeException | Error e) {
                failure = e instanceof RuntimeException r ? r : new IllegalStateException(e);
                throw e;
            }
        }
        return instance;
    }

    public IEventBus modBus() { return modBus; }

    public ModContainer container() { return container; }

    /** The constructed @Mod instances, common first. */
    public List<Object> mods() { return mods; }

    /** The classes registered for @EventBusSubscriber. */
    public List<Class<?>> subscribers() { return subscribers; }

    public MinecraftServer server() { return server; }

    public ServerLevel level() { return level; }

    public Map<ResourceLocation, NetworkRegistry.Registration<?>> payloads() { return NetworkRegistry.getPayloads(); }

    /** The player on the client side, the sender of payloads the mod's client code sends to the server. */
    public void setClientPlayer(Player player) { NetworkRegistry.setClientPlayer(player); }

    /** As the player's client would: encodes the payload, decodes it on the server and runs the registered handler. */
    public void sendToServer(CustomPacketPayload payload, Player sender) { NetworkRegistry.send(payload, PacketFlow.SERVERBOUND, sender); }

    /** After changing config values: tells the mod, as the host does when a config file changes. */
    public void reloadConfigs() {
        for (ModConfig config : container.getConfigs()) modBus.post(new ModConfigEvent.Reloading(config));
    }

    /** What the mod registered, as printed at load. */
    public String report() { return report; }
}
