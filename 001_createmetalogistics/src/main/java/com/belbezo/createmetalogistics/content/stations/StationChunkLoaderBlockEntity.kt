/*
 * Links a placed block to a train station block entity at a stored offset, registers it with that
 * station as a chunk loader, and shows the link state in goggle tooltips. A ticker periodically
 * turns the offset into a station and attaches or detaches. On the server, the ticker also pushes
 * a sync packet when a player is near. The server builds an update tag with the absolute target
 * position, a connected flag, the station name and the loader count. The client copies these into
 * private fields that only the tooltip reads. Only the relative offset is saved; the attached
 * station is found again by the first check after loading.
 */
package com.belbezo.createmetalogistics.content.stations

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation
import com.simibubi.create.content.trains.station.GlobalStation
import com.simibubi.create.content.trains.station.StationBlockEntity
import com.belbezo.createmetalogistics.GlobalStationHasChunkloaders
import com.belbezo.createmetalogistics.ModBlockEntities
import com.belbezo.createmetalogistics.MyConfig
import com.belbezo.createmetalogistics.util.EncoderContext.Companion.nbtCtx

import java.lang.ref.WeakReference
import java.util.Optional
import kotlin.math.abs
import kotlin.math.max

import net.createmod.catnip.lang.LangBuilder
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.Vec3i
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.Connection
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientGamePacketListener
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityTicker
import net.minecraft.world.level.block.state.BlockState

