/*
 * Records a module's position on the compiler, skipping duplicates and stopping once
 * MyConfig.expansionModuleMaxCount positions are held.
 */
package com.belbezo.createmetalogistics.content.compiler

import com.belbezo.createmetalogistics.MyConfig

fun StockManifestCompilerBlockEntity.attachModule(be: CompilerExpansionModuleBlockEntity) {
    if (this.connectedModules.size < MyConfig.expansionModuleMaxCount && !this.connectedModules.contains(be.blockPos)) {
        this.connectedModules.add(be.blockPos)
    }
}
