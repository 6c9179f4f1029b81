// Stand-in for FML's FMLCommonSetupEvent (only what Lorvevia calls).
package net.neoforged.fml.event.lifecycle;

/** Posted on the mod bus once the registries are filled, on both sides. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
