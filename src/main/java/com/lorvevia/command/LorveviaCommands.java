package com.lorvevia.command;

import com.lorvevia.FwConfig;
import com.lorvevia.content.infuser.InfusionRig;
import com.lorvevia.energy.LoopLedger;
import com.lorvevia.energy.LoopRig;
import com.lorvevia.energy.LoopStatus;
import com.lorvevia.network.FwNetwork;
import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.overspeed.OverspeedRig;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.RoomText;
import com.lorvevia.room.RoomWalls;
import com.lorvevia.room.TestRoomBuilder;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The {@code /lorvevia} command tree (permission level 2):
 * - {@code testroom [vents]} - builds a test room in front of the player with the given number of vents (default 6).
 * - {@code room} - describes the room in the crosshair or at the player's feet, plus room service statistics;
 * {@code room rescan} marks every tracked room dirty.
 * - {@code loop rig} - builds the loop rig beside the player at 64 RPM; {@code loop status} toggles the loop
 * status readout and prints the ledger around the player.
 * - {@code infusion rig} - builds the infusion rig beside the player.
 * - {@code overspeed rig} - builds the overspeed rig and its witness; {@code overspeed status} reports on the
 * kinetic block in the crosshair.
 * - {@code stressmode TOTAL | PER_RPM} - sets the stress mode config value.
 */
public final class LorveviaCommands {
	private LorveviaCommands() {}

