/*
 * Animates a strip door's flaps when entities pass through it. onEntityInside tracks each entity's
 * motion in the movers map and, at most once per SWING_TICKS, sends a block event whose parameter
 * packs the swing direction and strength. On the client, triggerEvent decodes that parameter, sets
 * the amplitude and snaps the flap to +1 or -1, and tick lets it chase back to 0. On the server
 * side, tick prunes movers not seen for a second.
 */
package com.lorvevia.content.door;

import com.lorvevia.FwConfig;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.List;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StripDoorBlockEntity extends SmartBlockEntity {

	public static final int EVENT_SWING = 1;
	/**
	 * 30 game ticks, i.e. 1.5 seconds between swings.
	 */
	private static final int SWING_TICKS = 30;

	/**
	 * Set to +1 or -1 by a swing event, then decays exponentially back to 0 at rate 0.12 per
	 * client tick.
	 */
	public final LerpedFloat flap = LerpedFloat.linear()
		.startWithValue(0)
		.chase(0, 0.12f, LerpedFloat.Chaser.EXP);
	/**
	 * Starts at 45; each swing event resets it to between 45 and 60 according to the packed
	 * strength.
	 */
	private float amplitude = 45;
	/**
	 * Starts far in the past; halving Long.MIN_VALUE keeps a subtraction from game time within
	 * long range.
	 */
	private long lastSent = Long.MIN_VALUE / 2;

	public StripDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	/**
	 * Falls back to NORTH when the current state has no FACING property.
	 */
	public Direction facing() {
		BlockState state = getBlockState();
		return state.hasProperty(InsulatedDoorBlock.FACING)
			? state.getValue(InsulatedDoorBlock.FACING)
			: Direction.NORTH;
	}

	/**
	 * Motion is this tick's position minus the previous one. Only its component along the door
	 * normal matters for the swing: for example along = 0.18 gives round((0.18 - 0.08) / 0.20 *
	 * 15) = round(7.5) = 8, so param = 1 | (8 << 1) = 17; at most 0.08 gives strength 0, and 0.28
	 * or more clamps to 15.
	 */
	public void onEntityInside(Entity entity) {
		long now = level.getGameTime();
		Vec3 move = new Vec3(entity.getX() - entity.xOld, entity.getY() - entity.yOld, entity.getZ() - entity.zOld);
		double speed = move.length();
		double min = FwConfig.get(FwConfig.FLAP_MIN_SPEED);

		// One Mover per entity id, created the first time that entity is seen.
		Mover mover = movers.computeIfAbsent(entity.getId(), id -> new Mover());
		mover.lastSeen = now;
		// hysteresis: crossing the threshold starts moving, only dropping below half of it stops
		if (speed > min)
			mover.moving = true;
		else if (speed < min / 2)
			mover.moving = false;

		if (!mover.moving || now < swingOverAt)
			return; // debounce: at most one swing per SWING_TICKS

		// The sign of the dot product with the facing normal picks which way the flaps swing.
		Vec3 normal = Vec3.atLowerCornerOf(facing().getNormal());
		double along = move.dot(normal);
		double strengthSpeed = Math.abs(along);
		int strength = Mth.clamp((int) Math.round((strengthSpeed - 0.08) / 0.20 * 15), 0, 15);
		// Bit 0 holds the direction (1 when moving along the normal), bits 1 to 4 the strength 0
		// to 15.
		int param = (along >= 0 ? 1 : 0) | (strength << 1);

		lastSent = now;
		// Sets the debounce window for the check above.
		swingOverAt = now + SWING_TICKS;
		swingsSent++;
		level.blockEvent(worldPosition, getBlockState().getBlock(), EVENT_SWING, param);
	}

	/** Moving-state is hysteresis: once a mover has passed threshold it stays "moving" until it slows below half of it. */
	private static final class Mover {
		boolean moving;
		long lastSeen;
	}

	// entity id -> mover state, pruned in tick
	private final Int2ObjectOpenHashMap<Mover> movers = new Int2ObjectOpenHashMap<>();
	private long swingOverAt = Long.MIN_VALUE / 2;
	private int swingsSent;

	public int swingsSent() { return swingsSent; }

	@Override
	public boolean triggerEvent(int id, int param) {
		if (id != EVENT_SWING)
			return super.triggerEvent(id, param);
		// Decodes only on the client but reports the event as handled on both sides. For param 17:
		// sign = 1, strength = 8, amplitude = 45 + 15 * 8 / 15 = 53.
		if (level != null && level.isClientSide) {
			int sign = (param & 1) == 1 ? 1 : -1;
			amplitude = 45 + 15 * ((param >> 1) & 0xF) / 15f;
			flap.setValue(sign);
		}
		return true;
	}

	@Override
	public void tick() {
		super.tick();
		if (level.isClientSide) {
			flap.tickChaser();
		} else if (!movers.isEmpty() && level.getGameTime() % 20 == 0) {
			// Checked once every 20 ticks and only with entries present; drops movers unseen for
			// more than 20 ticks.
			movers.values().removeIf(m -> level.getGameTime() - m.lastSeen > 20);
		}
	}

	@Override
	protected AABB createRenderBoundingBox() {
		// the flaps reach into the block above
		return new AABB(worldPosition).expandTowards(0, 1, 0);
	}

	public float amplitude() { return amplitude; }

	public long lastSwingSent() { return lastSent; }
}
