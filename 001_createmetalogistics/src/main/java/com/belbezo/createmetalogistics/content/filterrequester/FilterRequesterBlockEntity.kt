/*
 * A block entity that, when its redstone input turns on, looks through its logistics network's
 * stock for items that pass a configured filter and broadcasts a package request for them to an
 * encoded address. The menu sets the filter, amount, address, partial flag and policy through
 * playerTryConfigure, and read/write save them along with the last outcome and the powered state.
 * onRedstonePowerChanged calls triggerRequest, which builds a list of BigItemStacks according to
 * filterPolicy. It then hands that list to tryRequest, or calls failRequest if no order can be
 * built; each sends an effect packet to nearby clients. playEffect plays the sounds and particles
 * for a success or a failure.
 */
package com.belbezo.createmetalogistics.content.filterrequester

import com.simibubi.create.AllSoundEvents
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.filter.FilterItemStack
import com.simibubi.create.content.logistics.packager.InventorySummary
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.simibubi.create.content.logistics.packagerLink.WiFiParticle
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts
import com.simibubi.create.content.logistics.stockTicker.StockCheckingBlockEntity
import com.belbezo.createmetalogistics.ModBlockEntities
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterMenu
import com.belbezo.createmetalogistics.util.EncoderContext
import net.createmod.catnip.platform.CatnipServices
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.MenuProvider
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3
import ru.zznty.create_factory_abstractions.generic.support.GenericLogisticsManager
import ru.zznty.create_factory_abstractions.generic.support.GenericOrder

