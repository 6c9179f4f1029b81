package com.lorvevia;

import com.lorvevia.platform.Loader;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Los enganches de Lorvevia en Create y en otros mods. Un enganche cuenta como listo cuando su
 * propiedad de sistema {@code lorvevia.hook.*} vale {@code "ready"}. Si falta, solo se apaga su
 * función y lo demás sigue igual.
 */
public final class CreateHooks {
    private CreateHooks() {}

    /** Un enganche: su propiedad, el mod que lo trae, su clase blanco y lo que se pierde sin él. */
    public enum Hook {
        OVERSPEED("lorvevia.hook.overspeed", "com.simibubi.create.content.kinetics.RotationPropagator",
                "overspeed in cold rooms", "machines keep Create's limit everywhere"),
        CRUSHING("lorvevia.hook.crushing",
                "com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity",
                "cold processing at the crushing wheels", "the crushing wheels keep their recipes, whatever the room"),
        MILLING("lorvevia.hook.milling", "com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity",
                "cold processing at the millstone", "the millstone keeps its recipes, whatever the room"),
        BASIN("lorvevia.hook.basin", "com.simibubi.create.content.processing.basin.BasinRecipe",
                "cold processing at the basin (mixing, compacting)", "the basin keeps its recipes, whatever the room"),
        /**
         * From here on, the second string is the mod id that logAll checks first, and the target
         * class comes third.
         */
        GREATE_BASIN("lorvevia.hook.greate_basin", "greate",
                "electrolyte.greate.content.processing.basin.TieredBasinRecipe",
                "cold processing at Greate's basin (mixing, compacting, brewing)", "Greate's basin keeps its recipes"),
        GREATE_CRUSHING("lorvevia.hook.greate_crushing", "greate",
                "electrolyte.greate.content.kinetics.crusher.TieredCrushingWheelControllerBlockEntity",
                "cold processing at Greate's crushing wheels", "Greate's crushing wheels keep their recipes"),
        GREATE_MILLING("lorvevia.hook.greate_milling", "greate",
                "electrolyte.greate.content.kinetics.millstone.TieredMillstoneBlockEntity",
                "cold processing at Greate's millstone", "Greate's millstone keeps its recipes"),
        GREATE_PRESSING("lorvevia.hook.greate_pressing", "greate",
                "electrolyte.greate.content.kinetics.press.TieredMechanicalPressBlockEntity",
                "cold processing at Greate's press", "Greate's press keeps its recipes"),
        GREATE_FAN("lorvevia.hook.greate_fan", "greate",
                "electrolyte.greate.content.kinetics.fan.TieredFanProcessing",
                "cold processing at Greate's fans (items on the ground)", "Greate's fans keep their recipes"),
        GREATE_SAW("lorvevia.hook.greate_saw", "greate",
                "electrolyte.greate.content.kinetics.saw.TieredSawBlockEntity",
                "cold processing at Greate's saw", "Greate's saw keeps its recipes"),
        GREATE_ROLL("lorvevia.hook.greate_roll", "greate",
                "electrolyte.greate.foundation.recipe.TieredRecipeHelper",
                "cold processing in Greate's roll", "Greate's machines keep their recipes"),
        /**
         * Tied to the mod "tfg", so logAll reports this hook only when that mod is loaded.
         */
        TFC_AMBIENTAL("lorvevia.hook.tfc_ambiental", "tfg",
                "su.terrafirmagreg.tfcambiental.capability.TemperatureCapability",
                "cold rooms in TFC Ambiental's body temperature", "TFC Ambiental ignores the cold rooms"),
        ;

        public final String property;
        public final String mod;
        public final String targetClass;
        public final String feature;
        public final String without;

        /**
         * Shorthand for Create's own hooks: the mod id is always "create".
         */
        Hook(String property, String targetClass, String feature, String without) {
            this(property, "create", targetClass, feature, without);
        }

        Hook(String property, String mod, String targetClass, String feature, String without) {
            this.property = property;
            this.mod = mod;
            this.targetClass = targetClass;
            this.feature = feature;
            this.without = without;
        }
    }

    /** Enganches que se dan por ausentes a propósito, para probar la ruta sin ellos. */
    private static final Set<Hook> SIMULATED_MISSING = ConcurrentHashMap.newKeySet();

    public static boolean ready(Hook hook) {
        // The property must equal "ready" exactly; an unset property reads as null and counts as
        // not ready. A simulated miss overrides the property either way.
        return !SIMULATED_MISSING.contains(hook) && "ready".equals(System.getProperty(hook.property));
    }

    /** Da un enganche por ausente, o lo devuelve, para probar la ruta sin él. */
    public static void simulateMissing(Hook hook, boolean missing) {
        // Adding or removing twice changes nothing: the set holds each hook at most once.
        if (missing) {
            SIMULATED_MISSING.add(hook);
        } else {
            SIMULATED_MISSING.remove(hook);
        }
    }

    /** Anota en el log el estado de cada enganche de los mods cargados. */
    public static void logAll() {
        // Hooks are logged in declaration order, one line each.
        for (Hook hook : Hook.values()) {
            // This check comes first, so the target class of an absent mod is never looked up and
            // no warning is logged for it.
            if (!Loader.isModLoaded(hook.mod)) {
                continue; // sin el mod el blanco no puede faltar: no hay aviso
            }

            // Intenta cargar la clase blanco; que falte no es un error aquí.
            try {
                Class.forName(hook.targetClass);
            } catch (ClassNotFoundException ignored) {
            }

            if (ready(hook)) {
                Lorvevia.LOGGER.info("Create hook ready: {}", hook.feature);
            } else {
                // An unset property prints as "not checked"; any other value that isn't "ready" is
                // printed as found.
                Lorvevia.LOGGER.warn("Create hook missing ({}), another version of Create? {} is off: {}. Nothing else changes.",
                        System.getProperty(hook.property, "not checked"), hook.feature, hook.without);
            }
        }
    }
}