	/**
	 * Every subcommand inherits the permission level 2 check on the root literal. Brigadier
	 * rejects a vents value outside 0 to 24 before testRoom runs; leaving the argument out uses 6.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("lorvevia").requires(s -> s.hasPermission(2))
			.then(Commands.literal("testroom").executes(c -> testRoom(c, 6))
				.then(Commands.argument("vents", IntegerArgumentType.integer(0, TestRoomBuilder.MAX_VENTS))
					.executes(c -> testRoom(c, IntegerArgumentType.getInteger(c, "vents")))))
			.then(Commands.literal("room").executes(LorveviaCommands::room)
				.then(Commands.literal("rescan").executes(LorveviaCommands::roomRescan)))
			.then(Commands.literal("loop")
				.then(Commands.literal("rig").executes(LorveviaCommands::loopRig))
				.then(Commands.literal("status").executes(LorveviaCommands::loopStatus)))
			.then(Commands.literal("infusion")
				.then(Commands.literal("rig").executes(LorveviaCommands::infusionRig)))
			.then(Commands.literal("overspeed")
				.then(Commands.literal("rig").executes(LorveviaCommands::overspeedRig))
				.then(Commands.literal("status").executes(LorveviaCommands::overspeedStatus)))
			.then(Commands.literal("stressmode")
				.then(Commands.literal("TOTAL").executes(c -> stressMode(c, FwConfig.StressMode.TOTAL)))
				.then(Commands.literal("PER_RPM").executes(c -> stressMode(c, FwConfig.StressMode.PER_RPM)))));
	}

	private static int testRoom(CommandContext<CommandSourceStack> c, int vents) throws CommandSyntaxException {
		// getPlayerOrException throws when the source is not a player, so these commands fail from
		// the console or a command block.
		ServerPlayer player = c.getSource().getPlayerOrException();
		BlockPos corner = TestRoomBuilder.cornerInFront(player.blockPosition(), player.getDirection());
		TestRoomBuilder.build(player.serverLevel(), corner, vents);
		c.getSource().sendSuccess(() -> Component.translatable("lorvevia.command.testroom", vents,
			corner.getX(), corner.getY(), corner.getZ()), true);
		return 1;
	}

	private static int room(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer player = c.getSource().getPlayerOrException();
		ServerLevel level = player.serverLevel();
		RoomManager manager = RoomManager.get(level);

		// Crosshair first: a wall block, or any block inside a tracked room.
		HitResult hit = player.pick(20.0, 1.0f, false);
		RoomInfoPayload info = null;
		// pick returns a BlockHitResult even on a miss, so the type check is what excludes empty
		// air within the 20-block reach.
		if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
			BlockState state = level.getBlockState(blockHit.getBlockPos());
			if (RoomWalls.isWall(state)) {
				info = FwNetwork.describe(level, blockHit.getBlockPos(), state);
			} else {
				Room room = manager.roomAt(blockHit.getBlockPos());
				if (room != null) info = FwNetwork.describe(level, blockHit.getBlockPos(), state);
			}
		}
		// The crosshair result is also dropped when it names neither a room nor a vent, so a wall
		// block outside any room falls back to the feet position.
		if (info == null || (info.rooms().isEmpty() && info.vent() == null))
			// Fallback: describe the position at the player's feet.
			info = FwNetwork.describe(level, player.blockPosition(), level.getBlockState(player.blockPosition()));
		// info is reassigned above, so lambdas cannot capture it; they capture this copy instead.
		RoomInfoPayload finalInfo = info;

		// Overview: room service state plus the measured cost of the last scan.
		for (var line : RoomText.lines(finalInfo)) c.getSource().sendSuccess(() -> line, false);
		// Nanoseconds divided by 1e6 give milliseconds: 2,500,000 ns prints as "2.500 ms".
		// Locale.ROOT keeps the decimal point a dot on every server locale.
		String stats = String.format(Locale.ROOT,
			"%d vents, %d rooms, %d scans, last scan %d cells in %.3f ms",
			manager.ventCount(), manager.rooms().size(), manager.scansDone(),
			manager.lastScanVolume(), manager.lastScanNanos() / 1.0e6);
		c.getSource().sendSuccess(() -> Component.literal(stats), false);

		// Per-room breakdown of the scan cost.
		for (Room room : manager.roomsAround(finalInfo.pos()))
			c.getSource().sendSuccess(() -> Component.literal(String.format(Locale.ROOT,
				" room #%d: scan %.3f ms over %d tick(s)", room.id, room.scanNanos / 1.0e6, room.scanTicks)), false);
		return 1;
	}

	private static int roomRescan(CommandContext<CommandSourceStack> c) {
		RoomManager manager = RoomManager.get(c.getSource().getLevel());
		// The count is taken before any room is marked. It is also the command result, so the
		// result is 0 when no rooms are tracked.
		int n = manager.rooms().size();
		// iterate over a snapshot of the rooms while marking them dirty
		List.copyOf(manager.rooms()).forEach(manager::markDirty);
		c.getSource().sendSuccess(() -> Component.translatable("lorvevia.command.room.rescan", n), true);
		return n;
	}

	/**
	 * /lorvevia infusion rig -> builds the infusion rig beside the player, one block down.
	 */
	private static int infusionRig(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer player = c.getSource().getPlayerOrException();
		// This offset is on fixed world axes and ignores the player's facing, unlike testroom.
		BlockPos corner = player.blockPosition().offset(2, -1, 0);
		InfusionRig.build(player.serverLevel(), corner);
		c.getSource().sendSuccess(() -> Component.translatable("lorvevia.command.infusion.rig",
			corner.getX(), corner.getY(), corner.getZ()), true);
		return 1;
	}

	/**
	 * /lorvevia loop rig -> builds the loop rig beside the player at 64 RPM.
	 */
	private static int loopRig(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer player = c.getSource().getPlayerOrException();
		// This is also on fixed world axes (+2 X, -2 Z), whatever way the player faces.
		BlockPos origin = player.blockPosition().offset(2, 0, -2);
		int rpm = 64;
		LoopRig.build(player.serverLevel(), origin, rpm, 1024, 50);
		c.getSource().sendSuccess(() -> Component.translatable("lorvevia.command.loop.rig",
			origin.getX(), origin.getY(), origin.getZ(), rpm), true);
		return 1;
	}

