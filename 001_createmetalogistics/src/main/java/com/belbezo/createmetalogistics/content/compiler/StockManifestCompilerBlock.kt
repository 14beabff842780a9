/*
 * A directional block that owns a StockManifestCompilerBlockEntity, opens that entity's menu on
 * right-click, and on a rising redstone edge turns the entity's accurate inventory summary into
 * item stacks and passes them to generateManifest. POWERED in the block state remembers the last
 * signal it saw, so only an off-to-on change builds a manifest. When the block is replaced by a
 * different block, each connected expansion module has its target cleared and its state recomputed
 * before the entity drops its contents.
 */
package com.belbezo.createmetalogistics.content.compiler

import com.mojang.serialization.MapCodec
import com.simibubi.create.content.equipment.wrench.IWrenchable
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import com.simibubi.create.foundation.block.IBE
import com.belbezo.createmetalogistics.ModBlockEntities
import java.util.Optional
import java.util.function.Consumer
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.server.level.ServerPlayer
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
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.neoforged.neoforge.common.Tags
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey
import ru.zznty.create_factory_abstractions.generic.support.GenericInventorySummary

class StockManifestCompilerBlock(properties: BlockBehaviour.Properties) : DirectionalBlock(properties), IBE<StockManifestCompilerBlockEntity>, IWrenchable {
	init {
		registerDefaultState(
            stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(POWERED, false))
	}


