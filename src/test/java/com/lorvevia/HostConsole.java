/*
 * Passes one console line at a time to the host, loaded through the launcher's weaving class
 * loader, and returns what the host printed; every test in the JVM shares that host's world and
 * player.
 */
package com.lorvevia;

import java.util.function.Function;

import standin.launch.MixinLauncher;

/** The stand-in host's console, started once per test JVM with the mixins applied. */
final class HostConsole {
    private HostConsole() {}

    @SuppressWarnings("unchecked")
    static String run(String line) throws ReflectiveOperationException {
        // The host class lives in the weaving loader, so it is reached only by reflection on each
        // call; the unchecked cast relies on console() returning a string-to-string Function.
        Function<String, String> console = (Function<String, String>) MixinLauncher.weavingLoader()
                .loadClass(MixinLauncher.HOST).getMethod("console").invoke(null);
        return console.apply(line);
    }
}
