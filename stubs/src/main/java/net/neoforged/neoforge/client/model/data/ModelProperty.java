// Stand-in for NeoForge's ModelProperty (only what Lorvevia calls).
package net.neoforged.neoforge.client.model.data;

/** A key for a value in ModelData; compared by identity. */
public final class ModelProperty<T> {
}
