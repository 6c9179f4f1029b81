// Stand-in for Minecraft's HolderSet (only what Lorvevia calls).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.tags.TagKey;

/** A set of registry entries. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** The entries of a tag, in tag order. */
    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }
    }
}
