// Stand-in for Create's BeltBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * A belt segment: its place on the belt (index of beltLength), the controller at its start, its casing, and (on the
 * controller) the items riding the belt.
 * The segments of a belt hand their rotation along the belt, so it turns from pulley to pulley.
 */
public class BeltBlockEntity extends KineticBlockEntity {

    public enum CasingType {
        NONE, ANDESITE, BRASS
    }

    public int beltLength = 1;
    public int index;
    public BlockPos controller;
    public CasingType casing = CasingType.NONE;
    public boolean covered;
    private final BeltInventory inventory = new BeltInventory();

    public BeltBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean isController() {
        // A segment with no controller set counts as its own controller here; Create's belt does
        // not count it as a controller.
        return controller == null || controller.equals(worldPosition);
    }

    public BeltBlockEntity getControllerBE() {
        if (isController())
            return this;
        return level != null && level.getBlockEntity(controller) instanceof BeltBlockEntity be ? be : null;
    }

    /** Neighbouring segments of the same belt turn together, one to one. */
    @Override
    public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo,
            BlockPos diff, boolean connectedViaAxes, boolean connectedViaCogs) {
        if (target instanceof BeltBlockEntity other && Math.abs(other.index - index) == 1
                && java.util.Objects.equals(other.getController(), getController()))
            return 1;
        return 0;
    }

    /** The position of the belt's first segment. */
    public BlockPos getController() {
        return controller == null ? worldPosition : controller;
    }

    public BeltInventory getInventory() {
        return inventory;
    }

    /** Blocks per tick the items move, signed along the belt's facing. */
    public float getDirectionAwareBeltMovementSpeed() {
        Direction facing = getBlockState().getValue(BeltBlock.HORIZONTAL_FACING);
        int sign = facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : -1;
        // The sign here follows only the facing's axis direction; Create's belt also flips it for
        // belts facing along X.
        return getSpeed() / 480f * sign;
    }

    /** Puts on (or takes off) a casing: the block state's CASING follows. */
    public void setCasingType(CasingType type) {
        if (casing == type)
            return;
        casing = type;
        BlockState state = getBlockState();
        boolean cased = type != CasingType.NONE;
        if (level != null && state.getValue(BeltBlock.CASING) != cased)
            level.setBlock(worldPosition, state.setValue(BeltBlock.CASING, cased), 3);
        setChanged();
        sendData();
    }

    public void setCovered(boolean covered) {
        if (this.covered == covered)
            return;
        this.covered = covered;
        setChanged();
        sendData();
    }

    /** Puts an item on the belt at the middle of this segment; the controller keeps it. */
    public void putItem(ItemStack stack) {
        BeltBlockEntity controllerBE = getControllerBE();
        if (controllerBE == null)
            return;
        TransportedItemStack item = new TransportedItemStack(stack);
        item.beltPosition = index + 0.5f;
        controllerBE.inventory.getTransportedItems().add(item);
        controllerBE.sendData();
    }

    @Override
    public ModelData getModelData() {
        return ModelData.EMPTY.derive().with(BeltModel.CASING_PROPERTY, casing)
                .with(BeltModel.COVER_PROPERTY, covered).build();
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (controller != null)
            tag.putLong("Controller", controller.asLong());
        tag.putInt("Length", beltLength);
        tag.putInt("Index", index);
        tag.putString("Casing", casing.name());
        tag.putBoolean("Covered", covered);
        ListTag items = new ListTag();
        for (TransportedItemStack item : inventory.getTransportedItems()) {
            CompoundTag entry = new CompoundTag();
            // Only each stack's item id and count are written here, so any data components are
            // lost; Create's belt saves the whole stack.
            entry.putString("Id", BuiltInRegistries.ITEM.getKey(item.stack.getItem()).toString());
            entry.putInt("Count", item.stack.getCount());
            entry.putFloat("Position", item.beltPosition);
            items.add(entry);
        }
        tag.put("Items", items);
        super.write(tag, registries, clientPacket);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        controller = tag.contains("Controller") ? BlockPos.of(tag.getLong("Controller")) : null;
        beltLength = tag.contains("Length") ? tag.getInt("Length") : 1;
        index = tag.getInt("Index");
        try {
            casing = CasingType.valueOf(tag.getString("Casing"));
        } catch (IllegalArgumentException e) {
            casing = CasingType.NONE;
        }
        covered = tag.getBoolean("Covered");
        inventory.getTransportedItems().clear();
        ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.getCompound(i);
            TransportedItemStack item = new TransportedItemStack(new ItemStack(
                    BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getString("Id"))), entry.getInt("Count")));
            item.beltPosition = entry.getFloat("Position");
            inventory.getTransportedItems().add(item);
        }
        super.read(tag, registries, clientPacket);
    }
}
