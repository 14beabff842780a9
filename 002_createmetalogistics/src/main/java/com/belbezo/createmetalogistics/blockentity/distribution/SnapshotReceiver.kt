package com.belbezo.createmetalogistics.blockentity.distribution

/**
 * A destination that accepts entries up to capacity units, with each entry measured by getSizeOf.
 */
interface SnapshotReceiver<T> {

    fun getSizeOf(stack: T): Int

    fun consumeItems(items: List<T>, startIndex: Int, stopIndex: Int = items.size): ConsumptionResult<T>

    class IncompleteManifestData<T>(val slice: Pair<Int, Int>, val list: List<T>, val sourceSize: Int)

    class ConsumptionResult<T>(val itemsTaken: Int, val nextStartIndex: Int)

    // Entries larger than the whole amount are skipped; stops at the first entry that no longer fits the remainder.
    fun <T> takeFromSourceUntil(list: ListIterator<T>, amount: Int, counter: (T) -> Int): List<T> {
        // Example: amount 10 with sizes 4, 12, 5, 3 takes 4 and 5. The 12 is skipped, and the 3
        // stops the loop with 1 unit left; the iterator is left before the 3.
        val result = mutableListOf<T>()
        var afterTaken = amount

        while (list.hasNext()) {
            val stack = list.next()
            val stackSize = counter(stack)

            if (stackSize > amount) continue
            // The entry that stops the loop has been read from the iterator, so it steps back.
            if (stackSize > afterTaken) {
                list.previous()
                break
            }
            result.add(stack)
            afterTaken -= counter(stack)
        }
        return result
    }

    val capacity: Int

    fun generateSingleManifest(items: List<T>, startIndex: Int, stopIndex: Int = items.size): Pair<IncompleteManifestData<T>, ConsumptionResult<T>> {
        val itemIterator = items.subList(0, stopIndex).listIterator(startIndex)

        val itemsTaken = takeFromSourceUntil(itemIterator, capacity, ::getSizeOf)
        val startIndexBefore = startIndex
        // Skipped entries count as read, so the slice ends where the iterator stopped: at stopIndex
        // once all were read, else at the entry that did not fit, where the next receiver resumes.
        val startIndexAfter = itemIterator.nextIndex()

        val incompleteManifest =
            IncompleteManifestData(startIndexBefore to startIndexAfter,  itemsTaken, items.size)
        val consumptionResult = ConsumptionResult<T>(itemsTaken.size, startIndexAfter)

        return incompleteManifest to consumptionResult
    }

    companion object {
        /**
         * Each receiver starts where the previous one stopped. The loop ends once the next start
         * index falls outside items. With empty items, only the first receiver is called.
         */
        fun <T> distributeToAllReceivers(receivers: Iterable<SnapshotReceiver<T>>, items: List<T>): List<SnapshotReceiver<T>> {
            var internalIndex = 0
            val touchedReceivers = mutableListOf<SnapshotReceiver<T>>()

            iteration@ for (receiver in receivers) {
                val result = receiver.consumeItems(items, internalIndex)
                internalIndex = result.nextStartIndex
                touchedReceivers.add(receiver)
                if (internalIndex !in items.indices) break@iteration



            }
            return touchedReceivers

        }
    }
}
