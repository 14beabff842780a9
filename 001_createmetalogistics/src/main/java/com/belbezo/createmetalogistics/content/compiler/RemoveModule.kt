/*
 * Removes the given module's position from the compiler's connected-module set.
 */
package com.belbezo.createmetalogistics.content.compiler

fun StockManifestCompilerBlockEntity.removeModule(be: CompilerExpansionModuleBlockEntity) {
    this.connectedModules.remove(be.blockPos)
}
