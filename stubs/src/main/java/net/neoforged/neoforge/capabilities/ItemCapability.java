// Stand-in for NeoForge's ItemCapability (only what Lorvevia calls).
package net.neoforged.neoforge.capabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** A kind of handler an item stack offers, per item. */
public final class ItemCapability<T, C> extends BaseCapability<T, C> {
    static final List<ItemCapability<?, ?>> ALL = new CopyOnWriteArrayList<>();

    private ItemCapability(ResourceLocation name) {
        super(name);
    }

    public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        ItemCapability<T, C> cap = new ItemCapability<>(name);
        ALL.add(cap);
        return cap;
    }

    /** The handler the stack offers in the context, or null (always null for an empty stack). */
    @Nullable
    public T getCapability(ItemStack stack, C context) {
        return stack.isEmpty() ? null : ask(stack.getItem(), stack, context);
    }
}
