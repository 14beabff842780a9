// Stand-in for NeoForge's IConditionBuilder: helpers for building conditions (none are called here).
package net.neoforged.neoforge.common.conditions;

public interface IConditionBuilder {
}
