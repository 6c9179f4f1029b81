// Stand-in for Flywheel's Materials (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.material;

import dev.engine_room.flywheel.api.material.Material;

public final class Materials {
    private Materials() {}

    public static final Material CUTOUT_BLOCK = new Named("cutout_block");
    public static final Material CUTOUT_UNSHADED_BLOCK = new Named("cutout_unshaded_block");

    /**
     * In this stub a material is just a name and carries no render settings. Flywheel's materials
     * define shaders, cutout and other draw state.
     */
    private record Named(String name) implements Material {
    }
}
