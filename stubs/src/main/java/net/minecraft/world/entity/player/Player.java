// Stand-in for Minecraft's Player (only what Lorvevia calls).
package net.minecraft.world.entity.player;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** A player: inventory, abilities and messages shown to them. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** Where messages shown to this player go (text, whether on the action bar); the host may replace it. */
    public BiConsumer<Component, Boolean> messages =
            (text, actionBar) -> System.out.println((actionBar ? "[action bar] " : "") + text.getString());
    /** The block face the player aims at, as the host's click gives it (the server casts no ray); null before one. */
    @Nullable public BlockHitResult aim;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> inventory.getItem(Inventory.HEAD_SLOT);
        };
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        // Minecraft's Player checks the game mode, while this reads only the instabuild ability.
        return abilities.instabuild;
    }

    /** A creative (invulnerable) player does not freeze. */
    @Override
    public boolean canFreeze() {
        // Minecraft also stops freezing for a wearer of freeze-immune gear such as leather armour,
        // but here only invulnerability counts.
        return !abilities.invulnerable;
    }

    /** 0.6 wide; 1.8 high standing, 1.5 crouching. */
    @Override
    protected EntityDimensions getDimensions(Pose pose) {
        return new EntityDimensions(0.6f, pose == Pose.CROUCHING ? 1.5f : 1.8f);
    }

    @Override
    public float getEyeHeight() {
        // Fixed here, while in Minecraft the eye height drops to 1.27 while crouching.
        return 1.62f;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.accept(message, actionBar);
    }
}