class StationChunkLoaderBlockEntity(
    pos: BlockPos,
    blockState: BlockState
) : BlockEntity(
    ModBlockEntities.stationChunkLoaderBlockEntityType.get(),
    pos,
    blockState
), IHaveGoggleInformation {

    companion object {
        // Re-checks the station link every 200 ticks and refreshes nearby clients' goggle info
        val ticker: BlockEntityTicker<StationChunkLoaderBlockEntity> =
            BlockEntityTicker { level: Level, blockPos: BlockPos, blockState: BlockState, be: StationChunkLoaderBlockEntity ->
                if (be.timeSinceLastCheck == 0) {
                    be.checkStationAttachedState()
                    // Only the server pushes tooltip data, and only when a living player is within
                    // 6 blocks, so loaders with nobody nearby send no packets.
                    if (!level.isClientSide && level.hasNearbyAlivePlayer(
                            blockPos.x.toDouble(),
                            blockPos.y.toDouble(),
                            blockPos.z.toDouble(),
                            6.0
                        )
                    ) {
                        be.updateHoverInformationForClients()
                    }
                    be.timeSinceLastCheck = 200
                } else {
                    be.timeSinceLastCheck--
                }
            }

        /**
         * This is read from the config on every access, so range checks always use the current
         * setting.
         */
        val maxDistance: Int
            get() = MyConfig.trainStationMaxDistance

        /**
         * The distance is the largest absolute axis component, a cube rather than a sphere. For
         * example, offset (3, -7, 2) gives 7; with a limit of 5 this returns false with a message
         * context of (5, 7), and with a limit of 7 it returns true with no message.
         */
        fun isOffsetValid(
            level: Level,
            blockPos: BlockPos,
            offset: Vec3i
        ): Pair<Boolean, Optional<StationChunkLoaderBlockItem.InteractionMessageContext>> {
            val thisDistance = max(
                abs(offset.x),
                max(abs(offset.y), abs(offset.z))
            )
            if (thisDistance > maxDistance) {
                return Pair(
                    false,
                    Optional.of(StationChunkLoaderBlockItem.InteractionMessageContext(maxDistance, thisDistance))
                )
            }
            return Pair(true, Optional.empty())
        }
    }

    var trackedGlobalStation: WeakReference<GlobalStation?> = WeakReference(null)
    var timeSinceLastCheck: Int = 0
    /**
     * This is the offset from this block to the station block, not an absolute position, so it
     * stays valid wherever the pair sits. It is the only state saved to disk.
     */
    var targetRelativePos: Vec3i = Vec3i.ZERO
    /**
     * This is the station this loader is currently attached to. It lives only in memory, so after
     * a reload it is null until the next check attaches again.
     */
    var target: StationBlockEntity? = null
    /**
     * These fields are set only from sync data and read only by the goggle tooltip.
     */
    private var clientTargetPos: BlockPos? = null
    private var clientIsConnected: Boolean = false
    private var clientStationName: String? = null
    private var clientConnectedLoaderCount: Int? = null


    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)
        // A missing or undecodable TargetPos leaves the current offset, which is zero for a fresh
        // block entity.
        tag.get("TargetPos")?.let {
            Vec3i.CODEC.decode(
                registries.createSerializationContext(NbtOps.INSTANCE),
                it
            ).result()
                .ifPresent { decoded -> this.targetRelativePos = decoded.first }
        }
    }

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        with(registries.nbtCtx()) {
            store(tag, "TargetPos", Vec3i.CODEC, targetRelativePos)
        }
    }


    private fun checkStationAttachedState() {
        val station: StationBlockEntity? = findTrainStationBlockEntity()
        if (station != null) {
            // Attaches only when the found station differs from the current target, so repeated
            // checks do not attach this loader again. A station at its loader limit is tried again
            // at the next check.
            if (this.target != station && station.attachChunkLoader(this)) {
                this.target = station
            }
        } else {
            // With no station at the offset, the loader detaches from its previous station and
            // becomes unconnected, and the tooltip reports that.
            if (this.target != null) {
                this.target!!.removeChunkLoader(this)
                this.target = null
            }
        }
    }

    /**
     * This reuses the TargetPos key but writes an absolute BlockPos, while saveAdditional writes a
     * relative Vec3i. Client and disk readers must decode them differently.
     */
    override fun getUpdateTag(registries: HolderLookup.Provider): CompoundTag {
        val tag = CompoundTag()
        with(registries.nbtCtx()) {
            store(
                tag,
                "TargetPos",
                BlockPos.CODEC,
                getBlockPos().offset(targetRelativePos)
            )
        }
        tag.putBoolean("Connected", this.target != null)
        if (this.target != null) {
            // The name is left out when the station has no GlobalStation or no name.
            val name = this.target!!.station?.name
            if (name != null) {
                tag.putString("TargetName", name)
            }
        }
        if (this.target != null && this.target!!.station != null) {
            val globalStation = this.target!!.station
            // The loader count is sent only when the GlobalStation can be cast to
            // GlobalStationHasChunkloaders and its list is non-null.
            if (globalStation is GlobalStationHasChunkloaders) {
                val connectedLoaders = globalStation.connectedLoaders
                if (connectedLoaders != null) {
                    tag.putInt("TargetConnectedLoaderCount", connectedLoaders.size)
                }
            }
        }

        return tag
    }

    override fun getUpdatePacket(): Packet<ClientGamePacketListener> {
        return ClientboundBlockEntityDataPacket.create(this)
    }

    fun updateHoverInformationForClients() {
        val serverLevel = this.level ?: return
        val state = serverLevel.getBlockState(this.blockPos)
        // Same old and new state with UPDATE_ALL asks the server to resend this block entity's update
        // packet to clients tracking it.
        serverLevel.sendBlockUpdated(blockPos, state, state, Block.UPDATE_ALL)
    }

    /**
     * This handles the tag from getUpdateTag when a chunk is sent to the client. Here TargetPos is
     * decoded as an absolute BlockPos.
     */
    override fun handleUpdateTag(tag: CompoundTag, registries: HolderLookup.Provider) {
        tag.get("TargetPos")
            ?.let {
                BlockPos.CODEC.decode(
                    registries.createSerializationContext(NbtOps.INSTANCE),
                    it
                )
                    .result().ifPresent { tup -> this.clientTargetPos = tup.first }
            }

        this.clientIsConnected = tag.getBoolean("Connected")
        // CompoundTag returns "" and 0 for missing keys, so after any sync these fields are
        // non-null even when the server left the name or count out.
        this.clientStationName = tag.getString("TargetName")
        this.clientConnectedLoaderCount = tag.getInt("TargetConnectedLoaderCount")
    }


    /**
     * This reads the same keys as handleUpdateTag, for packets built by getUpdatePacket after
     * sendBlockUpdated.
     */
    override fun onDataPacket(
        net: Connection,
        pkt: ClientboundBlockEntityDataPacket,
        registries: HolderLookup.Provider
    ) {
        val tag = pkt.tag
        tag.get("TargetPos")
            ?.let {
                BlockPos.CODEC.decode(
                    registries.createSerializationContext(NbtOps.INSTANCE),
                    it
                )
                    .result().ifPresent { tup -> this.clientTargetPos = tup.first }
            }
        this.clientIsConnected = tag.getBoolean("Connected")
        this.clientStationName = tag.getString("TargetName")
        this.clientConnectedLoaderCount = tag.getInt("TargetConnectedLoaderCount")
    }

    /**
     * Both branches return true, so a tooltip always appears when goggles look at this block.
     */
    override fun addToGoggleTooltip(tooltip: MutableList<Component?>, isPlayerSneaking: Boolean): Boolean {
        if (this.clientIsConnected) {
            // The fallbacks cover only the time before the first sync, while the fields are still
            // null.
            val stationName = if (this.clientStationName != null) this.clientStationName else ""
            val stationLoaders =
                if (this.clientConnectedLoaderCount != null) this.clientConnectedLoaderCount else 0
            LangBuilder("createmetalogistics")
                .add(Component.translatable("message.createmetalogistics.station_chunk_loader.connected_info",stationName,stationLoaders))
                .forGoggles(tooltip)

            LangBuilder("createmetalogistics")
                .add(Component.translatable("message.createmetalogistics.station_chunk_loader.connected_info2",if (this.clientTargetPos != null) this.clientTargetPos!!.toShortString() else ""))
                .forGoggles(tooltip)

            return true
        } else {
            LangBuilder("createmetalogistics")
                .add(
                    Component.translatable("message.createmetalogistics.station_chunk_loader.place_link_failed")
                )
                .forGoggles(tooltip)

            return true
        }
    }

    /**
     * This detaches from the attached station so it no longer holds this loader. It does nothing
     * if no station is attached.
     */
    fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState) {
        if (target != null) {
            target!!.removeChunkLoader(this)
        }
    }

    fun findTrainStationBlockEntity(): StationBlockEntity? {
        // This returns null when the level is unset, nothing is at the offset, or the block entity
        // there is not a station.
        val targetPos = this.getBlockPos().offset(this.targetRelativePos)
        val entity = this.level?.getBlockEntity(targetPos)
        return entity as? StationBlockEntity
    }
}
