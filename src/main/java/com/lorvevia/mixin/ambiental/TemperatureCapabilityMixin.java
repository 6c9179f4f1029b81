/*
 * Wraps the call to EnvironmentalTemperatureProvider.evaluateAll inside Ambiental's
 * evaluateModifiers and hands it to AmbientalRooms.environment together with the player, the
 * modifier storage and the nether flag. Two callbacks go along: one runs the original call
 * unchanged, the other runs it with a different storage supplied by AmbientalRooms. Because the
 * class is @Pseudo and the injection has require = 0, nothing happens when Ambiental or that call
 * is absent.
 */
package com.lorvevia.mixin.ambiental;

import com.lorvevia.compat.ambiental.AmbientalRooms;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import su.terrafirmagreg.tfcambiental.modifier.TempModifierStorage;

// Wraps the environment step of Ambiental's temperature evaluation, and nothing else.
@Pseudo
@Mixin(targets = "su.terrafirmagreg.tfcambiental.capability.TemperatureCapability", remap = false)
public abstract class TemperatureCapabilityMixin {

    // AmbientalRooms decides whether the original call runs as-is or into another storage.
    @WrapOperation(
        method = "evaluateModifiers",
        remap = false,
        require = 0,
        at = @At(
            value = "INVOKE",
            target = "Lsu/terrafirmagreg/tfcambiental/api/EnvironmentalTemperatureProvider;evaluateAll(Lnet/minecraft/world/entity/player/Player;Lsu/terrafirmagreg/tfcambiental/modifier/TempModifierStorage;Z)V"))
    private void lorvevia$coldRoom(Player player, TempModifierStorage storage, boolean nether,
                                     Operation<Void> original) {
        // Neither callback runs here, so whether evaluateAll runs once, into another storage, more
        // than once or not at all is decided entirely by AmbientalRooms.environment.
        AmbientalRooms.environment(player, storage, nether,
            () -> original.call(player, storage, nether),
            into -> original.call(player, into, nether));
    }
}