class FilterRequesterBlockEntity(pos: BlockPos, state: BlockState) : StockCheckingBlockEntity(
    ModBlockEntities.filterRequesterBlockEntityType.get(), pos, state
), MenuProvider {
    /**
     * Null or empty means no filter is set, and every trigger then fails at once.
     */
    var filterItemStack: FilterItemStack? = null

    var filterPolicy: FilterPolicy = FilterPolicy.ANY_TYPE
    /**
     * The total item count to order; zero or a negative value makes every trigger fail.
     */
    var amountToRequest = 1
    var allowPartialRequests = false
    var encodedTargetAddress = ""

    /**
     * Cleared on every power change and set only from the broadcast result in tryRequest.
     */
    var lastRequestSucceeded = false

    /**
     * The power state last seen, used to detect changes; it is saved so that a reload compares
     * against the stored state.
     */
    protected var redstonePowered = false

    override fun read(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.read(tag, registries, clientPacket)
        val ops = registries.createSerializationContext(NbtOps.INSTANCE)
        // The filter is only replaced when the stored stack decodes
        val result = ItemStack.OPTIONAL_CODEC.decode(ops, tag.get("filterItemStack")).result()
        // If decoding fails, the current filter is kept; a decoded empty stack clears it.
        if (result.isPresent) {
            val stack = result.get().first
            if (!stack.isEmpty) run {
                filterItemStack = FilterItemStack.of(stack)
            }
            else {
                filterItemStack = null
            }
        }
        // The policy is stored by ordinal, so reordering the FilterPolicy entries changes what
        // saved data means, and an out-of-range index throws.
        filterPolicy = FilterPolicy.entries[tag.getInt("filterPolicy")]
        amountToRequest = tag.getInt("amountToRequest")
        allowPartialRequests = tag.getBoolean("allowPartialRequests")
        encodedTargetAddress = tag.getString("encodedTargetAddress")
        lastRequestSucceeded = tag.getBoolean("lastRequestSucceeded")
        redstonePowered = tag.getBoolean("redstonePowered")
    }

    override fun write(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.write(tag, registries, clientPacket)
        // With no filter, an empty stack is written, which read turns back into null.
        EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE)).store(
            tag, "filterItemStack", ItemStack.OPTIONAL_CODEC, filterItemStack?.item() ?: ItemStack.EMPTY
        )
        tag.putInt("filterPolicy", filterPolicy.ordinal)
        tag.putInt("amountToRequest", amountToRequest)
        tag.putBoolean("allowPartialRequests", allowPartialRequests)
        tag.putString("encodedTargetAddress", encodedTargetAddress)
        tag.putBoolean("lastRequestSucceeded", lastRequestSucceeded)
        tag.putBoolean("redstonePowered", redstonePowered)
    }

    fun onRedstonePowerChanged() {
        val isPowered: Boolean = level!!.hasNeighborSignal(worldPosition)
        // Repeated neighbour updates at the same power level do nothing.
        if (redstonePowered == isPowered) {
            return
        }

        // A falling edge also clears the flag but sends no request.
        lastRequestSucceeded = false
        if (isPowered) {
            triggerRequest()
        }

        redstonePowered = isPowered
        notifyUpdate()
    }

    fun triggerRequest() {
        if (filterItemStack == null || filterItemStack!!.isEmpty || amountToRequest <= 0) {
            failRequest()
            return
        }
        val filter = filterItemStack
        val items = accurateSummary
        // First looks for one matching stack that covers the whole amount. For example, with an
        // amount of 10 and matching stocks of 4 iron and 12 gold, 10 gold is ordered, whatever the
        // policy.
        val matchEntire = items.getStacksMatching { filter!!.test(level!!, it) }.firstOrNull {
            it.count >= amountToRequest
        }
        if (matchEntire != null) {
            tryRequest(listOf(BigItemStack(matchEntire.stack, amountToRequest)))
            return
        }

        // Reached only when no single matching type holds enough.
        when (filterPolicy) {
            FilterPolicy.ANY_TYPE -> {
                var itemCount = 0
                val stacksToOrder = mutableListOf<BigItemStack>()

                for (stack in items.getStacksMatching { filter!!.test(level!!, it) }) {
                    // Each stack adds at most the remaining amount. For example, with an amount of
                    // 10 and stocks of 4 and 9, it takes 4 and then 6 and stops at 10.
                    val toAdd = if (stack.count > amountToRequest - itemCount) {
                        amountToRequest - itemCount
                    }
                    else {
                        stack.count
                    }

                    stacksToOrder.add(BigItemStack(stack.stack, toAdd))
                    itemCount += toAdd
                    if (itemCount >= amountToRequest) {
                        break
                    }
                }
                // With partial requests off, any shortfall fails; with them on, any nonzero total
                // is ordered.
                if (itemCount == 0 || (!allowPartialRequests && itemCount < amountToRequest)) {
                    failRequest()
                    return
                }
                tryRequest(stacksToOrder)
            }

            // No single type covered the amount, so without partial requests this always fails.
            // With them, it orders amountToRequest of the first matching type, not that type's
            // stock count.
            FilterPolicy.ONE_TYPE -> {
                if (allowPartialRequests) {
                    val firstMatchingStack = items.getStacksMatching { filter!!.test(level!!, it) }.firstOrNull()
                    if (firstMatchingStack == null) {
                        failRequest()
                        return
                    }
                    tryRequest(listOf(BigItemStack(firstMatchingStack.stack, amountToRequest)))
                }
                else {
                    failRequest()
                }
            }
        }
    }


    private fun tryRequest(stacks: List<BigItemStack>) {
        // Wraps the stacks in a simple order with no crafts and broadcasts it on the behaviour's
        // frequency as a redstone request to encodedTargetAddress.
        val order = GenericOrder.of(
            PackageOrderWithCrafts.simple(stacks)
        )
        lastRequestSucceeded = GenericLogisticsManager.broadcastPackageRequest(
            behaviour.freqId, LogisticallyLinkedBehaviour.RequestType.REDSTONE, order, null, encodedTargetAddress
        )

        // Only the server sends the effect packet, to clients within 32 blocks.
        if (level is ServerLevel) {
            CatnipServices.NETWORK.sendToClientsAround(
                level as ServerLevel, worldPosition, 32.0, FilterRequesterEffectPacket(worldPosition, lastRequestSucceeded)
            )
        }
    }

    /**
     * Leaves lastRequestSucceeded unchanged and only sends the failure effect.
     */
    private fun failRequest() {
        if (level is ServerLevel) {
            CatnipServices.NETWORK.sendToClientsAround(
                level as ServerLevel, worldPosition, 32.0, FilterRequesterEffectPacket(worldPosition, false)
            )
        }
    }


    /**
     * The sequence is lazy, so firstOrNull and the break stop scanning early, and each call scans
     * the summary's stacks again.
     */
    private inline fun InventorySummary.getStacksMatching(crossinline filter: (ItemStack) -> Boolean) = sequence {
        for (stack in stacks) {
            if (filter(stack.stack)) {
                yield(stack)
            }
        }
    }


    override fun createMenu(containerId: Int, inventory: Inventory, player: Player): AbstractContainerMenu {
        return FilterRequesterMenu(containerId, inventory, this)
    }

    override fun getDisplayName(): Component {
        return Component.translatable("container.createmetalogistics.filter_requester")
    }

    fun playerTryConfigure(
        player: Player,
        filterItemStack: ItemStack,
        amountToRequest: Int,
        encodedTargetAddress: String,
        allowPartialRequests: Boolean,
        filterPolicy: FilterPolicy
    ) {
        // Ignored when the player is beyond 4 blocks or the logistics behaviour refuses the
        // interaction.
        if (!player.canInteractWithBlock(getBlockPos(), 4.0) || !behaviour.mayInteractMessage(player)) {
            return
        }
        // Even an empty stack is wrapped here, giving a non-null but empty filter, which
        // triggerRequest treats as no filter.
        this.filterItemStack = FilterItemStack.of(filterItemStack)
        this.amountToRequest = amountToRequest
        this.encodedTargetAddress = encodedTargetAddress
        this.allowPartialRequests = allowPartialRequests
        this.filterPolicy = filterPolicy
        setChanged()
    }

    fun canUseAsFilterItem(stack: ItemStack): Boolean {
        // Wraps the stack and reports whether it counts as a filter item.
        return FilterItemStack.of(stack).isFilterItem
    }

    /**
     * On success it plays the confirm and stock-link sounds and shows a WiFi particle at the block
     * centre. On failure it plays the deny sound with an enchanted-hit particle one block above
     * the centre. Both need level to be set.
     */
    fun playEffect(success: Boolean) {
        val center = Vec3.atCenterOf(worldPosition)
        if (success) {
            AllSoundEvents.CONFIRM.playAt(level, worldPosition, 0.5f, 1.5f, false)
            AllSoundEvents.STOCK_LINK.playAt(level, worldPosition, 1f, 1f, false)
            level!!.addParticle(WiFiParticle.Data(), center.x, center.y, center.z, 1.0, 1.0, 1.0)
        }
        else {
            AllSoundEvents.DENY.playAt(level, worldPosition, 0.5f, 1f, false)
            level!!.addParticle(ParticleTypes.ENCHANTED_HIT, center.x, center.y + 1, center.z, 0.0, 0.0, 0.0)
        }
    }
}
