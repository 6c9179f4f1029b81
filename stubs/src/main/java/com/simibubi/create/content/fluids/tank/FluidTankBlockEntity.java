// Stand-in for Create's FluidTankBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.api.connectivity.ConnectivityHandler;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.IMultiBlockEntityContainer;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.fluid.SmartFluidTank;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.List;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * A fluid tank block; tanks join into boxes (ConnectivityHandler) whose controller holds one tank
 * of width × width × height times the capacity per block, seen through every member.
 */
public class FluidTankBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation, IMultiBlockEntityContainer {

    /**
     * Create's tank also keeps boiler data, a window setting and a light level, none of which this
     * stub has.
     */
    protected FluidTank tankInventory;
    private IFluidHandler fluidCapability;
    protected BlockPos controller;
    protected BlockPos lastKnownPos;
    protected boolean updateConnectivity;
    protected boolean forceFluidLevelUpdate;
    protected int width = 1;
    protected int height = 1;
    private LerpedFloat fluidLevel;

    public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        tankInventory = createInventory();
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    protected SmartFluidTank createInventory() {
        return new SmartFluidTank(getCapacityMultiplier(), this::onFluidStackChanged);
    }

    /** mB per tank block. */
    public static int getCapacityMultiplier() {
        return AllConfigs.server().fluids.fluidTankCapacity.get() * 1000;
    }

    public static int getMaxHeight() {
        return AllConfigs.server().fluids.fluidTankMaxHeight.get();
    }

    /**
     * Create also works out the box's light level from the new fluid here.
     */
    protected void onFluidStackChanged(FluidStack newFluidStack) {
        if (!hasLevel())
            return;
        if (fluidLevel != null)
            fluidLevel.chase(getFillState(), 0.5, LerpedFloat.Chaser.EXP);
        setChanged();
        if (!level.isClientSide)
            sendData();
    }

    @Override
    public void initialize() {
        super.initialize();
        if (!level.isClientSide && isController() && width == 1 && height == 1)
            updateConnectivity = true;
        sendData();
    }

    @Override
    public void tick() {
        super.tick();
        if (lastKnownPos == null)
            lastKnownPos = worldPosition;
        else if (!lastKnownPos.equals(worldPosition)) {
            removeController(true);
            lastKnownPos = worldPosition;
            return;
        }
        if (updateConnectivity)
            updateConnectivity();
        if (fluidLevel != null)
            fluidLevel.tickChaser();
    }

    protected void updateConnectivity() {
        updateConnectivity = false;
        if (level.isClientSide || !isController())
            return;
        ConnectivityHandler.formMulti(this);
    }

    /** Sets the tank's capacity for a box of the given number of blocks; what no longer fits is lost. */
    public void applyFluidTankSize(int blocks) {
        tankInventory.setCapacity(blocks * getCapacityMultiplier());
        int overflow = tankInventory.getFluidAmount() - tankInventory.getCapacity();
        if (overflow > 0)
            tankInventory.drain(overflow, IFluidHandler.FluidAction.EXECUTE);
        forceFluidLevelUpdate = true;
    }

    public int getTankSize(int tank) {
        return getCapacityMultiplier();
    }

    public int getTotalTankSize() {
        return width * width * height;
    }

    public float getFillState() {
        return tankInventory.getCapacity() == 0 ? 0 : (float) tankInventory.getFluidAmount() / tankInventory.getCapacity();
    }

    public LerpedFloat getFluidLevel() {
        if (fluidLevel == null)
            fluidLevel = LerpedFloat.linear().startWithValue(getFillState());
        return fluidLevel;
    }

    public FluidTank getTankInventory() {
        return tankInventory;
    }

    private void refreshCapability() {
        FluidTankBlockEntity controllerBE = getControllerBE();
        // A member whose controller is missing exposes an empty tank of capacity 0; Create also
        // hands out a boiler's handler when the box runs as an active boiler.
        fluidCapability = controllerBE != null ? controllerBE.tankInventory : new FluidTank(0);
        if (level != null)
            level.invalidateCapabilities(worldPosition);
    }

    @Override
    public BlockPos getController() {
        return isController() ? worldPosition : controller;
    }

    @Override
    public FluidTankBlockEntity getControllerBE() {
        if (isController() || !hasLevel())
            return this;
        return level.getBlockEntity(controller) instanceof FluidTankBlockEntity tank ? tank : null;
    }

