/*
 * Instanced version of the vent propeller: it makes one transformed instance of the propeller
 * model and builds its pose again every frame from the block entity's angle. It is lit from the
 * block in front and is removed when the visual is deleted. The pose math comes from
 * VentPropeller, so this and VentRenderer place the propeller the same way.
 */
package com.lorvevia.client;

import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.vent.VentBlockEntity;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.visual.DynamicVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.InstanceTypes;
import dev.engine_room.flywheel.lib.instance.TransformedInstance;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;
import dev.engine_room.flywheel.lib.visual.SimpleDynamicVisual;

import java.util.function.Consumer;

import net.minecraft.core.Direction;

public class VentVisual extends AbstractBlockEntityVisual<VentBlockEntity> implements SimpleDynamicVisual {
    private final TransformedInstance propeller;
    /**
     * Field initializers run after the super constructor returns, so blockState is already set
     * here. The facing is read once and stays fixed for this visual.
     */
    private final Direction facing = blockState.getValue(VentBlock.FACING);

    public VentVisual(VisualizationContext context, VentBlockEntity blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);

        propeller = instancerProvider().instancer(InstanceTypes.TRANSFORMED, Models.partial(VentPropeller.MODEL)).createInstance();
        // Placing it at once means the first frame already shows the right angle.
        place(partialTick);
    }

    private void place(float partialTick) {
        // Going back to identity first stops each frame's rotation from adding onto the last one;
        // then the instance is moved to this block's visual position.
        propeller.setIdentityTransform().translate(getVisualPosition());
        // setChanged marks the new pose so it gets uploaded.
        VentPropeller.transform(propeller, facing, blockEntity.propellerAngle(partialTick)).setChanged();
    }

    @Override
    public void beginFrame(DynamicVisual.Context context) {
        // The pose is rebuilt every frame with that frame's partial tick, so the spin stays smooth
        // between game ticks.
        place(context.partialTick());
    }

    @Override
    public void updateLight(float partialTick) {
        relight(pos.relative(facing), propeller);
    }

    @Override
    public void collectCrumblingInstances(Consumer<Instance> consumer) {
        // This makes the block-breaking crack overlay show on the propeller too.
        consumer.accept(propeller);
    }

    @Override
    protected void _delete() {
        propeller.delete();
    }
}
