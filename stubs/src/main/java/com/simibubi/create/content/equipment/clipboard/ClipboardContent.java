// Stand-in for Create's ClipboardContent: the pages of a clipboard (the item's data component, and the placed clipboard's).
package com.simibubi.create.content.equipment.clipboard;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record ClipboardContent(List<List<ClipboardEntry>> pages) {
    public static final Codec<ClipboardContent> CODEC = RecordCodecBuilder.create(i -> i.group(
            ClipboardEntry.CODEC.listOf().listOf().fieldOf("pages").forGetter(ClipboardContent::pages)
    ).apply(i, ClipboardContent::new));
}