	// Toggles the loop status readout and prints the ledger within 32 blocks of the player.
	private static int loopStatus(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer player = c.getSource().getPlayerOrException();
		// The ledger is printed whichever way the toggle went; on holds the new state.
		boolean on = LoopStatus.toggle(player);
		c.getSource().sendSuccess(() -> LoopStatus.text(LoopLedger.around(
			player.serverLevel(), player.blockPosition(), LoopStatus.RADIUS)), false);
		c.getSource().sendSuccess(() -> Component.translatable(
			on ? "lorvevia.command.loop.status.on" : "lorvevia.command.loop.status.off"), false);
		return 1;
	}

	/**
	 * /lorvevia overspeed rig -> builds the overspeed rig in front of the player, plus its witness.
	 */
	private static int overspeedRig(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer player = c.getSource().getPlayerOrException();
		ServerLevel level = player.serverLevel();
		// This reuses the testroom corner for the player's facing, shifted two blocks along +X.
		BlockPos corner = TestRoomBuilder.cornerInFront(player.blockPosition(), player.getDirection()).offset(2, 0, 0);
		OverspeedRig.buildInRoom(level, corner);
		// The witness position is derived from the rig corner, so it always moves with the rig.
		BlockPos witness = OverspeedRig.witnessCorner(corner);
		OverspeedRig.buildWitness(level, witness);
		c.getSource().sendSuccess(() -> Component.translatable("lorvevia.command.overspeed.rig",
			corner.getX(), corner.getY(), corner.getZ(),
			witness.getX(), witness.getY(), witness.getZ()), true);
		return 1;
	}

	/**
	 * /lorvevia overspeed status -> names the kinetic block in the player's crosshair: speed against limit,
	 * whether it is tagged, the grant state in seconds, and the room it is in.
	 */
	private static int overspeedStatus(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer player = c.getSource().getPlayerOrException();
		ServerLevel level = player.serverLevel();
		HitResult hit = player.pick(20.0, 1.0f, false);
		// Both the block hit and the kinetic block entity are required. Because this branch
		// returns, blockHit and be are bound on every path below.
		if (!(hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK)
			|| !(level.getBlockEntity(blockHit.getBlockPos()) instanceof KineticBlockEntity be)) {
			c.getSource().sendFailure(Component.translatable("lorvevia.command.overspeed.no_target"));
			return 0;
		}
		BlockPos pos = blockHit.getBlockPos();
		Overspeed.Status s = Overspeed.status(level, pos);
		Room room = RoomManager.get(level).roomAt(pos);
		Component roomText = room == null
			? Component.translatable("lorvevia.command.overspeed.no_room")
			: Component.translatable("lorvevia.goggles.room", room.id).append(" ").append(RoomText.status(room.status()));
		// The first value is the block's current speed and the second its theoretical speed, both
		// to one decimal.
		String speeds = String.format(Locale.ROOT, "%.1f / %.1f", be.getSpeed(), be.getTheoreticalSpeed());
		c.getSource().sendSuccess(() -> Component.translatable("lorvevia.command.overspeed.status",
			level.getBlockState(pos).getBlock().getName(), speeds,
			s.effectiveLimit(), Overspeed.createLimit(), roomText,
			Component.translatable(s.candidate() ? "lorvevia.command.overspeed.tagged"
				: "lorvevia.command.overspeed.untagged"),
			s.granted() ? String.format(Locale.ROOT, "%.1f s", s.ticksSinceCold() / 20f) : "-"), false);
		return 1;
	}

	/**
	 * /lorvevia stressmode TOTAL|PER_RPM -> sets the stress mode config value.
	 */
	private static int stressMode(CommandContext<CommandSourceStack> c, FwConfig.StressMode mode) {
		FwConfig.STRESS_MODE.set(mode);
		c.getSource().sendSuccess(() -> Component.translatable("lorvevia.command.stressmode", mode.name()), true);
		return 1;
	}
}
