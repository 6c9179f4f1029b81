// Stand-in for Minecraft's ItemStack (only what Lorvevia calls).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagTable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

import org.jetbrains.annotations.Nullable;

/** An item, a count and the stack's data components. EMPTY never changes. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /**
     * This component type is private, so enchantments are reached only through enchant and
     * getEnchantmentLevel, not through a shared component type as in Minecraft.
     */
    private static final DataComponentType<Map<Holder<Enchantment>, Integer>> ENCHANTMENTS =
            DataComponentType.<Map<Holder<Enchantment>, Integer>>builder().build();

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new IdentityHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    /**
     * Minecraft reads the max-stack-size component of the stack, but here the item's default is
     * always used.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean is(Item item) { return getItem() == item; }

    public boolean is(TagKey<Item> tag) { return !isEmpty() && TagTable.is(tag, getItem()); }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    /** Sets the component and returns the value it had. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    /** Adds the enchantment at the level (kept with the stack's components). */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> levels = new java.util.LinkedHashMap<>();
        Map<Holder<Enchantment>, Integer> old = get(ENCHANTMENTS);
        if (old != null) levels.putAll(old);
        // The new level always overwrites, so a lower or zero level replaces a higher one, while
        // Minecraft keeps the higher level and ignores levels below 1.
        levels.put(enchantment, level);
        set(ENCHANTMENTS, Map.copyOf(levels));
    }

    /** The level of the enchantment on this stack, 0 when it has none. */
    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        Map<Holder<Enchantment>, Integer> levels = get(ENCHANTMENTS);
        return levels == null ? 0 : levels.getOrDefault(enchantment, 0);
    }

    /** Uses this stack's item on the block in the context. */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /** The handler this stack offers for the capability, or null. */
    @Nullable
    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        // components compare by value, as Minecraft's do (IdentityHashMap.equals compares values by identity)
        return a.getItem() == b.getItem() && new HashMap<>(a.components).equals(new HashMap<>(b.components));
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.values());
    }

}
