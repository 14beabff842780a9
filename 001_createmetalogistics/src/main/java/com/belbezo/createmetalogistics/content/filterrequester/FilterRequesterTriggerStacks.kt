package com.belbezo.createmetalogistics.content.filterrequester

import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.filter.FilterItemStack
import com.simibubi.create.content.logistics.packager.InventorySummary

private fun matchingStacks(
    summary: InventorySummary,
    filter: FilterItemStack,
    entity: FilterRequesterBlockEntity
): Sequence<BigItemStack> {
    // Lazy: each stack is tested only when the caller pulls it, so stopping early skips the rest.
    // Nothing is tested until the sequence is consumed, so the summary is read during iteration,
    // not at this call.
    // An empty summary, or one where no stack passes the filter, yields an empty sequence.
    return sequence {
        for (stack in summary.stacks) {
            if (filter.test(entity.level, stack.stack)) {
                yield(stack)
            }
        }
    }
}
