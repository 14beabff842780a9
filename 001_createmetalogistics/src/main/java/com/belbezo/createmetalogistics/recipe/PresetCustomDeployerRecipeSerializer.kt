/*
 * Converts PresetCustomDeployerRecipe to and from two forms: a map codec that reads and writes the
 * recipe's data-file fields by name, and a stream codec that writes the same eight values to a
 * network buffer in a fixed order. codec() and streamCodec() hand each one out under the recipe
 * serializer contract. Both rely only on the recipe's getters and constructor, so adding a recipe
 * field means changing both codecs and keeping the stream's read and write orders identical.
 */
package com.belbezo.createmetalogistics.recipe

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.util.StringRepresentable
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.item.crafting.RecipeSerializer

class PresetCustomDeployerRecipeSerializer : RecipeSerializer<PresetCustomDeployerRecipe> {

    /**
     * The keys heldItem, targetItem, mainOutput, sideOutputs and transformation are required,
     * while the three optionalFieldOf keys decode to Optional.empty when they are missing.
     * transformation must match the serialized name of a DeployingWithDataPresetTransformation
     * entry. The apply lambda receives values in group order, which matches the constructor's
     * parameter order.
     */
    val CODEC: com.mojang.serialization.MapCodec<PresetCustomDeployerRecipe> =
        RecordCodecBuilder.mapCodec { instance ->
            instance.group(
                Ingredient.CODEC.fieldOf("heldItem").forGetter(PresetCustomDeployerRecipe::heldItem),
                Ingredient.CODEC.fieldOf("targetItem").forGetter(PresetCustomDeployerRecipe::targetItem),
                ItemStack.SIMPLE_ITEM_CODEC.listOf().fieldOf("mainOutput").forGetter(PresetCustomDeployerRecipe::mainOutput),
                ItemStack.SIMPLE_ITEM_CODEC.listOf().listOf().fieldOf("sideOutputs").forGetter(PresetCustomDeployerRecipe::sideOutputs),
                Codec.STRING.listOf().optionalFieldOf("descriptionAsKeys").forGetter(PresetCustomDeployerRecipe::descriptionAsKeys),
                StringRepresentable.fromEnum { DeployingWithDataPresetTransformation.entries.toTypedArray() }.fieldOf("transformation").forGetter(PresetCustomDeployerRecipe::transformation),
                Codec.BOOL.optionalFieldOf("requiresStockLink").forGetter(PresetCustomDeployerRecipe::requiresStockLinkOpt),
                Codec.BOOL.optionalFieldOf("canUseConnectedSign").forGetter(PresetCustomDeployerRecipe::canUseConnectedSignOpt)
            ).apply(instance) { heldItem, targetItem, mainOutput, sideOutputs, descriptionAsKeys, transformation, requiresStockLink, canUseConnectedSign ->
                PresetCustomDeployerRecipe(heldItem, targetItem, mainOutput, sideOutputs, descriptionAsKeys, transformation, requiresStockLink, canUseConnectedSign)
            }
        }

    /**
     * Writes a presence flag and then, if a value is present, a length-prefixed list of strings,
     * each converted through the string Codec. The stream codec below reuses it.
     */
    val OPTIONAL_LIST_STRING_STREAM_CODEC = ByteBufCodecs.optional(ByteBufCodecs.fromCodec(Codec.STRING).apply(ByteBufCodecs.list()))

    val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, PresetCustomDeployerRecipe> =
        object : StreamCodec<RegistryFriendlyByteBuf, PresetCustomDeployerRecipe> {

            private val OPTIONAL_BOOL = ByteBufCodecs.optional(ByteBufCodecs.BOOL)
            // Side outputs are a list of groups of stacks, so the list wrapper is applied twice:
            // first the outer length, then each inner list's length and stacks.
            private val LIST_LIST_ITEM_STACK = ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list()).apply(ByteBufCodecs.list())

            // Reads in exactly the order encode writes, because swapping any two steps would
            // misread every later value in the buffer.
            override fun decode(buf: RegistryFriendlyByteBuf): PresetCustomDeployerRecipe {
                val heldItem = Ingredient.CONTENTS_STREAM_CODEC.decode(buf)
                val targetItem = Ingredient.CONTENTS_STREAM_CODEC.decode(buf)
                val mainOutput = ItemStack.LIST_STREAM_CODEC.decode(buf)
                val sideOutputs = LIST_LIST_ITEM_STACK.decode(buf)
                val descAsKeys = OPTIONAL_LIST_STRING_STREAM_CODEC.decode(buf)
                val transformation = DeployingWithDataPresetTransformation.ID_STREAM_CODEC.decode(buf)
                val reqStock = OPTIONAL_BOOL.decode(buf)
                val conSign = OPTIONAL_BOOL.decode(buf)
                return PresetCustomDeployerRecipe(heldItem, targetItem, mainOutput, sideOutputs, descAsKeys, transformation, reqStock, conSign)
            }

            override fun encode(buf: RegistryFriendlyByteBuf, recipe: PresetCustomDeployerRecipe) {
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.heldItem)
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.targetItem)
                ItemStack.LIST_STREAM_CODEC.encode(buf, recipe.mainOutput)
                LIST_LIST_ITEM_STACK.encode(buf, recipe.sideOutputs)
                OPTIONAL_LIST_STRING_STREAM_CODEC.encode(buf, recipe.descriptionAsKeys)
                DeployingWithDataPresetTransformation.ID_STREAM_CODEC.encode(buf, recipe.transformation)
                // Each optional boolean carries its own presence flag, so an empty Optional stays
                // empty on the receiving side instead of turning into false.
                OPTIONAL_BOOL.encode(buf, recipe.requiresStockLinkOpt)
                OPTIONAL_BOOL.encode(buf, recipe.canUseConnectedSignOpt)
            }
        }

    override fun codec(): com.mojang.serialization.MapCodec<PresetCustomDeployerRecipe> = CODEC

    override fun streamCodec(): StreamCodec<RegistryFriendlyByteBuf, PresetCustomDeployerRecipe> = STREAM_CODEC
}