    @Override
    public boolean isController() {
        return controller == null || worldPosition.equals(controller);
    }

    /** Points at a new controller; a controller joining another hands its fluid over. */
    @Override
    public void setController(BlockPos newController) {
        if (level.isClientSide || newController.equals(controller))
            return;
        if (isController() && !newController.equals(worldPosition)
                && level.getBlockEntity(newController) instanceof FluidTankBlockEntity target && target != this
                && !tankInventory.isEmpty()) {
            int moved = target.tankInventory.fill(tankInventory.getFluid().copy(), IFluidHandler.FluidAction.EXECUTE);
            tankInventory.drain(moved, IFluidHandler.FluidAction.EXECUTE);
        }
        controller = newController;
        refreshCapability();
        setChanged();
        sendData();
    }

    /** Stands alone again; with keepContents the fluid that fits one block stays. */
    @Override
    public void removeController(boolean keepContents) {
        if (level.isClientSide)
            return;
        updateConnectivity = true;
        if (!keepContents)
            tankInventory.setFluid(FluidStack.EMPTY);
        controller = null;
        width = 1;
        height = 1;
        applyFluidTankSize(1);
        refreshCapability();
        setChanged();
        sendData();
    }

    @Override
    public BlockPos getLastKnownPos() {
        return lastKnownPos;
    }

    @Override
    public void preventConnectivityUpdate() {
        updateConnectivity = false;
    }

    @Override
    public void notifyMultiUpdated() {
        if (isController())
            applyFluidTankSize(getTotalTankSize());
        refreshCapability();
        setChanged();
        sendData();
    }

    @Override
    public Direction.Axis getMainConnectionAxis() {
        return Direction.Axis.Y;
    }

    @Override
    public int getMaxLength(Direction.Axis longAxis, int width) {
        return longAxis == Direction.Axis.Y ? getMaxHeight() : getMaxWidth();
    }

    @Override
    public int getMaxWidth() {
        return 3;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean addToGoggleTooltip(List<net.minecraft.network.chat.Component> tooltip, boolean isPlayerSneaking) {
        FluidTankBlockEntity controllerBE = getControllerBE();
        // Create first tries the boiler readout of the box and falls back to the fluid contents.
        return controllerBE != null && containedFluidTooltip(tooltip, isPlayerSneaking, controllerBE.tankInventory);
    }

    @Override
    protected void remove() {
        super.remove();
        if (!level.isClientSide)
            ConnectivityHandler.splitMulti(this);
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (controller != null)
            tag.putLong("Controller", controller.asLong());
        tag.putInt("Width", width);
        tag.putInt("Height", height);
        if (isController())
            tag.put("TankContent", tankInventory.writeToNBT(registries, new CompoundTag()));
        if (clientPacket && forceFluidLevelUpdate) {
            tag.putBoolean("ForceFluidLevel", true);
            forceFluidLevelUpdate = false;
        }
        super.write(tag, registries, clientPacket);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        controller = tag.contains("Controller") ? BlockPos.of(tag.getLong("Controller")) : null;
        width = Math.max(1, tag.getInt("Width"));
        height = Math.max(1, tag.getInt("Height"));
        if (isController()) {
            tankInventory.setCapacity(getTotalTankSize() * getCapacityMultiplier());
            tankInventory.setFluid(FluidStack.EMPTY);
            tankInventory.readFromNBT(registries, tag.getCompound("TankContent"));
        }
        if (clientPacket && fluidLevel != null) {
            if (tag.contains("ForceFluidLevel"))
                fluidLevel.startWithValue(getFillState());
            else
                fluidLevel.chase(getFillState(), 0.5, LerpedFloat.Chaser.EXP);
        }
        fluidCapability = null;
        super.read(tag, registries, clientPacket);
    }

    /** Create's tanks (normal and creative) expose their box's tank on every side. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AllBlockEntityTypes.FLUID_TANK.get(),
                (be, side) -> be.capability());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AllBlockEntityTypes.CREATIVE_FLUID_TANK.get(),
                (be, side) -> ((FluidTankBlockEntity) be).capability());
    }

    private IFluidHandler capability() {
        if (fluidCapability == null)
            refreshCapability();
        return fluidCapability;
    }
}
