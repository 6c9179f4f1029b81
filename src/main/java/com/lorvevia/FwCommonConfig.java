package com.lorvevia;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configuración común: con qué mods y modpacks se integra Lorvevia.
 */
public final class FwCommonConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.EnumValue<TfgCompat> TFG_COMPAT;
    public static final ModConfigSpec.EnumValue<SpeedBonus> COLD_SPEED_BONUS;
    public static final ModConfigSpec.EnumValue<GreateStress> GREATE_STRESS;

    /** {@code AUTO} decide según el mod {@code tfg}; {@code ON} y {@code OFF} se fijan a la fuerza. */
    public enum TfgCompat { AUTO, ON, OFF }

    /** El bonus de velocidad de la sala fría; {@code AUTO} lo apaga cuando está el mod {@code tfg}. */
    public enum SpeedBonus { AUTO, ON, OFF }

    /** {@code AUTO} decide según el mod {@code greate}; como los interruptores de arriba. */
    public enum GreateStress { AUTO, ON, OFF }

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Integrations with modpacks").push("integrations");

        // This value is read only when recipes load, so a change needs /reload to take effect.
        TFG_COMPAT = builder.comment(
                        "TerraFirmaGreg recipes (condition lorvevia:tfg_compat): the pack's materials in place of",
                        "Create's and Minecraft's, and no recipes for the Minecraft ores the pack does not have.",
                        "AUTO: on when the mod tfg is loaded. ON / OFF: always / never. Read when recipes load (/reload).")
                .defineEnum("tfgCompat", TfgCompat.AUTO);

        // This value is read on each use, so a change applies without a reload.
        COLD_SPEED_BONUS = builder.comment(
                        "The cold room's speed bonus (machines past Create's speed limit in a COLD room). The cold's",
                        "lower stress stays on either way. AUTO: off when the mod tfg is loaded, on otherwise.",
                        "ON / OFF: always / never. Read when used.")
                .defineEnum("coldSpeedBonus", SpeedBonus.AUTO);

        GREATE_STRESS = builder.comment(
                        "Greate's stress scale: the stress of our machines divided by 10 (compressor, tower, cryogenic",
                        "infuser) and what the expander gives back divided by 10 too, for the small networks of Greate's",
                        "first tiers (32 su). The same fluids for the same setting: the loop stays balanced.",
                        "AUTO: on when the mod greate is loaded. ON / OFF: always / never. Read when used.")
                .defineEnum("greateStress", GreateStress.AUTO);

        builder.pop();

        SPEC = builder.build();
    }

    private FwCommonConfig() {}

    /**
     * Si las recetas de TerraFirmaGreg están activas. Si la configuración aún no cargó, vale {@code AUTO}:
     * activas cuando está el mod {@code tfg}.
     */
    public static boolean tfgCompat() {
        TfgCompat mode;
        try {
            // get() throws IllegalStateException before the config loads. That case falls back to
            // AUTO, which checks the loaded mods instead.
            mode = TFG_COMPAT.get();
        } catch (IllegalStateException notLoadedYet) {
            mode = TfgCompat.AUTO;
        }
        // This switch covers every enum constant with no default, so adding a constant won't
        // compile until it gets a case here.
        return switch (mode) {
            // AUTO asks the loader again on every call, so nothing is cached.
            case AUTO -> com.lorvevia.platform.Loader.isModLoaded("tfg");
            case ON -> true;
            case OFF -> false;
        };
    }

    /**
     * Si el bonus de velocidad de la sala fría está activo. Si la configuración aún no cargó, vale
     * {@code AUTO}: activo salvo cuando está el mod {@code tfg}.
     */
    public static boolean coldSpeedBonus() {
        SpeedBonus mode;
        try {
            mode = COLD_SPEED_BONUS.get();
        } catch (IllegalStateException notLoadedYet) {
            mode = SpeedBonus.AUTO;
        }
        return switch (mode) {
            // The sense is inverted here: AUTO turns the bonus off when tfg is loaded.
            case AUTO -> !com.lorvevia.platform.Loader.isModLoaded("tfg");
            case ON -> true;
            case OFF -> false;
        };
    }

    /**
     * La escala de estrés de Greate: 0.1 cuando está activa, 1 si no. Si la configuración aún no cargó,
     * vale {@code AUTO}: activa cuando está el mod {@code greate}.
     */
    public static double stressScale() {
        GreateStress mode;
        try {
            mode = GREATE_STRESS.get();
        } catch (IllegalStateException notLoadedYet) {
            mode = GreateStress.AUTO;
        }
        boolean on = switch (mode) {
            case AUTO -> com.lorvevia.platform.Loader.isModLoaded("greate");
            case ON -> true;
            case OFF -> false;
        };
        // Callers multiply by this value. A stress of 64 becomes 6.4 with the scale on. The
        // expander's output shrinks by the same factor, so the loop stays balanced.
        return on ? 0.1 : 1.0;
    }
}
