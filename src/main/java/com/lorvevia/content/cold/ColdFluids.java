package com.lorvevia.content.cold;

import com.lorvevia.Lorvevia;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * The cold fluids from the cold fluid recipes, read once per recipe manager and sorted coldest first.
 */
public final class ColdFluids {
    private ColdFluids() {}

    /**
     * The cold fluids read, by recipe manager; weak, so that a replaced manager is dropped.
     */
    private static final Map<RecipeManager, List<ColdFluid>> READ = new WeakHashMap<>();

    /** Forgets everything read; it is read again when next asked for. */
    public static synchronized void invalidate() {
        READ.clear();
    }

    /** All of the cold fluids, coldest first. */
    public static synchronized List<ColdFluid> all(Level level) {
        RecipeManager recipes = level.getRecipeManager();
        List<ColdFluid> read = READ.get(recipes);

        if (read == null) {
            // Only the server logs, so the same left-out recipes are not reported twice on a
            // client in the same game.
            read = read(recipes, !level.isClientSide());
            // The result is kept even if every recipe was left out, until invalidate() or the
            // manager is dropped.
            READ.put(recipes, read);
        }
        return read;
    }

    /** The coldest cold fluid that takes {@code fluid}, or null if there is none or no level. */
    @Nullable
    public static ColdFluid of(@Nullable Level level, Fluid fluid) {

        if (level == null) return null;

        // The list is coldest first, so the first fluid that takes it is the coldest; equal
        // temperatures keep id order.
        for (ColdFluid cold : all(level)) {
            if (cold.takes(fluid)) return cold;
        }
        return null;
    }

    /**
     * The cold fluid for {@code fluid} as the client level has it, or {@code fallback} if there is none
     * or it cannot be looked up.
     */
    public static ColdFluid shown(Fluid fluid, ColdFluid fallback) {
        try {
            ColdFluid read = of(ClientLevel.get(), fluid);
            return read != null ? read : fallback;
        } catch (RuntimeException | LinkageError e) {
            return fallback;
        }
    }

    /** Reads the recipes in id order and sorts them coldest first; logs what is left out when {@code log} is set. */
    private static List<ColdFluid> read(RecipeManager recipes, boolean log) {
        List<ColdFluid> read = new ArrayList<>();

        // A TreeMap gives id order; the stable sort below keeps it among equal temperatures.
        for (Map.Entry<ResourceLocation, JsonObject> file : new TreeMap<>(ColdVersion.fluidFiles(recipes)).entrySet()) {
            try {
                read.add(ColdFluid.read(file.getKey(), file.getValue()));
            } catch (RuntimeException e) {
                // A recipe that cannot be read is left out
                if (log) Lorvevia.LOGGER.error("Cold fluid recipe {} left out: {}", file.getKey(), e.getMessage());
            }
        }

        read.sort(Comparator.comparingInt(ColdFluid::temperature));

        if (log) Lorvevia.LOGGER.info("Cold fluids: {} recipe(s) read", read.size());

        // Immutable, so the cached list cannot be changed by callers.
        return List.copyOf(read);
    }

    /** The client level, in its own class so that the client-only Minecraft class is only loaded when it is called. */
    private static final class ClientLevel {
        static Level get() {
            return Minecraft.getInstance().level;
        }
    }
}
