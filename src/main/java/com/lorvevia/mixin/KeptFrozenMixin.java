/*
 * Cancels the random tick of ice and snow-layer blocks wherever KeptFrozen.at reports the
 * position, so the melting that tick would otherwise do never happens there.
 */
package com.lorvevia.mixin;

import com.lorvevia.room.KeptFrozen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.IceBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ice and snow do not melt in a cold room that has reached its target temperature. */
@Mixin({ IceBlock.class, SnowLayerBlock.class })
public abstract class KeptFrozenMixin {

	@Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
	private void lorvevia$keptFrozen(BlockState state, ServerLevel level, BlockPos pos, RandomSource random,
		CallbackInfo ci) {
		// Injecting at HEAD and cancelling skips the whole random tick, so every other effect of
		// that tick is skipped at these positions too.
		if (KeptFrozen.at(level, pos))
			ci.cancel();
	}
}
