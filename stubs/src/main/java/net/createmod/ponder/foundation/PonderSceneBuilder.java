// Stand-in for Ponder's PonderSceneBuilder (only what Lorvevia calls).
package net.createmod.ponder.foundation;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.scene.ParticleEmitter;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.element.InputWindowElement;
import net.createmod.ponder.foundation.element.TextWindowElement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Writes a scene's instructions; the world, overlay and effect instructions act on the scene when it plays. */
public class PonderSceneBuilder implements SceneBuilder {
    /** Scene blocks change without neighbour notifications, as on a client. */
    private static final int FLAGS = Block.UPDATE_CLIENTS;

    protected final PonderScene scene;

    public PonderSceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    @Override
    public PonderScene getScene() {
        return scene;
    }

    /** Adds an instruction to the scene. */
    protected final void add(String description, int ticks, Consumer<PonderScene> action) {
        scene.add(new PonderScene.Instruction(description, ticks, action));
    }

    @Override
    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
        add("title \"" + title + "\"", 0, null);
    }

    @Override
    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        add("base plate " + basePlateSize + "x" + basePlateSize + " at " + xOffset + "," + zOffset, 0, null);
    }

    @Override
    public void scaleSceneView(float factor) {
        add("scale view " + factor, 0, null);
    }

    @Override
    public void setSceneOffsetY(float yOffset) {
        add("offset view y " + yOffset, 0, null);
    }

    @Override
    public void showBasePlate() {
        add("show base plate", 0, null);
    }

    @Override
    public void idle(int ticks) {
        add("idle " + ticks, ticks, null);
    }

    @Override
    public void rotateCameraY(float degrees) {
        add("rotate camera " + degrees + "°", 0, ps -> ps.getTransform().rotateY(degrees));
    }

    @Override
    public void markAsFinished() {
        add("finished", 0, PonderScene::markAsFinished);
    }

    @Override
    public void addInstruction(Consumer<PonderScene> instruction) {
        add("scene's own instruction", 0, instruction);
    }

    public WorldInstructions world() {
        return new WorldInstructions();
    }

    public OverlayInstructions overlay() {
        return new OverlayInstructions();
    }

    public EffectInstructions effects() {
        return new EffectInstructions();
    }

    /** Instructions on the scene's level: blocks, block entities and entities. */
    public class WorldInstructions {
        public void showSection(Selection selection, Direction fadeInDirection) {
            // The fade-in direction only names the step, and the section shows at once, without
            // Ponder's animated fade-in.
            add("show " + selection + " from " + fadeInDirection, 0, ps -> ps.show(selection));
        }

        public void hideSection(Selection selection, Direction fadeOutDirection) {
            add("hide " + selection + " towards " + fadeOutDirection, 0, ps -> ps.hide(selection));
        }

        /** Puts back the schematic's blocks; the stand-in reads no schematic, so they are air. */
        public void restoreBlocks(Selection selection) {
            add("restore " + selection, 0, ps -> {
                for (BlockPos pos : selection.positions()) ps.getWorld().setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS);
            });
        }

        public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
            // spawnParticles is ignored here, as in setBlock and modifyBlock below, while Ponder
            // spawns breaking particles at the changed blocks when it is true.
            add("set " + selection + " to " + state, 0, ps -> {
                for (BlockPos pos : selection.positions()) ps.getWorld().setBlock(pos, state, FLAGS);
            });
        }

        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
            add("set " + pos + " to " + state, 0, ps -> ps.getWorld().setBlock(pos, state, FLAGS));
        }

        public void destroyBlock(BlockPos pos) {
            // No breaking particles appear, unlike Ponder's destroyBlock.
            add("destroy " + pos, 0, ps -> ps.getWorld().setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS));
        }

        /** Changes the block there; where there is none, nothing changes. */
        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> stateFunc, boolean spawnParticles) {
            add("modify block " + pos, 0, ps -> {
                BlockState state = ps.getWorld().getBlockState(pos);
                if (!state.isAir()) ps.getWorld().setBlock(pos, stateFunc.apply(state), FLAGS);
            });
        }

        /** Acts on the block entity there when it is of the class. */
        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> action) {
            add("modify " + type.getSimpleName() + " at " + pos, 0, ps -> {
                BlockEntity be = ps.getWorld().getBlockEntity(pos);
                if (type.isInstance(be)) action.accept(type.cast(be));
            });
        }

        public void modifyBlockEntityNBT(Selection selection, Class<? extends BlockEntity> type, Consumer<CompoundTag> action) {
            modifyBlockEntityNBT(selection, type, action, false);
        }

        /** Saves each block entity of the class in the selection, lets the action change the data and loads it back. */
        public void modifyBlockEntityNBT(Selection selection, Class<? extends BlockEntity> type, Consumer<CompoundTag> action,
                                         boolean reDrawBlocks) {
            // reDrawBlocks is ignored here, while in Ponder it has the section redrawn after the
            // data changes.
            add("modify " + type.getSimpleName() + " data at " + selection, 0, ps -> {
                for (BlockPos pos : selection.positions()) {
                    BlockEntity be = ps.getWorld().getBlockEntity(pos);
                    if (!type.isInstance(be)) continue;
                    CompoundTag tag = be.saveWithoutMetadata(ps.getWorld().registryAccess());
                    action.accept(tag);
                    be.loadWithComponents(tag, ps.getWorld().registryAccess());
                }
            });
        }

        public ElementLink<EntityElement> createEntity(Function<Level, Entity> factory) {
            ElementLink<EntityElement> link = new ElementLink<>(EntityElement.class);
            add("create entity " + link, 0, ps -> {
                Entity entity = factory.apply(ps.getWorld());
                ps.getWorld().addFreshEntity(entity);
                ps.link(link, new EntityElement(entity));
                ps.log("  " + entity.getClass().getSimpleName() + " at " + entity.getX() + "," + entity.getY() + "," + entity.getZ());
            });
            return link;
        }

        public ElementLink<EntityElement> createItemEntity(Vec3 location, Vec3 motion, ItemStack stack) {
            ElementLink<EntityElement> link = new ElementLink<>(EntityElement.class);
            ItemStack item = stack.copy();
            add("drop " + item + " at " + location + " moving " + motion, 0, ps -> {
                // The motion only names the step, so the item entity starts at rest, while Ponder
                // gives it that motion.
                ItemEntity entity = new ItemEntity(ps.getWorld(), location.x, location.y, location.z, item.copy());
                ps.getWorld().addFreshEntity(entity);
                ps.link(link, new EntityElement(entity));
            });
            return link;
        }

        /** Acts on the linked entity once it exists. */
        public void modifyEntity(ElementLink<EntityElement> link, Consumer<Entity> action) {
            add("modify entity " + link, 0, ps -> {
                EntityElement element = ps.resolve(link);
                if (element != null) action.accept(element.entity());
            });
        }
    }

    /** Instructions drawn over the scene: text windows, input hints, outlines. */
    public class OverlayInstructions {
        public TextElementBuilder showText(int duration) {
            TextWindowElement text = new TextWindowElement();
            add("show text for " + duration + " ticks", 0, ps -> {
                text.show(duration);
                ps.addElement(text);
                ps.log("  text " + text.describe());
            });
            return text.new Builder(scene);
        }

        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            InputWindowElement input = new InputWindowElement(sceneSpace, direction);
            add("show controls for " + duration + " ticks", 0, ps -> {
                input.show(duration);
                ps.addElement(input);
                ps.log("  controls " + input.describe());
            });
            return input.new Builder();
        }

        public void showOutline(PonderPalette color, Object slot, Selection selection, int duration) {
            // Playing this does nothing, so no outline is drawn, unlike Ponder, which draws it for
            // the duration.
            add("outline \"" + slot + "\" in " + color + " around " + selection + " for " + duration + " ticks", 0, null);
        }
    }

    /** Particle instructions. */
    public class EffectInstructions {
        /** Emits the amount per cycle, each cycle, at once when played. */
        public void emitParticles(Vec3 location, ParticleEmitter emitter, float amountPerCycle, int cycles) {
            add("particles at " + location + ": " + amountPerCycle + " x " + cycles, 0, ps -> {
                // Ponder spreads the emission over the cycles, one cycle a tick, while here all of
                // it comes in a single tick.
                int count = Math.round(amountPerCycle * cycles);
                for (int i = 0; i < count; i++) emitter.create(ps.getWorld(), location.x, location.y, location.z);
            });
        }

        /** Particles of the given kind and motion, each at a random point of the block around where it is emitted. */
        public ParticleEmitter particleEmitterWithinBlockSpace(ParticleOptions data, Vec3 motion) {
            return (level, x, y, z) -> level.addParticle(data, Math.floor(x) + level.random.nextDouble(),
                    Math.floor(y) + level.random.nextDouble(), Math.floor(z) + level.random.nextDouble(),
                    motion.x, motion.y, motion.z);
        }
    }
}
