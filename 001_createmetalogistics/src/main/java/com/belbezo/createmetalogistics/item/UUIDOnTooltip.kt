/*
 * Formats an optional UUID for tooltips as its first five characters plus "...", or in full; an
 * empty optional gives "null".
 */
package com.belbezo.createmetalogistics.item

import java.util.Optional
import java.util.UUID

fun Optional<UUID>.forTooltip(): String {
    if (this.isEmpty) return "null"
    return this.get().toString().subSequence(0, 5).toString() + "..."
}

fun forTooltipLong(id: Optional<UUID>): String {
    if (id.isEmpty) return "null"
    return id.get().toString()
}
