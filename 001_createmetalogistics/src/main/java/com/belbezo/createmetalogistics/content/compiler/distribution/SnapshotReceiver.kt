package com.belbezo.createmetalogistics.content.compiler.distribution

interface SnapshotReceiver<T> {

    val capacity : Int

    /**
     * Consume items starting at startIndex (inclusive).
     * If an item's size is greater than [capacity], skip it.
     * Consume items until an item's size is greater than the current remaining space.
     * A stopIndex of [items.size] is used as the default.
     */
    fun consumeItems(items: List<T>, startIndex: Int, stopIndex : Int = items.size) : ConsumptionResult<T>

    fun generateSingleManifest(items: List<T>, startIndex: Int, stopIndex: Int = items.size ) : Pair<IncompleteManifestData<T>, ConsumptionResult<T>>{
        val iterator = items.subList(0, stopIndex).listIterator(startIndex)
        val itemsTaken = takeFromSourceUntil(iterator, capacity) { it.sizeOf }
        // nextIndex() is the index of the element that stopped the loop, or stopIndex once all were
        // read, so the next receiver starts there. Capacity 10, sizes [4, 5, 3] from index 0: 4 and
        // 5 are taken (1 left), then 3 breaks and is stepped back over, so nextStartIndex is 2.
        return Pair(
            IncompleteManifestData(startIndex to iterator.nextIndex(), itemsTaken, items.size),
            ConsumptionResult(itemsTaken.size, iterator.nextIndex())
        )
    }

    private inline fun <E> takeFromSourceUntil(list : ListIterator<E>, amount : Int, counter : (E) -> Int) : List<E> {
        return buildList {
            var remaining = amount
            while (list.hasNext()){
                val value = list.next()
                val complexity = counter.invoke(value)
                // Capacity 10, sizes [4, 12, 5, 3]: 4 is taken, 12 is skipped, 5 is taken, and 3
                // stops the loop; the iterator steps back so that 3 is read next.
                if(complexity > amount) continue //If it's uncountable, dismiss it, we're going to waste remaining items in the list otherwise... nasty!
                    else if(complexity > remaining) {
                        list.previous()
                        break
                    }
                add(value)
                remaining -= counter.invoke(value)
            }
        }
    }

    val T.sizeOf : Int

    class IncompleteManifestData<T>(val slice : Pair<Int, Int>, val list : List<T>, val sourceSize : Int)

    class ConsumptionResult<T>(val itemsTaken : Int, val nextStartIndex : Int)

    companion object {
        /**
         * Receivers are filled in iteration order, each starting where the previous one stopped.
         * Only receivers that were called are returned. With empty items the first receiver is
         * still called once, then the loop ends.
         */
        fun <T> distributeToAllReceivers(receivers : Iterable<SnapshotReceiver<T>>, items: List<T>) : List<SnapshotReceiver<T>> {
            var internalIndex = 0
            val touchedReceivers = mutableListOf<SnapshotReceiver<T>>()
            for(receiver in receivers){
                val result = receiver.consumeItems(items, internalIndex)
                internalIndex = result.nextStartIndex
                touchedReceivers.add(receiver)
                if(internalIndex !in (0..<items.size)) break
            }
            return touchedReceivers
        }
    }
}
