// Stand-in for FML's IModBusEvent (only what Lorvevia calls).
package net.neoforged.fml.event;

/** Marker: events of this type are posted on the mod bus only. */
public interface IModBusEvent {
}
