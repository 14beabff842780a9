// Stand-in for FML's IModBusEvent: marks events that fire on a mod's own bus, not on the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
