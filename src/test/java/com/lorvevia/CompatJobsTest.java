package com.lorvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.launch.MixinLauncher;

/**
 * F3-F6: Cold Sweat, Tough As Nails and TerraFirmaCraft are loaded as mods on the stand-in host; TerraFirmaGreg, with
 * TFC Ambiental, on a host of its own started with it. What no console command prints yet is read from the host's
 * own classes, as a host command would.
 */
class CompatJobsTest {
    /** The player's feet inside the cold room, and a spot outside it, north of its north wall. */
    private static final String INSIDE = "tp -61.5 0 -56.5 0 0", OUTSIDE = "tp -58.5 0 -60.5 0 0";

    /** One cold room at its target (-10 °C with cold gas), away from the other tests' builds. */
    @BeforeAll
    static void coldRoom() throws Exception {
        try {
            HostConsole.run("tp -60.5 0 -60.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at -64 -1 -59"));
            HostConsole.run("tick 1300");
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** F3: the goggles give the felt temperature in Cold Sweat's units; in the room a player's world temperature is capped at it. */
    @Test
    void coldSweatFeelsTheRoom() throws Exception {
        try {
            HostConsole.run(OUTSIDE); // facing the north wall
            HostConsole.run("wear create:goggles");
            HostConsole.run("tick 20");
            String outside = HostConsole.run("hud");
            assertTrue(outside.contains("Temperature: -10.0°C (feels 0 °C)\""), outside);
            assertTrue(outside.contains("World temperature: 0.80 MC"), outside); // the air's 20 °C
            HostConsole.run(INSIDE);
            HostConsole.run("tick 20"); // the room modifier works itself out again every 20 ticks
            String inside = HostConsole.run("hud");
            assertTrue(inside.contains("World temperature: 0.00 MC"), inside); // capped at the felt 0 °C
        } finally {
            HostConsole.run("wear none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** F4: in the room, whose band the server syncs to the client, Tough As Nails reads one level colder. */
    @Test
    void toughAsNailsIsColderInTheRoom() throws Exception {
        try {
            HostConsole.run(INSIDE);
            HostConsole.run("tick 20"); // the room's band is synced to the client every 20 ticks
            String inside = HostConsole.run("hud");
            assertTrue(inside.contains("Temperature: COLD\""), inside);
            HostConsole.run(OUTSIDE);
            HostConsole.run("tick 20");
            String outside = HostConsole.run("hud");
            assertTrue(outside.contains("Temperature: NEUTRAL\""), outside);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** F5: JEI shows bread, a TerraFirmaCraft food here, with the two preserved traits; the traits slow its decay. */
    @Test
    void tfcFoodGetsTheColdPreservedTraits() throws Exception {
        String jei = HostConsole.run("jei");
        assertTrue(jei.contains("  recipe lorvevia:food_preserving/cold_preserved\n"), jei);
        assertTrue(jei.contains("OUTPUT at 131,50 [1 minecraft:bread [FoodData[creationDate=-1, traits=[FoodTrait["
                + "lorvevia.tooltip.food_trait.cold_preserved]]]]]"), jei);
        assertTrue(jei.contains("traits=[FoodTrait[lorvevia.tooltip.food_trait.deep_cold_preserved]]"), jei);
        Object bread = construct("net.minecraft.world.item.ItemStack", staticField("net.minecraft.world.item.Items", "BREAD"));
        Object deep = hostStatic("com.lorvevia.content.infuser.FoodPreserving", "preserve", bread, 2);
        Object food = hostStatic("net.dries007.tfc.common.component.food.FoodCapability", "get", deep);
        assertEquals(0.25f, (float) call(food, "getDecayDateModifier"), 1e-6f); // the config's deep cold modifier
    }

    /**
     * F5: the food's calendar: the infusion rig's infuser leaves bread that has rotted as it is and preserves fresh
     * bread, which then outlasts bread made with it.
     */
    @Test
    void rottenFoodIsNotPreservedAndPreservedFoodRotsLater() throws Exception {
        try {
            HostConsole.run("tp 45.5 0 -15.5 0 0");
            assertTrue(HostConsole.run("lorvevia infusion rig").startsWith("Built an infusion rig at 47 -1 -16"));
            Object old = bread();
            HostConsole.run("tick 24001"); // a day: the old bread rots, the rig's gas comes in
            Object fresh = bread(), plain = bread();
            Object notPreserved = food(infused(old)), preserved = food(infused(fresh));
            assertEquals(List.of(true, 1f), List.of(call(notPreserved, "isRotten"), call(notPreserved, "getDecayDateModifier")));
            assertEquals(List.of(false, 0.4f), List.of(call(preserved, "isRotten"), call(preserved, "getDecayDateModifier")));
            HostConsole.run("tick 24000"); // the plain bread's day is over, the preserved one keeps 2.5 days
            assertEquals(List.of(true, false), List.of(call(food(plain), "isRotten"), call(preserved, "isRotten")));
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    private static Object bread() throws Exception {
        Object bread = construct("net.minecraft.world.item.ItemStack", staticField("net.minecraft.world.item.Items", "BREAD"));
        food(bread); // food seen for the first time is made now
        return bread;
    }

    private static Object food(Object stack) throws Exception {
        return hostStatic("net.dries007.tfc.common.component.food.FoodCapability", "get", stack);
    }

    /** What the rig's depot holds after the stack has stood on it under the infuser for 300 ticks. */
    private static Object infused(Object stack) throws Exception {
        Object pos = construct("net.minecraft.core.BlockPos", 51, 0, -16);
        Object depot = call(call(hostField("level"), "getBlockEntity", pos), "getBehaviour",
                staticField("com.simibubi.create.content.logistics.depot.DepotBehaviour", "TYPE"));
        call(depot, "setHeldItem", construct("com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack", stack));
        HostConsole.run("tick 300");
        return call(depot, "getHeldItemStack");
    }

    /** A field of the started host. */
    private static Object hostField(String name) throws Exception {
        Class<?> host = MixinLauncher.weavingLoader().loadClass(MixinLauncher.HOST);
        Field instance = host.getDeclaredField("instance"), field = host.getDeclaredField(name);
        instance.setAccessible(true);
        field.setAccessible(true);
        return field.get(instance.get(null));
    }

    /**
     * F6: started with TerraFirmaGreg (a host of its own, since the mod's AUTO settings read whether it is loaded), TFC
     * Ambiental's gauge reads the room's temperature inside the room and the air's outside; the cold rooms give no
     * speed bonus there.
     */
    @Test
    void tfcAmbientalTakesTheRoomsTemperature() throws Exception {
        String out = hostWith("tfg", "lorvevia testroom 6", "tp 20.5 0 0.5 0 0", "lorvevia overspeed rig", "tick 1400",
                "tp 18.5 3 3.5 0 90", "lorvevia overspeed status", "tp 0.5 0 0.5 0 0", "hud",
                "tp -0.5 0 4.5 0 0", "tick 20", "hud", "lorvevia room", "tp -31.5 0 57.5 0 0", "lorvevia testroom 3",
                "setblock -34 4 60 " + FROSIUM_VENT, "setblock -33 4 60 " + FROSIUM_VENT, "setblock -32 4 60 " + FROSIUM_VENT,
                "tp -32.5 0 61.5 0 0", "tick 2000", "lorvevia room");
        int outside = out.indexOf("text \"Environment temperature: 20.0 °C\""); // the air's, north of the room
        int inside = out.indexOf("text \"Environment temperature: -10.0 °C\"");
        assertTrue(outside > 0 && inside > outside, out);
        assertTrue(out.contains("Create hook ready: cold rooms in TFC Ambiental's body temperature"), out); // woven at load
        assertTrue(out.contains("Stressometer: speed 16.0 / 16.0 RPM, limit 256 (Create 256), No room, cannot overspeed"), out);
        assertTrue(out.contains(" Status: Cold\n Less stress (-10 %)\n"), out); // no "Max speed" line
        // Below the exposure temperature TFC Ambiental, not the mod, takes the cold to the player: no warning.
        assertTrue(out.contains("Temperature: -20.0°C") && !out.contains("Freezing"), out);
    }

    /** A vent fed Frosium from its own creative supply, as `setblock` data. */
    private static final String FROSIUM_VENT = "lorvevia:vent[facing=down]{CreativeSupply:1b,CreativeFluid:\"lorvevia:frosium\"}";

    /** A host of its own, started by the launcher with these mods beside the mod; the lines are typed into its console. */
    private static String hostWith(String mods, String... lines) throws Exception {
        // An empty entry (surefire's path ends in one) would put the working folder on the class path.
        String classPath = String.join(File.pathSeparator, Arrays.stream(System.getProperty("java.class.path")
                .split(File.pathSeparator)).filter(entry -> !entry.isEmpty()).toList());
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                classPath, MixinLauncher.class.getName(), mods).redirectErrorStream(true).start();
        try (OutputStream in = host.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, host.waitFor(), out);
        return out;
    }

    // ---- the host's classes, as a host command would reach them ----

    private static Object staticField(String type, String name) throws Exception {
        return MixinLauncher.weavingLoader().loadClass(type).getField(name).get(null);
    }

    private static Object hostStatic(String type, String name, Object... args) throws Exception {
        return ((Method) find(MixinLauncher.weavingLoader().loadClass(type).getMethods(), name, args)).invoke(null, args);
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        Method method = (Method) find(target.getClass().getMethods(), name, args);
        method.setAccessible(true); // the target may be of an anonymous class
        return method.invoke(target, args);
    }

    private static Object construct(String type, Object... args) throws Exception {
        return ((Constructor<?>) find(MixinLauncher.weavingLoader().loadClass(type).getConstructors(), null, args)).newInstance(args);
    }

    /** The public method (or constructor, for a null name) that takes these arguments. */
    private static Executable find(Executable[] candidates, String name, Object... args) {
        for (Executable candidate : candidates) {
            if (name != null && !candidate.getName().equals(name) || candidate.getParameterCount() != args.length) continue;
            boolean fits = true;
            for (int i = 0; i < args.length; i++) fits &= wrap(candidate.getParameterTypes()[i]).isInstance(args[i]);
            if (fits) return candidate;
        }
        throw new IllegalArgumentException("no " + name + " for " + args.length + " arguments");
    }

    private static Class<?> wrap(Class<?> type) {
        return type == int.class ? Integer.class : type == boolean.class ? Boolean.class : type;
    }
}
