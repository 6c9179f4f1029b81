// Stand-in for NeoForge's ItemCapability (only what Lorvevia calls).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of handler an item stack offers. Providers are added per item by
 * RegisterCapabilitiesEvent; the first non-null answer wins.
 */
public final class ItemCapability<T, C> {
    static final List<ItemCapability<?, ?>> ALL = new CopyOnWriteArrayList<>();

    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new LinkedHashMap<>();

    private ItemCapability(ResourceLocation name, Class<T> typeClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        ItemCapability<T, C> cap = new ItemCapability<>(name, typeClass);
        ALL.add(cap);
        return cap;
    }

    public ResourceLocation name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    synchronized void addProvider(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
    }

    synchronized void clearProviders() {
        providers.clear();
    }

    /** The handler the stack offers in the context, or null (always null for an empty stack). */
    @Nullable
    public T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) {
            return null;
        }
        List<ICapabilityProvider<ItemStack, C, T>> list;
        synchronized (this) {
            List<ICapabilityProvider<ItemStack, C, T>> registered = providers.get(stack.getItem());
            if (registered == null) {
                return null;
            }
            list = List.copyOf(registered);
        }
        for (ICapabilityProvider<ItemStack, C, T> p : list) {
            T found = p.getCapability(stack, context);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ItemCapability[" + name + "]";
    }
}