	override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block?, BlockState>) {
		builder.add(FACING, POWERED)
	}

	override fun codec(): MapCodec<out DirectionalBlock> {
		return CODEC
	}

	protected override fun getShape(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext): VoxelShape {
		return Block.box(0.0, 0.0, 0.0, 16.0, 16.0, 16.0)
	}

	/**
	 * The occlusion shape is a 12-pixel-high full base plus a top inset by one pixel on each side,
	 * unlike the full cube that getShape returns.
	 */
	protected override fun getOcclusionShape(state: BlockState, level: BlockGetter, pos: BlockPos): VoxelShape {
		val base: VoxelShape = Block.box(0.0, 0.0, 0.0, 16.0, 12.0, 16.0)
		val top: VoxelShape = Block.box(1.0, 12.0, 1.0, 15.0, 16.0, 15.0)
		return Shapes.or(base, top)
	}

	/**
	 * A player looking north places the block facing south, toward them; POWERED keeps its default
	 * false.
	 */
	override fun getStateForPlacement(context: BlockPlaceContext): BlockState {
		return defaultBlockState()
			.setValue(FACING, context.getHorizontalDirection().getOpposite())
	}

	override fun getBlockEntityClass(): Class<StockManifestCompilerBlockEntity> {
		return StockManifestCompilerBlockEntity::class.java
	}

	override fun getBlockEntityType(): BlockEntityType<out StockManifestCompilerBlockEntity> {
		return ModBlockEntities.stockManifestCompilerBlockEntityType.get()
	}

	override fun onRemove(
		state: BlockState,
		level: Level,
		pos: BlockPos,
		newState: BlockState,
		movedByPiston: Boolean
	) {
		// State-only changes, such as the POWERED toggle in neighborChanged, keep the same block
		// and skip detaching and dropping.
		if (state.block != newState.block) {
			val compilerOptional: Optional<StockManifestCompilerBlockEntity> =
				level.getBlockEntity(pos, ModBlockEntities.stockManifestCompilerBlockEntityType.get())
			compilerOptional.ifPresent { compiler: StockManifestCompilerBlockEntity ->
				// Detach every connected expansion module before the compiler drops its contents
				val modulePositions = compiler.connectedModules.toList()

				for (modulePos in modulePositions) {
					val moduleState = level.getBlockState(modulePos)
					val block = moduleState.block
					val moduleBlockEntity = level.getBlockEntity(modulePos)

					if (moduleBlockEntity is CompilerExpansionModuleBlockEntity) {
						// The target is cleared before the state recompute below, which is given
						// this block entity.
						moduleBlockEntity.targetRelativePos = Vec3i.ZERO
					}

					if (block is CompilerExpansionModuleBlock) {
						val alteredState = block.updateStateBasedOnDetectedStates(
								moduleState,
								level,
								moduleBlockEntity,
								modulePos
							)

						level.setBlockAndUpdate(modulePos, alteredState)
					}
				}

				// Modules are detached first, then contents drop, then comparators next to the
				// compiler are told its output changed.
				compiler.drops()
				level.updateNeighbourForOutputSignal(pos, this)
			}
		}

		// The superclass removal runs in every case, including same-block state changes.
		super.onRemove(state, level, pos, newState, movedByPiston)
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
		var itemInHand: ItemStack = player.getItemInHand(hand)
		// Linked block items and wrenches fall through to default handling instead of opening the
		// menu.
		if (itemInHand.getItem() is LogisticallyLinkedBlockItem)
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
		if (itemInHand.`is`(Tags.Items.TOOLS_WRENCH))
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
		val be = getBlockEntity(level, pos)
		if (be != null) {
			// Only the server opens the menu, and only if mayInteractMessage allows it; a denied
			// player still swings and the interaction still counts as handled.
			if (!level.isClientSide && player is ServerPlayer) {
				if (be.behaviour.mayInteractMessage(player)) {
					// The menu's client side must read these values in the same order: position,
					// security policy, acceptance policy, then the count of valid expansion
					// modules.
					player.openMenu(SimpleMenuProvider(be, be.getDisplayName()), Consumer { buf: RegistryFriendlyByteBuf ->
						buf.writeBlockPos(pos)
						buf.writeEnum(be.securityPolicy)
						buf.writeEnum(be.acceptancePolicy)
						buf.writeInt(be.validExpansionModules().size)
					})
				}
			} else {
				player.swing(hand)
				return ItemInteractionResult.sidedSuccess(level.isClientSide)
			}
			player.swing(hand)
			return ItemInteractionResult.sidedSuccess(level.isClientSide)
        }
		// Reached only when no block entity exists at this position.
		return super.useItemOn(stack, state, level, pos, player, hand, hitResult)
    }

	fun triggerManifest(state: BlockState, level: Level, pos: BlockPos) {
		val blockEntityOptional = level.getBlockEntity(pos, ModBlockEntities.stockManifestCompilerBlockEntityType.get())
		if (blockEntityOptional.isPresent) {
			val be = blockEntityOptional.get()
			// Any summary that is not a GenericInventorySummary throws instead of producing an
			// empty manifest.
			val accurateSummary = be.getAccurateSummary() as? GenericInventorySummary ?: throw IllegalStateException()
			// Only ItemKey entries are kept, and each of their stacks is read as an item key with
			// its amount.
			val stacks = buildSet {
				for ((key, genericStacks) in accurateSummary.map) {
					if (key is ItemKey) {
						for (stack in genericStacks) {
							val itemKey = stack.get().key() as ItemKey
							val amount = stack.get().amount()
							add(BigItemStack(itemKey.stack(), amount))
						}
					}
				}
			}

			// Counts 5, 64 and 12 give the order 64, 12, 5.
			val stacksByCount = stacks.sortedByDescending { it.count }
			be.generateManifest(stacksByCount)
		}
	}

	override fun neighborChanged(
		state: BlockState,
		level: Level,
		pos: BlockPos,
		block: Block,
		fromPos: BlockPos,
		isMoving: Boolean
	) {
		// A power change from off to on flips POWERED and builds a manifest; on to off only flips
		// it; no change returns early.
		val previouslyPowered = state.getValue(POWERED)
		if (previouslyPowered == level.hasNeighborSignal(pos)) {
			return
		}
		// cycle flips the boolean, and UPDATE_CLIENTS syncs clients without causing another
		// neighbour update.
		level.setBlock(pos, state.cycle(POWERED), Block.UPDATE_CLIENTS)
		if (!previouslyPowered) {
			// triggerManifest receives the state from before the flip, but it reads only the block
			// entity.
			triggerManifest(state, level, pos)
		}
	}

	companion object {
		private val POWERED: BooleanProperty = BlockStateProperties.POWERED

		/**
		 * The codec rebuilds the block from its properties through the constructor, and codec()
		 * returns it.
		 */
		val CODEC: MapCodec<StockManifestCompilerBlock> = simpleCodec<StockManifestCompilerBlock>(
				::StockManifestCompilerBlock)
	}
}
