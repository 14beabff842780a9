/*
 * Declares the mod's limits as a NeoForge config spec and mirrors each value into a plain property
 * for cheap reads. Every option is defined on one shared builder, SPEC is built from that builder,
 * and each property starts from its option's default. The Loading and Reloading handlers then copy
 * the current spec values into those properties, so other code reads the properties rather than
 * the spec entries.
 */
package com.belbezo.createmetalogistics

import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.fml.event.config.ModConfigEvent
import net.neoforged.neoforge.common.ModConfigSpec

/**
 * Only the config events below change the cached values. They are posted on the mod bus.
 */
@EventBusSubscriber(modid = "createmetalogistics", bus = EventBusSubscriber.Bus.MOD)
object MyConfig {
    /**
     * Each define call below registers its entry on this builder in the order it is declared. An
     * entry becomes part of SPEC only if it is defined before build runs.
     */
    private val BUILDER = ModConfigSpec.Builder()

    private val TRAIN_STATION_MAX_DISTANCE = BUILDER
        .comment("How far away chunkloaders can be linked to their train stations")
        .comment("(in chebyshev distance, in blocks)")
        .comment("note: Chunkloaders can have issues linking to stations that are outside of the view distance")
        .defineInRange("trainStationMaxDistance", 96, 0, Int.MAX_VALUE)

    private val TRAIN_STATION_MAX_LOADERS = BUILDER
        .comment("How many train station chunkloader blocks can be connected to a single train station")
        .comment("(does not give a warning when placing down chunkloaders above the count, you have to check after placing it)")
        .defineInRange("chunkloaderMaxCount", 500, 0, Int.MAX_VALUE)

    /**
     * The lower bound of 1 keeps the cooldown from ever being zero ticks.
     */
    private val COMPILER_COOLDOWN = BUILDER
        .comment("Cooldown (in ticks) that a compiler needs before it can produce another manifest")
        .defineInRange("compilerCooldown", 80, 1, 1000)

    /**
     * The default works out to 256 × 6250 = 1,600,000 bytes, which lies inside the accepted range
     * of 256 to 10,000,000.
     */
    private val MANIFEST_MAX_BYTES = BUILDER
        .comment("Maximum number of bytes (of item data) that can be encoded in a single manifest")
        .comment("(Lower bytes = more difficult to exceed the byte limit for a chunk, and sending a full inventory will require using more readers on the other end)")
        .comment("Recommended value - 80,000 bytes or less (roughly equivalent to 1 full minecraft book), or slightly more")
        .comment("to be able to list books inside of manifests.")
        .defineInRange("manifestMaxBytes", 256 * 6250, 256, 10_000_000)

    /**
     * This is a Double limited to 0.0 through 1000.0, and the default of 0.0 adds nothing to the
     * cooldown per module.
     */
    private val EXPANSION_MODULE_COOLDOWN_MODIFIER = BUILDER
        .comment("How much the compiler cooldown is increased when a connected extension module is used (per module)")
        .comment("(This modifier is not incurred if the extension module prints a blank manifest, only if it prints a manifest with items)")
        .defineInRange("expansionModuleCooldownModifier", 0.0, 0.0, 1000.0)

    private val EXPANSION_MODULE_MAX_DISTANCE = BUILDER
        .comment("How far away expansion module blocks can be linked to their compilers")
        .comment("(in chebyshev distance, in blocks)")
        .comment("note: can have issues linking outside of the view distance (see above)")
        .defineInRange("expansionModuleMaxDistance", 30, 0, 1000)

    private val EXPANSION_MODULE_MAX_COUNT = BUILDER
        .comment("How many expansion module blocks can be connected to a single compiler block")
        .comment("(does not give a warning when placing down module blocks above the count, you have to check after placing it)")
        .defineInRange("expansionModuleMaxCount", 500, 0, 100000)

    /**
     * Kotlin initializes object properties from top to bottom, so this line runs only after every
     * define above it. Any new option must be declared above this line to be included in SPEC.
     */
    val SPEC = BUILDER.build()

    // Cached values, start at the defaults until the config is loaded
    var trainStationMaxDistance: Int = TRAIN_STATION_MAX_DISTANCE.default
        private set
    var trainStationMaxLoaders: Int = TRAIN_STATION_MAX_LOADERS.default
        private set
    var compilerCooldown: Int = COMPILER_COOLDOWN.default
        private set
    var manifestMaxBytes: Int = MANIFEST_MAX_BYTES.default
        private set
    var expansionModuleMaxDistance: Int = EXPANSION_MODULE_MAX_DISTANCE.default
        private set
    var expansionModuleMaxCount: Int = EXPANSION_MODULE_MAX_COUNT.default
        private set
    var expansionModuleCooldownModifier: Double = EXPANSION_MODULE_COOLDOWN_MODIFIER.default
        private set

    /**
     * Once the config file has been read, this copies all seven options from the spec into the
     * cached properties.
     */
    @SubscribeEvent
    fun onLoad(event: ModConfigEvent.Loading) {
        trainStationMaxDistance = TRAIN_STATION_MAX_DISTANCE.get()
        trainStationMaxLoaders = TRAIN_STATION_MAX_LOADERS.get()
        compilerCooldown = COMPILER_COOLDOWN.get()
        manifestMaxBytes = MANIFEST_MAX_BYTES.get()
        expansionModuleMaxDistance = EXPANSION_MODULE_MAX_DISTANCE.get()
        expansionModuleMaxCount = EXPANSION_MODULE_MAX_COUNT.get()
        expansionModuleCooldownModifier = EXPANSION_MODULE_COOLDOWN_MODIFIER.get()
    }

    /**
     * When the config is reloaded, this makes the same seven copies as onLoad. A new option must
     * be added to both handlers, or its cached value goes stale after a reload.
     */
    @SubscribeEvent
    fun onReload(event: ModConfigEvent.Reloading) {
        trainStationMaxDistance = TRAIN_STATION_MAX_DISTANCE.get()
        trainStationMaxLoaders = TRAIN_STATION_MAX_LOADERS.get()
        compilerCooldown = COMPILER_COOLDOWN.get()
        manifestMaxBytes = MANIFEST_MAX_BYTES.get()
        expansionModuleMaxDistance = EXPANSION_MODULE_MAX_DISTANCE.get()
        expansionModuleMaxCount = EXPANSION_MODULE_MAX_COUNT.get()
        expansionModuleCooldownModifier = EXPANSION_MODULE_COOLDOWN_MODIFIER.get()
    }
}
