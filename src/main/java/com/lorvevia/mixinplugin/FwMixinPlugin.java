/*
 * Decides after each mixin is applied whether the hook it installs can still work.
 * `shouldApplyMixin` accepts every mixin. `postApply` finds the `TARGETS` entry for the applied
 * mixin and scans every method of the target class that has the entry's method name. It looks for
 * an invocation with exactly the entry's owner, name and descriptor, then writes "ready" or
 * "missing" to the entry's system property. The other callbacks do nothing or return `null`, which
 * Mixin treats as the default refmap and no extra mixins.
 */
package com.lorvevia.mixinplugin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * After a hook mixin has been applied, records in a system property whether the target method
 * still contains the call the hook relies on ("ready") or not ("missing").
 */
public class FwMixinPlugin implements IMixinConfigPlugin {

    /**
     * `mixin` is a simple class name, matched as a suffix. `method` is matched by name only, so
     * every overload is searched. `owner`/`name`/`desc` identify the invocation in internal JVM
     * form.
     */
    private record Target(String mixin, String property, String method, String owner, String name, String desc) {
    }

    /**
     * A mixin whose simple name matches no entry sets no property at all.
     */
    private static final List<Target> TARGETS = List.of(
            new Target("RotationPropagatorMixin", "lorvevia.hook.overspeed", "propagateNewSource",
                    "net/createmod/catnip/config/ConfigBase$ConfigInt", "get", "()Ljava/lang/Object;"),
            new Target("CrushingWheelControllerMixin", "lorvevia.hook.crushing", "applyRecipe",
                    "com/simibubi/create/content/processing/recipe/StandardProcessingRecipe",
                    "rollResults", "(Lnet/minecraft/util/RandomSource;)Ljava/util/List;"),
            new Target("MillstoneMixin", "lorvevia.hook.milling", "process",
                    "com/simibubi/create/content/kinetics/millstone/MillingRecipe",
                    "rollResults", "(Lnet/minecraft/util/RandomSource;)Ljava/util/List;"),
            new Target("BasinRecipeMixin", "lorvevia.hook.basin", "apply",
                    "com/simibubi/create/content/processing/basin/BasinRecipe",
                    "rollResults", "(Lnet/minecraft/util/RandomSource;)Ljava/util/List;"),
            new Target("TemperatureCapabilityMixin", "lorvevia.hook.tfc_ambiental", "evaluateModifiers",
                    "su/terrafirmagreg/tfcambiental/api/EnvironmentalTemperatureProvider", "evaluateAll",
                    "(Lnet/minecraft/world/entity/player/Player;Lsu/terrafirmagreg/tfcambiental/modifier/TempModifierStorage;Z)V"));

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // No filtering: every listed mixin is applied, and the check happens afterwards.
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        for (Target t : TARGETS) {
            // The leading dot requires the whole simple name to match. "a.b.MillstoneMixin"
            // matches, but "a.b.OldMillstoneMixin" does not.
            if (!mixinClassName.endsWith("." + t.mixin))
                continue;

            boolean found = false;
            // The loop does not break once a call is found. `found` only turns from false to true,
            // so one matching call in any same-named method is enough.
            for (MethodNode method : targetClass.methods) {
                if (!method.name.equals(t.method))
                    continue;
                for (AbstractInsnNode insn : method.instructions) {
                    // The opcode is not checked, so any invoke kind counts. The owner must match
                    // exactly, so a call compiled against a subclass owner is not found.
                    if (insn instanceof MethodInsnNode call
                            && call.owner.equals(t.owner)
                            && call.name.equals(t.name)
                            && call.desc.equals(t.desc)) {
                        found = true;
                    }
                }
            }
            // The property is set on every application of the mixin. If the mixin targets several
            // classes, the last class applied decides the value.
            System.setProperty(t.property, found ? "ready" : "missing");
        }
    }
}
