/*
 * Defines the expansion module block that sits beside a stock manifest compiler. It keeps a facing
 * and a three-way POWERED state, which onPlace derives from the block entity through
 * updateStateBasedOnDetectedStates. Using the block with anything but a logistically linked item
 * or a wrench opens the module's menu on the server. The menu is sent the module's position,
 * whether a compiler is attached and the module's index in it. When a different block replaces it,
 * the block entity drops its contents and runs its own removal step before the base removal.
 */
package com.belbezo.createmetalogistics.content.compiler

import com.mojang.serialization.MapCodec
import com.simibubi.create.content.equipment.wrench.IWrenchable
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import com.belbezo.createmetalogistics.ModBlockEntities
import kotlin.jvm.optionals.getOrNull
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.util.StringRepresentable
import net.minecraft.world.InteractionHand
import net.minecraft.world.ItemInteractionResult
import net.minecraft.world.SimpleMenuProvider
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.EntityBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.EnumProperty
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.VoxelShape
import net.neoforged.neoforge.common.Tags

class CompilerExpansionModuleBlock(properties: BlockBehaviour.Properties): DirectionalBlock(properties), EntityBlock, IWrenchable {

    /**
     * A newly placed block starts facing north and OFF until onPlace recomputes POWERED.
     */
    init {
        registerDefaultState(
            stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, PoweredState.OFF)
        )
    }

    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.add(FACING, POWERED)
    }

    override fun codec(): MapCodec<out DirectionalBlock> {
        return CODEC
    }

    override fun getShape(
        state: BlockState,
        level: BlockGetter,
        pos: BlockPos,
        context: CollisionContext
    ): VoxelShape {
        return Block.box(0.0, 0.0, 0.0, 16.0, 16.0, 16.0)
    }

    override fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, movedByPiston: Boolean) {
        // A change to another state of this same block, such as the POWERED update written in
        // onPlace, keeps the block entity and its items; only replacement by a different block
        // drops them.
        if (state.block != newState.block) {
            level.getBlockEntity(pos, ModBlockEntities.compilerExpansionModuleBlockEntityType.get()).ifPresent {
                it.drops()
                // Both steps run before super.onRemove, which removes the block entity, so it
                // still exists here.
                it.onRemove(state, level, pos, newState)
                level.updateNeighbourForOutputSignal(pos, this)
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston)
    }

    override fun onPlace(state: BlockState, level: Level, pos: BlockPos, oldState: BlockState, movedByPiston: Boolean) {
        level.getBlockEntity(pos, ModBlockEntities.compilerExpansionModuleBlockEntityType.get()).ifPresent {
            it.onPlace(state, level, pos, oldState)
            // Writes back the POWERED value computed from the entity, so a module placed next to a
            // compiler does not stay OFF.
            level.setBlockAndUpdate(pos, updateStateBasedOnDetectedStates(state, level, it, pos))
        }

        super.onPlace(state, level, pos, oldState, movedByPiston)
    }

    fun updateStateBasedOnDetectedStates(
        state: BlockState,
        level: Level,
        blockEntity: BlockEntity?,
        pos: BlockPos
    ): BlockState {
        // Callers must pass this block's module entity, because the cast assumes it.
        val self = blockEntity as CompilerExpansionModuleBlockEntity
        // The order sets priority: an item in slot 0 gives FULL even when no compiler is found,
        // and ON needs an empty slot plus a found compiler.
        if (!self.getInventory().getStackInSlot(0).isEmpty) {
            return state.setValue(POWERED, PoweredState.FULL)
        }
        val attachedCompiler = self.findCompilerBlockEntity()
        if (attachedCompiler != null) {
            return state.setValue(POWERED, PoweredState.ON)
        }
        return state.setValue(POWERED, PoweredState.OFF)
    }

    override fun useItemOn(
        stack: ItemStack,
        state: BlockState,
        level: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hitResult: BlockHitResult
    ): ItemInteractionResult {
        val itemInHand = player.getItemInHand(hand)
        // Linked items and wrenches pass on to default handling instead of opening the menu.
        if (itemInHand.getItem() is LogisticallyLinkedBlockItem) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        } else if (itemInHand.`is`(Tags.Items.TOOLS_WRENCH)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        } else {
            level.getBlockEntity(pos, ModBlockEntities.compilerExpansionModuleBlockEntityType.get())
                .getOrNull()?.let { be ->
                    if (!level.isClientSide && player is ServerPlayer) {
                        // With no parent behaviour the menu opens freely; otherwise
                        // mayInteractMessage(player) decides, and a refusal still swings the hand
                        // and reports success.
                        if (be.getBehaviourOfParent() == null || be.getBehaviourOfParent()!!.mayInteractMessage(player)) {
                            var target = be.findCompilerBlockEntity()
                            player.openMenu(
                                SimpleMenuProvider(be, be.displayName),
                            ) {
                                // Menu extra data: module position, whether a compiler is attached, and this module's index in it
                                it.writeBlockPos(pos)
                                it.writeBoolean(target != null)
                                // Example: if validExpansionModules returns [other, be], the index
                                // is 1; with no compiler, or with be absent from that list, it is
                                // -1.
                                it.writeInt(target?.validExpansionModules()?.indexOf(be) ?: -1)
                            }
                        }
                        player.swing(hand)
                        return ItemInteractionResult.sidedSuccess(level.isClientSide)
                    }
                    // Reached on the client, or for a player that is not a ServerPlayer; no menu
                    // opens here.
                    player.swing(hand)
                    return ItemInteractionResult.sidedSuccess(level.isClientSide)
                }

            // Reached only when no module entity exists at pos.
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult)
        }
    }


    override fun getStateForPlacement(context: BlockPlaceContext): BlockState {
        // Only horizontal directions are used, turned so the front faces the placing player,
        // although DirectionalBlock also allows up and down.
        return defaultBlockState().setValue(FACING, context.horizontalDirection.opposite)
    }

    override fun newBlockEntity(pos: BlockPos, state: BlockState): BlockEntity {
        return CompilerExpansionModuleBlockEntity(pos, state)
    }

    /**
     * The serialized names are the values of the powered_state property in block state data.
     */
    enum class PoweredState : StringRepresentable {
        FULL {
            override fun getSerializedName(): String {
                return "full"
            }
        },
        ON {
            override fun getSerializedName(): String {
                return "on"
            }
        },
        OFF {
            override fun getSerializedName(): String {
                return "off"
            }
        },
    }
    companion object {
        val POWERED: EnumProperty<PoweredState> = EnumProperty.create("powered_state", PoweredState::class.java)
        /**
         * Builds the block from its properties alone through the constructor.
         */
        val CODEC: MapCodec<CompilerExpansionModuleBlock> = DirectionalBlock.simpleCodec(::CompilerExpansionModuleBlock)
    }
}
