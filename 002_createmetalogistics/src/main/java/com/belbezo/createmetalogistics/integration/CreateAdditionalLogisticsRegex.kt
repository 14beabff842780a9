/*
 * Rewrites a string by running it through regex replacements read from a sign or clipboard next to
 * a block entity. replaceString checks all six neighbours through getSignOrClipboard, which reads
 * a sign directly but reads a clipboard only when isSignOrClipboardAttached confirms it hangs on
 * this block. Each reader returns a pair of optionals: the patterns when every line parsed, or
 * else the first PatternSyntaxException. replaceString then uses the first neighbour, in Direction
 * enum order, whose patterns parsed.
 */
package com.belbezo.createmetalogistics.integration

import com.simibubi.create.AllDataComponents
import com.simibubi.create.content.equipment.clipboard.ClipboardBlockEntity
import dev.khloeleclair.create.additionallogistics.common.Config
import dev.khloeleclair.create.additionallogistics.common.PatternReplacement
import java.util.Optional
import java.util.regex.PatternSyntaxException
import net.createmod.catnip.data.Iterate
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock
import net.minecraft.world.level.block.HorizontalDirectionalBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.SignBlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.AttachFace

class CreateAdditionalLogisticsRegex {
    /**
     * Reads the regex limits from Config.Common once, when an instance is built; each value may be
     * null.
     */
    class ReplacementSettings {
        val maxStarHeight: Int? = Config.Common.maxStarHeight.get()
        val maxRepetitions: Int? = Config.Common.maxRepetitions.get()
        val allowBackrefs: Boolean? = Config.Common.allowBackrefs.get()
    }

    // Applies the patterns of the first adjacent sign or clipboard that parsed without errors
    fun BlockEntity.replaceString(string: String): String {
        val replacements = Direction.entries
            .map { getSignOrClipboard(it) }
        // With no sign or attached clipboard on any side, the input is returned unchanged.
        if (replacements.all { it.first.isEmpty && it.second.isEmpty })  return string
        // A source with no usable lines still counts here, because it yields a present but empty
        // list, and the string then comes back unchanged.
        val firstParsed = replacements.firstOrNull { it.first.isPresent && it.second.isEmpty }
        // A source that failed to parse is passed over when another direction parsed; this marker
        // is returned only when every present source failed.
        if (firstParsed == null) return "[INVALID PATTERN]"
        var address = string
        val (patterns, _) = firstParsed
        for (pattern in patterns.get()) {
            val result = pattern.replace(address)
            val stop = result.second
            address = result.first
            // Each pattern runs on the output of the one before, and the loop stops early only
            // when the pattern has its stop flag and replace reported true as its second value.
            if (pattern.stop() && stop) {
                break
            }
        }
        return address
    }

    fun SignBlockEntity.getPatternReplacements(): Pair<Optional<List<PatternReplacement>>, Optional<PatternSyntaxException>> {
        val out = mutableListOf<PatternReplacement>()
        Iterate.trueAndFalse.forEach { front ->
            val text = getText(front).getMessages(false)
            text.toList().chunked(2)
                .forEach { entry ->
                    val regex = entry[0].string
                    val replacement = entry.getOrNull(1)?.string ?: ""
                    // A pair with an empty regex line is skipped, whatever its replacement line
                    // holds.
                    if (regex.isNotEmpty()) {
                        val pattern = try {
                            PatternReplacement.of(regex, replacement)
                        }
                        catch (e: PatternSyntaxException) {
                            // The first bad pattern aborts the whole sign, and this non-local
                            // return discards any patterns already parsed from either side.
                            return Pair(Optional.empty(), Optional.of(e))
                        }
                        out.add(pattern)
                    }
                }
        }
        return Pair(Optional.of(out), Optional.empty())
    }

    fun ClipboardBlockEntity.getPatternReplacements(): Pair<Optional<List<PatternReplacement>>, Optional<PatternSyntaxException>> {
        // With no clipboard content, pages is null and the result is a present empty list rather
        // than an error.
        val clipboard = this.components().get(AllDataComponents.CLIPBOARD_CONTENT)
        val pages = clipboard?.pages()
        val out = mutableListOf<PatternReplacement>()
        pages?.forEach { lines ->
            if (lines == null || lines.isEmpty()) return@forEach
            // Pairing restarts on each page, so an odd last line gets an empty replacement and
            // never pairs with the next page.
            lines.chunked(2).forEach { pair ->
                val regexEntry = pair.getOrNull(0) ?: return@forEach
                val replacementEntry = pair.getOrNull(1)
                val regex = regexEntry.text.string
                val replacement = replacementEntry?.text?.string ?: ""
                // The regex line's checked box feeds insensitive and the replacement line's box
                // feeds stop; with no replacement line, stop is false.
                val insensitive = regexEntry.checked
                val stop = replacementEntry?.checked ?: false
                if (regex.isNotEmpty()) {
                    val pattern = try {
                        PatternReplacement.of(regex, replacement, stop, insensitive)
                    }
                    catch (e: PatternSyntaxException) {
                        return Pair(Optional.empty(), Optional.of(e))
                    }
                    out.add(pattern)
                }
            }
        }
        return Pair(Optional.of(out), Optional.empty())
    }

    fun BlockEntity.getSignOrClipboard(direction: Direction): Pair<Optional<List<PatternReplacement>>, Optional<PatternSyntaxException>> {
        val neighbourPos = this.getBlockPos().relative(direction)
        // The block entity must be in a level, because level!! throws otherwise.
        val neighbour = this.level!!.getBlockEntity(neighbourPos)
        if (neighbour is SignBlockEntity) {
            return neighbour.getPatternReplacements()
        }
        else if (neighbour is ClipboardBlockEntity) {
            val state = neighbour.blockState
            val isAttached = isSignOrClipboardAttached(state, neighbourPos)
            // A clipboard that is adjacent but hung on another block is treated as absent, not as
            // an error.
            if (!isAttached) return Pair(Optional.empty(), Optional.empty())
            return neighbour.getPatternReplacements()
        }
        return Pair(Optional.empty(), Optional.empty())
    }

    fun BlockEntity.isSignOrClipboardAttached(state: BlockState, pos: BlockPos): Boolean {
        if (state.hasProperty(FaceAttachedHorizontalDirectionalBlock.FACE)) {
            val attachFace: AttachFace = state.getValue(FaceAttachedHorizontalDirectionalBlock.FACE)
            // Example: a ceiling clipboard at y=65 counts only if this block entity sits at y=66,
            // directly above it.
            if (attachFace == AttachFace.CEILING) {
                return pos.relative(Direction.UP) == this.getBlockPos()
            } else if (attachFace == AttachFace.FLOOR) {
                return pos.relative(Direction.DOWN) == this.getBlockPos()
            }

        }

        // Wall states fall through to here. The opposite of FACING leads to the supporting block,
        // so a clipboard facing NORTH must have this block to its SOUTH.
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            val direction: Direction = state.getValue(HorizontalDirectionalBlock.FACING).opposite
            return pos.relative(direction) == this.getBlockPos()
        }

        // States with neither property are treated as attached.
        return true
    }
}
